/*
 * Builds a screen with two lists for choosing fields. The left column lists every header name
 * passed in, and the right column collects the names the user picks as criteria. A name moves into
 * the selection by double-click or the select button, is added only once, and is removed by
 * selecting it and pressing the remove button. The constructor calls initEditorPanes, initWindow,
 * initLayout and initEvents in turn; initWindow reads alleHeader, so the header list must be
 * stored first. getAusgewaehlteFelder returns the backing list of picked names.
 */
package galreBex.gui.dataimport;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import galreBex.gui.components.internalFrames.listPanels.GListPanel;

public class GWahlberechtigteZaehlenPanel_2 extends JPanel {

	/**
	 * When true, auswaehlen prints the selection list to standard output before and after each
	 * pick.
	 */
	boolean TEST = false;

	// ******************************************************
	// Deklarationen der Elemente
	// ******************************************************

	private static final String BUTTON_LABEL_AUSWAEHLEN = "Auswählen ->";
	private static final String BUTTON_LABEL_AUS_AUSWAHL_LOESCHEN = "<- Aus Auswahl löschen";
	private static final String LB_LABEL_FELDBEZEICHNER = "Liste der Feldbezeichner:            ";
	private static final String LB_LABEL_AUSGEWAEHLTE_FELDER = "Kriterien für die Zahl der Wahlberechtigten:   ";

	/**
	 * These help texts go into JEditorPanes, which show plain text by default, so each \n becomes
	 * a line break.
	 */
	private static final String EP_FELDBEZEICHNER = "Markieren Sie die für die Felder:\nDoppelklick oder \nmarkieren und >>Auswählen<<.";
	private static final String EP_AUSGEWAEHLTE = "Entfernen eines Feldes:\nMarkieren und Löschtaste drücken.";
	private static final String LABEL_FELDER_WAEHLEN = "1. Schritt:\n\nWählen Sie die für die Zählung der Wahlberechtigten benötigten Felder aus.";

	private JPanel pUnten = new JPanel();

	private JPanel pSpalteLinks = new JPanel();
	private JPanel pSpalteRechts = new JPanel();

	private JEditorPane epAnleitung = new JEditorPane();

	private JEditorPane epFeldBezeichner = new JEditorPane();
	private JEditorPane epAusgewaehlteFelder = new JEditorPane();

	private JLabel lAlleFeldBezeichner = new JLabel(LB_LABEL_FELDBEZEICHNER);
	private JList<String> lbAlleFeldBezeichner = new JList<String>();

	private JLabel lAusgewaehlteFelder = new JLabel(LB_LABEL_AUSGEWAEHLTE_FELDER);
	private JList<String> lbAusgewaehlteFelder = new JList<String>();

	private JScrollPane spFeldBezeichner = new JScrollPane(lbAlleFeldBezeichner);
	private JButton bAuswaehlen = new JButton(BUTTON_LABEL_AUSWAEHLEN);
	private JButton bAusAuswahlLoeschen = new JButton(BUTTON_LABEL_AUS_AUSWAHL_LOESCHEN);
	private JScrollPane spAusgewaehlteFelder = new JScrollPane(lbAusgewaehlteFelder);

	protected GListPanel lpList;

	/**
	 * Header names given to the constructor. They are read only in initWindow, to fill the left
	 * list.
	 */
	private List<String> alleHeader;
	/**
	 * Picked names in the order they were chosen, with no duplicates. The right list is rebuilt
	 * from this list after every change, so list and display show the same entries.
	 */
	private List<String> ausgewaehlteFelderVec = new ArrayList<String>();

	public GWahlberechtigteZaehlenPanel_2(List<String> headerVec) {
		super();

		alleHeader = headerVec;
		initEditorPanes();
		initWindow();
		initLayout();
		initEvents();

	}

