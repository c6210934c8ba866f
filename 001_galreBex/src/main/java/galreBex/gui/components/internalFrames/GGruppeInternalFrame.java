/*
 * Provides an internal form for editing one voting-area group entity. At construction it snapshots
 * the entity, fills Swing inputs from it, builds the grid form and a two-tab pane (form and
 * counting panel), and then registers itself as property-change listener on the entity. Some
 * listeners write straight into the entity, while save copies the remaining fields back only when
 * the change flag is set. The shared programaticCall flag stops listeners from marking the form
 * changed while the code itself refreshes fields. cancelAction restores the entity from the
 * snapshot, and property events from the entity and its lists refresh the header, counts and
 * combos.
 */
package galreBex.gui.components.internalFrames;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.application.auswertung.Auswertung;
import galreBex.application.auswertung.los.LosAbbruchException;
import galreBex.application.auswertung.los.ZufallsLosStrategie;
import galreBex.application.zweitstimme.ZweitstimmeAuswahl;
import galreBex.application.zweitstimme.ZweitstimmeZuordnung;
import galreBex.gui.components.components.GLabelIntegerNumberField;
import galreBex.gui.components.components.GTabbedPane;
import galreBex.gui.components.internalFrames.listPanels.GListPanel;
import galreBex.gui.components.internalFrames.listPanels.KandidatenListPanel;
import galreBex.gui.components.internalFrames.listPanels.ListenListPanel;
import galreBex.gui.controller.DialogLosStrategie;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.customSwingComponents.LabelComboBox;
import galreBex.gui.customSwingComponents.LabelTextField;
import galreBex.gui.gruppe.zaehlungPanel.GKandidatenZaehlungPanel;
import galreBex.licencing.CLicenceController;
import galreBex.logging.UserActions;
import galreBex.logging.UserActionsLogger;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.controller.CLayoutVerwaltung;
import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.entity.EHierarchyInterface;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniListe;
import galreBex.persistence.entity.TexteVerzeichnis;
import galreBex.persistence.entity.WahlordnungVerzeichnis;
import galreBex.persistence.properties.BallotColor;
import galreBex.util.StringUtil;

/**
 * this class edits all the properties of an {@link EUniGruppe}
 */
public class GGruppeInternalFrame extends GFormularInternalFrame
{
    private static final Logger logger = LoggerFactory.getLogger(GGruppeInternalFrame.class.getName());
    /**
     * Holds the lists panel and/or the candidates panel shown below the form; initTabbedPane
     * clears and refills it whenever the voting procedure or the majority-despite-lists checkbox
     * changes.
     */
    private final GTabbedPane tpListen = new GTabbedPane();
    /**
     * Outer tab pane: index 0 wraps the form body in a scroll pane and index 1 holds the counting
     * panel, which enableEditZaehlenTabs enables only from status 3 upward.
     */
    private final GTabbedPane tpWahlbereichKandidatenZaehlen = new GTabbedPane();
    private final GListPanel lpKandidaten;

    /**
     * pGruppeFormular stacks pFormularOben (editable settings, grid row 0) above pFormularUnten
     * (read-only counts, grid row 1); jbInit fills all three and hands the outer one to
     * setFormular.
     */
    private final JPanel pGruppeFormular = new JPanel(new GridBagLayout());
    private final JPanel pFormularOben = new JPanel(new GridBagLayout());
    private final JPanel pFormularUnten = new JPanel(new GridBagLayout());


    /**
     * Created late in the constructor because it receives this frame; save forwards to its save,
     * and ok, cancel and stopEditig forward to its stopEditing so a cell being edited is committed
     * first.
     */
    private final GKandidatenZaehlungPanel kandidatenZaehlungPanel;

    /**
     * Marks the label of the input that the current status expects next: seats at status 0,
     * procedure at status 1, the candidates-done button at status 2.
     */
    private final static Color SIGNALTEXT = Color.BLUE;
    /**
     * Labels that concatenate GCDialogController.getGenderSeparator are static finals, so that
     * call runs once when the class loads and the text stays fixed afterwards.
     */
    private final static String LABEL_GRUPPEN_NR = "Gruppen Nr";
    private final static String LABEL_ANZAHL_SITZE = "Anzahl zu vergebende Sitze";
    private final static String LABEL_STIMMEN_PRO_WAEHLER = "Stimmen pro Wähler" + GCDialogController
            .getGenderSeparator("", "in") + ": ";
    private final static String LABEL_NAME = "Name:";
    private final static String LABEL_NAME_KURZ = "Kürzel:";
    private final static String LABEL_SZ_KENNUNG = "Stimmzettel-Kennung:";
    private final static String LABEL_WAEHLERGRUPPE = "Wähler" + GCDialogController
            .getGenderSeparator("", "innen") + "gruppe: ";
    private final static String LABEL_WAEHLERGRUPPE_GEN = "Wähler" + GCDialogController
            .getGenderSeparator("", "innen") + "gruppe generieren";
    private final static String LABEL_STATUS = "Status";
    private final static String LABEL_WAHLVERFAHREN = "Wahlverfahren:";
    private final static String LABEL_WAHLBERECHTIGTE = "Wahlberechtigte";
    private final static String LABEL_WAHLBERECHTIGTE_FRAUEN = "     ... Frauen ";
    private final static String LABEL_WAHLBERECHTIGTE_MAENNER = "     ... Männer ";
    private final static String LABEL_GEMI = "Mindestzahl Sitze für Minderheit";
    private final static String LABEL_BUTTON_WAHLBERECHTIGTE = "...zählen";
    private static final String LABEL_WAEHLER = "  Anzahl Wähler" + GCDialogController
            .getGenderSeparator("", "innen") + " ";
    private final static String LABEL_UNGUELTIGE_SZ = "Ungültige Stimmzettel";
    private final static String LABEL_GUELTIGE_SZ = "Gültige Stimmzettel";
    private final static String LABEL_GUELTIGE_STIMMEN = "Gültige Stimmen";
    private final static String LABEL_WAEHLER_LAUT_LISTE = "  Wähler" + GCDialogController
            .getGenderSeparator("", "innen") + " laut Liste ";
    private final static String LABEL_FEHLSTIMMEN = "Fehlstimmen";
    private final static String LABEL_ENTHALTUNGEN = "Enthaltungen";
    private final static String LABEL_KANDIDATENZAHL = "  Kandidat" + GCDialogController
            .getGenderSeparator("en", "innen") + " ";
    private final static String LABEL_BUTTON_LISTENVERBINDUNGEN = "Listenverbindungen";
    private final static String LABEL_BUTTON_KANDIDATEN_FERTIG = "Kandidat" + GCDialogController
            .getGenderSeparator("en", "innen") + "eingabe fertig";
    private final static String LABEL_KUMULIERZAHL = "Kumulierzahl";
    private final static String LABEL_ANZAHL_ERSATZVERTRETER = "Anzahl Ersatzvertreter";
    private final static String LABEL_ANZAHL_NACHNOMINIERTE = "Anzahl nominierbare Personen";
    private final static String LABEL_MEHRHEITSWAHL_TROTZ_MEHRERER_LISTEN = "Mehrheitswahl trotz mehrerer Listen";
    private final static String LABEL_LISTE = "Listen";
    private final static String LABEL_LISTE_KANDIDATEN = "Kandidat" + GCDialogController.getGenderSeparator("en", "innen");
    private final static String LABEL_KANDIDATEN_UEBERSCHRIFT = "Überschrift";
    private static final String LABEL_TEXTE_VERZEICHNIS = "Textverzeichnis";
    private static final String LABEL_LAYOUT_VERZEICHNIS = "Layoutverzeichnis";


    /**
     * Tooltip texts, all applied in initComponents; TTT_HIER_NICHT is put on every read-only count
     * field of the lower panel.
     */
    private final static String TTT_NAME = "Bezeichnung für die Wahldokumente";
    private final static String TTT_NAME_KURZ = "Bezeichnung intern";
    private final static String TTT_SZ_KENNUNG = "Diese Kennung wird auf dem Stimmzettel rechts oben gedruckt.";
    private final static String TTT_WAEHLERGRUPPE = "Geben Sie die Merkmale ein, die bei den Personen," +
            " die den Stimmzettel dieses Wahlbereichs bekommen sollen, vorhanden sein müssen (durch Komma getrennt)";
    private final static String TTT_WAHLVERFAHREN = "Listen- oder Mehrheitswahl?";
    private final static String TTT_ERST_STIMME_GRUPPE =
            "Wählen Sie den Wahlbereich, an den die hier bereits gewählten Personen übergeben werden sollen." +
                    " Tragen Sie die Zuordnung nur in diesem, dem Erststimmen-Wahlbereich ein.";
    private final static String TTT_AnzahlSitze = "Wieviele Sitze sind zu vergeben?";
    private final static String TTT_Kumulierzahl = "Maximale Anzahl Stimmen pro Kandidat";

    private final static String TTT_AnzahlErsatztvertreter =
            "Anzahl der Ersatzvertreter, gilt pro Liste bei Listenwahl";

    private final static String TTT_StimmenProWaehler = "Wieviele Stimmen hat jeder Wähler?";
    private final static String TTT_AnzahlWahlberechtigte = "Wahlberechtigte in diesem Wahlbereich";
    private final static String TTT_AnzahlWahlberechtigteFrauen = "Wahlberechtigte Frauen";
    private final static String TTT_AnzahlWahlberechtigteMaenner = "Wahlberechtigte Männer";
    private final static String TTT_WahlberechtigteZaehlen = "Wahlberechtigte im Wahlverzeichnis zählen";
    private final static String TTT_WahlberechtigteZaehlenFrauen = "Wahlberechtigte Frauen zählen";
    private final static String TTT_WahlberechtigteZaehlenMaenner = "Wahlberechtigte Männer zählen";
    private final static String TTT_LISTENVERBINDUNGEN = "Listenverbindungen erstellen und bearbeiten";
    private final static String TTT_KANDIDATEN_FERTIG = "Alle Kandidat" + GCDialogController
            .getGenderSeparator("en", "innen") + " diesem Wahlbereich sind fertig eingegeben.";
    private final static String TTT_NACHTRAGEN =
            "Wieviele Personen können in diesem Wahlbereich nachnominiert werden?";
    private final static String TTT_MEHRHEITSWAHL =
            "Soll Mehrheitswahl stattfinden, obwohl mehrere Listen vorhanden sind?";
    private final static String TTT_HIER_NICHT =
            "Diese Angaben werden im Zählfenster eingegeben.";
    private final static String TTT_KANDIDATEN_UEBERSCHRIFT =
            "Überschrift für Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " auf dem Stimmzettel";
    /**
     * Texts for checkConsistence; ERROR_MESSAGE_FALSCHER_NAME is shown followed by the entries of
     * StringUtil.VERBOTEN joined with spaces.
     */
    private final static String ERROR_MESSAGE_KEIN_NAME = "Der Wahlbereich muss einen Namen und Kürzel haben.";
    private final static String ERROR_TITLE_KEIN_NAME = "Namenloser Wahlbereich";
    private static final String ERROR_MESSAGE_FALSCHER_NAME = "Das Kürzel des Wahlbereichs enthält unzulässige Zeichen.\nFolgende Zeichen dürfen nicht verwendet werden: ";
    private static final String ERROR_TITLE_FALSCHER_NAME = "Wahlbereichname unzulässig";

    /**
     * RB_LABEL_LISTENPLATZ or RB_LABEL_MEHRHEITSPLATZ becomes the text of rbReihenfolgeEntscheidet
     * in initStimmenGleichheit, depending on whether the group uses list or majority vote.
     */
    private static final String RB_LABEL_LISTENPLATZ = "Listenplatz";
    private static final String RB_LABEL_MEHRHEITSPLATZ = "Stimmzettel-Reihenfolge";
    private static final String RB_LABEL_LOSENTSCHEID = "Losentscheid";
    private static final String RBGROUP_LABEL_STIMMENGLEICHHEIT = "Bei Stimmengleichheit entscheidet:";

