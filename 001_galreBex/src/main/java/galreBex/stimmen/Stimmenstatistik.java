/*
 * Carries one snapshot of counts for the area held in bereich, plus three boolean settings that
 * travel with those counts. Every value enters through the single constructor and can later be
 * overwritten by its own setter. Nothing is computed or cross-checked here, so the class holds no
 * totals of its own and accepts negative or mutually inconsistent counts exactly as given.
 */
package galreBex.stimmen;

public class Stimmenstatistik {
    /**
     * Counts are plain ints with no range check. szAnzahl is not kept equal to gueltigeSz plus
     * ungueltigeSz, so a caller that needs that relation must maintain it itself; for example,
     * raising gueltigeSz from 40 to 41 leaves szAnzahl unchanged.
     */
    private int szAnzahl;
    private int gueltigeSz;
    private int ungueltigeSz;

    private int gueltigeStimmen;
    private int ungueltigeStimmen;
    private int szNichtErkannt;
    private int nachnomiKandisAnzahl;

    private int enthaltungen;
    private int fehlstimmen;

    //Einstellungen
    private boolean nullStimmenEnthaltung;
    private boolean fehlstimmenZaehlen;
    private boolean nachnomiKandisAlle;

    //Wahlbereich
    private String bereich;

    public Stimmenstatistik(String bereich, int szAnzahl, int gueltigeSz, int ungueltigeSz, int gueltigeStimmen, int ungueltigeStimmen, int szNichtErkannt, int nachnomiKandisAnzahl, int enthaltungen, int fehlstimmen, boolean nullStimmenEnthaltung, boolean fehlstimmenZaehlen, boolean nachnomiKandisAlle) {
        // bereich is stored through setBereich rather than assigned directly, so a subclass that
        // overrides setBereich would have its override run before the remaining fields below are
        // set.
        setBereich(bereich);

        this.szAnzahl = szAnzahl;
        this.gueltigeSz = gueltigeSz;
        this.ungueltigeSz = ungueltigeSz;

        this.gueltigeStimmen = gueltigeStimmen;
        this.ungueltigeStimmen = ungueltigeStimmen;
        this.szNichtErkannt = szNichtErkannt;
        this.nachnomiKandisAnzahl = nachnomiKandisAnzahl;
        this.enthaltungen = enthaltungen;
        this.fehlstimmen = fehlstimmen;

        this.nullStimmenEnthaltung = nullStimmenEnthaltung;
        this.fehlstimmenZaehlen = fehlstimmenZaehlen;
        this.nachnomiKandisAlle = nachnomiKandisAlle;
    }

    public int getSzAnzahl() {
        return szAnzahl;
    }

    public void setSzAnzahl(int szAnzahl) {
        this.szAnzahl = szAnzahl;
    }

    public int getGueltigeSz() {
        return gueltigeSz;
    }

    public void setGueltigeSz(int gueltigeSz) {
        this.gueltigeSz = gueltigeSz;
    }

    public int getUngueltigeSz() {
        return ungueltigeSz;
    }

    public void setUngueltigeSz(int ungueltigeSz) {
        this.ungueltigeSz = ungueltigeSz;
    }

    public int getGueltigeStimmen() {
        return gueltigeStimmen;
    }

    public void setGueltigeStimmen(int gueltigeStimmen) {
        this.gueltigeStimmen = gueltigeStimmen;
    }

    public int getUngueltigeStimmen() {
        return ungueltigeStimmen;
    }

    public void setUngueltigeStimmen(int ungueltigeStimmen) {
        this.ungueltigeStimmen = ungueltigeStimmen;
    }

    public int getSzNichtErkannt() {
        return szNichtErkannt;
    }

    public void setSzNichtErkannt(int szNichtErkannt) {
        this.szNichtErkannt = szNichtErkannt;
    }

    public int getNachnomiKandisAnzahl() {
        return nachnomiKandisAnzahl;
    }

    public void setNachnomiKandisAnzahl(int nachnomiKandisAnzahl) {
        this.nachnomiKandisAnzahl = nachnomiKandisAnzahl;
    }

    public int getEnthaltungen() {
        return enthaltungen;
    }

    public void setEnthaltungen(int enthaltungen) {
        this.enthaltungen = enthaltungen;
    }

    public int getFehlstimmen() {
        return fehlstimmen;
    }

    public void setFehlstimmen(int fehlstimmen) {
        this.fehlstimmen = fehlstimmen;
    }

    public boolean isNullStimmenEnthaltung() {
        return nullStimmenEnthaltung;
    }

    public void setNullStimmenEnthaltung(boolean nullStimmenEnthaltung) {
        this.nullStimmenEnthaltung = nullStimmenEnthaltung;
    }

    public boolean isFehlstimmenZaehlen() {
        return fehlstimmenZaehlen;
    }

    public void setFehlstimmenZaehlen(boolean fehlstimmenZaehlen) {
        this.fehlstimmenZaehlen = fehlstimmenZaehlen;
    }

    /**
     * Reads the nachnomiKandisAlle flag. The getter name drops the Alle suffix, so code looking
     * for this flag must use isNachnomiKandis, which pairs with setNachnomiKandisAlle.
     */
    public boolean isNachnomiKandis() {
        return nachnomiKandisAlle;
    }

    public void setNachnomiKandisAlle(boolean nachnomiKandisAlle) {
        this.nachnomiKandisAlle = nachnomiKandisAlle;
    }

    public String getBereich() {
        return bereich;
    }

    /**
     * Accepts any string including null; the constructor routes through here as well, so this is
     * the single place bereich is written.
     */
    public void setBereich(String bereich) {
        this.bereich = bereich;
    }
}
