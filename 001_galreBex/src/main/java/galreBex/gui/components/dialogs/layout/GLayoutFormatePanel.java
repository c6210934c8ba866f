/*
 * Lets the user edit the page setup and a list of format templates, reading values from a
 * PrintVerzeichnis and a LayoutVerzeichnis and writing them back. The constructor builds the
 * widgets, loads the stored values and only then attaches listeners. The template list model and
 * formatVorlagen share positions, and selectedIndex names the template whose values the right
 * column shows. Switching templates first copies the GUI fields into the old template, then loads
 * the new one through initFormate. Most widget events end in setGeaendert, which tells the owning
 * dialog about a change unless the static programmaticChange flag marks the update as coming from
 * code.
 */
package galreBex.gui.components.dialogs.layout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.accessibility.Accessible;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.plaf.basic.ComboPopup;

import galreBex.gui.components.components.GLabelIntegerNumberField;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.customSwingComponents.LabelTextField;
import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.entity.EUniVector;
import galreBex.persistence.entity.FormatVorlage;
import galreBex.persistence.entity.LayoutVerzeichnis;
import galreBex.persistence.entity.PrintVerzeichnis;

/**
 * Klasse für Panel zum Bearbeiten von Formaten
 */
public class GLayoutFormatePanel extends JPanel implements PropertyChangeListener {
	public static final String TITLE = "Formate";
	public static final String LABEL_RAENDER = "Ränder: ";
	public static final String LABEL_PAPIER_FORMAT = "Papier-Format: ";



	public static final String LNE_LABEL_LINKS = "Links (mm) ";
	public static final String LNE_LABEL_RECHTS = "Rechts (mm) ";
	public static final String LNE_LABEL_OBEN = "Oben (mm) ";
	public static final String LNE_LABEL_UNTEN = "Unten (mm) ";

	public static final String LB_LABEL_FORMATVORLAGEN = "Liste der Formatvorlagen: ";

	public static final String LTF_LABEL_BEZEICHNUNG = "Bezeichnung: ";
	public static final String CBB_LABEL_FONT_BEZEICHNUNG = "Schriftart: ";

	public static final String LNE_LABEL_SCHRIFTGROESSE = "Schriftgröße (pt): ";
	public static final String LNE_LABEL_VORHER_LEER = "vorher leer (pt):  ";
	public static final String LNE_LABEL_NACHHER_LEER = "nachher leer (pt): ";

	public static final String CB_LABEL_FETT = "fett ";
	public static final String CB_LABEL_KURSIV = "kursiv";
	public static final String CB_LABEL_UNTERSTRICHEN = "unterstrichen ";
	public static final String CB_LABEL_ZENTRIERT = "zentriert";
	public static final String CB_LABEL_VOLLE_BREITE = "volle Breite";

	public static final String BUTTON_LABEL_ADD = "Neue Formatvorlage";
	public static final String BUTTON_LABEL_DELETE = "Formatvorlage löschen";



	/**
	 * Dialog that is told through setGeaendert whenever a value is edited here.
	 */
	private final GLayoutKarteiDialog owner;
	/**
	 * Source of the templates and their names; additions and deletions are made directly on it.
	 */
	private LayoutVerzeichnis layoutVerzeichnis;
	/**
	 * Holds margins, paper format and orientation; written back only in layoutUebernehmen.
	 */
	private PrintVerzeichnis printVerzeichnis;

