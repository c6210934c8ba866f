/*
 * Builds the "Wahlvorschläge" tab of a layout dialog as a grid of Swing controls that edit the wv…
 * settings of a LayoutVerzeichnis. initWindow copies the stored values into the controls, and
 * layoutUebernehmen writes them back into the entity's dictionary under the same key names. The
 * candidate-field settings are handled by a nested GKandiatenPanelWV; this panel reads that
 * panel's state when saving and listens for its "als Tabelle" property change. Event handlers keep
 * dependent controls consistent, such as options that only apply with more than one column, and
 * then report the edit to the owner dialog through setGeaendert. The static programmaticChange
 * flag suppresses that report while values are being loaded, and the preview button checks the
 * settings, writes them into the entity and starts an output run.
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
 * One tab of the owner dialog. It registers itself as a property change listener on its own
 * candidate panel, which is how propertyChange receives the table-mode switch.
 */
public class GLayoutWahlvorschlaegePanel extends JPanel implements PropertyChangeListener {
	/**
	 * Used only to log an exception thrown by the output run that the preview action starts.
	 */
	private static final Logger logger = LoggerFactory.getLogger(GLayoutWahlvorschlaegePanel.class.getName());

	/**
	 * Not final because initWindow can replace it. layoutUebernehmen() and the column handler then
	 * work with whichever entity was loaded last.
	 */
	private LayoutVerzeichnis layoutVerzeichnis;
	/**
	 * Only passed on to the candidate panel, once when it is created and again on every reload in
	 * initWindow.
	 */
	private final PrintVerzeichnis printVerzeichnis;

	/**
	 * Receives the changed flag from setGeaendert and is also handed to the candidate panel when
	 * that panel is created.
	 */
	private final GLayoutKarteiDialog owner;

	
	public static final String  TITLE = "Wahlvorschläge";
			
	public static final String  PANEL_LABEL_UEBERSCHRIFT                   ="Überschrift";
	public static final String  CB_LABEL_wvLinieNachUeberschrift           ="waagerechte Linie ";
	public static final String  CB_LABEL_wvLinienFett                      ="Linien fett";
	public static final String  CB_LABEL_wvSeitenNummern                   ="Seiten nummerieren (ab 2. Seite)";

	public static final String  PANEL_LABEL_GREMIUM_NAME                   ="Gremium-Name";
	public static final String  CB_LABEL_wvSpaltenUmbruchNeuesGremium      ="Neue Spalte/Seite beginnen";
	public static final String  CB_LABEL_wvQuerverweise                    ="Querverweise im Dokument";

	public static final String  CB_LABEL_wvSpaltenUmbruchNeueGruppe        ="Neue Spalte/Seite beginnen";
	public static final String  PANEL_LABEL_GRUPPEN_NAME                   ="Gruppen-Name";

	public static final String  CB_LABEL_wvNeueZeileWahlverfahren          ="Wahlverf.+Sitze neue Zeile";
	public static final String  CB_LABEL_wvWahlverfahrenInKlammer          ="Wahlverfahren in Klammer ";
	public static final String  CB_LABEL_wvAnzahlSitze                     ="Anzahl Sitze angeben";

	public static final String  PANEL_LABEL_LISTEN                         ="Listen";
	public static final String  NE_LABEL_wvZwischenraumListen              ="Zwischenraum (pt)";
	public static final String  NE_LABEL_wvAnzahlZeilenZusammen            ="Zeilen zusammen";
	public static final String  NE_LABEL_wvAnzahlSpalten                   ="Anzahl Spalten";
	public static final String  NE_LABEL_wvSpaltenAbstand                  ="Abstand der Spalten (mm)";
	public static final String  CB_LABEL_wvSpaltenAusgleich                ="Spaltenausgleich";
	public static final String  CB_LABEL_wvSpaltenLinie                    ="Trennlinie zwischen den Spalten";

	public static final String  PANEL_LABEL_LISTENVERBINDUNGEN             ="Listenverbindungen";
	public static final String  CB_LABEL_wvListenverbindungenNeueZeile      ="Listenverb. neue Zeile";

	/**
	 * Computed once at class initialisation from GCDialogController's gender separator, so the
	 * label text stays fixed for as long as the class is loaded.
	 */
	public static final String  PANEL_LABEL_KANDIDATEN                     ="Kandidat"+GCDialogController.getGenderSeparator("en", "innen");
	public static final String  CB_LABEL_wvKandidatenNumerieren            ="Kandidat"+GCDialogController.getGenderSeparator("en", "innen")+" nummerieren";

	/**
	 * These three labels take no input; their enabled state only shows which election modes allow
	 * numbered candidates.
	 */
	public static final String  LABEL_MOEGLICH                             ="Möglich bei:  ";
	public static final String  LABEL_LISTENWAHL                           = " Listenwahl ";
	public static final String  LABEL_MEHRHEITSWAHL                        = " Mehrheitswahl ";

	public static final String  CB_LABEL_wvHtmlLinks="Verweise zu Personen (Hyperlinks)"; 

