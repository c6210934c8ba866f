package galreBex.application.zweitstimme;

import java.util.stream.Stream;

import galreBex.persistence.entity.EUniGruppe;

/**
 * Die Auswahleinträge des Feldes "Zweitstimme Wahlbereich" (zweitStimmeGruppe).
 */
public final class ZweitstimmeAuswahl {

    /** Der Eintrag für keine Zuordnung. */
    public static final String KEINE_ZUORDNUNG = "";

    private ZweitstimmeAuswahl() {
    }

    /**
     * Die Zeilen des Auswahlmenüs: zuerst keine Zuordnung, dann jeder andere Wahlbereich.
     * @param gruppe der Wahlbereich, dessen Formular das Menü zeigt; der Wahlbereich selbst fehlt in der Liste.
     * @return die Zeilen in der Reihenfolge der Wahlbereiche.
     */
    public static String[] eintraege(EUniGruppe gruppe) {
        // The group must have a Gremium. It excludes itself by identity, while another group with
        // the same long name still appears. The empty first entry is the value that deactivation
        // writes back.
        return Stream.concat(Stream.of(KEINE_ZUORDNUNG), gruppe.getGremium().getWahl().getAlleGruppen().stream()
                .filter(g -> gruppe != g)
                .map(EUniGruppe::getNameLang)).toArray(String[]::new);
    }

}