	// Dialog-Gui 
	private final JPanel pFormate = new JPanel();
	private final JPanel pPrint = new JPanel();
	private final JLabel lRaender = new JLabel(LABEL_RAENDER);
	private final JLabel lPapierFormat = new JLabel(LABEL_PAPIER_FORMAT);
	/**
	 * Item positions stand for the integer codes stored in PrintVerzeichnis, since values are read
	 * and written with setSelectedIndex and getSelectedIndex.
	 */
	private javax.swing.JComboBox<String> cbbPapierFormat;
	private javax.swing.JComboBox<String> cbbOrientierung;
	private final GLabelIntegerNumberField lneLinks = new GLabelIntegerNumberField(LNE_LABEL_LINKS);
	private final GLabelIntegerNumberField lneRechts = new GLabelIntegerNumberField(LNE_LABEL_RECHTS);
	private final GLabelIntegerNumberField lneOben = new GLabelIntegerNumberField(LNE_LABEL_OBEN);
	private final GLabelIntegerNumberField lneUnten = new GLabelIntegerNumberField(LNE_LABEL_UNTEN);
	private final JButton bAddVorlage = new JButton(BUTTON_LABEL_ADD);
	private final JButton bDeleteVorlage = new JButton(BUTTON_LABEL_DELETE);
	private final JPanel pSpalteLinks = new JPanel();
	private final JPanel pSpalteRechts = new JPanel();
	private final JLabel lFormatVorlagen = new JLabel(LB_LABEL_FORMATVORLAGEN);
	private final JList<String> lbFormatVorlagen = new JList<>();
	private final LabelTextField ltfBezeichnung = new LabelTextField(LTF_LABEL_BEZEICHNUNG, BorderLayout.NORTH);
	private final JLabel lSchriftart = new JLabel(CBB_LABEL_FONT_BEZEICHNUNG);
	/**
	 * Filled with the usable font names in initWindow and drawn by FontCellRenderer.
	 */
	private javax.swing.JComboBox<String> cbbSchriftart;
	private final GLabelIntegerNumberField lnePtSize = new GLabelIntegerNumberField(LNE_LABEL_SCHRIFTGROESSE);
	private final GLabelIntegerNumberField lnePtVorherLeer = new GLabelIntegerNumberField(LNE_LABEL_VORHER_LEER);
	private final GLabelIntegerNumberField lnePtNachherLeer = new GLabelIntegerNumberField(LNE_LABEL_NACHHER_LEER);
	private final JCheckBox cbFett = new JCheckBox(CB_LABEL_FETT);
	private final JCheckBox cbKursiv = new JCheckBox(CB_LABEL_KURSIV);
	private final JCheckBox cbUnterstrichen = new JCheckBox(CB_LABEL_UNTERSTRICHEN);
	private final JCheckBox cbZentriert = new JCheckBox(CB_LABEL_ZENTRIERT);
	private final JCheckBox cbVolleBreite = new JCheckBox(CB_LABEL_VOLLE_BREITE);

	// status 
	private java.util.List<FormatVorlage> formatVorlagen, formatVorlagenVorher;
	/**
	 * fontListe holds the font names in the same order as cbbSchriftart, so a position in one is a
	 * position in the other; formatVorlagenNamen feeds the template list.
	 */
	private java.util.List<String> fontListe, formatVorlagenNamen;
	/**
	 * Position of the template shown in the right column, valid in both formatVorlagen and the
	 * list model; reset to 0 after each load and each delete.
	 */
	private int selectedIndex;
	/**
	 * While true, setGeaendert does not notify the owner; being static, the flag is shared by
	 * every panel of this class.
	 */
	protected static boolean programmaticChange = false;

	/**
	 * Listeners are attached only after initWindow, so the first load of values neither reports a
	 * change nor writes a font back through the combo listener.
	 */
	public GLayoutFormatePanel(final LayoutVerzeichnis layoutVerz, final PrintVerzeichnis printVerzeichnis, final GLayoutKarteiDialog owner) {
		this.owner = owner;
		this.layoutVerzeichnis = layoutVerz;
		this.printVerzeichnis = printVerzeichnis;

		// + + + disable eventlistener + + +
		programmaticChange = true;

		jbInit();
		initWindow(this.printVerzeichnis, layoutVerzeichnis);
		initEvents();

		// Highlights the first entry to match selectedIndex, which initWindow set to 0.
		lbFormatVorlagen.setSelectedIndex(0);

		//    + + + spät möglich + + +
		programmaticChange = false;
	}

