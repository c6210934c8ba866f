/*
 * Builds the third wizard page, where the user assigns a code to each distinct value found in the
 * chosen columns of the imported sheet. The list shows the fields picked earlier and adds a
 * trailing '*' to each field that has no entry in the attribute map yet. Double-clicking a field
 * reads that column from the open Excel document into the attribute map. It then opens a
 * text-vector editor for the codes and, if the user confirms, stores the result in the code map.
 * The panel changes the maps it received in place and returns the same references through
 * getAttributeMap and getCodeMap, which is how the wizard reads the result.
 */
package galreBex.gui.dataimport.waehlerGruppenCode;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

import galreBex.gui.components.dialogs.GTextVectorEditor;
import galreBex.gui.components.internalFrames.listPanels.GListPanel;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocument;
import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.entity.EWaehlerGruppenCodeDaten;

/**
 * Dialog zum Editieren mehrerer Inhalte in einer Spalte
 */
public class GWaehlerGruppenCodePanel_3 extends JPanel {

    /**
     * The asterisk in this text refers to the marker that initAusgewaelteFelder appends to fields
     * that are not yet coded.
     */
    private static final String LABEL_FELDER_KODIEREN = "3. Schritt:\n\n"
            + "Kodieren Sie die Attribute, die mit * markierten Felder müssen noch kodiert werden.";
    private static final String TEXT_EPFELDER = "Doppelklicken Sie auf die ausgewählten Felder und ordnen Sie den Inhalten die Codes zu.";
    private static final String LB_LABEL_AUSGEWAEHLTE_FELDER = "Für Kodierung benötigte Felder:                                    ";

    private JTextArea taStepKodierung = new JTextArea();
    private JTextArea taAusgewaehlteFelder = new JTextArea();
    private JLabel lAusgewaehlteFelder = new JLabel(LB_LABEL_AUSGEWAEHLTE_FELDER);
    private JList<String> lbAusgewaehlteFelder = new JList<>();
    private JScrollPane spAusgewaehlteFelder = new JScrollPane(lbAusgewaehlteFelder);

    protected GListPanel lpList;
    
    private List<String> alleheader;
    private List<String> ausgewaehlteFelderVec;
    /**
     * Keyed by field name; each value is the list of distinct, trimmed, non-empty cell values read
     * from that column.
     */
    private Map<String, List<String>> attributeMap;
    /**
     * Parallel to attributeMap: the code at index i belongs to the attribute at index i, and the
     * wizard relies on that pairing when it writes the output.
     */
    private Map<String, List<String>> codeMap;
    private ExcelDocument document;   // enthält alle eingelesenen Daten

    /**
     * Konstruktor
     * @param waehlerGruppenCodeDaten
     * @param documnet
     */
    public GWaehlerGruppenCodePanel_3(EWaehlerGruppenCodeDaten waehlerGruppenCodeDaten, ExcelDocument documnet) {
        // These fields keep the references handed over by the data object, so later puts into the
        // maps are visible through the getters.
        alleheader = waehlerGruppenCodeDaten.getHeaderVec();
        ausgewaehlteFelderVec = waehlerGruppenCodeDaten.getAusgewaehlteFelderVec();
        attributeMap = waehlerGruppenCodeDaten.getAttributeMap();
        codeMap = waehlerGruppenCodeDaten.getCodeMap();
        document = documnet;

        // The order matters: initWindow fills the list through initAusgewaelteFelder, which reads
        // ausgewaehlteFelderVec and attributeMap, so both must already be assigned above.
        initEditorPanes();
        initWindow();
        initLayout();
        initEvents();
   }

