package galreBex.gui.components.menu;

import java.awt.event.InputEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.controller.GCIconFactory;
import galreBex.persistence.properties.CProperty;
import galreBex.print.LaunchDocumentPresenter;
import galreBex.util.StringUtil;

/**
 * This class creates the menu for the file service. It contains of:
 * <p>
 * <p><li>New Election-Menu-Item</li>
 * <p><li>Open Election-Menu-Item </li>
 * <p><li>Import Election-Menu-Item</li>
 * <p><li>Open Recently - Menu with the recently opened elections.</li>
 * <p><li>Open Working Directory-Menu-Item</li>
 * <p><li>Save Election-Menu-Item</li>
 * <p><li>Save Election As-Menu-Item</li>
 * <p><li>Save Election unencrypted As-Menu-Item</li>
 * <p><li>Import Votes-Menu-Item</li>
 * <p><li>Export Votes-Menu-Item</li>
 * <p><li>Import Pool-Menu-Item</li>
 * <p><li>Exit-Menu-Item</li>
 */
public class GFileMenu extends JMenu {

  private JMenuItem miSave;
  //Menu Items
  private JMenuItem miNeueWahl; //Neue Wahl anlegen (New Election)
  private JMenuItem miOeffnen; //Oeffne Wahl (Open Election)
  private JMenuItem miSpeichern; //Speichere Wahl (Save Election)
  private JMenuItem miSpeichernUnter; //Speichere Wahl unter (Save Election As)
  private JMenuItem miSpeichernUnverschlUnter; //Speichere Wahl (unverschl&uuml;sselt) unter (Save Election unencrypted As).
  private JMenuItem miImportiereStimmen; //Stimmen importieren (Import Votes)
  private JMenuItem miExportiereStimmen; //Stimmen Exportieren (Export Votes)
  private JMenuItem miGremiumImportieren; //Gremium von anderem Wahlvorgang importieren (Import Pool)
  private JMenuItem miExcelExport; //Stimmzetteldaten auf Excel
  private JMenuItem miWahlImport; //Wahl importieren
  private JMenuItem miArbeitsverzeichnisOeffnen; // Öffnet das Arbeitsverzeichnis in (Windows-) Explorer
  private JMenuItem miBeenden; //Anwendung beenden (Exit Application)
  private JMenuItem miCancel; //Delete whl-item-list entries
  private JMenu umVorige; //Muss global sein, da Eintraege stetig hinzugefuegt werden
  /**
   * This list comes from the frame controller and is only read here, when the submenu of previous
   * files is built.
   */
  private final List<String> jMenuItemsVector; //Speichere Namen der bereits besuchten Wahlvorgaenge
  private final List<JMenuItem> umItemsVector; //Fuer Abgleich bei FileMenu

  /**
   * Method GFileMenu. Initialisiere Listen jMenuItemsVector und umItemsVector.
   * Rufe initMenuItems(), addMenuItemsToContainer(), initEvents(),
   * initMnemonics(), initAccelerators() und setToolTips() auf. Setze Mnemonic
   * des Menues auf 'D'.
   */
  public GFileMenu() {
    super("Datei");
    setMnemonic('D');
    // This must be assigned before addMenuItemsToContainer, because getUmVorige iterates over it.
    jMenuItemsVector = GCFrameController.getInstance().getWhlFileNamesVector();
    umItemsVector = new ArrayList<>();
    // initMenuItems must run first. Every later step dereferences the items it creates and would
    // throw NullPointerException otherwise.
    initMenuItems();
    addMenuItemsToContainer();
    initEvents();
    initMnemonics();
    initAccelerators();
    setToolTips();
  }


  /**
   * Initialize menu items with icons.
   */
  private void initMenuItems() {
    miNeueWahl = new JMenuItem("Neue Wahl", GCIconFactory.getInstance().getIcon("Icon_New_Document.png", 16, 16));
    miOeffnen = new JMenuItem("Öffnen", GCIconFactory.getInstance().getIcon("Icon_Laden.png", 16, 16));
    miArbeitsverzeichnisOeffnen = new JMenuItem("Arbeitsverzeichnis öffnen");
    miSpeichern = new JMenuItem("Speichern", GCIconFactory.getInstance().getIcon("Icon_speichern.png", 16, 16));
    miSpeichernUnter = new JMenuItem("Speichern unter...");
    miSpeichernUnverschlUnter = new JMenuItem("Speichern (unverschlüsselt) unter...");
    miWahlImport = new JMenuItem("Importiere Wahl");
    miImportiereStimmen = new JMenuItem("Importiere Stimmen");
    miExportiereStimmen = new JMenuItem("Exportiere Stimmen");
    miGremiumImportieren = new JMenuItem("Gremium importieren");
    miExcelExport = new JMenuItem("Stimmzetteldaten auf Excel");
    miBeenden = new JMenuItem("Beenden", GCIconFactory.getInstance().getIcon("exit.png"));

    // miSave aliases miSpeichern. setSaveItemEnabled acts through this alias, so both must refer
    // to the same item.
    miSave = miSpeichern;
    setSaveItemEnabled(false);
    // The unencrypted save starts both disabled and hidden.
    enableUnencryptedSave(false);
  }


