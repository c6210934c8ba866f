/*
 * Runs a modal four-step wizard that turns an Excel voter list into a copy with an extra column of
 * group codes. Each step validates its input and builds the next panel. These steps are file
 * choice, choice of header fields, coding of each field's values, and writing the output. All
 * panels share waehlerGruppenCodeDaten, which carries the headers, selected fields, attribute and
 * code maps, file names and the separator. The input document is opened in readHeaders, read by
 * panel 3 and writeToExcel, and closed after writing. finish then shows the written file.
 */
package galreBex.gui.dataimport.waehlerGruppenCode;

import java.awt.Cursor;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocument;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocumentFactory;
import galreBex.gui.swing.WizardDialog;
import galreBex.persistence.entity.EWaehlerGruppenCodeDaten;
import galreBex.print.LaunchDocumentPresenter;

/**
 * Dieser Wizard organisiert den "Wizard" zur Kodierung der Wahlergruppen. Er
 * hat 4 Stationen:
 *
 * 1. Auswahl der Datei
 * 2. Auswahl der spezifischen Spalten-Überschriften
 * 3. Auswahl der einzelnen Einträge und deren Zuordnung
 * 4. Transformation der Daten
 *
 */
public class GWaehlerGruppenCodeWizard extends WizardDialog {
    /**
     * step holds the index of the page currently shown; -1 means no page has been built yet.
     */
    private static final int UNINITIALIZED_STEP = -1; // Startzustand
    private static final int CHOOSE_FILE_STEP = 0;
    private static final int FIELDS_STEP = 1;
    private static final int IMPORT_PROGRESS_STEP = 2; // eigentliche Transformation
	/**
	 * step reaches 3 only after the output has been written; calling next() in that state falls
	 * into the default branch.
	 */
	private static final int TRANSFORM_PROGRESS_STEP = 3; // Anzeige fertig

    private GWaehlerGruppenCodePanel_1 progressPanel1;
    private GWaehlerGruppenCodePanel_2 progressPanel2;
    private GWaehlerGruppenCodePanel_3 progressPanel3;
    private GWaehlerGruppenCodePanel_4 progressPanel4;
    private int step;
    private EWaehlerGruppenCodeDaten waehlerGruppenCodeDaten = new EWaehlerGruppenCodeDaten();
    /**
     * Opened in readHeaders and reused across steps until the output is written.
     */
    private ExcelDocument document;   // enthält alle eingelesenen Daten

    /**
     * Konstruktor
     */
    public GWaehlerGruppenCodeWizard() {
        super(GCFrameController.getInstance().getMainFrame(), "Wahlverzeichnis kodieren", true);
        // The separator joins the codes of one row and must not occur inside any code.
        waehlerGruppenCodeDaten.setTrennzeichen(",");
        // The call to next() below builds the file page and raises step to 0.
        step = UNINITIALIZED_STEP; // muss in next() 0 werden
        next();
        setHelpAction("https://docs.example/doku.php?id=handbuch:6_auszaehlung_ergebnis:6-6_wahlberechtigte_zaehlen");
        pack();
    }

    /**
     * "Fertig": Ausgabedatei anzeigen.
     */
    @Override
    
    public void finish() {
        super.finish();
		// Resolves the output name against the input file's directory, which is the same path
		// writeToExcel saved to.
		Path outPath = Paths.get(progressPanel1.getInFilename()).getParent().resolve(progressPanel1.getOutFilename());
    	new LaunchDocumentPresenter().show(outPath.toFile()); 
   }

    /**
     * Starten wenn weiter gedrückt wird
     */
 
    @Override
    
