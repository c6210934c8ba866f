/*
 * Imports a spreadsheet into an election model (EGalreBex). parse opens the workbook and either
 * loads an existing election file or builds a new one. It then merges the rows of all sheets by
 * position into per-locale maps and passes each non-blank row to createKandidatFromRow. That
 * method walks the mapped keys in a fixed order and creates or reuses a body, a group, a list and
 * a candidate, carrying them across the keys of one row. The small setters turn cells into numbers
 * or flags and raise CensusDataParserException on bad input. parse reports each such failure in a
 * dialog that lets the user abort or skip the row.
 */
package galreBex.gui.dataimport.wahlImportWizard;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.dataimport.owsExport.CensusDataParserException;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocument;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocumentFactory;
import galreBex.licencing.CryptoException;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.EUniListe;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.Geschlecht;
import galreBex.persistence.entity.LayoutVerzeichnis;
import galreBex.persistence.entity.PrintVerzeichnis;
import galreBex.persistence.entity.TexteVerzeichnis;
import galreBex.persistence.properties.OWSVerzeichnis;
import galreBex.util.StringUtil;
import galreBex.util.UnknownCharsetException;

public class WahlDataParser {

    /**
     * Maps each target key (a known identifier or a custom field name) to the header text of the
     * source column; keys whose value is null are skipped during import.
     */
    protected Map<String, String> zuordnung;
    /**
     * Header texts in column order; the position of a header in this list is the index read from
     * every row of every sheet.
     */
    private final List<String> headers;

    /**
     * Order matters: createKandidatFromRow processes mapped keys in this order, so the body exists
     * before the group and the group before its numeric settings; openWhl reads index 1
     * ("Gruppe").
     */
    public static final List<String> knownStructureIdentifiers = List.of(
    "Gremium",
    "Gruppe",
    "Wahlbereichkürzel",
    "Sitze",
    "Stimmen",
    "Wahlberechtigte",
    "Nominierbare Personen",
    "Kumulierzahl",
    "Wählergruppe"
    );
    /**
     * Processed after the structure keys, so a list and candidate are built only once the group is
     * known; "Geschlecht" comes last because setGender ignores a row with no candidate yet.
     */
    public static final List<String> knownPersonIdentifiers = List.of(
    "Liste",
    "Name",
    "Vorname",
    "Geschlecht"
    );

    /**
     * Stores both references as given; later lookups in getValueBy depend on the headers matching
     * the mapped identifiers exactly.
     */
    public WahlDataParser(Map<String, String> zuordnung, List<String> headers) {
        this.zuordnung = zuordnung;
        this.headers = headers;
    }

    /**
     * With a non-blank path the election is loaded through the CKandidatenVerwaltung singleton as
     * its second election; if a group column is mapped, all existing bodies are removed so the
     * import rebuilds the structure. Otherwise a new election is named after the file and gets
     * text, layout, print and OWS directories all called "Standard", which initGruppe and the
     * custom-field branch later rely on.
     */
    private EGalreBex openWhl(String path, String wahlName) throws CryptoException, IOException {
        EGalreBex wahl = new EGalreBex();
        if (!path.isBlank()) {
            CKandidatenVerwaltung.getInstance().oeffneZweitWahl(path);
            wahl = CKandidatenVerwaltung.getInstance().getZweitWahl();
            if (zuordnung.containsKey(knownStructureIdentifiers.get(1))) {
                wahl.remAllGremien();
            }
        }
        else {
            wahl.setNameWahl(wahlName);
            wahl.setKuerzel(wahlName);

            TexteVerzeichnis tv = new TexteVerzeichnis(CTexteVerwaltung.getInstance().getDefaultLocale());
            tv.setName("Standard");

            wahl.addTexteVerzeichnis(tv);

            LayoutVerzeichnis lv = new LayoutVerzeichnis("Standard");
            PrintVerzeichnis  pv = new PrintVerzeichnis("Standard");
            OWSVerzeichnis    ov = new OWSVerzeichnis("Standard");
            wahl.addLayoutVerzeichnis(lv);
            wahl.addPrintVerzeichnis(pv);
            wahl.addOwsVerzeichnis(ov);            
        }
        return wahl;
    }