    private static final String LABEL_ZWEIT_STIMME_GRUPPE = "Zweitstimme Wahlbereich";


    /**
     * The edited entity. Seat count, procedure, tie-break code and text/layout names are written
     * into it immediately by listeners, the other fields only in save.
     */
    private final EUniGruppe gruppe;
    /**
     * Snapshot taken in the constructor before any initialization touches the entity; cancelAction
     * restores from it, save sends it as old value of "gruppe.changed", and propertyChange mirrors
     * swaps into it so its order matches the entity.
     */
    private final EUniGruppe uniGruppeCopy;
    /**
     * statusAlt is the status read from the entity; statusNeu is the recalculated one, which
     * setInternalStatusHeader displays and which seat and procedure changes write back.
     */
    private int statusAlt;
    private int statusNeu;
    /**
     * Rules of the election owning this group, read once in the constructor; many layout, enabling
     * and validation branches depend on its flags.
     */
    private final WahlordnungVerzeichnis wahlOrdnung;

    /**
     * The selected index of this combo is the procedure number written to the entity;
     * initGruppenValues selects the entry WAHLVERFAHREN_BEZEICHNER[procedure number].
     */
    private final LabelComboBox<String> lcbWahlVerfahren =
            new LabelComboBox<>("Wahlverfahren:",
                    WahlordnungVerzeichnis.WAHLVERFAHREN_BEZEICHNER, "West");
    /**
     * Both directory combos are created on the first reinitialize call inside initValues, so
     * initValues must run before jbInit adds them and before initEvents registers listeners on
     * them.
     */
    private LabelComboBox<String> lcbTexteVerzeichnis;
    private LabelComboBox<String> lcbLayoutVerzeichnis;
    private final LabelTextField ltfGruppeKuerzel = new LabelTextField(LABEL_NAME_KURZ);

    private final LabelTextField ltfKandidiatenUeberschrift = new LabelTextField(LABEL_KANDIDATEN_UEBERSCHRIFT);
    private final LabelTextField ltfSzKennung= new LabelTextField(LABEL_SZ_KENNUNG);
    private final LabelTextField ltfWaehlerGruppe = new LabelTextField(LABEL_WAEHLERGRUPPE);
    private final JLabel lStimmenProWaehler = new JLabel();
    /**
     * The spinner label is LABEL_STIMMEN_PRO_WAEHLER without its last two characters (the trailing
     * ": "), while lStimmenProWaehler shows the full label plus the number; jbInit places only one
     * of the two.
     */
    private final GLabelIntegerNumberField lnfStimmenProWaehler =
            new GLabelIntegerNumberField(
                    LABEL_STIMMEN_PRO_WAEHLER.substring(0, LABEL_STIMMEN_PRO_WAEHLER.length() - 2), 60);
    private final GLabelIntegerNumberField lnfKumulierzahl =
            new GLabelIntegerNumberField(LABEL_KUMULIERZAHL, 60);
    private final GLabelIntegerNumberField lnfAnzahlNachnominierbare = new GLabelIntegerNumberField(LABEL_ANZAHL_NACHNOMINIERTE, 60);
    private final JCheckBox cbMehrheitswahlTrotzMehrererListen = new JCheckBox(LABEL_MEHRHEITSWAHL_TROTZ_MEHRERER_LISTEN);
    private final GLabelIntegerNumberField lnfAnzahlSitze =
            new GLabelIntegerNumberField(LABEL_ANZAHL_SITZE, 60);
    private final GLabelIntegerNumberField lnfAnzahlWahlberechtigte =
            new GLabelIntegerNumberField(LABEL_WAHLBERECHTIGTE, 60);
    private final GLabelIntegerNumberField lnfAnzahlWahlberechtigteFrauen =
            new GLabelIntegerNumberField(LABEL_WAHLBERECHTIGTE_FRAUEN, 60);
    private final GLabelIntegerNumberField lnfAnzahlWahlberechtigteMaenner =
            new GLabelIntegerNumberField(LABEL_WAHLBERECHTIGTE_MAENNER, 60);

    private final GLabelIntegerNumberField lnfAnzahlErsatzvertreter =
            new GLabelIntegerNumberField(LABEL_ANZAHL_ERSATZVERTRETER, 60);
    private final JButton bWahlberechtigteZaehlen = new JButton(LABEL_BUTTON_WAHLBERECHTIGTE);
    private final JButton bWahlberechtigteZaehlenFrauen = new JButton(LABEL_BUTTON_WAHLBERECHTIGTE);
    private final JButton bWahlberechtigteZaehlenMaenner = new JButton(LABEL_BUTTON_WAHLBERECHTIGTE);
    private final JButton bWaehlerGruppeGenerieren = new JButton(LABEL_WAEHLERGRUPPE_GEN);

    /**
     * Read-only display of the minimum seats for the minority; filled from an int by
     * initGruppenValues or berechneSitzeFuerMinderheit and parsed back with Integer.parseInt in
     * save.
     */
    private final LabelTextField ltfSitzeGeMi = new LabelTextField(LABEL_GEMI, "West");
    /**
     * The right-aligned count fields below are display-only: initComponents makes them
     * non-editable, and the show methods, initGruppenValues and propertyChange fill them from
     * ints.
     */
    private final LabelTextField ltfAnzahlKandidaten = new LabelTextField(LABEL_KANDIDATENZAHL, "East");

    private final LabelTextField ltfAnzahlWaehler = new LabelTextField(LABEL_WAEHLER, "East");
    private final LabelTextField ltfAnzahlUngueltigeSZ = new LabelTextField(LABEL_UNGUELTIGE_SZ,
            "East");
    private final LabelTextField ltfAnzahlGueltigeSZ = new LabelTextField(LABEL_GUELTIGE_SZ, "East");
    private final LabelTextField ltfAnzahlGueltigeStimmen = new LabelTextField(LABEL_GUELTIGE_STIMMEN, "East");
    private final LabelTextField ltfAnzahlWaehlerLautListe = new LabelTextField(LABEL_WAEHLER_LAUT_LISTE, "East");

    private final LabelTextField ltfAnzahlFehlstimmen = new LabelTextField(LABEL_FEHLSTIMMEN, "East");
    private final LabelTextField ltfAnzahlEnthaltungen = new LabelTextField(LABEL_ENTHALTUNGEN, "East");

    private final JButton bListenVerbindungen = new JButton(LABEL_BUTTON_LISTENVERBINDUNGEN);
    private final JButton bKandidatenFertig = new JButton(LABEL_BUTTON_KANDIDATEN_FERTIG);
    private final JButton bWahlVorschlaege = new JButton("Wahlvorschläge");
    private final JButton bStimmzettel = new JButton("Stimmzettel");
    private final JButton bOwsPreview = new JButton("Online-Wahl");
    private final JButton bWahlErgebnis = new JButton("Wahlergebnis");
    private final LabelComboBox<String> lcbErstStimmeGruppe =
            new LabelComboBox<>(LABEL_ZWEIT_STIMME_GRUPPE, "West");
    /**
     * Set by the counting panel through setStimmenGeaendert; ok and cancel turn it into the
     * frame's change flag before delegating to the superclass.
     */
    private boolean stimmenGeaendert = false;
    private final TexteVerzeichnis texteVerzeichnis;
    /**
     * True for an entity still named "NeuGruppe" that CKandidatenVerwaltung does not yet know;
     * save attaches it to its gremium once and then clears this flag.
     */
    private boolean istNeueGruppe;
    /**
     * Index into EUniGruppe.GESCHLECHT_MINDERHEIT_TEXT, 0 or 1, set by berechneSitzeFuerMinderheit
     * and stored by save only under works-council rules.
     */
    private int geschlechtMinderheit = 0;

    /**
     * The tie-break radios are placed into their ButtonGroup and panel only when the applicable
     * rule value equals 3; their action listeners write the code straight into the entity.
     */
    private final JRadioButton rbReihenfolgeEntscheidet = new JRadioButton(RB_LABEL_LISTENPLATZ);
    private final JRadioButton rbLosentscheid = new JRadioButton(RB_LABEL_LOSENTSCHEID);
    private final ButtonGroup bgListeStimmenGleichheit = new ButtonGroup();
    private final JPanel pListeStimmenGleichheit = new JPanel();
    /**
     * One text field per locale for the group name; the map is passed to createI18nTextFieldPanel
     * in jbInit, save writes every entry back trimmed, and checkConsistence requires the
     * default-locale entry to be non-blank.
     */
    private final Map<Locale, JTextField> grpNames = new HashMap<>();

    /**
     * While true, listeners skip setGeaendert; the reinitialize methods and save remember the
     * previous value and restore it, so a nested refresh does not clear an outer true.
     */
    private boolean programaticCall = false;

    /**
     * Creates the frame for editing the given group.
     *
     * @param gru {@link EUniGruppe} to edit
     */
    public GGruppeInternalFrame(EUniGruppe gru)
    {
        // The title is taken from the texts directory named by the group together with the default
        // locale; the same lookup is repeated below to fill texteVerzeichnis.
        super(CTexteVerwaltung.getInstance().getPreferedTexteByNameAndLocale(
                gru.getTexteName(), CTexteVerwaltung.getInstance().getDefaultLocale()).txtGruppe() + ": ", 1);
        gruppe = gru;
        // The copy is made before initComponents may replace an unset tie-break code, so cancel
        // restores the entity exactly as it was opened.
        uniGruppeCopy = new EUniGruppe(gru);
        // A group counts as new only when it still has the placeholder name and is not yet
        // registered; save uses this to add it to its gremium instead of firing a change event.
        istNeueGruppe = gruppe.getName().equals("NeuGruppe") && !CKandidatenVerwaltung
                .getInstance().isGruppeExist(gruppe);
        // Cleared before initValues, which may set it again when the stored majority-despite-lists
        // flag no longer fits the number of lists.
        istGeaendert = false;
        wahlOrdnung =  gruppe.getGremium().getWahl().getWahlordnungVerzeichnis();
        texteVerzeichnis = CTexteVerwaltung.getInstance().getPreferedTexteByNameAndLocale(
                gru.getTexteName(), CTexteVerwaltung.getInstance().getDefaultLocale());
        statusAlt = gruppe.getStatus();
        statusNeu = statusAlt;
        lpKandidaten = new KandidatenListPanel(gruppe, "Einzelkandidat" + GCDialogController.getGenderSeparator("en", "innen"));
        lpList = new ListenListPanel(gruppe);

        // Order matters: initValues creates the directory combos and sets the values that
        // initComponents clamps and initTabbedPane reads; jbInit places components that initEnable
        // and initEvents then configure.
        initValues();
        initComponents();
        initTabbedPane();
        jbInit();
        initEnable();
        initHeader();
        initEvents();
        initTextFieldEvents();
        initButtonEvents();
        doFormularLayout();
        // The counting panel is built after doFormularLayout, and addTabsKandidatenZaehlen then
        // wraps the superclass's pFormularBody into the first tab.
        kandidatenZaehlungPanel = new GKandidatenZaehlungPanel(this, gruppe);
        addTabsKandidatenZaehlen();
        enableEditZaehlenTabs();
        pButtonsLinks.add(bWahlVorschlaege);
        pButtonsLinks.add(bStimmzettel);
        pButtonsLinks.add(bOwsPreview);
        pButtonsLinks.add(bWahlErgebnis);
        // Registered last, so property events from the entity cannot reach the frame while it is
        // still being built.
        registerPCL();
        pack();
    }