    public void next() {
        // Each case returns early when validation fails, which skips step++ at the end, so the
        // wizard stays on the current page.
        switch (step) {
        case UNINITIALIZED_STEP:
            progressPanel1 = new GWaehlerGruppenCodePanel_1(waehlerGruppenCodeDaten.getInFileName());
            setPanel(progressPanel1);
            enableButtons(false, true, false, true);
            break;
        case CHOOSE_FILE_STEP:
        	if (! progressPanel1.getFile().exists()) {
                GCDialogController.showErrorMessage("Die Datei " + progressPanel1.getFile() + " existiert nicht!");
				return;
        	}
        	if (progressPanel1.getInFilename().equals(progressPanel1.getOutFilename())) {
                GCDialogController.showErrorMessage("Input- und Output-Datei sind gleich. Bitte ändern!");
        		return;
        	}
        	// Headers are only reread when none are loaded yet or the file page reports a change;
        	// otherwise the document opened earlier stays in use.
        	if (waehlerGruppenCodeDaten.getHeaderVec().isEmpty() || progressPanel1.isGeaendert()) {
        		// lese Header nur neu, wenn noch leer oder Datei geändert
        		waehlerGruppenCodeDaten.getHeaderVec().clear();
        		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        		readHeaders();
        		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        	}
            // The field page is rebuilt each time, so it reflects the headers that were just read.
            progressPanel2 = new GWaehlerGruppenCodePanel_2(waehlerGruppenCodeDaten);
            setPanel(progressPanel2);
            enableButtons(true, true, false, true);
            break;
        case FIELDS_STEP:
            if (! progressPanel2.isChanged()) {
                GCDialogController.showErrorMessage("Mindestens einen FeldBezeichner muss ausgewält werden");
				return;
            }
            // Panel 3 needs the open document to read the columns of the fields the user codes.
            progressPanel3 = new GWaehlerGruppenCodePanel_3(
            		waehlerGruppenCodeDaten, document);
            setPanel(progressPanel3);
            enableButtons(true, true, false, true);
            break;
        case IMPORT_PROGRESS_STEP:
            // Both maps need at least one key per selected field. Example: with three fields
            // selected but only two coded, the size of 2 is less than 3, so the wizard stays on
            // this page.
            int anzAttr = waehlerGruppenCodeDaten.getAusgewaehlteFelderVec().size();
            if (progressPanel3.getAttributeMap().size() < anzAttr || 
            		progressPanel3.getCodeMap().size() < anzAttr) {
                GCDialogController.showErrorMessage("Attribute sind nicht vollständig kodiert.\n\nWählen Sie die Felder einzeln aus und kodieren Sie die Attribute.");
            	return;
            }
            // Lese Daten an waehlerGruppenCodeDaten durch
            waehlerGruppenCodeDaten.setInFileName(progressPanel1.getInFilename());
            waehlerGruppenCodeDaten.setOutFileName(progressPanel1.getOutFilename());
            // The coded maps are copied into the data object before the separator check, because
            // that check reads the code map from there.
            waehlerGruppenCodeDaten.setAttributeMap(progressPanel3.getAttributeMap());
            waehlerGruppenCodeDaten.setCodeMap(progressPanel3.getCodeMap());

            if (kommtTrennzeichenInCodesVor()) {
                GCDialogController.showErrorMessage("In einem der Codes kommt das Trennzeichen vor.\n\nWählen Sie ein anderes Trennzeichen oder ändern den Code.");
            	return;
            }

            // The result page is created once and reused if the user goes back and forward again.
            if (progressPanel4 == null) {
                progressPanel4 = new GWaehlerGruppenCodePanel_4();
            }
            progressPanel4.setDone(false);
            setPanel(progressPanel4);
            enableButtons(true, false, true, false);

            // trage die kodierten Werte ein und speichere als outFile
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Writing runs on the calling thread; the page first shows the in-progress text and
            // switches to the done text afterwards.
            writeToExcel();
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            progressPanel4.setDone(true);
            // The input document is closed after writing, so this branch is the last one that
            // reads it.
            document.close();
        	break;
        default:
        	// Closes the document before signalling an invalid step.
        	document.close();
            throw new InternalError("Wrong step number");
        }
        pack();
        setLocationRelativeTo(GCFrameController.getInstance().getMainFrame());
        step++;
    }

    /**
     * Diese Methode überprüft, in welchem Schritt sich der Wizard zur Zeit
     * befindet und regelt si neheher auf den Stand, in welchen man vor diesem
     * Schritt war.
     */

    @Override
	
    public void previous() {
        // Each case shows the page before the current one; step 0 has no earlier page and falls
        // into the default branch.
        switch (step) {
        case FIELDS_STEP: // aus Feldauswahl
            enableButtons(false, true, false, true);
            setPanel(progressPanel1);
            break;
        case IMPORT_PROGRESS_STEP:
            enableButtons(true, true, false, true);
            setPanel(progressPanel2);
            break;
        case TRANSFORM_PROGRESS_STEP:
            enableButtons(true, true, false, true);
            setPanel(progressPanel3);
            break;
        default:
            throw new InternalError("Wrong step number" + step);
        }
        step--;
    }

    /**
     * Lese die Information über den FeldBezeichner aus.
     */
    private void readHeaders() {
        // When the workbook has several sheets, the index chosen in the dialog is used to pick a
        // name from the same list that was offered.
        document = ExcelDocumentFactory.openDocument(progressPanel1.getInFilename());
        int numberOfSheets = document.getNumberOfSheets();
        if (numberOfSheets > 1) {
        	List<String> names = document.getSheetNames();
            int tableIndex = GCDialogController.showOptionDialog(
                    "Die ausgewählte Excel-Datei enthält mehrere Tabellen. Welche möchten Sie verwenden?",
                    "Tabelle auswählen",
                    names.toArray(new String[numberOfSheets]));
            document.changeSheet(names.get(tableIndex));
        }
        else {
            document.changeSheet(0);
        }

        // lese erste Zeile
        waehlerGruppenCodeDaten.setHeaderVec(document.getRow(0));
    }


