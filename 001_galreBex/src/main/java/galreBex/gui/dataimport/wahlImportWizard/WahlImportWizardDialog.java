/*
 * Two-page import wizard. ChoosePathStep fills the static Step.kandisPath and Step.whlPath. next()
 * then parses the table into Step.wahl and moves to ParameterStep; next() on that page calls
 * finish(), which makes Step.wahl the current election. Both steps report their button states
 * through enableButtons.
 */
package galreBex.gui.dataimport.wahlImportWizard;

import java.awt.Cursor;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.controller.GCSelectedElementController;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocument;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocumentFactory;
import galreBex.gui.swing.WizardDialog;
import galreBex.persistence.controller.CKandidatenVerwaltung;

/**
 * Assistent "Importiere Wahl": Dateien wählen ({@link ChoosePathStep}), die Tabelle mit
 * {@link WahlDataParser} einlesen, Parameter der Wahlbereiche prüfen ({@link ParameterStep})
 * und die eingelesene Wahl als neuen Wahlvorgang übernehmen.
 */
public class WahlImportWizardDialog extends WizardDialog {

	private static final Logger logger = LoggerFactory.getLogger(WahlImportWizardDialog.class.getName());

	private final ChoosePathStep choosePathStep = new ChoosePathStep(this::enableButtons);
	private final ParameterStep parameterStep = new ParameterStep(this::enableButtons);
	private Step actualStep;

	public WahlImportWizardDialog() {
		super(GCFrameController.getInstance().getMainFrame(), "Wahl importieren", true);
		// The Step fields are static, so they are cleared here so that nothing from an earlier run
		// carries over.
		Step.kandisPath = "";
		Step.whlPath = "";
		Step.wahl = null;
		actualStep = choosePathStep;
		setPanel(actualStep);
		actualStep.initData();
		setHelpAction("https://galrebex.software/doku.php?id=handbuch:4_vorbereitung:4-1_wahl_importieren");
		pack();
	}

	/**
	 * Adapter for the Function<boolean[], Void> the steps receive. It expects exactly four flags
	 * and passes them on in order.
	 */
	private Void enableButtons(boolean[] buttons) {
		enableButtons(buttons[0], buttons[1], buttons[2], buttons[3]);
		return null;
	}

	@Override
	public void next() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			// A step that rejects its input keeps the wizard on the same page. The finally block
			// still restores the cursor.
			if (!actualStep.next()) return;
			if (actualStep == choosePathStep) {
				// A failed parse also stays on the path page.
				if (!parse()) return;
				actualStep = parameterStep;
				setPanel(actualStep);
				actualStep.initData();
				pack();
				setLocationRelativeTo(GCFrameController.getInstance().getMainFrame());
			} else {
				finish();
			}
		} finally {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/** Liest die Strukturdaten-Tabelle; die Spaltenüberschriften werden den gleichnamigen Merkmalen zugeordnet. */
	private boolean parse() {
		try {
			// Reads only the first row of the first sheet as headers, and closes the document
			// before the full parse. Each non-blank header is mapped to itself, so a column "Name"
			// is assigned to the field "Name".
			ExcelDocument document = ExcelDocumentFactory.openDocument(Step.kandisPath);
			document.changeSheet(0);
			List<String> headers = document.getRow(0);
			document.close();
			Map<String, String> zuordnung = new LinkedHashMap<>();
			headers.stream().filter(h -> h != null && !h.isBlank()).forEach(h -> zuordnung.put(h, h));
			Step.wahl = new WahlDataParser(zuordnung, headers).parse(new File(Step.kandisPath), Step.whlPath);
			// A null result counts as a failure, just like an exception.
			return Step.wahl != null;
		} catch (Exception e) {
			logger.error("Fehler: Import der Wahl aus {}", Step.kandisPath, e);
			GCDialogController.showErrorMessage("Die Datei konnte nicht eingelesen werden.\n" + e.getLocalizedMessage());
			return false;
		}
	}

	@Override
	public void previous() {
		actualStep.previous();
		// There are only two pages, so going back always returns to the path page.
		actualStep = choosePathStep;
		setPanel(actualStep);
		actualStep.initData();
		pack();
	}

	@Override
	public void finish() {
		actualStep.finish();
		CKandidatenVerwaltung ckv = CKandidatenVerwaltung.getInstance();
		// The old election is released and its windows are closed before the new one is set. The
		// file is set to null, so the imported election has no file until it is saved, and
		// setGeaendert(true) marks it as changed.
		ckv.setFileFreigabe();
		GCFrameController.getInstance().closeAllInternalFrames();
		ckv.setWahl(Step.wahl);
		ckv.setFile(null);
		ckv.setZweitWahl(null);
		GCFrameController.getInstance().setWahl(Step.wahl, GCFrameController.NEW_WAHL);
		GCSelectedElementController.getInstance().setWahlAsSelectedElement();
		ckv.setGeaendert(true);
		super.finish();
	}
}
