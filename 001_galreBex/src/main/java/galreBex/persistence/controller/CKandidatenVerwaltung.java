/*
 * Holds the single election being edited, plus an optional second election, and handles creating,
 * opening, saving and backing up that election. Opening reads a file through TableFactory and then
 * runs a fixed chain of repair steps that bring legacy data into the current shape. Saving can
 * mark the file read-only as a lock for other users. A scheduled task writes encrypted snapshots
 * into a temp directory. Two flags, wahlSaved and backupIsSaved, form the shared change state:
 * setGeaendert clears them and notifies listeners, saving and backing up set them again, and the
 * backup task reads backupIsSaved to decide whether to run.
 */
package galreBex.persistence.controller;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.application.GalreBexAsyncExecutor;
import galreBex.application.zweitstimme.Zweitstimme;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.licencing.CryptoException;
import galreBex.persistence.entity.EPerson;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.EUniListe;
import galreBex.persistence.entity.EUniVector;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.LayoutVerzeichnis;
import galreBex.persistence.entity.PrintVerzeichnis;
import galreBex.persistence.entity.TexteVerzeichnis;
import galreBex.persistence.properties.CProperty;
import galreBex.persistence.properties.OWSVerzeichnis;
import galreBex.persistence.xml.OIDGenerator;
import galreBex.persistence.xml.TableFactory;
import galreBex.util.Util;

/**
 * All state lives in instance fields of the one instance, so every caller, including the scheduled
 * backup task, sees the same election and flags.
 */
public class CKandidatenVerwaltung {
    private static final Logger logger = LoggerFactory.getLogger(CKandidatenVerwaltung.class.getName());

    /**
     * Extension without the leading dot; speichereWahlUnter and speichereWahlTemp add the dot
     * themselves when they build file names.
     */
    public static final String WHL_EXT = "whl";

    /**
     * Null until neueWahl, setWahl or oeffneWahl runs; most methods below expect it to be set.
     */
    @Getter
    private EGalreBex wahl;
    /**
     * Filled by oeffneZweitWahl; this class never saves it or backs it up.
     */
    @Setter
    private EGalreBex zweitWahl;

    /**
     * True while the in-memory election matches the last file written; cleared by
     * setGeaendert(true), neueWahl and setWahl, and set again by opening and saving.
     */
    @Getter @Setter
    private boolean wahlSaved = true;
    /**
     * Null until a file is opened or named; setWahl sets it to an empty string, and
     * speichereWahlTemp treats null and blank alike as an unnamed election.
     */
    private String wahlFileName = null;
    /**
     * Volatile because the scheduled backup task reads it while edits on other threads change it;
     * it is true once the current state has been written to a backup.
     */
    private volatile boolean backupIsSaved = false;

    /**
     * True when setFileGesperrtFuerAndere found the file not writable; saving then skips both the
     * unlock and the re-lock steps.
     */
    @Setter
    private boolean fileIsLocked = false;

    /**
     * Reset to false by both open methods; nothing else in this class reads it.
     */
    @Getter @Setter
    private boolean readOnlyMode = false;

    /**
     * Registrierte Beobachter für den Änderungsstand der Wahl.
     */
    private final List<AenderungsstandListener> aenderungsstandListener = new CopyOnWriteArrayList<>();

    /**
     * Registrierte Beobachter, die über Fehler des automatischen Backups informiert werden.
     */
    private final List<BackupFehlerListener> backupFehlerListener = new CopyOnWriteArrayList<>();

    /**
     * Merkt sich, ob der aktuelle Backup-Fehler bereits gemeldet wurde; wird nach einem
     * erfolgreichen Backup zurückgesetzt.
     */
    private volatile boolean backupFehlerGemeldet = false;

    // singleton pattern
    // --------------------------------------------------------------------------------------------
    private static CKandidatenVerwaltung myInstance = null;

    //****************************************************************************************************
    private CKandidatenVerwaltung() {

    }