	// 4.) Layout
	// ****************************************************************
	public void initLayout() {
		// *** Insets Variablem *** ///
		Insets myInsets = new Insets(5, 10, 5, 10);
		// The help panes sit flush with no insets, while the other cells get 5 pixels of vertical
		// and 10 pixels of horizontal spacing.
		Insets nullInsets = new Insets(0, 0, 0, 0);

		setLayout(new BorderLayout(0, 0));
		add(epAnleitung, BorderLayout.NORTH);

		// A GridLayout built with no arguments lays its children out in one row, so the two
		// columns share the width equally.
		pUnten.setLayout(new GridLayout());
		add(pUnten, BorderLayout.SOUTH);

		// Beide Spaltenpanels in pUnten hinzufügen.
		pUnten.setLayout(new GridLayout());
		pUnten.add(pSpalteLinks);
		pUnten.add(pSpalteRechts);

		// ############ LINKE SPALTE ####################

		pSpalteLinks.setLayout(new GridBagLayout());
		pSpalteLinks.setBorder(BorderFactory.createEtchedBorder());

		lbAlleFeldBezeichner.setBorder(BorderFactory.createEtchedBorder());
		int yPos = 0;
		// yPos++ gives each component the next grid row, rows 0 to 3, so inserting a component
		// here moves every component below it down a row.
		pSpalteLinks.add(lAlleFeldBezeichner,
		                 new GridBagConstraints(0, yPos++, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));

		// Die Liste der Feldbezeichner
		pSpalteLinks.add(spFeldBezeichner,
		                 new GridBagConstraints(0, yPos++, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, myInsets, 0, 0));

		// Der Button Auswählen
		pSpalteLinks.add(bAuswaehlen,
		                 new GridBagConstraints(0, yPos++, 1, 1, 1.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));

		// Die Erläuterung unter der Liste der Feldbezeichner
		pSpalteLinks.add(epFeldBezeichner,
		                 new GridBagConstraints(0, yPos++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));

		// ############ LINKE SPALTE ####################

		// ############ RECHTE SPALTE ####################

		pSpalteRechts.setLayout(new GridBagLayout());
		pSpalteRechts.setBorder(BorderFactory.createEtchedBorder());

		lbAusgewaehlteFelder.setBorder(BorderFactory.createEtchedBorder());
		// Reset to 0 because the right column has its own GridBagLayout grid that starts again at
		// row 0.
		yPos = 0;
		pSpalteRechts.add(lAusgewaehlteFelder,
		                  new GridBagConstraints(0, yPos++, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));

		// Die Liste der ausgewählte Felder
		pSpalteRechts.add(spAusgewaehlteFelder,
		                  new GridBagConstraints(0, yPos++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, myInsets, 0, 0));

		// Der Button aus Liste löschen
		pSpalteRechts.add(bAusAuswahlLoeschen,
		                  new GridBagConstraints(0, yPos++, 1, 1, 1.0, 0.1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));

		// Die Erläuterung unter der Liste der ausgewählten Felder
		pSpalteRechts.add(epAusgewaehlteFelder,
		                  new GridBagConstraints(0, yPos++, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));

		// ############ RECHTE SPALTE ####################

	} // Ende initLayout()

	// 2.) Initialisiere Fenstereigenschaften
	// ***************************************************************
	private void initWindow() {
		// Bold 12-point with a null family name, so Font falls back to its default logical font.
		epAnleitung.setText(LABEL_FELDER_WAEHLEN);
		epAnleitung.setFont(new Font(null, Font.BOLD, 12));
		epAnleitung.setEditable(false);

		lAlleFeldBezeichner.setFont(new Font(null, Font.BOLD, 12));
		lAusgewaehlteFelder.setFont(new Font(null, Font.BOLD, 12));

		// Fills the left list from a copied array, so later changes to the list passed in do not
		// show. setHeader replaces the model instead.
		lbAlleFeldBezeichner.setListData(alleHeader.toArray(new String[alleHeader.size()]));
		// Visible row counts set each list's preferred height in its scroll pane: 15 rows on the
		// left and 10 on the right.
		lbAlleFeldBezeichner.setVisibleRowCount(15);
		// Single selection is used because auswaehlen and the remove handler each act on exactly
		// one selected entry.
		lbAlleFeldBezeichner.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lbAlleFeldBezeichner.addListSelectionListener(null);

		// ausgewaehlteFelderVec is still empty here, so the right list starts with no entries.
		lbAusgewaehlteFelder.setListData(ausgewaehlteFelderVec.toArray(new String[ausgewaehlteFelderVec.size()]));
		lbAusgewaehlteFelder.setVisibleRowCount(10);
		lbAusgewaehlteFelder.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lbAusgewaehlteFelder.addListSelectionListener(null);
	}