  /**
   * Add menu items to container.
   */
  private void addMenuItemsToContainer() {
    add(miNeueWahl);
    add(miOeffnen);
    add(miWahlImport);
    add(getUmVorige());
    add(miArbeitsverzeichnisOeffnen);
    addSeparator();
    add(miSpeichern);
    add(miSpeichernUnter);
    add(miSpeichernUnverschlUnter);
    addSeparator();
    add(miImportiereStimmen);
    add(miExportiereStimmen);
    add(miGremiumImportieren);
    add(miExcelExport);
    addSeparator();
    add(miBeenden);
  }


  private void setToolTips() {
    miNeueWahl.setToolTipText("Einen neuen Wahlvorgang beginnen");
    miOeffnen.setToolTipText("Einen Wahlvorgang öffnen");
    miArbeitsverzeichnisOeffnen.setToolTipText("Ordner im Windows Explorer öffnen");
    miSpeichern.setToolTipText("");
    miSpeichernUnter.setToolTipText("");
    miBeenden.setToolTipText("Bearbeitung beenden");
    miWahlImport.setToolTipText("Importiere Wahl aus einem XLSX Datei");
    miImportiereStimmen.setToolTipText("Ausgezählte Stimmen importieren");
    miExportiereStimmen.setToolTipText("Stimmen exportieren, um sie auf anderem Rechner zu importieren");
    miGremiumImportieren.setToolTipText("Gesamtes Gremium von einem anderen Wahlvorgang importieren");
    miExcelExport.setToolTipText("Export aller wichtigen Stimmzetteldaten");
  }


  /**
   * Setzt die Mnemonics der Eintraege.
   */
  private void initMnemonics() {
    miNeueWahl.setMnemonic('N');
    miOeffnen.setMnemonic('Ö');
    miSpeichern.setMnemonic('S');
    miSpeichernUnter.setMnemonic('U');
    miBeenden.setMnemonic('B');
    miImportiereStimmen.setMnemonic('I');
    miExportiereStimmen.setMnemonic('X');
    miGremiumImportieren.setMnemonic('G');
  }


  /**
   * Adds keyboard shortcuts: <br/> ctrl+N - New Election ctrl+O - Open Election
   * ctrl+S - Save Election
   */
  private void initAccelerators() {
    // The char 'N' widens to int, so getKeyStroke(int, int) is chosen and 'N' acts as a key code.
    // 'N' is 78, which equals KeyEvent.VK_N; likewise 'O' and 'S' map to VK_O and VK_S.
    miNeueWahl.setAccelerator(KeyStroke.getKeyStroke('N', InputEvent.CTRL_MASK));
    miOeffnen.setAccelerator(KeyStroke.getKeyStroke('O', InputEvent.CTRL_MASK));
    miSpeichern.setAccelerator(KeyStroke.getKeyStroke('S', InputEvent.CTRL_MASK));
  }


  /**
   * Fuege den Eintraegen ActionListeners hinzu, die die jeweilige Aktion im
   * GCFrameController bzw. GCDialogController aufrufen.
   */
  private void initEvents() {
    miNeueWahl.addActionListener(e -> GCFrameController.getInstance().makeNeueWahl());

    miOeffnen.addActionListener(e -> GCDialogController.getInstance().showOpenDialog());

    // The working directory is read from CProperty on each click, so a changed setting takes
    // effect without rebuilding the menu.
    miArbeitsverzeichnisOeffnen.addActionListener(al ->
        new LaunchDocumentPresenter().show(new File(CProperty.getInstance().getArbeitsverzeichnis()))
    );

    miSpeichern.addActionListener(e -> GCDialogController.getInstance().showSaveDialogIfNecessary(true));

    // true saves encrypted. miSpeichernUnverschlUnter passes false for the unencrypted variant.
    miSpeichernUnter.addActionListener(e -> GCDialogController.getInstance().saveAs(true));

    miSpeichernUnverschlUnter.addActionListener(e -> GCDialogController.getInstance().saveAs(false));

    miWahlImport.addActionListener(e -> GCDialogController.getInstance().showImportiereWahlWizard());

    miImportiereStimmen.addActionListener(e -> GCDialogController.getInstance().importiereStimmen());

    miExportiereStimmen.addActionListener(e -> GCDialogController.getInstance().exportiereStimmen());

    miGremiumImportieren.addActionListener(e -> GCDialogController.getInstance().importiereGremium());

    miExcelExport.addActionListener(e -> GCDialogController.getInstance().ausgabeStimmzettelExcel());

    miBeenden.addActionListener(e -> GCFrameController.getInstance().quit());
  }


