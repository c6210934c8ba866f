package galreBex.persistence.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import lombok.Getter;
import lombok.Setter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.controller.GCIconFactory;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.xml.OIDGenerator;

/**
 * Objekt f&uuml;r das Speichern von Daten einer einzelnen Liste
 * Folgende Listenarten sind definiert:<br>
 * <ul>
 * <li>KUMULIEREN 1</li>
 * <li>BLOCKWAHL 2</li>
 * <li>PANASCHIEREN 3</li>
 * <li>BLOCK_ODER_KUM 4</li>
 * <li>STANDARD 5</li>
 * </ul>
 */
public class EUniListe extends EUniElement {
    private static final Logger logger = LoggerFactory.getLogger(EUniListe.class.getName());

    public static final String ATTRIBUT_NAME = "Name";
    public static final String ATTRIBUT_ANZAHL_SITZE = "AnzahlSitze";
    public static final String ATTRIBUT_LISTENART = "Listenart";
    public static final String ATTRIBUT_STIMMEN = "Stimmen";
    public static final String ATTRIBUT_STIMMZETTEL = "Stimmzettel";
    public static final String STANDARD_NAME = "NeuListe";
    public static final String ATTRIBUT_SITZ_GELOST = "Gelost";
    public static final String ATTRIBUT_MINDEST_SITZE = "Mindestsitze";

    /**
     * Every setter and setValue also writes here, because persistence reads only this map through
     * getKeys and getValue. A field changed without updating the map is not saved.
     */
    private final Map<String, Object> attribute = new HashMap<String, Object>();

    /** Anzahl der Sitze, die an diese Partei vergeben werden. */
    @Getter
    private int anzahlSitze;
    /**
     * Gibt an, ob der letzte Sitz durch ein Los entschieden wurde (false = nein, true = ja).
     */
    @Getter
    private boolean letzterSitzGelost;
    /** Mindestanzahl der Sitze. */
    @Getter
    private int mindestSitze;
    /**
     * Kennzeichnet den Typ der Liste: <br>
     * 1 (KUMULIEREN), 2 (BLOCKWAHL), 3 (PANASCHIEREN), <br>
     * 4 (BLOCK_ODER_KUM), 5 (STANDARD)
     */
    private int listenArt;
    /**
     * Anzahl der Stimmen, die je Wahlbezirk auf diese Liste entfallen.
     */
    private EUniVector<Integer> listenStimmenVector;
    /**
     * Anzahl der Stimmzettel, in denen nur die Liste angekreuzt ist. Anzahl je Wahlbezirk.
     */
    private EUniVector<Integer> listenStimmzettelVector;
    @Getter
    @Setter
    private EUniGruppe gruppe;
    /**
     * Name der Liste (z.B. &quot;CDU&quot;, &quot;SPD&quot;, &quot;Engagierte Christen&quot; ...)
     */
    private String name = "";
    /** Kandidaten der Liste. Die Kandidaten sind in der Reihenfolge auf der Liste sortiert. */
    private List<EUniKandidat> kandidaten = new ArrayList<EUniKandidat>();
    /**
     * Verbundlisten, die mit dieser Liste eine Listenverbindung eingehen
     */
    @Getter
    @Setter
    private List<EUniListe> verbundListen = new ArrayList<EUniListe>();

    private String oid = null;

    /**
     * this() runs first, so the defaults (Listenart 1, STANDARD_NAME) are set before the group is
     * attached.
     */
    public EUniListe(EUniGruppe gruppe) {
        this();
        this.gruppe = gruppe;
    }

    /**
     * default
     */
    public EUniListe() {
        // Defaults go through the setters so their keys land in the attribute map. Mindestsitze is
        // not set here, so its key appears only after setMindestSitze or setValue.
        setAnzahlSitze(0);
        setLetzterSitzGelost(false);
        setListenArt(1);
        setName(STANDARD_NAME);
    }

    /**
     * Anpassung der Listenart an die Wahlordnung
     */
    public void aktualisiereAttribute() {
        // Needs a group: getWahl dereferences getGruppe().
        WahlordnungVerzeichnis wahlOrdnung = getWahl().getWahlordnungVerzeichnis(); // Wahlordnung
        int listenArtBisher = getListenArt();
        int woListenArtNeu = wahlOrdnung.getListenArt();
        // Listenart 5 (STANDARD) der Wahlordnung wird nicht uebernommen
        if (listenArtBisher != woListenArtNeu && woListenArtNeu != 5) {
            setListenArt(wahlOrdnung.getListenArt());
        }
    }

