/*
 * Builds the Swing form for the online-voting layout settings and keeps it in step with an
 * OWSVerzeichnis. The constructor builds the widgets, then initWindow copies every stored value
 * into them, then initEvent attaches listeners. While initWindow is filling the widgets, the
 * static programmaticChange flag stops those listener calls from marking the owning
 * GLayoutKarteiDialog as changed. layoutUebernehmen copies the widget states back into the same
 * OWSVerzeichnis. The preview button also calls it, so a preview shows edits that have not been
 * confirmed. The logo and profile choices come from the field names that the LayoutVerzeichnis
 * marks as selected.
 */
package galreBex.gui.components.dialogs.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCSelectedElementController;
import galreBex.gui.customSwingComponents.BallotColorPicker;
import galreBex.gui.customSwingComponents.LabelTextField;
import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.LayoutVerzeichnis;
import galreBex.persistence.properties.OWSVerzeichnis;

/**
 * Panel für OnlineWahlService-Layout.
 */
public class GLayoutOwsPanel extends JPanel {
    /**
     * Fixed caption for this panel; it is package-visible so the owning dialog in the same package
     * can read it.
     */
    static final String TITLE = "Online-Wahl";
    /**
     * Dialog that is told about user edits through setGeaendert(true); both the listeners and the
     * ballot-colour callback report to it.
     */
    private final GLayoutKarteiDialog owner;
    /**
     * Layout settings that supply the selectable field names for the logo and profile combo boxes,
     * both when they are built and when the stored choice is checked in initWindow.
     */
    private final LayoutVerzeichnis lv;
    /**
     * Target of layoutUebernehmen; it is replaced on each initWindow call, so later writes go to
     * the most recently loaded object.
     */
    private OWSVerzeichnis owsVerzeichnis;
    /**
     * True only while initWindow is running; setGeaendert ignores events in that window. Because
     * the field is static, one flag is shared by every instance of this panel.
     */
    protected static boolean programmaticChange = false;

    // Checkboxen
    private JCheckBox cbAllowCastAfterEnd, cbShowQR, cbShowBallotTracker,
            cbShowBallotTicket, cbShowBallotAudit, cbShowSkipQuestion,
            cbDisableElectionChooser, cbInvalidVoteTop, cbShowFilterField,
            cbForceDefaultLanguage, cbAffiDavit, cbOneGroupAsParentChild;

    // Auswahlboxen und Textfelder
    private JComboBox<Integer> cmbListColumnes, cmbCandidateColumnes;
    /**
     * All three are string combo boxes; the first two list "" plus the selected field names, and
     * the language box lists display names of the preferred locales.
     */
    private JComboBox<String> cbbLogoFieldName, cbbProfileFieldName, cbbDefaultLanguage;
    private JTextField tfRedirectURL;

    // LabelTextField
    private LabelTextField ltfNavBarColor;
    private LabelTextField ltfSuccessBtnColor;
    private LabelTextField ltfLogoMaxHeight;
    private LabelTextField ltfLogoMaxWidth;
    private LabelTextField ltfReportsConfig;

    // Sonstige
    private JTextArea taCustomCss;
    /**
     * Reports each colour choice through the changed callback passed in at construction.
     */
    private BallotColorPicker colorPicker;
    /**
     * Stores the current form into owsVerzeichnis and opens a ballot preview for the currently
     * selected group.
     */
    private JButton bPreview;

    /**
     * Konstruktor.
     *
     * @param owsVerzeichnis Das OWS-Verzeichnis.
     * @param layoutVerzeichnis Das Layout-Verzeichnis.
     * @param owner Der besitzende Dialog.
     */
    public GLayoutOwsPanel(OWSVerzeichnis owsVerzeichnis, LayoutVerzeichnis layoutVerzeichnis, GLayoutKarteiDialog owner) {
        // The order matters: initComponents must create every widget before initWindow fills them,
        // and initEvent runs last, so listeners are attached only after the first fill.
        this.owner = owner;
        this.lv = layoutVerzeichnis;
        initComponents();
        initWindow(owsVerzeichnis);
        initEvent();
    }

