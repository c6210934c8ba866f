/*
 * Builds the ballot tab of the layout dialog: three columns of titled groups whose controls are
 * filled from a LayoutVerzeichnis, kept consistent by enable and disable rules, and written back
 * into that object's dictionary. The constructor runs initComponents, initWindow, initToolTips and
 * initEvents in that order, so every control is filled before any listener is attached. User edits
 * reach setGeaendert, which marks the owning dialog changed unless the static programmaticChange
 * flag is raised during a refill. Candidate table settings live in an embedded GKandidatenPanel
 * whose property events come back through propertyChange, and the preview button checks, copies
 * and then prints.
 */
package galreBex.gui.components.dialogs.layout;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.components.components.GLabelIntegerNumberField;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCSelectedElementController;
import galreBex.licencing.CLicenceController;
import galreBex.licencing.ILicence;
import galreBex.logging.UserActions;
import galreBex.logging.UserActionsLogger;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EUniPoint;
import galreBex.persistence.entity.EUniVector;
import galreBex.persistence.entity.LayoutVerzeichnis;
import galreBex.persistence.entity.PrintVerzeichnis;
import galreBex.persistence.entity.WahlordnungVerzeichnis;
import galreBex.persistence.properties.CProperty;

/**
 * Registerkarte "Stimmzettel" des Layout-Dialogs: alle Layout-Einstellungen der Stimmzettel
 * (Kopf, Grafik, Bestimmungen, Listen, Kandidat*innen, Ankreuzfelder, brireFen-Scanbogen).
 */
public class GLayoutStimmzettelPanel extends JPanel implements PropertyChangeListener {
	/**
	 * Used only to record an exception thrown by the preview output.
	 */
	private static final Logger logger = LoggerFactory.getLogger(GLayoutStimmzettelPanel.class.getName());

	/**
	 * Not final because initWindow can install a different LayoutVerzeichnis; layoutUebernehmen()
	 * and the column-count handler use whichever object is current at that moment.
	 */
	private LayoutVerzeichnis layoutVerzeichnis;
	/**
	 * Handed to GKandidatenPanel both on construction and on every refill through updatePanel.
	 */
	private final PrintVerzeichnis printVerzeichnis;
	/**
	 * Receives the changed flag through setGeaendert and is also passed to the candidate panel's
	 * constructor.
	 */
	private final GLayoutKarteiDialog owner;

	/**
	 * Tab title, also used as the object name when layoutUebernehmen() logs the user action.
	 */
	public static final String TITLE = "Stimmzettel";

	/**
	 * Titles of the bordered groups that rahmen creates, one per group panel.
	 */
	public static final String PANEL_LABEL_KOPF = "Kopf";
	public static final String PANEL_LABEL_GRAFIK = "Grafik";
	public static final String PANEL_LABEL_BESTIMMUNGEN = "Bestimmungen";
	public static final String PANEL_LABEL_LISTEN = "Listen";
	public static final String PANEL_LABEL_LISTENVERBINDUNGEN = "Listenverbindungen";
	/**
	 * A static final initialiser runs once when the class is initialised, so the gender separator
	 * in effect then is fixed for every later use of this title.
	 */
	public static final String PANEL_LABEL_KANDIDATEN = "Kandidat" + GCDialogController.getGenderSeparator("en", "innen");
	public static final String PANEL_LABEL_BRIREFEN = "brireFen";

	/**
	 * Captions for check boxes (CB_) and number fields (NE_); the part after LABEL_ names the
	 * setting the control edits.
	 */
	public static final String CB_LABEL_szStilGremiumGruppeGetrennt = "Gremium und Wahlbereich getrennt";
	public static final String CB_LABEL_szKopfZentriert = "Kopf zentriert";
	public static final String CB_LABEL_szKopfKompakt = "Kopf kompakt";
	public static final String CB_LABEL_szKennung = "Wahlkennung drucken";
	public static final String CB_LABEL_szBloeckeDurchLinienTrennen = "Blöcke durch Linien trennen";
	public static final String CB_LABEL_szLinienFett = "Linien fett";
	public static final String CB_LABEL_szGesamterRahmen = "Rahmen um den Stimmzettel";
	public static final String CB_LABEL_szGrafikEinbinden = "Grafik einbinden";
	public static final String NE_LABEL_szGrafikX = "Position links (mm)";
	public static final String NE_LABEL_szGrafikY = "Position oben (mm)";
	public static final String NE_LABEL_szGrafikBreite = "Breite (mm)";
	public static final String NE_LABEL_szGrafikHoehe = "Höhe (mm)";
	public static final String CB_LABEL_szGrafikAlsWasserzeichen = "als Wasserzeichen";
	public static final String CB_LABEL_szBestimmungenVorListen = "Bestimmungen vor den Listen";
	public static final String NE_LABEL_szBestimmungenHorPosition = "horizontale Position (%)";
	public static final String CB_LABEL_szBestimmungenMitRahmen = "mit Rahmen";
	public static final String CB_LABEL_szMarkierungshinweis = "Markierungshinweis";
	public static final String NE_LABEL_szPtZwischenBestimmungen = "Abstand (pt)";
	public static final String NE_LABEL_szZwischenraumListen = "Zwischenraum (pt)";
	public static final String NE_LABEL_szAnzahlZeilenZusammen = "Zeilen zusammen";
	public static final String NE_LABEL_szAnzahlSpalten = "Anzahl Spalten";
	public static final String NE_LABEL_szSpaltenAbstand = "Abstand der Spalten (mm)";
	public static final String CB_LABEL_szSpaltenLinie = "Trennlinie zwischen den Spalten";
	public static final String CB_LABEL_szSpaltenAusgleich = "Spaltenausgleich";
	public static final String CB_LABEL_szListeProSpalte = "Eine Liste pro Spalte";
	public static final String CB_LABEL_szAbkuerzenAuf = "Vornamen abkürzen ab";
	public static final String NE_LABEL_szAnzahlAbkuerzen = "Anzahl Zeichen";
	public static final String CB_LABEL_szGebundeneListenKompakt = "Gebundene Listen kompakt";
	public static final String CB_LABEL_szListenverbindungenNeueZeile = "Listenverb. neue Zeile";
	/**
	 * Built once at class initialisation with the same gender separator as the candidate group
	 * title.
	 */
	public static final String CB_LABEL_szKandidatenNumerieren = "Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " nummerieren";
	public static final String CB_LABEL_szKreisStattKaestchen = "Kreis statt Kästchen";
	public static final String CB_LABEL_szKaestchenFett = "Kästchen fett";
	public static final String CB_LABEL_szKaestchenRechts = "Kästchen rechts";
	public static final String NE_LABEL_szKaestchenGroesse = "Kästchengröße (mm)";
	public static final String CB_LABEL_szBrireFenStimmzettel = "brireFen-Stimmzettel (Scanbogen)";
	public static final String CB_LABEL_szBrireFenAutoAnpassung = "automatische Anpassung";
	public static final String NE_LABEL_szBrireFenKaestchenGroesse = "Kästchengröße (1/10 mm)";
	public static final String NE_LABEL_szBrireFenHandBoxSize = "Handschrift-Feld (mm)";


	/**
	 * Three column panels placed side by side by initComponents, each stacking its groups top to
	 * bottom through spalte.
	 */
	private final JPanel pSpalteLinks = new JPanel();
	private final JPanel pSpalteMitte = new JPanel();
	private final JPanel pSpalteRechts = new JPanel();

