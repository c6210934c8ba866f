/*
 * Models an election candidate: vote counts per voting district, elected and tie-break flags, and
 * rank after counting. Each value lives in a typed field and is mirrored in a string-keyed
 * attribute map, so generic code can use getKeys, getValue and setValue. A candidate hangs either
 * directly under a group or under a list; parent records which, and getGruppe, getNummer and
 * getKandiID branch on it. aktualisieren fits the vote vector to the district count of the group's
 * committee, and istVertretungMoeglich combines vote totals, list results and election-regulation
 * settings. Equality and hashing use only the person data.
 */
package galreBex.persistence.entity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.Icon;

import lombok.Getter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.controller.GCIconFactory;
import galreBex.persistence.xml.OIDGenerator;

public class EUniKandidat extends EUniElement {
    private static final Logger logger = LoggerFactory.getLogger(EUniKandidat.class.getName());
    public static final String ATTRIBUT_IST_GEWAEHLT = "Gewaehlt";
    public static final String ATTRIBUT_IST_GEWUERFELT = "Gewuerfelt";
    public static final String ATTRIBUT_IST_GEWAEHLT_ZWEIT_STIMME = "zweitStimmeGewaehlt";
    public static final String ATTRIBUT_VECTOR_STIMMEN = "StimmenzahlVector";
    public static final String ATTRIBUT_PLATZ_NACH_AUSZAEHLUNG = "Platz";

    /**
     * Mirrors the typed fields under the ATTRIBUT_ keys; every typed setter and setValue write
     * both sides, so a new field needs both updates to stay in sync.
     */
    private final Map<String, Object> attribute = new HashMap<>();
    @Getter
    private boolean gewaehlt;
    @Getter
    private boolean gewuerfelt;
    @Getter
    private boolean gewaehltZweitStimme;
    /** Index ist Stimmbezirk, Wert ist Anzahl der Stimmen*/
    @Getter
    private EUniVector<Integer> stimmenZahlVector;
    @Getter
    private int platzNachAuszaehlung;
    @Getter
    private EPerson personenDaten = new EPerson();
    @Getter
    private EPerson vertretung = null;
    @Getter
    private EUniListe liste;
    /**
     * Set only through the group constructor or setGruppe; for list candidates getGruppe goes
     * through the list instead.
     */
    private EUniGruppe gruppe;
    private String oid = null;
    @Getter
    private EHierarchyInterface parent;

    /**
     * Sizes the vote vector to the committee's district count, so the group must already have a
     * committee.
     */
    public EUniKandidat(EUniGruppe gruppe) {
        this();
        this.gruppe = gruppe;
        this.parent = gruppe;
        setAnzahlStimmbezirke(gruppe.getGremium().getAnzahlStimmbezirke());
    }

    public EUniKandidat(EUniListe liste) {
        this();
        this.liste = liste;
        this.parent = liste;
    }

    /**
     * Starts from a one-element vector [0], then setStimmenZahlVectorNull replaces it with a fresh
     * zero vector of the same size, which also becomes the map entry.
     */
    public EUniKandidat() {
        EUniVector<Integer> initialVector = new EUniVector<>();
        initialVector.add(0);
        setStimmenZahlVector(initialVector);
        setStimmenZahlVectorNull();
        setGewaehlt(false);
        setGewaehltZweitStimme(false);
        setGewuerfelt(false);
        setPlatzNachAuszaehlung(0);
    }

    /**
     * Gives the copy its own EPerson linked back to the copy, and the same OID. If the source had
     * no OID yet, getOID generates one, and both then share it. parent, liste, gruppe and
     * vertretung are not taken over, so the copy belongs to no group or list until one is set.
     */
    public EUniKandidat(EUniKandidat k) {
        EPerson person = new EPerson(k.getPersonenDaten());
        if (person != null) {
            personenDaten = person;
            personenDaten.setKandidat(this);
        }
        oid = k.getOID();
        setStimmenZahlVector(new EUniVector<>(k.getStimmenZahlVector()));
        setGewaehlt(k.isGewaehlt());
        setGewuerfelt(k.isGewuerfelt());
        setGewaehltZweitStimme(k.isGewaehltZweitStimme());
        setPlatzNachAuszaehlung(k.getPlatzNachAuszaehlung());
    }

    /**
     * Setzt alle Attribute eines Kandidaten außer der OID.
     */
    public void setAll(EUniKandidat kandidat) {
        // Person data is copied into the existing EPerson rather than replaced; parent, liste and
        // vertretung stay as they are.
        setStimmenZahlVector(new EUniVector<>(kandidat.getStimmenZahlVector()));
        setGewaehlt(kandidat.isGewaehlt());
        setGewuerfelt(kandidat.isGewuerfelt());
        setGewaehltZweitStimme(kandidat.isGewaehltZweitStimme());
        setPlatzNachAuszaehlung(kandidat.getPlatzNachAuszaehlung());
        getPersonenDaten().setAll(kandidat.getPersonenDaten());
    }

