/*
 * Collects the results of a ballot count through its add and set methods, then renders them as
 * HTML protocols. The collected data includes errors, warnings, invalid ballots, marked boxes per
 * ballot, votes per person, write-in nominees, filling rates and ballots below the threshold.
 * protokolliereImportProzess builds the main Protocol in a fixed section order, writes it and may
 * show it. The per-ballot and per-person tables are also written to files of their own and copied
 * into the main protocol. protokolliereWahlID builds a separate election-ID protocol from its own
 * rows and counts. statistik and unterSchwelligeSzVec are read without null checks, so they have
 * to be set before protokolliereImportProzess runs.
 */
package galreBex.stimmen;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Getter;
import lombok.Setter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.controller.GCDialogController;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.properties.CProperty;
import galreBex.print.protocol.Heading;
import galreBex.print.protocol.Protocol;
import galreBex.print.protocol.Table;
import galreBex.print.protocol.TableRow;
import galreBex.print.protocol.Text;
import galreBex.util.Util;

public class StimmenImportExportProtokol {

  private final static Logger logger = LoggerFactory.getLogger(StimmenImportExportProtokol.class.getName());

  @Setter
  private EUniGruppe dieGruppe;
  /**
   * Output path of the main protocol, fixed in the constructor from the XML name; setXmlFileName
   * changes only the displayed name, not this path.
   */
  private String protFileName;
  /** Protokoll aller Markierungen je Stimmzettel */
  private final String protSzFileName;
  /** Protokoll für mehrere Wahlid im Erkennungsset */
  private final String protWahlIdFileName;
  /** File mit allen ausgezählten Stimmen */
  private final String protKandisFileName;
  /**
   * Empty by default, which makes protokolliereTiffile add no image subtitle.
   */
  private String tifFile = "";
  @Setter
  private String institutionName = "";
  @Setter
  private String wahlName = "";
  private String xmlFileName = "";
  @Setter
  private String wahlFile = "";
  @Setter
  private String stimmBezName = "";
  // Stimmzettel Nr, F1, F2
  private final List<List<String>> fehlerMeldungen;
  /**
   * Rows of three cells, matching the ballot number, warning and remark headers used in
   * protokolliereWarnungsMeldungen.
   */
  private final List<List<String>> warnungsMeldungen;
  // SzNr, Ursache, Anzahl Kreuze, Liste | Kandi., Anmerkung
  private final List<List<String>> ungueltigeSZ;
  /** Key: szNr; Zeile: szNr, Wahlbereich, wahlID, Liste | Kandidat: Fill
   * ggf. mehrere Kästchen in der letzten Zelle */
  private final Map<String, TableRow> szZeilen;
  /** Stimmen zu Kandi ID für alle Kandis */
  @Getter
  private final List<TableRow> kandiStimmenTabelleZeilen;
  private final List<String> kandiZeilen;
  @Setter
  private Set<String> nonFormPaths;
  /** Liste der Nachnominierten Personen mit ihren Stimmen
   * SzNr, groupID, Gremium, Wahlbereich, Name, Anz. Stimmen
   */
  private final List<List<String>> nachnomis;
  /**
   * Rows from addWahlIdZeile, output only by protokolliereWahlID and not by the main protocol.
   */
  private final List<TableRow> wahlIdZeilen;
  /**
   * Key is a filling degree in percent, value the number of boxes with it;
   * protokolliereFillingRates removes the entries as it prints them.
   */
  @Setter
  private Map<Integer, Long> fillingRates;
  @Setter
  private Map<String, Integer> wahlIDs;
  /**
   * Label of the under-threshold table; its rows are numbered downward starting one below this
   * value.
   */
  @Setter
  private int minFillingDegree;
  /**
   * Index i holds the ballots whose boxes had a filling degree of minFillingDegree - 1 - i, as
   * entries like "159(4.3)": ballot number, then list and candidate in parentheses.
   */
  @Setter
  private List<TreeSet<String>> unterSchwelligeSzVec;
  /**
   * Ballot number to image path; used to turn ballot numbers into links, or plain text when no
   * path is stored.
   */
  @Setter
  private Map<Integer, String> htStimmzettelImages;
  @Setter
  private int stimmBezNr;
  /**
   * Only decides whether the voting-district subtitle is printed.
   */
  private boolean mehrereStimmbezierke = false;
  @Setter
  private boolean importieren = false;
  @Setter
  private boolean bayern = false;
  @Setter
  private boolean galrebexGui = true;
  /**
   * Flag um festzustellen, ob der Protokoll für Wahl-Ids zusätzlich angezeigt werden sollte
   */
  @Setter
  private boolean wahlIdProtAusgeben = false;
  @Setter
  private Stimmenstatistik statistik;
  /**
   * Main protocol, created only in protokolliereImportProzess; the private section methods append
   * to it, so they depend on that call having created it first.
   */
  private Protocol p;

