/*
 * Builds the second wizard page: one bordered panel per chosen column, placed side by side, each
 * holding the column name and a multi-select list of that column's distinct non-empty cell values
 * read from the Excel document. The constructor first records each chosen column's header index in
 * posVec, then builds the panels, loading each column's values into attributeMap before filling
 * its list. getSelectedAttribute later reads the lists back by index, so the i-th field in
 * selectedFelderVec always pairs with the i-th list.
 */
package galreBex.gui.dataimport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import galreBex.gui.components.internalFrames.listPanels.GListPanel;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocument;

public class GWahlberechtigteZaehlenPanel_3 extends JPanel
{
	// Member
	private List<JLabel>                  lAttributeVec  = new ArrayList<>();
	/**
	 * Parallel to selectedFelderVec: entry i is the value list for the i-th chosen field, and
	 * lAttributeVec and spAttributeVec use the same indexing.
	 */
	private List<JList<String>>           lbAlleAttributeVec   = new ArrayList<>();
	private List<JScrollPane>             spAttributeVec = new ArrayList<>();

	private static final String          LABEL_ATTRIBUTE_WAEHLEN = "2. Schritt:\n\nWählen Sie aus jedem Feld die benötigten Attribute aus.\n";

	// GUI Elemente
	private JPanel                 pUnten     = new JPanel();
	private List<JPanel>                  pPanelVec       = new ArrayList<>();
	private JPanel                 pAttributePanel;
	private JEditorPane            epAnleitung = new JEditorPane();
	protected GListPanel           lpList;

	// interne Werte des Wizards
	private List<String>                  alleheader;   		// Liste aller Spaltennamen (=Attribute)
	private List<String>                  selectedFelderVec;  	// Liste der ausgewählten Spaltennamen
	/**
	 * getSelectedAttribute returns this same instance on every call, so any caller holding it sees
	 * it cleared and refilled on the next call.
	 */
	private Map<String,List<String>> selAttribute = new HashMap<>();  // Hashmap Feldname -> selektierte Listenelemente

	private HashMap<String,List<String>>  	attributeMap = new HashMap<>();  // Alle Spaltennamen mit deren Attributen

	private ExcelDocument document;

	// interne Werte für die Spaltenpositionen:
	private List<Integer>               	posVec=new ArrayList<>();

	public GWahlberechtigteZaehlenPanel_3(List<String> alleHeader, List<String> ausgewaehlteFelderVec, ExcelDocument document)
	{

		super();

		this.alleheader =alleHeader;
		this.document = document;

		this.selectedFelderVec = ausgewaehlteFelderVec;
		// String Feldname -> int Feldpos
		for (int i=0;i<ausgewaehlteFelderVec.size();i++)
		{
			String feldName = (String)ausgewaehlteFelderVec.get(i);
			// indexOf yields -1 for a name not found among the headers, and that -1 is stored in
			// posVec unchanged.
			int pos = alleheader.indexOf(feldName);
			this.posVec.add(i, Integer.valueOf(pos));
		}


		initWindow();

	}