    /**
     * Liest eine Tabellendatei ein und übernimmt die Daten in die Wahl aus whlPath
     * oder, falls whlPath leer ist, in eine neue Wahl. Jedes Tabellensheet steht
     * bei mehreren Sheets für eine Sprache.
     */
    public EGalreBex parse(File wvzDB, String whlPath) throws UnknownCharsetException, IOException, CryptoException {
        // The returned election is filled even when the user aborts, so callers receive whatever
        // was imported up to that point.
        ExcelDocument document = ExcelDocumentFactory.openDocument(wvzDB.toString());
        String fileName = wvzDB.toPath().getFileName().toString();
        // Keeps the text before the first dot, so "data.v2.xlsx" gives "data" as election name and
        // abbreviation.
        fileName = fileName.substring(0, fileName.indexOf("."));

        EGalreBex wahl = openWhl(whlPath, fileName);
        List<Map<Locale, List<String>>> rows = new ArrayList<>();

        int sheetsNumber = document.getNumberOfSheets();
        Locale defLocale = GCDialogController.getInstance().getDefaultLocale();
        for (int i = 0; i < sheetsNumber; i++) {
            document.changeSheet(i);
            String localeName = document.getSheetNames().get(i);
            // With several sheets each sheet name is read as a language tag, e.g. a sheet named
            // "en" gives Locale("en"); a single sheet always uses the dialog controller's default
            // locale whatever its name.
            Locale loc = sheetsNumber > 1 ?  new Locale(localeName)  : defLocale;
            List<Locale> supportedLocales = GCDialogController.getInstance().getSuportedLocales();

            // For an unsupported language the user picks: option 0 stops the whole import and
            // returns the election as built so far, any other choice skips only this sheet.
            if (!supportedLocales.contains(loc)) {
                int opt = GCDialogController.showOptionDialog("Der Name der Sprache " + localeName + " wird von uniWHAL zur Zeit nicht unterstützt.\nBitte prüffen Sie der Name des Tabellensheet.",
                        List.of(" Abbrechen ", "Überspringen").toArray(new String[2]));
                if (opt == 0) {
                    return wahl;
                } else {
                    continue;
                }
            }
            // The language's display name is added to the election's locale list once, so
            // re-importing the same language does not duplicate it.
            List<String> locales = wahl.getWahlordnungVerzeichnis().getLocales();
            if (!locales.contains(loc.getDisplayLanguage())) {
                locales.add(loc.getDisplayLanguage());
                wahl.getWahlordnungVerzeichnis().setLocales(locales);
            }

            List<List<String>> rowsLocale = document.getRows();
            // A sheet with only a header row, or none, adds no data but its language was already
            // registered above.
            if (rowsLocale.size() <= 1) {
                continue;
            } 
            rowsLocale = rowsLocale.subList(1, rowsLocale.size());//skip the header row
            int lineNr = 0;
            // Rows are aligned by position: the n-th data row of every sheet lands in the same map
            // under that sheet's locale, so translated sheets must list entries in the same order.
            // A sheet longer than the earlier ones appends new maps.
            for (List<String> rowLocale : rowsLocale) {
                Map<Locale, List<String>> row = new LinkedHashMap<>();
                if (lineNr < rows.size()){
                    row = rows.get(lineNr);
                }
                else {
                    rows.add(row);
                }
                row.put(loc, rowLocale);

                lineNr++;
            }
        }

        // Starts at 2 because spreadsheet row 1 is the skipped header, so the first data row is
        // reported as row 2.
        int lineNr = 2;
        for (Map<Locale, List<String>> row : rows) {
            // All cells of all locales are trimmed and concatenated; a row counts as blank only if
            // nothing remains, e.g. cells " " and "" in two sheets.
            if ((String.join("", row.values().stream().flatMap(ls -> ls.stream()).map(String::trim).collect(Collectors.joining())).isBlank())) {
                continue;
            }
            try {
                createKandidatFromRow(row, wahl);
            } catch (CensusDataParserException e) {
                List<String> defRow = row.get(defLocale);
                String errMsg = e.getMessage();
                // If the default-locale cells contain only tabs or nothing, the parser message is
                // replaced by a hint that the row is probably empty.
                if (row.isEmpty() || (defRow != null && String.join("", defRow).replace("\t", "").isEmpty())) {
                    errMsg = "[Vermutlich leere Zeile. >>Abbrechen<< und leere Zeile in Datei entfernen!]";
                }

                int opt = GCDialogController.showOptionDialog(
                        "Fehler in der Zeile: " + lineNr + "\n" + errMsg,
                        "Fehler beim Einlesen des Wahlverzeichnisses",
                        List.of(" Abbrechen ", "Überspringen").toArray(new String[2])
                );
                // Option 0 aborts and returns the partial election; "Skip" leaves the row
                // unimported and continues with the next one.
                if (opt == 0) {
                    return wahl;
                }

            }
            lineNr++;
        }

        document.close();
        return wahl;
    }