    /**
     * Returns false here; aktualisieren counts a true result as a change.
     */
    public boolean aktualisiereAttribute() {
        return false;
    }

    /**
     * Resizes the vector in place, so the map entry, which is the same object, follows. Example:
     * [5,3] with 4 districts becomes [5,3,0,0] and returns true; with 1 district it becomes [5].
     * Needs getGruppe to reach a committee.
     */
    public boolean aktualisieren() {
        boolean geaendert = false;

        List<Integer> stimmenVec = getStimmenZahlVector();
        int anzStimmbez = getGruppe().getGremium().getAnzahlStimmbezirke();
        logger.debug("Hat: {}, Soll: {}", stimmenVec.size(), anzStimmbez);
        while (stimmenVec.size() < anzStimmbez) {
            stimmenVec.add(0);
            logger.debug("PersonNachname: {}, StimmenVector Size: {}", getPersonenDaten().getNachname(), stimmenVec.size());
            geaendert = true;
        }
        while (stimmenVec.size() > anzStimmbez) {
            stimmenVec.remove(stimmenVec.size() - 1);
            logger.debug("PersonNachname: {}, StimmenVector Size: {}", getPersonenDaten().getNachname(), stimmenVec.size());
            geaendert = true;
        }

        if (aktualisiereAttribute()) {
            geaendert = true;
        }
        return geaendert;
    }

    public void setGewaehlt(boolean gewaehlt) {
        this.gewaehlt = gewaehlt;
        attribute.put(ATTRIBUT_IST_GEWAEHLT, gewaehlt);
    }

    public void setGewaehltZweitStimme(boolean gewaehltZweitStimme) {
        this.gewaehltZweitStimme = gewaehltZweitStimme;
        attribute.put(ATTRIBUT_IST_GEWAEHLT_ZWEIT_STIMME, gewaehltZweitStimme);
    }

    public void setGewuerfelt(boolean gewuerfelt) {
        this.gewuerfelt = gewuerfelt;
        attribute.put(ATTRIBUT_IST_GEWUERFELT, gewuerfelt);
    }

    /**
     * Writes into the vector object that is also stored in the map, so both views see the new
     * count.
     */
    public void setStimmenZahl(int iStimmbezirk, int stimmen) {
        getStimmenZahlVector().set(iStimmbezirk, stimmen);
    }

    public void setStimmenZahlVectorNull() {
        // Builds a new zero vector of the current length, e.g. [4,7,1] becomes [0,0,0], and stores
        // it in both field and map.
        EUniVector<Integer> stimmen = new EUniVector<>(Collections.nCopies(stimmenZahlVector.size(), 0));
        stimmenZahlVector = stimmen;
        attribute.put(ATTRIBUT_VECTOR_STIMMEN, stimmen);
    }

    public void setStimmenZahlVector(EUniVector<Integer> stimmen) {
        // Field and map entry point to the same new vector, which setStimmenZahl and aktualisieren
        // later modify in place.
        EUniVector<Integer> vals = new EUniVector<>(stimmen);
        stimmenZahlVector = vals;
        attribute.put(ATTRIBUT_VECTOR_STIMMEN, vals);
    }

    public void setAnzahlStimmbezirke(int stimmBez) {
        // Discards all existing counts; e.g. 3 districts gives [0,0,0].
        List<Integer> stZahlVector = Collections.nCopies(stimmBez, 0);
        setStimmenZahlVector(new EUniVector<>(stZahlVector));
    }

    public void setPlatzNachAuszaehlung(int platz) {
        platzNachAuszaehlung = platz;
        attribute.put(ATTRIBUT_PLATZ_NACH_AUSZAEHLUNG, platz);
    }

    public void setPersonenDaten(EPerson person) {
        // A null person is ignored and the old one kept; otherwise the person is linked back to
        // this candidate.
        if (person == null) return;
        this.personenDaten = person;
        person.setKandidat(this);
    }

    public void setVertretung(EPerson person) {
        this.vertretung = person;
    }

    /**
     * Changing parent to a list makes istEinzelKandidat false; the gruppe field keeps its old
     * value.
     */
    public void setListe(EUniListe liste) {
        this.liste = liste;
        this.parent = liste;
    }

    /**
     * Changing parent to a group makes istEinzelKandidat true; the liste field keeps its old
     * value.
     */
    public void setGruppe(EUniGruppe gruppe) {
        this.gruppe = gruppe;
        this.parent = gruppe;
    }