	/**
	 * Builds the two-column layout, page settings on the left and the template list with its
	 * buttons and the template fields on the right; it only creates and places components, the
	 * values come from initWindow.
	 */
	private void jbInit() { // Visuelle Objekten für Dialog-Gui
		setLayout(new GridBagLayout());


		// Item order comes from the PrintVerzeichnis name arrays, which ties each position to a
		// stored code.
		cbbPapierFormat = new JComboBox<String>(PrintVerzeichnis.PAPIER_FORMAT_NAMEN);
		cbbOrientierung = new JComboBox<String>(PrintVerzeichnis.PAPIER_ORIENTIERUNG_NAMEN);

		add(pPrint, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(pFormate, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		pPrint.setLayout(new GridBagLayout());
		pPrint.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229, 229, 229)), "Seite"));
		pPrint.add(lPapierFormat, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5,
				5, 5, 5), 0, 0));
		pPrint.add(cbbPapierFormat, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(
				5, 5, 5, 5), 0, 0));
		pPrint.add(cbbOrientierung, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5,
				5, 5, 5), 0, 0));
		pPrint.add(lRaender, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
				5, 5), 0, 0));
		pPrint.add(lneLinks, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
				5, 5), 0, 0));
		pPrint.add(lneRechts, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
				5, 5), 0, 0));
		pPrint.add(lneOben, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
				5, 5), 0, 0));
		pPrint.add(lneUnten, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
				5, 5), 0, 0));


		lbFormatVorlagen.setVisibleRowCount(10);
		lbFormatVorlagen.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229, 229, 229)));
		bAddVorlage.setToolTipText("Formatvorlage hinzufügen");
		bDeleteVorlage.setToolTipText("Ausgewählte Formatvorlage löschen");

		// font combo box
		cbbSchriftart = new JComboBox<String>();
		cbbSchriftart.setRenderer(new FontCellRenderer<>());

		pFormate.setLayout(new GridBagLayout());
		pFormate.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229, 229, 229)), "Formatvorlagen"));
		pFormate.add(pSpalteLinks, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5,
				5, 5, 5), 0, 0));
		pFormate.add(pSpalteRechts, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(
				5, 5, 5, 5), 0, 0));

		pSpalteLinks.setLayout(new GridBagLayout());
		pSpalteLinks.add(lFormatVorlagen, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(
				0, 5, 3, 5), 0, 0));
		pSpalteLinks.add(lbFormatVorlagen, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 5), 0, 0));
		pSpalteLinks.add(bAddVorlage, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(
				0, 5, 3, 5), 0, 0));
		pSpalteLinks.add(bDeleteVorlage, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(
				0, 5, 3, 5), 0, 0));

		pSpalteRechts.setLayout(new GridBagLayout());
		pSpalteRechts.add(ltfBezeichnung, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(
				0, 5, 3, 5), 0, 0));
		pSpalteRechts.add(lSchriftart, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(
				0, 5, 3, 5), 0, 0));
		pSpalteRechts.add(cbbSchriftart, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(
				0, 5, 3, 5), 0, 0));
		pSpalteRechts.add(lnePtSize, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0,
				5, 3, 5), 0, 0));
		pSpalteRechts.add(lnePtVorherLeer, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(
				0, 5, 3, 5), 0, 0));
		pSpalteRechts.add(lnePtNachherLeer, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(
				0, 5, 3, 5), 0, 0));
		pSpalteRechts.add(cbFett, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 5,
				3, 5), 0, 0));
		pSpalteRechts.add(cbKursiv, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 5,
				3, 5), 0, 0));
		pSpalteRechts.add(cbUnterstrichen, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(
				0, 5, 3, 5), 0, 0));
		pSpalteRechts.add(cbZentriert, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 5,
				3, 5), 0, 0));
		pSpalteRechts.add(cbVolleBreite, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(
				0, 5, 3, 5), 0, 0));
	}

	/**
	 * Status des Fensters initialisieren
	 */
	public void initWindow(final PrintVerzeichnis pv, final LayoutVerzeichnis lv) {
		// Can also be called again with other directories; each call replaces the lists and the
		// list model and shows the first template.
		this.printVerzeichnis = pv;
		this.layoutVerzeichnis = lv;

		// Seitenränder und Papier
		lneLinks.setValue(printVerzeichnis.getRandLinks());
		lneLinks.setMinimum(10);
		lneRechts.setValue(printVerzeichnis.getRandRechts());
		lneRechts.setMinimum(10);
		lneOben.setValue(printVerzeichnis.getRandOben());
		lneOben.setMinimum(10);
		lneUnten.setValue(printVerzeichnis.getRandUnten());
		lneUnten.setMinimum(10);
		// Expects the stored paper format and orientation to be valid positions in the name arrays
		// given to the combo boxes.
		cbbPapierFormat.setSelectedIndex(printVerzeichnis.getPapierFormat());
		cbbOrientierung.setSelectedIndex(printVerzeichnis.getOrientierung());
		// Formatvorlagen
		formatVorlagen = layoutVerzeichnis.getFormatVorlagen();
		
		// Copies each template with the FormatVorlage copy constructor, giving a snapshot of the
		// values as loaded; toList returns an unmodifiable list.
		formatVorlagenVorher = formatVorlagen.stream().map((oldFormats) -> new FormatVorlage(oldFormats)).toList();
		formatVorlagenNamen = layoutVerzeichnis.getFormatVorlagenNamen();

		// fonts
		String[] fontStrings = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(CTexteVerwaltung.getInstance().getDefaultLocale());
		// After every load the panel starts on the first template.
		selectedIndex = 0;
		fontListe = new ArrayList<>();
		// Turns each family name into a plain 10 pt Font, keeps only fonts that can render 'a' and
		// maps them back to their names; collecting this ordered stream keeps the order of the
		// family names even though it runs in parallel.
		fontListe = Stream.of(fontStrings).parallel().map((f) -> new Font(f, Font.PLAIN, 10)).filter((f) -> f.canDisplay('a')).map(Font::getName).collect(Collectors.toList());


		// The longest name becomes the prototype, so the combo sizes itself from one value instead
		// of rendering every font; of "Serif" and "Monospaced" it would pick "Monospaced". If no
		// font passes the filter, get() throws NoSuchElementException.
		cbbSchriftart.setPrototypeDisplayValue(fontListe.stream().max(Comparator.comparingInt(String::length)).get());
		// The instanceof check keeps the cast from failing when the UI returns a child that is not
		// a ComboPopup; the popup list gets the same prototype so its rows are sized the same way.
		Accessible accessibleChild = cbbSchriftart.getUI().getAccessibleChild(cbbSchriftart, 0);
		if (accessibleChild instanceof ComboPopup) {
			ComboPopup popup = (ComboPopup) accessibleChild;
			JList<Object> popupList = popup.getList();
			popupList.setPrototypeCellValue(cbbSchriftart.getPrototypeDisplayValue());

			// The font model is set only inside this branch; its positions equal those of
			// fontListe, which initFormate relies on.
			cbbSchriftart.setModel(new DefaultComboBoxModel<>(fontListe.toArray(new String[fontListe.size()])));
		}

		// ------ format vorlagen in ausgabe
		DefaultListModel<String> lModel = new DefaultListModel<>();
		// Names are added in the order of formatVorlagen, keeping list positions and template
		// positions in step.
		lModel.addAll(formatVorlagenNamen);

		lbFormatVorlagen.setModel(lModel);
		// Shows the template at selectedIndex, which is 0 at this point.
		initFormate(); // Default-Format setzen
		setGeaendert(false);
	}

	/**
	 * Wählt in der GUI die Eigenschaften des Formats aus.
	 */
	private void initFormate() {
		// Keeps the setters below from reporting a change; the flag is set to false at the end,
		// not restored to its earlier value.
		programmaticChange = true;

		FormatVorlage formatVorlage = formatVorlagen.get(selectedIndex);

		ltfBezeichnung.setText(formatVorlage.getBezeichnung());

		// aus format vorlage in die list
		String fontNameFromVorlage = formatVorlage.getFont().getName();
		// Example: a template with font "Serif" gets the position of "Serif" in fontListe; a name
		// missing from the list gives -1 and falls back to the position of "SansSerif".
		int index = fontListe.indexOf(fontNameFromVorlage);

		if (index == -1) {
			// wenn nicht in der Liste ist "SansSerif" als Default
			index = fontListe.indexOf("SansSerif");
		}

		// If nothing is highlighted, the first entry is highlighted; selectedIndex itself is not
		// changed here.
		if (lbFormatVorlagen.getSelectedIndex() == -1) {
			lbFormatVorlagen.setSelectedIndex(0);
		}
		// Setting the selection fires the combo's ActionEvent, so once initEvents has run,
		// cbbSchriftartActionPerformed writes this font name into the template at selectedIndex;
		// after the fallback above that stores "SansSerif".
		cbbSchriftart.setSelectedIndex(index);

		lnePtSize.setValue(formatVorlage.getPtSize());
		lnePtVorherLeer.setValue(formatVorlage.getPtVor());
		lnePtNachherLeer.setValue(formatVorlage.getPtNach());

		cbFett.setSelected(formatVorlage.isFett());
		cbKursiv.setSelected(formatVorlage.isKursiv());
		cbUnterstrichen.setSelected(formatVorlage.isUnterstrichen());
		cbZentriert.setSelected(formatVorlage.isZentriert());
		cbVolleBreite.setSelected(formatVorlage.isVolleBreite());
		programmaticChange = false;
	}

	/**
	 * Most listeners only flag a change, while the font combo, list clicks and the two buttons
	 * also change template data.
	 */
	private void initEvents() {
		// Akteure aller Komponenten hinzufügen
		cbbPapierFormat.addActionListener(this::setGeaendert);
		cbbOrientierung.addActionListener(this::setGeaendert);

		lneLinks.addValueChangedListener(this::setGeaendert);
		lneOben.addValueChangedListener(this::setGeaendert);
		lneRechts.addValueChangedListener(this::setGeaendert);
		lneUnten.addValueChangedListener(this::setGeaendert);
		bAddVorlage.addActionListener(this::bAddVorlage_actionPerformed);
		bDeleteVorlage.addActionListener(this::bDeleteVorlage_actionPerformed);
		cbbSchriftart.addActionListener(this::cbbSchriftartActionPerformed);

		// Template switching is driven by mouse clicks only; selection changes from other sources
		// do not call this handler.
		lbFormatVorlagen.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				lbFormatVorlagen_mouseReleased(e);
			}
		});

		// Key releases in the name field count as edits; the typed name reaches the template only
		// through formatVorlageUebernehmen.
		ltfBezeichnung.getComponent().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				setGeaendert(e);
			}
		});
		lnePtSize.addValueChangedListener(this::setGeaendert);
		lnePtVorherLeer.addValueChangedListener(this::setGeaendert);
		lnePtNachherLeer.addValueChangedListener(this::setGeaendert);
		cbFett.addActionListener(this::setGeaendert);
		cbKursiv.addActionListener(this::setGeaendert);
		cbUnterstrichen.addActionListener(this::setGeaendert);
		cbZentriert.addActionListener(this::setGeaendert);
		cbVolleBreite.addActionListener(this::setGeaendert);
	}

	/**
	 * The argument is ignored, so every call, including setGeaendert(false), reports true to the
	 * owner whenever programmaticChange is false.
	 */
	private void setGeaendert(final Object e) {
		// die Eventlistener sollen nicht aufgerufen werden, wenn diese automatisch gesetzt wird
		if (!programmaticChange)
			owner.setGeaendert(true);
	}

	/**
	 * Writes the chosen font straight into the current template without checking
	 * programmaticChange, so programmatic selections update it too.
	 */
	private void cbbSchriftartActionPerformed(final ActionEvent e) {
		formatVorlagen.get(selectedIndex).setFontName((String) cbbSchriftart.getSelectedItem());
		setGeaendert(e);
	}

	/**
	 * Order matters: the GUI values are saved into the old template before selectedIndex moves;
	 * swapping the first two lines would copy them onto the newly clicked template.
	 */
	void lbFormatVorlagen_mouseReleased(final MouseEvent e) {
		formatVorlageUebernehmen();
		selectedIndex = lbFormatVorlagen.getSelectedIndex();
		initFormate();
	}

	void bAddVorlage_actionPerformed(final ActionEvent e) {
		// The directory creates the template and returns its name, which is appended at the end of
		// the list model.
		String bezeichner = layoutVerzeichnis.addFormatVoralge();
		((DefaultListModel<String>) lbFormatVorlagen.getModel()).addElement(bezeichner);
		// The lists are fetched again from the directory so they include the new template.
		formatVorlagen = layoutVerzeichnis.getFormatVorlagen();
		formatVorlagenNamen = layoutVerzeichnis.getFormatVorlagenNamen();
		// The new template is last, at size - 1; with three templates before adding, position 3 is
		// selected.
		lbFormatVorlagen.setSelectedIndex(formatVorlagen.size() - 1);
		selectedIndex = lbFormatVorlagen.getSelectedIndex();
		initFormate();
		// Goes through the same programmaticChange check as every other change report.
		setGeaendert(true);
	}

	void bDeleteVorlage_actionPerformed(final ActionEvent e) {
		// The usage check uses the list position, the same position removed below.
		if (layoutVerzeichnis.istFormatVorlageBenutzt(lbFormatVorlagen.getSelectedIndex())) {
			GCDialogController.showMessage("Diese Formatvorlage wird im Layout verwendet.\n Sie kann nicht gelöscht werden.");
		} else if (lbFormatVorlagen.getModel().getSize() <= 1) {
			// At least one template must remain, so a list with a single entry is refused.
			GCDialogController.showMessage("Die letzte Formatvorlage kann nicht gelöscht werden.");
		} else {
			// Removes the template from the directory's list and stores the list under the
			// "formatvorlagen" key wrapped in a new EUniVector, then removes the same position
			// from the list model to keep both aligned.
			java.util.List<FormatVorlage> formatVorlagen = layoutVerzeichnis.getFormatVorlagen();
			selectedIndex = lbFormatVorlagen.getSelectedIndex();
			formatVorlagen.remove(selectedIndex);
			layoutVerzeichnis.getDict().put("formatvorlagen", new EUniVector<>(formatVorlagen));
			((DefaultListModel<String>) lbFormatVorlagen.getModel()).removeElementAt(selectedIndex);
			// After a delete the first template is shown; GUI edits of the deleted template are
			// dropped with it.
			lbFormatVorlagen.setSelectedIndex(0);
			selectedIndex = lbFormatVorlagen.getSelectedIndex();
			initFormate();
			setGeaendert(true);
		}
	}

	/**
	 * layout übernehmen
	 */
	public void layoutUebernehmen() {
		// Seitenränder und Papier
		printVerzeichnis.setRandLinks(lneLinks.getValue());
		// Margins are stored as the field values in millimetres; paper format and orientation are
		// stored as combo positions.
		printVerzeichnis.setRandRechts(lneRechts.getValue());
		printVerzeichnis.setRandOben(lneOben.getValue());
		printVerzeichnis.setRandUnten(lneUnten.getValue());
		printVerzeichnis.setPapierFormat(cbbPapierFormat.getSelectedIndex());
		printVerzeichnis.setOrientierung(cbbOrientierung.getSelectedIndex());
		// ausgewählte Formatvorlage
		formatVorlageUebernehmen();
	}

	/**
	 * Copies every field of the right column into the template at selectedIndex; callers run it
	 * before selectedIndex changes, otherwise the values land in the wrong template. Only this
	 * method writes the name, sizes and style flags back.
	 */
	private void formatVorlageUebernehmen() {
		formatVorlagen.get(selectedIndex).setBezeichnung(ltfBezeichnung.getText());
		formatVorlagen.get(selectedIndex).setPtSize(lnePtSize.getValue());
		formatVorlagen.get(selectedIndex).setPtVor(lnePtVorherLeer.getValue());
		formatVorlagen.get(selectedIndex).setPtNach(lnePtNachherLeer.getValue());
		formatVorlagen.get(selectedIndex).setFett(cbFett.isSelected());
		formatVorlagen.get(selectedIndex).setKursiv(cbKursiv.isSelected());
		formatVorlagen.get(selectedIndex).setUnterstrichen(cbUnterstrichen.isSelected());
		formatVorlagen.get(selectedIndex).setZentriert(cbZentriert.isSelected());
		formatVorlagen.get(selectedIndex).setVolleBreite(cbVolleBreite.isSelected());
		formatVorlagen.get(selectedIndex).setFontName((String) cbbSchriftart.getSelectedItem());
	}

	// implementierung von Interface PropertyChangeListener
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}
}
