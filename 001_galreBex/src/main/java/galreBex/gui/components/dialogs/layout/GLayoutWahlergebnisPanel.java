/*
 * Edits the election-result layout settings of a LayoutVerzeichnis in a Swing panel shown inside a
 * GLayoutKarteiDialog. The constructor builds three top-aligned columns of titled boxes. It then
 * fills every control from the layout through initWindow, and only after that attaches the
 * listeners. User edits switch dependent controls on or off and call owner.setGeaendert(true),
 * unless the static programmaticChange flag is raised. layoutUebernehmen copies all values,
 * including those of the nested GKandidatenPanelWE, back into the layout's dictionary. The preview
 * button checks the layout, copies the values and then requests output.
 */
package galreBex.gui.components.dialogs.layout;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.components.components.GLabelIntegerNumberField;
import galreBex.gui.controller.GCDialogController;
import galreBex.logging.UserActions;
import galreBex.logging.UserActionsLogger;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EUniVector;
import galreBex.persistence.entity.LayoutVerzeichnis;
import galreBex.persistence.entity.PrintVerzeichnis;
import galreBex.persistence.entity.WahlordnungVerzeichnis;

/**
 * Registers itself as listener on its nested candidate panel, so propertyChange receives that
 * panel's property events.
 */
public class GLayoutWahlergebnisPanel extends JPanel implements PropertyChangeListener {
	/**
	 * Used only to record exceptions thrown while producing the preview.
	 */
	private static final Logger logger = LoggerFactory.getLogger(GLayoutWahlergebnisPanel.class.getName());

	/**
	 * Not final because initWindow replaces it. It is the target of layoutUebernehmen() and of the
	 * preview. It is also the source of the stored spacing, line and balancing values restored
	 * when the column count rises above one.
	 */
	private LayoutVerzeichnis layoutVerzeichnis;
	/**
	 * Handed to the nested candidate panel at creation and again on every initWindow call.
	 */
	private final PrintVerzeichnis printVerzeichnis;
	/**
	 * Taken once from the current election at construction. Its numbering and voting-district
	 * flags decide in initWindow which candidate and district options can be used.
	 */
	private final WahlordnungVerzeichnis wahlOrdnung;
	/**
	 * Receives setGeaendert(true) on every user edit and is also passed to the nested candidate
	 * panel.
	 */
	private final GLayoutKarteiDialog owner;

	public static final String TITLE = "Wahlergebnis";

	public static final String PANEL_LABEL_UEBERSCHRIFT = "Überschrift";
	public static final String PANEL_LABEL_GREMIUM_NAME = "Gremium-Name";
	public static final String CB_LABEL_weQuerverweise = "Querverweise im Dokument";
	public static final String CB_LABEL_weLinieNachUeberschrift = "waagerechte Linie";
	public static final String CB_LABEL_weLinienFett = "Linien fett";
	public static final String CB_LABEL_weSeitenNummern = "Seiten nummerieren (ab 2. Seite)";
	/**
	 * Same text as CB_LABEL_weSpaltenUmbruchNeueGruppe; the two checkboxes are told apart only by
	 * the titled box they sit in (Gremium-Name or Gruppen-Name).
	 */
	public static final String CB_LABEL_weSpaltenUmbruchNeuesGremium = "Neue Spalte/Seite beginnen";
	public static final String CB_LABEL_weSpaltenUmbruchNeueGruppe = "Neue Spalte/Seite beginnen";
	public static final String PANEL_LABEL_GRUPPEN_NAME = "Gruppen-Name";
	public static final String CB_LABEL_weNeueZeileWahlverfahren = "Wahlverf.+Sitze neue Zeile";
	public static final String CB_LABEL_weWahlverfahrenInKlammer = "Wahlverfahren in Klammer ";
	public static final String CB_LABEL_weAnzahlSitze = "Anzahl Sitze angeben";
	public static final String PANEL_LABEL_STATISTIK = "Statistik-Block";
	public static final String NE_LABEL_wePtVorStatistik = "vorher leer (pt)";
	public static final String NE_LABEL_weTabPositionStatistik = "Tab.-Position (mm)";
	public static final String NE_LABEL_wePtNachStatistik = "nachher leer (pt)";
	/**
	 * Static final, so the gender separator is applied once when the class is initialised and the
	 * text stays fixed afterwards; the same holds for the other labels built this way.
	 */
	public static final String CB_LABEL_weWaehlerLautListe = "Wähler" + GCDialogController.getGenderSeparator("", "innen") + " laut Liste";
	public static final String CB_LABEL_weListenwahlErgebnisVorweg = "Listenwahl: Ergebnistabelle";
	public static final String CB_LABEL_weListenwahlSitzzuteilung = "Listenwahl: Sitzzuteilung";
	public static final String PANEL_LABEL_LISTEN = "Listen";
	public static final String NE_LABEL_weZwischenraumListen = "Zwischenraum (pt)";
	public static final String NE_LABEL_weAnzahlZeilenZusammen = "Zeilen zusammen";
	public static final String NE_LABEL_weAnzahlSpalten = "Anzahl Spalten";
	public static final String NE_LABEL_weSpaltenAbstand = "Abstand der Spalten";
	public static final String CB_LABEL_weSpaltenLine = "Trennlinie zwischen den Spalten";
	public static final String CB_LABEL_weSpaltenAusgleich = "Spaltenausgleich";
	public static final String PANEL_LABEL_LISTENVERBINDUNGEN = "Listenverbindungen";
	public static final String CB_LABEL_weListenverbindungenNeueZeile = "Listenverbindungen neue Zeile";
	public static final String PANEL_LABEL_KANDIDATEN = "Kandidat" + GCDialogController.getGenderSeparator("en", "innen");
	public static final String CB_LABEL_weKandidatenNumerieren = "Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " nummerieren";
	/**
	 * The trailing spaces separate this hint from the two election-type labels that follow it on
	 * the same line.
	 */
	public static final String LABEL_MOEGLICH = "Möglich bei:  ";
	public static final String LABEL_LISTENWAHL = "Listenwahl";
	public static final String LABEL_MEHRHEITSWAHL = "Mehrheitswahl";
	public static final String CB_LABEL_weGewaehlteFett = "Gewählte Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " fett";
	public static final String CB_LABEL_weGewuerfelteMarkieren = "Geloste markieren (*)";
	public static final String CB_LABEL_weStimmbezirkeEinzeln = "Stimmbezirke ausgeben";
	public static final String CB_LABEL_weStimmbezirkeTabelle = "Tabelle der Stimmbezirke";
	public static final String CB_LABEL_weHtmlLinks = "Verweise zu Personen (Hyperlinks)";
	public static final String CB_LABEL_weReihenfolgNachRang = "Reihenfolge nach Rang";
	public static final String CB_LABEL_weNachrueckReihenfolge = "Listen Nachrück-Reihenfolge";
	public static final String PANEL_LABEL_STIMMBEZIRKE = "Stimmbezirke";

