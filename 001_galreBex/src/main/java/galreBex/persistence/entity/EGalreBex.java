package galreBex.persistence.entity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.Icon;

import lombok.Getter;
import lombok.Setter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCIconFactory;
import galreBex.persistence.controller.CLayoutVerwaltung;
import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.properties.OWSVerzeichnis;
import galreBex.persistence.xml.OIDGenerator;

/**
 * Daten-Element (entity). Es enthält die relevanten Daten einer
 * hochschulpolitischen Wahl.
 */
public class EGalreBex extends EUniElement {
    private final static Logger logger = LoggerFactory.getLogger(EGalreBex.class.getName());

    /**
     * Der Name fuer das Attribut einer XML_Datei für den Namen der Hochschule.
     */
    public final static String ATTRIBUT_NAME_HOCHSCHULE = "NamederUni";
    /**
     * Der Name fuer das Attribut einer XML Datei für "Kuerzel" der Wahl.
     */
    public final static String ATTRIBUT_KUERZEL = "Kuerzel";
    /**
     * Der Name fuer das Attribut einer XML_Datei für den "Wahlnamen".
     */
    public final static String ATTRIBUT_NAME_WAHL = "Wahlbezeichnung";
    /**
     * Der Name fuer das Attribut einer XML_Datei für "Anzahl der Std Gr".
     */
    public final static String ATTRIBUT_ANZAHL_STD_GRUPPEN = "AnzahlStdGruppen";
    /**
     * Der Name fuer das Attribut einer XML_Datei für "Wahltag".
     */
    public final static String ATTRIBUT_WAHLTAG = "WahlTag";
    /**
     * Der Name fuer das Attribut einer XML_Datei für "Wahlmonat".
     */
    public final static String ATTRIBUT_WAHLMONAT = "WahlMonat";
    /**
     * Der Name fuer das Attribut einer XML_Datei für "Wahljahr".
     */
    public final static String ATTRIBUT_WAHLJAHR = "WahlJahr";
    /**
     * Der Name fuer das Attribut einer XML_Datei für "Wahlkennung".
     */
    public final static String ATTRIBUT_WAHLKENNUNG = "WahlKennung";
    /**
     * Der Name fuer das Attribut einer XML_Datei für "Id ist fix".
     */
    public final static String ATTRIBUT_WAHL_ID_FIX = "WahlIDFix";
    /**
     * Der Name fuer das Attribut einer XML_Datei fuer die XML-Version
     */
    public final static String ATTRIBUT_VERSION = "version";
    private final static String ATTRIBUTE_LAST_USED_VERSION = "lastUsedVersion";
    /**
     * Konstante für die Art des Textes für die Bezeichnung der Wahl.
     */
    public final static int WAHL_BEZEICHNER = 0;
    // Attribute:
    private final Map<String, Object> attribute = new HashMap<>();
    @Getter
    private int anzahlStdGruppen;
    @Getter
    private int wahlTag;
    @Getter
    private int wahlMonat;
    @Getter
    private int wahlJahr;
    @Getter
    private String kuerzel;
    private String wahlKennung;
    @Getter
    private boolean wahlIdFix;
    private String xmlVersion;
    private String lastUsedVersion;
    private final Map<String, String> nameInstitutionMap = new HashMap<>();
    private final Map<String, String> nameWahlMap = new HashMap<>();
    private List<EUniGremium> gremien = new ArrayList<>();
    // Verzeichnisse:
    private List<TexteVerzeichnis> textVerzeichnise = new ArrayList<>();
    @Getter
    @Setter
    private List<LayoutVerzeichnis> layoutVerzeichnisse = new ArrayList<>();
    @Getter
    @Setter
    private List<PrintVerzeichnis> printVerzeichnisse = new ArrayList<>();
    @Getter
    @Setter
    private List<OWSVerzeichnis> owsVerzeichnisse = new ArrayList<>();
    private WahlordnungVerzeichnis wahlOrdnungVerzeichnis = new WahlordnungVerzeichnis();
    // Identifizierung
    private String oid = null;
    /*
    fak und fakquadrat symbolisieren die Koordinaten (gremienNr, gruppenNr, kandiID) zu
    einer eindeutigen KandiID.
     */
    int fak = 1000;
    int fakquadrat = fak * fak;
    int stimmBezirkNr = 0;