    /**
     * Initialisiert die Komponenten des Panels.
     */
    private void initComponents() {
        // Two columns: settings on the left, colours and fields on the right, with the preview
        // button placed under the right column.
        setLayout(new GridBagLayout());

        // Layout-Panel
        add(initLayoutPanel(),
                new GridBagConstraints(0, 0, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(1, 4, 1, 4), 0, 0));

        // Farb-Panel
        add(initColorPanel(),
                new GridBagConstraints(1, 0, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                        new Insets(1, 4, 1, 4), 0, 0));

        // Vorschau-Button
        bPreview = new JButton("Vorschau");
        // The button sits in row 1 of the right column with PAGE_END anchoring, so it stays at the
        // bottom of that cell.
        add(bPreview,
                new GridBagConstraints(1, 1, 1, 1, 1, 1,
                        GridBagConstraints.PAGE_END, GridBagConstraints.HORIZONTAL,
                        new Insets(1, 4, 1, 4), 0, 0));
    }

    /**
     * Initialisiert das Panel für die Farbeinstellungen.
     *
     * @return Das initialisierte Panel.
     */
    private JPanel initColorPanel() {
        // The colour and size entries are text fields, so any text is accepted and passed on to
        // the OWS settings as written.
        ltfNavBarColor = new LabelTextField("Kopfleiste Hintergrundfarbe");
        ltfSuccessBtnColor = new LabelTextField("Schaltfläche \"Gehe zum nächsten Stimmzettel\"");
        ltfLogoMaxHeight = new LabelTextField("Logo maximale Höhe in Pixel");
        ltfLogoMaxWidth = new LabelTextField("Logo maximale Breite in Pixel");

        JLabel lBallotColor = new JLabel("Stimmzettelfarbe");
        // The method reference matches the Void-to-Void callback shape of changed, which the
        // picker calls whenever a colour is chosen.
        colorPicker = new BallotColorPicker(this::changed);

        // The field names are copied into a new list, so inserting the blank entry below leaves
        // the LayoutVerzeichnis list untouched.
        List<String> selectedFields = new ArrayList<>(lv.getAusgewaehlteFeldBezeichner());
        // A leading "" entry lets the user choose no field; initWindow also falls back to it when
        // the stored field is no longer selected.
        selectedFields.add(0, "");

        JLabel lLogoFieldName = new JLabel("Feldbezeichner des Kandidat"
                + GCDialogController.getGenderSeparator("en", "innen") + "bildes");
        // Each combo box gets its own array built from the same list, so the two selections are
        // independent.
        cbbLogoFieldName = new JComboBox<>(selectedFields.toArray(new String[selectedFields.size()]));

        JLabel lProfileFieldName = new JLabel("Feldbezeichner des Profiles");
        cbbProfileFieldName = new JComboBox<>(selectedFields.toArray(new String[selectedFields.size()]));

        JLabel lCustomCss = new JLabel("Benutzerdefinierte CSS");
        // A 10-row, 40-column area with word wrapping, scrolled by the pane below, for free-form
        // CSS passed to the OWS settings.
        taCustomCss = new JTextArea(10, 40);
        taCustomCss.setAlignmentX(Component.LEFT_ALIGNMENT);
        taCustomCss.setBorder(BorderFactory.createEmptyBorder(2, 4, 4, 4));
        taCustomCss.setLineWrap(true);
        taCustomCss.setWrapStyleWord(true);

        // The text area is wrapped in a scroll pane so long CSS scrolls instead of growing the
        // panel; the pane carries the light grey frame.
        JScrollPane scpCustomCss = new JScrollPane(taCustomCss);
        scpCustomCss.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0xE5E5E5)));

        JPanel res = new JPanel(new GridBagLayout());
        int y = 0;
        res.add(ltfNavBarColor,
                new GridBagConstraints(0, y, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.HORIZONTAL, new Insets(1, 4, 4, 4), 0, 0));
        res.add(ltfSuccessBtnColor,
                new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.HORIZONTAL, new Insets(1, 4, 4, 4), 0, 0));
        res.add(ltfSuccessBtnColor,
                new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.HORIZONTAL, new Insets(1, 4, 4, 4), 0, 0));
        res.add(ltfLogoMaxHeight,
                new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.HORIZONTAL, new Insets(1, 4, 4, 4), 0, 0));
        res.add(ltfLogoMaxWidth,
                new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.HORIZONTAL, new Insets(1, 4, 4, 4), 0, 0));
        res.add(lBallotColor,
                new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.HORIZONTAL, new Insets(1, 4, 1, 4), 0, 0));
        res.add(colorPicker,
                new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 4), 0, 0));
        res.add(lLogoFieldName,
                new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 4), 0, 0));
        res.add(cbbLogoFieldName,
                new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 4), 0, 0));
        res.add(lProfileFieldName,
                new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 4), 0, 0));
        res.add(cbbProfileFieldName,
                new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 4), 0, 0));
        res.add(lCustomCss,
                new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 4), 0, 0));
        // The CSS pane alone uses BOTH fill, so it takes extra height as well as width in the
        // right column.
        res.add(scpCustomCss,
                new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.BOTH, new Insets(0, 4, 4, 4), 0, 0));

        return res;
    }

    /**
     * Initialisiert das Panel für die Layout-Einstellungen.
     *
     * @return Das initialisierte Panel.
     */
    private JPanel initLayoutPanel() {
        // Free-text redirect target; changes are detected by its key listener and it is saved as
        // typed.
        tfRedirectURL = new JTextField();
        tfRedirectURL.setToolTipText("Nach dem Abstimmung wird dieser URL aufgerufen");

        JLabel lblListColumnes = new JLabel("Anzahl Spalten im Stimmzettellayout für Listen");
        // Column choices are fixed to 1 through 4. The defaults set here stay in place when the
        // stored value is not one of these (see initWindow).
        cmbListColumnes = new JComboBox<>(List.of(1, 2, 3, 4).toArray(Integer[]::new));
        cmbListColumnes.setSelectedIndex(1);

        JLabel lblCandiadteColumnes = new JLabel("Anzahl Spalten im Stimmzettellayout für Kandidat"
                + GCDialogController.getGenderSeparator("en", "innen"));
        cmbCandidateColumnes = new JComboBox<>(List.of(1, 2, 3, 4).toArray(Integer[]::new));
        // The candidate layout defaults to 1 column (index 0), and the list layout above defaults
        // to 2 (index 1).
        cmbCandidateColumnes.setSelectedIndex(0);

        cbAllowCastAfterEnd = new JCheckBox("Eingeloggte Stimmabgaben auch nach Ende der Wahl erlauben");
        cbShowQR = new JCheckBox("QR Code ausblenden");
        cbShowBallotTracker = new JCheckBox("Stimmzettelverfolgung ausblenden");
        cbShowBallotTicket = new JCheckBox("Stimmabgabeschein (Nachweis PDF) ausblenden");
        cbShowBallotAudit = new JCheckBox("Stimmzettel Hashwert und Stimmabgabeprüfung ausblenden");
        cbShowSkipQuestion = new JCheckBox("\"Stimmzettel überspringen\" anbieten");
        // These preselections are overwritten at once by initWindow, which sets every checkbox
        // from the stored settings.
        cbShowSkipQuestion.setSelected(true);
        cbDisableElectionChooser = new JCheckBox("Stimmzettel Auswahlseite deaktivieren");
        cbDisableElectionChooser.setSelected(true);
        cbInvalidVoteTop = new JCheckBox("\"Ungültig wählen\" oben platzieren");

        JLabel lblRedirectURL = new JLabel("Weiterleitungsadresse (URL)");
        cbShowFilterField = new JCheckBox("Suchfeld deaktivieren");
        cbForceDefaultLanguage = new JCheckBox("Standardsprache erzwingen");

        cbAffiDavit = new JCheckBox("Eidesstattliche Versicherung");
        // Each preferred locale becomes its language name rendered in the JVM's default locale, so
        // the stored default language must match one of these strings for initWindow to select it.
        cbbDefaultLanguage = new JComboBox<>(CTexteVerwaltung.getInstance().getPreferedLocales().stream()
                .map(Locale::getDisplayLanguage)
                .toArray(String[]::new));

        cbOneGroupAsParentChild = new JCheckBox("Wahlen mit einem Gremium und Gruppe als Parent Child darstellen");
        ltfReportsConfig = new LabelTextField("OWS nextGen Berichtekonfiguration");

        JPanel res = new JPanel(new GridBagLayout());
        int y = 0;

        // Every entry in the left column gets its own row, which grows by pre-increment from 0,
        // and is anchored to the line start.
        res.add(lblListColumnes,
                new GridBagConstraints(0, y, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(1, 4, 1, 4), 0, 0));
        res.add(cmbListColumnes,
                new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(1, 4, 4, 4), 0, 0));
        res.add(lblCandiadteColumnes,
                new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(1, 4, 1, 4), 0, 0));
        res.add(cmbCandidateColumnes,
                new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(1, 4, 4, 4), 0, 0));
        res.add(cbOneGroupAsParentChild,
                new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.HORIZONTAL, new Insets(1, 4, 4, 4), 0, 0));
        res.add(cbAllowCastAfterEnd,
                new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(1, 4, 4, 4), 0, 0));
        res.add(cbShowQR,
                new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(1, 4, 4, 4), 0, 0));
        res.add(cbShowBallotTracker,
                new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(1, 4, 4, 4), 0, 0));
        res.add(cbShowBallotTicket,
                new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(1, 4, 4, 4), 0, 0));
        res.add(cbShowBallotAudit,
                new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(1, 4, 4, 4), 0, 0));
        res.add(cbShowSkipQuestion,
                new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(1, 4, 4, 4), 0, 0));
        res.add(cbDisableElectionChooser,
                new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(1, 4, 4, 4), 0, 0));
        res.add(cbShowFilterField,
                new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(1, 4, 4, 4), 0, 0));
        res.add(cbAffiDavit,
                new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.HORIZONTAL, new Insets(1, 4, 4, 4), 0, 0));
        res.add(cbForceDefaultLanguage,
                new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(1, 4, 4, 4), 0, 0));
        res.add(cbbDefaultLanguage,
                new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(1, 4, 4, 4), 0, 0));
        res.add(lblRedirectURL,
                new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE, new Insets(1, 4, 1, 4), 0, 0));
        res.add(tfRedirectURL,
                new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.HORIZONTAL, new Insets(1, 4, 4, 4), 0, 0));
        res.add(ltfReportsConfig,
                new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.HORIZONTAL, new Insets(1, 4, 4, 4), 0, 0));

        return res;
    }

    /**
     * Initialisiert das Fenster mit den OWS-Verzeichnisdaten.
     *
     * @param owsVerzeichnis Das OWS-Verzeichnis.
     */
    public void initWindow(OWSVerzeichnis owsVerzeichnis) {
        // setText on the CSS area and the reports field fires document events, and setSelectedItem
        // on a combo box fires action events; the flag stops these from marking the dialog as
        // changed.
        programmaticChange = true;
        this.owsVerzeichnis = owsVerzeichnis;

        cbShowQR.setSelected(owsVerzeichnis.isShowQR());
        cbShowBallotTracker.setSelected(owsVerzeichnis.isShowBallotTracker());
        cbShowBallotTicket.setSelected(owsVerzeichnis.isShowBallotTicket());
        cbShowBallotAudit.setSelected(owsVerzeichnis.isDisableBallotAudit());
        cbShowSkipQuestion.setSelected(owsVerzeichnis.isShowSkipQuestion());
        cbAffiDavit.setSelected(owsVerzeichnis.isAffiDavit());
        tfRedirectURL.setText(owsVerzeichnis.getRedirectURL());
        cbDisableElectionChooser.setSelected(owsVerzeichnis.isDisableElectionChooser());
        cbInvalidVoteTop.setSelected(owsVerzeichnis.isInvalidVoteTop());
        // A non-editable JComboBox ignores an item it does not contain. A stored value of 5, for
        // example, leaves the earlier selection in place, which is 2 on the first load.
        cmbListColumnes.setSelectedItem(owsVerzeichnis.getListColumns());
        cmbCandidateColumnes.setSelectedItem(owsVerzeichnis.getCandidateColumns());
        cbAllowCastAfterEnd.setSelected(owsVerzeichnis.isAllowCastAfterEnd());
        // The checkbox means "disable search field", so it shows the inverse of the stored flag;
        // layoutUebernehmen inverts it back.
        cbShowFilterField.setSelected(!owsVerzeichnis.isShowFilterField());
        cbForceDefaultLanguage.setSelected(owsVerzeichnis.isForceDefaultLanguage());
        // The selection only changes if the stored string equals one of the display-language names
        // built in initLayoutPanel.
        cbbDefaultLanguage.setSelectedItem(owsVerzeichnis.getDefaultLanguage());
        // The language box is only visible while forcing the default language is ticked; the
        // checkbox listener keeps this in step afterwards.
        cbbDefaultLanguage.setVisible(cbForceDefaultLanguage.isSelected());
        ltfNavBarColor.setText(owsVerzeichnis.getNavBarColor());
        ltfSuccessBtnColor.setText(owsVerzeichnis.getSuccessBtnColor());
        ltfLogoMaxHeight.setText(owsVerzeichnis.getLogoMaxHeight());
        ltfLogoMaxWidth.setText(owsVerzeichnis.getLogoMaxWidth());
        // Loads the stored ballot colour into the picker; no change is reported for this load.
        colorPicker.setSelected(owsVerzeichnis.getBallotColor());

        // A stored logo field that is no longer among the selected field names is shown as the
        // blank entry. For example, stored "Foto" with selected names ["Name"] selects "". Saving
        // then writes "".
        String selectedLogoField = lv.getAusgewaehlteFeldBezeichner().contains(owsVerzeichnis.getLogoField())
                ? owsVerzeichnis.getLogoField()
                : "";
        cbbLogoFieldName.setSelectedItem(selectedLogoField);

        String selectedProfileField = lv.getAusgewaehlteFeldBezeichner().contains(owsVerzeichnis.getProfileField())
                ? owsVerzeichnis.getProfileField()
                : "";
        cbbProfileFieldName.setSelectedItem(selectedProfileField);

        // The document listener on the CSS area fires here, but the flag is still true, so no
        // change is reported.
        taCustomCss.setText(owsVerzeichnis.getCustomCss());
        cbOneGroupAsParentChild.setSelected(owsVerzeichnis.isOneGroupParentChild());
        ltfReportsConfig.setText(owsVerzeichnis.getOwsV2ReportsConfig());

        // The flag is cleared at the end so that later user edits mark the dialog again.
        programmaticChange = false;
    }

    /**
     * Übernimmt die Änderungen in das OWS-Verzeichnis.
     */
    public void layoutUebernehmen() {
        // Each widget is written back to the same setter that initWindow read from. Any field
        // added to the form needs a line in both methods.
        owsVerzeichnis.setShowQR(cbShowQR.isSelected());
        owsVerzeichnis.setShowBallotTracker(cbShowBallotTracker.isSelected());
        owsVerzeichnis.setShowBallotTicket(cbShowBallotTicket.isSelected());
        owsVerzeichnis.setDisableBallotAudit(cbShowBallotAudit.isSelected());
        owsVerzeichnis.setShowSkipQuestion(cbShowSkipQuestion.isSelected());
        owsVerzeichnis.setRedirectURL(tfRedirectURL.getText());
        owsVerzeichnis.setDisableElectionChooser(cbDisableElectionChooser.isSelected());
        owsVerzeichnis.setInvalidVoteTop(cbInvalidVoteTop.isSelected());
        // The casts hold because both column boxes contain only Integer items.
        owsVerzeichnis.setListColumns((Integer) cmbListColumnes.getSelectedItem());
        owsVerzeichnis.setCandidateColumns((Integer) cmbCandidateColumnes.getSelectedItem());
        owsVerzeichnis.setAllowCastAfterEnd(cbAllowCastAfterEnd.isSelected());
        owsVerzeichnis.setAffiDavit(cbAffiDavit.isSelected());
        // Negated again to undo the inversion made when loading, so an unticked "disable" box
        // stores showFilterField = true.
        owsVerzeichnis.setShowFilterField(!cbShowFilterField.isSelected());
        owsVerzeichnis.setForceDefaultLanguage(cbForceDefaultLanguage.isSelected());
        // Stores the display-language name as shown, or null if the box has no selection.
        owsVerzeichnis.setDefaultLanguage((String) cbbDefaultLanguage.getSelectedItem());
        owsVerzeichnis.setNavBarColor(ltfNavBarColor.getText());
        owsVerzeichnis.setSuccessBtnColor(ltfSuccessBtnColor.getText());
        owsVerzeichnis.setLogoMaxHeight(ltfLogoMaxHeight.getText());
        owsVerzeichnis.setLogoMaxWidth(ltfLogoMaxWidth.getText());
        // The picker's current choice is stored as returned, with no conversion.
        owsVerzeichnis.setBallotColor(colorPicker.getSelected());

        // A combo box with no selection yields null; this is turned into "" so the stored field is
        // an empty string rather than null.
        String logoField = cbbLogoFieldName.getSelectedItem() == null
                ? ""
                : (String) cbbLogoFieldName.getSelectedItem();
        owsVerzeichnis.setLogoField(logoField);

        String profileField = cbbProfileFieldName.getSelectedItem() == null
                ? ""
                : (String) cbbProfileFieldName.getSelectedItem();
        owsVerzeichnis.setProfileField(profileField);

        owsVerzeichnis.setCustomCss(taCustomCss.getText());
        owsVerzeichnis.setOneGroupParentChild(cbOneGroupAsParentChild.isSelected());
        owsVerzeichnis.setOwsV2ReportsConfig(ltfReportsConfig.getText());
    }

    /**
     * Initialisiert die Ereignislistener für das Panel.
     */
    private void initEvent() {
        // One shared key adapter reports typed keys in plain text fields. Because it works on
        // keystrokes, setText calls never trigger it.
        KeyAdapter ka = new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                setGeaendert(e);
            }
        };

        // JCheckBox fires action events only on user clicks, not on setSelected, so these checkbox
        // listeners stay quiet during initWindow.
        cbShowQR.addActionListener(this::setGeaendert);
        cbAffiDavit.addActionListener(this::setGeaendert);
        cbShowBallotTracker.addActionListener(this::setGeaendert);
        cbShowBallotTicket.addActionListener(this::setGeaendert);
        cbShowBallotAudit.addActionListener(this::setGeaendert);
        cbShowSkipQuestion.addActionListener(this::setGeaendert);
        tfRedirectURL.addKeyListener(ka);
        cbDisableElectionChooser.addActionListener(this::setGeaendert);
        cbInvalidVoteTop.addActionListener(this::setGeaendert);
        // Combo boxes do fire action events on setSelectedItem, so initWindow relies on
        // programmaticChange to keep these from marking the dialog.
        cmbListColumnes.addActionListener(this::setGeaendert);
        cmbCandidateColumnes.addActionListener(this::setGeaendert);
        cbAllowCastAfterEnd.addActionListener(this::setGeaendert);
        cbShowFilterField.addActionListener(this::setGeaendert);

        // Besides marking the change, this shows or hides the language box to match the checkbox,
        // as initWindow does when loading.
        cbForceDefaultLanguage.addActionListener(e -> {
            setGeaendert(e);
            cbbDefaultLanguage.setVisible(cbForceDefaultLanguage.isSelected());
        });

        cbbLogoFieldName.addActionListener(this::setGeaendert);
        cbbProfileFieldName.addActionListener(this::setGeaendert);
        cbbDefaultLanguage.addActionListener(this::setGeaendert);
        ltfNavBarColor.addKeyListener(ka);
        ltfSuccessBtnColor.addKeyListener(ka);
        ltfLogoMaxHeight.addKeyListener(ka);
        ltfLogoMaxWidth.addKeyListener(ka);
        // The reports field is watched through its document instead of the key adapter, so pasted
        // or programmatic text changes are also seen. All three document callbacks report the same
        // way.
        ltfReportsConfig.getComponent().getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                setGeaendert(e);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                setGeaendert(e);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                setGeaendert(e);
            }
        });

        // The preview works from the form's current state. It writes it into owsVerzeichnis first,
        // then previews the group held by the selection controller.
        bPreview.addActionListener(e -> {
            // This writes unconfirmed edits straight into owsVerzeichnis before the preview is
            // shown.
            layoutUebernehmen();
            EUniGruppe gr = GCSelectedElementController.getInstance().getCurrentGruppe();
            GCDialogController.getInstance().previewOwsBallot(gr);
        });

        // Every insert, removal or attribute change in the CSS document counts as an edit,
        // including ones made by setText outside initWindow.
        taCustomCss.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                setGeaendert(e);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                setGeaendert(e);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                setGeaendert(e);
            }
        });

        cbOneGroupAsParentChild.addActionListener(this::setGeaendert);
    }

    /**
     * Markiert den besitzenden Dialog als geändert, sofern keine programmatische Änderung vorliegt.
     */
    private void setGeaendert(Object e) {
        // Takes Object so it can serve action, key and document listeners alike. It only forwards
        // to the owner when the change did not come from initWindow.
        if (!programmaticChange) {
            owner.setGeaendert(true);
        }
    }

    /**
     * Callback-Methode für die Auswahl der Stimmzettelfarbe.
     *
     * @param v Das ausgewählte Element (hier immer null).
     */
    private Void changed(Void v) {
        // Called by the colour picker with a null argument; it marks the owner as changed and
        // returns null to satisfy the Void return type.
        owner.setGeaendert(true);
        return null;
    }
}