	/**
	 * Group panels; rahmen gives each a titled border and one row per control.
	 */
	private final JPanel pKopf = new JPanel();
	private final JPanel pGrafik = new JPanel();
	private final JPanel pBestimmungen = new JPanel();
	private final JPanel pListen = new JPanel();
	private final JPanel pListenverbindungen = new JPanel();
	private final JPanel pKandidaten = new JPanel();
	private final JPanel pBrireFen = new JPanel();

	// Kopf
	private JComboBox<String> cbbSzStilUeberschrift = new JComboBox<>();
	/**
	 * The style combo boxes that are not final are replaced in initComponents by boxes listing the
	 * format template names; the empty boxes created in these declarations are never added to the
	 * panel.
	 */
	private JComboBox<String> cbbSzStilWahlName = new JComboBox<>();
	private JComboBox<String> cbbSzStilGremiumName = new JComboBox<>();
	private JComboBox<String> cbbSzStilWahlbereichName = new JComboBox<>();
	private final JCheckBox cbSzStilGremiumGruppeGetrennt = new JCheckBox(CB_LABEL_szStilGremiumGruppeGetrennt);
	private final JCheckBox cbSzKopfZentriert = new JCheckBox(CB_LABEL_szKopfZentriert);
	private final JCheckBox cbSzKopfKompakt = new JCheckBox(CB_LABEL_szKopfKompakt);
	private final JCheckBox cbSzKennung = new JCheckBox(CB_LABEL_szKennung);
	private final JCheckBox cbSzBloeckeDurchLinienTrennen = new JCheckBox(CB_LABEL_szBloeckeDurchLinienTrennen);
	private final JCheckBox cbSzLinienFett = new JCheckBox(CB_LABEL_szLinienFett);
	private final JCheckBox cbSzGesamterRahmen = new JCheckBox(CB_LABEL_szGesamterRahmen);

	// Grafik
	private final JCheckBox cbSzGrafikEinbinden = new JCheckBox(CB_LABEL_szGrafikEinbinden);
	/**
	 * Path of the image file; the 15 columns only set its preferred width, and layoutUebernehmen
	 * stores the text trimmed.
	 */
	private final JTextField tfSzGrafikFileName = new JTextField(15);
	/**
	 * Opens the image chooser through bSzGrafikWaehlen_actionPerformed.
	 */
	private final JButton bSzGrafikWaehlen = new JButton("...");
	/**
	 * Position and size in millimetres; the x/y pair and the width/height pair are each saved as
	 * one EUniPoint.
	 */
	private final GLabelIntegerNumberField lneSzGrafikX = new GLabelIntegerNumberField(NE_LABEL_szGrafikX);
	private final GLabelIntegerNumberField lneSzGrafikY = new GLabelIntegerNumberField(NE_LABEL_szGrafikY);
	private final GLabelIntegerNumberField lneSzGrafikBreite = new GLabelIntegerNumberField(NE_LABEL_szGrafikBreite);
	private final GLabelIntegerNumberField lneSzGrafikHoehe = new GLabelIntegerNumberField(NE_LABEL_szGrafikHoehe);
	private final JCheckBox cbSzGrafikAlsWasserzeichen = new JCheckBox(CB_LABEL_szGrafikAlsWasserzeichen);

	// Bestimmungen
	private JComboBox<String> cbbSzStilBestimmungen = new JComboBox<>();
	private final JCheckBox cbSzBestimmungenVorListen = new JCheckBox(CB_LABEL_szBestimmungenVorListen);
	private final GLabelIntegerNumberField lneSzBestimmungenHorPosition = new GLabelIntegerNumberField(NE_LABEL_szBestimmungenHorPosition);
	private final JCheckBox cbSzBestimmungenMitRahmen = new JCheckBox(CB_LABEL_szBestimmungenMitRahmen);
	private final JCheckBox cbSzMarkierungshinweis = new JCheckBox(CB_LABEL_szMarkierungshinweis);
	private final GLabelIntegerNumberField lneSzPtZwischenBestimmungen = new GLabelIntegerNumberField(NE_LABEL_szPtZwischenBestimmungen);

	// Listen
	private JComboBox<String> cbbSzStilListenName = new JComboBox<>();
	private final GLabelIntegerNumberField lneSzZwischenraumListen = new GLabelIntegerNumberField(NE_LABEL_szZwischenraumListen);
	private final GLabelIntegerNumberField lneSzAnzahlZeilenZusammen = new GLabelIntegerNumberField(NE_LABEL_szAnzahlZeilenZusammen);
	/**
	 * Column count, limited to 1 through 10 in initWindow and mirrored into GKandidatenPanel
	 * whenever it changes.
	 */
	private final GLabelIntegerNumberField lneSzAnzahlSpalten = new GLabelIntegerNumberField(NE_LABEL_szAnzahlSpalten);
	private final GLabelIntegerNumberField lneSzSpaltenAbstand = new GLabelIntegerNumberField(NE_LABEL_szSpaltenAbstand);
	private final JCheckBox cbSzSpaltenLinie = new JCheckBox(CB_LABEL_szSpaltenLinie);
	private final JCheckBox cbSzSpaltenAusgleich = new JCheckBox(CB_LABEL_szSpaltenAusgleich);
	private final JCheckBox cbSzListeProSpalte = new JCheckBox(CB_LABEL_szListeProSpalte);
	private final JCheckBox cbSzAbkuerzenAuf = new JCheckBox(CB_LABEL_szAbkuerzenAuf);
	private final GLabelIntegerNumberField lneSzAnzahlAbkuerzen = new GLabelIntegerNumberField(NE_LABEL_szAnzahlAbkuerzen);
	private final JCheckBox cbSzGebundeneListenKompakt = new JCheckBox(CB_LABEL_szGebundeneListenKompakt);

	// Listenverbindungen
	private final JCheckBox cbSzListenverbindungenNeueZeile = new JCheckBox(CB_LABEL_szListenverbindungenNeueZeile);
	/**
	 * Editable only while cbSzListenverbindungenNeueZeile is ticked.
	 */
	private JComboBox<String> cbbSzStilListenVerbindungen = new JComboBox<>();

	// Kandidaten / Ankreuzfelder
	private final JCheckBox cbSzKandidatenNumerieren = new JCheckBox(CB_LABEL_szKandidatenNumerieren);
	/**
	 * Marking boxes for the ordinary ballot; the size field is disabled while the scan ballot box
	 * is ticked.
	 */
	private final JCheckBox cbSzKreisStattKaestchen = new JCheckBox(CB_LABEL_szKreisStattKaestchen);
	private final JCheckBox cbSzKaestchenFett = new JCheckBox(CB_LABEL_szKaestchenFett);
	private final JCheckBox cbSzKaestchenRechts = new JCheckBox(CB_LABEL_szKaestchenRechts);
	private final GLabelIntegerNumberField lneSzKaestchenGroesse = new GLabelIntegerNumberField(NE_LABEL_szKaestchenGroesse);

	// brireFen
	private final JCheckBox cbSzBrireFenStimmzettel = new JCheckBox(CB_LABEL_szBrireFenStimmzettel);
	/**
	 * Enabled only when the licence package is present and cbSzBrireFenStimmzettel is ticked, see
	 * setBrireFenEnabled.
	 */
	private final JCheckBox cbSzBrireFenAutoAnpassung = new JCheckBox(CB_LABEL_szBrireFenAutoAnpassung);
	private final GLabelIntegerNumberField lneSzBrireFenKaestchenGroesse = new GLabelIntegerNumberField(NE_LABEL_szBrireFenKaestchenGroesse);
	private final GLabelIntegerNumberField lneSzBrireFenHandBoxSize = new GLabelIntegerNumberField(NE_LABEL_szBrireFenHandBoxSize);

