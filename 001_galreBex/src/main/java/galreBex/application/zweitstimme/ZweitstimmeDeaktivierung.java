package galreBex.application.zweitstimme;

import galreBex.logging.UserActions;
import galreBex.logging.UserActionsLogger;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.EGalreBex;

/**
 * Das Abschalten der Option "Erst- und Zweitstimme" verwirft die erfassten Zweitstimmen-Zuordnungen und -Mandate.
 */
public class ZweitstimmeDeaktivierung {

    private final ZweitstimmeRueckfrage rueckfrage;

    /**
     * Bindet die Deaktivierung an eine Rückfrage-Naht.
     * @param rueckfrage der Weg zur Bestätigungsfrage
     * @throws IllegalArgumentException ohne Rückfrage-Naht.
     */
    public ZweitstimmeDeaktivierung(ZweitstimmeRueckfrage rueckfrage) {
        if (rueckfrage == null) {
            throw new IllegalArgumentException("Deaktivieren der Zweitstimme ohne Rückfrage-Naht ist nicht vorgesehen");
        }
        this.rueckfrage = rueckfrage;
    }

    /**
     * Deaktiviert die Option.
     * <p>
     * Ohne erfasste Zuordnungen und Mandate: Die Option geht ohne Rückfrage.
     * <p>
     * Mit erfassten Zuordnungen oder Mandaten, unbestätigt: Die Option bleibt, die Erfassung bleibt.
     * <p>
     * Mit erfassten Zuordnungen oder Mandaten, bestätigt: Die Option geht, Zuordnungen und Mandate werden verworfen und das Verwerfen wird protokolliert.
     * @param wahl der Wahlvorgang
     * @return Geht die Option?
     * @throws IllegalArgumentException ohne Wahlvorgang.
     */
    public boolean deaktiviere(EGalreBex wahl) {
        if (wahl == null) {
            throw new IllegalArgumentException("Deaktivieren der Zweitstimme ohne Wahlvorgang");
        }
        ZweitstimmeUmfang umfang = Zweitstimme.umfang(wahl);
        // The question is asked only when something is recorded. A refusal returns before any
        // field changes.
        if (!umfang.istLeer() && !rueckfrage.bestaetigeVerwerfen(umfang)) {
            return false;
        }
        if (!umfang.istLeer()) {
            verwerfe(wahl, umfang);
        }
        // The option is switched off last, only after any recorded assignments have been cleared.
        wahl.getWahlordnungVerzeichnis().setErstZweitStimme(false);
        return true;
    }

    /**
     * umfang was taken before clearing, so the log reports the numbers that were actually removed.
     */
    private static void verwerfe(EGalreBex wahl, ZweitstimmeUmfang umfang) {
        for (EUniGruppe gruppe : wahl.getAlleGruppen()) {
            if (Zweitstimme.hatZuordnung(gruppe)) {
                // The empty entry is written here, which hatZuordnung treats as no assignment.
                gruppe.setZweitStimmeGruppe(ZweitstimmeAuswahl.KEINE_ZUORDNUNG);
            }
        }
        for (EUniKandidat kandidat : wahl.getAlleKandidaten()) {
            if (kandidat.isGewaehltZweitStimme()) {
                kandidat.setGewaehltZweitStimme(false);
            }
        }
        UserActionsLogger.logg(UserActions.GELOESCHT, wahl.getNameWahl(),
                "Erfasste Zweitstimmen verworfen (Wahlordnungsoption abgeschaltet): "
                        + umfang.anzahlWahlbereiche() + " Wahlbereich(e) mit Erststimmen-Zuordnung, "
                        + umfang.mandate() + " Zweitstimmen-Mandat(e)");
    }

}