    /**
     * Both ballot settings are set to 4 on every row. Keys run in this order: known identifiers
     * that are mapped, in declared order, then custom keys in map order. For example, mapped keys
     * {Name, Gremium, Email} run as [Gremium, Name, Email]. gremium, gruppe, liste and kandidat
     * are shared between the cases, so each case sees what earlier keys built.
     */
    protected void createKandidatFromRow(Map<Locale, List<String>> row, EGalreBex wahl) throws CensusDataParserException {
        wahl.getWahlordnungVerzeichnis().setValue("listeAnzahlStimmen", 4);
        wahl.getWahlordnungVerzeichnis().setValue("getMehrheitAnzahlStimmen", 4);
        EUniGremium gremium = null;
        EUniGruppe gruppe = null;
        EUniListe liste = null;
        EUniKandidat kandidat = null;
    
        List<String> assignedKeys = new ArrayList<>();
        assignedKeys.addAll(knownStructureIdentifiers);
        assignedKeys.addAll(knownPersonIdentifiers);
        assignedKeys.retainAll(zuordnung.keySet());
        List<String> customKeys = new ArrayList<>(zuordnung.keySet());
        customKeys.removeAll(assignedKeys);
        assignedKeys.addAll(customKeys);

        for (String assignedKey : assignedKeys) {
            String assignedIdentifier = zuordnung.get(assignedKey);
            // One value per sheet locale; most cases use only the default-locale value, while body
            // and group names also take the translations.
            Map<Locale, String> value = getValueBy(assignedIdentifier, row);
            Locale defLocale = GCDialogController.getInstance().getDefaultLocale();
            String defValue = value.get(defLocale);

            if (assignedIdentifier == null) {
                continue;
            }

            switch (assignedKey) {
                case "Gremium":
                    gremium = initGremium(wahl, value);
                break;

                case "Gruppe":
                    // Reads the short-name column directly because "Wahlbereichkürzel" is handled
                    // after "Gruppe"; the short name is validated before the group is looked up or
                    // created with it.
                    Map<Locale, String> shortName = getValueBy(zuordnung.get("Wahlbereichkürzel"), row);
                    setGroupShortName(shortName.get(defLocale));
                    gruppe = initGruppe(gremium, value, shortName.get(defLocale));
                break;

                case "Wahlbereichkürzel":
                    // Creates the group from the short-name column only when no "Gruppe" column
                    // already produced one in this row.
                    if (gruppe == null) {
                        setGroupShortName(defValue);
                        gruppe = initGruppe(gremium, value, defValue);
                    }
                    break;

                case "Liste":
                    liste = initListe(gruppe, defValue);
                break;

                case "Sitze":
                    setSitze(gruppe, defValue);
                break;

                case "Stimmen":
                    setStimmen(gruppe, defValue);
                break;

                case "Wahlberechtigte":
                    setWahlberechtigte(gruppe, defValue);
                break;

                case "Nominierbare Personen":
                    setNachnominierte(gruppe, wahl, defValue);
                break;

                case "Kumulierzahl":
                    setKumulierzahl(gruppe, wahl, defValue);
                break;

                case "Name":
                    kandidat = initAndSetKandiName(kandidat, defValue);
                break;

                case "Vorname":
                    kandidat = initAndSetKandiVorname(kandidat, defValue);
                break;

                case "Geschlecht":
                    setGender(kandidat, defValue);
                break;

                case "Wählergruppe":
                    setVoterGroup(gruppe, defValue);
                break;

                // Custom fields are stored in the candidate's personal data under the key, or
                // under the header text when the key is blank. The field is then registered once
                // in the "Standard" layout; if no such layout exists, a new LayoutVerzeichnis that
                // is not added to the election receives it.
                default:
                    if (kandidat == null) {
                        kandidat = new EUniKandidat();
                    }
                    String key = assignedKey.isBlank() ? assignedIdentifier : assignedKey;
                    kandidat.getPersonenDaten().setValue(key, defValue);
                    LayoutVerzeichnis lv =  wahl.getLayoutVerzeichnisse().stream().filter(l -> l != null).filter(l -> (l.getName() != null) && l.getName().equals("Standard")).findFirst().orElse(new LayoutVerzeichnis());
                    // Only the selected-fields list is checked, and it guards all three additions,
                    // so a field already selected is not added again to any list.
                    if (!lv.getAusgewaehlteFeldBezeichner().contains(key)) {
                        lv.getAllePersonenFeldBezeichner().add(key);
                        lv.getAusgewaehlteFeldBezeichner().add(key);
                        lv.getFeldBezeichnerAusgabe().add(key);
                    }
                break;
            }
        }
        // A candidate is attached only when the row also produced a group. Without a list it
        // becomes a single candidate and the group's procedure is set to 2; otherwise it joins the
        // list.
        if (kandidat != null && gruppe != null) {
            if (liste == null) {
                gruppe.addEinzelKandidat(kandidat);
                gruppe.setWahlverfahren(2);
            }
            else {
                liste.addKandidat(kandidat);
            }
        }
    }