    /**
     * @param stimmbezirk
     * @return Anzahl der Stimmen eines Kandidaten für den Stimmbezirk <code>stimmbezirk</code>.
     */
    public int getStimmenZahl(int stimmbezirk) {
        List<Integer> v = getStimmenZahlVector();
        if (v == null)
            return 0;
        // A district beyond the vector yields 0 instead of an exception.
        if (v.size() <= stimmbezirk)
            return 0;
        return v.get(stimmbezirk);
    }

    /**
     * @return Anzahl der Stimmen eines Kandidaten über alle Stimmbezirke.
     */
    public int getStimmenZahl() {
        List<Integer> v = getStimmenZahlVector();
        if (v == null)
            return 0;

        // Sums all districts, e.g. [5,3,0] gives 8.
        int anzahl = 0;
        for (int i = 0; i < v.size(); i++)
            anzahl += v.get(i);

        return anzahl;
    }

    public EUniGruppe getGruppe() {
        // No parent means no group. A list candidate resolves its group through the list.
        if (parent == null) return null;
        if (!istEinzelKandidat())
            return liste.getGruppe();
        else
            return gruppe;
    }

    public boolean istEinzelKandidat() {
        if (parent != null)
            return parent instanceof EUniGruppe;
        else
            return false;
    }

    public boolean heisstNeuKandidat() {
        // Compares the surname with a placeholder name, so the surname must be non-null.
        return getPersonenDaten().getNachname().equals("NeuePerson");
    }

    public boolean istVertretungMoeglich() {
        boolean bool = false;
        WahlordnungVerzeichnis wo = getGruppe().getGremium().getWahl().getWahlordnungVerzeichnis();
        // Only procedure numbers 1 and 2 can yield true; any other number returns false.
        switch (getGruppe().getWahlverfahrenNr()) {
            case 1:
                if (istEinzelKandidat()) {
                    // An individual candidate under procedure 1 qualifies only when
                    // getListeErschoepft() is 1, and then only with votes or when zero-vote lists
                    // are allowed.
                    if (wo.getListeErschoepft() == 1) {
                        if (getStimmenZahl() > 0 || (getStimmenZahl() == 0 && wo.isListeNullStimmenListe()))
                            bool = true;
                    }
                    return bool;
                }
                // Hier: kein Einzelkandidat

                // Grundsätzliche Eignung?
                if (wo.getListeVertretungsArt() == 2)
                    return false; // keine Vertretung vorgesehen

                long gewListe = getListe().getAnzahlSitze();
                // A list without seats rules its candidates out unless getListeErschoepft() is 1.
                if (gewListe < 1 && wo.getListeErschoepft() != 1)
                    return false; // Nicht in der Liste gewählt

                // This is the only place case 1 sets true for list candidates; the following
                // checks can only reset it to false.
                if (wo.isListeNullStimmenKandidat() || getStimmenZahl() > 0)
                    bool = true;

                // Liste gar nicht beteiligt
                if (getListe().getGesamtStimmenListe() == 0 && !wo.isListeNullStimmenListe())
                    bool = false;

                // feste Anzahl Ersatzvertreter überschritten?
                long anzahlGewListe = getListe().getAnzahlGewaehlten();
                if (checkAnzahlErsatzvertreter(anzahlGewListe))
                    bool = false;

                break;
            case 2:
                // In case 2, bool becomes true only when personal substitution is off and either
                // zero-vote candidates count or the candidate has votes.
                if (!wo.isMehrheitPersoenlicheVertretung())
                    if (wo.isMehrheitNullStimmen() || getStimmenZahl() > 0)
                        bool = true;
                // feste Anzahl Ersatzvertreter überschritten?
                long anzahlGewGruppe = getGruppe().getAnzahlGewaehlten();
                if (checkAnzahlErsatzvertreter(anzahlGewGruppe))
                    bool = false;
                break;
            default:
        }

        return bool;
    }

    private boolean checkAnzahlErsatzvertreter(long anzahlGewaehlten) {
        // Position among substitutes is rank minus number elected. Example: rank 7 with 5 elected
        // gives 2; with a fixed count of 1 substitute, 1 < 2 returns true and excludes the
        // candidate.
        long vertreterPosition = getPlatzNachAuszaehlung() - anzahlGewaehlten;
        return getGruppe().getGremium().getWahl().getWahlordnungVerzeichnis().isFesteAnzahlErsatzverterter()
                && (getGruppe().getAnzahlErsatzvertreter() < vertreterPosition);
    }