    private void addTabsKandidatenZaehlen()
    {
        // The form body goes into a borderless scroll pane as first tab and the counting panel
        // becomes the second tab.
        tpWahlbereichKandidatenZaehlen.setTabPlacement(JTabbedPane.TOP);
        tpWahlbereichKandidatenZaehlen.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        JScrollPane sp = new JScrollPane(pFormularBody);
        sp.setBorder(new EmptyBorder(1, 1, 1, 1));
        tpWahlbereichKandidatenZaehlen.addTab("Wahlbereich    ", sp);
        tpWahlbereichKandidatenZaehlen.addTab("Zählen und Auswerten", kandidatenZaehlungPanel);

        // From status 3 upward the frame opens on the last tab; with the two tabs just added that
        // is the counting panel.
        if (gruppe.getStatus() >= 3)
            tpWahlbereichKandidatenZaehlen.setSelectedIndex(tpWahlbereichKandidatenZaehlen.getComponentCount() - 1);

        pContent.add(tpWahlbereichKandidatenZaehlen, BorderLayout.CENTER);
    }


    /**
     * Get string "Wahlbereich: name"
     * @return String
     */
    @Override
    protected String getTitelAktuell()
    {
        // Adds a "(geändert)" marker to the title while the change flag is set.
        String titel = texteVerzeichnis.txtGruppe() +": " + gruppe.getNameLang();
        if(istGeaendert)titel += "     (geändert)";
        return titel;
    }
    
    private void initComponents()
    {
        // Every count display is made four columns wide, non-editable and right-aligned; their
        // values come from the entity or the counting panel, not from the user.
        ltfAnzahlKandidaten.getComponent().setColumns(4);
        ltfAnzahlKandidaten.getComponent().setEditable(false);
        ltfAnzahlKandidaten.getComponent().setHorizontalAlignment(JTextField.RIGHT);
        
        ltfAnzahlUngueltigeSZ.getComponent().setColumns(4);
        ltfAnzahlUngueltigeSZ.getComponent().setEditable(false);
        ltfAnzahlUngueltigeSZ.getComponent().setHorizontalAlignment(JTextField.RIGHT);
        
        ltfAnzahlGueltigeSZ.getComponent().setColumns(4);
        ltfAnzahlGueltigeSZ.getComponent().setEditable(false);
        ltfAnzahlGueltigeSZ.getComponent().setHorizontalAlignment(JTextField.RIGHT);
        
        ltfAnzahlGueltigeStimmen.getComponent().setColumns(4);
        ltfAnzahlGueltigeStimmen.getComponent().setEditable(false);
        ltfAnzahlGueltigeStimmen.getComponent().setHorizontalAlignment(JTextField.RIGHT);
        
        ltfAnzahlWaehler.getComponent().setColumns(4);
        ltfAnzahlWaehler.getComponent().setEditable(false);
        ltfAnzahlWaehler.getComponent().setHorizontalAlignment(JTextField.RIGHT);
        
        ltfAnzahlWaehlerLautListe.getComponent().setColumns(4);
        ltfAnzahlWaehlerLautListe.getComponent().setEditable(false);
        ltfAnzahlWaehlerLautListe.getComponent().setHorizontalAlignment(JTextField.RIGHT);
        
        ltfAnzahlFehlstimmen.getComponent().setColumns(4);
        ltfAnzahlFehlstimmen.getComponent().setEditable(false);
        ltfAnzahlFehlstimmen.getComponent().setHorizontalAlignment(JTextField.RIGHT);

        ltfAnzahlEnthaltungen.getComponent().setColumns(4);
        ltfAnzahlEnthaltungen.getComponent().setEditable(false);
        ltfAnzahlEnthaltungen.getComponent().setHorizontalAlignment(JTextField.RIGHT);

        ltfGruppeKuerzel.setToolTipText(TTT_NAME_KURZ);
        ltfKandidiatenUeberschrift.setToolTipText(TTT_KANDIDATEN_UEBERSCHRIFT);
        ltfSzKennung.setToolTipText(TTT_SZ_KENNUNG);
        ltfWaehlerGruppe.setToolTipText(TTT_WAEHLERGRUPPE);
        lcbWahlVerfahren.setToolTipText(TTT_WAHLVERFAHREN);
        lcbErstStimmeGruppe.setToolTipText(TTT_ERST_STIMME_GRUPPE);
        lnfAnzahlSitze.setToolTipText(TTT_AnzahlSitze);
        lnfKumulierzahl.setToolTipText(TTT_Kumulierzahl);

        lnfStimmenProWaehler.setToolTipText(TTT_StimmenProWaehler);
        lnfAnzahlErsatzvertreter.setToolTipText(TTT_AnzahlErsatztvertreter);

        // The licence's voter maximum is the upper bound for all voter spinners.
        int max = CLicenceController.getInstance().getLicence().maxAnzahlWaehler();

        int value = lnfAnzahlWahlberechtigte.getValue();

        CLicenceController.getInstance().checkWaehlerAnz(value);

        // The current value is clamped into 0..max before building the model, because
        // SpinnerNumberModel throws IllegalArgumentException for a value outside its bounds; for
        // example max 500 and value 620 give a model starting at 500.
        if(value < 0){
            value = 0;
        }else if(value > max){
            value = max;
        }

        lnfAnzahlWahlberechtigte.getSpinner().setModel(new SpinnerNumberModel(value, 0, max, 1));
        bWahlberechtigteZaehlen.setToolTipText(TTT_WahlberechtigteZaehlen);
        lnfAnzahlWahlberechtigte.setToolTipText(TTT_AnzahlWahlberechtigte);

        // Under works-council rules the women and men spinners get models starting at the entity's
        // stored counts, with the same licence maximum.
        if(wahlOrdnung.isBetriebsrat()){
            lnfAnzahlWahlberechtigteFrauen.getSpinner().setModel(new SpinnerNumberModel(gruppe.getAnzahlWahlberechtigteFrauen(), 0, max, 1));
            lnfAnzahlWahlberechtigteMaenner.getSpinner().setModel(new SpinnerNumberModel(gruppe.getAnzahlWahlberechtigteMaenner(), 0, max, 1));
            lnfAnzahlWahlberechtigteFrauen.setToolTipText(TTT_AnzahlWahlberechtigteFrauen);
            lnfAnzahlWahlberechtigteMaenner.setToolTipText(TTT_AnzahlWahlberechtigteMaenner);
            bWahlberechtigteZaehlenFrauen.setToolTipText(TTT_WahlberechtigteZaehlenFrauen);
            bWahlberechtigteZaehlenMaenner.setToolTipText(TTT_WahlberechtigteZaehlenMaenner);
        }

        bListenVerbindungen.setToolTipText(TTT_LISTENVERBINDUNGEN);
        bKandidatenFertig.setToolTipText(TTT_KANDIDATEN_FERTIG);
        lnfAnzahlNachnominierbare.setToolTipText(TTT_NACHTRAGEN);

        cbMehrheitswahlTrotzMehrererListen.setToolTipText(TTT_MEHRHEITSWAHL);
        ltfAnzahlGueltigeStimmen.setToolTipText(TTT_HIER_NICHT);
        ltfAnzahlWaehler.setToolTipText(TTT_HIER_NICHT);
        ltfAnzahlGueltigeSZ.setToolTipText(TTT_HIER_NICHT);
        ltfAnzahlUngueltigeSZ.setToolTipText(TTT_HIER_NICHT);
        ltfAnzahlWaehlerLautListe.setToolTipText(TTT_HIER_NICHT);
        ltfAnzahlFehlstimmen.setToolTipText(TTT_HIER_NICHT);
        ltfAnzahlEnthaltungen.setToolTipText(TTT_HIER_NICHT);
        
        // Highlights the one input matching the current status, as described for SIGNALTEXT.
        if (gruppe.getStatus() == 0) lnfAnzahlSitze.getLabel().setForeground(SIGNALTEXT);
        if (gruppe.getStatus() == 1) lcbWahlVerfahren.getLabel().setForeground(SIGNALTEXT);
        if (gruppe.getStatus() == 2) bKandidatenFertig.setForeground(SIGNALTEXT);

        // A stored tie-break code of -1 is replaced by 2 and written into the entity, so the
        // lottery radio starts selected; 1 selects the order radio instead.
        int stimmenGleihheitVerfahren = gruppe.getStimmenGleichheitVerfahren();

        if(stimmenGleihheitVerfahren == -1) {
            stimmenGleihheitVerfahren = 2;

            gruppe.setStimmenGleichheitVerfahren(stimmenGleihheitVerfahren);
        }

        rbReihenfolgeEntscheidet.setSelected(stimmenGleihheitVerfahren == 1);
        rbLosentscheid.setSelected(stimmenGleihheitVerfahren == 2);
    }
    
    /**
     * Runs in the constructor and again whenever the frame is activated while unchanged, then
     * wrapped in programaticCall so the refresh does not count as an edit.
     */
    private void initValues(){

        initGruppenValues();
        initErstStimmeGruppe();
    }

    private void initErstStimmeGruppe() {

        // Replaces the combo entries with ZweitstimmeAuswahl.eintraege for this group and selects
        // the group's current second-vote assignment.
        lcbErstStimmeGruppe.ersetzeEintraege(ZweitstimmeAuswahl.eintraege(gruppe), gruppe.getZweitStimmeGruppe());
    }


    private void initGruppenValues(){
        lnfAnzahlSitze.setValue(gruppe.getAnzahlSitze());
        // Ranges are set before values: cumulation runs from 1 to the votes per voter, substitutes
        // from 0 to the seat count.
        lnfKumulierzahl.setRange(1, gruppe.getAnzahlStimmenProWaehler());
        lnfKumulierzahl.setValue(gruppe.getKumulierzahl());
        lnfAnzahlErsatzvertreter.setRange(0, gruppe.getAnzahlSitze());
        lnfAnzahlErsatzvertreter.setValue(gruppe.getAnzahlErsatzvertreter());
        lnfAnzahlNachnominierbare.setValue(gruppe.getAnzahlNachnominierbare());
        // The majority-despite-lists flag is only shown checked with more than one list; if the
        // entity holds it with one list or none, the box is cleared and the form marked changed,
        // so save writes false.
        if(gruppe.isMehrheitswahlTrotzMehrererListen() && gruppe.getAnzahlListen() <= 1) {
            cbMehrheitswahlTrotzMehrererListen.setSelected(false);
            setGeaendert(true);
        }else
            cbMehrheitswahlTrotzMehrererListen.setSelected(gruppe.isMehrheitswahlTrotzMehrererListen()
                            && gruppe.getAnzahlListen() > 1);
        ltfGruppeKuerzel.setText(gruppe.getKurzName());
        ltfSzKennung.setText(gruppe.getSzKennung());
        ltfWaehlerGruppe.setText(gruppe.getWaehlerGruppen());
        // The heading field is filled under the same condition that jbInit uses to show it and
        // save uses to write it back.
        if(gruppe.hatMehrheitswahl() && wahlOrdnung.isKandidatenMitUeberschrift() ||
                gruppe.hatListenwahl() && wahlOrdnung.isKandidatenMitUeberschrift() && wahlOrdnung.isListeEinzelKandidatenMoeglich())
            ltfKandidiatenUeberschrift.setText(gruppe.getKandidatenUeberschrift());
        lStimmenProWaehler.setText(LABEL_STIMMEN_PRO_WAEHLER + gruppe.getAnzahlStimmenProWaehler());
        lnfStimmenProWaehler.setValue(gruppe.getAnzahlStimmenProWaehler());
        // The procedure number is used directly as index into WAHLVERFAHREN_BEZEICHNER, so it must
        // lie inside that array's bounds.
        lcbWahlVerfahren.setSelectedItem(WahlordnungVerzeichnis.WAHLVERFAHREN_BEZEICHNER[gruppe.getWahlverfahrenNr()]);

        reinitializeTexteVerzeichnis();

        reinitializeLayoutVerzeichnis();

        // Setting the total fires its value listener, which passes the number on to the counting
        // panel.
        lnfAnzahlWahlberechtigte.setValue(gruppe.getAnzahlWahlberechtigte());

        // The works-council fields also show the minority seat count and, in the label, the text
        // for the stored minority index.
        if(wahlOrdnung.isBetriebsrat()) {
            lnfAnzahlWahlberechtigteFrauen.setValue(gruppe.getAnzahlWahlberechtigteFrauen());
            lnfAnzahlWahlberechtigteMaenner.setValue(gruppe.getAnzahlWahlberechtigteMaenner());
            ltfSitzeGeMi.setText(Integer.valueOf(gruppe.getAnzahlSitzeMinderheit()).toString());
            ltfSitzeGeMi.setLabelText(LABEL_GEMI + " (" + EUniGruppe.GESCHLECHT_MINDERHEIT_TEXT[gruppe.getGeschlechtMinderheit()] + "):");
        }
        // Each count display is filled from the entity's stored value via String.valueOf, so the
        // get*Anzeige methods can parse it back.
        ltfAnzahlKandidaten.setText(String.valueOf(gruppe.getKandidatenZahl()));

        ltfAnzahlGueltigeSZ.setText(String.valueOf(gruppe.getAnzahlGueltigeSZ()));

        ltfAnzahlGueltigeStimmen.setText(String.valueOf(gruppe.getAnzahlGueltigeStimmen()));

        ltfAnzahlUngueltigeSZ.setText(String.valueOf(gruppe.getAnzahlUngueltigeSZ()));

        ltfAnzahlWaehler.setText(String.valueOf(gruppe.getAnzahlWaehler()));

        ltfAnzahlWaehlerLautListe.setText(String.valueOf(gruppe.getAnzahlWaehlerLautListe()));

        ltfAnzahlFehlstimmen.setText(String.valueOf(gruppe.getAnzahlFehlstimmen()));

        ltfAnzahlEnthaltungen.setText(String.valueOf(gruppe.getAnzahlEnthaltungen()));

    }