    /**
     * Finds the column index of the header text and takes that cell from each locale's row. A row
     * shorter than the index yields "", and a null identifier yields an empty map, so callers then
     * get null from value.get. Example: headers [Gremium, Name] and "Name" give index 1; row
     * {de:[Senat]} gives {de:""}.
     */
    private Map<Locale, String> getValueBy(String assignedIdentifier, Map<Locale, List<String>> row) {
        Map<Locale, String> res = new HashMap<>();
        if (assignedIdentifier != null) {
            int colIdx = headers.indexOf(assignedIdentifier);
            res = row
                    .entrySet()
                    .stream()
                    .collect(Collectors.toMap(
                            Map.Entry::getKey,
                            e -> e.getValue().size() <= colIdx ? "" : e.getValue().get(colIdx)
                    ));
        }
        return res;
    }


    /**
     * Only validates; null or blank short names pass, and initGruppe then derives the name from
     * the group's display name.
     */
    private void setGroupShortName(String value) throws CensusDataParserException {
        if (value != null && !value.isBlank() && !StringUtil.checkXmlName(value)) {
            throw new CensusDataParserException("Der Kurzname des Wahlbereichs enthält unerlaubte Zeichen, \n" +
            "Erlaubt sind alle Buchstaben und Ziffern sowie . - _ \n\n" +
            "Bitte kontrollieren:" + value);
        }
    }

    /**
     * Parsed with Integer.parseInt, so "3" passes and "3.0" raises the parser exception. A value
     * above 1, e.g. 3, turns on cumulation for both majority and list voting.
     */
    private void setKumulierzahl(EUniGruppe gruppe, EGalreBex wahl, String value) throws CensusDataParserException {
        if (value != null && !value.isBlank()) {
            try {
                gruppe.setKumulierzahl(Integer.parseInt(value));
                if (gruppe.getKumulierzahl() > 1) {
                    wahl.getWahlordnungVerzeichnis().setValue("isMehrheitKumulieren", true);
                    wahl.getWahlordnungVerzeichnis().setValue("isListeKumulieren", true);
                }
            } catch (NumberFormatException e) {
                throw new CensusDataParserException("Die Angabe der Kumulierzahl " + value + "muss nummerisch sein.");
            }
        }
    }