	public static final String  NE_LABEL_ANZAHL_FELDER                     ="Felder";
	public static final String PANEL_LABEL_FELDER="Kandidat"+GCDialogController.getGenderSeparator("en", "innen")+"-Felder";
	public static final String  LABEL_FELDBEZEICHNER                       ="Feldbezeichner";
	public static final String  LABEL_KANDIDATEN_NAME                      ="Kandi.-Namen";
	public static final String  LABEL_REST                                 ="Rest";

	
	   
	
	/**
	 * The tab has three top-aligned columns. The left one holds heading, committee and group
	 * names, the middle one lists and list connections, and the right one candidates, candidate
	 * fields and the preview button.
	 */
	private final JPanel pSpalteLinks=new JPanel();
	private final JPanel pSpalteMitte=new JPanel();
	private final JPanel pSpalteRechts=new JPanel();

	/**
	 * Titled section panels that are placed inside the three columns by initComponents.
	 */
	private final JPanel pUeberschrift=new JPanel();	
	private final JPanel pGremiumName=new JPanel();
	private final JPanel pGruppenName=new JPanel();
	private final JPanel pListen=new JPanel();
	private final JPanel pWahlverfahren=new JPanel();
	private final JPanel pListenverbindungen=new JPanel();
	private final JPanel pKandidaten=new JPanel();

	/**
	 * Placeholder only. initComponents replaces each of the five style boxes with one filled from
	 * the format templates, which is why these combo box fields are not final.
	 */
	private JComboBox<String> cbbWvStilUeberschrift=new JComboBox<>();
	private final JCheckBox cbWvLinieNachUeberschrift=new JCheckBox(CB_LABEL_wvLinieNachUeberschrift);
	private final JCheckBox cbWvLinienFett=new JCheckBox(CB_LABEL_wvLinienFett);
	private final JCheckBox cbWvSeitenNummern=new JCheckBox(CB_LABEL_wvSeitenNummern);
	private final JCheckBox cbWvSpaltenUmbruchNeuesGremium=new JCheckBox(CB_LABEL_wvSpaltenUmbruchNeuesGremium);
	private final JCheckBox cbWvQuerverweise=new JCheckBox(CB_LABEL_wvQuerverweise);
	private final JCheckBox cbWvSpaltenUmbruchNeueGruppe=new JCheckBox(CB_LABEL_wvSpaltenUmbruchNeueGruppe);
	private JComboBox<String> cbbWvStilGremiumName=new JComboBox<>();
	private JComboBox<String> cbbWvStilGruppenName=new JComboBox<>();
	private final JCheckBox cbWvNeueZeileWahlverfahren=new JCheckBox(CB_LABEL_wvNeueZeileWahlverfahren);
	private final JCheckBox cbWvWahlverfahrenInKlammer=new JCheckBox(CB_LABEL_wvWahlverfahrenInKlammer);
	private final JCheckBox cbWvAnzahlSitze=new JCheckBox(CB_LABEL_wvAnzahlSitze);
	private JComboBox<String> cbbWvStilListenName=new JComboBox<>();
	private final GLabelIntegerNumberField lneWvZwischenraumListen=new GLabelIntegerNumberField(NE_LABEL_wvZwischenraumListen);
	private final GLabelIntegerNumberField lneWvAnzahlZeilenZusammen=new GLabelIntegerNumberField(NE_LABEL_wvAnzahlZeilenZusammen);
	private final GLabelIntegerNumberField lneWvAnzahlSpalten=new GLabelIntegerNumberField(NE_LABEL_wvAnzahlSpalten);
	private final GLabelIntegerNumberField lneWvSpaltenAbstand=new GLabelIntegerNumberField(NE_LABEL_wvSpaltenAbstand);
	private final JCheckBox cbWvSpaltenAusgleich=new JCheckBox(CB_LABEL_wvSpaltenAusgleich);
	private final JCheckBox cbWvSpaltenLinie=new JCheckBox(CB_LABEL_wvSpaltenLinie);
	private JComboBox<String> cbbWvStilListenVerbindungen=new JComboBox<>();
	private final JCheckBox cbWvListenverbindungenNeueZeile=new JCheckBox(CB_LABEL_wvListenverbindungenNeueZeile);
	private final JCheckBox cbWvKandidatenNumerieren=new JCheckBox(CB_LABEL_wvKandidatenNumerieren);
	/**
	 * Shown side by side in pWahlverfahren inside the candidate section.
	 */
	private final JLabel lMoeglich=new JLabel(LABEL_MOEGLICH);
	private final JLabel lListenwahl=new JLabel(LABEL_LISTENWAHL);
	private final JLabel lMehrheitswahl=new JLabel(LABEL_MEHRHEITSWAHL);
	private final JCheckBox cbWvHtmlLinks=new JCheckBox(CB_LABEL_wvHtmlLinks);

	/**
	 * Nested editor for candidate fields and for the table and frame options. It is told about
	 * column count and spacing changes as they happen, and its state is read back in
	 * layoutUebernehmen.
	 */
	private GKandiatenPanelWV gKandidatenPanel;
	
	private final JButton bPreview=new JButton("Vorschau");

	
	//erstmal setzen dann geändert
	 protected static boolean  programmaticChange=false;

