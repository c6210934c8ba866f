/*
 * Modal dialog for choosing which person data fields exist, which of them are selected for
 * display, and what header text and per-locale translations each selected field gets. The
 * constructor copies the layout's field lists into working lists and snapshots the translation
 * list of every preferred non-default locale. The button handlers then edit the working lists,
 * while the translation lists returned by layoutVerzeichnis are edited in place.
 * ausgewaehlteFeldBezeichner, feldBezeichnerAusgabe and each translation list are kept aligned by
 * position. OK writes the working lists into the layout dictionary and refreshes the candidate
 * management; any other way of closing restores the snapshots first, unless the user chooses to
 * save.
 */
package galreBex.gui.components.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.controller.GalreBexFileExtensions;
import galreBex.gui.controller.GalreBexFileFilter;
import galreBex.gui.dataimport.wvz_import_wizard.WVZParserException;
import galreBex.gui.dataimport.wvz_import_wizard.WvzHeaderScanner;
import galreBex.logging.UserActions;
import galreBex.logging.UserActionsLogger;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.entity.EUniVector;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.LayoutVerzeichnis;
import galreBex.persistence.entity.WahlordnungVerzeichnis;
import galreBex.persistence.properties.CProperty;
import galreBex.persistence.xml.XMLUtil;
import galreBex.util.UnknownCharsetException;

/**
 * All data is read once in the constructor, so each opening of the dialog needs a new instance to
 * see the current state of the election.
 */
public class GPersonenDatenKonfigurierenDialog extends JDialog {
  
  private static final Logger logger
    = LoggerFactory.getLogger(GPersonenDatenKonfigurierenDialog.class.getName());

  /**
   * Every known field identifier, shown in the left list in the same order, so a JList index can
   * be used directly as an index into this list.
   */
  private List<String> alleFeldBezeichner;
  /**
   * Fields chosen for display, shown in the right list; entry i pairs with entry i of
   * feldBezeichnerAusgabe and of each translation list.
   */
  private List<String> ausgewaehlteFeldBezeichner;
  /**
   * Header texts for the default locale, one per selected field at the same position; a newly
   * selected field starts with its identifier as its text.
   */
  private List<String> feldBezeichnerAusgabe;
  /**
   * Texts from the editor keyed by language code; it stays empty until GTextVectorEditor is
   * confirmed, so translations are only written on OK after an edit.
   */
  private Map<String, List<String>> multilingFeldBezeichnerAusgabe;
  /**
   * Set only through setGeaendert; it decides whether OK stores anything and whether closing asks
   * to save.
   */
  private boolean geaendert;

  private final LayoutVerzeichnis layoutVerzeichnis;
  /**
   * Copies of the translation lists as they were when the dialog opened, keyed by locale;
   * uebersetzungenZuruecksetzen uses them to undo in-place edits.
   */
  private final Map<Locale, List<String>> gesicherteUebersetzungen;

  private final static String TITLE = "Personendaten bearbeiten";
  private final static String TITLE_GEAENDERT = "   (geändert)";
  private final static String BUTTON_LABEL_OK = "OK";
  private final static String BUTTON_LABEL_ABRECHEN = "Abbrechen";
  private final static String BUTTON_LABEL_HILFE = "Hilfe";
  private final static String BUTTON_LABEL_STANDARD = "Standard";
  private final static String BUTTON_LABEL_AUSWAEHLEN = "Auswählen ->";
  private final static String BUTTON_LABEL_NEUES_FELD = "Neues Feld";
  private final static String BUTTON_LABEL_NEUE_DATEI = "Neue Feldbezeichner einlesen";
  private final static String BUTTON_LABEL_BEZEICHNER_LOESCHEN = "Bezeichner löschen";
  private final static String BUTTON_LABEL_AUS_AUSWAHL_LOESCHEN = "<- Aus Auswahl löschen";
  private final static String BUTTON_LABEL_BEARBEITEN = "Feldbezeichner bearbeiten";
  private final static String BUTTON_LABEL_E_MAIL = "E-Mail hinzufügen/bearbeiten";
  private final static String SCHLIESSEN_WARNUNG = "Wollen Sie die Änderungen speichern?";
  private final static String STANDARD_WARNUNG =
    "Wollen Sie wirklich für alle Feldbezeichner die Standardwerte übernehmen?";
  private final static String LB_LABEL_FELDBEZEICHNER =
    "Liste der Feldbezeichner:                              ";
  private final static String LB_LABEL_AUSGEWAEHLTE_FELDER =
    "Ausgewählte Felder:                                    ";
  private static final String WARNUNG_BEZEICHNER_NICHT_OK = "Änderungen wurden nicht übernommen, " 
  		+ "da ein Bezeichner nicht korrekt ist.";
  /**
   * Index 0 or 1 of this array is the e-mail syntax index that GEmailKonfigurierenDialog reads and
   * returns.
   */
  private static final String[] EMAIL_SYNTAX_BEZEICHNER = {"vorname.nachname", "nachname.vorname"};