    /**
     * Besides the count, sets the election-wide setting "getKandidatenNachtragen" to 3. It
     * switches the group to procedure 2 unless the group already uses procedure 1, which initListe
     * sets for list groups.
     */
    private void setNachnominierte(EUniGruppe gruppe, EGalreBex wahl, String value) throws CensusDataParserException {
        if (value != null && !value.isBlank()) {
            try {
                gruppe.setAnzahlNachnominierbare(Integer.parseInt(value));
                wahl.getWahlordnungVerzeichnis().setValue("getKandidatenNachtragen", 3);
                if (gruppe.getWahlverfahrenNr() != 1) {
                    gruppe.setWahlverfahren(2);
                }
            } catch (NumberFormatException e) {
                throw new CensusDataParserException("Die Angabe der Nominierbare Personen " + value + "muss nummerisch sein.");
            }
        }
    }

    /**
     * Blank cells leave the stored count unchanged; a non-numeric value raises the parser
     * exception with the offending text.
     */
    private void setWahlberechtigte(EUniGruppe gruppe, String value) throws CensusDataParserException {
        if (value != null && !value.isBlank()) {
            try {
                gruppe.setAnzahlWahlberechtigte(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                throw new CensusDataParserException("Die Angabe der Wahlberechtigten " + value + "muss nummerisch sein.");
            }
        }
    }

    /**
     * Same rule as the other numeric setters: blank is ignored, a non-integer aborts the row
     * through CensusDataParserException.
     */
    private void setStimmen(EUniGruppe gruppe, String value) throws CensusDataParserException {
        if (value != null && !value.isBlank()) {
            try {
                gruppe.setAnzahlStimmenProWaehler(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                throw new CensusDataParserException("Die Angabe der Stimmen " + value + "muss nummerisch sein.");
            }
        }
    }

    private void setSitze(EUniGruppe gruppe, String value) throws CensusDataParserException {
        if (value != null && !value.isBlank()) {
            try {
                // The status is set only after the seat count has parsed and been stored.
                gruppe.setAnzahlSitze(Integer.parseInt(value));
                gruppe.setStatusOhneBenahrichtigung(1);
            } catch (NumberFormatException e) {
                throw new CensusDataParserException("Die Angabe der Sitze " + value + "muss nummerisch sein.");
            }
        }
    }

    /**
     * A blank cell leaves the group's voter groups as they were.
     */
    private void setVoterGroup(EUniGruppe gruppe, String value) {
        if (value != null && !value.isBlank()) {
            gruppe.setWaehlerGruppen(value);
        }
    }

    /**
     * A candidate created here gets an empty surname, so it has a non-null surname even without a
     * mapped "Name" column. When "Name" is mapped it runs first and the candidate already exists.
     */
    private EUniKandidat initAndSetKandiVorname(EUniKandidat kandidat, String value) {
        if (kandidat == null) {
            kandidat = new EUniKandidat();
            kandidat.getPersonenDaten().setNachname("");
        }
        kandidat.getPersonenDaten().setVorname(value);
        return kandidat;
    }

    private EUniKandidat initAndSetKandiName(EUniKandidat kandidat, String value) {
        if (kandidat == null) {
            kandidat = new EUniKandidat();
        }
        kandidat.getPersonenDaten().setNachname(value);
        return kandidat;
    }

    /**
     * Matching is case-insensitive, so "M", "Male" and "männlich" all give MALE. Any other text
     * gives NOT_SPEC, and nothing is set when the row has no candidate.
     */
    private void setGender(EUniKandidat kandidat, String value) {
        if (kandidat != null) {
            switch (value.toLowerCase()) {
            case "m":
            case "männlich":
            case "male":
                kandidat.getPersonenDaten().setGeschlecht(Geschlecht.MALE);
                break;

            case "w":
            case "weiblich":
            case "female":
            case "f":
                kandidat.getPersonenDaten().setGeschlecht(Geschlecht.FEMALE);
                break;

            case "d":
            case "div":
            case "divers":
                kandidat.getPersonenDaten().setGeschlecht(Geschlecht.DIVERS);
                break;

            default:
                kandidat.getPersonenDaten().setGeschlecht(Geschlecht.NOT_SPEC);
                break;
            }
        }
    }

    /**
     * A blank cell yields null, so the candidate becomes a single candidate of the group. Lists
     * are reused by name through their index. Only a newly created list switches the group to
     * procedure 1.
     */
    private EUniListe initListe(EUniGruppe gruppe, String value) {
        EUniListe liste = null;
        if (!value.isBlank()) {
            liste = new EUniListe();
            int listenIdx = gruppe.istListenNameVorhanden(value);
            if (listenIdx == -1) {
                liste.setName(value);
                gruppe.addListe(liste);
                gruppe.setWahlverfahren(1);
            }
            else {
                liste = gruppe.getListe(listenIdx);
            }
        }
        return liste;
    }

    /**
     * Rejects the row if the group cell is blank in any locale, or if there is no default-locale
     * value. Groups are matched by short name, or by the XML-prepared display name when no short
     * name is given. A new group receives the default name plus one name per other locale and the
     * "Standard" layout.
     */
    private EUniGruppe initGruppe(EUniGremium gremium, Map<Locale, String> value, String shortName) throws CensusDataParserException {
        if (value.values().stream().anyMatch(String::isBlank)) {
            throw new CensusDataParserException("Gruppe ist leer");
        }

        Locale defLocale = GCDialogController.getInstance().getDefaultLocale();
        String defValue = value.get(defLocale);
        if (defValue == null) {
            throw new CensusDataParserException("Gruppenname ist in deutsch nicht vorhanden.");
        }

        EUniGruppe gruppe = new EUniGruppe();

        String groupName = shortName == null ? StringUtil.prepareXmlName(defValue) : shortName;
        int gruppenIdx = gremium.isGruppeVorhanden(groupName);
        if (gruppenIdx == -1) {
            gruppe.setName(defValue);
            for (Locale loc : value.keySet()) {
                if (!defLocale.equals(loc)) {
                    gruppe.setName(loc, value.get(loc));
                }
            }
            gruppe.setNameKurz(groupName);
            gruppe.setLayoutName("Standard");
            gremium.addGruppe(gruppe);
        } else {
            gruppe = gremium.getGruppe(gruppenIdx);
        }
        return gruppe;
    }

    /**
     * Same blank and default-locale checks as for groups. Bodies, however, are matched by their
     * default-locale display name rather than by the short name. A new body gets its abbreviation
     * from StringUtil.prepareXmlName and its translated names before it is added to the election.
     */
    private EUniGremium initGremium(EGalreBex wahl, Map<Locale, String> value) throws CensusDataParserException {
        if (value.values().stream().anyMatch(String::isBlank)) {
            throw new CensusDataParserException("Gremium ist leer");
        }

        Locale defLocale = GCDialogController.getInstance().getDefaultLocale();
        String defValue = value.get(defLocale);
        if (defValue == null) {
            throw new CensusDataParserException("Gremiumname ist in deutsch nicht vorhanden.");
        }

        EUniGremium gremium = new EUniGremium();
        String shortName = StringUtil.prepareXmlName(defValue);
        int gremiumIdx = wahl.istGremienNameVorhanden(defValue);
        if (gremiumIdx == -1) {
            gremium.setName(defValue);
            for (Locale loc : value.keySet()) {
                if (!defLocale.equals(loc)) {
                    gremium.setName(loc, value.get(loc));
                }
            }
            gremium.setKuerzel(shortName);
            wahl.addGremium(gremium);
        } else {
            gremium = wahl.getGremium(gremiumIdx);
        }
        return gremium;
    }
}