    /**
     * aktualisiert die Liste an die Wahlordnungen
     * 
     * @return richtig wenn durchgefuehrte aenderung in einem kandidatenfeld resultiert
     */
    public boolean aktualisieren() {
        boolean geaendert = false;
        logger.debug("aktualisiere Liste {}", getName());
        aktualisiereAttribute();
        // No early exit: every candidate is updated even after one already reported a change.
        for (int i = 0; i < kandidaten.size(); ++i) {
            if (getKandidat(i).aktualisieren()) {
                geaendert = true;
            }
        }
        return geaendert;
    }

    /**
     * Kopiere Liste und Kandidaten
     * 
     * @param liste
     */
    public EUniListe(EUniListe liste) {
        // Achtung: ! kein Vererben von gruppe !
        // Listenkandidaten kopieren
        for (EUniKandidat kandidat : liste.getKandidaten()) {
            // Each candidate is copied and pointed at this list. Gruppe and verbundListen are not
            // copied, so the copy has Listennr 0 until it is added to a group.
            EUniKandidat kopieKandi = new EUniKandidat(kandidat);
            kopieKandi.setListe(this);
            kandidaten.add(kopieKandi);
        }
        // restliche Daten kopieren
        setAnzahlSitze(liste.getAnzahlSitze());
        setLetzterSitzGelost(liste.isLetzterSitzGelost());
        setListenArt(liste.getListenArt());
        setName(liste.getName());
        setMindestSitze(liste.getMindestSitze());
        {
            // Reading the source's vector through its getter gives the source a one-element [0]
            // vector if it had none. The copy is a new EUniVector, so later edits to either list's
            // votes stay separate.
            EUniVector<Integer> stimmenKopie = new EUniVector<Integer>(liste.getListenStimmenVector());
            listenStimmenVector = stimmenKopie;
            attribute.put(ATTRIBUT_STIMMEN, stimmenKopie);
        }
        {
            EUniVector<Integer> stimmzettelKopie = new EUniVector<Integer>(liste.getListenStimmzettelVector());
            listenStimmzettelVector = stimmzettelKopie;
            attribute.put(ATTRIBUT_STIMMZETTEL, stimmzettelKopie);
        }
    }

    /**
     * Kopiere alles
     * 
     * @param liste
     */
    public void setAll(EUniListe liste) {
        // anzahlSitze is not taken over here.
        setLetzterSitzGelost(liste.isLetzterSitzGelost());
        setListenArt(liste.getListenArt());
        setName(liste.getName());
        // The vector setters write element by element into the existing vectors and never shrink
        // them. Own [5,6,7] with source [1,2] gives [1,2,7].
        setListenStimmenVector(liste.getListenStimmenVector());
        setListenStimmzettelVector(liste.getListenStimmzettelVector());
        setMindestSitze(liste.getMindestSitze());
        // Match the candidate count to the source: drop the extra tail, or append the missing
        // ones.
        if (kandidaten.size() > liste.kandidaten.size()) {
            kandidaten.subList(liste.kandidaten.size(), kandidaten.size()).clear();
        } else if (kandidaten.size() < liste.kandidaten.size()) {
            for (int i = kandidaten.size(); i < liste.kandidaten.size(); i++) {
                // These are the source's own candidate objects, not copies. addKandidat points
                // them at this list.
                addKandidat(liste.kandidaten.get(i));
            }
        }
        if (!kandidaten.isEmpty()) {
            // After resizing, both lists have the same length, so indices match. Appended
            // candidates end up copying themselves.
            for (int i = 0; i < liste.kandidaten.size(); i++) {
                kandidaten.get(i).setAll(liste.kandidaten.get(i));
            }
        }
    }

    /**
     * Setze den Namen der Liste
     * 
     * @param name
     */
    public void setName(String name) {
        this.name = name;
        attribute.put(ATTRIBUT_NAME, name);
    }

    /**
     * @param sitze Anzahl Sitze
     */
    public void setAnzahlSitze(int sitze) {
        anzahlSitze = sitze;
        attribute.put(ATTRIBUT_ANZAHL_SITZE, sitze);
    }