	/**
	 * Three column panels placed side by side; each stacks some of the titled boxes declared
	 * below.
	 */
	private final JPanel pSpalteLinks = new JPanel();
	private final JPanel pSpalteMitte = new JPanel();
	private final JPanel pSpalteRechts = new JPanel();
	private final JPanel pUeberschrift = new JPanel();
	private final JPanel pGremiumName = new JPanel();
	private final JPanel pGruppenName = new JPanel();
	private final JPanel pStatistikBlock = new JPanel();
	private final JPanel pListen = new JPanel();
	/**
	 * Untitled row inside the candidates box that holds the three hint labels.
	 */
	private final JPanel pWahlverfahren = new JPanel();
	private final JPanel pListenverbindungen = new JPanel();
	private final JPanel pKandidaten = new JPanel();
	private final JPanel pStimmbezirke = new JPanel();
	// pUeberschrift
	private JComboBox<String> cbbWeStilUeberschrift;
	/**
	 * Checkbox controls are created with their label constants here; the style combo boxes between
	 * them are built later in initComponents, since they need the layout's format template names.
	 */
	private final JCheckBox cbWeSpaltenUmbruchNeuesGremium = new JCheckBox(CB_LABEL_weSpaltenUmbruchNeuesGremium);
	private final JCheckBox cbWeSpaltenUmbruchNeueGruppe = new JCheckBox(CB_LABEL_weSpaltenUmbruchNeueGruppe);
	private final JCheckBox cbWeQuerverweise = new JCheckBox(CB_LABEL_weQuerverweise);
	private final JCheckBox cbWeLinieNachUeberschrift = new JCheckBox(CB_LABEL_weLinieNachUeberschrift);
	private final JCheckBox cbWeLinienFett = new JCheckBox(CB_LABEL_weLinienFett);
	private final JCheckBox cbWeSeitenNummern = new JCheckBox(CB_LABEL_weSeitenNummern);
	// pGremiumName
	private JComboBox<String> cbbWeStilGremiumName;
	// pGruppenName
	private JComboBox<String> cbbWeStilGruppenName;
	private final JCheckBox cbWeNeueZeileWahlverfahren = new JCheckBox(CB_LABEL_weNeueZeileWahlverfahren);
	private final JCheckBox cbWeWahlverfahrenInKlammer = new JCheckBox(CB_LABEL_weWahlverfahrenInKlammer);
	private final JCheckBox cbWeAnzahlSitze = new JCheckBox(CB_LABEL_weAnzahlSitze);
	// pStatistikBlock
	private final GLabelIntegerNumberField lneWePtVorStatistik = new GLabelIntegerNumberField(NE_LABEL_wePtVorStatistik);
	/**
	 * Labelled integer fields; their values go straight into the dictionary as numbers, and two of
	 * them (column count and column spacing) also drive the nested candidate panel.
	 */
	private final GLabelIntegerNumberField lneWeTabPositionStatistik = new GLabelIntegerNumberField(NE_LABEL_weTabPositionStatistik);
	private final GLabelIntegerNumberField lneWePtNachStatistik = new GLabelIntegerNumberField(NE_LABEL_wePtNachStatistik);
	private final JCheckBox cbWeWaehlerLautListe = new JCheckBox(CB_LABEL_weWaehlerLautListe);
	private final JCheckBox cbWeListenwahlErgebnisVorweg = new JCheckBox(CB_LABEL_weListenwahlErgebnisVorweg);
	private final JCheckBox cbWeListenwahlSitzzuteilung = new JCheckBox(CB_LABEL_weListenwahlSitzzuteilung);
	// pListen
	private JComboBox<String> cbbWeStilListenName;
	private final GLabelIntegerNumberField lneWeZwischenraumListen = new GLabelIntegerNumberField(NE_LABEL_weZwischenraumListen);
	private final GLabelIntegerNumberField lneWeAnzahlZeilenZusammen = new GLabelIntegerNumberField(NE_LABEL_weAnzahlZeilenZusammen);
	private final GLabelIntegerNumberField lneWeAnzahlSpalten = new GLabelIntegerNumberField(NE_LABEL_weAnzahlSpalten);
	private final GLabelIntegerNumberField lneWeSpaltenAbstand = new GLabelIntegerNumberField(NE_LABEL_weSpaltenAbstand);
	private final JCheckBox cbWeSpaltenLinie = new JCheckBox(CB_LABEL_weSpaltenLine);
	private final JCheckBox cbWeSpaltenAusgleich = new JCheckBox(CB_LABEL_weSpaltenAusgleich);
	// pListenverbindungen
	private JComboBox<String> cbbWeStilListenVerbindungen;
	private final JCheckBox cbWeListenverbindungenNeueZeile = new JCheckBox(CB_LABEL_weListenverbindungenNeueZeile);
	// pkandidaten
	private final JCheckBox cbWeKandidatenNumerieren = new JCheckBox(CB_LABEL_weKandidatenNumerieren);
	private final JCheckBox cbWeHtmlLinks = new JCheckBox(CB_LABEL_weHtmlLinks);
	/**
	 * These three labels are not interactive. initWindow disables lListenwahl and lMehrheitswahl
	 * to show which election types number their candidates, and derives the numbering option's
	 * enable state from them.
	 */
	private final JLabel lMoeglich = new JLabel(LABEL_MOEGLICH);
	private final JLabel lListenwahl = new JLabel(LABEL_LISTENWAHL);
	private final JLabel lMehrheitswahl = new JLabel(LABEL_MEHRHEITSWAHL);
	private final JCheckBox cbWeGewaehlteFett = new JCheckBox(CB_LABEL_weGewaehlteFett);
	private final JCheckBox cbWeGewuerfelteMarkieren = new JCheckBox(CB_LABEL_weGewuerfelteMarkieren);
	// pStimmbezirke
	private final JCheckBox cbWeStimmbezirkeEinzeln = new JCheckBox(CB_LABEL_weStimmbezirkeEinzeln);
	private final JCheckBox cbWeStimmbezirkeTabelle = new JCheckBox(CB_LABEL_weStimmbezirkeTabelle);
	private final JCheckBox cbWeReihenfolgeNachRang = new JCheckBox(CB_LABEL_weReihenfolgNachRang);
	private final JCheckBox cbWeNachrueckReihenfolge = new JCheckBox(CB_LABEL_weNachrueckReihenfolge);
	// pSpalteRechts
	private GKandidatenPanelWE gKandidatenPanel;
	/**
	 * Runs check, write-back and output in one step; see bPreview_actionPerformed.
	 */
	private final JButton bPreview = new JButton("Vorschau");
	/**
	 * Static, so one flag is shared by every instance of this panel. While it is true,
	 * setGeaendert ignores events; initWindow holds it true for the whole time it loads values.
	 */
	protected static boolean programmaticChange = false;

