package galreBex.persistence.controller;

/**
 * Beobachter, der über Fehler des automatischen Backups informiert wird.
 */
public interface BackupFehlerListener {

    /**
     * Wird aufgerufen, wenn das automatische Backup fehlgeschlagen ist.
     *
     * @param meldung Meldung für die Benutzerin / den Benutzer
     */
    void backupFehlgeschlagen(String meldung);
}