  /**
   * Manages Enable/Disable of Save-Item.
   *
   * @param enable true for enable, false for disable
   */
  public void setSaveItemEnabled(boolean enable) {
    miSave.setEnabled(enable);
  }


  public void enableUnencryptedSave(boolean status) {
    miSpeichernUnverschlUnter.setEnabled(status);
    // Turning this off hides the item as well, not just greying it out.
    miSpeichernUnverschlUnter.setVisible(status);
  }


  /**
   * Getter-Request umVorige, initialisiert beim ersten Aufruf.
   * <p>
   * <ul>
   * <li>Initialisiere umVorige</li>
   * <li> Für jeden String titel in jMenuItemsVector do</li>
   * <ul>
   * <li>Initialisiere mi (JMenuItem) (Call getMiWhlFileName(titel))</li>
   * <li> Fuege item mi dem Menue umVorige hinzu</li>
   * <li> Fuege item mi der Liste umItemsVector hinzu</li>
   * </ul>
   * </ul>
   * Returne umVorige.
   *
   * @return umVorige
   */
  private JMenu getUmVorige() {
    if (umVorige == null) {
      umVorige = new JMenu("Öffne vorherige");
      for (String titel : jMenuItemsVector) {
        JMenuItem mi = getMiWhlFileName(titel);
        umVorige.add(mi);
        umItemsVector.add(mi);
      }
      // The index is fixed at 4. With fewer than four entries the separator is appended after
      // them, just before the clear item. Entries inserted later at position 0 push it down.
      umVorige.insertSeparator(4);
      umVorige.add(getMiCancel());
    }
    return umVorige;
  }


  /**
   * Erzeugt einen Eintrag mit dem Dateinamen als Label, der beim Anklicken
   * das vorige Projekt oeffnet.
   *
   * @param fileName - Choosen whl-file in string format
   * @return returns mi
   */
  private JMenuItem getMiWhlFileName(String fileName) {
    final String file = fileName;
    final JMenuItem mi = new JMenuItem(
        StringUtil.fileFromPath (fileName), GCIconFactory.getInstance().getIcon("Icon_Galrebex.png", 16, 16)
    );
    mi.addActionListener(e -> GCDialogController.getInstance().openVorigesProjekt(file));
    return mi;
  }


  /**
   * Setzt MenuItem fuer das jetzt geoeffnete Projekt.
   *
   * @param fileName - String
   */
  public void setMiWhlFileName(String fileName) {
    for (JMenuItem jMenuItem : umItemsVector) {
      // Only the file name is compared, not the full path. A file with the same name in another
      // folder counts as already listed and is not added.
      if (jMenuItem.getText().equals(StringUtil.fileFromPath(fileName))) {
        return;
      }
    }
    JMenuItem mi = getMiWhlFileName(fileName);
    // The new entry goes to the top of the menu but to the end of umItemsVector. That list tracks
    // membership, not menu order.
    getUmVorige().insert(mi, 0);
    umItemsVector.add(mi);
  }


  /**
   * Method miCancel loescht alle Eintraege in den Optionen.
   */
  private JMenuItem getMiCancel() {
    if (miCancel == null) {
      miCancel = new JMenuItem("alle Einträge löschen");
      miCancel.addActionListener(e -> GCFrameController.getInstance().alleFileNamenLoeschen());
    }
    return miCancel;
  }


  /**
   * Loescht alle MenuItems, um Liste auf neu Laden zu setzen.
   */
  public void removeUmItems() {
    // Only the file entries are removed. The separator and the "alle Einträge löschen" item stay
    // in the submenu. umVorige is never null here, because the constructor already built it.
    for (JMenuItem jMenuItem : umItemsVector) {
      umVorige.remove(jMenuItem);
    }
    umItemsVector.clear();
  }
}