    //****************************************************************************************************
    public static CKandidatenVerwaltung getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (myInstance == null) myInstance = new CKandidatenVerwaltung();
        return myInstance;
    }

    /**
     * Erzeugt eine Neue Wahl und 1 Gremium
     */
    //****************************************************************************************************
    public EGalreBex neueWahl() {
        // Replaces any current election; the file name and the backup flag keep their previous
        // values.
        wahl = new EGalreBex();
        TexteVerzeichnis tv = new TexteVerzeichnis();
        // The text and layout directories are both named "Standard", the name that the repair
        // steps and the group layout names fall back to.
        tv.setName("Standard");
        wahl.addTexteVerzeichnis(tv);

        LayoutVerzeichnis lv = new LayoutVerzeichnis();
        lv.setName("Standard");
        wahl.addLayoutVerzeichnis(lv);

        EUniGremium gremium = new EUniGremium(true);
        wahl.addGremium(gremium);
        // Uses the plain setter, so the saved flag is cleared without notifying the change
        // listeners.
        setWahlSaved(false);
        return wahl;
    }

    //****************************************************************************************************
    public void setWahl(EGalreBex wahl) {
        // Clearing the backup flag lets the next scheduled backup write this election, and a blank
        // file name makes speichereWahlTemp name its snapshot "NeuWahl".
        this.wahl = wahl;
        setWahlSaved(false);
        setBackupSaved(false);
        wahlFileName = "";
    }


    //****************************************************************************************************
    public EGalreBex getZweitWahl() {
        if (zweitWahl == null) return null;
        return zweitWahl;
    }

    //****************************************************************************************************
    public List<EUniGruppe> getStandardGruppen() {
        List<EUniGruppe> stdGruppen = new ArrayList<>();
        // With no election, a new empty list is returned instead of null.
        if (wahl == null) return stdGruppen;

        int anzahlstdg = wahl.getAnzahlStdGruppen();
        List<String> namen = wahl.getTexteVerzeichnis().txtGruppenNamen();
        List<String> namenLang = wahl.getTexteVerzeichnis().txtGruppenNamenLang();

        // The count is bounded by the shortest of the three sources: with 5 short names, 4 long
        // names and 3 standard groups, three groups are built.
        for (int i = 0; i < namen.size() && i < namenLang.size() && i < anzahlstdg; i++) {
            // Fresh groups that this method does not add to any gremium; the long name becomes the
            // name and the short name becomes the short name.
            EUniGruppe gruppe = new EUniGruppe();
            gruppe.setName(namenLang.get(i));
            gruppe.setNameKurz(namen.get(i));
            stdGruppen.add(gruppe);
        }
        return stdGruppen;
    }

    //****************************************************************************************************
    public void entferneAlleKandidatenAusWahl() {
        // Walks every group of every gremium by index; candidates are removed and any status above
        // 2 is lowered to 2.
        for (int i = 0; i < wahl.getAnzahlGremien(); i++) {
            for (int j = 0; j < wahl.getGremium(i).getAnzahlGruppen(); j++) {
                EUniGruppe gruppe = wahl.getGremium(i).getGruppe(j);
                gruppe.remAllKandidaten();
                if (gruppe.getStatus() > 2) gruppe.setStatus(2);
            }
        }
        // setGeaendert(true) clears both saved flags and notifies listeners; after that the
        // election ID is blanked and unfixed, and "wahl.changed" is fired on the election.
        setGeaendert(true);
        wahl.setWahlKennung("");
        wahl.setWahlIdFix(false);
        wahl.firePropertyChange("wahl.changed", null, wahl);
    }

    //****************************************************************************************************
    public void anonymisiereAlleKandidaten() {
        for (int i = 0; i < wahl.getAnzahlGremien(); i++) {
            for (int j = 0; j < wahl.getGremium(i).getAnzahlGruppen(); j++) {
                EUniGruppe gruppe = wahl.getGremium(i).getGruppe(j);
                gruppe.anonymisiereAlleKandidaten();
                // Each group fires its own event after its candidates are anonymised, and the
                // event name is used exactly as spelled here.
                gruppe.firePropertyChange("kandidaten.anonymisisert", null, null);
            }
        }
        setGeaendert(true);
    }

    /**
     * Prüft die zu öffnende XML-Datei auf fehlende Tabellen-Tags
     * @param fileName - Dateiname inkl. Pfad
     * @return true, wenn Tabellen-Tags fehlen
     * @throws CryptoException - Verschlüsselungsfehler
     * @throws IOException - allg. IO-Fehler
     */
    //****************************************************************************************************
    public static boolean isProjectCorrupt(String fileName) throws CryptoException, IOException {
        // Pure delegation; the check itself and its exceptions come from TableFactory.
        return TableFactory.isProjectCorrupt(fileName);
    }

    /**
     * Stellt die fehlenden Tabellen-Tags wieder her
     * @param fileName - Input - Dateiname inkl. Pfad
     * @param restored - Output - Dateiname inkl. Pfad
     * @throws CryptoException - Verschlüsselungsfehler
     * @throws IOException - allg. IO-Fehler
     */
    //****************************************************************************************************
    public static void restoreProject(String fileName, String restored) throws CryptoException, IOException {
        // The repaired project is written to the second path, so the input file is passed
        // separately from the output file.
        TableFactory.fixProject(fileName, restored);
    }

    //****************************************************************************************************
    public void oeffneWahl(String filename) throws CryptoException, IOException {
        // readFromFile returns Object; the cast fails with ClassCastException if the file does not
        // hold an EGalreBex.
        readOnlyMode = false;
        wahl = (EGalreBex) TableFactory.readFromFile(filename);
        wahlFileName = filename;
        // Both flags are set to saved before the repairs run, so a repair that calls
        // setGeaendert(true) leaves the election marked unsaved. fixNames, fixReferenceEntyty,
        // fixCumulativeNumber and fixPersonDuplicates change data without doing so.
        setWahlSaved(true);
        setBackupSaved(true);
        // Order matters: fixLayoutVerzeichnis can name the layout "Standard" before
        // fixPersonenBezeicher looks it up by that name, and fixReferenceEntyty creates separate
        // person objects before fixPersonDuplicates renews clashing OIDs.
        fixWahlKennung(wahl);
        fixNames(wahl);
        fixLayoutVerzeichnis(wahl);
        fixTexteVerzeichnis(wahl);
        fixKandiDummyListe(wahl);
        fixPersonenBezeicher(wahl);
        fixReferenceEntyty(wahl);
        fixCumulativeNumber(wahl);
        fixPersonDuplicates(wahl);
        fixListenArt(wahl);
    }

    /** Entfernt führende Nullen aus der Wahlkennung. */
    //****************************************************************************************************
    private void fixWahlKennung(EGalreBex wahl) {
        String kennung = wahl.getWahlKennung();
        // Only IDs with leading zeros are touched: "000123" becomes "123".
        if (kennung.startsWith("0")) {
            kennung = kennung.replaceAll("^0+", "");
            // An ID made only of zeros, such as "000", is blank after stripping and gets the fixed
            // value instead.
            if (kennung.isBlank()) kennung = "123456789";
            wahl.setWahlKennung(kennung);
            setGeaendert(true);
        }
    }

    /** Übernimmt historisch unter abweichenden Schlüsseln gespeicherte Namen. */
    //****************************************************************************************************
    private void fixNames(EGalreBex wahl) {
        // Wahlbezeichnung
        Object name = wahl.getValue("Wahlbezeichnung");
        String wahlName = wahl.getNameWahl();
        // The legacy value is cast to String and is applied only when the current name is blank or
        // still the default "Neue Wahl".
        if (name != null && !((String) name).isBlank() && (wahlName.isBlank() || wahlName.equals("Neue Wahl")))
            wahl.setNameWahl((String) name);

        // NamederUni
        Object nameInstInstitution = wahl.getValue("NamederUni");
        // The legacy institution name applies only while the current one is blank.
        if (nameInstInstitution != null && !((String) nameInstInstitution).isBlank() && wahl.getNameInstitution().isBlank())
            wahl.setNameInstitution((String) nameInstInstitution);

        // Gremium Bezeichnung
        wahl.getGremien().forEach(grem -> {
            // Gremium names are taken from the legacy key "ID" when the current name is blank or
            // "Neues Gremium".
            Object gremName = grem.getValue("ID");
            String gremNameNew = grem.getName();
            if (gremName != null && !((String) gremName).isBlank() && (gremNameNew.isBlank() || gremNameNew.equals("Neues Gremium")))
                grem.setName((String) gremName);
        });

        // Gruppen Bezeichnung
        wahl.getAlleGruppen().forEach(grp -> {
            // Group names are taken from "SpeziellerName" when the current name is blank or
            // "NeuGruppe".
            Object grpName = grp.getValue("SpeziellerName");
            String grpNameNew = grp.getName();
            if (grpName != null && !((String) grpName).isBlank() && (grpNameNew.isBlank() || grpNameNew.equals("NeuGruppe")))
                grp.setName((String) grpName);
        });
    }

    //****************************************************************************************************
    private void fixCumulativeNumber(EGalreBex wahl) {
        // A cumulation count of 0 becomes 1 and other values stay as they are; listeners are not
        // notified.
        wahl.getAlleGruppen().stream()
                .filter(g -> g.getKumulierzahl() == 0)
                .forEach(g -> g.setKumulierzahl(1));
    }

    //****************************************************************************************************
    private void fixPersonenBezeicher(EGalreBex wahl) {
        // Only the layout named "Standard" is repaired; if there is none, this step does nothing.
        Optional<LayoutVerzeichnis> lv = wahl.getLayoutVerzeichnisse().stream().filter(l -> l.getName().equals("Standard")).findFirst();
        if (lv.isPresent()) {
            // Both identifier lists are replaced in the layout's dictionary by cleaned copies from
            // fixBezeichnerList.
            lv.get().getDict().put("allePersonenFeldBezeichner", fixBezeichnerList(lv.get().getAllePersonenFeldBezeichner()));
            lv.get().getDict().put("ausgewaehlteFeldBezeichner", fixBezeichnerList(lv.get().getAusgewaehlteFeldBezeichner()));

            // Übersetzungen von FeldBezeichnerAusgabe
            List<String> locales = wahl.getWahlordnungVerzeichnis().getLocales();
            // Entries of the locale list are compared with the default locale's display language,
            // so the default language is skipped.
            locales.stream()
                    .filter(l -> !l.equals(CTexteVerwaltung.getInstance().getDefaultLocale().getDisplayLanguage()))
                    .forEach(l -> {
                        Locale loc = CTexteVerwaltung.getInstance().getSupportedLocaleByLanguage(l);
                        // Only empty translations are filled, with a copy of the default output
                        // labels stored under "feldBezeichnerAusgabe" plus the language code, for
                        // example "feldBezeichnerAusgabeen" for code "en".
                        if (lv.get().getFeldBezeichnerAusgabe(loc).isEmpty()) {
                            lv.get().getDict().put("feldBezeichnerAusgabe" + loc.getLanguage(), new EUniVector<>(lv.get().getFeldBezeichnerAusgabe()));
                            setGeaendert(true);
                        }
                    });
        }
    }

    /**
     * Gibt Kandidaten, die sich dasselbe Personenobjekt teilen, jeweils eine eigene Kopie der Personendaten.
     * @param wahl
     */
    //****************************************************************************************************
    private void fixReferenceEntyty(EGalreBex wahl) {
        // The list is fetched once for the lookups, while the loop iterates over a second fetch.
        List<EUniKandidat> kandis = wahl.getAlleKandidaten();
        for (EUniKandidat kandi : wahl.getAlleKandidaten()) {
            // Identity comparison, so only candidates holding the very same person object match,
            // never equal copies; the list always contains kandi itself.
            List<EUniKandidat> sameKandi = kandis.stream()
                    .filter(k -> k.getPersonenDaten() == kandi.getPersonenDaten())
                    .toList();
            for (EUniKandidat k : sameKandi) {
                // Each pass gives kandi a new EPerson built from its current data and pointing
                // back to kandi, so after the inner loop kandi holds an object that no other
                // candidate references.
                EPerson p = new EPerson(kandi.getPersonenDaten());
                p.setKandidat(kandi);
                kandi.setPersonenDaten(p);
            }
        }
    }

    /**
     * PDBs ohne Bezeichnung werden entfernt.
     * Fehlende Pfliechfelder werden ergänzt
     * @param ids
     * @return fixed List
     */
    //****************************************************************************************************
    private EUniVector<String> fixBezeichnerList(List<String> ids) {
        // The mandatory identifiers, in their required order.
        List<String> stdBezeichner = CProperty.SEC_PARSER_REIHENFOLGE;
        // Blank ids are dropped, and the result is collected into a mutable list because entries
        // are removed and inserted below.
        List<String> res = ids.stream().filter(id -> !id.isBlank()).collect(Collectors.toList());
        // The containsAll check is case-sensitive; if every standard id is present, only the blank
        // removal applies and listeners are not notified.
        if (!res.containsAll(stdBezeichner)) {
            // Entries equal to a standard id ignoring case are removed, then the whole standard
            // list is put in front. With standard order A, B and ids a, blank, X, the result is A,
            // B, X.
            List<String> duplicates = res.stream().filter(b -> stdBezeichner.stream().anyMatch(sb -> sb.equalsIgnoreCase(b))).toList();
            res.removeAll(duplicates);
            res.addAll(0, stdBezeichner);
            setGeaendert(true);
        }
        // Wrapped in a new EUniVector because the caller stores it in the layout dictionary.
        return new EUniVector<String>(res);
    }

    /**
     * Stellt sicher, dass Layout-, OWS- und Druckverzeichnisse vorhanden und benannt sind.
     * Gruppen mit eigenen Verzeichnissen geben diese unter ihrem langen Namen an die Wahl ab;
     * Gruppen ohne Layoutnamen erhalten "Standard". Alte Kandidatenfelder "name" werden in
     * Nachname und Vorname aufgeteilt.
     * @param wahl
     */
    //****************************************************************************************************
    private void fixLayoutVerzeichnis(EGalreBex wahl) {
        List<LayoutVerzeichnis> standardLayout = wahl.getLayoutVerzeichnisse();
        // A single unnamed directory becomes "Standard"; an empty list gets one new directory,
        // which this step does not name. The same rule then applies to OWS and print directories.
        if (standardLayout.size() == 1 && standardLayout.get(0).getName() == null) {
            standardLayout.get(0).setName("Standard");
        } else if (standardLayout.isEmpty()) {
            wahl.addLayoutVerzeichnis(new LayoutVerzeichnis());
        }

        List<OWSVerzeichnis> standardOws = wahl.getOwsVerzeichnisse();
        if (standardOws.size() == 1 && standardOws.get(0).getName() == null) {
            standardOws.get(0).setName("Standard");
        } else if (standardOws.isEmpty()) {
            wahl.addOwsVerzeichnis(new OWSVerzeichnis());
        }

        List<PrintVerzeichnis> standardPrint = wahl.getPrintVerzeichnisse();
        if (standardPrint.size() == 1 && standardPrint.get(0).getName() == null) {
            standardPrint.get(0).setName("Standard");
        } else if (standardPrint.isEmpty()) {
            wahl.addPrintVerzeichnis(new PrintVerzeichnis());
        }

        // A group that still holds its own layout hands it to the election under its long name.
        wahl.getAlleGruppen().forEach(g -> {
            if (Objects.nonNull(g.getLv())) {
                // Missing OWS or print directories are created, so all three directories carry the
                // group's long name.
                OWSVerzeichnis ov = g.getOv() == null ? new OWSVerzeichnis() : g.getOv();
                PrintVerzeichnis pv = g.getPv() == null ? new PrintVerzeichnis() : g.getPv();
                LayoutVerzeichnis lv = g.getLv();
                String name = g.getNameLang();
                lv.setName(name);
                ov.setName(name);
                pv.setName(name);

                // The group afterwards refers to its layout only by this name.
                g.setLayoutName(name);

                wahl.addLayoutVerzeichnis(lv);
                wahl.addPrintVerzeichnis(pv);
                wahl.addOwsVerzeichnis(ov);

                // The group's direct references are cleared once the election holds the
                // directories.
                g.setLv(null);
                g.setOv(null);
                g.setPv(null);
            } else if (g.getLayoutName() == null || g.getLayoutName().isBlank()) {
                // Groups without their own layout and without a layout name fall back to
                // "Standard".
                g.setLayoutName("Standard");
            }
        });

        // Iterates a copy of the layout list, including the directories just moved from groups,
        // and converts each of its three candidate field lists.
        List<LayoutVerzeichnis> verzs = new ArrayList<>(wahl.getLayoutVerzeichnisse());
        for (LayoutVerzeichnis lv : verzs) {
            fixCandiateFelds(lv.szKandidatenFelder(), lv.szKandidatenSpalten());
            fixCandiateFelds(lv.weKandidatenFelder(), lv.weKandidatenSpalten());
            fixCandiateFelds(lv.wvKandidatenFelder(), lv.wvKandidatenSpalten());
        }
    }

    /**
     * Bereinigt die Texteverzeichnisse: doppelte Verzeichnisse und in Gruppen abgelegte
     * Texteverzeichnisse werden entfernt, unbenannte Verzeichnisse heißen "Standard", wenn
     * keine Gruppe einen Textenamen trägt, und leere Übersetzungen werden gelöscht.
     * @param wahl
     */
    //****************************************************************************************************
    private void fixTexteVerzeichnis(EGalreBex wahl) {
        // If the preferred texts contain no entry named "Standard", every preferred text directory
        // is renamed to "Standard".
        if(CTexteVerwaltung.getInstance().getPreferedTexteByName("Standard").isEmpty()) {
             List<TexteVerzeichnis> defTxt = CTexteVerwaltung.getInstance().getPreferedTexte();
             defTxt.forEach(tv -> tv.setName("Standard"));
        }

        List<TexteVerzeichnis> tvs = new ArrayList<>();
        // Duplicates are found with contains, that is equals, and the first occurrence keeps its
        // position.
        wahl.getTextVerzeichnise().forEach(tv -> {
            if (!tvs.contains(tv)) tvs.add(tv);
        });
        // The list is replaced, and the change reported, only when something was removed.
        if(tvs.size() != wahl.getTextVerzeichnise().size()) {
            wahl.setTexteVerzeichnise(tvs);
            setGeaendert(true);
        }

        List<String> keys = new ArrayList<>();
        wahl.getAlleGruppen().forEach(g -> {
            // Keys that hold a text directory in any group are collected first and then removed
            // from every group, even from groups where that key holds another value.
            for(String key : g.getKeys()) if (g.getValue(key) instanceof TexteVerzeichnis) keys.add(key);
        });
        wahl.getAlleGruppen().forEach(g -> keys.forEach(g::removeValue));
        if(!keys.isEmpty()) setGeaendert(true);

        // allMatch is also true when there are no groups; in that case unnamed directories become
        // "Standard", all groups are pointed at it, and the change is reported even if nothing was
        // renamed.
        if (wahl.getAlleGruppen().stream().allMatch(g -> g.getTexteName() == null || g.getTexteName().isBlank())) {
            wahl.getTextVerzeichnise().forEach(tv -> {
                if (tv.getName() == null || tv.getName().isBlank()) tv.setName("Standard");
            });
            CTexteVerwaltung.getInstance().applyToAllGroups("Standard");
            setGeaendert(true);
        }

        // Runs after the naming step, so only directories left with blank names are deleted.
        List<TexteVerzeichnis> t = wahl.getTextVerzeichnise().stream().filter(tv -> tv.getName().isBlank()).toList();
        wahl.getTextVerzeichnise().removeAll(t);

        // removeIf on the values view deletes the whole map entry for each null translation.
        wahl.getTextVerzeichnise().stream().map(TexteVerzeichnis::getOwsTranslations).forEach(owsTranslatin ->
            owsTranslatin.values().removeIf(Objects::isNull)
        );
    }

    //****************************************************************************************************
    private void fixCandiateFelds(List<String> oldFields, List<Integer> oldCollumnWidth) {
        // Converts the legacy layout whose first column is "name" in any letter case into separate
        // surname and first-name columns.
        if (oldFields != null && !oldFields.isEmpty() && oldFields.get(0).equalsIgnoreCase("name")) {
            List<String> fields = new ArrayList<>();
            fields.add("Nachname");
            fields.add("Vorname");
            // A new list is built first because subList is a view of oldFields and would be
            // invalidated by clear.
            fields.addAll(oldFields.subList(1, oldFields.size()));
            // The caller's lists are changed in place, so the layout that owns them sees the
            // result.
            oldFields.clear();
            oldFields.addAll(fields);

            // Expects at least one width. The old width is split with the larger half second: 7
            // gives 3 and 4, and 8 gives 4 and 4.
            int newVal = oldCollumnWidth.get(0) % 2 == 0 ? oldCollumnWidth.get(0) / 2 : oldCollumnWidth.get(0) / 2 + 1;
            oldCollumnWidth.add(1, newVal);
            // Inserting at index 1 leaves index 0 untouched, so the old width is still read here
            // before it is halved.
            oldCollumnWidth.set(0,  oldCollumnWidth.get(0) / 2);

            setGeaendert(true);
        }
        // A layout with two fields but only one width gets a second width of half the first,
        // rounded up, without changing the first: [9] becomes [9, 5].
        if (oldFields != null && !oldFields.isEmpty() && oldCollumnWidth != null && !oldCollumnWidth.isEmpty()
                && oldFields.size() == 2 && oldCollumnWidth.size() == 1) {
            int newVal = oldCollumnWidth.get(0) % 2 == 0 ? oldCollumnWidth.get(0) / 2 : oldCollumnWidth.get(0) / 2 + 1;
            oldCollumnWidth.add(newVal);
            setGeaendert(true);
        }
    }

    /**
     * In Gruppen mit Mehrheitswahl wird bei Einzelkandidaten eine noch gesetzte Liste entfernt
     * und der Kandidat direkt der Gruppe zugeordnet.
     * @param wahl
     */
    //****************************************************************************************************
    private void fixKandiDummyListe(EGalreBex wahl) {
        for (EUniGruppe gruppe : wahl.getAlleGruppen()) {
            // Only majority-vote groups are touched.
            if (gruppe.hatMehrheitswahl()) {
                for (EUniKandidat kandi : gruppe.getEinzelKandidaten()) {
                    // A single candidate that still carries a list is detached from it and
                    // attached directly to its group.
                    if (kandi.getListe() != null) {
                        kandi.setListe(null);
                        kandi.setGruppe(gruppe);
                        setGeaendert(true);
                    }
                }
            }
        }
    }

    /**
     * Stellt sicher, dass jeder Personeneintrag eine eindeutige OID besitzt.
     * Es werden keine Einträge gelöscht; alle Personen mit mehrfach vorkommender OID
     * erhalten eine neue OID.
     *
     * @param wahl zu reparierende Wahl
     */
    //****************************************************************************************************
    private void fixPersonDuplicates(EGalreBex wahl) {
        // Persons are grouped by OID, and every member of a group larger than one gets a fresh
        // OID, including the first: three persons sharing one OID all receive new ones. Listeners
        // are not notified.
        wahl.getAlleKandidaten().stream()
                .map(EUniKandidat::getPersonenDaten)
                .collect(Collectors.groupingBy(EPerson::getOID))
                .entrySet().stream()
                .filter(e -> e.getValue().size() > 1)
                .map(Map.Entry::getValue)
                .forEach(el -> el.forEach(e -> e.setOID(OIDGenerator.getOID())));
    }

    /**
     * Leitet die Listenart jeder Liste neu ab und setzt Werte außerhalb von 1..4 auf 1.
     *
     * @param wahl zu bereinigende Wahl
     */
    //****************************************************************************************************
    private void fixListenArt(EGalreBex wahl) {
	// A single flag, so listeners are notified at most once for all lists.
	boolean geaendert = false;
        for (EUniListe liste : wahl.getAlleListen()) {
	    int listenArtVorher = liste.getListenArt();
	    // The value before recomputation is kept so that a change can be detected afterwards.
	    liste.aktualisiereAttribute();
	    int listenArt = liste.getListenArt();
	    // Valid types are 1 to 4; for example, a recomputed 0 is stored as 1.
	    if (listenArt < 1 || listenArt > 4) {
		logger.warn("Liste \"{}\" trägt ungültige Listenart {} — normalisiere auf PERSONALISIERT (#87)",
			    liste.getName(), listenArt);
		liste.setListenArt(1);
	    }
	    // Compares the final value with the original, so a list that is recomputed and then
	    // clamped back to its old value does not count as changed.
	    if (liste.getListenArt() != listenArtVorher) {
		geaendert = true;
	    }
        }
	if (geaendert) setGeaendert(true);
    }

    /**
     * Liest die Zweitwahl ein und bereinigt sie.
     */
    public void oeffneZweitWahl(String filename) throws CryptoException, IOException {
        // Unlike oeffneWahl, this skips the ID and text directory repairs and leaves the file name
        // and saved flags alone. Repairs that call setGeaendert(true) still mark the main election
        // as unsaved.
        readOnlyMode = false;
        zweitWahl = (EGalreBex) TableFactory.readFromFile(filename);
        fixNames(zweitWahl);
        fixLayoutVerzeichnis(zweitWahl);
        fixKandiDummyListe(zweitWahl);
        fixPersonenBezeicher(zweitWahl);
        fixReferenceEntyty(zweitWahl);
        fixCumulativeNumber(zweitWahl);
        fixPersonDuplicates(zweitWahl);
        fixListenArt(zweitWahl);
    }

	/**
	 * Speichert die Wahl unter neuem Dateinamen. Erzwingt die Endung {@code .whl}.
	 */
    //****************************************************************************************************
    public void speichereWahlUnter(String datei, boolean encrypted) throws IOException, CryptoException {
        wahlFileName = datei;
        // The check is on the bare suffix: "Senat" becomes "Senat.whl", and "Senat.whl" stays as
        // it is.
        if (!wahlFileName.endsWith(WHL_EXT)) wahlFileName += "." + WHL_EXT;
        speichereWahl(encrypted);
    }

    //****************************************************************************************************
    public void speichereWahl(boolean encrypted) throws IOException, CryptoException {
        // Captured before saving so that the same path can be locked again afterwards.
        File fileWhl = new File(wahlFileName);
        // Makes the file writable first, because an earlier save may have left it read-only as a
        // lock.
        setFileFreigabe();
        // Open frames write their pending edits into the model before it is serialised.
        GCFrameController.getInstance().getMainFrame().saveAllInternalFrames();
        // Listeners are told "unchanged" before writing; with false the flags are not touched, so
        // wahlSaved only becomes true once the write has succeeded.
        setGeaendert(false);
        // The stamped XML version equals the maximum that checkXmlVersion accepts.
        wahl.setXmlVersion("0.9");
        wahl.setLastUsedVerson("7.1.0");
        // If writing throws, wahlSaved keeps its old value and the file stays unlocked.
        TableFactory.writeToFile(wahl, wahlFileName, encrypted);
        setWahlSaved(true);
        // Re-locks only when the lock property is on and the file was not already locked by
        // someone else.
        if(CProperty.getInstance().isFileLock() && !wasFileReadOnly()) setFileGesperrtFuerAndere(fileWhl);
    }

    //****************************************************************************************************
    public boolean isWahlOpen() {
        // Also false when the named file has since been deleted.
        return wahlFileName != null && new File(wahlFileName).exists();
    }

    public String getFile() {
        return wahlFileName;
    }

    public void setFile(String fileName) {
        this.wahlFileName = fileName;
    }
    public Path getPath() {
        // Paths.get rejects a null name with NullPointerException, so a file must be set first.
        return Paths.get(getFile());
    }

    //****************************************************************************************************
    void setBackupSaved(boolean backupIsSaved) {
        this.backupIsSaved = backupIsSaved;
    }

    //****************************************************************************************************
    boolean isBackupSaved() {
        return backupIsSaved;
    }

    //****************************************************************************************************
    public void setFileGesperrtFuerAndere(File fileWhl) {
        // A writable file is taken over and marked read-only as a signal to others; a file that is
        // not writable counts as held by someone else, a message is shown, and fileIsLocked is
        // set.
        if(fileWhl.canWrite()) {
            fileWhl.setReadOnly();
            setFileIsLocked(false);
            logger.debug("sperreFileFuerAndere: {}", fileWhl.getName());
        } else {
            GCDialogController.showMessage("Die Datei: \n" + fileWhl.getAbsolutePath() + "\n wird gerade bearbeitet." + "\n\nEine Kopie wird schreibgeschützt geöffnet.");
            setFileIsLocked(true);
            logger.debug("{} war ReadOnly: {}", fileWhl.getName(), wasFileReadOnly());
        }
    }

    //****************************************************************************************************
    public void setFileFreigabe() {
        // When the file was locked by someone else it stays read-only, so their lock is kept.
        if(!wasFileReadOnly()) {
            logger.debug("CKV.setFileFreigabe: {}", wahlFileName);
            try {
                // Failures are only logged, so saving continues and relies on the write itself
                // failing if the file stays read-only.
                setFileWritable(wahlFileName);
            } catch (Exception e) {
                logger.error("Fehler:", e);
            }
        }
    }

    //****************************************************************************************************
    public void setFileWritable(String fileName) {
        logger.debug("CKV.setFileWritable: {}", fileName);
        try {
            // Null or blank names are ignored, and the result of setWritable is not checked.
            if (fileName != null && !fileName.isBlank()) new File(fileName).setWritable(true);
        } catch (Exception e) {
            logger.error("Fehler:", e);
        }
    }

    //****************************************************************************************************
    public boolean wasFileReadOnly() {
        return fileIsLocked;
    }

    /**
     * Beobachter benachrichtigen und Änderungsstand pflegen.
     *
     * @param geaendert
     */
    //****************************************************************************************************
    public void setGeaendert(boolean geaendert) {
        // Only true clears the flags; false leaves them as they are but still notifies every
        // listener with false.
        if (geaendert) {
            setWahlSaved(false);
            setBackupSaved(false);
        }
        // CopyOnWriteArrayList iterates a snapshot, so listeners may register or unregister during
        // notification and from other threads.
        for (AenderungsstandListener listener : aenderungsstandListener) {
            listener.aenderungsstandGeaendert(geaendert);
        }
    }

    /**
     * Registriert einen Beobachter des Änderungsstands der Wahl.
     *
     * @param listener Beobachter &ndash; {@code null} wird ignoriert
     */
    //****************************************************************************************************
    public void addAenderungsstandListener(AenderungsstandListener listener) {
        if (listener != null) {
            aenderungsstandListener.add(listener);
        }
    }

    /**
     * Entfernt einen zuvor registrierten Beobachter.
     *
     * @param listener Beobachter, der entfernt werden soll
     */
    //****************************************************************************************************
    public void removeAenderungsstandListener(AenderungsstandListener listener) {
        // Removing a listener that was never registered has no effect.
        aenderungsstandListener.remove(listener);
    }

    /**
     * Plant das automatische Backup auf dem gemeinsamen
     * {@linkplain galreBex.application.GalreBexAsyncExecutor GalreBex-Executor}
     * mit Anfangsverzögerung und Intervall von jeweils 300.
     */
    //****************************************************************************************************
    public void startBackupThread() {
        // Schedules the no-argument fuehreBackupAus under the task name "backup-task", with 5 * 60
        // as both the initial delay and the interval.
        GalreBexAsyncExecutor.getInstance().submitScheduled(
                this::fuehreBackupAus, "backup-task", 5 * 60, 5 * 60);
    }

    /**
     * Führt ein Backup als permanenten Zeitstempelsicherungspunkt aus.
     */
    //****************************************************************************************************
    void fuehreBackupAus() {
        // Uses permanent snapshots, so each run that writes creates a new time-stamped file rather
        // than overwriting BACKUP.whl.
        fuehreBackupAus(() -> speichereWahlTemp(true));
    }

    /**
     * Führt den Sicherungsschritt aus, sofern noch kein aktuelles Backup besteht.
     * Nur der erste Fehler einer Fehlerserie wird an die Beobachter gemeldet.
     *
     * @param schritt zu verwendende Sicherung
     */
    //****************************************************************************************************
    void fuehreBackupAus(BackupSchritt schritt) {
        // Skips the run when nothing has changed since the last backup or open; setGeaendert(true)
        // and setWahl re-arm it.
        if (backupIsSaved) {
            return;
        }
        try {
            // On success the default step, speichereWahlTemp, sets backupIsSaved itself.
            schritt.ausfuehren();
            // Nach erfolgreichem Backup darf ein neuer Fehler wieder gemeldet werden.
            backupFehlerGemeldet = false;
        } catch (Throwable t) {
            // Catches Throwable, errors included, so the scheduled task keeps running, and
            // backupIsSaved stays false so the next run retries.
            logger.error("Fehler: Automatisches Backup fehlgeschlagen", t);
            // Die erste Störung wird gemeldet; Folgefehler desselben Ausfalls bleiben stumm.
            if (!backupFehlerGemeldet) {
                // The flag is set before the listeners run, so a failure reported during
                // notification is not reported twice.
                backupFehlerGemeldet = true;
                meldeBackupFehler(t);
            }
        }
    }

    /**
     * Übergibt den Backup-Fehler an alle registrierten Beobachter.
     *
     * @param ursache Ausnahme aus dem Sicherungsversuch
     */
    //****************************************************************************************************
    private void meldeBackupFehler(Throwable ursache) {
        // Falls back to the class name when there is no message: a NullPointerException without
        // text is reported as "NullPointerException".
        String detail = ursache.getLocalizedMessage();
        if (detail == null || detail.isBlank()) {
            detail = ursache.getClass().getSimpleName();
        }
        String meldung = "Beim Backup ist einen Fehler aufgetreten. \n" + detail;
        for (BackupFehlerListener listener : backupFehlerListener) {
            listener.backupFehlgeschlagen(meldung);
        }
    }

    /**
     * Ein Sicherungsschritt, der beliebige Ausnahmen werfen darf.
     */
    @FunctionalInterface
    interface BackupSchritt {
        /**
         * Allows fuehreBackupAus to take any step as a lambda that may throw checked exceptions.
         */
        void ausfuehren() throws Exception;
    }

    /**
     * Registriert einen Beobachter der Backup-Fehlermeldungen.
     *
     * @param listener Beobachter &ndash; {@code null} wird ignoriert
     */
    //****************************************************************************************************
    public void addBackupFehlerListener(BackupFehlerListener listener) {
        // Null is dropped here so that meldeBackupFehler never calls a null listener.
        if (listener != null) {
            backupFehlerListener.add(listener);
        }
    }

    /**
     * Entfernt einen zuvor registrierten Beobachter.
     *
     * @param listener Beobachter, der entfernt werden soll
     */
    //****************************************************************************************************
    public void removeBackupFehlerListener(BackupFehlerListener listener) {
        // Removing a listener that was never registered has no effect.
        backupFehlerListener.remove(listener);
    }

    /**
     * Speichert ein Backup oder einen permanenten Zeitstempelsicherungspunkt.
     * Erfolgreiches Schreiben setzt den Backup-Status auf „gesichert“.
     */
    //****************************************************************************************************
    public void speichereWahlTemp(boolean permanent) throws IOException, IllegalBlockSizeException,
																	BadPaddingException, CryptoException {
        // An election without a file name is backed up under the base name "NeuWahl".
        String fileName = (wahlFileName == null || wahlFileName.isBlank()) ? "NeuWahl" : wahlFileName;
        String path = getTempPath();
        String fileTemp;
        if (permanent) {
            String datumUndZeit = Util.getDateAndTimeString();
            // getBaseName strips the directory and the extension: "/daten/Senat.whl" becomes
            // "Senat", followed by "_", the date-time string and ".whl" in the temp directory.
            fileTemp = path + File.separatorChar + FilenameUtils.getBaseName(fileName) + "_" + datumUndZeit + "." + WHL_EXT;
        } else {
            // Non-permanent backups overwrite one fixed file each time.
            fileTemp = path + File.separatorChar + "BACKUP." + WHL_EXT;
        }
        logger.debug("CKV.speichereWahlTemp: {}", fileTemp);
        // Same version stamps as a normal save, so a backup can be opened like a project file.
        wahl.setXmlVersion("0.9");
        wahl.setLastUsedVerson("7.1.0");
        // Backups are always encrypted, whatever setting the main file was saved with.
        TableFactory.writeToFile(wahl, fileTemp, true);
        // Only reached after a successful write, so a failed write leaves the backup pending.
        setBackupSaved(true);
    }

    //****************************************************************************************************
    public String getTempPath() {
        // "whl" is appended directly to the user path without an added separator, and the
        // directory is created on every call if it is missing.
        String path = GCFrameController.getInstance().getUserPath() + "whl" + File.separatorChar + "temp";
        Util.makeDirIfNotExists(path);

        return path;
    }

    /**
     * Prüft die XML-Version einer geöffneten Datei gegen die unterstützte Höchstversion.
     *
     * @param xmlVersion Version aus der geöffneten XML-Datei
     * @return {@code true}, wenn die XML-Version akzeptiert wird, {@code false} bei zu neuer Version
     */
    //****************************************************************************************************
    public static boolean checkXmlVersion(String xmlVersion) {
        boolean ret = true;
        // A missing or blank version is accepted.
        if (xmlVersion != null && !xmlVersion.isBlank()) {
            // Compared as decimals: "0.8" is accepted and "1.0" rejected, "0.10" reads as 0.1 and
            // is accepted, and non-numeric text throws NumberFormatException.
            double xmlVersionNum = Double.parseDouble(xmlVersion);
            double xmlVersionMaxNum = Double.parseDouble("0.9");
            if (xmlVersionNum > xmlVersionMaxNum) ret = false;
        }
        return ret;
    }

    /**
     * Prüft die zuletzt verwendete Programmversion gegen die aktuelle Version.
     *
     * <p>Vergleich ist rein numerisch (Punkte entfernt): {@code 6.1.1} &rarr; {@code 611}
     * gegen {@code 6.7.1} &rarr; {@code 671}. Unterschiedlich lange Versionen werden abgelehnt.</p>
     *
     * @param lastUsedVersion Programmversion, mit der die Datei zuletzt gespeichert wurde
     * @return {@code true}, wenn die Datei geöffnet werden darf, sonst {@code false}
     */
    //****************************************************************************************************
    public static boolean checkLastUsedVersion(String lastUsedVersion) {
        boolean ret = true;
        if (lastUsedVersion != null && !lastUsedVersion.isBlank()) {
            // Example: "7.1.0" becomes 710, while "7.10.0" becomes 7100 and is rejected for its
            // length; text with non-digits makes parseInt throw NumberFormatException.
            String luv = lastUsedVersion.replace(".", "");
            String actVer = CProperty.getInstance().getProgVersion().replace(".", "");
            if (luv.length() != actVer.length()) ret = false;
            else if (Integer.parseInt(luv) > Integer.parseInt(actVer)) ret = false;
        }
        return ret;
    }

    /**
     * Prüft, ob das Gremium zur geöffneten Wahl gehört.
     */
    //****************************************************************************************************
    public boolean isGremiumExist(EUniGremium gremium) {
	// Membership is tested with contains, that is equals, against the gremium list of the current
	// election.
	if (wahl != null) {
	    return wahl.getGremien().contains(gremium);
	}
	return false;
    }

    /**
     * Prüft, ob die Gruppe noch in ihrem Gremium enthalten ist.
     */
    //****************************************************************************************************
    public boolean isGruppeExist(EUniGruppe gruppe) {
	if (wahl != null) {
	    // The election is only checked for null; the test itself uses the group's own gremium,
	    // which must be set.
	    return gruppe.getGremium().getGruppen().contains(gruppe);
	}
	return false;
    }

    /**
     * Prüft, ob die Liste noch in ihrer Gruppe enthalten ist.
     */
    //****************************************************************************************************
    public boolean isListeExist(EUniListe liste) {
	if (wahl != null) {
	    // As for groups, the list's own group must be set.
	    return liste.getGruppe().getListen().contains(liste);
	}
	return false;
    }

    /**
     * Aktualisiert die Personenfelder aller Kandidaten der Wahl mit den Zusatzfeldern.
     *
     * @param zusatzFelder zusätzliche Personenfelder
     */
    //****************************************************************************************************
    public void personenFelderAktualisieren(List<String> zusatzFelder) {
	// Needs a loaded election; every candidate's person data receives the extra fields.
	for (EUniKandidat kandidat : wahl.getAlleKandidaten()) {
	    kandidat.getPersonenDaten().personenFelderAktualisieren(zusatzFelder);
	}
	// getInstance returns this same object, so this marks the current election as changed.
	getInstance().setGeaendert(true);
    }

    /**
     * Übernimmt die ausgewählten Feldbezeichner und die Ausgabe-Feldbezeichner des
     * Layoutverzeichnisses der Wahl in alle Layoutverzeichnisse.
     *
     * @param wahl geöffnete Wahl
     */
    //****************************************************************************************************
    public void lvAusgewaeltePersonenFelderAktualisieren(EGalreBex wahl) {
	// Takes the source lists from the passed election rather than the field, and copies them into
	// every known layout.
	List<LayoutVerzeichnis> verzs = CLayoutVerwaltung.getInstance().getAllLayouts();
	for (LayoutVerzeichnis lv : verzs) {
	    // The lists are cleared and refilled in place so that other holders of the same list
	    // objects see the new content; the source layout compares equal and is skipped.
	    if (!lv.getAusgewaehlteFeldBezeichner().equals(wahl.getLayoutVerzeichnis().getAusgewaehlteFeldBezeichner())) {
		lv.getAusgewaehlteFeldBezeichner().clear();
		lv.getAusgewaehlteFeldBezeichner().addAll(wahl.getLayoutVerzeichnis().getAusgewaehlteFeldBezeichner());
		setGeaendert(true);
	    }
	    if (!lv.getFeldBezeichnerAusgabe().equals(wahl.getLayoutVerzeichnis().getFeldBezeichnerAusgabe())) {
		lv.getFeldBezeichnerAusgabe().clear();
		lv.getFeldBezeichnerAusgabe().addAll(wahl.getLayoutVerzeichnis().getFeldBezeichnerAusgabe());
		setGeaendert(true);
	    }
	}
    }

    /**
     * Liefert die Erststimmen-Kandidaten der Gruppe.
     */
    //****************************************************************************************************
    public List<EUniKandidat> getErstStimmeKandi(EUniGruppe gr) {
        // Pure delegation to Zweitstimme.
        return Zweitstimme.erstStimmenKandidaten(gr);
    }

}