    /**
     * setze Listenart
     * 
     * @param listenArt als int...
     */
    public void setListenArt(int listenArt) {
        this.listenArt = listenArt;
        attribute.put(ATTRIBUT_LISTENART, listenArt);
    }

    public void setLetzterSitzGelost(boolean bool) {
        letzterSitzGelost = bool;
        attribute.put(ATTRIBUT_SITZ_GELOST, bool);
    }

    public void setMindestSitze(int mindestSitze) {
        this.mindestSitze = mindestSitze;
        attribute.put(ATTRIBUT_MINDEST_SITZE, mindestSitze);
    }

    /**
     * liefert die Anzahl der Stimmen, die diese Liste in diesem Listenverbund bekommen hat.
     * 
     * @return die Anzahl der Stimmen, die diese Liste in diesem Listenverbund bekommen hat.
     */
    public int getListenStimmen() {
        // Sum over all Wahlbezirke. For [3,0,5] this gives 8.
        return getListenStimmenVector().stream().mapToInt(Integer::valueOf).sum();
    }

    /**
     * liefert die Anzahl der Stimmzettel, die diese Liste in diesem Listenverbund bekommen hat, auf denen nur
     * diese Liste angekreuzt war.
     * 
     * @return die Anzahl der Stimmzettel, die diese Liste in diesem Listenverbund bekommen hat.
     */
    public int getListenStimmzettel() {
        return getListenStimmzettelVector().stream().mapToInt(Integer::valueOf).sum();
    }

    /**
     * liefert die Anzahl der Stimmen, die diese Liste in diesem Listenverbund bekommen hat.
     * 
     * @param wahlbezirk Wahlbezirk, für den Stimmen gesucht werden
     * @return die Anzahl der Stimmen, die diese Liste in diesem Listenverbund bekommen hat.
     */
    public int getListenStimmen(int wahlbezirk) {
        List<Integer> v = getListenStimmenVector();
        // A district beyond the stored vector counts as 0 votes. A negative index still throws.
        if (wahlbezirk >= v.size()) {
            return 0;
        }
        return v.get(wahlbezirk);
    }

    /**
     * liefert die Anzahl der Stimmzettel, die diese Liste in diesem Wahlbezirk und Listenverbund bekommen hat
     * (und auf denen nur diese Liste angekreuzt war).
     * 
     * @return die Anzahl der Stimmzettel, die diese Liste in diesem Listenverbund bekommen hat.
     */
    public int getListenStimmzettel(int wahlbezirk) {
        List<Integer> v = getListenStimmzettelVector();
        if (wahlbezirk >= v.size()) {
            return 0;
        }
        return v.get(wahlbezirk);
    }

    /**
     * @return Liefert die Stimmen je Wahlbezirk auf diese Liste.
     */
    public List<Integer> getListenStimmenVector() {
        // Never returns an empty vector: a missing or empty one is replaced by [0] and registered
        // under ATTRIBUT_STIMMEN, so the key exists from then on.
        if (listenStimmenVector == null || listenStimmenVector.isEmpty()) {
            EUniVector<Integer> v = new EUniVector<Integer>();
            v.add(0);
            listenStimmenVector = v;
            attribute.put(ATTRIBUT_STIMMEN, v);
        }
        return listenStimmenVector;
    }

    /**
     * Liefert die Anzahl der Stimmzettel, die nur diese Liste angekreuzt haben, je Wahlbezirk.
     * 
     * @return die Anzahl der Stimmzettel, die nur diese Liste angekreuzt haben, je Wahlbezirk
     */
    public List<Integer> getListenStimmzettelVector() {
        // Same lazy [0] initialisation as the vote vector, registered under ATTRIBUT_STIMMZETTEL.
        if (listenStimmzettelVector == null || listenStimmzettelVector.isEmpty()) {
            EUniVector<Integer> v = new EUniVector<Integer>();
            v.add(0);
            listenStimmzettelVector = v;
            attribute.put(ATTRIBUT_STIMMZETTEL, v);
        }
        return listenStimmzettelVector;
    }

    /**
     * @param stimmbezirk nr des Stimmbezirks
     * @param stimmen Gruppenstimmen, die auf diese Liste entfallen
     */
    public void setListenStimmen(int stimmbezirk, int stimmen) {
        List<Integer> vect = getListenStimmenVector();
        // Pads with zeros up to the district. With [4], setListenStimmen(2, 7) gives [4,0,7].
        while (vect.size() <= stimmbezirk) {
            vect.add(0);
        }
        vect.set(stimmbezirk, stimmen);
    }