	/**
	 * Created in initComponents rather than here because its constructor needs the stored layout
	 * values; it becomes the second item of the right column.
	 */
	private GKandidatenPanel gKandidatenPanel;

	/**
	 * Starts bPreview_actionPerformed.
	 */
	private final JButton bPreview = new JButton("Vorschau");

	/**
	 * Static, so one flag is shared by every instance of this panel. While it is true,
	 * setGeaendert leaves the dialog unmarked. initWindow raises it for its whole body and lowers
	 * it at the end.
	 */
	protected static boolean programmaticChange = false;

	/**
	 * initWindow runs before initEvents, so filling the controls here cannot reach any listener,
	 * and the final reset leaves the flag false for the user's first edit.
	 */
	public GLayoutStimmzettelPanel(LayoutVerzeichnis layoutVerz, PrintVerzeichnis printVerzeichnis, GLayoutKarteiDialog owner) {
		this.layoutVerzeichnis = layoutVerz;
		this.printVerzeichnis = printVerzeichnis;
		this.owner = owner;
		programmaticChange = true;
		initComponents();
		initWindow(this.layoutVerzeichnis);
		initToolTips();
		initEvents();
		programmaticChange = false;
	}

	private void initComponents() {
		// Format template names in list order; each stored style setting is an index into this
		// list and is applied with setSelectedIndex in initWindow.
		List<String> formatNames = layoutVerzeichnis.getFormatVorlagenNamen();
		// One array feeds all seven combo boxes, but each JComboBox built from an array gets its
		// own model, so their selections stay independent.
		String[] formatNamesArray = formatNames.toArray(new String[formatNames.size()]);
		cbbSzStilUeberschrift = new JComboBox<>(formatNamesArray);
		cbbSzStilWahlName = new JComboBox<>(formatNamesArray);
		cbbSzStilGremiumName = new JComboBox<>(formatNamesArray);
		cbbSzStilWahlbereichName = new JComboBox<>(formatNamesArray);
		cbbSzStilBestimmungen = new JComboBox<>(formatNamesArray);
		cbbSzStilListenName = new JComboBox<>(formatNamesArray);
		cbbSzStilListenVerbindungen = new JComboBox<>(formatNamesArray);
		// The candidate panel receives the stored table settings at construction; initWindow
		// passes them again through updatePanel.
		gKandidatenPanel = new GKandidatenPanel(layoutVerzeichnis, printVerzeichnis,
				layoutVerzeichnis.szKandidatenAlsTabelle(),
				layoutVerzeichnis.szKandidatenMitRahmen(),
				layoutVerzeichnis.szSpaltenUeberschrift(),
				layoutVerzeichnis.szSpaltenUeberschriftJedeGruppe(),
				layoutVerzeichnis.szSpaltenUeberschriftJedeListe(),
				layoutVerzeichnis.szAnzahlSpalten(),
				layoutVerzeichnis.szSpaltenAbstand(),
				layoutVerzeichnis.szStilSpaltenUeberschrift(),
				layoutVerzeichnis.szKandidatenFelder(),
				layoutVerzeichnis.szKandidatenSpalten(),
				owner);
		// This registration routes the candidate panel's table-mode and frame events to
		// propertyChange.
		gKandidatenPanel.addPropertyChangeListener(this);

		Insets nullInsets = new Insets(0, 0, 0, 0);
		setLayout(new GridBagLayout());
		// All three columns have weightx 0, so GridBagLayout keeps each at its preferred width,
		// centres the row in any spare space and anchors each column to the top.
		add(pSpalteLinks, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));
		add(pSpalteMitte, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));
		add(pSpalteRechts, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));

		// Left column: header, graphic, provisions. Middle column: lists, list links, scan ballot.
		// Right column: candidate marks, candidate table, preview button.
		spalte(pSpalteLinks, pKopf, pGrafik, pBestimmungen);
		spalte(pSpalteMitte, pListen, pListenverbindungen, pBrireFen);
		spalte(pSpalteRechts, pKandidaten, gKandidatenPanel, bPreview);

		// File field and chooser button share one row; only the text field has horizontal weight,
		// so it takes all spare width.
		JPanel pGrafikDatei = new JPanel(new GridBagLayout());
		pGrafikDatei.add(tfSzGrafikFileName, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));
		pGrafikDatei.add(bSzGrafikWaehlen, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

		// Each control becomes one row of its group in argument order, so reordering these
		// arguments reorders the dialog.
		rahmen(pKopf, PANEL_LABEL_KOPF, cbbSzStilUeberschrift, cbbSzStilWahlName, cbbSzStilGremiumName, cbbSzStilWahlbereichName,
				cbSzStilGremiumGruppeGetrennt, cbSzKopfZentriert, cbSzKopfKompakt, cbSzKennung, cbSzBloeckeDurchLinienTrennen,
				cbSzLinienFett, cbSzGesamterRahmen);
		rahmen(pGrafik, PANEL_LABEL_GRAFIK, cbSzGrafikEinbinden, pGrafikDatei, lneSzGrafikX, lneSzGrafikY, lneSzGrafikBreite,
				lneSzGrafikHoehe, cbSzGrafikAlsWasserzeichen);
		rahmen(pBestimmungen, PANEL_LABEL_BESTIMMUNGEN, cbbSzStilBestimmungen, cbSzBestimmungenVorListen, lneSzBestimmungenHorPosition,
				cbSzBestimmungenMitRahmen, cbSzMarkierungshinweis, lneSzPtZwischenBestimmungen);
		rahmen(pListen, PANEL_LABEL_LISTEN, cbbSzStilListenName, lneSzZwischenraumListen, lneSzAnzahlZeilenZusammen, lneSzAnzahlSpalten,
				lneSzSpaltenAbstand, cbSzSpaltenLinie, cbSzSpaltenAusgleich, cbSzListeProSpalte, cbSzAbkuerzenAuf, lneSzAnzahlAbkuerzen,
				cbSzGebundeneListenKompakt);
		rahmen(pListenverbindungen, PANEL_LABEL_LISTENVERBINDUNGEN, cbSzListenverbindungenNeueZeile, cbbSzStilListenVerbindungen);
		rahmen(pBrireFen, PANEL_LABEL_BRIREFEN, cbSzBrireFenStimmzettel, cbSzBrireFenAutoAnpassung, lneSzBrireFenKaestchenGroesse,
				lneSzBrireFenHandBoxSize);
		rahmen(pKandidaten, PANEL_LABEL_KANDIDATEN, cbSzKandidatenNumerieren, cbSzKreisStattKaestchen, cbSzKaestchenFett,
				cbSzKaestchenRechts, lneSzKaestchenGroesse);
	}

	/**
	 * Stacks the parts top to bottom in argument order and stretches each one to the column width.
	 */
	private static void spalte(JPanel spalte, JComponent... teile) {
		spalte.setLayout(new GridBagLayout());
		for (int i = 0; i < teile.length; i++) {
			// Buttons get 10 px side insets so the preview button keeps clear of the column edges,
			// while groups fill the whole width.
			Insets insets = teile[i] instanceof JButton ? new Insets(0, 10, 0, 10) : new Insets(0, 0, 0, 0);
			spalte.add(teile[i], new GridBagConstraints(0, i, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, insets, 0, 0));
		}
	}

	/**
	 * Gives the panel a titled border and one full-width, left-anchored row per element, in
	 * argument order.
	 */
	private static void rahmen(JPanel panel, String titel, JComponent... elemente) {
		panel.setLayout(new GridBagLayout());
		// The light grey line is the frame around which the title is drawn.
		panel.setBorder(BorderFactory.createTitledBorder(new LineBorder(new Color(229, 229, 229)), titel));
		for (int i = 0; i < elemente.length; i++) {
			// Number fields get a 5 px gap below them; check boxes and combo boxes sit directly
			// under one another.
			Insets insets = elemente[i] instanceof GLabelIntegerNumberField ? new Insets(0, 10, 5, 10) : new Insets(0, 10, 0, 10);
			panel.add(elemente[i], new GridBagConstraints(0, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
		}
	}

	/**
	 * Fills every control from the given LayoutVerzeichnis and makes it the panel's current one;
	 * it can also be called after construction to reload the tab.
	 */
	protected void initWindow(LayoutVerzeichnis layoutVerzeichnis) {
		// JComboBox.setSelectedIndex fires action events, so without the raised flag a reload
		// would mark the dialog changed.
		programmaticChange = true;
		this.layoutVerzeichnis = layoutVerzeichnis;
		// setSelectedIndex throws IllegalArgumentException for an index below -1 or not less than
		// the number of format templates.
		cbbSzStilUeberschrift.setSelectedIndex(layoutVerzeichnis.szStilUeberschrift());
		cbbSzStilWahlName.setSelectedIndex(layoutVerzeichnis.szStilWahlName());
		cbbSzStilGremiumName.setSelectedIndex(layoutVerzeichnis.szStilGremiumName());
		cbbSzStilWahlbereichName.setSelectedIndex(layoutVerzeichnis.szStilWahlbereichName());
		cbSzStilGremiumGruppeGetrennt.setSelected(layoutVerzeichnis.szStilGremiumGruppeGetrennt());
		// The committee style applies only while committee and area print on separate lines.
		cbbSzStilGremiumName.setEnabled(cbSzStilGremiumGruppeGetrennt.isSelected());
		cbSzKopfZentriert.setSelected(layoutVerzeichnis.szKopfZentriert());
		cbSzKopfKompakt.setSelected(layoutVerzeichnis.szKopfKompakt());
		cbSzKennung.setSelected(layoutVerzeichnis.szKennung());
		cbSzBloeckeDurchLinienTrennen.setSelected(layoutVerzeichnis.szBloeckeDurchLinienTrennen());
		cbSzLinienFett.setSelected(layoutVerzeichnis.szLinienFett());
		// Bold lines are editable only when block lines or the overall frame are on, the same rule
		// as in linien_actionPerformed.
		cbSzLinienFett.setEnabled(cbSzBloeckeDurchLinienTrennen.isSelected() || cbSzGesamterRahmen.isSelected());
		cbSzGesamterRahmen.setSelected(layoutVerzeichnis.szGesamterRahmen());

		cbSzGrafikEinbinden.setSelected(layoutVerzeichnis.szGrafikEinbinden());
		tfSzGrafikFileName.setText(layoutVerzeichnis.szGrafikFileName());
		// Position fields accept values from 0 upward and size fields from 1 upward.
		lneSzGrafikX.setRange(0, Integer.MAX_VALUE);
		lneSzGrafikX.setValue(layoutVerzeichnis.szGrafikPosition().x);
		lneSzGrafikY.setRange(0, Integer.MAX_VALUE);
		lneSzGrafikY.setValue(layoutVerzeichnis.szGrafikPosition().y);
		lneSzGrafikBreite.setRange(1, Integer.MAX_VALUE);
		lneSzGrafikBreite.setValue(layoutVerzeichnis.szGrafikGroesse().x);
		lneSzGrafikHoehe.setRange(1, Integer.MAX_VALUE);
		lneSzGrafikHoehe.setValue(layoutVerzeichnis.szGrafikGroesse().y);
		cbSzGrafikAlsWasserzeichen.setSelected(layoutVerzeichnis.szGrafikAlsWasserzeichen());
		// Must follow the load of the embed box, because it reads that box to switch the other
		// graphic controls.
		setGrafikEnabled();

		cbbSzStilBestimmungen.setSelectedIndex(layoutVerzeichnis.szStilBestimmungen());
		cbSzBestimmungenVorListen.setSelected(layoutVerzeichnis.szBestimmungenVorListen());
		// Percentage of the ballot width, hence 0 through 100.
		lneSzBestimmungenHorPosition.setRange(0, 100);
		lneSzBestimmungenHorPosition.setValue(layoutVerzeichnis.szBestimmungenHorPosition());
		cbSzBestimmungenMitRahmen.setSelected(layoutVerzeichnis.szBestimmungenMitRahmen());
		cbSzMarkierungshinweis.setSelected(layoutVerzeichnis.szMarkierungshinweis());
		lneSzPtZwischenBestimmungen.setRange(0, Integer.MAX_VALUE);
		lneSzPtZwischenBestimmungen.setValue(layoutVerzeichnis.szPtZwischenBestimmungen());

		cbbSzStilListenName.setSelectedIndex(layoutVerzeichnis.szStilListenName());
		lneSzZwischenraumListen.setValue(layoutVerzeichnis.szZwischenraumListen());
		lneSzAnzahlZeilenZusammen.setValue(layoutVerzeichnis.szAnzahlZeilenZusammen());
		// setSpaltenEnabled reads this value, so it has to be loaded before that call below.
		lneSzAnzahlSpalten.setRange(1, 10);
		lneSzAnzahlSpalten.setValue(layoutVerzeichnis.szAnzahlSpalten());
		lneSzSpaltenAbstand.setRange(0, Integer.MAX_VALUE);
		lneSzSpaltenAbstand.setValue(layoutVerzeichnis.szSpaltenAbstand());
		cbSzSpaltenLinie.setSelected(layoutVerzeichnis.szSpaltenLinie());
		cbSzSpaltenAusgleich.setSelected(layoutVerzeichnis.szSpaltenAusgleich());
		cbSzListeProSpalte.setSelected(layoutVerzeichnis.szListeProSpalte());
		// Needs both the column count and the candidate panel's frame state, which exist by now.
		setSpaltenEnabled();
		cbSzAbkuerzenAuf.setSelected(layoutVerzeichnis.szAbkuerzenAuf());
		lneSzAnzahlAbkuerzen.setRange(1, Integer.MAX_VALUE);
		lneSzAnzahlAbkuerzen.setValue(layoutVerzeichnis.szAnzahlAbkuerzen());
		// The character count can be edited only while abbreviation is on.
		lneSzAnzahlAbkuerzen.setEnabled(cbSzAbkuerzenAuf.isSelected());
		cbSzGebundeneListenKompakt.setSelected(layoutVerzeichnis.szGebundeneListenKompakt());

		cbSzListenverbindungenNeueZeile.setSelected(layoutVerzeichnis.szListenverbindungenNeueZeile());
		cbbSzStilListenVerbindungen.setSelectedIndex(layoutVerzeichnis.szStilListenVerbindungen());
		// The link style box follows the new-line box in the same way as in its listener.
		cbbSzStilListenVerbindungen.setEnabled(cbSzListenverbindungenNeueZeile.isSelected());

		cbSzKreisStattKaestchen.setSelected(layoutVerzeichnis.szKreisStattKaestchen());
		cbSzKaestchenFett.setSelected(layoutVerzeichnis.szKaestchenFett());
		cbSzKaestchenRechts.setSelected(layoutVerzeichnis.szKaestchenRechts());
		lneSzKaestchenGroesse.setRange(1, 20);
		// The stored value is divided by 10 using integer division before display; for example a
		// stored 45 shows as 4.
		lneSzKaestchenGroesse.setValue(layoutVerzeichnis.szKaestchenGroesse() / 10);

		cbSzBrireFenStimmzettel.setSelected(layoutVerzeichnis.szBrireFenStimmzettel());
		cbSzBrireFenAutoAnpassung.setSelected(layoutVerzeichnis.szBrireFenAutoAnpassung());
		// Scan box size 1 through 200 (tenths of a millimetre by its caption) and handwriting
		// field 1 through 100 mm.
		lneSzBrireFenKaestchenGroesse.setRange(1, 200);
		lneSzBrireFenKaestchenGroesse.setValue(layoutVerzeichnis.szKaestchenGroesseBrireFen());
		lneSzBrireFenHandBoxSize.setRange(1, 100);
		lneSzBrireFenHandBoxSize.setValue(layoutVerzeichnis.szBrireFenHandBoxSize());
		// Runs after both scan boxes are loaded; besides the scan options it also switches the
		// provisions-order box and the ordinary box size field.
		setBrireFenEnabled();

		// Kandidaten-Nummerierung nur, wenn Mehrheitswahl oder Listenwahl Personen mit Nummer vorsieht
		WahlordnungVerzeichnis wahlOrdnung = CKandidatenVerwaltung.getInstance().getWahl().getWahlordnungVerzeichnis();
		boolean nummerMoeglich = wahlOrdnung.isMehrheitPersonenMitNummer() || wahlOrdnung.isListePersonenMitNummer();
		// Table mode overrides everything: with szKandidatenAlsTabelle true the box is disabled
		// and unticked whatever is stored. Example: rules allow numbers, table off, stored true
		// gives an enabled, ticked box.
		cbSzKandidatenNumerieren.setEnabled(nummerMoeglich && !layoutVerzeichnis.szKandidatenAlsTabelle());
		cbSzKandidatenNumerieren.setSelected(!layoutVerzeichnis.szKandidatenAlsTabelle() && layoutVerzeichnis.szKandidatenNumerieren());

		// Pushes the candidate values into the existing GKandidatenPanel, so its listener
		// registration from initComponents stays in place.
		gKandidatenPanel.updatePanel(layoutVerzeichnis, printVerzeichnis,
				layoutVerzeichnis.szKandidatenAlsTabelle(),
				layoutVerzeichnis.szKandidatenMitRahmen(),
				layoutVerzeichnis.szSpaltenUeberschrift(),
				layoutVerzeichnis.szSpaltenUeberschriftJedeGruppe(),
				layoutVerzeichnis.szSpaltenUeberschriftJedeListe(),
				layoutVerzeichnis.szAnzahlSpalten(),
				layoutVerzeichnis.szSpaltenAbstand(),
				layoutVerzeichnis.szStilSpaltenUeberschrift(),
				layoutVerzeichnis.szKandidatenFelderAnzahl(),
				layoutVerzeichnis.szKandidatenFelder(),
				layoutVerzeichnis.szKandidatenSpalten());
		// Lowered here, so a caller outside the constructor gets change tracking back once the
		// reload ends.
		programmaticChange = false;
	}

	/**
	 * The candidate-related tooltips use the same gender separator as the captions.
	 */
	private void initToolTips() {
		cbbSzStilUeberschrift.setToolTipText("Formatvorlage für die Überschrift");
		cbbSzStilWahlName.setToolTipText("Formatvorlage für den Namen der Wahl");
		cbbSzStilGremiumName.setToolTipText("Formatvorlage für den Namen des Gremiums");
		cbbSzStilWahlbereichName.setToolTipText("Formatvorlage für den Namen des Wahlbereichs");
		cbSzStilGremiumGruppeGetrennt.setToolTipText("Gremium und Wahlbereich in getrennten Zeilen?");
		cbSzKennung.setToolTipText("Die Wahlkennung auf den Stimmzettel drucken?");
		cbSzBloeckeDurchLinienTrennen.setToolTipText("Kopf, Bestimmungen und Listen durch waagerechte Linien trennen?");
		cbSzGesamterRahmen.setToolTipText("Rahmen um den gesamten Stimmzettel?");
		bSzGrafikWaehlen.setToolTipText("Grafikdatei auswählen");
		cbSzGrafikAlsWasserzeichen.setToolTipText("Grafik hinter den Text legen?");
		lneSzBestimmungenHorPosition.setToolTipText("Position der Bestimmungen in % der Breite");
		cbSzMarkierungshinweis.setToolTipText("Hinweis, wie anzukreuzen ist?");
		lneSzAnzahlZeilenZusammen.setToolTipText("Ab wieviel Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " darf eine Liste umgebrochen werden?");
		lneSzAnzahlSpalten.setToolTipText("Mehrspaltiger Druck?");
		lneSzSpaltenAbstand.setToolTipText("... in mm");
		cbSzAbkuerzenAuf.setToolTipText("Vornamen ab der angegebenen Zeichenzahl abkürzen?");
		cbSzKreisStattKaestchen.setToolTipText("Kreise statt Kästchen zum Ankreuzen?");
		cbSzKaestchenRechts.setToolTipText("Ankreuzfelder rechts von den Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + "?");
		cbSzBrireFenStimmzettel.setToolTipText("Stimmzettel als Scanbogen für die automatische Auszählung mit brireFen ausgeben?");
		cbSzBrireFenAutoAnpassung.setToolTipText("Layout automatisch an den Scanbogen anpassen?");
		bPreview.setToolTipText("Kontrollieren Sie Ihre Layout-Einstellungen.");
	}

	/**
	 * Prueft die Einstellungen, die nicht zusammenpassen und so nicht gespeichert werden koennen.
	 *
	 * @return "" wenn alles stimmig ist, sonst die Fehlermeldung
	 */
	public String checkConsitense() {
		// Checked first, so when both problems exist only this message comes back and the user
		// sees one problem at a time.
		if (cbSzBrireFenStimmzettel.isSelected() && cbSzKreisStattKaestchen.isSelected()) {
			return "Layout Stimmzettel: \nbrireFen-Stimmzettel brauchen Kästchen zum Ankreuzen, keine Kreise.";
		}
		// Tested only while embedding is on; File.isFile is false for a missing path, a directory
		// or an empty name, and each of these gives the message.
		if (cbSzGrafikEinbinden.isSelected() && !new File(tfSzGrafikFileName.getText()).isFile()) {
			return "Layout Stimmzettel: \nDie Grafikdatei \"" + tfSzGrafikFileName.getText() + "\" existiert nicht.";
		}
		return "";
	}

	/**
	 * Runs the candidate panel's own check and prefixes the tab name; the preview shows this
	 * result only as a warning, unlike checkConsitense.
	 */
	public String layoutPruefen() {
		String antwort = gKandidatenPanel.layoutPruefen();
		// An empty answer from the candidate panel means no problem and is passed on as "".
		if (!antwort.isEmpty()) return "Layout Stimmzettel: \n" + antwort;
		return "";
	}

	/**
	 * @return ob der Stimmzettel als brireFen-Scanbogen ausgegeben wird
	 */
	public boolean isCbSzBrireFenSelected() {
		return cbSzBrireFenStimmzettel.isSelected();
	}

	/**
	 * Übernimmt alle Einstellungen in das aktuelle {@link LayoutVerzeichnis} dieses Panels.
	 */
	public void layoutUebernehmen() {
		// Writes into the LayoutVerzeichnis that initWindow last installed.
		layoutUebernehmen(layoutVerzeichnis);
		// One GEAENDERT entry per call, naming this tab.
		UserActionsLogger.logg(UserActions.GEAENDERT, "Layout", TITLE);
	}

	/**
	 * Übernimmt alle Einstellungen in das übergebene {@link LayoutVerzeichnis}.
	 */
	public void layoutUebernehmen(LayoutVerzeichnis layoutVerzeichnis) {
		// Each setting is put under its own key, overwriting any earlier value. This overload logs
		// nothing, and the preview calls it, so previewing leaves no user action entry.
		layoutVerzeichnis.getDict().put("szStilUeberschrift", cbbSzStilUeberschrift.getSelectedIndex());
		layoutVerzeichnis.getDict().put("szStilWahlName", cbbSzStilWahlName.getSelectedIndex());
		layoutVerzeichnis.getDict().put("szStilGremiumName", cbbSzStilGremiumName.getSelectedIndex());
		layoutVerzeichnis.getDict().put("szStilWahlbereichName", cbbSzStilWahlbereichName.getSelectedIndex());
		layoutVerzeichnis.getDict().put("szStilGremiumGruppeGetrennt", cbSzStilGremiumGruppeGetrennt.isSelected());
		layoutVerzeichnis.getDict().put("szKopfZentriert", cbSzKopfZentriert.isSelected());
		layoutVerzeichnis.getDict().put("szKopfKompakt", cbSzKopfKompakt.isSelected());
		layoutVerzeichnis.getDict().put("szKennung", cbSzKennung.isSelected());
		layoutVerzeichnis.getDict().put("szBloeckeDurchLinienTrennen", cbSzBloeckeDurchLinienTrennen.isSelected());
		layoutVerzeichnis.getDict().put("szLinienFett", cbSzLinienFett.isSelected());
		layoutVerzeichnis.getDict().put("szGesamterRahmen", cbSzGesamterRahmen.isSelected());
		layoutVerzeichnis.getDict().put("szGrafikEinbinden", cbSzGrafikEinbinden.isSelected());
		// Leading and trailing blanks are dropped before the path is stored.
		layoutVerzeichnis.getDict().put("szGrafikFileName", tfSzGrafikFileName.getText().trim());
		// The x and y fields, and below them width and height, are each combined into one
		// EUniPoint.
		layoutVerzeichnis.getDict().put("szGrafikPosition", new EUniPoint(lneSzGrafikX.getValue(), lneSzGrafikY.getValue()));
		layoutVerzeichnis.getDict().put("szGrafikGroesse", new EUniPoint(lneSzGrafikBreite.getValue(), lneSzGrafikHoehe.getValue()));
		layoutVerzeichnis.getDict().put("szGrafikAlsWasserzeichen", cbSzGrafikAlsWasserzeichen.isSelected());
		layoutVerzeichnis.getDict().put("szStilBestimmungen", cbbSzStilBestimmungen.getSelectedIndex());
		layoutVerzeichnis.getDict().put("szBestimmungenVorListen", cbSzBestimmungenVorListen.isSelected());
		layoutVerzeichnis.getDict().put("szBestimmungenHorPosition", lneSzBestimmungenHorPosition.getValue());
		layoutVerzeichnis.getDict().put("szBestimmungenMitRahmen", cbSzBestimmungenMitRahmen.isSelected());
		layoutVerzeichnis.getDict().put("szMarkierungshinweis", cbSzMarkierungshinweis.isSelected());
		layoutVerzeichnis.getDict().put("szPtZwischenBestimmungen", lneSzPtZwischenBestimmungen.getValue());
		layoutVerzeichnis.getDict().put("szStilListenName", cbbSzStilListenName.getSelectedIndex());
		layoutVerzeichnis.getDict().put("szZwischenraumListen", lneSzZwischenraumListen.getValue());
		layoutVerzeichnis.getDict().put("szAnzahlZeilenZusammen", lneSzAnzahlZeilenZusammen.getValue());
		layoutVerzeichnis.getDict().put("szAnzahlSpalten", lneSzAnzahlSpalten.getValue());
		layoutVerzeichnis.getDict().put("szSpaltenAbstand", lneSzSpaltenAbstand.getValue());
		layoutVerzeichnis.getDict().put("szSpaltenLinie", cbSzSpaltenLinie.isSelected());
		layoutVerzeichnis.getDict().put("szSpaltenAusgleich", cbSzSpaltenAusgleich.isSelected());
		layoutVerzeichnis.getDict().put("szListeProSpalte", cbSzListeProSpalte.isSelected());
		layoutVerzeichnis.getDict().put("szAbkuerzenAuf", cbSzAbkuerzenAuf.isSelected());
		layoutVerzeichnis.getDict().put("szAnzahlAbkuerzen", lneSzAnzahlAbkuerzen.getValue());
		layoutVerzeichnis.getDict().put("szGebundeneListenKompakt", cbSzGebundeneListenKompakt.isSelected());
		layoutVerzeichnis.getDict().put("szListenverbindungenNeueZeile", cbSzListenverbindungenNeueZeile.isSelected());
		layoutVerzeichnis.getDict().put("szStilListenVerbindungen", cbbSzStilListenVerbindungen.getSelectedIndex());
		layoutVerzeichnis.getDict().put("szKandidatenNumerieren", cbSzKandidatenNumerieren.isSelected());
		layoutVerzeichnis.getDict().put("szKreisStattKaestchen", cbSzKreisStattKaestchen.isSelected());
		layoutVerzeichnis.getDict().put("szKaestchenFett", cbSzKaestchenFett.isSelected());
		layoutVerzeichnis.getDict().put("szKaestchenRechts", cbSzKaestchenRechts.isSelected());
		layoutVerzeichnis.getDict().put("szKaestchenGroesse", lneSzKaestchenGroesse.getValue());
		layoutVerzeichnis.getDict().put("szBrireFenStimmzettel", cbSzBrireFenStimmzettel.isSelected());
		layoutVerzeichnis.getDict().put("szBrireFenAutoAnpassung", cbSzBrireFenAutoAnpassung.isSelected());
		layoutVerzeichnis.getDict().put("szBrireFenKaestchenGroesse", lneSzBrireFenKaestchenGroesse.getValue());
		layoutVerzeichnis.getDict().put("szBrireFenHandBoxSize", lneSzBrireFenHandBoxSize.getValue());
		// The remaining settings come from GKandidatenPanel, not from controls of this panel.
		layoutVerzeichnis.getDict().put("szKandidatenAlsTabelle", gKandidatenPanel.isKandidatenAlsTabelle());
		layoutVerzeichnis.getDict().put("szKandidatenMitRahmen", gKandidatenPanel.isKandidatenMitRahmen());
		layoutVerzeichnis.getDict().put("szSpaltenUeberschrift", gKandidatenPanel.isSpaltenUeberschrift());
		layoutVerzeichnis.getDict().put("szStilSpaltenUeberschrift", gKandidatenPanel.getStilSpaltenUeberschrift());
		layoutVerzeichnis.getDict().put("szSpaltenUeberschriftJedeGruppe", gKandidatenPanel.isSpaltenUeberschriftJedeGruppe());
		layoutVerzeichnis.getDict().put("szSpaltenUeberschriftJedeListe", gKandidatenPanel.isSpaltenUeberschriftJedeListe());
		// The field and column lists are wrapped in new EUniVector objects built from what the
		// candidate panel returns.
		layoutVerzeichnis.getDict().put("szKandidatenFelder", new EUniVector<>(gKandidatenPanel.getKandidatenFelder()));
		layoutVerzeichnis.getDict().put("szKandidatenSpalten", new EUniVector<>(gKandidatenPanel.getKandidatenSpalten()));
	}

	/**
	 * Wires every control: plain ones only mark the dialog changed, while dependent ones first
	 * update enabled states or the candidate panel.
	 */
	private void initEvents() {
		cbbSzStilUeberschrift.addActionListener(this::setGeaendert);
		cbbSzStilWahlName.addActionListener(this::setGeaendert);
		cbbSzStilGremiumName.addActionListener(this::setGeaendert);
		cbbSzStilWahlbereichName.addActionListener(this::setGeaendert);
		// Ticking separates committee and area, which enables the committee style box.
		cbSzStilGremiumGruppeGetrennt.addActionListener(e -> {
			cbbSzStilGremiumName.setEnabled(cbSzStilGremiumGruppeGetrennt.isSelected());
			setGeaendert(e);
		});
		cbSzKopfZentriert.addActionListener(this::setGeaendert);
		cbSzKopfKompakt.addActionListener(this::setGeaendert);
		cbSzKennung.addActionListener(this::setGeaendert);
		// Both boxes share one handler because bold lines depend on either of them.
		cbSzBloeckeDurchLinienTrennen.addActionListener(this::linien_actionPerformed);
		cbSzGesamterRahmen.addActionListener(this::linien_actionPerformed);
		cbSzLinienFett.addActionListener(this::setGeaendert);
		cbSzGrafikEinbinden.addActionListener(e -> {
			setGrafikEnabled();
			setGeaendert(e);
		});
		// A JTextField fires its action only on Enter, so typing alone does not mark the dialog
		// changed; the chooser marks the change itself.
		tfSzGrafikFileName.addActionListener(this::setGeaendert);
		bSzGrafikWaehlen.addActionListener(this::bSzGrafikWaehlen_actionPerformed);
		lneSzGrafikX.addValueChangedListener(this::setGeaendert);
		lneSzGrafikY.addValueChangedListener(this::setGeaendert);
		lneSzGrafikBreite.addValueChangedListener(this::setGeaendert);
		lneSzGrafikHoehe.addValueChangedListener(this::setGeaendert);
		cbSzGrafikAlsWasserzeichen.addActionListener(this::setGeaendert);
		cbbSzStilBestimmungen.addActionListener(this::setGeaendert);
		cbSzBestimmungenVorListen.addActionListener(this::setGeaendert);
		lneSzBestimmungenHorPosition.addValueChangedListener(this::setGeaendert);
		cbSzBestimmungenMitRahmen.addActionListener(this::setGeaendert);
		cbSzMarkierungshinweis.addActionListener(this::setGeaendert);
		lneSzPtZwischenBestimmungen.addValueChangedListener(this::setGeaendert);
		cbbSzStilListenName.addActionListener(this::setGeaendert);
		lneSzZwischenraumListen.addValueChangedListener(this::setGeaendert);
		lneSzAnzahlZeilenZusammen.addValueChangedListener(this::setGeaendert);
		// Column count changes go through their own handler, which also resets or restores the
		// column options.
		lneSzAnzahlSpalten.addValueChangedListener(this::lneSzAnzahlSpalten_actionPerformed);
		// Every spacing change is forwarded to the candidate panel, so its column layout follows
		// this field.
		lneSzSpaltenAbstand.addValueChangedListener(e -> {
			gKandidatenPanel.setSpaltenAbstand(lneSzSpaltenAbstand.getValue());
			setGeaendert(e);
		});
		cbSzSpaltenLinie.addActionListener(this::setGeaendert);
		cbSzSpaltenAusgleich.addActionListener(this::setGeaendert);
		cbSzListeProSpalte.addActionListener(this::setGeaendert);
		cbSzAbkuerzenAuf.addActionListener(e -> {
			lneSzAnzahlAbkuerzen.setEnabled(cbSzAbkuerzenAuf.isSelected());
			setGeaendert(e);
		});
		lneSzAnzahlAbkuerzen.addValueChangedListener(this::setGeaendert);
		cbSzGebundeneListenKompakt.addActionListener(this::setGeaendert);
		cbSzListenverbindungenNeueZeile.addActionListener(e -> {
			cbbSzStilListenVerbindungen.setEnabled(cbSzListenverbindungenNeueZeile.isSelected());
			setGeaendert(e);
		});
		cbbSzStilListenVerbindungen.addActionListener(this::setGeaendert);
		cbSzKandidatenNumerieren.addActionListener(this::setGeaendert);
		cbSzKreisStattKaestchen.addActionListener(this::setGeaendert);
		cbSzKaestchenFett.addActionListener(this::setGeaendert);
		cbSzKaestchenRechts.addActionListener(this::setGeaendert);
		lneSzKaestchenGroesse.addValueChangedListener(this::setGeaendert);
		cbSzBrireFenStimmzettel.addActionListener(e -> {
			setBrireFenEnabled();
			setGeaendert(e);
		});
		cbSzBrireFenAutoAnpassung.addActionListener(this::setGeaendert);
		lneSzBrireFenKaestchenGroesse.addValueChangedListener(this::setGeaendert);
		lneSzBrireFenHandBoxSize.addValueChangedListener(this::setGeaendert);
		bPreview.addActionListener(this::bPreview_actionPerformed);
	}

	/**
	 * Serves both action and value-changed listeners, hence the Object parameter; the event is not
	 * inspected, and only programmaticChange decides.
	 */
	private void setGeaendert(Object e) {
		if (!programmaticChange) owner.setGeaendert(true);
	}

	/**
	 * Example: with block lines and frame both unticked, linien is false, so bold lines are
	 * unticked and disabled; ticking either one enables the box again but leaves it unticked.
	 */
	private void linien_actionPerformed(ActionEvent e) {
		boolean linien = cbSzBloeckeDurchLinienTrennen.isSelected() || cbSzGesamterRahmen.isSelected();
		if (!linien) cbSzLinienFett.setSelected(false);
		cbSzLinienFett.setEnabled(linien);
		setGeaendert(e);
	}

	/**
	 * Every graphic control follows the embed box, including the chooser button and the watermark
	 * option.
	 */
	private void setGrafikEnabled() {
		boolean grafik = cbSzGrafikEinbinden.isSelected();
		tfSzGrafikFileName.setEnabled(grafik);
		bSzGrafikWaehlen.setEnabled(grafik);
		lneSzGrafikX.setEnabled(grafik);
		lneSzGrafikY.setEnabled(grafik);
		lneSzGrafikBreite.setEnabled(grafik);
		lneSzGrafikHoehe.setEnabled(grafik);
		cbSzGrafikAlsWasserzeichen.setEnabled(grafik);
	}

	private void setSpaltenEnabled() {
		// Example: a count of 1 disables spacing, divider, balancing and one-list-per-column; 2 or
		// more enables them.
		boolean mehrspaltig = lneSzAnzahlSpalten.getValue() > 1;
		lneSzSpaltenAbstand.setEnabled(mehrspaltig);
		// The divider also stays disabled while the candidates are framed, so propertyChange
		// reruns this method on a frame change.
		cbSzSpaltenLinie.setEnabled(mehrspaltig && !gKandidatenPanel.isKandidatenMitRahmen());
		cbSzSpaltenAusgleich.setEnabled(mehrspaltig);
		cbSzListeProSpalte.setEnabled(mehrspaltig);
	}

	/**
	 * brireFen-Scanboegen gibt es nur mit dem Lizenz-Paket brireFen; die brireFen-Optionen
	 * gelten nur fuer brireFen-Stimmzettel.
	 */
	private void setBrireFenEnabled() {
		// The licence singleton is asked on every call, so a changed licence takes effect the next
		// time this runs.
		boolean paket = CLicenceController.getInstance().getLicence().isPaketEnabled(ILicence.PAKET_BRIREFEN);
		// The box stays enabled while ticked even without the package, so a stored scan ballot can
		// still be unticked; without the package and unticked, it is disabled.
		cbSzBrireFenStimmzettel.setEnabled(paket || cbSzBrireFenStimmzettel.isSelected());
		// The scan options need both the package and the tick; without the package a ticked box
		// still leaves them disabled.
		boolean brireFen = paket && cbSzBrireFenStimmzettel.isSelected();
		cbSzBrireFenAutoAnpassung.setEnabled(brireFen);
		lneSzBrireFenKaestchenGroesse.setEnabled(brireFen);
		lneSzBrireFenHandBoxSize.setEnabled(brireFen);
		// brireFen-Stimmzettel haben die Bestimmungen immer vor den Listen und eigene Kaestchen
		cbSzBestimmungenVorListen.setEnabled(!cbSzBrireFenStimmzettel.isSelected());
		// This field and the provisions-order box depend only on the tick, not on the licence.
		lneSzKaestchenGroesse.setEnabled(!cbSzBrireFenStimmzettel.isSelected());
	}

	/**
	 * Clamps the count, passes it to the candidate panel, then clears the column options for a
	 * single column or reloads them from the stored layout for several.
	 */
	void lneSzAnzahlSpalten_actionPerformed(ActionEvent e) {
		// For example, an entered 0 becomes 1.
		lneSzAnzahlSpalten.setValue(Math.max(1, lneSzAnzahlSpalten.getValue())); // Werte kleiner 1 sind nicht erlaubt
		gKandidatenPanel.setAnzahlSpalten(lneSzAnzahlSpalten.getValue());
		// With one column, spacing becomes 0 and the three column boxes are unticked.
		if (lneSzAnzahlSpalten.getValue() == 1) {
			lneSzSpaltenAbstand.setValue(0);
			cbSzSpaltenLinie.setSelected(false);
			cbSzSpaltenAusgleich.setSelected(false);
			cbSzListeProSpalte.setSelected(false);
		} else {
			// With two or more columns, the values come from the LayoutVerzeichnis as last loaded
			// or saved, replacing any unsaved edits to these controls.
			lneSzSpaltenAbstand.setValue(layoutVerzeichnis.szSpaltenAbstand());
			cbSzSpaltenLinie.setSelected(layoutVerzeichnis.szSpaltenLinie());
			cbSzSpaltenAusgleich.setSelected(layoutVerzeichnis.szSpaltenAusgleich());
			cbSzListeProSpalte.setSelected(layoutVerzeichnis.szListeProSpalte());
		}
		// Runs after the values change, so the enabled states match the new count.
		setSpaltenEnabled();
		setGeaendert(e);
	}

	/**
	 * Opens a chooser filtered to png, jpg, jpeg and gif files and copies the chosen absolute path
	 * into the field.
	 */
	void bSzGrafikWaehlen_actionPerformed(ActionEvent e) {
		String bisher = tfSzGrafikFileName.getText();
		// A blank field starts in the configured working directory, otherwise in the folder of the
		// current path; getParent returns null for a bare file name, and JFileChooser then opens
		// its default directory.
		JFileChooser fc = new JFileChooser(bisher.isBlank() ? CProperty.getInstance().getArbeitsverzeichnis() : new File(bisher).getParent());
		fc.setFileFilter(new FileNameExtensionFilter("Grafiken (*.png, *.jpg, *.gif)", "png", "jpg", "jpeg", "gif"));
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			tfSzGrafikFileName.setText(fc.getSelectedFile().getAbsolutePath());
			// Needed because setText fires no action event on the field.
			setGeaendert(e);
		}
	}

	/**
	 * Order: blocking consistency errors, non-blocking layout warnings, width adjustment, copy
	 * into the LayoutVerzeichnis, then output.
	 */
	void bPreview_actionPerformed(ActionEvent e) {
		String antwort;
		// An inconsistency is shown as an error and stops the preview before anything is written.
		if (!(antwort = checkConsitense()).isEmpty()) {
			GCDialogController.showErrorMessage(antwort);
			return;
		}
		// A layout warning is shown, but the preview goes on.
		if (!(antwort = layoutPruefen()).isEmpty()) GCDialogController.showWarningMessage(antwort);
		// Feldbreiten justieren
		gKandidatenPanel.setGesamtBreite();
		// These calls come before layoutUebernehmen, so the copied candidate settings reflect the
		// adjusted panel.
		gKandidatenPanel.updateFeldbreiten();
		// The column count is passed again from this panel's field.
		gKandidatenPanel.setAnzahlSpalten(lneSzAnzahlSpalten.getValue());
		// dann LVZ übergeben und erst dann Druck: Stimmzettel der aktuellen Gruppe, sonst alle
		layoutUebernehmen(layoutVerzeichnis);
		// Scope code for ausgabeStimmzettel: 0 when a group is selected, 2 when none is.
		int umfang = GCSelectedElementController.getInstance().getCurrentGruppe() != null ? 0 : 2;
		try {
			GCDialogController.getInstance().ausgabeStimmzettel(umfang);
		} catch (Exception e2) {
			// Any exception from the output is only logged; no message reaches the user here.
			logger.error("Fehler", e2);
		}
	}

	/**
	 * Beobachtet die Kandidat*innen-Tabelle ("als Tabelle", "mit Rahmen") und die Programmeinstellungen
	 * (CProperty), von denen die brireFen-Optionen abhaengen.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The property names are the check box captions of GKandidatenPanel.
		if (evt.getPropertyName().equals(GKandidatenPanel.CB_LABEL_KandidatenAlsTabelle)) {
			cbSzKandidatenNumerieren.setSelected(false);
			// Numbering is unticked on any table-mode change and enabled only when table mode is
			// off; the new value must be a non-null Boolean because it is unboxed.
			cbSzKandidatenNumerieren.setEnabled(!(boolean) evt.getNewValue());
		} else if (evt.getPropertyName().equals(GKandidatenPanel.CB_LABEL_KandidatenMitRahmen)) {
			// A frame change decides whether the column divider may be enabled.
			setSpaltenEnabled();
		} else if (evt.getSource() == CProperty.getInstance()) {
			// Events whose source is the CProperty singleton re-evaluate the scan ballot controls.
			setBrireFenEnabled();
		}
	}
}
