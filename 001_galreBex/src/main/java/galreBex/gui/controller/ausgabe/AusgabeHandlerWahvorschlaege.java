/*
 * Builds the nominations document for all committees or for the selected one, following the same
 * check, range, choose-file and generate steps as the results output. The checks need status 3 or
 * that candidates can still be added, first for the election and then for the chosen committee.
 * The generator is kept in a field for the later show call.
 */
package galreBex.gui.controller.ausgabe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCSelectedElementController;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EGalreBex;
import galreBex.print.DocGenerator;

public class AusgabeHandlerWahvorschlaege implements AusgabeHandler{
	private static final Logger logger = LoggerFactory.getLogger(AusgabeHandlerWahvorschlaege.class.getName());
	private DocGenerator form;
	
	@Override
	public File generate(Object arg, String ausgabeExt, String ausgabePfad,String ausgabeXMLPfad) {
		boolean alle = (boolean) arg;
		EGalreBex wahl = CKandidatenVerwaltung.getInstance().getWahl();
		// Output goes ahead if the election has reached status 3 or candidates can still be added,
		// and it is refused only when both are false.
		if (!wahl.istStatusMindestens(3) && !wahl.istKandidatenNachtragenMoeglich()) {
			GCDialogController.showMessage(GCDialogController.ERROR_WAHL_STATUS_KANDI);
			return null;
		}
		// Kept so show can use this generator's presenter afterwards.
		form = getDocFormatter(ausgabeExt, ausgabePfad, ausgabeXMLPfad);
		int startGremienNr;
		int stopGremienNr;
		if (alle) {
			startGremienNr = 0;
			stopGremienNr = wahl.getAnzahlGremien() - 1;
		} else {
			// Any RuntimeException here, such as a NullPointerException when no committee is
			// selected, is reported as "no committee selected".
			try {
				startGremienNr = GCSelectedElementController.getInstance().getCurrentGremium().getGremienNr();
				// The committee is looked up again by its number in the election, and its own
				// status is checked the same way as the election's.
				EUniGremium gremium = wahl.getGremium(startGremienNr);
				if(!gremium.istStatusMindestens(3) && !gremium.istKandidatenNachtragenMoeglich()) {
					GCDialogController.showMessage(GCDialogController.ERROR_GREMIUM_STATUS_KANDI);
					return null;
				}

			} catch (RuntimeException e1) {
				GCDialogController.showMessage("Kein Gremium ausgewählt.");
				logger.error("Fehler: Kein Gremium ausgewählt.", e1);
				return null;
			}
			stopGremienNr = startGremienNr;
		}
		
		// For a single committee, the selected committee's abbreviation is appended, for example
		// "vorschlaege_AS".
		String fileName ="vorschlaege";
		if(!alle) {
			fileName = fileName + "_"+GCSelectedElementController.getInstance().getCurrentGremium().getKuerzel();
		}
		File file = chooseOutputFile(form,fileName);
		if (file == null)
			return null;
		try {
			form.wahlvorschlaege(wahl,file, startGremienNr, stopGremienNr);
		} catch (FileNotFoundException e) {
			logger.error("Fehler: Datei {} ist noch offen.", file);
			GCDialogController.showMessage("Die Datei \n\"" + file
					+ "\"\n ist noch offen. Schließen Sie bitte die Datei und \ngeben Sie das Dokument noch einmal aus.");
			// When the file is still open, a File with an empty path is returned rather than null.
			file = new File("");
		} catch (IOException e) {
			GCDialogController.errorDuringPrint(e);
			return null;
		} catch (Exception e) {
			GCDialogController.showErrorMessage("Es gab einen Fehler bei der Dokumenterstellung");
			logger.error("Fehler: Bei der Dokumenterstellung: ", e);
			return null;
		}

		return file;
	}

	@Override
	public void show(File file) {
		if(form.getPresenter()!=null) {
			form.getPresenter().show(file);
		}
	}

}