    /**
     * Der Konstruktor. Er erzeugt eine neue Wahl mit Standardwerten und dem heutigen Datum.
     */
    public EGalreBex() {
        // The setters are used rather than plain fields so that the attribute map is filled as
        // well.
        setNameWahl("Neue Wahl");
        setNameInstitution("");
        setKuerzel("");
        setAnzahlStdGruppen(4);
        GregorianCalendar gc = new GregorianCalendar();
        setWahlTag(gc.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH is 0-based, and the stored month is 1..12.
        setWahlMonat(gc.get(Calendar.MONTH) + 1);
        setWahlJahr(gc.get(Calendar.YEAR));
        setWahlKennung("");
        setWahlIdFix(false);
    }

    /**
     * Möglichkeit einer Erzeugung einer Kopie.
     *
     * @param dieWahl die Wahl, von der eine Kopie erzeugt werden soll.
     */
    public EGalreBex(final EGalreBex dieWahl) {
        CTexteVerwaltung.getInstance().getPreferedLocales().forEach(l -> {
            if (dieWahl.getNameInstitution(l) != null) {
                setNameInstitution(l, dieWahl.getNameInstitution(l));
            }
        });
        setKuerzel(dieWahl.getKuerzel());
        CTexteVerwaltung.getInstance().getPreferedLocales().forEach(l -> {
            if (dieWahl.getNameWahl(l) != null) {
                setNameWahl(l, dieWahl.getNameWahl(l));
            }
        });
        setAnzahlStdGruppen(dieWahl.getAnzahlStdGruppen());
        setWahlTag(dieWahl.getWahlTag());
        setWahlMonat(dieWahl.getWahlMonat());
        setWahlJahr(dieWahl.getWahlJahr());
        setWahlKennung(dieWahl.getWahlKennung());
        setWahlIdFix(dieWahl.isWahlIdFix());
        // Gremien
        if (dieWahl.getGremien() != null) {
            // Gremien are copied and pointed at this Wahl. The OID is not copied, so getOID
            // generates a new one for the copy.
            for (final EUniGremium dasGremium : dieWahl.getGremien()) {
                EUniGremium gremiumKopie = new EUniGremium(dasGremium);
                gremiumKopie.setWahl(this);
                gremien.add(gremiumKopie);
            }
        }
        // Verzeichnisse:
        LayoutVerzeichnis lv = dieWahl.getLayoutVerzeichnis() == null ? null : new LayoutVerzeichnis(dieWahl.getLayoutVerzeichnis());
        addLayoutVerzeichnis(lv);
        PrintVerzeichnis pv = dieWahl.getPrintVerzeichnis() == null ? null : new PrintVerzeichnis(dieWahl.getPrintVerzeichnis());
        addPrintVerzeichnis(pv);
        OWSVerzeichnis ov = dieWahl.getOwsVerzeichnis() == null ? null : new OWSVerzeichnis(dieWahl.getOwsVerzeichnis());
        addOwsVerzeichnis(ov);
        // This replaces the text list with copies of the template's own texts.
        setTexteVerzeichnise(dieWahl.getTextVerzeichnise().stream().map(TexteVerzeichnis::new).collect(Collectors
                .toList()));
        // This replaces the whole layout list, so the default-layout copy added a few lines above
        // is dropped. Print and OWS lists keep only the copy of the global default and do not take
        // the template's own lists.
        setLayoutVerzeichnisse(dieWahl.layoutVerzeichnisse.stream().map(LayoutVerzeichnis::new).collect(Collectors
                .toList()));
    }

    /**
     * Diese Prozedur ändert ihr Objekt so, das dieses der Wahl entspricht (ohne Verzeichnisse)
     *
     * @param dieWahl die Vorlage
     */
    public void setAll(final EGalreBex dieWahl) {
        CTexteVerwaltung.getInstance().getPreferedLocales().forEach(l -> {
            if (dieWahl.getNameInstitution(l) != null) {
                setNameInstitution(l, dieWahl.getNameInstitution(l));
            }
        });
        setKuerzel(dieWahl.getKuerzel());
        CTexteVerwaltung.getInstance().getPreferedLocales().forEach(l -> {
            if (dieWahl.getNameWahl(l) != null) {
                setNameWahl(l, dieWahl.getNameWahl(l));
            }
        });
        setAnzahlStdGruppen(dieWahl.getAnzahlStdGruppen());
        setWahlTag(dieWahl.getWahlTag());
        setWahlMonat(dieWahl.getWahlMonat());
        setWahlJahr(dieWahl.getWahlJahr());
        setWahlKennung(dieWahl.getWahlKennung());
        setWahlIdFix(dieWahl.isWahlIdFix());
        // Gremien Hinzufügen, Löschen:
        if (gremien.size() > dieWahl.gremien.size()) {
            gremien.subList(dieWahl.gremien.size(), gremien.size()).clear();
        } else if (gremien.size() < dieWahl.gremien.size()) {
            for (int i = gremien.size(); i < dieWahl.gremien.size(); i++) {
                // These are the template's own objects, not copies. addGremium points their Wahl
                // at this instance, and the loop below then calls setAll on them with themselves.
                addGremium(dieWahl.gremien.get(i));
            }
        }
        // Gremien angleichen:
        for (int i = 0; i < gremien.size(); i++) {
            gremien.get(i).setAll(dieWahl.gremien.get(i));
        }
    }

    /**
     * fuegt ein TexteVerzeichnis ans Ende der TextVerzeichnis-Liste an.
     *
     * @param  tv TexteVerzeichnis
     */
    public void addTexteVerzeichnis(final TexteVerzeichnis tv) {
        if (tv != null) {
            this.textVerzeichnise.add(tv);
        }
    }

    /**
     * Fügt das Zerlegungs-Objekt, das Hochschulgremium, der hochschulpolitischen Wahl hinzu.
     *
     * @param gremium Gremium
     */
    public void addGremium(final EUniGremium gremium) {
        if (gremium != null) {
            this.gremien.add(gremium);
            gremium.setWahl(this);
        }
    }

    /**
     * Fügt das Zerlegungs-Objekt, das Hochschulgremium, der hochschulpolitischen Wahl an der Position hinzu.
     *
     * @param gremium Gremium
     * @param pos position
     */
    public void addGremium(final EUniGremium gremium, int pos) {
        if (gremium != null) {
            this.gremien.add(pos, gremium);
            gremium.setWahl(this);
        }
    }

    public void swapElements(int first, int second) {
        if (first < 0 || first >= gremien.size() || second < 0 || second >= gremien.size()) {
            return;
        }
        // set returns the element it replaced, which saves a temporary before the second write.
        // Out-of-range indexes are ignored silently.
        final EUniGremium gr = gremien.set(first, gremien.get(second));
        gremien.set(second, gr);
    }

    /**
     * @param gremien List<EUniGremium> gibt die Gremien der Wahl in der übergebenen Reihenfolge
     */
    public void setGremien(List<EUniGremium> gremien) {
        if (gremien == null) {
            return;
        }
        // Clearing the old list empties any view obtained earlier from getGremien, because that
        // view wraps this same list.
        int sz = this.gremien.size();
        if (sz > 0) {
            this.gremien.clear();
        }
        // The caller's list is taken over without copying, so it must stay mutable for addGremium
        // and remGremium.
        this.gremien = gremien;
        gremien.forEach(g -> g.setWahl(this));

    }

    /**
     * Setzt den Namen der Hochschule
     *
     * @param name Name bzw. Kuerzel
     */
    public void setNameInstitution(final String name) {
        setNameInstitution(CTexteVerwaltung.getInstance().getDefaultLocale(), name);
    }

    public void setNameInstitution(final Locale loc, final String name) {
        if (name != null && loc != null) {
            // Names are keyed by language alone, so de_DE and de_AT share one entry. The attribute
            // key uses the same suffix so that setValue can reverse it.
            nameInstitutionMap.put(loc.getLanguage(), name);
            attribute.put(ATTRIBUT_NAME_HOCHSCHULE + loc.getLanguage(), name);
        }
    }

    /**
     * Setzt den Namen der hochschulpolitischen Wahl.
     *
     * @param name Name
     */
    public void setNameWahl(final String name) {
        setNameWahl(CTexteVerwaltung.getInstance().getDefaultLocale(), name);
    }

    public void setNameWahl(final Locale loc, final String name) {
        if (name != null && loc != null) {
            nameWahlMap.put(loc.getLanguage(), name);
            attribute.put(ATTRIBUT_NAME_WAHL + loc.getLanguage(), name);
        }
    }

    /**
     * Setzt das Kürzel der Hochschule.
     *
     * @param kuerzel das Kürzel
     */
    public void setKuerzel(final String kuerzel) {
        if (kuerzel != null) {
            this.kuerzel = kuerzel;
            attribute.put(ATTRIBUT_KUERZEL, kuerzel);
        }
    }

    /**
     * Setzt das Verzeichniss der Wahlordnungstexte.
     *
     * @param wahlOrdnungVerzeichnis Verzeichniss
     */
    public void setWahlOrdnungVerzeichnis(
            final WahlordnungVerzeichnis wahlOrdnungVerzeichnis) {
        // A null argument keeps the current directory, so this field never becomes null through
        // this setter.
        if (wahlOrdnungVerzeichnis != null) {
            this.wahlOrdnungVerzeichnis = wahlOrdnungVerzeichnis;
        }
    }

    /**
     * Setzt die Verzeichnisse mit den Texten (tags und deren Texte) der Textbereiche der Wahl.
     *
     * @param textVerzeichnise Verzeichnisse
     */
    public void setTexteVerzeichnise(final List<TexteVerzeichnis> textVerzeichnise) {
        this.textVerzeichnise = textVerzeichnise;
    }

    /**
     * fügt das Verzeichniss der Layoutfestlegungen der Wahl hinzu.
     *
     * @param  layoutVerzeichnis Verzeichniss
     */
    public void addLayoutVerzeichnis(final LayoutVerzeichnis layoutVerzeichnis) {
        if (layoutVerzeichnis != null) {
            layoutVerzeichnisse.add(layoutVerzeichnis);
        }
    }

    /**
     * fügt das Verzeichniss der Wahldruckfestlegungen der Wahl hinzu.
     *
     * @param  printVerzeichnis Verzeichniss
     */
    public void addPrintVerzeichnis(final PrintVerzeichnis printVerzeichnis) {
        if (printVerzeichnis != null) {
            printVerzeichnisse.add(printVerzeichnis);
        }
    }

    /**
     * fügt das Verzeichniss der Wahlexportfestlegungen der Wahl hinzu.
     *
     * @param  owsVerzeichnis Verzeichniss
     */
    public void addOwsVerzeichnis(final OWSVerzeichnis owsVerzeichnis) {
        if (owsVerzeichnis != null) {
            this.owsVerzeichnisse.add(owsVerzeichnis);
        }
    }

    /**
     * Setzt die Anzahl der Gruppen der Standardzerlegungsgremium.
     *
     * @param gruppen die Anzahl
     */
    public void setAnzahlStdGruppen(final int gruppen) {
        anzahlStdGruppen = gruppen;
        attribute.put(ATTRIBUT_ANZAHL_STD_GRUPPEN, gruppen);
    }

    /**
     * Setzt den Tag in dem die hochschulpolitischen Wahl stattfindet/stattfand.
     *
     * @param tag der Tag (1..31)
     */
    public void setWahlTag(final int tag) {
        wahlTag = tag;
        attribute.put(ATTRIBUT_WAHLTAG, tag);
    }

    /**
     * Setzt den Monat in dem die hochschulpolitischen Wahl stattfindet/stattfand.
     *
     * @param monat der Monat (1..12)
     */
    public void setWahlMonat(final int monat) {
        wahlMonat = monat;
        attribute.put(ATTRIBUT_WAHLMONAT, monat);
    }

    /**
     * Setzt das Jahr in dem die hochschulpolitischen Wahl stattfindet/stattfand.
     *
     * @param jahr das Jahr
     */
    public void setWahlJahr(final int jahr) {
        wahlJahr = jahr;
        attribute.put(ATTRIBUT_WAHLJAHR, jahr);
    }

    /**
     * weist der hochschulpolitischen Wahl eine Wahl-Kennung zu.
     *
     * @param idStr die Kennung der Wahl, Z.B. 12
     */
    public void setWahlKennung(final String idStr) {
        // Unlike setValue, this accepts null. getWahlKennung turns a stored null into "".
        wahlKennung = idStr;
        attribute.put(ATTRIBUT_WAHLKENNUNG, idStr);
    }

    /**
     * Erzeugt eine Kennung für die Wahl anhand der aktuellen Uhrzeit.
     */
    public void makeWahlKennung() {
        Calendar cal = new GregorianCalendar();
        // The parts are not zero-padded. For example, 9:05:07 yields "9"+"5"+"7" = "957". Parsing
        // the text and printing it again drops a leading zero, so 0:12:34 yields "1234".
        String kennung = Integer.toString(cal.get(Calendar.HOUR_OF_DAY)) +
                Integer.toString(cal.get(Calendar.MINUTE)) +
                Integer.toString(cal.get(Calendar.SECOND));
        kennung = Integer.valueOf(kennung).toString();
        setWahlKennung(kennung);
        logger.debug("WahlKennung: {}", kennung);
    }

    /**
     * Definiert/Markiert eine Wahl, deren Idenifikations-Kennung sich in keinem
     * Fall mehr ändern soll.
     *
     * @param bool true, wenn die Kennung fest sein soll
     */
    public void setWahlIdFix(final boolean bool) {
        wahlIdFix = bool;
        attribute.put(ATTRIBUT_WAHL_ID_FIX, bool);
    }

    /**
     * Aktualisiere das betroffene Element.
     *
     * @return true, wenn sich das Element verändert hat
     */
    public boolean aktualisieren() {
        // Every Gremium is updated even after a change has already been found. Stopping at the
        // first true would skip the rest.
        boolean geaendert = false;
        if (aktualisiereAttribute()) {
            geaendert = true;
        }
        if (gremien == null) {
            return geaendert;
        }
        for (int i = 0; i < gremien.size(); i++) {
            final EUniGremium gremium = gremien.get(i);
            if (gremium.aktualisieren()) {
                geaendert = true;
            }
        }
        return geaendert;
    }

    /**
     * Aktualisiere die Attribute des betroffenen Elementes.
     *
     * @return true, wenn sich die Attribute verändert haben
     */
    public boolean aktualisiereAttribute() {
        // In this class this always reports no change.
        return false;
    }

    /**
     * Liefert alle Gruppen der Wahl.
     *
     * @return alle Gruppen der Wahl
     */
    public List<EUniGruppe> getAlleGruppen() {
        // The order follows the Gremien and then the Gruppen within each Gremium.
        return gremien.stream().map(EUniGremium::getGruppen)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    /**
     * Liefert alle Kandidaten der Wahl.
     *
     * @return alle Kandidaten der Wahl
     */
    public List<EUniKandidat> getAlleKandidaten() {
        // The order follows Gremium, then Gruppe, then Kandidat.
        return gremien.stream().map(EUniGremium::getGruppen)
                .flatMap(Collection::stream)
                .map(EUniGruppe::getAlleKandidaten)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    /**
     * Liefert eine Liste mit allen Listen der Wahl.
     *
     * @return alle Listen der Wahl
     */
    public List<EUniListe> getAlleListen() {
        return gremien.stream().map(EUniGremium::getGruppen)
                .flatMap(Collection::stream)
                .map(EUniGruppe::getListen)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    // ----------------------------- Auffinden von Objekten --------------------------

    /**
     * Sucht eine oder mehrere Personen die mit ihrem Namen mit dem übergebenen
     * Nachnamen beginnen.
     *
     * @param name der Name der Person
     */
    public void suchePerson(String name) {
        name.replaceAll(" ", "").trim();
        // Names shorter than two characters only trigger a warning dialog.
        if (name.length() < 2) {
            GCDialogController.showWarningMessage("Mindestens 2 Buchstaben !");
            return;
        }
        String antwort = "";
        // Über alle Kandidaten:
        for (final EUniKandidat kandidat : getAlleKandidaten()) {
            String kandiName = kandidat.getPersonenDaten().getNameVorname();
            // This is a case-sensitive prefix match on the combined name text. The result is shown
            // in a dialog rather than returned.
            if (kandiName.startsWith(name)) {
                antwort += "\n" + kandidat.getGruppe().getNameLang() + ": " + kandiName;
            }
        }
        if (antwort.length() == 0) {
            GCDialogController.showMessage("Die angegebene Person wurde nicht gefunden!");
        } else {
            GCDialogController.showMessage(name + "\n    kandidiert in:" + antwort + ".");
        }
    }

    /**
     * Liefert das Wahlordnungsverzeichniss der Wahl.
     *
     * @return das Verzeichniss
     */
    public WahlordnungVerzeichnis getWahlordnungVerzeichnis() {
        return wahlOrdnungVerzeichnis;
    }

    /**
     * Liefert das Verzeichniss der Textbereiche tagtext Zuordnungen der Wahl
     * für die Standard-Sprache.
     *
     * @return das Textverzeichniss
     */
    public TexteVerzeichnis getTexteVerzeichnis() {
        return getTexteVerzeichnis(CTexteVerwaltung.getInstance().getDefaultLocale());
    }

    /**
     * Liefert die Verzeichnisse der Textbereiche tagtext Zuordnungen der Wahl.
     *
     * @return alle Textverzeichnisse
     */
    public List<TexteVerzeichnis> getTextVerzeichnise() {
        return textVerzeichnise;
    }

    /**
     * Liefert das Verzeichniss der Textbereiche tagtext Zuordnungen der Wahl für die Sprache.
     * Falls es nicht existiert, wird ein neues erzeugt.
     *
     * @param l die Sprache
     * @return das Textverzeichniss
     */
    public TexteVerzeichnis getTexteVerzeichnis(final Locale l) {
        // The stored locale string is compared with the language code. When no match exists, a new
        // text directory is created and appended, so this getter changes the list.
        return textVerzeichnise.stream().filter(v -> v.getLocale().equals(l.getLanguage())).findFirst().orElseGet(() -> {
            final TexteVerzeichnis tv = new TexteVerzeichnis(l);
            textVerzeichnise.add(tv);
            return tv;
        });
    }

    /**
     * Liefert das gewählte Verzeichniss der Layoutlegungen der Wahl.
     *
     * @return das Verzeichniss
     */
    public LayoutVerzeichnis getLayoutVerzeichnis() {
        // This returns the global default from CLayoutVerwaltung, not an entry of
        // layoutVerzeichnisse.
        return CLayoutVerwaltung.getInstance().getDefaultLayout();
    }

    /**
     * Liefert das gewählte Verzeichniss der Wahldruckfestlegungen der Wahl.
     *
     * @return das Verzeichniss
     */
    public PrintVerzeichnis getPrintVerzeichnis() {
        // This also returns the global default, not an entry of printVerzeichnisse.
        return CLayoutVerwaltung.getInstance().getDefaultPrint();
    }

    /**
     * Liefert das gewählte Verzeichniss der Wahlexportanforderungen der Wahl.
     *
     * @return das Verzeichniss
     */
    public OWSVerzeichnis getOwsVerzeichnis() {
        // This also returns the global default, not an entry of owsVerzeichnisse.
        return CLayoutVerwaltung.getInstance().getDefaultOws();
    }

    /**
     * Liefert das übergebene Zerlegungs-Objekt der hochschulpolitischen Wahl.
     *
     * @param  index seine Nummer (0 für das erste...)
     * @return das angeforderte Gremiumsobjekt
     */
    public EUniGremium getGremium(final int index) {
        // The result is null only when there are no Gremien at all. Any other out-of-range index
        // throws. The chained coordinate lookups therefore fail with a NullPointerException on a
        // Wahl without Gremien.
        return gremien.size() == 0 ? null : gremien.get(index);
    }

    /**
     * Liefer die Anzahl der Zerlegungen.
     *
     * @return die Anzahl der Zerlegungen
     */
    public int getAnzahlGremien() {
        return gremien.size();
    }

    /**
     * liefert den Namen der Hochschule, an der die hochschulpolitische Wahl stattfindet/stattfand.
     *
     * @return Name
     */
    public String getNameInstitution() {
        return getNameInstitution(CTexteVerwaltung.getInstance().getDefaultLocale());
    }

    public String getNameInstitution(final Locale loc) {
        // A missing language gives "" rather than null. A null locale throws.
        final String name = nameInstitutionMap.get(loc.getLanguage());
        return name != null? name:"";
    }

    /**
     * liefert den Namen, der hochschulpolitischen Wahl.
     *
     * @return Name
     */
    public String getNameWahl() {
        return getNameWahl(CTexteVerwaltung.getInstance().getDefaultLocale());
    }

    public String getNameWahl(final Locale loc) {
        final String name = nameWahlMap.get(loc.getLanguage());
        return name != null? name:"";
    }

    /**
     * Liefert eine nicht veränderbare Sicht auf die Liste der Zerlegungsobjekte.
     *
     * @return die nicht veränderbare Liste
     */
    public List<EUniGremium> getGremien() {
        // This is a live read-only view. It reflects later adds and removes, but not a list
        // swapped in by setGremien.
        return Collections.unmodifiableList(gremien);
    }

    /**
     * Liefert ein Feld mit den Namen der Zerlegungsobjekte der hochschulpolitischen Wahl.
     *
     * @return das Feld mit den Namen
     */
    public String[] getGremienNamen() {
        // The names come back in the same order as the Gremien list.
        return gremien.stream().map(EUniGremium::getName).collect(Collectors.toList()).toArray(new
                String[gremien.size()]);
    }

    /**
     * Überprüft ob der übergebene Name in der Liste der Zerlegungsobjekte vorhanden ist.
     *
     * @param name welchen Namens
     * @return -1, wenn es nicht vorhanden ist, ansonsten der Index
     */
    public int istGremienNameVorhanden(final String name) {
        String[] strings = getGremienNamen();
        for (int i = 0; i < strings.length; i++) {
            // The first matching index is returned when names repeat. A null name never matches.
            if (strings[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sucht den Kandidaten/das Kandidatenobjekt anhand der Koordinaten der Wahl.
     * Nummern beginnen mit 1.
     *
     * @param gruppeID die ID der Gruppe
     * @param kandiID  die ID des Kandidaten
     * @return das Kandidatenobjekt
     */
    public EUniKandidat getKandidat(final int gruppeID, final int kandiID) {
        // gruppeID packs Gremium*1000 + Gruppe, and kandiID packs Liste*1000 + Kandidat. For
        // example, (2003, 4005) means Gremium 2, Gruppe 3, Liste 4, Kandidat 5. All numbers are
        // 1-based and are shifted to 0-based indexes below.
        final int gremienNr = gruppeID / 1000;
        final int gruppenNr = gruppeID - gremienNr * 1000;
        final int listenNr = kandiID / 1000;
        final int kandiNr = kandiID - listenNr * 1000;
        return getGremium(gremienNr - 1).getGruppe(gruppenNr - 1).getListeMitEinzel(listenNr - 1).getKandidat(
                kandiNr - 1);
    }

    /**
     * Sucht den Kandidaten/das Kandidatenobjekt anhand des KandiKeys.
     * Nummern beginnen mit 1.
     *
     * @param gruppeKandiID die ID der Gruppe
     * @return das Kandidatenobjekt
     */
    public EUniKandidat getKandidat(final long gruppeKandiID) {
        // The long key uses the same layout as getGremiumNr and the related methods, but splits it
        // arithmetically. fak3 is 1000*1000*1000, computed in int (it still fits) and then
        // widened. For example, 2003004005 gives Gremium 2, then remainder 3004005, giving Gruppe
        // 3, then remainder 4005, giving Liste 4 and Kandidat 5.
        int fak = 1000;
        int fak2 = fak * fak;
        long fak3 = fak2 * fak;
        long gremienNr = gruppeKandiID / fak3;
        long hilf = gruppeKandiID - gremienNr * fak3;
        int gruppenNr = (int) hilf / (fak2);
        int listenNr;
        hilf -= (long) (gruppenNr * fak2);
        listenNr = (int) hilf / fak;
        int kandiNr = (int) hilf - listenNr * fak;
        return getGremium((int) gremienNr - 1).getGruppe(gruppenNr - 1).getListeMitEinzel(listenNr - 1).getKandidat(
                kandiNr - 1);
    }

    /**
     * Sucht die Liste, deren Gruppe, deren Gremium zu den Koordinaten passt.
     * Nummern beginnen mit 1.
     *
     * @param gruppeID die Gruppenadresse (in diesem Vielfachen)
     * @param listeID  adresse der Liste
     * @return die Wahlliste
     */
    public EUniListe getListe(final int gruppeID, final int listeID) {
        int fak = 1000;
        // Only the thousands part of listeID is used, so 4005 and 4999 both select Liste 4. This
        // path goes through getListe, while the kandidat lookups use getListeMitEinzel.
        long gremienNr = gruppeID / fak;
        int gruppenNr = (int) (gruppeID - gremienNr * fak);
        int listenNr = listeID / fak;
        return getGremium((int) gremienNr - 1).getGruppe(gruppenNr - 1).getListe(listenNr - 1);
    }

    /**
     * Sucht die Liste, deren Gruppe, deren Gremium zur übergebenen KandiKey passt.
     * Nummern beginnen mit 1.
     *
     * @param kandiKey long welche Adr.
     * @return die Wahlliste (oder null)
     */
    public EUniListe getListe(final long kandiKey) {
        // Each coordinate comes from the text-based digit readers, so the same 10-digit minimum
        // applies to kandiKey.
        int gremiumNr = getGremiumNr(kandiKey);
        int gruppenNr = getGruppenNr(kandiKey);
        int listenNr = getListenNr(kandiKey);
        EUniListe liste = getGremium(gremiumNr - 1).getGruppe(gruppenNr - 1).getListeMitEinzel(listenNr - 1);
        return liste;
    }

    /**
     * Sucht die Gruppe, deren Gremium zur übergebenen KandiKey passt.
     * Nummern beginnen mit 1.
     *
     * @param gruppeID die Wahlgruppe
     * @return die Wahlgruppe
     */
    public EUniGruppe getGruppe(final long gruppeID) {
        long gremienNr = gruppeID / 1000L;
        long gruppenNr = gruppeID - gremienNr * 1000L;
        return getGremium((int) gremienNr - 1).getGruppe((int) gruppenNr - 1);
    }

    /**
     * Ließt die Nr des Gremiums von einem kandiKey ab.
     *
     * @param kandiKey welche Adresse
     * @return die nr des Gremiums
     */
    public int getGremiumNr(long kandiKey) {
        // The key is read as decimal text. The last nine digits are three 3-digit slots for
        // Gruppe, Liste and Kandidat, and everything before them is the Gremium number. For
        // example, 2003004005 splits into Gremium 2, Gruppe 3, Liste 4, Kandidat 5. A key needs at
        // least 10 digits, otherwise the substring or number parse throws.
        String longString = Long.valueOf(kandiKey).toString();
        int length = longString.length();
        return Integer.valueOf(longString.substring(0, length - 9));
    }

    /**
     * Ließt die Nr der Gruppe von einem kandiKey ab.
     *
     * @param kandiKey welche Adresse
     * @return die nr der Gruppe
     */
    public int getGruppenNr(long kandiKey) {
        String longString = Long.valueOf(kandiKey).toString();
        int length = longString.length();
        return Integer.valueOf(longString.substring(length - 9, length - 6));
    }

    /**
     * Ließt die Nr des Liste von einem kandiKey ab.
     *
     * @param kandiKey welche Adresse
     * @return die nr der Liste
     */
    public int getListenNr(long kandiKey) {
        String longString = Long.valueOf(kandiKey).toString();
        int length = longString.length();
        return Integer.valueOf(longString.substring(length - 6, length - 3));
    }

    /**
     * Ließt die Nr des Kandidaten von einem kandiKey ab.
     *
     * @param kandiKey welche Adresse
     * @return die nr des Kandidaten
     */
    public int getKandidatenNr(long kandiKey) {
        String longString = Long.valueOf(kandiKey).toString();
        int length = longString.length();
        return Integer.valueOf(longString.substring(length - 3, length));
    }

    /**
     * Findet heraus, ob eine Wahl einen bestimmte Status hat/überschritten hat.
     * Es werden intern alle Gremien überprüft.
     *
     * @param iStatus welcher status (WahlStatus.STATUS_BEARBEITUNG etc)
     * @return true, wenn der Status erreicht/überschritten wurde/wird
     */
    public boolean istStatusMindestens(int iStatus) {
        for (int i = 0; i < getAnzahlGremien(); i++) {
            final EUniGremium gremium = gremien.get(i);
            // The status counts as reached as soon as any single Gremium has reached it.
            if (gremium.istStatusMindestens(iStatus)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Findet heraus, ob in dieser Wahl es noch zulässig ist,
     * Kandidatennamen nachzutragen.
     *
     * @return true, wenn mindestens ein Zerlegungsobjekt dieser Wahl dies noch zulässt.
     */
    public boolean istKandidatenNachtragenMoeglich() {
        for (int i = 0; i < getAnzahlGremien(); i++) {
            final EUniGremium gremium = gremien.get(i);
            // One Gremium that still allows it is enough.
            if (gremium.istKandidatenNachtragenMoeglich()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Liefert die Wahl-Kennung.
     *
     * @return die Wahlkennung (leer, wenn keine gesetzt ist)
     */
    public String getWahlKennung() {
        return (wahlKennung != null) ? wahlKennung : "";
    }

    /**
     * entfernt ein Gremium.
     *
     * @param gremium das ...
     * @return true, wenn das Gremium entfernt wurde
     */
    public boolean remGremium(final EUniGremium gremium) {
        // Gremien are matched with equals, and only the first match is removed.
        int index = gremien.indexOf(gremium);
        if (index != -1) {
            remGremium(index);
            return true;
        }
        return false;
    }

    /**
     * entfernt ein Gremium.
     *
     * @param index gremium
     */
    public void remGremium(final int index) {
        // The removed Gremium keeps its reference to this Wahl.
        gremien.remove(index);
    }

    /**
     * entfernt alle Gremien.
     */
    public void remAllGremien() {
        gremien.clear();
    }

    /**
     * Liefert eine Liste aller Attributenamen der uniObjekte (Elemente und Elementkomponenten).
     *
     * @return die Menge der Attributnamen
     */
    @Override
    public Set<String> getKeys() {
        // This is the live key set of the attribute map, so later setter calls show up in it.
        return attribute.keySet();
    }

    /**
     * Liefert den Wert des übergebenen Attributenamens (siehe getKeys()).
     *
     * @param key der Attributename
     * @return der Attributwert (null, wenn das Attribut nicht existiert)
     */
    @Override
    public Object getValue(final String key) {
        return attribute.get(key);
    }

    /**
     * Setzt die Werte der Attribute (bzw. die Attribute).
     *
     * @param key   der Attributkey
     * @param value der Neue Wert des Attributes
     */
    @Override
    public void setValue(final String key, final Object value) {
        // Null keys and null values are ignored, so neither field can be reset to null through
        // this path.
        if (key == null || value == null) {
            return;
        }
        // The raw value is stored before the typed field is set. If a cast below fails, the
        // attribute map already holds the value. Integer and Boolean values are unboxed here, so
        // they must have exactly those types.
        attribute.put(key, value);
        switch (key) {
            case ATTRIBUT_KUERZEL:
                kuerzel = (String) value;
                break;
            case ATTRIBUT_ANZAHL_STD_GRUPPEN:
                anzahlStdGruppen = (int) value;
                break;
            case ATTRIBUT_WAHLTAG:
                wahlTag = (int) value;
                break;
            case ATTRIBUT_WAHLMONAT:
                wahlMonat = (int) value;
                break;
            case ATTRIBUT_WAHLJAHR:
                wahlJahr = (int) value;
                break;
            case ATTRIBUT_WAHLKENNUNG:
                wahlKennung = (String) value;
                break;
            case ATTRIBUT_WAHL_ID_FIX:
                wahlIdFix = (boolean) value;
                break;
            case ATTRIBUT_VERSION:
                xmlVersion = (String) value;
                break;
            case ATTRIBUTE_LAST_USED_VERSION:
                lastUsedVersion = (String) value;
                break;
            default:
                // Name keys carry the language code as a suffix. For example, "NamederUni" + "de"
                // stores the name under "de". Unknown keys stay only in the attribute map.
                if (key.startsWith(ATTRIBUT_NAME_HOCHSCHULE)) {
                    nameInstitutionMap.put(key.substring(ATTRIBUT_NAME_HOCHSCHULE.length()), (String) value);
                } else if (key.startsWith(ATTRIBUT_NAME_WAHL)) {
                    nameWahlMap.put(key.substring(ATTRIBUT_NAME_WAHL.length()), (String) value);
                }
                break;
        }
    }

    @Override
    public void setOID(String oid) {
        this.oid = oid;
    }

    @Override
    public String getOID() {
        // The OID is created lazily on first access. After setOID(null), the next call generates a
        // fresh OID.
        if (oid == null) {
            this.oid = OIDGenerator.getOID();
        }
        return oid;
    }

    @Override
    public EHierarchyInterface getParent() {
        return null;
    }

    @Override
    public int getChildCount() {
        return gremien.size();
    }

    @Override
    public Object getChild(int index) {
        return gremien.get(index);
    }

    /**
     * Liefert das zum Element gehörende Icon mit den Größenangaben.
     *
     * @param width  die Breite des Icons
     * @param height die Höhe des Icons
     * @return das Icon
     */
    @Override
    public Icon getIcon(int width, int height) {
        return GCIconFactory.getInstance().getIcon("Icon_Galrebex.png", width, height);
    }

    /**
     * Liefert einen String der dem Element entspricht. Dieser wird als Bezeichnner in
     * graphischen Oberflächen sichtbar.
     *
     * @return der sichtbare Name
     */
    @Override
    public String toString() {
        return getNameWahl();
    }

    public GregorianCalendar getWahlDatum() {
        // Calendar months are 0-based while wahlMonat is stored 1-based. For example, month 3
        // becomes March.
        return new GregorianCalendar(getWahlJahr(), getWahlMonat() - 1, getWahlTag());
    }

    public int getStimmBezirkNr() {
        return stimmBezirkNr;
    }

    public void setStimmBezirkNr(int stimmBezirkNr) {
        this.stimmBezirkNr = stimmBezirkNr;
    }

    public boolean habenAlleGremienGleichVieleStimmbezirke() {
        TreeSet<Integer> set = new TreeSet<>();
        int anzGre = gremien.size();
        for (int i = 0; i < anzGre; i++) {
            final EUniGremium gremium = gremien.get(i);
            set.add(gremium.getAnzahlStimmbezirke());
        }
        // With no Gremien the set stays empty and the result is false.
        return set.size() == 1;
    }

    public boolean kannMehrereStimmbezirke() {
        if (!wahlOrdnungVerzeichnis.isMehrereStimmbezirke()) {
            return false;
        }
        if (!habenAlleGremienGleichVieleStimmbezirke()) {
            return false;
        }
        // This is reached only when the previous check passed, which requires at least one
        // Gremium, so index 0 exists.
        if (getGremium(0).getAnzahlStimmbezirke() == 1) {
            return false;
        }
        return true;
    }

    public String getXmlVersion() {
        return this.xmlVersion;
    }

    public String getLastUsedVersion() {
        return this.lastUsedVersion;
    }
    public void setXmlVersion(String xmlVersion) {
        // This goes through setValue, so a null version is ignored and the attribute map stays in
        // step.
        this.setValue(ATTRIBUT_VERSION, xmlVersion);
    }

    public void setLastUsedVerson(String lastUsedVersion) {
        // This also goes through setValue, so a null value is ignored.
        this.setValue(ATTRIBUTE_LAST_USED_VERSION, lastUsedVersion);
    }
}