    public void setListenStimmenNull() {
        List<Integer> vect = getListenStimmenVector();
        // Zeroes the values but keeps the vector length.
        for (int i = 0; i < vect.size(); ++i) {
            vect.set(i, 0);
        }
    }

    public void incrementListenStimmzettel() {
        // Counts only in district 0.
        setListenStimmzettel(0, getListenStimmzettel(0) + 1);
    }

    public void incrementListenStimmen(int incr) {
        // Adds to district 0 only. incr may be negative.
        setListenStimmen(0, getListenStimmen(0) + incr);
    }

    /**
     * @param stimmbezirk nr des Stimmbezirks
     * @param stimmzettel Anzahl Stimmzettel, auf denen nur diese Liste angekreuzt ist
     */
    public void setListenStimmzettel(int stimmbezirk, int stimmzettel) {
        List<Integer> vect = getListenStimmzettelVector();
        while (vect.size() <= stimmbezirk) {
            vect.add(0);
        }
        vect.set(stimmbezirk, stimmzettel);
    }

    public void setListenStimmzettelNull() {
        List<Integer> vect = getListenStimmzettelVector();
        if (vect == null) {
            return;
        }
        for (int i = 0; i < vect.size(); ++i) {
            vect.set(i, 0);
        }
    }

    /**
     * @param stimmen Vector mit den Stimmen je Wahlbezirk fuer diese Liste
     */
    public void setListenStimmenVector(List<Integer> stimmen) {
        // Copies values into the existing vector instead of adopting the given list. Entries
        // beyond stimmen.size() keep their old values.
        for (int i = 0; i < stimmen.size(); ++i) {
            setListenStimmen(i, stimmen.get(i));
        }
    }

    /**
     * @param stimmzettel Vector mit der Zahl der Stimmzettel, auf denen nur diese Liste angekreuzt war, je
     *        Wahlbezirk.
     */
    public void setListenStimmzettelVector(List<Integer> stimmzettel) {
        for (int i = 0; i < stimmzettel.size(); ++i) {
            setListenStimmzettel(i, stimmzettel.get(i));
        }
    }

    /**
     * @param liste
     */
    public void addVerbundListe(EUniListe liste) {
        verbundListen.add(liste);
    }

    /**
     * neuer Kandidat wird am Ende der Liste hinzugef&uuml;gt.
     * 
     * @see #addKandidat(EUniKandidat, int) position == kandidaten.size()
     * @param kandidat der hinzugefuegt werden soll.
     */
    public void addKandidat(EUniKandidat kandidat) {
        // Appends at the end and sets the candidate's list reference via the two-argument form.
        addKandidat(kandidat, kandidaten.size());
    }

    /**
     * neuer Kandidat wird an der gew&uuml;nschten Stelle in die Kandidatenliste eingef&uuml;gt. Dabei wird die
     * Beziehung des Kandidaten zur aktuellen Liste hergestellt.
     * 
     * @param kandidat neuer Kandidat
     * @param position Stelle in der Liste, an der der neue Kandidat eingefuegt werden soll.
     */
    public void addKandidat(EUniKandidat kandidat, int position) {
        // position must be between 0 and size inclusive, or List.add throws.
        kandidaten.add(position, kandidat);
        // Keeps the back reference in step with membership.
        kandidat.setListe(this);
    }

    /**
     * hinzufuegen einer ganzen Liste von Kandidaten an das Ende der aktuellen Liste.
     * 
     */
    public void addKandidaten(List<EUniKandidat> kandidaten) {
        // Unlike addKandidat, the added candidates' list reference is left as it was.
        this.kandidaten.addAll(kandidaten);
    }

    /**
     * vertauschen zweier Elemente in der vorhandenen Liste.
     * 
     * @param first 0-basierende Position des ersten Wahlvorschlages
     * @param second 0-basierende Position des zweiten Wahlvorschlages
     */
    public void swapElements(int first, int second) {
        // An index out of range on either side makes this a silent no-op.
        if (first >= 0 && first < kandidaten.size() && second >= 0 && second < kandidaten.size()) {
            // set returns the previous element at first, which then goes to second.
            EUniKandidat kandidat = kandidaten.set(first, kandidaten.get(second));
            kandidaten.set(second, kandidat);
        }
    }