    private void reinitializeTexteVerzeichnis() {

        // Setting the model and the selection fires combo events; programaticCall keeps
        // setTexteVerzeichnisName from writing the name or flagging a change, and the previous
        // value is restored at the end.
        boolean programaticCallVorher = programaticCall;
        programaticCall = true;

        String[] vals = CTexteVerwaltung.getInstance().getNames().toArray(new String[CTexteVerwaltung.getInstance().getNames().size()]);
        // A null or blank text name selects the first available directory name.
        String selected = (gruppe.getTexteName() == null || gruppe.getTexteName().isBlank()) ? vals[0] : gruppe.getTexteName();

        // The first call creates the combo; later calls only swap its model, so the listener
        // registered in initEvents stays attached.
        if(lcbTexteVerzeichnis == null)
            lcbTexteVerzeichnis = new LabelComboBox<>(LABEL_TEXTE_VERZEICHNIS, vals);
        else {
            DefaultComboBoxModel<String> newModel = new DefaultComboBoxModel<>(vals);
            lcbTexteVerzeichnis.getComponent().setModel(newModel);
        }


        lcbTexteVerzeichnis.setSelectedItem(selected);

        programaticCall = programaticCallVorher;
    }

    private void reinitializeLayoutVerzeichnis() {

        // Mirrors reinitializeTexteVerzeichnis for layout names: guarded selection, first name as
        // fallback for a null or blank layout, model swap after the first call.
        boolean programaticCallVorher = programaticCall;
        programaticCall = true;

        List<String> layoutNames = CLayoutVerwaltung.getInstance().getNames();

        String[] layouts = layoutNames.toArray(new String[layoutNames.size()]);

        String selected = (gruppe.getLayoutName() == null || gruppe.getLayoutName().isBlank()) ? layouts[0]
                : gruppe.getLayoutName();

        if(lcbLayoutVerzeichnis == null)
            lcbLayoutVerzeichnis = new LabelComboBox<>(LABEL_LAYOUT_VERZEICHNIS, layouts);
        else {
            DefaultComboBoxModel<String> newModel = new DefaultComboBoxModel<>(layouts);
            lcbLayoutVerzeichnis.getComponent().setModel(newModel);
        }


        lcbLayoutVerzeichnis.setSelectedItem(selected);

        programaticCall = programaticCallVorher;

    }

    /**
     * Init the tabs for lists and candidates at the bottom of this form.
     */
    private void initTabbedPane()
    {
        // The tabs are rebuilt from scratch, so each call reflects the current procedure and
        // checkbox state.
        tpListen.removeAll();

        // The lists tab appears for list vote, for majority vote with exactly one list when the
        // rules allow a list name, for checked majority-despite-lists when the rules allow it, or
        // whenever any list exists.
        if(gruppe.hatListenwahl() ||
                (gruppe.hatMehrheitswahl() && gruppe.getAnzahlListen() == 1 && wahlOrdnung.isTrotzMehrheitswahlListenName()) ||
                (gruppe.hatMehrheitswahl() && cbMehrheitswahlTrotzMehrererListen.isSelected() && wahlOrdnung.isMehrheitswahlTrotzMehrererListenMoeglich()) ||
                gruppe.getAnzahlListen() > 0)
            tpListen.addTab(LABEL_LISTE, lpList);
        
        // The candidates tab appears for majority vote, when the rules allow individual
        // candidates, or for procedure number 0.
        if(gruppe.hatMehrheitswahl()
                || wahlOrdnung.isListeEinzelKandidatenMoeglich()
                || gruppe.getWahlverfahrenNr() == 0 )            
            tpListen.addTab(LABEL_LISTE_KANDIDATEN, lpKandidaten);
            
        // The whole tab pane is disabled for procedure numbers 0 and 4 and when no seats are set.
        tpListen.setEnabled(gruppe.getWahlverfahrenNr() != 0 
                && gruppe.getWahlverfahrenNr() != 4
                && gruppe.getAnzahlSitze() != 0);

        setListComponent(tpListen, 1);
    }

    private void jbInit()
    {
        // The same constraints object is reused for every row; GridBagLayout clones constraints at
        // add time, so later edits of gbc or of the shared myInsets object affect only components
        // added afterwards.
        Insets myInsets = new Insets(0, 5, 5, 5);
        GridBagConstraints gbc =
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.PAGE_START,
                        GridBagConstraints.HORIZONTAL, myInsets, 0, 0);
        pGruppeFormular.add(pFormularOben, gbc);
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.PAGE_END;
        pGruppeFormular.add(pFormularUnten, gbc); 

        gbc.anchor = GridBagConstraints.PAGE_START;
        gbc.gridx = 0;
        gbc.gridy = 0;
        pFormularOben.add(new JLabel(LABEL_NAME), gbc);
        gbc.gridy++;
        // The per-locale name panel and the following rows span three columns.
        gbc.gridwidth = 3;
        pFormularOben.add(createI18nTextFieldPanel(gruppe::getName, TTT_NAME, grpNames), gbc);
        gbc.gridy++;
        pFormularOben.add(ltfGruppeKuerzel, gbc);

        // The heading row exists under the same condition that initGruppenValues and save use.
        if(gruppe.hatMehrheitswahl() && wahlOrdnung.isKandidatenMitUeberschrift() ||
                gruppe.hatListenwahl() && wahlOrdnung.isKandidatenMitUeberschrift() && wahlOrdnung.isListeEinzelKandidatenMoeglich()) {
            gbc.gridy++;
            pFormularOben.add(ltfKandidiatenUeberschrift, gbc);
        }
        // The ballot identifier row is added only when the default layout enables it.
        if(CLayoutVerwaltung.getInstance().getDefaultLayout().szKennung()){
            gbc.gridy++;
            pFormularOben.add(ltfSzKennung, gbc);
        }
        // The voter-group text spans columns 0 and 1, and its generate button sits in column 2
        // with a one-pixel smaller bottom inset, reset to 5 right after.
        gbc.gridy++;        
        gbc.anchor = GridBagConstraints.LAST_LINE_START;
        gbc.gridwidth = 2;
        pFormularOben.add(ltfWaehlerGruppe, gbc);
        gbc.gridx = 2;
        gbc.anchor = GridBagConstraints.LAST_LINE_END;
        gbc.gridwidth = 1;
        myInsets.bottom = 4;
        pFormularOben.add(bWaehlerGruppeGenerieren, gbc);
        gbc.gridx = 0;
        myInsets.bottom = 5;
        gbc.anchor = GridBagConstraints.PAGE_START;
        gbc.gridy++;
        pFormularOben.add(lnfAnzahlSitze, gbc);
        gbc.gridy++;
        gbc.gridwidth = 2;
        // The total voter spinner takes two columns with its count button in column 2; the top
        // inset is raised to 5 only for that button.
        pFormularOben.add(lnfAnzahlWahlberechtigte, gbc);
        gbc.gridx = 2;
        gbc.gridwidth = 1;
        myInsets.top = 5;
        pFormularOben.add(bWahlberechtigteZaehlen, gbc);
        myInsets.top = 0;

        gbc.gridx = 0;

        // Under works-council rules the total is disabled and its count button hidden, because the
        // women and men listeners compute it as their sum.
        if(wahlOrdnung.isBetriebsrat()){
            lnfAnzahlWahlberechtigte.getComponent().setEnabled(false);
            bWahlberechtigteZaehlen.setEnabled(false);
            bWahlberechtigteZaehlen.setVisible(false);
            gbc.gridx = 0;
            gbc.gridy++;
            gbc.gridwidth = 2;
            lnfAnzahlWahlberechtigteFrauen.setLabelText(LABEL_WAHLBERECHTIGTE_FRAUEN);
            pFormularOben.add(lnfAnzahlWahlberechtigteFrauen, gbc);
            gbc.gridx++;
            gbc.gridx++;
            gbc.gridwidth = 1;
            pFormularOben.add(bWahlberechtigteZaehlenFrauen, gbc);
            gbc.gridy++;
            gbc.gridy++;
            gbc.gridx = 0;
            gbc.gridwidth = 2;
            lnfAnzahlWahlberechtigteMaenner.setLabelText(LABEL_WAHLBERECHTIGTE_MAENNER);
            pFormularOben.add(lnfAnzahlWahlberechtigteMaenner, gbc);
            gbc.gridx++;
            gbc.gridx++;
            gbc.gridwidth = 1;
            pFormularOben.add(bWahlberechtigteZaehlenMaenner, gbc);

            gbc.gridy++;
            gbc.gridx = 0;
            gbc.gridwidth = 3;
            // The minority seat row is read-only and centered; its value is computed, never typed.
            ltfSitzeGeMi.getComponent().setEditable(false);
            ltfSitzeGeMi.getComponent().setHorizontalAlignment(JTextField.CENTER);
            pFormularOben.add(ltfSitzeGeMi, gbc);
        }

        gbc.gridx--;
        gbc.gridwidth = 3;
        gbc.gridy++;

        // A spinner for votes per voter appears only when the applicable rule value equals 4;
        // otherwise a fixed label shows the number.
        if((gruppe.hatMehrheitswahl() && wahlOrdnung.getMehrheitAnzahlStimmen() == 4)
                || (gruppe.hatListenwahl() && wahlOrdnung.getListeAnzahlStimmen() == 4))
            pFormularOben.add(lnfStimmenProWaehler, gbc);
        else
            pFormularOben.add(lStimmenProWaehler, gbc);

        // Optional rows for cumulation, late nominations, majority-despite-lists and fixed
        // substitute count depend on entity or rule flags; save writes the matching values back
        // only under the same flags.
        if(gruppe.istKumulierbar()) {
            gbc.gridy++;
            pFormularOben.add(lnfKumulierzahl, gbc);
        }

        if(gruppe.istKandidatenNachtragenVariabel()) {
            gbc.gridy++;
            pFormularOben.add(lnfAnzahlNachnominierbare, gbc);
        }
        if(wahlOrdnung.isMehrheitswahlTrotzMehrererListenMoeglich()) {
            gbc.gridy++;
            pFormularOben.add(cbMehrheitswahlTrotzMehrererListen, gbc);
        }