  private final JPanel pFeldBezeichner = new JPanel();
  private final JPanel pSpalteLinks = new JPanel();
  private final JPanel pSpalteMitte = new JPanel();
  private final JPanel pSpalteRechts = new JPanel();
  private final JEditorPane epFeldBezeichner = new JEditorPane();
  private final JEditorPane epAusgewaehlteFelder = new JEditorPane();
  private final JLabel lAlleFeldBezeichner = new JLabel(LB_LABEL_FELDBEZEICHNER);
  private final JList<String> lbAlleFeldBezeichner = new JList<>();
  private final JLabel lAusgewaehlteFelder = new JLabel(LB_LABEL_AUSGEWAEHLTE_FELDER);
  private final JList<String> lbAusgewaehlteFelder = new JList<>();
  private final JScrollPane spFeldBezeichner = new JScrollPane(lbAlleFeldBezeichner);
  private final JPanel pButtonLeiste = new JPanel(new GridLayout(1, 7));
  private final JButton bOK = new JButton(BUTTON_LABEL_OK);
  private final JButton bAbbrechen = new JButton(BUTTON_LABEL_ABRECHEN);
  private final JButton bHilfe = new JButton(BUTTON_LABEL_HILFE);
  private final JButton bStandard = new JButton(BUTTON_LABEL_STANDARD);
  private final JButton bAuswaehlen = new JButton(BUTTON_LABEL_AUSWAEHLEN);
  private final JButton bAusAuswahlLoeschen = new JButton(BUTTON_LABEL_AUS_AUSWAHL_LOESCHEN);
  private final JButton bBearbeiten = new JButton(BUTTON_LABEL_BEARBEITEN);
  private final JButton bEmail = new JButton(BUTTON_LABEL_E_MAIL);
  private final JButton bZusatzFeld = new JButton(BUTTON_LABEL_NEUES_FELD);
  private final JButton bNeueDatei = new JButton(BUTTON_LABEL_NEUE_DATEI);
  private final JButton bBezeichnerLoeschen = new JButton(BUTTON_LABEL_BEZEICHNER_LOESCHEN);
  private final JScrollPane spAusgewaehlteFelder = new JScrollPane(lbAusgewaehlteFelder);
  /**
   * Field initializers run after the super call but before the constructor body, so the
   * constructor can already use wahl.
   */
  private final EGalreBex wahl =  CKandidatenVerwaltung.getInstance().getWahl();

  public GPersonenDatenKonfigurierenDialog() {
    // Modal, with the main frame as owner.
    super(GCFrameController.getInstance().getMainFrame(), TITLE, true);

    // Instanz der Feldbezeichner holen
    // -----------------------------------------
    layoutVerzeichnis = wahl.getLayoutVerzeichnis();
    // The working lists are new lists built by prepareFieldIds, so edits reach the layout only
    // when OK stores them.
    alleFeldBezeichner = prepareFieldIds(layoutVerzeichnis.getAllePersonenFeldBezeichner());
    ausgewaehlteFeldBezeichner =
        prepareFieldIds(layoutVerzeichnis.getAusgewaehlteFeldBezeichner());
    // Copied for the same reason, without blank filtering, so its positions keep matching the
    // stored texts.
    feldBezeichnerAusgabe = new ArrayList<>(layoutVerzeichnis.getFeldBezeichnerAusgabe());
    multilingFeldBezeichnerAusgabe = new HashMap<>();
    // The snapshot is taken before initFeldBezeichner runs, so a cancel also undoes any Vertretung
    // entry that it adds to or removes from the translation lists.
    gesicherteUebersetzungen = new HashMap<>();
    CTexteVerwaltung.getInstance().getPreferedLocales()
        .stream()
        .filter(l -> !l.equals(CTexteVerwaltung.getInstance().getDefaultLocale()))
        .forEach(l -> gesicherteUebersetzungen.put(l,
            new ArrayList<>(layoutVerzeichnis.getFeldBezeichnerAusgabe(l))));

    // initFeldBezeichner must run before initWindow so the JLists show the adjusted lists;
    // listeners are attached last, and pack sizes the window after all components exist.
    initFeldBezeichner();
    initEditorPanes();
    initWindow();
    jbInit();
    initToolTips();
    initEvents();
    pack();
  }

  /**
   * Adds the Vertretung field to the field lists if personal substitution is possible,
   * otherwise removes it.
   */
  private void initFeldBezeichner() {
    // The field is wanted when majority voting has personal substitution or the list substitution
    // kind is 2 or 3; any other configuration removes it from every list.
    WahlordnungVerzeichnis wahlOrdnung = wahl.getWahlordnungVerzeichnis();

    // A sanity check if persons have an option for assigning substitution and if this field is
    // in the list
    String vertretung = "Vertretung";
    // Each missing entry is appended at the end and marks the dialog as changed, so OK will store
    // the correction even if the user edits nothing.
    if (wahlOrdnung.isMehrheitPersoenlicheVertretung()
        || wahlOrdnung.getListeVertretungsArt() == 2 || wahlOrdnung.getListeVertretungsArt() == 3) {
      if (!alleFeldBezeichner.contains(vertretung)) {
        alleFeldBezeichner.add(vertretung);
        setGeaendert(true);
      }
      if (!ausgewaehlteFeldBezeichner.contains(vertretung)) {
        ausgewaehlteFeldBezeichner.add(vertretung);
        setGeaendert(true);
      }
      if (!feldBezeichnerAusgabe.contains(vertretung)) {
        feldBezeichnerAusgabe.add(vertretung);
        setGeaendert(true);
      }
      // The translation lists are edited in place, one per preferred locale other than the default
      // locale.
      CTexteVerwaltung.getInstance().getPreferedLocales()
          .stream()
          .filter(l -> !l.equals(CTexteVerwaltung.getInstance().getDefaultLocale()))
          .map(layoutVerzeichnis::getFeldBezeichnerAusgabe)
          .filter(t -> !t.contains(vertretung))
          .forEach(t -> {
            t.add(vertretung);
            setGeaendert(true);
          });

    } else {
      // List.remove(Object) removes only the first occurrence and does nothing when the entry is
      // absent.
      alleFeldBezeichner.remove(vertretung);
      ausgewaehlteFeldBezeichner.remove(vertretung);
      feldBezeichnerAusgabe.remove(vertretung);
     CTexteVerwaltung.getInstance().getPreferedLocales()
          .stream()
          .filter(l -> !l.equals(CTexteVerwaltung.getInstance().getDefaultLocale()))
          .map(layoutVerzeichnis::getFeldBezeichnerAusgabe)
          .filter(t -> t.contains(vertretung))
          .forEach(t -> {
            t.remove(vertretung);
            setGeaendert(true);
          });
      
    }
  }