    public void setKandidaten(List<EUniKandidat> kandidaten) {
        setKandidaten(kandidaten, true);
    }

    /**
     * Setzt die Kandidatenliste der aktuellen Liste auf die angegebene Liste, und setzt ggf. die Beziehung
     * vom aktuellen Objekt zu den Kandidaten.
     * 
     * @param kandidaten Liste, die als interne Kandidatenliste gesetzt werden soll
     * @param beziehungPermanent - true: Beziehung zw. Liste und Kandidaten wird permanent hergestellt-false:
     *        Nur in dieser Liste, nicht permanent
     */
    public void setKandidaten(List<EUniKandidat> kandidaten, boolean beziehungPermanent) {
        // The given list object itself becomes the internal list and is not copied, so the
        // caller's later changes show up here.
        this.kandidaten = kandidaten;
        if (beziehungPermanent) {
            for (EUniKandidat eUniKandidat : this.kandidaten) {
                eUniKandidat.setListe(this);
            }
        }
    }

    /**
     * liefert den Namen der Liste. Wenn dieser leer ist, dann wird der Standardname mit der Position
     * zur&uuml;ck gegeben, an der diese Liste abgespeichert ist.
     * 
     * @return Name der Liste bei normaler Liste <br>
     *         Standardname bei leerem Namen
     */
    public String getName() {
        String aktName = name;
        // A blank or whitespace-only name falls back to the generated standard name.
        if (aktName.trim().isEmpty()) {
            aktName = getNameStandard();
        }
        return (aktName);
    }

    /**
     * Ermittle den Namen, wie er ohne Benutzereingabe vergeben wuerde
     * 
     * @return Text fuer Liste, gefolgt von der Listennummer
     */
    public String getNameStandard() {
        // Listennr 0 (no group, or not in the group's lists) yields the bare text without a
        // number. The text lookup needs gruppe to be set.
        String listenNr = getListenNr() == 0 ? "" : " " + getListenNr();
        return (CTexteVerwaltung.getInstance()
                .getPreferedTexteByNameAndLocale(gruppe.getTexteName(),
                        CTexteVerwaltung.getInstance().getDefaultLocale()).txtListe() + listenNr);
    }

    public EGalreBex getWahl() {
        // If the group has no Gremium, the election is taken from CKandidatenVerwaltung instead.
        return ((getGruppe().getGremium() != null) ? getGruppe().getGremium().getWahl()
                : CKandidatenVerwaltung.getInstance().getWahl());
    }

    /**
     * ermittelt die Listennummer (Position in der Kandidatenliste) (1..n).
     * 
     * @return die Position der aktuellen Liste in der Kandidatenliste der Gruppe bzw. 0 falls die Liste keiner
     *         Gruppe zugeordnet ist.
     */
    public int getListenNr() {
        // indexOf gives -1 for a list missing from its group, so that case also returns 0.
        return gruppe == null ? 0 : (gruppe.getListen().indexOf(this) + 1);
    }

    /**
     * Ermittle die Anzahl der Gewaehlten dieser Liste
     * 
     * @return Anzahl gewaehlter Kandidaten
     */
    public long getAnzahlGewaehlten() {
        return kandidaten.stream().filter(EUniKandidat::isGewaehlt).count();
    }

    /**
     * @param index Position innerhalb der Liste der Verbundlisten
     * @return Verbundliste an beliebiger Stelle innerhalb der anderen Verbundlisten
     */
    public EUniListe getVerbundListe(int index) {
        return verbundListen.get(index);
    }

    /**
     * @return Anzahl der Verbundlisten
     */
    public int getAnzahlVerbundListen() {
        return verbundListen.size();
    }

    /**
     * liefert den Kandidaten an der Position <code>index</code> in der aktuellen Liste.
     * 
     * @param index Position des gesuchten Kandidaten
     * @return Kandidatenobjekt an der gesuchten Position (0-basierend)
     */
    public EUniKandidat getKandidat(int index) {
        return kandidaten.get(index);
    }

    /**
     * @return Gibt die Listengröße/Anzahl der Kandidaten zurück
     */
    public int getAnzahlKandidaten() {
        return (kandidaten.size());
    }

