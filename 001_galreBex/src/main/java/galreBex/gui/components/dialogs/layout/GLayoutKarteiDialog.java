package galreBex.gui.components.dialogs.layout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import lombok.Generated;
import lombok.Getter;

import galreBex.gui.components.components.GTabbedPane;
import galreBex.gui.components.internalFrames.GFormularInternalFrame;
import galreBex.gui.components.internalFrames.GGruppeInternalFrame;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.controller.GCIconFactory;
import galreBex.gui.customSwingComponents.IconButton;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.controller.CLayoutVerwaltung;
import galreBex.persistence.entity.EUniVector;
import galreBex.persistence.entity.LayoutVerzeichnis;
import galreBex.persistence.entity.PrintVerzeichnis;
import galreBex.persistence.properties.CProperty;
import galreBex.persistence.properties.OWSVerzeichnis;

@SuppressWarnings("FieldCanBeLocal")
public class GLayoutKarteiDialog extends JDialog implements PropertyChangeListener {

    private final List<String> addedLaoyouts;

    private LayoutVerzeichnis layoutVerzeichnis;
    private LayoutVerzeichnis layoutVerzeichnisVorher;
    private PrintVerzeichnis printVerzeichnis;
    private PrintVerzeichnis printVerzeichnisVorher;
    private OWSVerzeichnis owsVerzeichnis;
    private OWSVerzeichnis owsVerzeichnisVorher;
    private boolean geaendert = false; // wird gesetzt, sobald Änderungen vorgenommen wurden

    private static final String TITLE = "Layout";
    private static final String BUTTON_LABEL_OK = "   OK   ";
    private static final String BUTTON_LABEL_SPEICHERN = "Speichern";
    private static final String BUTTON_LABEL_ABRECHEN = "Abbrechen";
    private static final String BUTTON_LABEL_HILFE = "Hilfe";
    private static final String BUTTON_LABEL_STANDARD = "Standard";
    private static final String SCHLIESSEN_WARNUNG = "Wollen Sie die Änderungen speichern?";
    private static final String STANDARD_WARNUNG = "Wollen Sie wirklich für alle Layout-Einstellungen die Standardwerte übernehmen?";
    private static final String SPEICHERN_WARNUNG = "Wollen Sie alle Layout-Einstellungen in einer Layoutdatei speichern?";
    private static final String LADEN_WARNUNG = "Wollen Sie alle Layout-Einstellungen aus einem gespeicherten Layout übernehmen?";


    private GLayoutWahlvorschlaegePanel layoutWahlvorschlaegePanel;
    private GLayoutStimmzettelPanel layoutStimmzettelPanel;
    @Getter
    private GLayoutWahlergebnisPanel layoutWahlergebnisPanel;
    private GLayoutOwsPanel layoutOwsPanel;
    private GLayoutFormatePanel layoutFormatePanel;

    private final JPanel pButtonLeiste = new JPanel(new BorderLayout());
    private final JPanel pStandardButtons = new JPanel();
    private final JPanel pOptionsButtons = new JPanel();

    private final JButton bOK = new JButton(BUTTON_LABEL_OK);     // speichern
    private final JButton bAbbrechen = new JButton(BUTTON_LABEL_ABRECHEN);                // Dialog verlassen
    private final JButton bHilfe = new JButton(BUTTON_LABEL_HILFE);                  // Hilfe-Dialog öffnen
    private final JButton bStandard = new JButton(BUTTON_LABEL_STANDARD);                // Auf Standardwerte zurücksetzen
    private final IconButton bLaden = new IconButton();                // Laden des Layouts
    private final IconButton bSpeichern = new IconButton();                 // Speichern des Layouts

    private final GTabbedPane tpKartei = new GTabbedPane();
    private final GLayoutVerzeichnisSideBar lvSideBar = new GLayoutVerzeichnisSideBar();

    private static boolean programmaticChange = false;

    // Konstruktor
    public GLayoutKarteiDialog() {
        super(GCFrameController.getInstance().getMainFrame(), TITLE, true);
        programmaticChange = true;

        addedLaoyouts = new ArrayList<>();

        layoutVerzeichnis = CLayoutVerwaltung.getInstance().getLayoutByName("Standard");
        printVerzeichnis = CLayoutVerwaltung.getInstance().getPrintByName("Standard");
        owsVerzeichnis = CLayoutVerwaltung.getInstance().getOwsByName("Standard");

        initComponents();
        initEvents();

        layoutVerzeichnisVorher = new LayoutVerzeichnis(layoutVerzeichnis);
        printVerzeichnisVorher = new PrintVerzeichnis(printVerzeichnis);
        owsVerzeichnisVorher = new OWSVerzeichnis(owsVerzeichnis);

        CProperty.getInstance().addPropertyChangeListener(layoutStimmzettelPanel);
        addPropertyChangeListener((GFormularInternalFrame) GCFrameController.getInstance().getMainFrame().getSelectedFrame());

        pack();
        programmaticChange = false;
    }