    /**
     * Transformation der Daten
     */
    @SuppressWarnings("unused")
	private void writeToExcel() {
    	// Both maps are checked for emptiness before anything is created, so no output file is
    	// made without codes.
    	Map<String, List<String>> attributeMap = waehlerGruppenCodeDaten.getAttributeMap();
    	if (attributeMap.isEmpty()) {
            GCDialogController.showErrorMessage("Keine Attribute ausgewählt");
			return;
    	}
    	Map<String, List<String>> codeMap = waehlerGruppenCodeDaten.getCodeMap();
    	if (codeMap.isEmpty()) {
            GCDialogController.showErrorMessage("Keine Codes vorhanden");
			return;
    	}
    	TreeSet<String> allCodesSet = new TreeSet<>();
    	
    	// ermittle Positionen im Excelfile
    	Map<String, Integer> keyPos = new HashMap<>();
        // Maps each selected field to its column index; the field name is trimmed before it is
        // looked up in the headers.
        for (String key : waehlerGruppenCodeDaten.getAusgewaehlteFelderVec()) {
        	int pos = waehlerGruppenCodeDaten.getHeaderVec().indexOf(key.trim());
        	keyPos.put(key, pos);
        }
        
        // neues Excelwerk
		String outFilePath = Paths.get(progressPanel1.getInFilename()).getParent().resolve(progressPanel1.getOutFilename()).toString();
    	// The output path is built the same way as in finish, so the file shown there is this one.
    	ExcelDocument outDocument = ExcelDocumentFactory.createDocument(outFilePath);
    	outDocument.createNewSheet("Wählergruppen-Kodierung");
    	
        // ermittle die wahre Spaltenzahl (maximum der Zeilen)
        List<List<String>> inRows = document.getRows();
        int colNumber = document.getColNumber(inRows, waehlerGruppenCodeDaten.getHeaderVec().size());

    	// normiere alle Zeilen auf diese Spaltenzahl
        document.normRows(inRows, colNumber);

        // trimme alle Einträge
        document.trimRows(inRows, colNumber);

        // füge schließlich die Wählergruppe dazu
        inRows.get(0).add("Wählergruppe");
        // The header row gets the extra column title before it is written, so it lines up with the
        // code added to each data row.
        outDocument.putRowOfStrings(inRows.get(0));	// ins Excelwerk
        for (List<String> row : inRows.subList(1, inRows.size())) {
        	// Rows with an empty first cell are not written to the output.
        	if (row.get(0).isEmpty()) {
        		// keine wirkliche Zeile zum Kodieren
        		continue;
        	}
        	String code = "";
            for (String key : waehlerGruppenCodeDaten.getAusgewaehlteFelderVec()) {
            	int pos = keyPos.get(key);
            	String inhalt = row.get(pos).trim();
            	// ordne dem Inhalt einen Code zu
            	if (! inhalt.isEmpty()) {
            		// Looks up the trimmed cell value in the attribute list and takes the code at
            		// the same index. Example: attributes [m, w] with codes [1, 2] and the cell
            		// "w" give index 1 and the code 2.
            		int codePos = attributeMap.get(key).indexOf(inhalt);
            		String codeValue = codeMap.get(key).get(codePos);
            		allCodesSet.add(codeValue);
            		// Example: fields Geschlecht and Alter with the codes 2 and A build "2,A,",
            		// and the trailing separator is removed below, giving "2,A". A field with an
            		// empty cell adds nothing.
            		code += codeValue + waehlerGruppenCodeDaten.getTrennzeichen(); 
            	}
            }
            // schneide das letzte Trennzeichen ab
            String trennzeichen = waehlerGruppenCodeDaten.getTrennzeichen();
            // The check for an empty separator keeps the removal from running when there is
            // nothing to cut.
            if (! trennzeichen.isEmpty() && code.endsWith(trennzeichen)) {
            	code = code.substring(0, code.length() - trennzeichen.length());
            }
        	// The joined code becomes the last cell of the row; if every selected field is empty,
        	// it is "".
        	row.add(code);
        	outDocument.putRowOfStrings(row);
		}		
    	// und jetzt speichern
    	outDocument.save(outFilePath);
		outDocument.close();
    }

	/**
	 * Überprüfe, ob in allen Codes kein falsches Trennzeichen vorkommt
	 * @return true, falls in mindestens einem Code das Trennzeichen enthalten
	 */
	private boolean kommtTrennzeichenInCodesVor() {
		// An empty separator cannot occur inside a code, so the check passes at once.
		if (waehlerGruppenCodeDaten.getTrennzeichen().equals("")) {
			return false;
		}

		// Checks only the code lists of the selected fields. Example: the code "1,2" with the
		// separator "," returns true.
		return waehlerGruppenCodeDaten.getAusgewaehlteFelderVec().stream()
			.map(waehlerGruppenCodeDaten.getCodeMap()::get)
			.flatMap(Collection::stream)
			.anyMatch(b -> b.contains(waehlerGruppenCodeDaten.getTrennzeichen()));
	}
}
