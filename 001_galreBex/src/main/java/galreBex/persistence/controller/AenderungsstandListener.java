package galreBex.persistence.controller;

/**
 * Beobachter des Änderungsstands der geöffneten Wahl.
 */
public interface AenderungsstandListener {

    /**
     * Wird aufgerufen, wenn die Wahl geändert oder gespeichert wurde.
     *
     * @param geaendert {@code true}, wenn die Wahl ungespeicherte Änderungen hat
     */
    void aenderungsstandGeaendert(boolean geaendert);
}