  /**
   * Returns a filtered list without blank strings.
   * 
   * @param strings the list to filter
   * @return a filtered list
   */
  private List<String> prepareFieldIds(List<String> strings) {
    // Returns a new list in the original order, so the source list is never changed; for example
    // ["Name", " ", "Ort"] yields ["Name", "Ort"], and an empty input yields an empty list.
    return strings.stream().filter(s -> !s.isBlank()).collect(Collectors.toList());
  }

  private void jbInit() {

    //Set borders
    spAusgewaehlteFelder.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
        new Color(229, 229, 229)));
    // The button bar goes to SOUTH and the three columns go to CENTER of the dialog's content
    // pane.
    spFeldBezeichner.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
        new Color(229, 229, 229)));

    // Zusammenbauen der Buttonleiste
    // -------------------------------------------
    add(pButtonLeiste, BorderLayout.SOUTH);

    // Zusammenbauen der Hauptpanels
    // ----------------------------------------
    add(pFeldBezeichner, BorderLayout.CENTER);

    // Zusammenbauen der Buttonleiste
    // -------------------------------------------
    Dimension buttonSize = new Dimension(100, 25);

    //Label and size of buttons
    bStandard.setPreferredSize(buttonSize);
    bHilfe.setPreferredSize(buttonSize);
    bAbbrechen.setPreferredSize(buttonSize);
    bOK.setPreferredSize(buttonSize);
    
    pButtonLeiste.add(bOK);
    pButtonLeiste.add(bAbbrechen);
    pButtonLeiste.add(bHilfe);
    pButtonLeiste.add(bStandard);
    pButtonLeiste.setBorder(BorderFactory.createEmptyBorder(0, 3, 5, 3));

    //Tooltip
    bOK.setToolTipText("Daten übernehmen und Fenster schließen");
    bAbbrechen.setToolTipText("Daten nicht übernehmen und Fenster schließen");
    bStandard.setToolTipText("Auf Standardwerte zurücksetzen");
    bHilfe.setToolTipText("Öffnet Hilfe-Dialog");

    // Zusammenbauen der Hauptpanels
    // ----------------------------------------
    Insets myInsets = new Insets(5, 10, 5, 10);
    Insets nullInsets = new Insets(0, 0, 0, 0);

    // Alle Spalten
    // --------------
    pFeldBezeichner.setLayout(new GridBagLayout());
    // The outer columns have a vertical weight of 1 and stretch to the full height; the middle
    // column has no weight and stays vertically centered between them.
    pFeldBezeichner.add(pSpalteLinks, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0));
    pFeldBezeichner.add(pSpalteMitte, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));
    pFeldBezeichner.add(pSpalteRechts, new GridBagConstraints(2, 0, 1, 1, 0.0, 1.0,
        GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0));

    // Linke Spalte
    // --------------
    pSpalteLinks.setLayout(new GridBagLayout());
    lbAlleFeldBezeichner.setBorder(new EmptyBorder(0, 3, 0, 3));
    pSpalteLinks.add(lAlleFeldBezeichner, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
    // The scroll pane spans two grid columns and takes all spare space in the left column, so the
    // list grows when the dialog is resized.
    pSpalteLinks.add(spFeldBezeichner, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
        GridBagConstraints.NORTH, GridBagConstraints.BOTH, myInsets, 0, 0));
    pSpalteLinks.add(bNeueDatei, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.1,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
    pSpalteLinks.add(bBezeichnerLoeschen, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.1,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
    pSpalteLinks.add(epFeldBezeichner, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));

    // Mittlere Spalte
    // ---------------
    pSpalteMitte.setLayout(new GridBagLayout());
    // The middle column starts at grid row 1; no component sits in row 0.
    pSpalteMitte.add(bAuswaehlen, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.1,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
    pSpalteMitte.add(bAusAuswahlLoeschen, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.1,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));

    // Rechte Spalte
    // -------------
    pSpalteRechts.setLayout(new GridBagLayout());
    lbAusgewaehlteFelder.setBorder(new EmptyBorder(0, 3, 0, 3));

    // yPos is post-incremented for each component placed, so the rows run 0 to 5; the last add
    // does not increment because nothing follows it.
    int yPos = 0;
    pSpalteRechts.add(lAusgewaehlteFelder, new GridBagConstraints(0, yPos++, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
    pSpalteRechts.add(spAusgewaehlteFelder, new GridBagConstraints(0, yPos++, 1, 1, 1.0, 1.0,
        GridBagConstraints.NORTH, GridBagConstraints.BOTH, myInsets, 0, 0));
    pSpalteRechts.add(bBearbeiten, new GridBagConstraints(0, yPos++, 1, 1, 1.0, 0.1,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
    pSpalteRechts.add(bEmail, new GridBagConstraints(0, yPos++, 1, 1, 1.0, 0.1,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
    pSpalteRechts.add(bZusatzFeld, new GridBagConstraints(0, yPos++, 1, 1, 1.0, 0.1,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
    pSpalteRechts.add(epAusgewaehlteFelder, new GridBagConstraints(0, yPos, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));
  }

  private void initWindow() {
    // Listendaten und Modus
    // ---------------------
    lbAlleFeldBezeichner.setListData(
        alleFeldBezeichner.toArray(new String[alleFeldBezeichner.size()]));
    // The left list allows multiple selection because bAuswaehlen_actionPerformed processes every
    // selected index.
    lbAlleFeldBezeichner.setVisibleRowCount(10);
    lbAlleFeldBezeichner.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    lbAusgewaehlteFelder.setListData(
        ausgewaehlteFeldBezeichner.toArray(new String[ausgewaehlteFeldBezeichner.size()]));
    lbAusgewaehlteFelder.setVisibleRowCount(10);
    // Single selection fits the remove handler, which works with one index from getSelectedIndex.
    lbAusgewaehlteFelder.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }

  private void initEditorPanes() {
    // Texte der Editor-Panes
    epFeldBezeichner.setText(
        "Wählen Sie die Feldbezeichner (Strg-Click),\n"
            + "die in der Auswahl erscheinen sollen,\n"
            + "und drücken Sie >>Auswählen<<");
    epAusgewaehlteFelder.setText(
        "Diese Felder werden in dem Personen-Eingabe-Fenster angezeigt "
            + "und können in den Wahldokumenten benutzt werden.\n"
            + "Sie können die Namen der Feldbezeichner,\nwie Sie in den Dokumenten erscheinen "
            + "sollen, bearbeiten, indem Sie >>Bearbeiten<<\n"
            + "drücken.");
    // Without opacity the help texts take on the panel's background instead of an editor
    // background.
    epFeldBezeichner.setOpaque(false);
    epAusgewaehlteFelder.setOpaque(false);
  }

  /**
   * Shows a file chooser dialog to select the file with field bezeichner.
   * 
   * @return a list of field bezeichner
   * @throws WVZParserException if the field bezeichner contain illegal characters
   */
  private List<String> getFeldBezeichnerAusFile() throws WVZParserException {
    // A cancelled chooser returns an empty path, which skips reading and leads to an empty result.
    String path = showFileOpenDialog();

    List<String> feldBezeichner = new ArrayList<>();
    if (!path.isBlank() && Files.exists(Paths.get(path))) {
      try {
        // Guava's getFileExtension returns the part after the last dot without the dot; for
        // example, for liste.xlsx it returns xlsx. The Excel reader is used unless that extension
        // is in ALL_TEXT_FILES.
        feldBezeichner = GalreBexFileExtensions.ALL_TEXT_FILES.getExts()
            .contains(com.google.common.io.Files.getFileExtension(path))
                ? WvzHeaderScanner.readHeader(path)
                : WvzHeaderScanner.readHeaderExcel(path);
      } catch (IOException e) {
        // An IOException is only logged; feldBezeichner stays the empty list, so the caller adds
        // nothing.
        logger.error("Fehler", e);
      } catch (UnknownCharsetException | WVZParserException e) {
        // Charset and parse errors are shown to the user here and not rethrown, and the result
        // stays empty.
        GCDialogController.showErrorMessage(e.getMessage());
        logger.error(e.getMessage(), e);
      }
    }

    // The check runs on whatever was read, including an empty list; the thrown message is shown by
    // bNeueDatei_actionPerformed.
    if (WvzHeaderScanner.containsIllegalChars(feldBezeichner)) {
      throw new WVZParserException(
          "Bezeichner beginnen mit einem Buchstaben und dürfen Ziffern und \n"
              + "Buchstaben (groß oder klein, auch Umlaute und 'ß') sowie \".\", \"_\", \"-\" "
              + "enthalten, \naber keine Schrägstriche, Doppelpunkte, Pluszeichen oder "
              + "Leerzeichen.\nÜberprüfen Sie bitte die erste Zeile der Wahlverzeichnis-Datei.");
    }

    return feldBezeichner;
  }

  /**
   * Shows the file chooser dialog.
   * 
   * @return the absolute path of the file that was selected
   */
  private String showFileOpenDialog() {
    String absolutePath = "";
    JFileChooser cf;
    // JFileChooser treats a path that names a file as its parent directory, so the chooser opens
    // where the last parsed file lies, or else in the working directory.
    if (new File(CProperty.getInstance().getParserLetzteDatei()).exists()) {
      cf = new JFileChooser(CProperty.getInstance().getParserLetzteDatei());
    } else {
      cf = new JFileChooser(CProperty.getInstance().getArbeitsverzeichnis());
    }

    cf.setFileFilter(new GalreBexFileFilter(GalreBexFileExtensions.XLSX_FILES));
    // Only the XLSX filter is offered; the all-files choice is switched off.
    cf.setAcceptAllFileFilterUsed(false);

    if (cf.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      // Remains "" when the chooser is cancelled or closed.
      absolutePath = cf.getSelectedFile().getAbsolutePath();
    }

    return absolutePath;
  }

  /* * * * * * * * * * * * * * * * * * * * * * * * * * *
   * setter
   * * * * * * * * * * * * * * * * * * * * * * * * * * */
  private void setGeaendert(boolean b) {
    // Setting the flag to true relabels OK as "Speichern"; setting it to false only resets the
    // title and leaves the button text as it is.
    geaendert = b;
    if (geaendert) {
      setTitle(TITLE + TITLE_GEAENDERT);
      bOK.setText("Speichern");
    } else {
      setTitle(TITLE);
    }
  }

  /* * * * * * * * * * * * * * * * * * * * * * * * * * *
   * Initialisieren von Tooltips und Events
   * * * * * * * * * * * * * * * * * * * * * * * * * * */
  private void initToolTips() {
    // Tooltips for the column buttons; the bottom-bar tooltips are set in jbInit.
    bAuswaehlen.setToolTipText("Die markierten Feldbezeichner übernehmen.");
    bAusAuswahlLoeschen.setToolTipText("Selektierten Feldbezeichner aus der Auswahl löschen.");
    bBearbeiten.setToolTipText("Feldbezeichnern neuen Text für Tabellenkopf geben.");
    bEmail.setToolTipText("eMail hinzufügen.");
    bZusatzFeld.setToolTipText("Ein neues Feld definieren.");
    bNeueDatei.setToolTipText("Feldbezeichner aus Wahlverzeichnis holen.");
    bBezeichnerLoeschen.setToolTipText("Selektierten Feldbezeichner aus dieser Liste löschen.");
  }

  private void initEvents() {

    // Action-Events
    // -------------------------
    bAuswaehlen.addActionListener(this::bAuswaehlen_actionPerformed);
    bNeueDatei.addActionListener(this::bNeueDatei_actionPerformed);
    bBezeichnerLoeschen.addActionListener(this::bBezeichnerLoeschen_actionPerformed);
    bAusAuswahlLoeschen.addActionListener(this::bAusAuswahlLoeschen_actionPerformed);
    bBearbeiten.addActionListener(this::bBearbeiten_actionPerformed);
    bEmail.addActionListener(this::bEmail_actionPerformed);
    bZusatzFeld.addActionListener(this::bNeuesFeld_actionPerformed);

    // Window-Events
    // -------------
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    bAbbrechen.addActionListener(e -> closeWindow());

    getRootPane().registerKeyboardAction(e -> closeWindow(),
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        closeWindow();
      }
    });
    bOK.addActionListener(this::bOK_actionPerformed);
    bStandard.addActionListener(this::bStandard_actionPerformed);
    // The help page is opened through GCDialogController with the manual page for person data.
    bHilfe.addActionListener(a
      -> GCDialogController.getInstance().showHelpPage(
        "https://docs.example/doku.php?id=handbuch:4_vorbereitung:4-8_personendaten"));

  }

  private void closeWindow() {
    // When the user agrees to save, bOK_actionPerformed stores and disposes; null is acceptable
    // because that method never reads its event. Declining discards the changes instead of keeping
    // the dialog open.
    if (geaendert && GCDialogController.showConfirmDialog(SCHLIESSEN_WARNUNG)) {
      bOK_actionPerformed(null);
    } else {
      // Must run before dispose because the translation lists were changed in place while the
      // dialog was open.
      uebersetzungenZuruecksetzen();
      dispose();
    }
  }

  private void uebersetzungenZuruecksetzen() {
    // clear plus addAll puts the saved contents back into the same list object that the layout
    // handed out, instead of replacing the object.
    gesicherteUebersetzungen.forEach((l, t) -> {
      List<String> aktuell = layoutVerzeichnis.getFeldBezeichnerAusgabe(l);
      aktuell.clear();
      aktuell.addAll(t);
    });
  }

  /* * * * * * * * * * * * * * * * * * * * * * * * * * *
   * OK gedrückt 
   * speichert die Feldbezeichner in der Wahl und
   * aktualisiert die Personenfelder.
   * * * * * * * * * * * * * * * * * * * * * * * * * * */

  private void bOK_actionPerformed(ActionEvent e) {
    // With no change flagged, OK only closes the dialog.
    if (geaendert) {
      // Both identifier lists must pass the XML element name check; if either fails, nothing is
      // stored, a warning is shown, and the dialog still logs the action and closes.
      if (XMLUtil.isXmlElementNameValid(alleFeldBezeichner)
         && XMLUtil.isXmlElementNameValid(ausgewaehlteFeldBezeichner)) {

        // store properties
        layoutVerzeichnis.getDict().put("allePersonenFeldBezeichner",
            new EUniVector<>(alleFeldBezeichner));
        layoutVerzeichnis.getDict().put("ausgewaehlteFeldBezeichner",
            new EUniVector<>(ausgewaehlteFeldBezeichner));
        layoutVerzeichnis.getDict().put("feldBezeichnerAusgabe",
            new EUniVector<>(feldBezeichnerAusgabe));

        // store translations, if any
        multilingFeldBezeichnerAusgabe.entrySet().stream()
            .filter(entry -> !entry.getKey()
                .equals(CTexteVerwaltung.getInstance().getDefaultLocale().getLanguage()))
            .forEach(entry -> layoutVerzeichnis.getDict().put(
                "feldBezeichnerAusgabe" + entry.getKey(), new EUniVector<>(entry.getValue())));

        // Aktualisieren des Feldbezeichnersets im Wahlraum aktuellem Wahlraum
        CKandidatenVerwaltung.getInstance()
            .personenFelderAktualisieren(layoutVerzeichnis.getZusaetzlicheFeldBezeichner());
        // Aktualisieren des Feldbezeichnersets f. die Tabelle
        // (Unter)management der persönl. Datenfelder
        // und Erstellen des Tabellenkopfes
        CKandidatenVerwaltung.getInstance().lvAusgewaeltePersonenFelderAktualisieren(wahl);

      } else {
        GCDialogController.showMessage(WARNUNG_BEZEICHNER_NICHT_OK);
      }
      UserActionsLogger.logg(UserActions.GEAENDERT, "Personendaten", ""); 

    }
    dispose();
  }

  /* * * * * * * * * * * * * * * * * * * * * * * * * * *
   * Standardwerte
   * * * * * * * * * * * * * * * * * * * * * * * * * * */

  private void bStandard_actionPerformed(ActionEvent e) {
    // After confirmation the known list becomes empty, and the selected fields and their texts are
    // rebuilt from CProperty.SEC_PARSER_REIHENFOLGE as two separate lists.
    if (GCDialogController.showConfirmDialog(STANDARD_WARNUNG)) {
      alleFeldBezeichner = prepareFieldIds(new EUniVector<>());
      ausgewaehlteFeldBezeichner =
          prepareFieldIds(new EUniVector<>(CProperty.SEC_PARSER_REIHENFOLGE));
      feldBezeichnerAusgabe =
          prepareFieldIds(new EUniVector<>(CProperty.SEC_PARSER_REIHENFOLGE));
      CTexteVerwaltung.getInstance().getPreferedLocales()
          .stream()
          .filter(l -> !l.equals(CTexteVerwaltung.getInstance().getDefaultLocale()))
          .map(layoutVerzeichnis::getFeldBezeichnerAusgabe)
          .forEach(t -> {
            // Each translation list is refilled with one empty text per header text, so the
            // positions stay aligned; 5 header texts give 5 "" entries.
            t.clear();
            IntStream.range(0, feldBezeichnerAusgabe.size()).forEach(i -> t.add(""));
          });

      // Re-applies the Vertretung rule to the reset lists, then reloads both JLists from the new
      // list objects.
      initFeldBezeichner();
      initWindow();
      setGeaendert(true);
    }
  }

  /* * * * * * * * * * * * * * * * * * * * * * * * * * *
   * Feldbezeichner aus Liste 1 - Mehrfachauswahl 
   * * * * * * * * * * * * * * * * * * * * * * * * * * */

  private void bAuswaehlen_actionPerformed(ActionEvent e) {
    if (lbAlleFeldBezeichner.isSelectionEmpty()) {
      return;
    }
    // Indices are mapped through alleFeldBezeichner, which has the same order as the left JList
    // model.
    for (int i = 0; i < lbAlleFeldBezeichner.getSelectedIndices().length; i++) {
      String selected = alleFeldBezeichner.get(lbAlleFeldBezeichner.getSelectedIndices()[i]);

      // Fields that are already selected (case-insensitive), standard fields and Vertretung are
      // skipped, with a message for each one.
      if (!schonAusgewaehlt(selected, true)) {
        // The field, its initial header text and each translation entry are appended together so
        // all lists grow to the same length.
        ausgewaehlteFeldBezeichner.add(selected);
        feldBezeichnerAusgabe.add(selected);
        CTexteVerwaltung.getInstance().getPreferedLocales()
            .stream()
            .filter(l -> !l.equals(CTexteVerwaltung.getInstance().getDefaultLocale()))
            .forEach(l -> layoutVerzeichnis.getFeldBezeichnerAusgabe(l).add(selected));
        setGeaendert(true);
      }
    }
    lbAusgewaehlteFelder.setListData(
        ausgewaehlteFeldBezeichner.toArray(new String[ausgewaehlteFeldBezeichner.size()]));
  }

  /* * * * * * * * * * * * * * * * * * * * * * * * * * *
   * Neue Feldbezeichner aus Datei einlesen
   * * * * * * * * * * * * * * * * * * * * * * * * * * */

  private void bNeueDatei_actionPerformed(ActionEvent e) {
    List<String> neueBezeichner = new ArrayList<>();

    try {
      neueBezeichner = getFeldBezeichnerAusFile();
    } catch (WVZParserException e1) {
      GCDialogController.showErrorMessage(e1.getMessage());
    }

    for (String bezeichner : neueBezeichner) {
      // Only identifiers that are new to the left list and not selected or standard are added; the
      // silent mode suppresses the duplicate messages, but a Vertretung entry still shows its
      // notice.
      if (!alleFeldBezeichner.contains(bezeichner)
        && !schonAusgewaehlt(bezeichner, false)) {
        alleFeldBezeichner.add(bezeichner);
        setGeaendert(true);
      }
    }

    lbAlleFeldBezeichner.setListData(alleFeldBezeichner.toArray(
        new String[alleFeldBezeichner.size()]));
  }

  /* * * * * * * * * * * * * * * * * * * * * * * * * * *
   * Feldbezeichner aus Liste 1 - normale Auswahl loeschen
   * * * * * * * * * * * * * * * * * * * * * * * * * * */

  private void bBezeichnerLoeschen_actionPerformed(ActionEvent e) {
    if (!lbAlleFeldBezeichner.isSelectionEmpty()) {
      // With several rows selected, getSelectedIndex returns the lowest index, so only that
      // identifier is considered.
      int selected = lbAlleFeldBezeichner.getSelectedIndex();
      String bezeichner = alleFeldBezeichner.get(selected);
      // Standard fields and Vertretung stay in the list; only the left list changes, and the
      // selected fields remain as they are.
      if (!CProperty.istStandardFeld(bezeichner) && !bezeichner.equals("Vertretung")) {
        alleFeldBezeichner.remove(selected);
        lbAlleFeldBezeichner.setListData(
            alleFeldBezeichner.toArray(new String[alleFeldBezeichner.size()]));
        setGeaendert(true);
      } else {
        GCDialogController.showMessage(
            "Der Standardbezeichner '" + bezeichner + "' kann nicht entfernt werden");
      }
    }
  }

  /* * * * * * * * * * * * * * * * * * * * * * * * * * *
   * Feldbezeichner aus Liste 2 normale Auswahl loeschen
   * * * * * * * * * * * * * * * * * * * * * * * * * * */

  private void bAusAuswahlLoeschen_actionPerformed(ActionEvent e) {

    if (!lbAusgewaehlteFelder.isSelectionEmpty()) {
      int selected = lbAusgewaehlteFelder.getSelectedIndex();
      String bezeichner = ausgewaehlteFeldBezeichner.get(selected);
      if (!CProperty.istStandardFeld(bezeichner) && !bezeichner.equals("Vertretung")) {
        // The same index is removed from the header texts and the selected fields to keep them
        // paired.
        feldBezeichnerAusgabe.remove(selected);
        ausgewaehlteFeldBezeichner.remove(selected);
        lbAusgewaehlteFelder.setListData(
            ausgewaehlteFeldBezeichner.toArray(new String[ausgewaehlteFeldBezeichner.size()]));
        CTexteVerwaltung.getInstance().getPreferedLocales()
            .stream()
            .filter(l -> !l.equals(CTexteVerwaltung.getInstance().getDefaultLocale()))
            .map(layoutVerzeichnis::getFeldBezeichnerAusgabe)
            .filter(t -> selected < t.size())
            .forEach(t -> t.remove(selected));
        setGeaendert(true);
      } else {
        GCDialogController.showMessage(
            "Der Standardbezeichner '" + bezeichner + "' kann nicht entfernt werden");
      }
    }
  }

  /* * * * * * * * * * * * * * * * * * * * * * * * * * *
   * Feldbezeichner modifizieren
   * * * * * * * * * * * * * * * * * * * * * * * * * * */

  private void bBearbeiten_actionPerformed(ActionEvent e) {
    
    // Maps language code to that locale's translation list. toMap throws IllegalStateException if
    // two preferred non-default locales share a language code.
    Map<String, List<String>> translations = CTexteVerwaltung.getInstance().getPreferedLocales()
      .stream()
      .filter(l -> !l.equals(CTexteVerwaltung.getInstance().getDefaultLocale()))
      .collect(Collectors
      .toMap(Locale::getLanguage, layoutVerzeichnis::getFeldBezeichnerAusgabe));
    
    // Shorter translation lists are padded in place with empty texts; with 6 header texts and 4
    // translations, two "" entries are appended.
    translations.values().stream()
      .filter(l -> l.size() < feldBezeichnerAusgabe.size())
    .forEach(l -> IntStream.range(l.size(), feldBezeichnerAusgabe.size())
    .forEach(i -> l.add("")));
    
    GTextVectorEditor pdt = new GTextVectorEditor("Feldbezeichner bearbeiten",
        "Die Standardbezeichner dürfen nicht verändert werden.",
        "Felder (intern)", "Texte im Tabellenkopf  ",
        ausgewaehlteFeldBezeichner, feldBezeichnerAusgabe, translations);
    pdt.setVisible(true);

    // The result is read right after setVisible returns; on OK the default-language entry becomes
    // the new header text list, and the whole map is kept for OK to store.
    if (pdt.isOK()) {
      multilingFeldBezeichnerAusgabe = pdt.getNamen();
      feldBezeichnerAusgabe = multilingFeldBezeichnerAusgabe
          .get(CTexteVerwaltung.getInstance().getDefaultLocale().getLanguage());
      setGeaendert(true);
    }
  }

  /* * * * * * * * * * * * * * * * * * * * * * * * * * *
   * eMail hinzufügen 
   * * * * * * * * * * * * * * * * * * * * * * * * * * */

  private void bEmail_actionPerformed(ActionEvent e) {
    // The current syntax index and provider are passed in so the e-mail dialog starts from the
    // stored settings.
    int eMailSyntaxIndex = wahl.getWahlordnungVerzeichnis().getEMailSyntaxIndex();
    String provider = wahl.getTexteVerzeichnis().txtEmailProvider();
    GEmailKonfigurierenDialog eMailDialog = 
        new GEmailKonfigurierenDialog(this, EMAIL_SYNTAX_BEZEICHNER, eMailSyntaxIndex, provider);

    eMailDialog.setVisible(true);

    String eMail = "E-Mail";
    if (eMailDialog.isOK()) {
      // The E-Mail field is added only if it is not already selected; otherwise the duplicate
      // message appears.
      if (!schonAusgewaehlt(eMail, true)) {
        ausgewaehlteFeldBezeichner.add(eMail);
        feldBezeichnerAusgabe.add(eMail);
        CTexteVerwaltung.getInstance().getPreferedLocales()
            .stream()
            .filter(l -> !l.equals(CTexteVerwaltung.getInstance().getDefaultLocale()))
            .forEach(l -> layoutVerzeichnis.getFeldBezeichnerAusgabe(l).add(eMail));
        lbAusgewaehlteFelder.setListData(
            ausgewaehlteFeldBezeichner.toArray(new String[ausgewaehlteFeldBezeichner.size()]));
        setGeaendert(true);
        GCDialogController.showMessage("Der Feldbezeichner: " + eMail + " wurde hinzugefügt."); 
      }
      if (eMailDialog.isGeaendert()) {
        // Provider and syntax index are written to the election right away, not by OK, so closing
        // this dialog without saving does not undo them.
        wahl.getTexteVerzeichnis().getDict().put("txtEmailProvider",
          eMailDialog.getEmailProvider());
        wahl.getWahlordnungVerzeichnis()
          .seteMailSyntaxIndex(eMailDialog.getEmailSyntaxIndex());
        GCDialogController.showMessage("Die eMail-Syntax wurde geändert.");
      }
    }

  }

  /* * * * * * * * * * * * * * * * * * * * * * * * * * *
   * neues Feld wird auf die Auswahl der Tabellenspaltenspalten gesetzt
   * aber nicht gespeichert
   * * * * * * * * * * * * * * * * * * * * * * * * * * */
  private void bNeuesFeld_actionPerformed(ActionEvent e) {
    GTextEingabeDialog ted =
      new GTextEingabeDialog(this, "Texteingabe", "Zusatzfeld heißt:", "Zusatz", true);

    boolean ok = false;
    // The input dialog is shown again after an invalid or rejected name, and the loop ends only
    // after a successful add or a cancel.
    do {
      ted.setVisible(true);
      if (ted.isOK()) {
        // The single input is wrapped in a list to reuse the same identifier check that is used
        // for file headers.
        if (WvzHeaderScanner.containsIllegalChars(List.of(ted.getText()))) {
          GCDialogController.showWarningMessage(
            "Bezeichner beginnen mit einem Buchstaben und dürfen Ziffern und \n"
                + "Buchstaben (groß oder klein, auch Umlaute und 'ß') sowie \".\", \"_\", \"-\" "
                + "enthalten, \naber keine Schrägstriche, Doppelpunkte, Pluszeichen oder "
                + "Leerzeichen.\n"
                + "Überprüfen Sie bitte die Eingabe.");
        } else if (!schonAusgewaehlt(ted.getText(), true)) {
          // A new field is appended only to the selected fields, their texts and the translations;
          // the left list of known fields is not changed.
          ausgewaehlteFeldBezeichner.add(ted.getText());
          feldBezeichnerAusgabe.add(ted.getText());
          CTexteVerwaltung.getInstance().getPreferedLocales()
            .stream()
            .filter(l -> !l.equals(CTexteVerwaltung.getInstance().getDefaultLocale()))
            .forEach(l -> layoutVerzeichnis.getFeldBezeichnerAusgabe(l).add(ted.getText()));
          lbAusgewaehlteFelder.setListData(
              ausgewaehlteFeldBezeichner.toArray(new String[ausgewaehlteFeldBezeichner.size()]));
          setGeaendert(true);
          ok = true;
        }
      } else {
        ok = true;
      }
    } while (!ok);
  }

  /* * * * * * * * * * * * * * * * * * * * * * * * * * *
   * Test, ob Feld bereits selektiert ist
   * * * * * * * * * * * * * * * * * * * * * * * * * * */
  private boolean schonAusgewaehlt(String feld, boolean verbose) {
    // If "Vertretung" is entered as field name, suggest to make use of the option
    // "personal substitution" in the election rules.
    if (feld.equals("Vertretung")) {
      // Vertretung is always rejected, with this notice shown even when verbose is false. The
      // comparison is case-sensitive, so "vertretung" passes this check and falls through to the
      // checks below.
      GCDialogController.showMessage("Der Bezeichner \"" + feld
        + "\" ist reserviert für nach der Wahlordnung vorgesehene persönliche Vertretung."
        + "\n\nWählen Sie in der Wahlordnung für Listen- bzw. Mehrheitswahl diese Option "
        + "\nund betätigen Sie bei der Kandidat"
        + GCDialogController.getGenderSeparator("en", "innen")
        + "eingabe die entsprechende Taste.");
      return true;
    }

    // The comparison ignores case, so "e-mail" counts as already selected when "E-Mail" is in the
    // list.
    for (String alias : ausgewaehlteFeldBezeichner) {
      if (alias.equalsIgnoreCase(feld)) {
        if (verbose) {
          GCDialogController.showMessage("Das Feld \"" + feld
              + "\" befindet sich schon in ihrer Auswahl.");
        }
        return true;
      }
    }
    // Standard fields count as present even when they are not in the selected list.
    if (CProperty.istStandardFeld(feld)) {
      if (verbose) {
        GCDialogController.showMessage("Das Feld \"" +  feld
            + "\" befindet sich schon unter den Standardfeldern.");
      }
      return true;
    }

    // false means the field may be added to the selection.
    return false;
  }
} // end class