    /**
     * Layout erzeugen
     */
    private void initLayout() {
        Insets myInsets = new Insets(5, 10, 5, 10);
        lbAusgewaehlteFelder.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229, 229, 229)), BorderFactory.createEmptyBorder(0, 5, 0, 5)));

        setLayout(new GridBagLayout());
        int yPos = 0;
        // The instruction text and the scrolling list get vertical weight 1, so they share any
        // extra height; the label and the hint below the list keep their preferred height.
        add(taStepKodierung, new GridBagConstraints(0, yPos++, 1, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
        add(lAusgewaehlteFelder, new GridBagConstraints(0, yPos++, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
        add(spAusgewaehlteFelder, new GridBagConstraints(0, yPos++, 1, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, myInsets, 0, 0));
        add(taAusgewaehlteFelder, new GridBagConstraints(0, yPos++, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
    }

    /**
     * Methode für das Initialisieren des Fensters
     */
    private void initWindow() {
        lAusgewaehlteFelder.setFont(new Font(null, Font.BOLD, 12));
        initAusgewaelteFelder();
        lbAusgewaehlteFelder.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lbAusgewaehlteFelder.addListSelectionListener(null);
        spAusgewaehlteFelder.setBorder(null);
    }

    /**
     * Example: with selected fields [Alter, Geschlecht] and only Alter in attributeMap, the list
     * shows [Alter, Geschlecht*]; after Geschlecht is coded, the list is rebuilt without the star.
     */
    private void initAusgewaelteFelder() {
        String[] feldNames = ausgewaehlteFelderVec.stream()
        			.map(f -> !attributeMap.containsKey(f) ? f.concat("*") : f)
        			.toArray(String[]::new);
        lbAusgewaehlteFelder.setListData(feldNames);
	}

    /**
     * Initialisieren der Texteditor-Panes
     */
    private void initEditorPanes() {
        taStepKodierung.setText(LABEL_FELDER_KODIEREN);
        taStepKodierung.setFont(new Font(null, Font.BOLD, 12));
        taStepKodierung.setLineWrap(true);
        taStepKodierung.setWrapStyleWord(true);
        taAusgewaehlteFelder.setText(TEXT_EPFELDER);
        taAusgewaehlteFelder.setFont(new Font(null, Font.BOLD, 12));
        taAusgewaehlteFelder.setOpaque(false);
        taAusgewaehlteFelder.setLineWrap(true);
        taAusgewaehlteFelder.setWrapStyleWord(true);
    }

    /**
     * event handler initialisieren
     */
    private void initEvents() {
        lbAusgewaehlteFelder.addMouseListener(new MouseAdapter() {
           @Override
           public void mouseClicked(MouseEvent e) {
               // A single click only selects; only a double click starts coding the selected
               // field.
               if (e.getClickCount() == 2) {
            	   bBearbeiten_actionPerformed();
               }
           }
        });
    }

    /**
     * Kodieren der ausgewählten Feldinhalte
     */
    void bBearbeiten_actionPerformed() {
    	// getSelectedValue returns null when no row is selected, which the check below handles.
    	String feld = lbAusgewaehlteFelder.getSelectedValue();
    	if (feld == null || feld.isEmpty()) {
    		// nichts ausgewählt
    		return;
    	}
    	// Removes the display marker so the name matches the header list and the map keys again.
    	if (feld.charAt(feld.length() - 1) == '*') {
    		feld = feld.substring(0, feld.length() - 1);
    	}
        // indexOf yields -1 when the name is not among the headers.
        int posFeld = alleheader.indexOf(feld);
        
        // The user is only asked when both maps already hold an entry for this field; otherwise
        // the column is always read afresh.
        if (! attributeMap.isEmpty() && attributeMap.containsKey(feld)
             && ! codeMap.isEmpty()      && codeMap.containsKey(feld)) {
        	// existieren schon Attribute und Codes für feld -> Abfrage, ob neu ermittelt werden soll
        	String[] options = {"Datei durchsuchen", "Vorherige benutzen", "Abbrechen"};
            int selected = GCDialogController.showOptionDialog("Sollen die Inhalte des Feldes >>" + feld + "<< neu gesucht \n" +
        		" oder die vorher ermittelten Attribute benutzt werden?\n",
            		options);

            // Result 0 reads the column again and 2 cancels; any other result, including 1 for
            // reusing the earlier values, falls through and keeps the stored lists.
            switch (selected) {
            case 0:
            	// neue Suche durch aktuelle Datei
        		extrahiereSpaltenInhalte(feld, posFeld);
            	break;
            case 2:
            	// tue nichts
            	return;
        	}
        }
        else {
    		extrahiereSpaltenInhalte(feld, posFeld);
        }
        // extrahiereSpaltenInhalte leaves the maps untouched when the column cannot be read, so
        // the key can still be missing at this point.
        if (!attributeMap.containsKey(feld)) {
        	// Spalte konnte nicht gelesen werden
        	return;
        }
        // This is only a warning; the editor still opens with the full list.
        if (attributeMap.get(feld).size() > 100) {
            GCDialogController.showWarningMessage("Der Feldbezeichner \"" + feld + "\" enthält mehr als 100 Einträge");
        }
        
        // After a fresh extraction, the attribute and code arguments are the same list object, so
        // the codes start out equal to the attribute values.
        GTextVectorEditor textVectorEditor = new GTextVectorEditor(
            "Kodierung der Attribute von >>" + feld + "<<",
            "Geben Sie die Codes für die möglichen Attribute ein!",
            "Einträge im Wahlverzeichnis", "Code",
            attributeMap.get(feld), codeMap.get(feld),
            new HashMap<>());
        
        textVectorEditor.setVisible(true);
        if (textVectorEditor.isOK()) {
            // The edited codes are taken from the editor's result map, under the language key of
            // the default locale.
            codeMap.put(feld, (List<String>) textVectorEditor.getNamen().get(CTexteVerwaltung.getInstance().getDefaultLocale().getLanguage()));
            initAusgewaelteFelder();	// um '*' in der Ansicht zu entfernen
        }
    }
	/**
	 * Extrahiere die Inhalte einer Spalte und füge sie der Map unter dem Key feld hinzu
	 * @param feld
	 * @param posFeld
	 */
	private void extrahiereSpaltenInhalte(String feld, int posFeld) {
		// extrahiere ohne die Überschriftenzeile...
		List<String> column = new ArrayList<>();
        // If reading fails, the method returns before anything is put into the maps, which the
        // caller detects with containsKey.
        try {
        	column = document.getColumn(posFeld);
        }
        catch (IllegalStateException e) {
        	GCDialogController.showWarningMessage(e.getLocalizedMessage());
        	return;
        }
        // ...um Duplikate zu filtern
        // dabei wird automatisch die Reihenfolge der Anordnung verändert
        column = new ArrayList<>(column.stream()
        		.skip(1)	// erste Zeile enthält Feldnamen
        		.filter(f -> ! f.isEmpty())
        		.map(String::trim)
        		.collect(Collectors.toSet()));
		
		// Example: a column [Geschlecht, m, " w", "", m] loses its header row, then the empty
		// cell, and is trimmed, giving the set {m, w}. Because the values pass through a set,
		// their order is not the order they had in the file.
		attributeMap.put(feld, column);	
		// The same list object is stored under both keys until a confirmed edit replaces the entry
		// in codeMap.
		codeMap.put(feld, column);		// vorerst Codes = Attribute
	}

	/**
	 * Rückgabe aller Attribute
	 * @return - alle Attribute
	 */
	public Map<String, List<String>> getAttributeMap() {
		// Returns the map held in the field, including any entries added while this panel was
		// open.
		return attributeMap;
	}

	/**
	 * Rückgabe aller Codes
	 * @return - alle Codes
	 */
	public Map<String, List<String>> getCodeMap() {
		return codeMap;
	}
}