	/**
	 * The order of the calls matters. initComponents creates the combo boxes and the nested panel
	 * that initWindow fills. initEvents comes last, so the first fill runs none of the handlers.
	 */
	public GLayoutWahlergebnisPanel(final LayoutVerzeichnis layoutVerz, final PrintVerzeichnis printVerzeichnis,
			final GLayoutKarteiDialog owner) {
		this.owner = owner;
		this.layoutVerzeichnis = layoutVerz;
		this.printVerzeichnis = printVerzeichnis;
		// A current election must be available from CKandidatenVerwaltung when the panel is
		// constructed.
		this.wahlOrdnung = CKandidatenVerwaltung.getInstance().getWahl().getWahlordnungVerzeichnis();
		initComponents();
		initToolTips();
		initWindow(layoutVerzeichnis);
		initEvents();
	}

	/**
	 * Builds the control tree once and must run before initWindow, because the five style combo
	 * boxes and the nested candidate panel only exist after this method.
	 */
	private void initComponents() {
		// The template list is read only once. If initWindow later receives a layout with other
		// template names, the combo boxes still show this list.
		final List<String> formatNames = layoutVerzeichnis.getFormatVorlagenNamen();
		final String[] formatNamesArray = formatNames.toArray(new String[formatNames.size()]);
		// All five style combo boxes list the templates in the same order, so a stored style value
		// is an index into this list. Both initWindow and layoutUebernehmen work with that index.
		cbbWeStilUeberschrift = new JComboBox<>(formatNamesArray);
		cbbWeStilGremiumName = new JComboBox<>(formatNamesArray);
		cbbWeStilGruppenName = new JComboBox<>(formatNamesArray);
		cbbWeStilListenName = new JComboBox<>(formatNamesArray);
		cbbWeStilListenVerbindungen = new JComboBox<>(formatNamesArray);

		// Gets the same layout, print data and owner. Registering this panel as listener lets the
		// nested panel's 'als Tabelle' change reach propertyChange.
		gKandidatenPanel = new GKandidatenPanelWE(this.layoutVerzeichnis, printVerzeichnis, owner);
		gKandidatenPanel.addPropertyChangeListener(this);
		// myInsets indents leaf controls by 10 px left and right with 5 px below. nullInsets is
		// used for the nesting panels, so the indentation is not added twice.
		final Insets myInsets = new Insets(0, 10, 5, 10);
		final Insets nullInsets = new Insets(0, 0, 0, 0);

		setLayout(new GridBagLayout());
		// Weights of 0 keep each column at its preferred width. The NORTH anchor keeps shorter
		// columns at the top of the shared row.
		add(pSpalteLinks, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				nullInsets, 0, 0));
		add(pSpalteMitte, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				nullInsets, 0, 0));
		add(pSpalteRechts, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				nullInsets, 0, 0));

		// Spalte 1
		pSpalteLinks.setLayout(new GridBagLayout());
		// Left column, top to bottom: heading, committee name, group name, statistics block in
		// rows 0 to 3.
		pSpalteLinks.add(pUeberschrift, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));
		pSpalteLinks.add(pGremiumName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				nullInsets, 0, 0));
		pSpalteLinks.add(pGruppenName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				nullInsets, 0, 0));
		pSpalteLinks.add(pStatistikBlock, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				nullInsets, 0, 0));

		// Spalte 2
		pSpalteMitte.setLayout(new GridBagLayout());
		// Middle column: lists, list connections, candidates in rows 0 to 2.
		pSpalteMitte.add(pListen, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				nullInsets, 0, 0));
		pSpalteMitte.add(pListenverbindungen, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));
		pSpalteMitte.add(pKandidaten, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				nullInsets, 0, 0));

		// Spalte 3
		pSpalteRechts.setLayout(new GridBagLayout());
		// Right column: voting districts, then the nested candidate panel, then the preview
		// button.
		pSpalteRechts.add(pStimmbezirke, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				nullInsets, 0, 0));
		pSpalteRechts.add(gKandidatenPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				nullInsets, 0, 0));
		// weightx 1.0 lets the preview button stretch across the column width.
		pSpalteRechts.add(bPreview, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				myInsets, 0, 0));

		// Subpanels
		pUeberschrift.setLayout(new GridBagLayout());
		// Every box gets the same light grey line border with its title.
		pUeberschrift.setBorder(
				BorderFactory.createTitledBorder(new LineBorder(new Color(229, 229, 229)), PANEL_LABEL_UEBERSCHRIFT));
		pUeberschrift.add(cbbWeStilUeberschrift, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		pUeberschrift.add(cbWeLinieNachUeberschrift, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		pUeberschrift.add(cbWeLinienFett, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				myInsets, 0, 0));
		pUeberschrift.add(cbWeSeitenNummern, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));

		pGremiumName.setLayout(new GridBagLayout());
		pGremiumName.setBorder(
				BorderFactory.createTitledBorder(new LineBorder(new Color(229, 229, 229)), PANEL_LABEL_GREMIUM_NAME));
		pGremiumName.add(cbbWeStilGremiumName, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		pGremiumName.add(cbWeSpaltenUmbruchNeuesGremium, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		pGremiumName.add(cbWeQuerverweise, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));

		pGruppenName.setLayout(new GridBagLayout());
		pGruppenName.setBorder(
				BorderFactory.createTitledBorder(new LineBorder(new Color(229, 229, 229)), PANEL_LABEL_GRUPPEN_NAME));
		pGruppenName.add(cbbWeStilGruppenName, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		pGruppenName.add(cbWeSpaltenUmbruchNeueGruppe, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		pGruppenName.add(cbWeWahlverfahrenInKlammer, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		pGruppenName.add(cbWeAnzahlSitze, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		pGruppenName.add(cbWeNeueZeileWahlverfahren, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));

		pStatistikBlock.setLayout(new GridBagLayout());
		pStatistikBlock.setBorder(
				BorderFactory.createTitledBorder(new LineBorder(new Color(229, 229, 229)), PANEL_LABEL_STATISTIK));
		pStatistikBlock.add(lneWePtVorStatistik, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		pStatistikBlock.add(lneWeTabPositionStatistik, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		pStatistikBlock.add(lneWePtNachStatistik, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		pStatistikBlock.add(cbWeWaehlerLautListe, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		pStatistikBlock.add(cbWeListenwahlErgebnisVorweg, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		pStatistikBlock.add(cbWeListenwahlSitzzuteilung, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));

		pListen.setLayout(new GridBagLayout());
		pListen.setBorder(BorderFactory.createTitledBorder(new LineBorder(new Color(229, 229, 229)), PANEL_LABEL_LISTEN));
		pListen.add(cbbWeStilListenName, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				myInsets, 0, 0));
		// A 5 px top inset adds a gap below the list-name combo box. The next two rows spell out
		// insets equal to myInsets.
		pListen.add(lneWeZwischenraumListen, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
		pListen.add(lneWeAnzahlZeilenZusammen, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 0));
		pListen.add(lneWeAnzahlSpalten, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 10), 0, 0));
		pListen.add(lneWeSpaltenAbstand, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				myInsets, 0, 0));
		pListen.add(cbWeSpaltenLinie, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				myInsets, 0, 0));
		pListen.add(cbWeSpaltenAusgleich, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		// The succession-order checkbox is placed in the Listen box at row 7.
		pListen.add(cbWeNachrueckReihenfolge, new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));

		pListenverbindungen.setLayout(new GridBagLayout());
		pListenverbindungen.setBorder(
				BorderFactory.createTitledBorder(new LineBorder(new Color(229, 229, 229)), PANEL_LABEL_LISTENVERBINDUNGEN));
		// In this box the checkbox comes before the style combo box whose enable state it
		// controls.
		pListenverbindungen.add(cbWeListenverbindungenNeueZeile, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		pListenverbindungen.add(cbbWeStilListenVerbindungen, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));

		// gridy is pre-incremented before each later add, giving rows 0 to 5. Inserting a control
		// in between only needs another ++gridy.
		int gridy = 0;
		pKandidaten.setLayout(new GridBagLayout());
		pKandidaten.setBorder(
				BorderFactory.createTitledBorder(new LineBorder(new Color(229, 229, 229)), PANEL_LABEL_KANDIDATEN));
		pKandidaten.add(cbWeReihenfolgeNachRang, new GridBagConstraints(0, gridy, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		pKandidaten.add(cbWeKandidatenNumerieren, new GridBagConstraints(0, ++gridy, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		// pWahlverfahren keeps JPanel's default FlowLayout, so the three labels sit on one line
		// below the numbering checkbox.
		pKandidaten.add(pWahlverfahren, new GridBagConstraints(0, ++gridy, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		pWahlverfahren.add(lMoeglich);
		pWahlverfahren.add(lListenwahl);
		pWahlverfahren.add(lMehrheitswahl);
		pKandidaten.add(cbWeGewaehlteFett, new GridBagConstraints(0, ++gridy, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		pKandidaten.add(cbWeGewuerfelteMarkieren, new GridBagConstraints(0, ++gridy, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		pKandidaten.add(cbWeHtmlLinks, new GridBagConstraints(0, ++gridy, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));

		pStimmbezirke.setLayout(new GridBagLayout());
		pStimmbezirke.setBorder(
				BorderFactory.createTitledBorder(new LineBorder(new Color(229, 229, 229)), PANEL_LABEL_STIMMBEZIRKE));
		pStimmbezirke.add(cbWeStimmbezirkeEinzeln, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		pStimmbezirke.add(cbWeStimmbezirkeTabelle, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
	}

	/**
	 * Loads every control from the given layout and adopts that layout as the panel's own. It also
	 * sets enable states that the action handlers keep up to date later. This is needed because
	 * setSelected on a checkbox fires no ActionEvent, so those dependent handlers do not run here.
	 */
	protected void initWindow(final LayoutVerzeichnis layoutVerzeichnis) {
		// setSelectedIndex on a combo box does fire ActionEvents, and the number fields may notify
		// their listeners. The flag stops those events from marking the dialog changed when
		// initWindow runs after initEvents.
		programmaticChange = true;
		this.layoutVerzeichnis = layoutVerzeichnis;
		// Each stored style index must lie between -1 and the template count minus one; otherwise
		// JComboBox.setSelectedIndex throws IllegalArgumentException.
		cbbWeStilUeberschrift.setSelectedIndex(layoutVerzeichnis.weStilUeberschrift());
		cbWeSpaltenUmbruchNeuesGremium.setSelected(layoutVerzeichnis.weSpaltenUmbruchNeuesGremium());
		cbWeQuerverweise.setSelected(layoutVerzeichnis.weQuerverweise());
		cbWeSpaltenUmbruchNeueGruppe.setSelected(layoutVerzeichnis.weSpaltenUmbruchNeueGruppe());
		cbWeLinieNachUeberschrift.setSelected(layoutVerzeichnis.weLinieNachUeberschrift());
		cbWeLinienFett.setSelected(layoutVerzeichnis.weLinienFett());
		cbWeSeitenNummern.setSelected(layoutVerzeichnis.weSeitenNummern());
		cbbWeStilGremiumName.setSelectedIndex(layoutVerzeichnis.weStilGremiumName());
		cbbWeStilGruppenName.setSelectedIndex(layoutVerzeichnis.weStilGruppenName());
		cbWeNeueZeileWahlverfahren.setSelected(layoutVerzeichnis.weNeueZeileWahlverfahren());
		cbWeWahlverfahrenInKlammer.setSelected(layoutVerzeichnis.weWahlverfahrenInKlammer());
		cbWeAnzahlSitze.setSelected(layoutVerzeichnis.weAnzahlSitze());
		lneWePtVorStatistik.setValue(layoutVerzeichnis.wePtVorStatistik());
		lneWeTabPositionStatistik.setValue(layoutVerzeichnis.weTabPositionStatistik());
		lneWePtNachStatistik.setValue(layoutVerzeichnis.wePtNachStatistik());
		cbWeWaehlerLautListe.setSelected(layoutVerzeichnis.weWaehlerLautListe());
		cbWeListenwahlErgebnisVorweg.setSelected(layoutVerzeichnis.weListenwahlErgebnisVorweg());
		cbWeListenwahlSitzzuteilung.setSelected(layoutVerzeichnis.weListenwahlSitzzuteilung());
		cbbWeStilListenName.setSelectedIndex(layoutVerzeichnis.weStilListenName());
		lneWeZwischenraumListen.setValue(layoutVerzeichnis.weZwischenraumListen());
		lneWeAnzahlZeilenZusammen.setValue(layoutVerzeichnis.weAnzahlZeilenZusammen());
		// The range is set before the value, so the stored column count is applied under the 1 to
		// 10 limit.
		lneWeAnzahlSpalten.setRange(1, 10);
		lneWeAnzahlSpalten.setValue(layoutVerzeichnis.weAnzahlSpalten());
		// Column spacing accepts any non-negative value.
		lneWeSpaltenAbstand.setRange(0, Integer.MAX_VALUE);
		lneWeSpaltenAbstand.setValue(layoutVerzeichnis.weSpaltenAbstand());
		// Spacing, the divider line and balancing only apply with more than one column. With 1
		// column all three are disabled; with 2 to 10 columns they are enabled.
		lneWeSpaltenAbstand.setEnabled(lneWeAnzahlSpalten.getValue() > 1);
		cbWeSpaltenLinie.setSelected(layoutVerzeichnis.weSpaltenLinie());
		// The divider line is also disabled while the nested panel reports candidates drawn with a
		// frame. For example, 3 columns with frames leaves the line disabled.
		cbWeSpaltenLinie.setEnabled(lneWeAnzahlSpalten.getValue() > 1 && !gKandidatenPanel.isKandidatenMitRahmen());
		cbWeSpaltenAusgleich.setSelected(layoutVerzeichnis.weSpaltenAusgleich());
		cbWeSpaltenAusgleich.setEnabled(lneWeAnzahlSpalten.getValue() > 1);
		cbbWeStilListenVerbindungen.setSelectedIndex(layoutVerzeichnis.weStilListenVerbindungen());
		cbWeListenverbindungenNeueZeile.setSelected(layoutVerzeichnis.weListenverbindungenNeueZeile());
		cbWeGewaehlteFett.setSelected(layoutVerzeichnis.weGewaehlteFett());
		cbWeGewuerfelteMarkieren.setSelected(layoutVerzeichnis.weGewuerfelteMarkieren());
		cbWeStimmbezirkeEinzeln.setSelected(layoutVerzeichnis.weStimmbezirkeEinzeln());
		cbWeStimmbezirkeTabelle.setSelected(layoutVerzeichnis.weStimmbezirkeTabelle());
		cbWeReihenfolgeNachRang.setSelected(layoutVerzeichnis.weReihenfolgeNachRang());
		cbWeNachrueckReihenfolge.setSelected(layoutVerzeichnis.weNachrueckReihenfolge());
		cbWeHtmlLinks.setSelected(layoutVerzeichnis.weHtmlLinks());

		// Uses the same rule as cbWeLinieNachUeberschrift_actionPerformed: bold lines can only be
		// edited while the heading line is on.
		cbWeLinienFett.setEnabled(layoutVerzeichnis.weLinieNachUeberschrift());

		// The two election-type labels double as state. Each is disabled when the election order
		// gives persons of that election type no number.
		if (!wahlOrdnung.isMehrheitPersonenMitNummer()) lMehrheitswahl.setEnabled(false);
		if (!wahlOrdnung.isListePersonenMitNummer()) lListenwahl.setEnabled(false);
		// With a single voting district, both district options are cleared and locked, overriding
		// the stored values. layoutUebernehmen then writes false for both.
		if (!wahlOrdnung.isMehrereStimmbezirke()) {
			cbWeStimmbezirkeEinzeln.setSelected(false);
			cbWeStimmbezirkeEinzeln.setEnabled(false);
			cbWeStimmbezirkeTabelle.setSelected(false);
			cbWeStimmbezirkeTabelle.setEnabled(false);
		}

		// Numbering is possible if at least one election type numbers its persons. For example,
		// list election numbered and majority election not gives true.
		final boolean enable = (lMehrheitswahl.isEnabled() || lListenwahl.isEnabled());
		cbWeKandidatenNumerieren.setEnabled(enable);
		// Table display excludes numbering: it is forced off and locked whatever the election
		// order allows. Otherwise the stored choice is restored.
		if (layoutVerzeichnis.weKandidatenAlsTabelle()) {
			cbWeKandidatenNumerieren.setSelected(false);
			cbWeKandidatenNumerieren.setEnabled(false);
		} else {
			cbWeKandidatenNumerieren.setSelected(layoutVerzeichnis.weKandidatenNumerieren());
		}
		// The hint label follows the same enable state as the numbering checkbox.
		lMoeglich.setEnabled(enable);

		// The nested panel receives its table, frame, column-header, column and field settings
		// straight from the layout, not from this panel's controls.
		gKandidatenPanel.updatePanel(layoutVerzeichnis, printVerzeichnis, layoutVerzeichnis.weKandidatenAlsTabelle(),
				layoutVerzeichnis.weKandidatenMitRahmen(), layoutVerzeichnis.weSpaltenUeberschrift(),
				layoutVerzeichnis.weSpaltenUeberschriftJedeGruppe(), layoutVerzeichnis.weSpaltenUeberschriftJedeListe(),
				layoutVerzeichnis.weAnzahlSpalten(), layoutVerzeichnis.weSpaltenAbstand(),
				layoutVerzeichnis.weStilSpaltenUeberschrift(), layoutVerzeichnis.weKandidatenFelderAnzahl(),
				layoutVerzeichnis.weKandidatenFelder(), layoutVerzeichnis.weKandidatenSpalten());
		// Reset only after the nested panel update, so everything done while loading stays
		// unreported.
		programmaticChange = false;
	}

	/**
	 * Only sets hover texts; no behaviour depends on them.
	 */
	private void initToolTips() {
		cbbWeStilUeberschrift.setToolTipText("Formatvorlage für die Überschrift");
		cbWeSpaltenUmbruchNeuesGremium.setToolTipText("Soll vor neuem Gremium ein Umbruch gesetzt werden?");
		cbWeQuerverweise.setToolTipText("Am Anfang Querverweise zu den Gremien?");
		cbWeSpaltenUmbruchNeueGruppe.setToolTipText("Vor jedem Wahlbereich Umbruch?");
		cbWeLinieNachUeberschrift.setToolTipText("Linie nach Überschrift?");
		cbWeLinienFett.setToolTipText("Soll sie etwas dicker sein?");
		cbWeSeitenNummern.setToolTipText("Wünschen Sie Seitennummern?");
		cbbWeStilGremiumName.setToolTipText("Formatvorlage wählen");
		cbbWeStilGruppenName.setToolTipText("Formatvorlage wählen");
		cbWeNeueZeileWahlverfahren.setToolTipText("ggf. in neu Zeile?");
		cbWeWahlverfahrenInKlammer.setToolTipText("Soll das Wahlverfahren angegeben werden?");
		cbWeAnzahlSitze.setToolTipText("Soll die Anzahl der zu vergebenen Sitze genannt werden?");
		lneWePtVorStatistik.setToolTipText("vertikaler Zwischenraum");
		lneWeTabPositionStatistik.setToolTipText("horizontale Position der Zahlen-Spalte");
		lneWePtNachStatistik.setToolTipText("vertikaler Zwischenraum");
		cbWeWaehlerLautListe.setToolTipText("Soll die Anzahl der im Wahlverzeichnis angemerkten Wähler" + GCDialogController.getGenderSeparator("", "innen") + " angegeben werden?");
		cbWeListenwahlErgebnisVorweg.setToolTipText("Zusammenfassung der von jedem Wahlvorschlag erworbenen Sitze");
		cbWeListenwahlSitzzuteilung.setToolTipText("Tabelle der Zuteilung der Sitze auf die Listenwahlvorschläge");
		cbbWeStilListenName.setToolTipText("Formatvorlage wählen");
		lneWeZwischenraumListen.setToolTipText("vertikaler Zwischenraum");
		lneWeAnzahlZeilenZusammen.setToolTipText("Ab wieviel Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " darf eine Liste umgebrochen werden?");
		lneWeAnzahlSpalten.setToolTipText("Mehrspaltiger Druck?");
		lneWeSpaltenAbstand.setToolTipText("... in mm");
		cbWeSpaltenLinie.setToolTipText("Senkrechte Linie?");
		cbWeSpaltenAusgleich.setToolTipText("");
		cbbWeStilListenVerbindungen.setToolTipText("Formatvorlage wählen");
		cbWeListenverbindungenNeueZeile.setToolTipText("");
		cbWeKandidatenNumerieren.setToolTipText("");
		cbWeGewaehlteFett.setToolTipText("");
		cbWeGewuerfelteMarkieren.setToolTipText("");
		cbWeStimmbezirkeEinzeln.setToolTipText("Sollen die Ergebnisse der Stimmbezirke aufgeführt werden?");
		cbWeStimmbezirkeTabelle.setToolTipText("Tabelle der einzelnen Stimmbezirke");
		cbWeReihenfolgeNachRang.setToolTipText("Reihenfolge nach dem ermittelten Wahlergebnis oder ursprüngliche?");
		cbWeNachrueckReihenfolge.setToolTipText("In welcher Reihenfolge rücken Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " aus welchen Listen nach?");
		cbWeHtmlLinks.setToolTipText("Verweise auf Seiten zur Vorstellung der Kandidaten");
		bPreview.setToolTipText("Kontrollieren Sie Ihre Layout-Einstellungen.");
	}

	/**
	 * Delegiert die Prüfung der Layout-Einstellungen an das Kandidaten-Panel
	 */
	public String layoutPruefen() {
		// Returns an empty string when the nested check finds nothing. Otherwise the nested text
		// gets a 'Layout Wahlergebnisse:' heading line. Callers test the result with isEmpty(), as
		// bPreview_actionPerformed does.
		final String antwort = gKandidatenPanel.layoutPruefen();
		if (!antwort.isEmpty()) {
			return "Layout Wahlergebnisse: \n" + antwort;
		}
		return "";
	}

	/**
	 * Hier werden die Daten aus dem Panel in das eigene Layout-Verzeichnis zurück geschrieben
	 */
	public void layoutUebernehmen() {
		// Writes into the panel's current layout, which initWindow may have replaced, and records
		// the change as a user action. The preview calls the overload directly and so logs
		// nothing.
		layoutUebernehmen(layoutVerzeichnis);
		UserActionsLogger.logg(UserActions.GEAENDERT, "Layout", "Wahlergebnis");
	}

	/**
	 * Hier werden die Daten aus dem Panel in das übergebene layoutDaten geschrieben
	 * 
	 * @param layoutVerzeichnis Ziel der Einstellungen
	 */
	public void layoutUebernehmen(final LayoutVerzeichnis layoutVerzeichnis) {
		// The keys follow the names of the LayoutVerzeichnis accessors that initWindow reads from.
		// Combo boxes store their selected index (-1 when nothing is selected), number fields
		// their value and checkboxes their selection. Disabled controls are written as they stand.
		layoutVerzeichnis.getDict().put("weStilUeberschrift", cbbWeStilUeberschrift.getSelectedIndex());
		layoutVerzeichnis.getDict().put("weSpaltenUmbruchNeuesGremium", cbWeSpaltenUmbruchNeuesGremium.isSelected());
		layoutVerzeichnis.getDict().put("weQuerverweise", cbWeQuerverweise.isSelected());
		layoutVerzeichnis.getDict().put("weSpaltenUmbruchNeueGruppe", cbWeSpaltenUmbruchNeueGruppe.isSelected());
		layoutVerzeichnis.getDict().put("weLinieNachUeberschrift", cbWeLinieNachUeberschrift.isSelected());
		layoutVerzeichnis.getDict().put("weLinienFett", cbWeLinienFett.isSelected());
		layoutVerzeichnis.getDict().put("weSeitenNummern", cbWeSeitenNummern.isSelected());
		layoutVerzeichnis.getDict().put("weStilGremiumName", cbbWeStilGremiumName.getSelectedIndex());
		layoutVerzeichnis.getDict().put("weStilGruppenName", cbbWeStilGruppenName.getSelectedIndex());
		layoutVerzeichnis.getDict().put("weNeueZeileWahlverfahren", cbWeNeueZeileWahlverfahren.isSelected());
		layoutVerzeichnis.getDict().put("weWahlverfahrenInKlammer", cbWeWahlverfahrenInKlammer.isSelected());
		layoutVerzeichnis.getDict().put("weAnzahlSitze", cbWeAnzahlSitze.isSelected());
		layoutVerzeichnis.getDict().put("wePtVorStatistik", lneWePtVorStatistik.getValue());
		layoutVerzeichnis.getDict().put("weTabPositionStatistik", lneWeTabPositionStatistik.getValue());
		layoutVerzeichnis.getDict().put("wePtNachStatistik", lneWePtNachStatistik.getValue());
		layoutVerzeichnis.getDict().put("weWaehlerLautListe", cbWeWaehlerLautListe.isSelected());
		layoutVerzeichnis.getDict().put("weListenwahlErgebnisVorweg", cbWeListenwahlErgebnisVorweg.isSelected());
		layoutVerzeichnis.getDict().put("weListenwahlSitzzuteilung", cbWeListenwahlSitzzuteilung.isSelected());
		layoutVerzeichnis.getDict().put("weStilListenName", cbbWeStilListenName.getSelectedIndex());
		layoutVerzeichnis.getDict().put("weZwischenraumListen", lneWeZwischenraumListen.getValue());
		layoutVerzeichnis.getDict().put("weAnzahlZeilenZusammen", lneWeAnzahlZeilenZusammen.getValue());
		layoutVerzeichnis.getDict().put("weAnzahlSpalten", lneWeAnzahlSpalten.getValue());
		layoutVerzeichnis.getDict().put("weSpaltenAbstand", lneWeSpaltenAbstand.getValue());
		layoutVerzeichnis.getDict().put("weSpaltenLinie", cbWeSpaltenLinie.isSelected());
		layoutVerzeichnis.getDict().put("weSpaltenAusgleich", cbWeSpaltenAusgleich.isSelected());
		layoutVerzeichnis.getDict().put("weStilListenVerbindungen", cbbWeStilListenVerbindungen.getSelectedIndex());
		layoutVerzeichnis.getDict().put("weListenverbindungenNeueZeile", cbWeListenverbindungenNeueZeile.isSelected());
		// In table mode this is false, because initWindow and propertyChange both clear the
		// checkbox.
		layoutVerzeichnis.getDict().put("weKandidatenNumerieren", cbWeKandidatenNumerieren.isSelected());
		layoutVerzeichnis.getDict().put("weGewaehlteFett", cbWeGewaehlteFett.isSelected());
		layoutVerzeichnis.getDict().put("weGewuerfelteMarkieren", cbWeGewuerfelteMarkieren.isSelected());
		// False for both district options whenever the election has a single voting district,
		// since initWindow clears them.
		layoutVerzeichnis.getDict().put("weStimmbezirkeEinzeln", cbWeStimmbezirkeEinzeln.isSelected());
		layoutVerzeichnis.getDict().put("weStimmbezirkeTabelle", cbWeStimmbezirkeTabelle.isSelected());
		layoutVerzeichnis.getDict().put("weReihenfolgeNachRang", cbWeReihenfolgeNachRang.isSelected());
		layoutVerzeichnis.getDict().put("weNachrueckReihenfolge", cbWeNachrueckReihenfolge.isSelected());
		layoutVerzeichnis.getDict().put("weHtmlLinks", cbWeHtmlLinks.isSelected());

		// The values from here on come from the nested candidate panel. The last three are written
		// here but are not passed back to it by initWindow.
		layoutVerzeichnis.getDict().put("weKandidatenAlsTabelle", gKandidatenPanel.isKandidatenAlsTabelle());
		layoutVerzeichnis.getDict().put("weKandidatenMitRahmen", gKandidatenPanel.isKandidatenMitRahmen());
		layoutVerzeichnis.getDict().put("weSpaltenUeberschrift", gKandidatenPanel.isSpaltenUeberschrift());
		layoutVerzeichnis.getDict().put("weStilSpaltenUeberschrift", gKandidatenPanel.getStilSpaltenUeberschrift());
		layoutVerzeichnis.getDict().put("weSpaltenUeberschriftJedeGruppe", gKandidatenPanel.isSpaltenUeberschriftJedeGruppe());
		layoutVerzeichnis.getDict().put("weSpaltenUeberschriftJedeListe", gKandidatenPanel.isSpaltenUeberschriftJedeListe());
		// Field and column lists are wrapped in EUniVector before they are stored.
		layoutVerzeichnis.getDict().put("weKandidatenFelder", new EUniVector<>(gKandidatenPanel.getKandidatenFelder()));
		layoutVerzeichnis.getDict().put("weKandidatenSpalten", new EUniVector<>(gKandidatenPanel.getKandidatenSpalten()));
		layoutVerzeichnis.getDict().put("weStimmenBreite", gKandidatenPanel.getStimmenZahlBreite());
		layoutVerzeichnis.getDict().put("weGewaehltBreite", gKandidatenPanel.getGewaehltBreite());
		layoutVerzeichnis.getDict().put("weRangSpalteDarstellen", gKandidatenPanel.isWeRangSpalte());
	}

	/**
	 * Most controls only mark the dialog changed. Those with their own handler first adjust
	 * dependent controls and then call setGeaendert themselves. Registration happens after
	 * initWindow, so the first load triggers none of them.
	 */
	private void initEvents() {
		cbbWeStilUeberschrift.addActionListener(this::setGeaendert);
		cbbWeStilGremiumName.addActionListener(this::setGeaendert);
		cbbWeStilGruppenName.addActionListener(this::setGeaendert);
		cbWeLinieNachUeberschrift.addActionListener(this::cbWeLinieNachUeberschrift_actionPerformed);
		cbWeLinienFett.addActionListener(this::setGeaendert);
		cbWeSeitenNummern.addActionListener(this::setGeaendert);
		cbWeSpaltenUmbruchNeuesGremium.addActionListener(this::setGeaendert);
		cbWeQuerverweise.addActionListener(this::setGeaendert);
		cbWeSpaltenUmbruchNeueGruppe.addActionListener(this::setGeaendert);
		cbWeNeueZeileWahlverfahren.addActionListener(this::setGeaendert);
		cbWeWahlverfahrenInKlammer.addActionListener(this::cbWeWahlverfahrenInKlammer_actionPerformed);
		cbWeAnzahlSitze.addActionListener(this::cbWeAnzahlSitze_actionPerformed);
		lneWePtVorStatistik.addValueChangedListener(this::setGeaendert);
		lneWeTabPositionStatistik.addValueChangedListener(this::setGeaendert);
		lneWePtNachStatistik.addValueChangedListener(this::setGeaendert);
		cbWeWaehlerLautListe.addActionListener(this::setGeaendert);
		cbWeListenwahlErgebnisVorweg.addActionListener(this::setGeaendert);
		cbWeListenwahlSitzzuteilung.addActionListener(this::setGeaendert);
		cbbWeStilListenName.addActionListener(this::setGeaendert);
		lneWeZwischenraumListen.addValueChangedListener(this::setGeaendert);
		lneWeAnzahlZeilenZusammen.addValueChangedListener(this::setGeaendert);
		lneWeAnzahlSpalten.addValueChangedListener(this::lneWeAnzahlSpalten_actionPerformed);
		lneWeSpaltenAbstand.addValueChangedListener(this::lneWeSpaltenAbstand_actionPerformed);
		cbWeSpaltenLinie.addActionListener(this::setGeaendert);
		cbWeSpaltenAusgleich.addActionListener(this::setGeaendert);
		cbbWeStilListenVerbindungen.addActionListener(this::setGeaendert);
		cbWeListenverbindungenNeueZeile.addActionListener(this::cbWeListenverbindungenNeueZeile_actionPerformed);
		cbWeKandidatenNumerieren.addActionListener(this::setGeaendert);
		cbWeGewaehlteFett.addActionListener(this::setGeaendert);
		cbWeGewuerfelteMarkieren.addActionListener(this::setGeaendert);
		cbWeStimmbezirkeEinzeln.addActionListener(this::setGeaendert);
		cbWeStimmbezirkeTabelle.addActionListener(this::setGeaendert);
		cbWeNachrueckReihenfolge.addActionListener(this::setGeaendert);
		cbWeReihenfolgeNachRang.addActionListener(this::setGeaendert);
		cbWeHtmlLinks.addActionListener(this::setGeaendert);
		bPreview.addActionListener(this::bPreview_actionPerformed);
	}

	/**
	 * The parameter is ignored. It is typed as Object so one method reference fits both the action
	 * listeners and the number fields' value listeners.
	 */
	private void setGeaendert(final Object unused) {
		if (!programmaticChange) {
			owner.setGeaendert(true);
		}
	}

	/**
	 * Bold follows the heading line in both selection and enable state. Unchecking the line clears
	 * and locks bold; checking it again turns bold on rather than restoring the earlier choice.
	 */
	void cbWeLinieNachUeberschrift_actionPerformed(final ActionEvent e) {
		cbWeLinienFett.setSelected(cbWeLinieNachUeberschrift.isSelected());
		cbWeLinienFett.setEnabled(cbWeLinieNachUeberschrift.isSelected());
		setGeaendert(e);
	}

	/**
	 * The new-line option only applies when the election procedure or the seat count is printed.
	 * With both off it is cleared and locked. For example, unchecking the procedure while seats
	 * stay checked keeps it editable.
	 */
	void cbWeWahlverfahrenInKlammer_actionPerformed(final ActionEvent e) {
		if (!cbWeWahlverfahrenInKlammer.isSelected() && !cbWeAnzahlSitze.isSelected()) {
			cbWeNeueZeileWahlverfahren.setSelected(false);
		}
		cbWeNeueZeileWahlverfahren.setEnabled(cbWeWahlverfahrenInKlammer.isSelected() || cbWeAnzahlSitze.isSelected());
		setGeaendert(e);
	}

	/**
	 * Same logic as the procedure handler, so toggling either checkbox yields the same state. Any
	 * change to the rule must be made in both handlers.
	 */
	void cbWeAnzahlSitze_actionPerformed(final ActionEvent e) {
		if (!cbWeWahlverfahrenInKlammer.isSelected() && !cbWeAnzahlSitze.isSelected()) {
			cbWeNeueZeileWahlverfahren.setSelected(false);
		}
		cbWeNeueZeileWahlverfahren.setEnabled(cbWeWahlverfahrenInKlammer.isSelected() || cbWeAnzahlSitze.isSelected());
		setGeaendert(e);
	}

	/**
	 * Pushes the new column count to the nested panel first, then adjusts the controls that depend
	 * on it.
	 */
	void lneWeAnzahlSpalten_actionPerformed(final ActionEvent e) {
		gKandidatenPanel.setAnzahlSpalten(lneWeAnzahlSpalten.getValue());
		// With 1 column, spacing becomes 0 and the line and balancing options are turned off.
		// Above 1, the values stored in layoutVerzeichnis are restored, not the last edits in the
		// panel. For example, with a stored spacing of 5, going from 2 to 1 to 3 columns shows 0
		// and then 5.
		if (lneWeAnzahlSpalten.getValue() == 1) {
			// Spaltenabstand/Linie/Ausgleich ausschalten
			lneWeSpaltenAbstand.setValue(0);
			cbWeSpaltenLinie.setSelected(false);
			cbWeSpaltenAusgleich.setSelected(false);
		} else {
			// gespeicherte Werte übernehmen
			lneWeSpaltenAbstand.setValue(layoutVerzeichnis.weSpaltenAbstand());
			cbWeSpaltenLinie.setSelected(layoutVerzeichnis.weSpaltenLinie());
			cbWeSpaltenAusgleich.setSelected(layoutVerzeichnis.weSpaltenAusgleich());
		}
		// The enable rules match initWindow: all three need more than one column, and the line
		// also needs candidates without frames.
		lneWeSpaltenAbstand.setEnabled(lneWeAnzahlSpalten.getValue() > 1);
		cbWeSpaltenLinie.setEnabled(lneWeAnzahlSpalten.getValue() > 1 && !gKandidatenPanel.isKandidatenMitRahmen());
		cbWeSpaltenAusgleich.setEnabled(lneWeAnzahlSpalten.getValue() > 1);
		setGeaendert(e);
	}

	/**
	 * Keeps the nested panel's column spacing in step with this field before marking the change.
	 */
	void lneWeSpaltenAbstand_actionPerformed(final ActionEvent e) {
		gKandidatenPanel.setSpaltenAbstand(lneWeSpaltenAbstand.getValue());
		setGeaendert(e);
	}

	void cbWeListenverbindungenNeueZeile_actionPerformed(final ActionEvent e) {
		// The connection style combo box can only be edited while list connections start on a new
		// line.
		cbbWeStilListenVerbindungen.setEnabled(cbWeListenverbindungenNeueZeile.isSelected());
		setGeaendert(e);
	}

	/**
	 * Runs the layout check and shows any problems as a warning, but continues with the preview
	 * either way.
	 */
	void bPreview_actionPerformed(final ActionEvent e) {
		final String antwort = layoutPruefen();
		if (!antwort.isEmpty()) {
			GCDialogController.showWarningMessage(antwort);
		}
		// Feldbreiten und Spaltenzahl für die Vorschau setzen
		gKandidatenPanel.setGesamtBreite();
		// After setGesamtBreite, field widths are recalculated and the column count is applied
		// again, so the values read out next are current.
		gKandidatenPanel.updateFeldbreiten();
		gKandidatenPanel.setAnzahlSpalten(lneWeAnzahlSpalten.getValue());
		// Einstellungen ins Layout-Verzeichnis übernehmen
		layoutUebernehmen(layoutVerzeichnis);
		// The preview has already written into the panel's own layout object, without the
		// user-action log entry of layoutUebernehmen(). Output is requested with false. Any
		// exception is only logged, so a failed preview shows the user no message.
		try {
			GCDialogController.getInstance().ausgabeWahlergebnis(false);
		} catch (final Exception e2) {
			logger.error("Fehler", e2);
		}
	}

	/**
	 * Receives every property change the nested panel fires, including ordinary Swing ones, so
	 * only the name 'als Tabelle' is handled.
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("als Tabelle")) {
			// Switching to table mode clears and locks numbering. Switching back unlocks it but
			// leaves it unchecked. The new value must be a Boolean, or the cast throws
			// ClassCastException.
			cbWeKandidatenNumerieren.setSelected(false);
			cbWeKandidatenNumerieren.setEnabled(!(Boolean) evt.getNewValue());
		}
	}
}