	// 3.) Initialisiere des infoToolTip in den JEditorPanels
	// *************
	private void initEditorPanes() {
		// Any exception while setting up the help panes is printed and swallowed, so construction
		// carries on.
		try {
			epFeldBezeichner.setOpaque(false);
			epFeldBezeichner.setText(EP_FELDBEZEICHNER);
			epFeldBezeichner.setFont(new Font(null, Font.BOLD, 11));

			epAusgewaehlteFelder.setOpaque(false);
			epAusgewaehlteFelder.setText(EP_AUSGEWAEHLTE);
			epAusgewaehlteFelder.setFont(new Font(null, Font.BOLD, 11));

		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	// 5.) Action Listener
	// ******************************************************************

	private void initEvents() {
		lbAlleFeldBezeichner.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The first click of a double-click already selects the row under the mouse, so
				// auswaehlen finds that row selected.
				if (e.getClickCount() == 2) {
					auswaehlen();
				}
			}
		});

		bAuswaehlen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bAuswaehlen_actionPerformed(e);
			}
		});

		bAusAuswahlLoeschen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bAusAuswahlLoeschen_actionPerformed(e);
			}
		});
	}

	void bAuswaehlen_actionPerformed(ActionEvent e) {
		auswaehlen();
	}

	private void auswaehlen() {
		// Does nothing if no entry on the left is selected.
		if (lbAlleFeldBezeichner.isSelectionEmpty())
			return;
		String bezeichner = lbAlleFeldBezeichner.getSelectedValue();
		if (this.TEST) {
			System.out.println(ausgewaehlteFelderVec);
		}
		// Duplicates are skipped, so picking the same name twice leaves one entry, but the right
		// list is still rebuilt.
		if (!ausgewaehlteFelderVec.contains(bezeichner)) {
			ausgewaehlteFelderVec.add(bezeichner);
		}
		if (this.TEST) {
			System.out.println(ausgewaehlteFelderVec);
		}
		// setListData installs a new model built from this copied array, so the right list has to
		// be refreshed after every change to the backing list.
		String[] strings = ausgewaehlteFelderVec.toArray(new String[ausgewaehlteFelderVec.size()]);
		lbAusgewaehlteFelder.setListData(strings);
	}

	void bAusAuswahlLoeschen_actionPerformed(ActionEvent e) {
		// Does nothing if no entry on the right is selected.
		if (lbAusgewaehlteFelder.isSelectionEmpty())
			return;
		// The right list is always rebuilt in the same order as ausgewaehlteFelderVec, so the
		// selected row is also the list index; selecting the second row removes element 1.
		int selected = lbAusgewaehlteFelder.getSelectedIndex();
		ausgewaehlteFelderVec.remove(selected);
		String[] strings = ausgewaehlteFelderVec.toArray(new String[ausgewaehlteFelderVec.size()]);
		// Installing a new model clears the selection, so pressing remove again without
		// reselecting does nothing.
		lbAusgewaehlteFelder.setListData(strings);
	}

	public List<String> getAusgewaehlteFelder() {
		// Returns the internal list itself rather than a copy, so the caller sees later picks and
		// removals.
		return ausgewaehlteFelderVec;
	}

	public void setHeader(List<String> headerVec) {
		// Builds a fresh model on each call and replaces the left list's entries. alleHeader and
		// the picked names are left as they are.
		DefaultListModel<String> lm = new DefaultListModel<String>();
		headerVec.forEach(element -> lm.addElement(element));
		lbAlleFeldBezeichner.setModel(lm);
	}

} // Ende von class GWahlberechtigteZaehlenPanel_2