    /**
     * <b>Nummer der Kandidat auf der Liste in 0-, bzw. ListenArray-Schreibweise</b>
     *
     * @return Nummer des Kandidaten auf der Liste
     */
    public int getNummer() {
        EUniListe liste = getListe();
        int kandidatenNR = -1;
        if (liste == null) {
            // Uses the gruppe field, so individual candidates must have it set.
            liste = gruppe.getEinzelKandidatenAlsListe();
        }
        else if (!getGruppe().getListen().contains(liste) && getGruppe().isMehrheitswahlTrotzMehrererListen()) {
            // A list candidate whose list is not among the group's lists, under majority voting
            // despite several lists, is located among the individual candidates by OID.
            List<EUniKandidat> einzehlKandis = getGruppe().getEinzelKandidaten();
            for (int i = 0; i < einzehlKandis.size(); i++) {
                if (einzehlKandis.get(i).getOID().equals(getOID())) {
                    kandidatenNR = i;
                    break;
                }
            }
        }

        if (kandidatenNR == -1) {
            // indexOf relies on equals, which compares only person data; -1 means not found.
            kandidatenNR = liste.getKandidaten().indexOf(this);
        }
        return kandidatenNR;
    }

    /**
     * Die KandiID besteht aus ListenNr und NummerAufListe, damit sie auch
     * von Menschen interpretiert werden kann.
     * KandiID = (ListenNR+1)*1000 + Kandidatennummer+1,
     * also die Tausenderstelle gibt die Listennummer an.
     *
     * @return eindeutige Kandidatennummer
     */
    public int getKandiID() {
        int kandiIx = getNummer();
        EUniListe liste = getListe();

        int listenIx = 0;
        // Without a usable list, individual candidates take the slot after the last list when list
        // voting applies; e.g. with 3 lists, listenIx is 3. Otherwise listenIx stays 0.
        if (liste == null || getGruppe().getListen().size() == 0) {
            if (getGruppe().hatMehrheitswahl())
                listenIx = 0;
            if (getGruppe().hatListenwahl() || getGruppe().isMehrheitswahlTrotzMehrererListen()) {
                listenIx = getGruppe().getAnzahlListen();
            }
        }
        else {
            if (!getGruppe().getListen().contains(liste) && getGruppe().isMehrheitswahlTrotzMehrererListen()) {
                listenIx = getGruppe().getAnzahlListen();
            }
            else {
                // List numbers start at 1, hence the minus one.
                listenIx = liste.getListenNr() - 1;
            }
        }
        // Example: list number 2 and index 4 give (1+1)*1000 + 5 = 2005; with 3 lists an
        // individual candidate at index 0 gets 4001.
        int kandiID = (listenIx + 1) * 1000 + kandiIx + 1;
        return kandiID;
    }

    /**
     * GruppenID setzt sich wie folgt zusammen:<br>
     * (Gremiennummer+1)*1000 + Gruppennummer+1
     *
     * @return Gruppen ID
     */
    public int getGruppeID() {
        // Example: committee 0 and group 2 give 1*1000 + 3 = 1003.
        return (getGruppe().getGremium().getGremienNr() + 1) * 1000
                + (getGruppe().getGruppenNr() + 1);
    }

    public Set<String> getKeys() {
        // The key set is the map's live view, so later puts show up in it.
        return attribute.keySet();
    }

    public Object getValue(String key) {
        return attribute.get(key);
    }

    public void setValue(String key, Object value) {
        // Null key or value is ignored. Unknown keys only go into the map. A value of the wrong
        // type for a known key throws ClassCastException after the map entry has already been
        // written.
        if (key == null || value == null) return;
        attribute.put(key, value);

        switch (key) {
            case ATTRIBUT_IST_GEWAEHLT -> gewaehlt = (Boolean) value;
            case ATTRIBUT_IST_GEWUERFELT -> gewuerfelt = (Boolean) value;
            case ATTRIBUT_IST_GEWAEHLT_ZWEIT_STIMME -> gewaehltZweitStimme = (Boolean) value;
            case ATTRIBUT_VECTOR_STIMMEN -> stimmenZahlVector = (EUniVector<Integer>) value;
            case ATTRIBUT_PLATZ_NACH_AUSZAEHLUNG -> platzNachAuszaehlung = (Integer) value;
        }
    }

    public void setOID(String oid) {
        this.oid = oid;
    }

    public String getOID() {
        // Assigns an OID lazily on first request, so it stays stable from then on.
        if (oid == null)
            oid = OIDGenerator.getOID();
        return oid;
    }

    public int getChildCount() {
        // The person data is the only child node; getChild ignores the index.
        return personenDaten == null ? 0 : 1;
    }

    public Object getChild(int index) {
        return personenDaten;
    }

    public Icon getIcon(int width, int height) {
        return GCIconFactory.getInstance().getIcon("Icon_Kandidat.png", width, height);
    }

    public String toString() {
        if (getPersonenDaten() == null) {
            return "Neuer Kandidat";
        }
        return getPersonenDaten().getNameVorname();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Candidates with equal person data are equal regardless of list, votes or OID, which also
        // drives indexOf in getNummer.
        if (!(o instanceof EUniKandidat that)) return false;
        return Objects.equals(personenDaten, that.personenDaten);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(personenDaten);
    }

}
