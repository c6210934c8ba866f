package galreBex.application.zweitstimme;

import java.util.List;

/**
 * Der erfasste Umfang der Zweitstimmen-Zuordnung.
 * @param wahlbereiche die kurzen Namen der Erststimmen-Wahlbereiche mit Zuordnung
 * @param mandate die Zahl der Zweitstimmen-Mandate
 */
public record ZweitstimmeUmfang(List<String> wahlbereiche, int mandate) {

    /**
     * @param wahlbereiche die kurzen Namen der Bereiche, als unveränderliche Kopie übernommen
     * @param mandate die Zahl der Zweitstimmen-Mandate
     */
    public ZweitstimmeUmfang(List<String> wahlbereiche, int mandate) {
        // List.copyOf rejects a null list or null elements. Later changes to the caller's list do
        // not show here.
        this.wahlbereiche = List.copyOf(wahlbereiche);
        this.mandate = mandate;
    }

    /**
     * @return die Anzahl der Erststimmen-Wahlbereiche mit Zuordnung.
     */
    public int anzahlWahlbereiche() {
        return wahlbereiche.size();
    }

    /**
     * @return true, wenn weder Zuordnungen noch Mandate erfasst sind.
     */
    public boolean istLeer() {
        // Mandates without any assignment, or the reverse, still make the result non-empty and
        // trigger the question.
        return wahlbereiche.isEmpty() && mandate == 0;
    }

}