    /**
     * liefert die Listenart dieser Liste.
     * 
     * @return Listenart fuer diese Liste, oder Standard = 2 (BLOCKWAHL), wenn keine Listenart gesetzt ist
     */
    public int getListenArt() {
        // A stored 0, for example from setValue with null, is read as 2 (BLOCKWAHL).
        return listenArt == 0 ? 2 : listenArt;
    }

    /**
     * Gibt einen f&uuml;r die Liste g&uuml;ltigen Boolschen Wert zur&uuml;ck.
     * 
     * @return <b>true</b>, wenn auf diesen Listen eine Liste (Block) ankreuzbar ist; <b>false</b> sonst.
     */
    public boolean istListeAnkreuzbar() {
        // True for arts 2, 3 and 4. Arts 1 and 5 do not allow marking the whole list.
        return (getListenArt() == 2
                || getListenArt() == 3
                || getListenArt() == 4);
    }

    /**
     * Ob Kandidaten auf den Listen angekreuzt werden koennen. Ergibt sich aus den Listenarten.
     * 
     * @return <b>true</b>, wenn jeder Kandidat ankreuzbar ist; <b>false</b> sonst.
     */
    public boolean istJederKandidatAnkreuzbar() {
        // True for arts 1, 3 and 4. Arts 2 and 5 do not allow marking single candidates.
        return (getListenArt() == 1
                || getListenArt() == 3
                || getListenArt() == 4);
    }

    /**
     * liefert alle Kandidaten dieser Liste
     * 
     * @return nicht veraenderbare Sicht auf alle Kandidaten
     */
    public List<EUniKandidat> getKandidaten() {
        // A read-only view: changes to the list are visible through it, but callers cannot modify
        // it.
        return (Collections.unmodifiableList(kandidaten));
    }

    /**
     * liefert den Kandidaten, der auf den eingegebenen Rang der Liste nach Auszählung steht oder null.
     * 
     * @return Kandidat, NULL
     * @param rangNr Platz der Liste nach Auszählung
     */
    public EUniKandidat getKandidatMitRangNr(int rangNr) {
        // If several candidates share the rank, the first in list order is returned.
        return kandidaten.stream().filter(k -> k.getPlatzNachAuszaehlung() == rangNr).findFirst().orElse(null);
    }

    public int[] getStimmenZahlen() {
        return kandidaten.stream().mapToInt(EUniKandidat::getStimmenZahl).toArray();
    }

    /**
     * liefert die Anzahl der Stimmen, die auf diese Liste (bzw. deren Kandidaten) entfallen.
     * 
     * @see #getGesamtStimmenListe(int)
     * @return Summe aller Stimmen der Kandidaten und bei nicht-panaschierten Listenwahlen auch die
     *         Listenstimmen.
     */
    public int getGesamtStimmenListe() {
        int stimmen = kandidaten.stream().mapToInt(EUniKandidat::getStimmenZahl).sum();
        // Under bayrisch panaschiert rules only candidate votes count. Otherwise the list votes
        // are added, so 10 candidate votes plus 4 list votes give 14.
        if (! getWahl().getWahlordnungVerzeichnis().istListenArtBayrischPanaschiert()) {
            stimmen += getListenStimmen();
        }
        return stimmen;
    }

    /**
     * liefert die Anzahl der Stimmen, die auf diese Liste (bzw. deren Kandidaten) entfallen.
     * 
     * @param bezirk Anzahl Stimmen auf diese Liste fuer diesen Stimmbezirk
     * @return an diesem Stimmbezirk (Eingabewahl). Summe aller Stimmen der Kandidaten und bei
     *         nicht-panaschierten Listenwahlen auch die Listenstimmen.
     */
    public int getGesamtStimmenListe(int bezirk) {
        int stimmen = kandidaten.stream().mapToInt(k -> k.getStimmenZahl(bezirk)).sum();
        // Same rule per district. A district beyond the list-vote vector adds 0.
        if (! getWahl().getWahlordnungVerzeichnis().istListenArtBayrischPanaschiert()) {
            stimmen += getListenStimmen(bezirk);
        }
        return stimmen;
    }

    /**
     * liefert die ID der Liste.
     * 
     * @return die ID zum Export.
     */
    public int getListenID() {
        // Wenn die Liste noch keiner Gruppe zugeordnet ist, gibt es keine Listennr, also 0.
        return getListenNr() * 1000;
    }