	private void initWindow()
	{
		Insets myInsets = new Insets(5,10,5,10);

		// ************ dieses Panel **********************
		this.setLayout(new BorderLayout(0,0));

		// oben, Anleitung
		epAnleitung.setText(LABEL_ATTRIBUTE_WAEHLEN);
		epAnleitung.setFont(new java.awt.Font(null, Font.BOLD, 12));
		epAnleitung.setBackground(new Color(229,229,229));
		this.add(epAnleitung,BorderLayout.NORTH);

		// unten: pUnten
		this.add(pUnten,BorderLayout.SOUTH);
		pUnten.setLayout(new GridLayout());

		// Feld-Panels erzeugen
		for (int i=0;i<posVec.size();i++)
		{
			// This field is reassigned for each chosen field, so only pPanelVec keeps every panel.
			pAttributePanel = new JPanel();
			pPanelVec.add(i,pAttributePanel);
			pAttributePanel.setLayout(new GridBagLayout());
			pAttributePanel.setBorder(BorderFactory.createEtchedBorder());

			// pro Att: 1 Label, 1 List, 1 ScrollPane
			String bezeichner = (String)selectedFelderVec.get(i);

			// Spaltenposition des Feldes
			int posBezeichner = alleheader.indexOf(bezeichner);
			// This call must run before the lookup below, because it is what puts this field's
			// values into attributeMap.
			extrahiereSpaltenInhalte(bezeichner, posBezeichner);

			List<String> attribute = attributeMap.get(bezeichner);

			JList<String> lbAlleAttribute = new JList<>();
			lbAlleAttributeVec.add(i,lbAlleAttribute);
			lbAlleAttribute.setListData(attribute.toArray(new String[attribute.size()]));
			lbAlleAttribute.setVisibleRowCount(15);
			lbAlleAttribute.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			lbAlleAttribute.addListSelectionListener(null);
			lbAlleAttribute.setBorder(BorderFactory.createEtchedBorder());
			JScrollPane spAttribute = new JScrollPane(lbAlleAttribute);
			spAttributeVec.add(i, spAttribute);

			// 1 Label
			JLabel lAttribute = new JLabel(bezeichner);
			lAttributeVec.add(i,lAttribute);
			// The label sits in row 0; the scroll pane goes in row 1, spans two columns and takes
			// all extra space through its weights of 1 and 1.
			int yPos = 0;
			// Layout im Panel
			pAttributePanel.add(lAttributeVec.get(i), new GridBagConstraints(0,yPos++,1,1,0,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,myInsets,0,0));
			pAttributePanel.add(spAttributeVec.get(i), new GridBagConstraints(0,yPos++,2,1,1,1,GridBagConstraints.NORTH,GridBagConstraints.BOTH,myInsets,0,0));

			// Feldpanel in unterem Panel
			pUnten.add(pAttributePanel);


		}

	}
	private void extrahiereSpaltenInhalte(String feld, int posFeld)
	{
		List<String> column =  new ArrayList<>();

		try
		{
			column = this.document.getColumn(posFeld);
		}
		catch (IllegalStateException e)
		{
			GCDialogController.showWarningMessage(e.getLocalizedMessage());
			// The still-empty list is stored so that the attributeMap lookup in initWindow finds
			// an entry, and the field then shows an empty list.
			attributeMap.put(feld, column);
			return;
		}

		// Kopfzeile verwerfen, leere Strings verwerfen, Duplikate verwerfen
		column = new ArrayList<>(column.stream().skip(1).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toSet()));

		// Example: a column read as "Ort", " A", "A", "", "B " ends up as A and B. The header cell
		// is skipped, values are trimmed, empty strings are dropped and duplicates merge through a
		// set, so the list order is not guaranteed.
		attributeMap.put(feld, column);
	}


	public Map<String,List<String>> getSelectedAttribute()
	{
		// The map is rebuilt on each call from the lists' current selections, and a list with
		// nothing selected maps its field to an empty list.
		this.selAttribute.clear();
		for (int i=0; i<this.selectedFelderVec.size();i++)
		{
			selAttribute.put(this.selectedFelderVec.get(i),this.lbAlleAttributeVec.get(i).getSelectedValuesList());
		}
		return this.selAttribute;
	}
	/**
	 * A list whose size or order differs from the one given to the constructor breaks the index
	 * pairing that getSelectedAttribute relies on.
	 */
	public void setSelectedFelderVec(List<String> selectedFelderVec)
	{
		this.selectedFelderVec = selectedFelderVec;
	}
	/**
	 * Returns the live list rather than a copy; entry i is the header index of the i-th chosen
	 * field, or -1.
	 */
	public List<Integer> getPosVec()
	{
		return this.posVec;
	}
}