  /**
   * The importieren argument only picks the file suffix; the importieren field keeps its value
   * until its setter runs. The name needs a '.', otherwise lastIndexOf gives -1 and substring
   * throws. Example: "wahl.xml" while importing gives "wahl-imp.html", "wahl-Sz-Protokoll.html",
   * "wahl-Kandi-Prot.html" and "wahl.html".
   */
  public StimmenImportExportProtokol(String xmlFileName, boolean importieren) {
    fehlerMeldungen = new ArrayList<>();
    warnungsMeldungen = new ArrayList<>();
    ungueltigeSZ = new ArrayList<>();
    szZeilen = new LinkedHashMap<>();
    kandiStimmenTabelleZeilen = new ArrayList<>();
    kandiZeilen = new ArrayList<>();
    nonFormPaths = new HashSet<>();
    nachnomis = new ArrayList<>();
    wahlIdZeilen = new ArrayList<>();
    fillingRates = new HashMap<>();
    wahlIDs = new HashMap<>();
    this.xmlFileName = xmlFileName;
    protFileName = xmlFileName.substring(0, xmlFileName.lastIndexOf("."));
    if (importieren)
      protFileName += "-imp.html";
    else
      protFileName += ".html";

    protSzFileName = xmlFileName.substring(0, xmlFileName.lastIndexOf(".")) + "-Sz-Protokoll.html";
    protKandisFileName = xmlFileName.substring(0, xmlFileName.lastIndexOf(".")) + "-Kandi-Prot.html";
    protWahlIdFileName = xmlFileName.substring(0, xmlFileName.lastIndexOf(".")) + ".html";
  }

  /**
   * The order of calls below is the order of sections in the HTML file.
   */
  public void protokolliereImportProzess() {
    p = new Protocol("Auszählungsergebnisse für " + institutionName + " " + wahlName);
    protokolliereWahlFile();
    p.addSubtitle("Ergebnis-Datei: " + xmlFileName);
    protokolliereStimmmbezirke();
    protokolliereTiffile();
    protokolliereStatistik();
    protokolliereFehlerMeldungen();
    protokolliereUngueltigeSZ();
    protokolliereWarnungsMeldungen();
    protokolliereNonforms();
    protokolliereNachnominierte();
    protokolliereFillingRates();
    protokolliereUnterschwellige();
    protokolliereStimmzettel();
    protokolliereKandidatenStimmen();
    try {
      // On a write failure an error dialog appears and the method returns, so nothing is shown.
      p.persist(Path.of(protFileName));
    }
    catch (IOException e) {
      GCDialogController.showErrorMessage("Kann nicht in Protokolldatei schreiben.\nIst sie vielleicht noch offen ?");
      return;
    }
    // The written file is opened in the GUI only when running inside it.
    if (galrebexGui)
      GCDialogController.getInstance().showHTML(protFileName);
  }