    private void initComponents() {
        this.setLayout(new BorderLayout());

        add(pButtonLeiste, BorderLayout.SOUTH);
        add(lvSideBar, BorderLayout.WEST);

        layoutStimmzettelPanel = new GLayoutStimmzettelPanel(layoutVerzeichnis, printVerzeichnis, this);
        layoutWahlvorschlaegePanel = new GLayoutWahlvorschlaegePanel(CLayoutVerwaltung.getInstance().getDefaultLayout(), CLayoutVerwaltung.getInstance().getDefaultPrint(), this);
        layoutWahlergebnisPanel = new GLayoutWahlergebnisPanel(CLayoutVerwaltung.getInstance().getDefaultLayout(), CLayoutVerwaltung.getInstance().getDefaultPrint(), this);
        layoutOwsPanel = new GLayoutOwsPanel(owsVerzeichnis ,layoutVerzeichnis, this);
        layoutFormatePanel = new GLayoutFormatePanel(layoutVerzeichnis, printVerzeichnis, this);

        tpKartei.setBorder(new EmptyBorder(0, 5, 5, 5));
        add(tpKartei, BorderLayout.CENTER);

        JScrollPane spStz = new JScrollPane(layoutStimmzettelPanel);
        spStz.setBorder(null);
        tpKartei.addTab("Stimmzettel", spStz);
        JScrollPane spOws = new JScrollPane(layoutOwsPanel);
        spOws.setBorder(null);
        tpKartei.addTab("Online-Wahl", spOws);
        JScrollPane spWv = new JScrollPane(layoutWahlvorschlaegePanel);
        spWv.setBorder(null);
        tpKartei.addTab("Wahlvorschläge", spWv);
        JScrollPane spWe = new JScrollPane(layoutWahlergebnisPanel);
        spWe.setBorder(null);
        tpKartei.addTab("Wahlergebnis", spWe);
        JScrollPane spPf = new JScrollPane(layoutFormatePanel);
        spPf.setBorder(null);
        tpKartei.addTab("Formate", spPf);

        disableWeWvTabs();

        // Icons zuweisen
        bLaden.setIcon(GCIconFactory.getInstance().getIcon("Icon_Laden.png", 18, 18));
        bLaden.setContentAreaFilled(false);
        bLaden.initMouseHoverListene("Icon_Laden.png", "Icon_Laden_mouse_over.png", 18, 18);
        bSpeichern.setIcon(GCIconFactory.getInstance().getIcon("Icon_speichern.png", 18, 18));
        bSpeichern.setContentAreaFilled(false);
        bSpeichern.initMouseHoverListene("Icon_speichern.png", "Icon_speichern_mouse_over.png", 18, 18);

        // Buttons anordnen
        pOptionsButtons.add(bStandard);
        pOptionsButtons.add(bLaden);
        pOptionsButtons.add(bSpeichern);

        pStandardButtons.add(bOK);
        pStandardButtons.add(bAbbrechen);
        pStandardButtons.add(bHilfe);

        // Tooltips
        bOK.setToolTipText("Daten übernehmen und Fenster schließen");
        bAbbrechen.setToolTipText("Daten nicht übernehmen und Fenster schließen");
        bStandard.setToolTipText("Auf Standardwerte zurücksetzen");
        bLaden.setToolTipText("Laden eines Layouts");
        bSpeichern.setToolTipText("Speichern dieses Layouts");
        bHilfe.setToolTipText("Öffnet Hilfe-Dialog");

        pButtonLeiste.add(pOptionsButtons, BorderLayout.WEST);
        pButtonLeiste.add(pStandardButtons, BorderLayout.EAST);

        geaendert = false;
        setTitle(TITLE);
        bOK.setText(BUTTON_LABEL_OK);
    }

