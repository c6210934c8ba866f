package galreBex.application.zweitstimme;

import java.util.Collection;
import java.util.List;

import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.WahlordnungVerzeichnis;

/**
 * Auswertungshilfen zur Wahlordnungsoption "Erst- und Zweitstimme" (erstZweitStimme).
 * <p>
 * Einziger Träger der Zuordnung ist das Feld "Zweitstimme Wahlbereich" am Erststimmen-Wahlbereich (zweitStimmeGruppe).
 * Es nennt den Zweitstimmen-Wahlbereich.
 */
public final class Zweitstimme {

    private Zweitstimme() {
    }

    /**
     * Ist die Option "Erst- und Zweitstimme" aktiv?
     * @param wahl der Wahlvorgang
     * @return true bei aktiver Option.
     */
    public static boolean istAktiv(EGalreBex wahl) {
        if (wahl == null) {
            return false;
        }
        WahlordnungVerzeichnis wo = wahl.getWahlordnungVerzeichnis();
        return wo != null && wo.isErstZweitStimme();
    }

    /**
     * Ist die Option im Wahlvorgang des Wahlbereichs aktiv? Der Wahlvorgang wird über das Gremium erreicht.
     * @param gruppe der Wahlbereich
     * @return true bei aktiver Option im Wahlvorgang des Wahlbereichs.
     */
    public static boolean istAktiv(EUniGruppe gruppe) {
        // A group without a Gremium counts as inactive instead of failing.
        return gruppe != null && gruppe.getGremium() != null
                && istAktiv(gruppe.getGremium().getWahl());
    }

    /**
     * Welche Wahlbereiche nennen den gegebenen Wahlbereich als ihren Zweitstimmen-Wahlbereich?
     * <p>
     * Nennt ein Wahlbereich sich selbst, ist er selbst enthalten.
     * @param gruppe der Zweitstimmen-Wahlbereich
     * @return in Reihenfolge der Wahlbereiche, leer bei Option aus oder ohne Zuordnung.
     */
    public static List<EUniGruppe> erstStimmenBereiche(EUniGruppe gruppe) {
        if (!istAktiv(gruppe)) {
            return List.of();
        }
        // Groups are matched by long name, not by identity, so every group with this name as its
        // target counts.
        String dieserWahlbereich = gruppe.getNameLang();
        return gruppe.getGremium().getWahl().getAlleGruppen().stream()
                .filter(g -> dieserWahlbereich.equals(g.getZweitStimmeGruppe()))
                .toList();
    }

    /**
     * Ist der Wahlbereich ein Zweitstimmen-Wahlbereich?
     * @param gruppe der Wahlbereich
     * @return true, wenn ein Wahlbereich ihn als Zweitstimmen-Wahlbereich nennt.
     */
    public static boolean istZweitStimmenBereich(EUniGruppe gruppe) {
        return !erstStimmenBereiche(gruppe).isEmpty();
    }

    /**
     * Wechselseitig eingetragene Zuordnung: diese Gruppe nennt Y im Feld, und Y nennt wiederum diese Gruppe.
     * @param gruppe die gegebene Gruppe
     * @return die Partner, leer ohne Zuordnung oder ohne wechselseitige Zuordnung.
     */
    public static List<EUniGruppe> wechselseitigZugeordnet(EUniGruppe gruppe) {
        // This check runs first so that ziel below is never null.
        if (!hatZuordnung(gruppe)) {
            return List.of();
        }
        String ziel = gruppe.getZweitStimmeGruppe();
        // These are the partners among the groups that point here. A group that names itself is
        // both target and partner, so it counts as mutually assigned.
        return erstStimmenBereiche(gruppe).stream()
                .filter(g -> ziel.equals(g.getNameLang()))
                .toList();
    }

    /**
     * Die Gewählten der Erststimmen-Wahlbereiche, die dem gegebenen Zweitstimmen-Wahlbereich zugeordnet sind.
     * @param gruppe der Zweitstimmen-Wahlbereich
     * @return die gewählten Personen dieser Erststimmen-Wahlbereiche, leer ohne Zuordnung.
     */
    public static List<EUniKandidat> erstStimmenKandidaten(EUniGruppe gruppe) {
        return erstStimmenBereiche(gruppe).stream()
                .map(EUniGruppe::getAlleKandidaten)
                .flatMap(Collection::stream)
                .filter(EUniKandidat::isGewaehlt)
                .toList();
    }

    /**
     * Hat der Kandidat ein Zweitstimmen-Mandat?
     * @param kandidat ein Kandidat
     * @return true bei Zweitstimmen-Mandat am Kandidaten oder wenn er zu den Gewählten der Erststimmen-Wahlbereiche seines Wahlbereichs gehört.
     */
    public static boolean istZweitStimmenMandat(EUniKandidat kandidat) {
        if (kandidat == null || !istAktiv(kandidat.getGruppe())) {
            return false;
        }
        // contains compares using the candidate's equals. Gewählte of the first-vote groups count
        // even without their own Zweitstimme flag.
        return kandidat.isGewaehltZweitStimme() || erstStimmenKandidaten(kandidat.getGruppe()).contains(kandidat);
    }

    /**
     * Zählt der Kandidat in Dokumenten als gewählt?
     * @param kandidat ein Kandidat
     * @return true bei Mandat am Kandidaten oder bei Zweitstimmen-Mandat.
     */
    public static boolean zaehltInDokumentenAlsGewaehlt(EUniKandidat kandidat) {
        return kandidat != null && (kandidat.isGewaehlt() || istZweitStimmenMandat(kandidat));
    }

    /**
     * Der Umfang der erfassten Zweitstimmen-Zuordnung, etwa vor dem Abschalten der Option.
     * @param wahl der Wahlvorgang
     * @return die Bereiche mit Zuordnung und die Zahl der Zweitstimmen-Mandate.
     */
    public static ZweitstimmeUmfang umfang(EGalreBex wahl) {
        if (wahl == null) {
            return new ZweitstimmeUmfang(List.of(), 0);
        }
        // umfang does not check whether the option is on, so leftover assignments and flags still
        // count.
        List<String> wahlbereiche = wahl.getAlleGruppen().stream()
                .filter(Zweitstimme::hatZuordnung)
                .map(EUniGruppe::getKurzNameLang)
                .toList();
        int mandate = (int) wahl.getAlleKandidaten().stream()
                .filter(EUniKandidat::isGewaehltZweitStimme)
                .count();
        return new ZweitstimmeUmfang(wahlbereiche, mandate);
    }

    /**
     * The group must not be null. A blank value counts as no assignment, which matches
     * KEINE_ZUORDNUNG.
     */
    static boolean hatZuordnung(EUniGruppe gruppe) {
        String zuordnung = gruppe.getZweitStimmeGruppe();
        return zuordnung != null && !zuordnung.isBlank();
    }

}