  /**
   * Protokoll der Stimmzettel<br>
   * Folgende Kriterien werden ausgegeben:<br>
   * Stimmzettelnummer<br>
   * Wahlbereich<br>
   * WahlID<br>
   * Markierte Kästchen mit Füllungsgrad, farblich:<br>
   * Füllungsgrad < Min => rot<br>
   * Füllungsgrad zwischen Min und Max => grün<br>
   * Füllungsgrad > Max => schwarz<br>
   * 
   */
  private void protokolliereStimmzettel() {
    // This local protocol shadows the field and becomes the separate per-ballot file.
    Protocol p = new Protocol(institutionName + "  " + wahlName);
    p.addSubtitle("Ergebnis-Datei: " + xmlFileName);
    Table tStz = new Table(new Heading("Liste aller Markierungen", "allemarkierungen", "3"), "SzNr", "WB-Name", "WahlID", "Li. | Ka.: Fill");
    tStz.addSubtitle("Jedes Kästchen ist durch ListenNr / Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + "Nr gekennzeichnet.");
    for (var row : szZeilen.values())
      tStz.addRow(row);
    p.addTable(tStz);
    // The same table object also goes into the main protocol, so both outputs list identical rows.
    this.p.addTable(tStz);
    try {
      p.persist(Path.of(protSzFileName));
    }
    catch (IOException e) {
      GCDialogController.showErrorMessage("Kann nicht in Protokolldatei schreiben.\nIst sie vielleicht noch offen ?");
    }
  }

  /**
   * Nur Kandis und Stimmen, als eigene Datei und zusätzlich im Gesamtprotokoll
   */
  private void protokolliereKandidatenStimmen() {
    Protocol p = new Protocol(institutionName + "  " + wahlName);
    p.addSubtitle("Ergebnis-Datei: " + xmlFileName);
    // Rows come from addStimmenTabelleZeile in the order they were added.
    Table t = new Table(new Heading("Personen und Stimmen", "personenudstimmen", "3"));
    t.addHeaders("Name", "ID", "Stimmen");
    for (var row : kandiStimmenTabelleZeilen)
      t.addRow(row);
    p.addTable(t);
    try {
      p.persist(Path.of(protKandisFileName));
    }
    catch (IOException e) {
      GCDialogController.showErrorMessage("Kann nicht in Protokolldatei schreiben.\nIst sie vielleicht noch offen ?");
    }
    // Appended after the separate file is written, so the main protocol gets the table even when
    // that write failed.
    this.p.addTable(t);
  }
  
  /**
   * Independent of the main protocol; it builds and writes its own file and can run without
   * protokolliereImportProzess.
   */
  public void protokolliereWahlID() {
    Protocol p = new Protocol("Mehrere WahlID im Erkennungsset");
    p.addSubtitle("Ausgezählte Datei: " + xmlFileName);
    if (!wahlIdZeilen.isEmpty()) {
      Table t = new Table(new Heading("Unterschiedliche WahlIds", "difwahlids", "3"), "Aktuelle Wahlkennung", "");
      for (TableRow zeile : wahlIdZeilen)
        t.addRow(zeile);
      p.addTable(t);
    }
    protokolliereWahlIDs(p);
    try {
      p.persist(Path.of(protWahlIdFileName));
    }
    catch (IOException e) {
      GCDialogController.showErrorMessage("Kann nicht in Protokolldatei schreiben.\nIst sie vielleicht noch offen ?");
    }
    if (wahlIdProtAusgeben)
      GCDialogController.getInstance().showHTML(protWahlIdFileName);
  }

  private void protokolliereWahlIDs(Protocol p) {
    // Rows follow HashMap iteration order, which is unspecified, so the order of election IDs may
    // differ between runs.
    if (!wahlIDs.isEmpty()) {
      Table t = new Table(new Heading("Stimmzettelanzahl mit der gleichen Wahlkennung", "stztowahlid", "3"), "Wahlkennung", "Stimmzettelanzahl");
      for (String wahlID : wahlIDs.keySet()) {
        int anzahl = wahlIDs.get(wahlID);
        t.addRow(wahlID, String.valueOf(anzahl));
      }
      p.addTable(t);
    }
  }

  public void addWahlIdZeile(String wahlKennung, String wahlID, long szID, int szNr) {
    // The first cell holds the current election ID and the second describes the ballot that
    // belongs to another one.
    TableRow r = new TableRow(wahlKennung, "Der Stimmzettel Nr. " + szNr + " mit ID: " + szID + " gehört zum Wahlvorgang: " + wahlID);
    wahlIdZeilen.add(r);
  }

  private void protokolliereFehlerMeldungen() {
    // No section at all when there are no errors.
    if (fehlerMeldungen.size() > 0) {
      Table t = new Table(new Heading("Fehlermeldungen", "fehlermeldungen", "3"), "Stimmzettel Nr.", "Fehler", "Anmerkung");
      // Each stored list becomes one row, with one cell per string passed to addFehlerMeldung.
      for (List<String> m : fehlerMeldungen)
        t.addRow(m.toArray(new String[m.size()]));
      p.addTable(t);
    }
  }

  private void protokolliereWarnungsMeldungen() {
    if (warnungsMeldungen.size() > 0) {
      Table t = new Table(new Heading("Warnungen", "fehlermeldungen", "3"), "Stimmzettel Nr.", "Warnung", "Anmerkung");
      t.addSubtitle("Die Stimmen im Grenzbereich werden <B>mitgezählt</B>.");
      for (List<String> m : warnungsMeldungen)
        t.addRow(m.toArray(new String[m.size()]));
      p.addTable(t);
    }
  }

  private void protokolliereUngueltigeSZ() {
    // The table is built in any case but only added when at least one invalid ballot was recorded.
    Table t = new Table(new Heading("Ungültige Stimmzettel", "invalid", "3"), "SzNr", "Ursache", "Anzahl Kreuze", "Liste | Kandi.", "Anmerkung");
    if (ungueltigeSZ.size() > 0) {
      for (List<String> m : ungueltigeSZ)
        t.addRow(m.toArray(new String[m.size()]));
      p.addTable(t);
    }
  }

  private void protokolliereUnterschwellige() {
    // Counts the non-empty sets so the section is skipped when every threshold level is empty.
    int iCount = 0;
    for (int i = 0; i < unterSchwelligeSzVec.size(); i++) {
      if (unterSchwelligeSzVec.get(i).size() > 0)
        iCount++;
    }
    if (iCount == 0)
      return;
    Table t = new Table(new Heading("Stimmzettel mit Füllungsgrad unterhalb von " + minFillingDegree + "%", "underthreshold", "3"));
    t.addHeaders("Füllungsgrad", "Stimmzettel");
    t.addSubtitle("Die Stimmen wurden <B>nicht</B> mitgezählt. (In Klammern Liste und Kandidat des Kästchens)");
    // Je Schwellwert eine Zeile, beginnend bei Min - 1 absteigend
    int fillWert = minFillingDegree;
    int maxCount = 20;
    for (TreeSet<String> szTreeSet : unterSchwelligeSzVec) {
      iCount = 0;
      fillWert--;
      String string = fillWert + "%: Stimmzettel Nr.    ";

      String links = "";
      for (String nrSzUndKaestchen : szTreeSet) {
        logger.debug("NrSzUndKaestchen: {}", nrSzUndKaestchen);
        // 159(4.3)
        String[] nrKast = nrSzUndKaestchen.split("\\(");
        int nrSz = 0;
        try {
          // If the number does not parse, nrSz stays 0 and the image lookup uses key 0.
          nrSz = Integer.valueOf(nrKast[0]);
        }
        catch (NumberFormatException e) {
          logger.error("Fehler:", e);
        }
        String imageFile = htStimmzettelImages.get(nrSz);
        string += linkFromFilename(nrSz, imageFile, false) + "(" + nrKast[1] + ", ";
        // Only this link text is put into the table; a missing image path leaves the ballot number
        // as plain text.
        links += linkFromFilename(String.valueOf(nrSz), imageFile) + "(" + nrKast[1] + ", ";
      }
      string = string.substring(0, string.length() - 2);
      if (iCount >= maxCount)
        string += " und weitere " + (szTreeSet.size() - maxCount) + " Stimmzettel";
      // Empty sets add no row, but fillWert has already been decremented, so the labels stay tied
      // to their index.
      if (!szTreeSet.isEmpty())
        t.addRow(String.valueOf(fillWert), links);
    }
    p.addTable(t);
  }

  /*
   * Tabelle der nachnominierten Personen
   */
  private void protokolliereNachnominierte() {
    if (nachnomis.isEmpty())
      return;
    // Each row holds six cells in the order given by the add methods for write-in nominees.
    Table tNachnomis = new Table(new Heading("Nachnominierte Personen", "writeins", "3"), "SzNr.", "SzID", "Gremium", "Wahlbereich", "Name", "Stimmen");
    for (List<String> zeile : nachnomis)
      tNachnomis.addRow(zeile.toArray(new String[zeile.size()]));
    p.addTable(tNachnomis);
  }

  /**
   * Adds one row with name, key and vote count; these rows are output by
   * protokolliereKandidatenStimmen.
   */
  public void addStimmenTabelleZeile(String name, long kandiKey, int stimmen) {
    kandiStimmenTabelleZeilen.add(new TableRow(name, String.valueOf(kandiKey), String.valueOf(stimmen)));
  }

  private void protokolliereTiffile() {
    if (tifFile == null)
      return;
    if (tifFile.isEmpty())
      return;
    // The image is looked up in the archive folder taken from the properties, not in the XML
    // file's folder.
    String tifFileName = CProperty.getInstance().getFolderBrireFenArchive() + File.separator + tifFile;
    try {
      URL url = new File(tifFileName).toURI().toURL();
      logger.debug("TifFile: {}", tifFileName);
      logger.debug("URL: {}", url);
      // The link uses a file URL built from the full path but displays only the bare file name.
      p.addSubtitle("Verwendete Bilddatei: " + "   <a href=\"" + url + "\">" + tifFile + "</a>");
    }
    catch (MalformedURLException e) {
      logger.error("Fehler:", e);
    }
  }

  private void protokolliereWahlFile() {
    // Reads the field, so the heading says import only when setImportieren(true) was called.
    if (importieren)
      p.addSubtitle("Protokoll für Stimmen-Import: " + wahlFile);
    else
      p.addSubtitle("Protokoll für Stimmen-Test: " + wahlFile);
  }

  private void protokolliereStimmmbezirke() {
    if (mehrereStimmbezierke)
      p.addSubtitle("Stimmbezirk Nr.: " + stimmBezNr + "   " + stimmBezName);
  }

  private void protokolliereStatistik() {
    // The statistics table exists only in the GUI run; the rows after the fixed six depend on
    // flags in statistik.
    if (galrebexGui) {
      Table tStatistic = new Table(new Heading("Statistik", "statistik", "3"));
      tStatistic.addRow("Anzahl Stimmzettel", String.valueOf(statistik.getSzAnzahl()));
      tStatistic.addRow("Gültige Stimmzettel", String.valueOf(statistik.getGueltigeSz()));
      tStatistic.addRow("Ungültige Stimmzettel", String.valueOf(statistik.getUngueltigeSz()));
      tStatistic.addRow("Gültige Stimmen", String.valueOf(statistik.getGueltigeStimmen()));
      tStatistic.addRow("Ungültige Stimmen", String.valueOf(statistik.getUngueltigeStimmen()));
      tStatistic.addRow("Nicht erkannte Stimmzettel", String.valueOf(statistik.getSzNichtErkannt()));
      if (statistik.isNullStimmenEnthaltung())
        tStatistic.addRow("Enthaltungen", String.valueOf(statistik.getEnthaltungen()));
      if (statistik.isFehlstimmenZaehlen())
        tStatistic.addRow("Fehlstimmen", String.valueOf(statistik.getFehlstimmen()));
      if (statistik.isNachnomiKandis())
        tStatistic.addRow("Anzahl nachnominierte Personen", String.valueOf(statistik.getNachnomiKandisAnzahl()));
      p.addTable(tStatistic);
    }
  }

  /*
   * Tabelle der ermittelten Füllungsgrade, je Zeile 20 Prozentpunkte;
   * Kästchen mit 0% werden gesondert ausgegeben
   */
  private void protokolliereFillingRates() {
    if (fillingRates.isEmpty())
      return;
    // Boxes at 0% get a subtitle of their own instead of a table cell.
    long nullFill = fillingRates.get(0) != null ? fillingRates.get(0) : 0;
    Table t = new Table(new Heading("Ermittelte Füllungsgrade", "fillingrate", "3"));
    t.addSubtitle("Anzahl Kästchen mit jeweiligem Füllungsgrad, jede Zahl für 1% Füllungsgrad");
    t.addSubtitle("Kästchen mit Füllungsgrad 0%: " + nullFill);
    // Header cells are "%" followed by "+1" to "+20"; a cell value is the row start plus its
    // column offset.
    String[] headers = new String[21];
    headers[0] = "%";
    for (int i = 0; i < 20; i++)
      headers[i + 1] = "+" + (i + 1);
    t.addHeaders(headers);

    int zeile = 0, spalte;
    // Key 0 is removed because no cell reaches it (the smallest cell is 1), and any key left over
    // would keep the loop below running. Keys therefore must not be negative.
    fillingRates.remove(0);
    do {
      boolean isWas = false;
      headers = new String[21];
      Arrays.setAll(headers, p -> "");
      // Row z starts at z * 20, so key 47 lands in row 2 (label 40), column 7.
      headers[0] = String.valueOf("<B>" + (zeile * 20) + "</B>");
      for (spalte = 1; spalte <= 20; spalte++) {
        Long anzahl = fillingRates.get(zeile * 20 + spalte);
        if (anzahl != null) {
          headers[spalte] = String.valueOf(anzahl);
          isWas = true;
        }
        else
          headers[spalte] = "";
        // Removing each key as it is printed is what lets the loop end once the map is empty.
        fillingRates.remove(zeile * 20 + spalte);
      }
      // The first five rows, covering 1 to 100%, always appear; rows beyond them only appear if
      // they hold a value.
      if (zeile < 5 || isWas)
        t.addRow(headers);
    } while (++zeile < 5 || !(fillingRates.keySet().isEmpty()));
    p.addTable(t);

  }

  private void protokolliereNonforms() {
    // The count in statistik decides whether the section appears, while the rows come from
    // nonFormPaths.
    if (statistik.getSzNichtErkannt() > 0) {
      Table t = new Table(new Heading("Nicht erkannte Stimmzettel", "nonforms", "3"), "");
      for (String fileName : nonFormPaths) {
        // Takes the text between the last '_' and the last '.', and strips "-debug" below:
        // "scan_0012-debug.png" becomes "0012". A name without '.' makes substring throw.
        String str = fileName.substring(fileName.lastIndexOf('_') + 1, fileName.lastIndexOf('.'));
        if (str.contains("-debug"))
          str = str.replaceAll("-debug", "");
        t.addRow(linkFromFilename(str, fileName));
      }
      p.addTable(t);
    }
  }

  /**
   * verbose prepends "Stimmzettel Nr. " to the number before the link is built.
   */
  private String linkFromFilename(int iSz, String imageFileName, boolean verbose) {
    String szString = "";
    if (verbose)
      szString += "Stimmzettel Nr. ";
    szString += String.valueOf(iSz);
    return linkFromFilename(szString, imageFileName);
  }

  /**
   * Returns an anchor pointing at the file URL. A null or empty target returns the plain text, and
   * a malformed URL shows a dialog and returns an empty string.
   */
  private String linkFromFilename(String hyperlinkText, String sprungZiel) {
    String linkString = "";
    if (sprungZiel != null && !sprungZiel.isEmpty()) {
      try {
        URL url = new File(sprungZiel).toURI().toURL();
        linkString = "<a href=\"" + url + "\">" + hyperlinkText + "</a>";
      }
      catch (MalformedURLException e) {
        GCDialogController.showErrorMessage("Kann die Datei \n" + sprungZiel + "\nnicht finden.");
        logger.error("Fehler: Kann die Datei {} nicht finden.", sprungZiel, e);
      }
      return linkString;
    }
    return hyperlinkText;
  }

  public void setTifFileName(String tifFile) {
    this.tifFile = tifFile;
  }

  public void setXmlFileName(String xmlFileName) {
    this.xmlFileName = xmlFileName;
  }

  public void setMehrereStimmbezirke(boolean mehrereStimmbezierke) {
    this.mehrereStimmbezierke = mehrereStimmbezierke;
  }


  public void addFehlerMeldung(String...m) {
    // The varargs become one row, so the number of strings should match the three header columns.
    fehlerMeldungen.add(Stream.of(m).collect(Collectors.toList()));
  }

  public void addWarnungsMeldung(String...m) {
    warnungsMeldungen.add(Stream.of(m).collect(Collectors.toList()));
  }

  public void addUngueltigeSZ(String...m) {
    ungueltigeSZ.add(Stream.of(m).collect(Collectors.toList()));
  }

  public void addKandiZeile(String zeile) {
    kandiZeilen.add(zeile);
  }

  /**
   * Trägt ein Kästchen mit Füllungsgrad über 3 in die Zeile seines Stimmzettels ein<br>
   * Gibt es die Zeile noch nicht, wird sie angelegt, sonst wird die letzte Zelle erweitert
   * 
   * @param nrSz Stimmzettel-Nummer
   * @param szID
   * @param wahlID
   * @param filling Füllungsgrad des Kästchens
   * @param questionID ListenNr * 1000 + KandidatenNr
   */
  public void addSzZeileAnhandFilling(String nrSz, long szID, String wahlID, double filling, long questionID) {
    // Boxes at 3% or below are ignored. The colour is red up to the configured minimum, green
    // above it and black above the maximum; both limits are read from the properties on each call.
    if (filling > 3) {
      String colorStr = "\"red\"";
      if (filling > CProperty.getInstance().getBrireFenMinSchwellwerte())
        colorStr = "\"green\"";
      if (filling > CProperty.getInstance().getBrireFenMaxSchwellwerte())
        colorStr = "\"black\"";
      // The cast applies before the division, so questionID 2005 gives "2 | 5".
      String liKaFill = (int) questionID / 1000 + " | " + (int) questionID % 1000 + ":&nbsp;" + Util.formatAsString(2, filling);
      // Key: nrSz
      TableRow row = szZeilen.get(nrSz);
      if (row == null) {
        // dieGruppe has to be set before the first row is created, since its short name fills the
        // second cell.
        row = new TableRow(new Text(nrSz), new Text(dieGruppe.getKurzNameLang()), new Text(wahlID), new Text(liKaFill, colorStr, ""));
        szZeilen.put(nrSz, row);
      }
      else {
        // Wenn schon vorhanden, muss nur noch die letzte Zelle erweitert werden
        Text t = (Text) row.getRow().get(row.getRow().size() - 1);
        t.setText(t.getText() + " " + liKaFill);
      }
    }
  }

  /**
   * Nachnominierung für BrireFen<br>
   * Zeile für das HTML-Protokoll
   * 
   * @param szNr
   * @param groupID
   * @param gremiumName
   * @param groupName
   * @param path
   * @param stimmenAnzahl
   */
  public void addNachnomisZeileBrireFen(int szNr, long groupID, String gremiumName, String groupName, String path, int stimmenAnzahl) {
    // For BrireFen the name column holds the given path.
    nachnomis.add(Arrays.asList(String.valueOf(szNr), String.valueOf(groupID), gremiumName, groupName, path, String.valueOf(stimmenAnzahl)));
  }

  /**
   * Nachnominierung für E-Wahl, sonst wie addNachnomisZeileBrireFen
   * 
   * @param szNr
   * @param groupID
   * @param gremiumName
   * @param groupName
   * @param nachnomiName
   * @param stimmenAnzahl
   */
  public void addNachnomisZeileEWahl(int szNr, long groupID, String gremiumName, String groupName, String nachnomiName, int stimmenAnzahl) {
    // Same cell order as the BrireFen variant, with the nominee's name in the name column.
    nachnomis.add(Arrays.asList(String.valueOf(szNr), String.valueOf(groupID), gremiumName, groupName, nachnomiName, String.valueOf(stimmenAnzahl)));
  }


}