    public void setGeaendert(boolean state) {
        if (!programmaticChange) {
            geaendert = state;
            if (state) {
                setTitle(TITLE + "     (geändert)");
                bOK.setText(BUTTON_LABEL_SPEICHERN);
            } else {
                setTitle(TITLE);
                bOK.setText(BUTTON_LABEL_OK);
            }
        }
    }

    private void initEvents() {
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Listeners anfügen
        bAbbrechen.addActionListener((ActionEvent e) -> closeWindow());

        getRootPane().registerKeyboardAction(e -> closeWindow(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        bHilfe.addActionListener(a -> GCDialogController.getInstance().showHelpPage("https://hilfe.example/doku.php?id=handbuch:7_wahldokumente:7-4_layout"));

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closeWindow();
            }
        });

        bOK.addActionListener(this::bOK_actionPerformed);
        bStandard.addActionListener(this::bStandard_actionPerformed);
        bLaden.addActionListener(this::bLaden_actionPerformed);
        bSpeichern.addActionListener(this::bSpeichern_actionPerformed);

        lvSideBar.addPropertyChangeListener(this);

        for (JInternalFrame frame : GCFrameController.getInstance().getInternalFrames())
            if (frame instanceof GGruppeInternalFrame grIF)
                lvSideBar.addPropertyChangeListener(grIF);
    }

    private void closeWindow() {
        if (geaendert) {
            if (GCDialogController.showConfirmDialog(SCHLIESSEN_WARNUNG)) {
                save();
            } else {
                layoutVerzeichnis.deepCopy(layoutVerzeichnisVorher);
                printVerzeichnis.deepCopy(printVerzeichnisVorher);
                owsVerzeichnis.setAll(owsVerzeichnisVorher);
                CProperty.getInstance().removePropertyChangeListener(layoutStimmzettelPanel);
            }
        }
        dispose();
    }

    void bOK_actionPerformed(ActionEvent e) {
        save();
        if (!geaendert)
            closeWindow();
    }

    void bLaden_actionPerformed(ActionEvent e) {
        if (GCDialogController.showConfirmDialog(LADEN_WARNUNG)) {
            LayoutVerzeichnis layout = GCDialogController.getInstance().openLayout();
            if (layout != null) {
                LayoutVerzeichnis layoutAktuell = new LayoutVerzeichnis(layoutVerzeichnis);
                layoutVerzeichnis.deepCopy(layout);

                layoutVerzeichnis.getDict().put("allePersonenFeldBezeichner", new EUniVector<>(layoutAktuell.getAllePersonenFeldBezeichner()));
                layoutVerzeichnis.getDict().put("ausgewaehlteFeldBezeichner", new EUniVector<>(layoutAktuell.getAusgewaehlteFeldBezeichner()));
                layoutVerzeichnis.getDict().put("feldBezeichnerAusgabe", new EUniVector<>(layoutAktuell.getFeldBezeichnerAusgabe()));

                owsVerzeichnis.setBallotColor(layoutVerzeichnis.szBallotColor());

                layoutWahlvorschlaegePanel.initWindow(layoutVerzeichnis);
                layoutStimmzettelPanel.initWindow(layoutVerzeichnis);
                layoutWahlergebnisPanel.initWindow(layoutVerzeichnis);
                setGeaendert(true);
                GCDialogController.showMessage("Die Änderung wird erst wirksam, wenn mit OK der Layout-Dialog geschlossen wurde.");
            }
        }
    }

    void bSpeichern_actionPerformed(ActionEvent e) {

        LayoutVerzeichnis layout = new LayoutVerzeichnis(layoutVerzeichnis);

        if (GCDialogController.showConfirmDialog(SPEICHERN_WARNUNG)) {
            layoutWahlvorschlaegePanel.layoutUebernehmen(layout);
            layoutStimmzettelPanel.layoutUebernehmen(layout);
            layoutWahlergebnisPanel.layoutUebernehmen(layout);
            layoutFormatePanel.layoutUebernehmen();
            GCDialogController.getInstance().saveLayout(layout);
        }
    }

    void bStandard_actionPerformed(ActionEvent e) {
        if (GCDialogController.showConfirmDialog(STANDARD_WARNUNG)) {
            layoutVerzeichnis.setAll(new LayoutVerzeichnis());
            layoutWahlvorschlaegePanel.initWindow(layoutVerzeichnis);
            layoutStimmzettelPanel.initWindow(layoutVerzeichnis);
            layoutWahlergebnisPanel.initWindow(layoutVerzeichnis);

            layoutFormatePanel.initWindow(printVerzeichnis, layoutVerzeichnis);
            owsVerzeichnis.setAll(new OWSVerzeichnis());
            layoutOwsPanel.initWindow(owsVerzeichnis);

            setGeaendert(true);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("lv.changed")) {
            if (evt.getNewValue() != null) {
                String newName = (String) evt.getNewValue();

                LayoutVerzeichnis lv = GCDialogController.getInstance().getLayoutByName(newName);
                PrintVerzeichnis pv = GCDialogController.getInstance().getPrintByName(newName);
                OWSVerzeichnis ov = GCDialogController.getInstance().getOwsByName(newName);

                if (geaendert && GCDialogController.showConfirmDialog("Wollen Sie die Änderungen Übernehmen?", layoutVerzeichnis.getName())) {
                    save();
                }else{
                    layoutVerzeichnis.deepCopy(layoutVerzeichnisVorher);
                    printVerzeichnis.deepCopy(printVerzeichnisVorher);
                    owsVerzeichnis.setAll(owsVerzeichnisVorher);
                    setGeaendert(false);
                }

                layoutVerzeichnis = lv;
                owsVerzeichnis = ov;
                printVerzeichnis = pv;
                layoutVerzeichnisVorher = new LayoutVerzeichnis(layoutVerzeichnis);
                printVerzeichnisVorher = new PrintVerzeichnis(printVerzeichnis);
                owsVerzeichnisVorher = new OWSVerzeichnis(owsVerzeichnis);

                programmaticChange = true;
                layoutWahlvorschlaegePanel.initWindow(layoutVerzeichnis);
                layoutStimmzettelPanel.initWindow(layoutVerzeichnis);
                layoutWahlergebnisPanel.initWindow(layoutVerzeichnis);
                layoutOwsPanel.initWindow(owsVerzeichnis);
                layoutFormatePanel.initWindow(printVerzeichnis, layoutVerzeichnis);
                tpKartei.setSelectedIndex(0);
                disableWeWvTabs();
                programmaticChange = false;
            }
        } else if (evt.getPropertyName().equals("lv.add")) {
            String newName = (String) evt.getNewValue();
            addedLaoyouts.add(newName);
            setGeaendert(true);
        } else if (evt.getPropertyName().equals("lv.remove")) {
            String newName = (String) evt.getNewValue();
            addedLaoyouts.remove(newName);
            setGeaendert(true);
        } else if (evt.getPropertyName().equals("lv.rename")) {
            if (evt.getOldValue() != null && evt.getNewValue() != null) {
                String oldName = (String) evt.getOldValue();
                String newName = (String) evt.getNewValue();

                int oldIdx = addedLaoyouts.indexOf(oldName);
                if (oldIdx != -1)
                    addedLaoyouts.set(oldIdx, newName);

                setGeaendert(true);
            }
        }
    }

    private void save() {
        String antwort;
        // Prüft nicht änderbare Teile
        if (!(antwort = layoutStimmzettelPanel.checkConsitense()).isEmpty()) {
            GCDialogController.showErrorMessage(antwort);
            return;
        }

        if (!(antwort = layoutWahlvorschlaegePanel.layoutPruefen()).isEmpty() || !(antwort = layoutStimmzettelPanel.layoutPruefen()).isEmpty() || !(antwort = layoutWahlergebnisPanel.layoutPruefen()).isEmpty()) {
            // Prüft Layout
            GCDialogController.showWarningMessage(antwort);
        }

        // übernimmt Änderungen aller Panels
        if (geaendert) {
            // Wenn etwas am Layout geändert wurde
            layoutWahlvorschlaegePanel.layoutUebernehmen();
            layoutStimmzettelPanel.layoutUebernehmen();
            layoutWahlergebnisPanel.layoutUebernehmen();
            layoutOwsPanel.layoutUebernehmen();
            layoutFormatePanel.layoutUebernehmen();
            CKandidatenVerwaltung.getInstance().setGeaendert(true);

            geaendert = false;
            firePropertyChange("layout.changed", false, true);
        }
    }

    private void disableWeWvTabs() {
        boolean state = CLayoutVerwaltung.getInstance().isLayoutDefault(layoutVerzeichnis);
        tpKartei.setEnabledAt(2, state);
        tpKartei.setEnabledAt(3, state);
    }

    @Generated
    public GLayoutStimmzettelPanel getLayoutStimmzettelPanel() {
        return layoutStimmzettelPanel;
    }
}
