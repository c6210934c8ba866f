package galreBex.application.zweitstimme;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import galreBex.persistence.entity.EUniGruppe;

/**
 * Die Prüfungen zur Zuordnung im Feld "Zweitstimme Wahlbereich" samt den zugehörigen Meldungstexten.
 */
public final class ZweitstimmeZuordnung {

    private ZweitstimmeZuordnung() {
    }

    /**
     * Prüft eine neue Eingabe im Feld "Zweitstimme Wahlbereich".
     * @param gruppe der bearbeitete Wahlbereich
     * @param neueZuordnung der Inhalt des Feldes (Name des Zielbereichs) oder null
     * @return die Meldung, wenn der Zielbereich bereits auf diesen Wahlbereich zeigt; sonst leer.
     */
    public static Optional<String> pruefeEingabe(EUniGruppe gruppe, String neueZuordnung) {
        // When the option is off, or the input is null or blank, the input is accepted without a
        // message.
        if (!Zweitstimme.istAktiv(gruppe) || neueZuordnung == null || neueZuordnung.isBlank()) {
            return Optional.empty();
        }
        String dieserWahlbereich = gruppe.getNameLang();
        // These are the groups already pointing at this one whose name equals the new target.
        // Example: A enters "B" while B names A. The group itself is excluded, so a self-reference
        // does not block input.
        List<EUniGruppe> gegenrichtung = Zweitstimme.erstStimmenBereiche(gruppe).stream()
                .filter(g -> g != gruppe)
                .filter(g -> neueZuordnung.equals(g.getNameLang()))
                .toList();
        if (gegenrichtung.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(eingabeHinweis(dieserWahlbereich, neueZuordnung));
    }

    /**
     * Prüft vor dem Auswerten, ob der Wahlbereich wechselseitig zugeordnet ist.
     * @param gruppe der auszuwertende Wahlbereich
     * @return die Meldung bei wechselseitiger Zuordnung; sonst leer.
     */
    public static Optional<String> pruefeAuswertung(EUniGruppe gruppe) {
        // A group that names itself counts as mutually assigned here and is not evaluated.
        List<EUniGruppe> wechselseitig = Zweitstimme.wechselseitigZugeordnet(gruppe);
        if (wechselseitig.isEmpty()) {
            return Optional.empty();
        }
        // distinct removes repeats when several groups share a long name.
        String andere = wechselseitig.stream()
                .map(g -> "„" + g.getNameLang() + "\u201c")
                .distinct()
                .collect(Collectors.joining(", "));
        return Optional.of(auswertungHinweis(gruppe.getNameLang(), andere));
    }

    static String eingabeHinweis(String dieserWahlbereich, String ziel) {
        return "Die Eingabe \u201e" + ziel + "\u201c im Feld „Zweitstimme Wahlbereich\u201c des Wahlbereichs "
                + "\u201e" + dieserWahlbereich + "\u201c wurde nicht übernommen, denn der Wahlbereich "
                + "\u201e" + ziel + "\u201c zeigt bereits auf \u201e" + dieserWahlbereich + "\u201c.\n\n"
                + "Die Zuordnung wird nur im Erststimmen-Wahlbereich eingetragen. Sie zeigt auf den "
                + "Wahlbereich, an den die dort bereits gewählten Personen übergeben werden. Die übrigen "
                + "Angaben des Formulars wurden gespeichert.";
    }

    static String auswertungHinweis(String dieserWahlbereich, String andere) {
        return "Der Wahlbereich \u201e" + dieserWahlbereich + "\u201c wurde nicht ausgewertet: er und "
                + andere + " sind im Feld \u201eZweitstimme Wahlbereich\u201c wechselseitig eingetragen.\n\n"
                + "Die Zuordnung wird nur im Erststimmen-Wahlbereich eingetragen. Bitte entfernen Sie den "
                + "Eintrag im Zweitstimmen-Wahlbereich und werten Sie danach zuerst den Erststimmen-Wahlbereich aus.";
    }

}