	/**
	 * The order of the init steps matters. initComponents must run first because initWindow
	 * selects indices in the filled style boxes and queries the candidate panel. initEvents runs
	 * last so the listeners are attached to the final boxes, which means no listener exists yet
	 * while the constructor loads values.
	 */
	public GLayoutWahlvorschlaegePanel(LayoutVerzeichnis layoutVerz, PrintVerzeichnis printVerzeichnis, GLayoutKarteiDialog owner) {
		this.layoutVerzeichnis = layoutVerz;
		this.printVerzeichnis = printVerzeichnis;
		this.owner = owner;
		// initWindow already clears the flag at its own end, so initToolTips and initEvents run
		// with it false; this does no harm because listeners are only added in initEvents.
		programmaticChange=true;
		initComponents();
		initWindow(this.layoutVerzeichnis);
		initToolTips();
		initEvents();
		programmaticChange=false;
	}
	
	private void initComponents(){
		// The stored style settings are indices into this list, so the order of the format
		// template names decides which style each stored index means.
		List<String> formatNames = this.layoutVerzeichnis.getFormatVorlagenNamen();
		// One array feeds all five style boxes, so they all offer the same choices in the same
		// order.
		String[] formatNamesArray = formatNames.toArray(new String[formatNames.size()]);
		cbbWvStilUeberschrift=new JComboBox<>(formatNamesArray);
		cbbWvStilGremiumName=new JComboBox<>(formatNamesArray);
		cbbWvStilGruppenName=new JComboBox<>(formatNamesArray);
		cbbWvStilListenName=new JComboBox<>(formatNamesArray);
		cbbWvStilListenVerbindungen=new JComboBox<>(formatNamesArray);
		gKandidatenPanel = new GKandiatenPanelWV(this.layoutVerzeichnis, printVerzeichnis, owner);
		// Lets this panel react to the candidate panel's "als Tabelle" change by adjusting the
		// numbering checkbox.
		gKandidatenPanel.addPropertyChangeListener(this);
		// myInsets give most controls 10 px of padding on the left and right. nullInsets keep the
		// column and section panels flush with each other.
		Insets myInsets=new Insets(0, 10, 0, 10);
		Insets nullInsets=new Insets(0, 0, 0, 0);
		this.setLayout(new GridBagLayout());
		// A weight of 0 and the NORTH anchor keep each column at its preferred size and aligned to
		// the top instead of stretching.
		this.add(pSpalteLinks, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));
		this.add(pSpalteMitte, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));
		this.add(pSpalteRechts, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));
		
		pSpalteLinks.setLayout(new GridBagLayout());
		pSpalteLinks.add(pUeberschrift, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));
		pSpalteLinks.add(pGremiumName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));
		pSpalteLinks.add(pGruppenName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));
		
		pSpalteMitte.setLayout(new GridBagLayout());
		pSpalteMitte.add(pListen, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));
		pSpalteMitte.add(pListenverbindungen, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));
		
		pSpalteRechts.setLayout(new GridBagLayout());
		pSpalteRechts.add(pKandidaten, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));
		pSpalteRechts.add(gKandidatenPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));
		// Only the preview button has a horizontal weight in the right column, so it takes any
		// extra width there.
		pSpalteRechts.add(bPreview, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));

		pUeberschrift.setLayout(new GridBagLayout() );
		// Every section gets a light grey line border carrying its title, with the same colour
		// repeated for each section.
		pUeberschrift.setBorder(BorderFactory.createTitledBorder(new LineBorder(new Color(229, 229, 229)), PANEL_LABEL_UEBERSCHRIFT));
		pUeberschrift.add(cbbWvStilUeberschrift, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		pUeberschrift.add(cbWvLinieNachUeberschrift, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		pUeberschrift.add(cbWvLinienFett, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		pUeberschrift.add(cbWvSeitenNummern, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		
		pGremiumName.setLayout(new GridBagLayout() );
		pGremiumName.setBorder(BorderFactory.createTitledBorder(new LineBorder(new Color(229, 229, 229)), PANEL_LABEL_GREMIUM_NAME));
		pGremiumName.add(cbbWvStilGremiumName, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		pGremiumName.add(cbWvSpaltenUmbruchNeuesGremium, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		pGremiumName.add(cbWvQuerverweise, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );

		
		pGruppenName.setLayout(new GridBagLayout() );
		pGruppenName.setBorder(BorderFactory.createTitledBorder(new LineBorder(new Color(229, 229, 229)), PANEL_LABEL_GRUPPEN_NAME));
		pGruppenName.add(cbbWvStilGruppenName, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		pGruppenName.add(cbWvSpaltenUmbruchNeueGruppe, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		pGruppenName.add(cbWvWahlverfahrenInKlammer, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		pGruppenName.add(cbWvAnzahlSitze, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		pGruppenName.add(cbWvNeueZeileWahlverfahren, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		
		pListen.setLayout(new GridBagLayout() );
		pListen.setBorder(BorderFactory.createTitledBorder(new LineBorder(new Color(229, 229, 229)), PANEL_LABEL_LISTEN));
		pListen.add(cbbWvStilListenName, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		// The number fields use their own insets, which add 5 px of vertical spacing around the
		// labelled inputs.
		pListen.add(lneWvZwischenraumListen, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,10,5,10), 0, 0) );
		pListen.add(lneWvAnzahlZeilenZusammen, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,10,5,10), 0, 0) );
		pListen.add(lneWvAnzahlSpalten, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,10,5,10), 0, 0) );
		pListen.add(lneWvSpaltenAbstand, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		pListen.add(cbWvSpaltenLinie, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		pListen.add(cbWvSpaltenAusgleich, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		
		
		pListenverbindungen.setLayout(new GridBagLayout() );
		pListenverbindungen.setBorder(BorderFactory.createTitledBorder(new LineBorder(new Color(229, 229, 229)), PANEL_LABEL_LISTENVERBINDUNGEN));
		pListenverbindungen.add(cbWvListenverbindungenNeueZeile, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		pListenverbindungen.add(cbbWvStilListenVerbindungen, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		
		pKandidaten.setLayout(new GridBagLayout() );
		pKandidaten.setBorder(BorderFactory.createTitledBorder(new LineBorder(new Color(229, 229, 229)), PANEL_LABEL_KANDIDATEN));
		pKandidaten.add(cbWvKandidatenNumerieren, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		pKandidaten.add(pWahlverfahren, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );
		// pWahlverfahren keeps JPanel's default FlowLayout, so the three labels sit in a single
		// row.
		pWahlverfahren.add(lMoeglich);
		pWahlverfahren.add(lListenwahl);
		pWahlverfahren.add(lMehrheitswahl);
		pKandidaten.add(cbWvHtmlLinks, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0) );

	}
	
		
	
	/**
	 * Loads every control from the given entity, then refreshes the candidate panel. It also
	 * replaces the panel's current entity, so later saves and column changes use this one. The
	 * flag stays set throughout so the listeners from initEvents do not mark the dialog as
	 * changed. JComboBox.setSelectedIndex throws IllegalArgumentException for an index below -1 or
	 * not less than the number of items, so every stored style index must fit the current template
	 * list.
	 */
	protected void initWindow(LayoutVerzeichnis layoutVerzeichnis){
		programmaticChange=true;
		this.layoutVerzeichnis=layoutVerzeichnis;
		cbbWvStilUeberschrift.setSelectedIndex(layoutVerzeichnis.wvStilUeberschrift());
		cbWvLinieNachUeberschrift.setSelected(layoutVerzeichnis.wvLinieNachUeberschrift());	
		cbWvLinienFett.setSelected(layoutVerzeichnis.wvLinienFett());
		cbWvSeitenNummern.setSelected(layoutVerzeichnis.wvSeitenNummern());
		cbWvSpaltenUmbruchNeuesGremium.setSelected(layoutVerzeichnis.wvSpaltenUmbruchNeuesGremium());
		cbWvQuerverweise.setSelected(layoutVerzeichnis.wvQuerverweise());
		cbWvSpaltenUmbruchNeueGruppe.setSelected(layoutVerzeichnis.wvSpaltenUmbruchNeueGruppe());
		cbbWvStilGremiumName.setSelectedIndex(layoutVerzeichnis.wvStilGremiumName());
		cbbWvStilGruppenName.setSelectedIndex(layoutVerzeichnis.wvStilGruppenName());
		cbWvNeueZeileWahlverfahren.setSelected(layoutVerzeichnis.wvNeueZeileWahlverfahren());
		cbWvWahlverfahrenInKlammer.setSelected(layoutVerzeichnis.wvWahlverfahrenInKlammer());
		cbWvAnzahlSitze.setSelected(layoutVerzeichnis.wvAnzahlSitze());
		cbbWvStilListenName.setSelectedIndex(layoutVerzeichnis.wvStilListenName());
		lneWvZwischenraumListen.setValue(layoutVerzeichnis.wvZwischenraumListen());
		lneWvAnzahlZeilenZusammen.setValue(layoutVerzeichnis.wvAnzahlZeilenZusammen());
		// The column count is limited to 1–10 and the spacing to zero or more. Each range is set
		// before the stored value is loaded.
		lneWvAnzahlSpalten.setRange(1, 10);
		lneWvAnzahlSpalten.setValue(layoutVerzeichnis.wvAnzahlSpalten());
		lneWvSpaltenAbstand.setRange(0, Integer.MAX_VALUE);
		lneWvSpaltenAbstand.setValue(layoutVerzeichnis.wvSpaltenAbstand());
		// Spacing, divider line and column balancing only apply with two or more columns, and the
		// divider line is also disabled while the candidate panel reports framed candidates.
		// Example: with 1 column all three are disabled; with 2 columns and frames, spacing and
		// balancing are enabled but the line is not.
		lneWvSpaltenAbstand.setEnabled(lneWvAnzahlSpalten.getValue()>1);
		cbWvSpaltenLinie.setSelected(layoutVerzeichnis.wvSpaltenLinie());
		cbWvSpaltenLinie.setEnabled(lneWvAnzahlSpalten.getValue()>1 && !gKandidatenPanel.isKandidatenMitRahmen());
		cbWvSpaltenAusgleich.setSelected(layoutVerzeichnis.wvSpaltenAusgleich());
		cbWvSpaltenAusgleich.setEnabled(lneWvAnzahlSpalten.getValue()>1);
		cbbWvStilListenVerbindungen.setSelectedIndex(layoutVerzeichnis.wvStilListenVerbindungen());
		cbWvListenverbindungenNeueZeile.setSelected(layoutVerzeichnis.wvListenverbindungenNeueZeile());
		cbWvHtmlLinks.setSelected(layoutVerzeichnis.wvHtmlLinks());
		//Kandidaten-Nummerierung nur aktivieren, wenn Mehrheitswahl oder Listenwahl Personen mit Nummer vorsieht
		WahlordnungVerzeichnis wahlOrdnung=CKandidatenVerwaltung.getInstance().getWahl().getWahlordnungVerzeichnis();
		// A label is greyed out when its election mode gives persons no number. Example: majority
		// with numbers and list without greys out the list label, enable becomes true, and the
		// numbering checkbox stays usable.
		if (!wahlOrdnung.isMehrheitPersonenMitNummer()) lMehrheitswahl.setEnabled(false);
		if (!wahlOrdnung.isListePersonenMitNummer()) lListenwahl.setEnabled(false);
		boolean enable=lMehrheitswahl.isEnabled()||lListenwahl.isEnabled();
		cbWvKandidatenNumerieren.setEnabled(enable);
		//Wenn Kandidaten als Tabelle, dann keine Kandidaten Nr
		if (layoutVerzeichnis.wvKandidatenAlsTabelle()){
			cbWvKandidatenNumerieren.setSelected(false);
			cbWvKandidatenNumerieren.setEnabled(false);
		}
		else 
			cbWvKandidatenNumerieren.setSelected(layoutVerzeichnis.wvKandidatenNumerieren());
		// The "Möglich bei" prefix label follows the same enabled state as the checkbox.
		lMoeglich.setEnabled(enable);
		// The candidate panel receives its share of the settings only after the controls above are
		// filled. It gets the column count and spacing straight from the entity, not from the
		// number fields.
		gKandidatenPanel.updatePanel(layoutVerzeichnis, printVerzeichnis,
				layoutVerzeichnis.wvKandidatenAlsTabelle(),
				layoutVerzeichnis.wvKandidatenMitRahmen(),
				layoutVerzeichnis.wvSpaltenUeberschrift(),
				layoutVerzeichnis.wvSpaltenUeberschriftJedeGruppe(),
				layoutVerzeichnis.wvSpaltenUeberschriftJedeListe(),
				layoutVerzeichnis.wvAnzahlSpalten(),
				layoutVerzeichnis.wvSpaltenAbstand(),
				layoutVerzeichnis.wvStilSpaltenUeberschrift(),
				layoutVerzeichnis.wvKandidatenFelderAnzahl(),
				layoutVerzeichnis.wvKandidatenFelder(),
				layoutVerzeichnis.wvKandidatenSpalten());
		// From here on, changes that reach the listeners count as user edits again.
		programmaticChange=false;
	}

	private void initToolTips(){
		cbbWvStilUeberschrift.setToolTipText("Formatvorlage für die Überschrift");
		cbWvSpaltenUmbruchNeuesGremium.setToolTipText("Soll vor neuem Gremium ein Umbruch gesetzt werden?");
		cbWvQuerverweise.setToolTipText("Am Anfang Querverweise zu den Gremien?");
		cbWvSpaltenUmbruchNeueGruppe.setToolTipText("Vor jedem Wahlbereich Umbruch?");
		cbWvLinieNachUeberschrift.setToolTipText("Linie nach Überschrift?");
		cbWvLinienFett.setToolTipText("Soll sie etwas dicker sein?");
		cbWvSeitenNummern.setToolTipText("Wünschen Sie Seitennummern?");
		cbbWvStilGremiumName.setToolTipText("Formatvorlage wählen");
		cbbWvStilGruppenName.setToolTipText("Formatvorlage wählen");
		cbWvNeueZeileWahlverfahren.setToolTipText("ggf. in neu Zeile?");
		cbWvWahlverfahrenInKlammer.setToolTipText("Soll das Wahlverfahren angegeben werden?");
		cbWvAnzahlSitze.setToolTipText("Soll die Anzahl der zu vergebenen Sitze genannt werden?");
		lneWvZwischenraumListen.setToolTipText("vertikaler Zwischenraum");
		lneWvAnzahlZeilenZusammen.setToolTipText("Ab wieviel Kandidat"+GCDialogController.getGenderSeparator("en", "innen")+" darf eine Liste umgebrochen werden?");
		lneWvAnzahlSpalten.setToolTipText("Mehrspaltiger Druck?");
		lneWvSpaltenAbstand.setToolTipText("... in mm");
		cbWvSpaltenLinie.setToolTipText("Senkrechte Linie?");
		cbWvSpaltenAusgleich.setToolTipText("");
		cbbWvStilListenVerbindungen.setToolTipText("Formatvorlage wählen");
		cbWvListenverbindungenNeueZeile.setToolTipText("");
		cbWvKandidatenNumerieren.setToolTipText("");
		cbWvHtmlLinks.setToolTipText("Verweise auf Seiten zur Vorstellung der Kandidaten");
		bPreview.setToolTipText("Kontrollieren Sie Ihre Layout-Einstellungen.");
	}

	
	/**
	 * Delegates the check to the candidate panel. An empty answer means no problems and returns
	 * ""; otherwise the message gets a heading line naming this tab.
	 */
	public String layoutPruefen(){
		String antwort=gKandidatenPanel.layoutPruefen();
		if (!antwort.isEmpty()) return "Layout Wahlvorschläge: \n"+antwort;
		return "";
		
	}
	
	/**Übernimmt alle Einstellungen in das aktuelle, i.d.R. veränderte {@link LayoutVerzeichnis} dieses {@link GLayoutWahlvorschlaegePanel}.
	 * 
	 */
	public void layoutUebernehmen(){
		// Writes into the panel's current entity and then records the change in the user action
		// log. The overload that takes an entity does not log, so writes made by the preview are
		// not recorded.
		layoutUebernehmen(layoutVerzeichnis);
		UserActionsLogger.logg(UserActions.GEAENDERT, "Layout", "Wahlvorschläge");
	}

	/**Übernimmt alle Einstellungen in das übergebene {@link LayoutVerzeichnis}.
	 * 
	 * @param layoutVerzeichnis
	 */
	public void layoutUebernehmen(LayoutVerzeichnis layoutVerzeichnis){
		// The keys mirror the getters used in initWindow. Style boxes are stored as the selected
		// index, checkboxes as Boolean and number fields as their value.
		// JComboBox.getSelectedIndex returns -1 when nothing is selected, and that -1 would be
		// stored as is.
		layoutVerzeichnis.getDict().put("wvStilUeberschrift", cbbWvStilUeberschrift.getSelectedIndex());
		layoutVerzeichnis.getDict().put("wvLinieNachUeberschrift", cbWvLinieNachUeberschrift.isSelected());	
		layoutVerzeichnis.getDict().put("wvLinienFett", cbWvLinienFett.isSelected());
		layoutVerzeichnis.getDict().put("wvSeitenNummern", cbWvSeitenNummern.isSelected());
		layoutVerzeichnis.getDict().put("wvSpaltenUmbruchNeuesGremium", cbWvSpaltenUmbruchNeuesGremium.isSelected());
		layoutVerzeichnis.getDict().put("wvQuerverweise", cbWvQuerverweise.isSelected());
		layoutVerzeichnis.getDict().put("wvSpaltenUmbruchNeueGruppe", cbWvSpaltenUmbruchNeueGruppe.isSelected());
		layoutVerzeichnis.getDict().put("wvStilGremiumName", cbbWvStilGremiumName.getSelectedIndex());
		layoutVerzeichnis.getDict().put("wvStilGruppenName", cbbWvStilGruppenName.getSelectedIndex());
		layoutVerzeichnis.getDict().put("wvNeueZeileWahlverfahren", cbWvNeueZeileWahlverfahren.isSelected());
		layoutVerzeichnis.getDict().put("wvWahlverfahrenInKlammer", cbWvWahlverfahrenInKlammer.isSelected());
		layoutVerzeichnis.getDict().put("wvAnzahlSitze", cbWvAnzahlSitze.isSelected());
		layoutVerzeichnis.getDict().put("wvStilListenName", cbbWvStilListenName.getSelectedIndex());
		layoutVerzeichnis.getDict().put("wvZwischenraumListen", lneWvZwischenraumListen.getValue());
		layoutVerzeichnis.getDict().put("wvAnzahlZeilenZusammen", lneWvAnzahlZeilenZusammen.getValue());
		layoutVerzeichnis.getDict().put("wvAnzahlSpalten", lneWvAnzahlSpalten.getValue());
		layoutVerzeichnis.getDict().put("wvSpaltenAbstand", lneWvSpaltenAbstand.getValue());
		layoutVerzeichnis.getDict().put("wvSpaltenLinie", cbWvSpaltenLinie.isSelected());
		layoutVerzeichnis.getDict().put("wvSpaltenAusgleich", cbWvSpaltenAusgleich.isSelected());
		layoutVerzeichnis.getDict().put("wvStilListenVerbindungen", cbbWvStilListenVerbindungen.getSelectedIndex());
		layoutVerzeichnis.getDict().put("wvListenverbindungenNeueZeile", cbWvListenverbindungenNeueZeile.isSelected());
		layoutVerzeichnis.getDict().put("wvKandidatenNumerieren", cbWvKandidatenNumerieren.isSelected());
		layoutVerzeichnis.getDict().put("wvHtmlLinks", cbWvHtmlLinks.isSelected());
		// Settings owned by the candidate panel are read through its getters and stored under
		// their own wv… keys.
		layoutVerzeichnis.getDict().put("wvKandidatenAlsTabelle", gKandidatenPanel.isKandidatenAlsTabelle());
		layoutVerzeichnis.getDict().put("wvKandidatenMitRahmen", gKandidatenPanel.isKandidatenMitRahmen());
		layoutVerzeichnis.getDict().put("wvSpaltenUeberschrift", gKandidatenPanel.isSpaltenUeberschrift());
		layoutVerzeichnis.getDict().put("wvStilSpaltenUeberschrift", gKandidatenPanel.getStilSpaltenUeberschrift());
		layoutVerzeichnis.getDict().put("wvSpaltenUeberschriftJedeGruppe", gKandidatenPanel.isSpaltenUeberschriftJedeGruppe());
		layoutVerzeichnis.getDict().put("wvSpaltenUeberschriftJedeListe", gKandidatenPanel.isSpaltenUeberschriftJedeListe());
		// The candidate field and column lists are wrapped in EUniVector before they go into the
		// dictionary.
		layoutVerzeichnis.getDict().put("wvKandidatenFelder", new EUniVector<>(gKandidatenPanel.getKandidatenFelder()));
		layoutVerzeichnis.getDict().put("wvKandidatenSpalten", new EUniVector<>(gKandidatenPanel.getKandidatenSpalten()));
	}
	
	/**
	 * Controls that nothing else depends on go straight to setGeaendert. The others go to a
	 * handler that first updates the dependent controls and then calls setGeaendert. Number fields
	 * use GLabelIntegerNumberField's addValueChangedListener instead of an action listener.
	 */
	private void initEvents(){
		cbbWvStilUeberschrift.addActionListener(this::setGeaendert);
		cbWvLinieNachUeberschrift.addActionListener( this::cbWvLinieNachUeberschrift_actionPerformed);	
		cbWvLinienFett.addActionListener(this::setGeaendert);
		cbWvSeitenNummern.addActionListener(this::setGeaendert);
		cbbWvStilGremiumName.addActionListener(this::setGeaendert);
		cbWvSpaltenUmbruchNeuesGremium.addActionListener(this::setGeaendert);
		cbWvQuerverweise.addActionListener(this::setGeaendert);
		cbWvSpaltenUmbruchNeueGruppe.addActionListener(this::setGeaendert);
		cbbWvStilGruppenName.addActionListener(this::setGeaendert);
		cbWvNeueZeileWahlverfahren.addActionListener(this::setGeaendert);
		cbWvWahlverfahrenInKlammer.addActionListener(this::cbWvWahlverfahrenInKlammer_actionPerformed);
		cbWvAnzahlSitze.addActionListener(this::cbWvAnzahlSitze_actionPerformed);
		cbbWvStilListenName.addActionListener(this::setGeaendert);
		lneWvZwischenraumListen.addValueChangedListener(this::setGeaendert);
		lneWvAnzahlZeilenZusammen.addValueChangedListener(this::setGeaendert);
		lneWvAnzahlSpalten.addValueChangedListener(this::lneWvAnzahlSpalten_actionPerformed);
		lneWvSpaltenAbstand.addValueChangedListener(this::lneWvSpaltenAbstand_actionPerformed);
		cbWvSpaltenLinie.addActionListener(this::setGeaendert);
		cbWvSpaltenAusgleich.addActionListener(this::setGeaendert);
		cbbWvStilListenVerbindungen.addActionListener(this::setGeaendert);
		cbWvListenverbindungenNeueZeile.addActionListener(this::cbWvListenverbindungenNeueZeile_actionPerformed);
		cbWvKandidatenNumerieren.addActionListener(this::setGeaendert);
		cbWvHtmlLinks.addActionListener(this::setGeaendert);
		bPreview.addActionListener(this::bPreview_actionPerformed);
	}
	
	/**
	 * Takes a plain Object so it can serve both action listeners and value-change listeners. While
	 * programmaticChange is true, changes caused by loading values leave the owner's changed flag
	 * alone.
	 */
	private void setGeaendert(Object e){
		if (!programmaticChange) owner.setGeaendert(true);
	}

    /**
     * Bold lines need the line after the heading. Unticking the line also unticks and disables
     * "Linien fett"; ticking it again enables the option but leaves it unticked.
     */
    void cbWvLinieNachUeberschrift_actionPerformed(ActionEvent e) {
    	if (!cbWvLinieNachUeberschrift.isSelected()) cbWvLinienFett.setSelected(false);
    	cbWvLinienFett.setEnabled(cbWvLinieNachUeberschrift.isSelected());
    	setGeaendert(e);
    }
    
    /**
     * Putting the election method and seats on a new line only matters if at least one of them is
     * shown. Example: with both off, the new-line option is cleared and disabled; with either on,
     * it is enabled and keeps its tick.
     */
    void cbWvWahlverfahrenInKlammer_actionPerformed(ActionEvent e) {
    	if (!cbWvWahlverfahrenInKlammer.isSelected() && !cbWvAnzahlSitze.isSelected()) cbWvNeueZeileWahlverfahren.setSelected(false);
    	cbWvNeueZeileWahlverfahren.setEnabled(cbWvWahlverfahrenInKlammer.isSelected()||cbWvAnzahlSitze.isSelected());
    	setGeaendert(e);
    }
    
    /**
     * Same rule as the method above, triggered from the seat count box. Both handlers have to stay
     * identical so the result does not depend on which box was clicked.
     */
    void cbWvAnzahlSitze_actionPerformed(ActionEvent e) {
    	if (!cbWvWahlverfahrenInKlammer.isSelected() && !cbWvAnzahlSitze.isSelected()) cbWvNeueZeileWahlverfahren.setSelected(false);
    	cbWvNeueZeileWahlverfahren.setEnabled(cbWvWahlverfahrenInKlammer.isSelected()||cbWvAnzahlSitze.isSelected());
    	setGeaendert(e);
    }

   
    
    /**
     * A change to the column count is passed on to the candidate panel and to the column-dependent
     * options before the edit is reported.
     */
    void lneWvAnzahlSpalten_actionPerformed(ActionEvent e){
    	setSpaltenEigenschaften();
    	setGeaendert(e);
    }
    
    /**
     * Steuert die von der Spaltenzahl abhängigen Optionen.
     */
	public void setSpaltenEigenschaften() {
		// The candidate panel receives the raised value, not the raw input. Example: typing 0
		// passes on 1.
		lneWvAnzahlSpalten.setValue(Math.max(1,lneWvAnzahlSpalten.getValue())); //Werte kleiner 1 sind nicht erlaubt
		gKandidatenPanel.setAnzahlSpalten(lneWvAnzahlSpalten.getValue());
		// With one column the spacing becomes 0 and the line and balancing are cleared. With more
		// columns the values stored in the entity are restored, not what was typed before.
		// Example: stored spacing 5, user picks 3 columns and types 8, then 1 gives 0, then 2
		// gives 5 again.
		if (lneWvAnzahlSpalten.getValue()==1){
			lneWvSpaltenAbstand.setValue(0);
			cbWvSpaltenLinie.setSelected(false);
			cbWvSpaltenAusgleich.setSelected(false);
		}
		else {
			lneWvSpaltenAbstand.setValue(layoutVerzeichnis.wvSpaltenAbstand());
			cbWvSpaltenLinie.setSelected(layoutVerzeichnis.wvSpaltenLinie());
			cbWvSpaltenAusgleich.setSelected(layoutVerzeichnis.wvSpaltenAusgleich());
		}
		// Same enabling rule as in initWindow, so loading and editing produce the same enabled
		// states.
		lneWvSpaltenAbstand.setEnabled(lneWvAnzahlSpalten.getValue()>1);
		cbWvSpaltenLinie.setEnabled(lneWvAnzahlSpalten.getValue()>1 && !gKandidatenPanel.isKandidatenMitRahmen());
		cbWvSpaltenAusgleich.setEnabled(lneWvAnzahlSpalten.getValue()>1);
	}
    
    /**
     * Forwards the new spacing to the candidate panel right away. The entity only receives it in
     * layoutUebernehmen.
     */
    void lneWvSpaltenAbstand_actionPerformed(ActionEvent e){
    	gKandidatenPanel.setSpaltenAbstand(lneWvSpaltenAbstand.getValue());
    	setGeaendert(e);
    }

    /**
     * The connection style box can only be used while "new line" is ticked. Unticking keeps its
     * selected index, and that index is still saved.
     */
    void cbWvListenverbindungenNeueZeile_actionPerformed(ActionEvent e){
    	cbbWvStilListenVerbindungen.setEnabled(cbWvListenverbindungenNeueZeile.isSelected());
    	setGeaendert(e);
    }

 /**
  * The preview first checks the settings but only warns, so output runs even when problems were
  * found. The settings are written into the panel's entity without a user-action log entry. As a
  * result, setSpaltenEigenschaften will later restore these just-written column values.
  */
 void bPreview_actionPerformed(ActionEvent e) {
    	String antwort;
    	// The assignment inside the condition keeps the message so it can be shown; an empty
    	// string means no problems were found.
    	if (!(antwort=layoutPruefen()).equals("")) GCDialogController.showWarningMessage(antwort);
    	//Feldbreiten justieren
    	gKandidatenPanel.setGesamtBreite();
    	// Widths are recalculated and the current column count is pushed again so the candidate
    	// panel's values are up to date before layoutUebernehmen reads them.
    	gKandidatenPanel.updateFeldbreiten();
    	gKandidatenPanel.setAnzahlSpalten(lneWvAnzahlSpalten.getValue());
    	//dann LVZ übergeben und erst dann Druck
    	layoutUebernehmen(layoutVerzeichnis);
		// Any exception from the output run is logged and not rethrown, so it does not propagate
		// out of the button's action handler.
		try {GCDialogController.getInstance().ausgabeWahlvorschlaege(true);} catch(Exception e2) {logger.error("Fehler", e2);}
    }

	/**
	 * Only the "als Tabelle" property is handled; other names are ignored. Numbering is always
	 * unticked and enabled only when the new value is false. The new value is unboxed, so a null
	 * value would throw a NullPointerException.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("als Tabelle")){
			cbWvKandidatenNumerieren.setSelected(false);
			cbWvKandidatenNumerieren.setEnabled(!(boolean)evt.getNewValue());
		}
	}

}