    /**
     * Lösche eine Verbundliste
     * 
     * @param liste Verbundliste
     * @return gelöscht
     */
    public boolean remVerbundListe(EUniListe liste) {
        return verbundListen.remove(liste);
    }

    public void remVerbundListe(int index) {
        verbundListen.remove(index);
    }

    /**
     * loescht einen Kandidaten aus der Liste
     * 
     * @param kandidat
     */
    public void remKandidat(EUniKandidat kandidat) {
        // A candidate not in the list is ignored. Removal does not reset the candidate's list
        // reference.
        int index = kandidaten.indexOf(kandidat);
        if (index >= 0) {
            remKandidat(index);
        }
    }

    /**
     * loescht den Kandidaten an der gegebenen Position aus der Liste
     * 
     * @param index
     */
    public void remKandidat(int index) {
        kandidaten.remove(index);
    }

    /**
     * loescht alle Kandidaten Verbindungen
     */
    public void remKandidaten() {
        int sz = kandidaten.size();
        if (sz > 0) {
            kandidaten.clear();
        }
    }

    // Persistent

    @Override
    public Set<String> getKeys() {
        return attribute.keySet();
    }

    @Override
    public Object getValue(String key) {
        return attribute.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        // The raw value is always stored in the map, including for keys the switch does not
        // handle.
        attribute.put(key, value);
        switch (key) {
        case ATTRIBUT_NAME:
            // Value types must match the field, or the casts throw ClassCastException. null gives
            // 0 or false for the primitive fields.
            name = (String)value;
            break;
        case ATTRIBUT_ANZAHL_SITZE:
            anzahlSitze = value == null ? 0 : (int)value;
            break;
        case ATTRIBUT_LISTENART:
            listenArt = value == null ? 0 : (int)value;
            break;
        case ATTRIBUT_SITZ_GELOST:
            letzterSitzGelost = value == null ? false : (boolean)value;
            break;
        case ATTRIBUT_STIMMEN:
            // Unchecked cast: whatever object is stored becomes the vote vector without checking
            // its element type.
            listenStimmenVector = (EUniVector<Integer>)value;
            break;
        case ATTRIBUT_STIMMZETTEL:
            listenStimmzettelVector = (EUniVector<Integer>)value;
            break;
        case ATTRIBUT_MINDEST_SITZE:
            mindestSitze = value == null ? 0 : (int)value;
            break;
        default:
            break;
        }
    }

    @Override
    public void setOID(String oid) {
        this.oid = oid;
    }

    @Override
    public String getOID() {
        // The OID is generated lazily on first request and stays fixed afterwards.
        if (oid == null) {
            oid = OIDGenerator.getOID();
        }
        return oid;
    }

    /**
     * @return ob bereits eine OID vergeben ist
     */
    public boolean isOID() {
        // Reports whether an OID exists without generating one.
        return (oid != null);
    }

    // Ab hier interessant fuer die Darstellung
    /**
     * Erfragt den Vaterknoten des aktuellen Elementes.
     * 
     * @return Gruppe dieser Liste, oder <b>null</b>
     */
    @Override
    public EHierarchyInterface getParent() {
        return gruppe;
    }

    /**
     * Erfragt die Anzahl der Teilelemente/Kinder.
     * 
     * @return Anzahl Kindelemente
     */
    @Override
    public int getChildCount() {
        return kandidaten.size();
    }

    /**
     * Erfragt das i-te Teilelement.
     * 
     * @param i Index des Kandidaten
     * @return Kandidat an der Position i
     */
    @Override
    public Object getChild(int i) {
        return kandidaten.get(i);
    }

    /**
     * Erfragt das Icon, das fuer das aktuelle Knotenelement verwendet werden soll.
     * 
     * @param iconWidth Wunschbreite
     * @param iconHeight Wunschhoehe
     * @return gewuenschtes Knotenikon
     */
    @Override
    public Icon getIcon(int iconWidth, int iconHeight) {
        return GCIconFactory.getInstance().getIcon("Icon_Listenwahlvorschlag.png", iconWidth, iconHeight);
    }

    /**
     * Hier wird der Text formuliert, der in einem Baum angezeigt werden soll.
     */
    @Override
    public String toString() {
        return getName();
    }

}