        if(wahlOrdnung.isFesteAnzahlErsatzverterter()){
            gbc.gridy++;
            pFormularOben.add(lnfAnzahlErsatzvertreter, gbc);
        }

        gbc.gridy++;
        // A fresh Insets object gives the remaining rows a wider right margin without touching the
        // shared myInsets.
        gbc.insets = new Insets(5, 5, 5, 10);

        pFormularOben.add(lcbWahlVerfahren, gbc);

        if(wahlOrdnung.isErstZweitStimme()) {
            gbc.gridy++;
            pFormularOben.add(lcbErstStimmeGruppe, gbc);
        }

        // The list-connection button exists only if the group already had list vote when the frame
        // was built; its text shows the current connections and is refreshed on
        // "gruppe.listenverbindung.changed".
        if(gruppe.hatListenwahl() && wahlOrdnung.isListenVerbindungen()) {
            gbc.gridy++;
            bListenVerbindungen.setText(LABEL_BUTTON_LISTENVERBINDUNGEN + "      "
                    + gruppe.getListenVerbindungenString());
            pFormularOben.add(bListenVerbindungen, gbc);
        }

        // The tie-break panel is built only when the rule for the current vote type equals 3; the
        // radios are added to one ButtonGroup so just one stays selected.
        if((gruppe.hatListenwahl() && wahlOrdnung.getListeStimmenGleichheit() == 3)
                || (gruppe.hatMehrheitswahl() && wahlOrdnung.getMehrheitStimmenGleichheit() == 3)) {

            bgListeStimmenGleichheit.add(rbReihenfolgeEntscheidet);
            bgListeStimmenGleichheit.add(rbLosentscheid);
            pListeStimmenGleichheit.setBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), RBGROUP_LABEL_STIMMENGLEICHHEIT)
            );
            pListeStimmenGleichheit.setLayout(new GridLayout(0, 1));
            pListeStimmenGleichheit.add(rbReihenfolgeEntscheidet);
            pListeStimmenGleichheit.add(rbLosentscheid);
            gbc.gridy++;
            pFormularOben.add(pListeStimmenGleichheit, gbc);
        }

        gbc.gridy++;
        pFormularOben.add(lcbTexteVerzeichnis, gbc);

        gbc.gridy++;
        pFormularOben.add(lcbLayoutVerzeichnis, gbc);

        // The candidates-done button joins the left button bar only below status 3.
        if (gruppe.getStatus() < 3) pButtonsLinks.add(bKandidatenFertig);

        // The lower panel has two columns: valid votes, voters and optionally the candidate count
        // and voters by list on the left; valid and invalid ballots, optional missing votes and
        // abstentions on the right.
        GridBagConstraints gbc2 =
                new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5, GridBagConstraints.WEST,
                        GridBagConstraints.NORTH, new Insets(5, 5, 5, 0), 0, 0);
        gbc2.gridx = 0;
        gbc2.gridy = 0;
        if(gruppe.hatListenwahl()) {
            pFormularUnten.add(ltfAnzahlKandidaten, gbc2);
            gbc2.gridy++;
        }
            
        pFormularUnten.add(ltfAnzahlGueltigeStimmen, gbc2);
        gbc2.gridy++;
        pFormularUnten.add(ltfAnzahlWaehler, gbc2);

        if(wahlOrdnung.isWaehlerLautListe()) {
            gbc2.gridy++;
            pFormularUnten.add(ltfAnzahlWaehlerLautListe, gbc2);
        }

        gbc2.gridx = 1;        
        gbc2.gridy = 0;
        pFormularUnten.add(ltfAnzahlGueltigeSZ, gbc2);
        gbc2.gridy++;
        pFormularUnten.add(ltfAnzahlUngueltigeSZ, gbc2);

        if(gruppe.fehlstimmenZaehlen()) {
            gbc2.gridy++;
            pFormularUnten.add(ltfAnzahlFehlstimmen, gbc2);
        }

        gbc2.gridy++;
        pFormularUnten.add(ltfAnzahlEnthaltungen, gbc2);

        setFormular(pGruppeFormular);
    }

    private void initEnable()
    {
        // True for status 0 to 2; seats and procedure can only be edited in that range.
        boolean istStatusKleiner3 = gruppe.getStatus() <= 2;
        
        lnfAnzahlSitze.getComponent().setEnabled(istStatusKleiner3);
        lcbWahlVerfahren.getComponent().setEnabled(istStatusKleiner3);
        // List and candidate buttons are enabled only at status 2 and when the procedure number is
        // not 4; the majority-vote block below may enable the candidate buttons again.
        lpKandidaten.setButtonEnableMoeglich(gruppe.getStatus() == 2
                                        && gruppe.getWahlverfahrenNr() != 4);
        lpList.setButtonEnableMoeglich(gruppe.getStatus() == 2
                && gruppe.getWahlverfahrenNr() != 4);

        // List connections stay editable up to status 3.
        bListenVerbindungen.setEnabled(gruppe.getStatus() <= 3);

        cbMehrheitswahlTrotzMehrererListen.setEnabled(istStatusKleiner3 && gruppe.getAnzahlListen() > 1);
        
        // At status 0 no seats are set, so the procedure combo stays disabled even though status
        // is below 3.
        if (gruppe.getStatus() == 0) lcbWahlVerfahren.getComponent().setEnabled(false);
        
        // A set majority-despite-lists flag fixes the procedure, so the combo is locked.
        if (gruppe.isMehrheitswahlTrotzMehrererListen())
            lcbWahlVerfahren.getComponent().setEnabled(false);
        
        bKandidatenFertig.setEnabled(gruppe.getStatus() == 2);
        
        
        // With majority vote and late nominations allowed, adding candidates stays possible until
        // status 6.
        if(gruppe.hatMehrheitswahl() && gruppe.istKandidatenNachtragenMoeglich()
                && gruppe.getStatus() < 6 ) {
            lpKandidaten.getBAdd().setEnabled(true);
            lpKandidaten.setButtonEnableMoeglich(true);
        }

        initStimmenGleichheit();
    }

    private void initStimmenGleichheit(){

        // Tie-break choices become editable from status 2; the order radio's text names list place
        // for list vote and ballot order for majority vote.
        pListeStimmenGleichheit.setEnabled(gruppe.getStatus() >= 2);
        rbReihenfolgeEntscheidet.setEnabled(gruppe.getStatus() >= 2);
        rbLosentscheid.setEnabled(gruppe.getStatus() >= 2);

        if(gruppe.hatListenwahl())
            rbReihenfolgeEntscheidet.setText(RB_LABEL_LISTENPLATZ);
        else if(gruppe.hatMehrheitswahl())
            rbReihenfolgeEntscheidet.setText(RB_LABEL_MEHRHEITSPLATZ);
    }

    private void setInternalStatusHeader(){
        // Shows statusNeu, not the entity's status, as index into EUniGruppe.STATUS_BEZEICHNUNGEN,
        // so it must lie inside that array's bounds.
        setHeaderLineStatus(LABEL_STATUS + " "
                + EUniGruppe.STATUS_BEZEICHNUNGEN[statusNeu]);
    }

    @Override
    protected Icon getIcon(int width, int height)
    {
        return gruppe.getIcon(width, height);
    }

    @Override
    protected String getHeadLineText()
    {
        return texteVerzeichnis.txtGruppe()
                + ": " + gruppe.getKurzNameLang();
    }

    @Override
    protected void initHeader(){
        super.initHeader();
        setHeaderLineStatus(getHeadLineStatus());
    }

    @Override
    protected Color getHeadLineBackgroud() {

        // The ballot color of the group's layout replaces the default header background unless it
        // is BallotColor.NO_COLOR.
        Color bckGrnd = super.getHeadLineBackgroud();
        BallotColor bckGrndLayout = GCDialogController.getInstance().getOwsByName(
                gruppe.getLayoutName()).getBallotColor();

        return bckGrndLayout.equals(BallotColor.NO_COLOR)? bckGrnd : bckGrndLayout.color();
    }

    private String getHeadLineStatus() {

        // Unlike setInternalStatusHeader, this text comes from the entity's own status
        // description.
        return LABEL_STATUS + " " + gruppe.getStatusBeschreibung();
    }

    private void initEvents(){
        // Value listeners on spinners and combos route to the handler methods below; most of them
        // flag a change only when programaticCall is false.
        lnfAnzahlSitze.addValueChangedListener(this::lnfAnzahlSitzeActionPerformed);
        lnfAnzahlWahlberechtigte.addValueChangedListener(this::lnfAnzahlWahlberechtigteActionPerformed);

        bWahlberechtigteZaehlen.addActionListener(this::bWahlberechtigteZaehlenActionPerformed);

        lnfAnzahlWahlberechtigteFrauen.addValueChangedListener(this::lnfAnzahlWahlberechtigteFrauenActionPerformed);

        bWahlberechtigteZaehlenFrauen.addActionListener(this::bWahlberechtigteZaehlenFrauenActionPerformed);

        lnfAnzahlWahlberechtigteMaenner.addValueChangedListener(this::lnfAnzahlWahlberechtigteMaennerActionPerformed);

        bWahlberechtigteZaehlenMaenner.addActionListener(this::bWahlberechtigteZaehlenMaennerActionPerformed);

        lnfStimmenProWaehler.addValueChangedListener(this::lnfStimmenProWaehlerActionPerformed);

        lcbWahlVerfahren.addActionListener(this::lcbWahlVerfahrenActionPerformed);

        // Both directory combos go through setters that ignore null items and programmatic
        // selections.
        lcbTexteVerzeichnis.addActionListener(a -> setTexteVerzeichnisName(lcbTexteVerzeichnis.getSelectedItem()));

        lcbLayoutVerzeichnis.addActionListener(a -> setLayoutVerzeichnisName(lcbLayoutVerzeichnis.getSelectedItem()));

        // A new second-vote choice is only flagged here; save validates it and writes it into the
        // entity.
        lcbErstStimmeGruppe.addActionListener(e -> {
            if(!programaticCall)
                setGeaendert(true);
                });

        lnfKumulierzahl.addValueChangedListener(this::lnfKumulierzahlActionPerformed);

        // The substitute count is read back only in save; this listener just flags the change.
        lnfAnzahlErsatzvertreter.addValueChangedListener(a -> {

            if(!programaticCall)
                setGeaendert(true);
                });

        lnfAnzahlNachnominierbare.addActionListener(this::lnfAnzahlNachnominierteActionPerformed);

        // Any edit of the voter-group text flags a change unless it comes from a programmatic
        // refresh.
        ltfWaehlerGruppe.getComponent().getDocument().addDocumentListener(new DocumentListener(){
            public void removeUpdate(DocumentEvent e) {
                if(!programaticCall)
                    setGeaendert(true);
            }

            public void insertUpdate(DocumentEvent e) {
                if(!programaticCall)
                    setGeaendert(true);
            }

            public void changedUpdate(DocumentEvent e) {
                if(!programaticCall)
                    setGeaendert(true);
            }
        });

        // Same flagging for the ballot identifier text.
        ltfSzKennung.getComponent().getDocument().addDocumentListener(new DocumentListener(){
            public void removeUpdate(DocumentEvent e) {
                if(!programaticCall)
                    setGeaendert(true);
            }

            public void insertUpdate(DocumentEvent e) {
                if(!programaticCall)
                    setGeaendert(true);
            }

            public void changedUpdate(DocumentEvent e) {
                if(!programaticCall)
                    setGeaendert(true);
            }
        });


        // Builds the text from the gremium abbreviation and the group short name separated by a
        // comma, e.g. "SR" and "ST" give "SR,ST"; the document listener above then flags the
        // change.
        bWaehlerGruppeGenerieren.addActionListener(e -> {

            ltfWaehlerGruppe.setText(gruppe.getGremium().getKuerzel() + ","
                    + gruppe.getKurzName()) ;
        });

        cbMehrheitswahlTrotzMehrererListen.addActionListener(this::cbMehrheitswahlTrotzMehrererListenActionPerformed);
        bListenVerbindungen.addActionListener(this::bListenVerbindungenActionPerformed);

        bKandidatenFertig.addActionListener(this::bKandidatenFertigActionPerformed);
                
        // On activation the status bar shows the group's status info, and an unchanged form is
        // refilled from the entity so edits made elsewhere appear.
        addInternalFrameListener(new InternalFrameAdapter()
        {
            public void internalFrameActivated(InternalFrameEvent evt)
            {
                GCFrameController.getInstance().setStatusMessage(gruppe
                        .getStatuszeileStatusInfo());

                if(!istGeaendert) {
                    programaticCall = true;
                    initValues();
                    programaticCall = false;
                }
            }
            
            public void internalFrameDeactivated(InternalFrameEvent evt)
            {
                GCFrameController.getInstance().setStatusMessage("");
            }

            // On closing, property listeners are removed before the tab panes and the counting
            // panel are disposed.
            public void internalFrameClosing(InternalFrameEvent e)
            {
                deRegisterPCL();
                tpListen.dispose();
                tpWahlbereichKandidatenZaehlen.dispose();
                kandidatenZaehlungPanel.dispose();
                super.internalFrameClosing(e);
            }
        });

        tpWahlbereichKandidatenZaehlen.getModel().addChangeListener(changeEvent -> {

            int index = tpWahlbereichKandidatenZaehlen.getSelectedIndex();
            if(index == 2)
                kandidatenZaehlungPanel.initFocus();
        });

        // The output and preview buttons only delegate to the dialog controller; the preview is
        // passed this group.
        bStimmzettel.addActionListener(e -> GCDialogController.getInstance().ausgabeStimmzettel(0));
        bWahlVorschlaege.addActionListener(e -> GCDialogController.getInstance().ausgabeWahlvorschlaege(false));

        bOwsPreview.addActionListener(e -> GCDialogController.getInstance().previewOwsBallot(gruppe));

        bWahlErgebnis.addActionListener(e -> GCDialogController.getInstance().ausgabeWahlergebnis(false));

        // The radios write the tie-break code (1 for order, 2 for lottery) straight into the
        // entity; programmatic setSelected does not fire ActionEvents, so no programaticCall check
        // is needed.
        rbReihenfolgeEntscheidet.addActionListener(e -> {
            gruppe.setStimmenGleichheitVerfahren(1);
            setGeaendert(true);
        });

        rbLosentscheid.addActionListener(e -> {
            gruppe.setStimmenGleichheitVerfahren(2);
            setGeaendert(true);
        });
    }

    private void initTextFieldEvents()
    {
        // Every locale name field reports edits to the superclass's ltfChangeListener and selects
        // its whole text on focus.
        grpNames.values().forEach(tf -> { tf.getDocument().addDocumentListener(ltfChangeListener);
                tf.addFocusListener(new FocusAdapter() {
                    @Override
                    public void focusGained(FocusEvent e) {
                        tf.selectAll();
                    }
                });
        });

        // Validates the short name on every document change; checkConsistence also shows an error
        // dialog when it fails.
        ltfGruppeKuerzel.getComponent().getDocument().addDocumentListener(new DocumentListener(){
            public void insertUpdate(DocumentEvent e) {
                validate(e);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                validate(e);

            }

            public void changedUpdate(DocumentEvent e){
                validate(e);
            }

            // Example: text "AB", the user types "#" at offset 2, validation fails, so oldText is
            // "AB" + "" = "AB", and the inserted character is removed later via invokeLater,
            // because a document may not be changed inside its own listener.
            private void validate(DocumentEvent e){
                String actualValue = ltfGruppeKuerzel.getComponent().getText();
                // Failing removals are kept and just flagged; an emptied field flags nothing.
                if(!actualValue.isEmpty() && !checkConsistence()){
                    if(e.getType() == DocumentEvent.EventType.INSERT) {
                        String oldText = actualValue.substring(0, e.getOffset())
                                + actualValue.substring(e.getOffset()+e.getLength());
                        SwingUtilities.invokeLater(() -> ltfGruppeKuerzel.setText(oldText));
                    }
                    else
                        setGeaendert(true);
                }
                else if(!actualValue.isEmpty() && e.getLength() != actualValue.length())
                    setGeaendert(true);
            }
        });
        // Selecting all text on focus lets the user overwrite the short name in one go.
        ltfGruppeKuerzel.getComponent().addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                ltfGruppeKuerzel.getComponent().selectAll();
            }
        });

        // Heading edits flag a change unless programmatic; save writes the heading only under the
        // condition jbInit used to show it.
        ltfKandidiatenUeberschrift.getComponent().getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                if(!programaticCall)
                    setGeaendert(true);
            }

            public void removeUpdate(DocumentEvent e) {
                if(!programaticCall)
                    setGeaendert(true);
            }

            public void changedUpdate(DocumentEvent e) {
                if(!programaticCall)
                    setGeaendert(true);
            }
        });
    }

    private void initButtonEvents(){
        // The help button opens this form's fixed manual page through the dialog controller.
        bHelp.addActionListener((a) -> GCDialogController.getInstance().showHelpPage("https://handbuch.example/doku.php?id=handbuch:4_vorbereitung:4-5_wahlbereich"));
    }

    @Override
    public void save(){

        // Nothing is written while the form is unchanged.
        if(!istGeaendert)
            return;

        gruppe.setAnzahlSitze(lnfAnzahlSitze.getValue());

        if(gruppe.istKumulierbar())
            gruppe.setKumulierzahl(lnfKumulierzahl.getValue());

        if(gruppe.istKandidatenNachtragenVariabel()) {
            gruppe.setAnzahlNachnominierbare(lnfAnzahlNachnominierbare.getValue());
        }

        // The majority-despite-lists attribute is set only when the rules allow it and the box is
        // checked.
        gruppe.setMehrheitswahlTrotzMehrererListenAttribut(
                wahlOrdnung.isMehrheitswahlTrotzMehrererListenMoeglich() && cbMehrheitswahlTrotzMehrererListen.isSelected());

        if(wahlOrdnung.isFesteAnzahlErsatzverterter())
            gruppe.setAnzahlErsatzvertreter(lnfAnzahlErsatzvertreter.getValue());

        // Each locale's name is stored trimmed, while the short name, ballot identifier and voter
        // groups are stored as typed.
        grpNames.keySet().forEach(l -> gruppe.setName(l, grpNames.get(l).getText().trim()));

        gruppe.setNameKurz(ltfGruppeKuerzel.getText());
        gruppe.setSzKennung(ltfSzKennung.getText());
        gruppe.setWaehlerGruppen(ltfWaehlerGruppe.getText());

        if(gruppe.hatMehrheitswahl() && wahlOrdnung.isKandidatenMitUeberschrift() ||
                gruppe.hatListenwahl() && wahlOrdnung.isKandidatenMitUeberschrift() && wahlOrdnung.isListeEinzelKandidatenMoeglich())
            gruppe.setKandidatenUeberschrift(ltfKandidiatenUeberschrift.getText());

        gruppe.setAnzahlStimmenProWaehler(lnfStimmenProWaehler.getValue());
        gruppe.setAnzahlWahlberechtigte(lnfAnzahlWahlberechtigte.getValue());
        if(wahlOrdnung.isBetriebsrat()) {
            gruppe.setAnzahlWahlberechtigteFrauen(lnfAnzahlWahlberechtigteFrauen.getValue());
            gruppe.setAnzahlWahlberechtigteMaenner(lnfAnzahlWahlberechtigteMaenner.getValue());
            // Parsing cannot fail here as long as the read-only field is only filled from ints by
            // this class.
            gruppe.setAnzahlSitzeMinderheit(Integer.parseInt(ltfSitzeGeMi.getText()));
            gruppe.setGeschlechtMinderheit(geschlechtMinderheit);
        }
        // The combo index is the procedure number.
        gruppe.setWahlverfahren(lcbWahlVerfahren.getSelectedIndex());

        if(wahlOrdnung.isErstZweitStimme()){

            String neueZuordnung = lcbErstStimmeGruppe.getSelectedItem();


            // An unchanged assignment skips the check; otherwise pruefeEingabe may return a hint,
            // which is shown split into paragraphs at blank lines, the combo is reset to the
            // stored assignment under programaticCall and the entity keeps its old value, while
            // the rest of save goes on.
            Optional<String> hinweis = Objects.equals(neueZuordnung, gruppe.getZweitStimmeGruppe())
                    ? Optional.empty() : ZweitstimmeZuordnung.pruefeEingabe(gruppe, neueZuordnung);
            if(hinweis.isPresent()){
                GCDialogController.showHinweis(hinweis.get().split("\n\n"));
                boolean programaticCallVorher = programaticCall;
                programaticCall = true;
                lcbErstStimmeGruppe.setSelectedItem(gruppe.getZweitStimmeGruppe());
                programaticCall = programaticCallVorher;
            }
            else
                gruppe.setZweitStimmeGruppe(neueZuordnung);
        }

        // New-ness is remembered before it is cleared, so the final block fires "gruppe.changed"
        // only for groups that already existed.
        boolean gruppeNeuEingehaengt = istNeueGruppe;

        if(istNeueGruppe) {
            gruppe.getGremium().addGruppe(gruppe);
            istNeueGruppe = false;
            // Fires old and new group counts; for example, after adding a fourth group the event
            // carries 3 and 4.
            gruppe.getGremium().firePropertyChange("gruppe.add",
                    gruppe.getGremium().getAnzahlGruppen() - 1,
                    gruppe.getGremium().getAnzahlGruppen());

            UserActionsLogger.logg(UserActions.HINZUGEFUEGT, gruppe.getGremium().getName(),
                    texteVerzeichnis.txtGruppe() + ": " + gruppe.getKurzName());
        }

        // After the counting panel saves, the global store is flagged, the form flag cleared and
        // the status recomputed from the saved values.
        kandidatenZaehlungPanel.save();
        CKandidatenVerwaltung.getInstance().setGeaendert(true);
        setGeaendert(false);
        setStatus();

        if(!gruppeNeuEingehaengt) {
            // uniGruppeCopy is never refreshed after saving, so the old value here and any later
            // cancel still refer to the state at opening.
            gruppe.firePropertyChange("gruppe.changed", uniGruppeCopy, gruppe);

            UserActionsLogger.logg(UserActions.GEAENDERT, gruppe.getGremium().getName(),
                    texteVerzeichnis.txtGruppe() + ": " + gruppe.getKurzName());
        }
    }

    private void setStatus(){

        // Recomputes the status from the entity; status 4 and above is left as it is.
        statusAlt = gruppe.getStatus();
        statusNeu = statusAlt;

        if(statusAlt >= 4)
            return;

        // Status 3 with at least one valid vote moves to 4.
        if(statusAlt == 3 && gruppe.getAnzahlGueltigeStimmen() > 0){
            statusNeu = 4;
        }

        // With zero seats only statusNeu, shown in the header, becomes 0; the entity's status and
        // the event are left untouched in this branch.
        if (gruppe.getAnzahlSitze() == 0) {
            statusNeu = 0;
        } else {
            // Status 1 with list vote, majority vote or procedure number 3 moves to 2; for example
            // status 1 with list vote and five seats is written as 2.
            if (gruppe.getStatus() == 1 &&
                    (gruppe.hatListenwahl() || gruppe.hatMehrheitswahl() ||
                            gruppe.getWahlverfahrenNr() == 3)) {
                statusNeu = 2;
            }
            // The status is never lowered here: a higher stored status wins, e.g. status 3 with no
            // valid votes stays 3.
            if (statusAlt > statusNeu) statusNeu = statusAlt;

            gruppe.setStatus(statusNeu);
            gruppe.firePropertyChange("gruppe.status", null, gruppe);
        }
    }
    

    @Override
    public EHierarchyInterface getRepresentedEntity(){
        return gruppe;
    }

    /**
     * Paired with deRegisterPCL, which also removes the listeners of the lists panel and the
     * counting panel when the frame closes.
     */
    private void registerPCL(){
        gruppe.addPropertyChangeListener(this);
    }
    
    private void deRegisterPCL(){
        gruppe.removePropertyChangeListener(this);
        lpList.removePropetyChangeListener();        
        kandidatenZaehlungPanel.removePropetyChangeListener();
    }
    
    private void enableEditZaehlenTabs()
    {
        // The counting tab is enabled from status 3 upward.
        boolean enable = gruppe.getStatus() >= 3;
        
        tpWahlbereichKandidatenZaehlen.setEnabledAt(1, enable);
    }

    private void bListenVerbindungenActionPerformed(ActionEvent e)
    {
        GCDialogController.getInstance().listenVerbindungen();
    }

    private void bWahlberechtigteZaehlenActionPerformed(ActionEvent e)
    {
        // A result of -1 from the count dialog means nothing is taken over.
        int anzWahlBer = GCDialogController.getInstance().wahlberechtigteZaehlen();

        if (anzWahlBer == -1) return;
        
        // After confirmation the count goes both into the entity and the spinner, whose listener
        // forwards it to the counting panel and flags the change.
        if(GCDialogController.showConfirmDialog("Anzahl Wahlberechtigte: " + anzWahlBer 
                + "\n\nSoll diese Zahl für den Wahlbereich\n"+ gruppe.getNameLang()+ "\n übernommen werden?")){
            
            gruppe.setAnzahlWahlberechtigte(anzWahlBer);
            lnfAnzahlWahlberechtigte.setValue(anzWahlBer);
        }
    }

    private void bWahlberechtigteZaehlenFrauenActionPerformed(ActionEvent e)
    {
        // Only the women spinner is set; its value listener recomputes the total and the minority
        // seats.
        int anzWahlBerFr = GCDialogController.getInstance().wahlberechtigteZaehlen();

        if (anzWahlBerFr == -1) return;

        lnfAnzahlWahlberechtigteFrauen.setValue(anzWahlBerFr);
    }

    private void bWahlberechtigteZaehlenMaennerActionPerformed(ActionEvent e)
    {

        // Only the men spinner is set; its value listener recomputes the total and the minority
        // seats.
        int anzWahlBerMr = GCDialogController.getInstance().wahlberechtigteZaehlen();

        if (anzWahlBerMr == -1) return;

        lnfAnzahlWahlberechtigteMaenner.setValue(anzWahlBerMr);
    }

    private void bKandidatenFertigActionPerformed(ActionEvent e)
    {
        // The form is checked first, and checkConsistence shows its own error; the dialog
        // controller then decides whether candidate entry is marked done.
        if(!checkConsistence()) return;
        if(GCDialogController.getInstance().setKandidateneingabeFertig(gruppe, true)){

            setGeaendert(true);
            // After success the procedure combo, header text and status are refreshed from the
            // entity, the tabs are rebuilt, and both buttons are disabled before ok() is called.
            lcbWahlVerfahren.setSelectedItem(WahlordnungVerzeichnis.WAHLVERFAHREN_BEZEICHNER[gruppe.getWahlverfahrenNr()]);
            setHeaderLineText();
            setHeaderLineStatus(getHeadLineStatus());
            addTabsKandidatenZaehlen();
            bKandidatenFertig.setEnabled(false);
            bListenVerbindungen.setEnabled(false);

            ok();

            // "kandidaten.fertig" is fired with null values and the frame is shown again through
            // the frame controller.
            gruppe.firePropertyChange("kandidaten.fertig", null, null);

            GCFrameController.getInstance().showInternalFrame(gruppe);
        }
    }

    private void setTexteVerzeichnisName(String texteName){

        // A user choice is written straight into the entity, so cancelAction's setAll undoes it;
        // null or programmatic selections are ignored.
        if(!programaticCall && texteName != null){
            gruppe.setTexteName(texteName);
            setGeaendert(true);
        }
    }

    private void setLayoutVerzeichnisName(String layoutName){

        // Same as for the texts directory: the layout name is written immediately and flagged,
        // unless null or programmatic.
        if(!programaticCall && layoutName != null){
            gruppe.setLayoutName(layoutName);
            setGeaendert(true);
        }
    }

    private void lnfAnzahlSitzeActionPerformed(ActionEvent e)
    {
        // Under seats-per-list rules the seat count may not fall below the sum of the lists'
        // minimum seats; for example minimums 2 and 3, stepping from 5 to 4 warns and sets 5,
        // which fires this handler again and is accepted.
        if(wahlOrdnung.isSitzeProListe() &&
                lnfAnzahlSitze.getValue() < gruppe.getListen().stream().mapToInt(EUniListe::getMindestSitze).sum()){
            GCDialogController.showWarningMessage("Die Anzahl der Sitze ist kleiner als die Gesamtzahl aller Grundmandate.\n" +
                    "Bitte ändern Sie zunächst die Mindestsitze je Liste.");
            lnfAnzahlSitze.setValue(lnfAnzahlSitze.getValue() + 1);
        }else {
            gruppe.setAnzahlSitze(lnfAnzahlSitze.getValue());
            // Zero seats reset the procedure to 0, lock the procedure combo and highlight the
            // seats label; any other value raises the status to at least 1 and highlights the
            // procedure combo instead.
            if (lnfAnzahlSitze.getValue() == 0) {
                statusNeu = 0;
                gruppe.setWahlverfahren(0);
                lcbWahlVerfahren.setSelectedItem(
                        WahlordnungVerzeichnis.WAHLVERFAHREN_BEZEICHNER[gruppe.getWahlverfahrenNr()]);
                lnfAnzahlSitze.getLabel().setForeground(SIGNALTEXT);
                lcbWahlVerfahren.getLabel().setForeground(Color.BLACK);
                lcbWahlVerfahren.getComponent().setEnabled(false);
            } else {
                statusNeu = Math.max(gruppe.getStatus(), 1);
                lnfAnzahlSitze.getLabel().setForeground(Color.BLACK);
                lcbWahlVerfahren.getLabel().setForeground(SIGNALTEXT);
                lcbWahlVerfahren.getComponent().setEnabled(true);
            }

            // Votes per voter may range from 0 to the seat count; the entity recalculates its
            // votes per voter and the label shows the new number.
            lnfStimmenProWaehler.setRange(0, gruppe.getAnzahlSitze());

            setInternalStatusHeader();
            gruppe.setAnzahlStimmenProWaehler();
            lStimmenProWaehler.setText(LABEL_STIMMEN_PRO_WAEHLER + gruppe.getAnzahlStimmenProWaehler());
            // The status is written and the event fired even for programmatic changes; only the
            // change flag depends on programaticCall.
            gruppe.setStatus(statusNeu);

            if (!programaticCall)
                setGeaendert(true);

            gruppe.firePropertyChange("gruppe.status", null, gruppe);
        }
    }

    private void lcbWahlVerfahrenActionPerformed(ActionEvent e)
    {
        // The selected index is written to the entity before setStatus, so the status is
        // recomputed for the new procedure.
        int wahlVerfahren = lcbWahlVerfahren.getSelectedIndex();

        gruppe.setWahlverfahren(wahlVerfahren);

        setStatus();

        setInternalStatusHeader();

        gruppe.setAnzahlStimmenProWaehler();
        lStimmenProWaehler.setText(LABEL_STIMMEN_PRO_WAEHLER + gruppe.getAnzahlStimmenProWaehler());
                
        // Tabs and list and candidate buttons follow the new procedure; the buttons stay disabled
        // for procedure numbers 0 and 4.
        initTabbedPane();

        boolean enableListOrKandiButtons = gruppe.getWahlverfahrenNr() != 4 &&
                gruppe.getWahlverfahrenNr() != 0;
        lpList.setButtonEnableMoeglich(enableListOrKandiButtons);
        lpKandidaten.setButtonEnableMoeglich(enableListOrKandiButtons);
        
        if (!programaticCall) 
            setGeaendert(true);

        gruppe.firePropertyChange("gruppe.status", null, gruppe);

        // The list-connection button is added only in jbInit, so after switching to list vote it
        // appears only when the frame is reopened, which this message asks for.
        if(!programaticCall && gruppe.hatListenwahl() && wahlOrdnung.isListenVerbindungen())
            GCDialogController.showMessage("Um Listenverbindungen zu ermöglichen, \n"
                    + " schließen Sie bitte dieses Fenster und öffnen es neu.");
    }

    private void lnfAnzahlWahlberechtigteActionPerformed(ActionEvent e)
    {
        // The counting panel always receives the new total, also during programmatic refreshes.
        kandidatenZaehlungPanel.setWahlberechtigte(lnfAnzahlWahlberechtigte.getValue());
        
        if (!programaticCall)   setGeaendert(true);
    }

    private void lnfAnzahlWahlberechtigteFrauenActionPerformed(ActionEvent e)
    {
        // The total is the sum of women and men; setting it fires the total's listener, which
        // updates the counting panel.
        lnfAnzahlWahlberechtigte.setValue(lnfAnzahlWahlberechtigteFrauen.getValue()
                +lnfAnzahlWahlberechtigteMaenner.getValue());

        berechneSitzeFuerMinderheit();

        if (!programaticCall)   setGeaendert(true);
    }

    private void lnfAnzahlWahlberechtigteMaennerActionPerformed(ActionEvent e)
    {
        // Same as for women: recompute the total, then the minority seats.
        lnfAnzahlWahlberechtigte.setValue(lnfAnzahlWahlberechtigteFrauen.getValue()
                +lnfAnzahlWahlberechtigteMaenner.getValue());

        berechneSitzeFuerMinderheit();

        if (!programaticCall)   setGeaendert(true);
    }

    private void berechneSitzeFuerMinderheit(){

        // A fresh evaluation with random and dialog-based lot strategies computes two seat shares;
        // if the lot is cancelled the previous display and minority index stay unchanged.
        Auswertung auswertung = new Auswertung(gruppe, new ZufallsLosStrategie(), new DialogLosStrategie());
        int[] anteile = null;
        try {
            anteile = auswertung.berechneSitzeFuerMinderheit((lnfAnzahlSitze.getValue()),
                    lnfAnzahlWahlberechtigteFrauen.getValue(), lnfAnzahlWahlberechtigteMaenner.getValue());
        } catch (LosAbbruchException e) {
            return;
        }

        // The smaller share is shown; index 0 is chosen only when the first share is smaller, so a
        // tie gives 1. Example: shares {2, 5} show 2 with index 0, shares {3, 3} show 3 with index
        // 1.
        ltfSitzeGeMi.setText(Integer.valueOf(Math.min(anteile[0], anteile[1])).toString());

        if(anteile[0] < anteile[1] )
            geschlechtMinderheit = 0;
        else
            geschlechtMinderheit = 1;

        ltfSitzeGeMi.setLabelText(LABEL_GEMI + " ("
                + EUniGruppe.GESCHLECHT_MINDERHEIT_TEXT[geschlechtMinderheit] + "):  ");
    }

    private void lnfKumulierzahlActionPerformed(ActionEvent e) {

        // Cumulation is written back only in save; this just flags the change.
        if (!programaticCall)   setGeaendert(true);
    }

    private void lnfStimmenProWaehlerActionPerformed(ActionEvent e)
    {
        // The cumulation value is pulled down before the range shrinks; for example cumulation 3
        // with votes lowered to 2 becomes 2 and the range becomes 1..2.
        if(lnfKumulierzahl.getValue() > lnfStimmenProWaehler.getValue()){
                    
            lnfKumulierzahl.setValue(lnfStimmenProWaehler.getValue());
        }
        
        lnfKumulierzahl.setRange(1, lnfStimmenProWaehler.getValue());
        
        if (!programaticCall)   setGeaendert(true);
    }
    
    /**
     * These read back the display fields, which hold String.valueOf of ints, as numbers.
     */
    public int getAnzahlWaehlerLautListeAnzeige()
    {
        return Integer.parseInt(ltfAnzahlWaehlerLautListe.getText());
    }

    public int getAnzahlFehlstimmenAnzeige()
    {
        return Integer.parseInt(ltfAnzahlFehlstimmen.getText());
    }

    public int getAnzahlEnthaltungenAnzeige()
    {
        return Integer.parseInt(ltfAnzahlEnthaltungen.getText());
    }

    /**
     * Display setters used by propertyChange and, being public, callable from outside; they change
     * only the text, not the entity.
     */
    public void showAnzahlWaehler(int zahl)
    {
        ltfAnzahlWaehler.setText(String.valueOf(zahl));
    }

    public void showAnzahlGueltigeStimmen(int zahl)
    {
        ltfAnzahlGueltigeStimmen.setText(String.valueOf(zahl));
    }

    public void showAnzahlGueltigeSZ(int zahl)
    {
        ltfAnzahlGueltigeSZ.setText(String.valueOf(zahl));
    }

    public void showAnzahlUngueltigeSZ(int zahl)
    {
        ltfAnzahlUngueltigeSZ.setText(String.valueOf(zahl));
    }

    public void showAnzahlWaehlerLautListe(int zahl)
    {
        ltfAnzahlWaehlerLautListe.setText(String.valueOf(zahl));
    }

    public void showAnzahlFehlstimmen(int zahl)
    {
        ltfAnzahlFehlstimmen.setText(String.valueOf(zahl));
    }

    public void showAnzahlEnthaltungen(int zahl)
    {
        ltfAnzahlEnthaltungen.setText(String.valueOf(zahl));
    }

    private void lnfAnzahlNachnominierteActionPerformed(ActionEvent e)
    {
        if (!programaticCall)   setGeaendert(true);
    }
    
    private void cbMehrheitswahlTrotzMehrererListenActionPerformed(ActionEvent e) {

        // Checking the box forces procedure 2 into the entity, sets the attribute and locks the
        // combo on that procedure; unchecking unlocks the combo showing the entity's current
        // procedure.
        setGeaendert(true);
        if(cbMehrheitswahlTrotzMehrererListen.isSelected())
        {
            gruppe.setWahlverfahren(2);
            gruppe.setMehrheitswahlTrotzMehrererListenAttribut(true);
            lcbWahlVerfahren.setSelectedItem(WahlordnungVerzeichnis.WAHLVERFAHREN_BEZEICHNER[gruppe.getWahlverfahrenNr()]);
            lcbWahlVerfahren.setEnabled(false);
        }else{
            lcbWahlVerfahren.setSelectedItem(WahlordnungVerzeichnis.WAHLVERFAHREN_BEZEICHNER[gruppe.getWahlverfahrenNr()]);
            lcbWahlVerfahren.setEnabled(true);
        }
        // The tabs are rebuilt because the checkbox is part of the lists-tab condition.
        initTabbedPane();
    }

    @Override
    protected void cancelAction()
    {
        // Restores every field from the snapshot taken at opening, including values that listeners
        // wrote straight into the entity.
        gruppe.setAll(uniGruppeCopy);
    }


    @Override
    protected boolean checkConsistence(){

        // Checks run in order and the first failure shows its error and returns false; since the
        // short-name listener calls this on every edit, each check's dialog can appear while
        // typing.
        String shortName = ltfGruppeKuerzel.getText();

        // Both the default-locale name and the short name must be non-empty, and the name is
        // tested after trimming.
        if (grpNames.get(GCDialogController.getInstance().getDefaultLocale()).getText().trim().isEmpty() || shortName.isEmpty()) {
            GCDialogController.showErrorMessage(ERROR_MESSAGE_KEIN_NAME, ERROR_TITLE_KEIN_NAME);
            return false;
        }

        if(StringUtil.containsInvalidChars(shortName))
        {
            GCDialogController.showErrorMessage(ERROR_MESSAGE_FALSCHER_NAME + String.join(" ", StringUtil.VERBOTEN)
                    + "\nDas Kürzel des Wahlbereichs darf nicht mit einem Leerzeichen oder Punkt enden", 
                    ERROR_TITLE_FALSCHER_NAME);
            return false;
        }

        // List vote with individual candidates is rejected when the rules do not allow them.
        if(gruppe.hatListenwahl() && !wahlOrdnung.isListeEinzelKandidatenMoeglich()
                && gruppe.getAnzahlEinzelKandidaten() > 0) {
            GCDialogController.showErrorMessage(
                    "Die Gruppe " + gruppe.getKurzNameLang() + " hat "
                            + gruppe.getAnzahlEinzelKandidaten() + " Einzelkandidaten."
                            + "\n\n Bitte kontrollieren und ggf. wiederholen.");
            return false;
        }

        // Cumulation above 1 is rejected when the rules for the group's vote type forbid it; this
        // reads the entity's stored value, not the spinner.
        if(gruppe.hatListenwahl() && !wahlOrdnung.isListeKumulieren() && gruppe.getKumulierzahl() > 1) {

            GCDialogController.showErrorMessage(
                    "Die Gruppe " + gruppe.getKurzName() + " hat Kumulierzahl: " + gruppe.getKumulierzahl()
                            + ","
                            + "\n\nobwohl die Wahlordnung bei Listenwahl nicht vorsieht."
                            + "\n\n Bitte kontrollieren und ggf. wiederholen.");
            return false;
        }

        if(gruppe.hatMehrheitswahl() && !wahlOrdnung.isMehrheitKumulieren() && gruppe.getKumulierzahl() > 1) {

            GCDialogController.showErrorMessage(
                    "Die Gruppe " + gruppe.getKurzName() + " hat Kumulierzahl: " + gruppe.getKumulierzahl()
                            + ","
                            + "\nobwohl die Wahlordnung bei Mehrheitswahl nicht vorsieht."
                            + "\n\n Bitte kontrollieren und ggf. wiederholen.");
            return false;
        }

        // Finally the short name must pass StringUtil.checkXmlName.
        if(!StringUtil.checkXmlName(ltfGruppeKuerzel.getText())) {
            GCDialogController.showErrorMessage("Das Kürzel des Wahlbereichs enthält unerlaubte Zeichen. "
                            + "\nErlaubt sind alle Buchstaben und Ziffern sowie folgende Zeichen: \".\" \"-\" \"_\", allerdings nicht am Anfang. "
                            + "\n\nBitte korrigieren Sie die Eingabe.");
            return false;
        }

        return true;
    }
    
    public void setStimmenGeaendert(boolean bool){
         // Only true propagates to the change flag; passing false does not clear it.
         stimmenGeaendert = bool;
         if(stimmenGeaendert) setGeaendert(true);
    }
    
    @Override
    public void ok()
    {
        // Pending edits in the counting panel are stopped first so their changes are reflected
        // before the superclass handles ok.
        kandidatenZaehlungPanel.stopEditing();

        if(stimmenGeaendert) setGeaendert(true);
        
        super.ok();
    }

    @Override
    public int cancel()
    {
        // The same stop-and-flag step runs before cancelling, so the superclass sees a changed
        // form.
        kandidatenZaehlungPanel.stopEditing();
        if (stimmenGeaendert) setGeaendert(true);

        return super.cancel();
    }
    
    public void stopEditig()
    {
        kandidatenZaehlungPanel.stopEditing();
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Superclass handling runs first; then the event name selects one branch below.
        super.propertyChange(evt);

        if(evt.getPropertyName().equals("gruppe.status") || evt.getPropertyName().equals("stimmen.imported")){

            initHeader();

            // Status 6 disables the voter, late-nomination and cumulation inputs; any other status
            // enables them.
            boolean state = gruppe.getStatus() != 6;

            lnfAnzahlWahlberechtigte.setEnabled(state);
            lnfAnzahlWahlberechtigteFrauen.setEnabled(state);
            lnfAnzahlWahlberechtigteMaenner.setEnabled(state);
            lnfAnzahlNachnominierbare.setEnabled(state);
            lnfKumulierzahl.setEnabled(state);
        }
        else if(evt.getPropertyName().equals("gruppe.listenverbindung.changed"))
            bListenVerbindungen.setText(LABEL_BUTTON_LISTENVERBINDUNGEN + "      "
                    + gruppe.getListenVerbindungenString());

        else if(evt.getPropertyName().equals("liste.elements.swapped"))
        {
            // Swaps are mirrored into the snapshot so it keeps the entity's order, which means a
            // later cancel keeps the new order.
            uniGruppeCopy.swapListeElements((int) evt.getOldValue(), (int) evt.getNewValue());
            CKandidatenVerwaltung.getInstance().setGeaendert(true);

        }else if(evt.getPropertyName().equals("liste.gelost")
                || evt.getPropertyName().equals("gruppe.kandidat.sorted")
                || evt.getPropertyName().equals("gruppe.kandidat.gelost")){

            // Lotteries and sorting change order without a swap event, so they flag both this form
            // and the global store.
            setGeaendert(true);
            CKandidatenVerwaltung.getInstance().setGeaendert(true);
            
        }else if(evt.getPropertyName().equals("gruppe.kandidat.elements.swapped")){

            uniGruppeCopy.swapEinzehlKandidatenElements((int) evt.getOldValue(), (int) evt.getNewValue());
            CKandidatenVerwaltung.getInstance().setGeaendert(true);

        }else if (evt.getPropertyName().equals("kandidat.stimmenzahl.changed")
                || evt.getPropertyName().equals("liste.stimmenzahl.changed")
                || evt.getPropertyName().equals("stimmen.imported")){

            // The voter count is valid votes plus invalid ballots, e.g. 40 and 3 show 43; valid
            // ballots equal valid votes only with one vote per voter.
            showAnzahlGueltigeStimmen(gruppe.getAnzahlGueltigeStimmen());
            showAnzahlUngueltigeSZ(gruppe.getAnzahlUngueltigeSZ());
            showAnzahlEnthaltungen(gruppe.getAnzahlEnthaltungen());
            showAnzahlWaehler(gruppe.getAnzahlGueltigeStimmen() + gruppe.getAnzahlUngueltigeSZ());

            if(gruppe.getAnzahlStimmenProWaehler() == 1)    showAnzahlGueltigeSZ(gruppe.getAnzahlGueltigeStimmen());

            if(!evt.getPropertyName().equals("stimmen.imported"))
                setGeaendert(true);

        }else if(evt.getPropertyName().equals("gruppe.layout.changed")){
            initHeader();
        }else if(evt.getPropertyName().equals("liste.add") || evt.getPropertyName().equals("gruppe.changed")){

            // The checkbox is editable only at status 0 to 2 with more than one list; a flag left
            // set with fewer lists is cleared and flagged, as in initGruppenValues.
            cbMehrheitswahlTrotzMehrererListen.setEnabled(gruppe.getStatus() <= 2 && gruppe.getAnzahlListen() > 1);
            if(gruppe.isMehrheitswahlTrotzMehrererListen() && gruppe.getAnzahlListen() <= 1) {
                cbMehrheitswahlTrotzMehrererListen.setSelected(false);
                setGeaendert(true);
            }
        }else if(evt.getPropertyName().equals("tv.changed")){
            // A texts-directory change carrying a new value reloads the combo's names while
            // keeping the group's selection or falling back to the first name.
            if(evt.getNewValue() != null || evt.getPropertyName().equals("tv.add")
                    || evt.getPropertyName().equals("tv.rename")
                    || evt.getPropertyName().equals("tv.remove")) {

                reinitializeTexteVerzeichnis();
            }


        }else if(evt.getPropertyName().equals("lv.changed")) {

            // A layout-directory change carrying a new value reloads the layout combo the same
            // way.
            if (evt.getNewValue() != null || evt.getPropertyName().equals("tv.add")
                    || evt.getPropertyName().equals("tv.rename")
                    || evt.getPropertyName().equals("tv.remove"))
                reinitializeLayoutVerzeichnis();
        }
    }
    

}
