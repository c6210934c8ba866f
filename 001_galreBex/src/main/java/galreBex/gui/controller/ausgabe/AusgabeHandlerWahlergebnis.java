/*
 * Builds the election-results document for the whole election or for one committee and hands the
 * file back for display. generate first checks the election status and then picks the range of
 * committee numbers to print. It then checks that the votes of every group in that range are
 * consistent, asks for an output file and passes the range to the DocGenerator. The generator it
 * creates is kept in a field, so show only works after a generate call.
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
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EGalreBex;
import galreBex.print.DocGenerator;

public class AusgabeHandlerWahlergebnis implements  AusgabeHandler{
	private static final Logger logger = LoggerFactory.getLogger(AusgabeHandlerWahlergebnis.class.getName());
	/**
	 * Generator from the most recent generate call; show reads its presenter, so it stays null
	 * until generate gets past the first status check.
	 */
	private DocGenerator form;
	/**
	 * Returns the written file, or null when a check fails, the user cancels or the document
	 * cannot be built.
	 */
	@Override
	public File generate(Object arg, String ausgabeExt, String ausgabePfad,String ausgabeXMLPfad) {
		// arg must be a Boolean: true prints all committees and false prints only the selected
		// one. A null would throw NullPointerException on unboxing.
		boolean alle = (boolean) arg;
		// The whole election must have reached status 6 or higher before any output is attempted.
		if (!CKandidatenVerwaltung.getInstance().getWahl().istStatusMindestens(6)) {
			GCDialogController.showMessage("In keinem Wahlbereich wurde ausgewertet !");
			return null;
		}
		
		
		form = getDocFormatter(ausgabeExt, ausgabePfad, ausgabeXMLPfad);
		EGalreBex wahl = ((EGalreBex) GCSelectedElementController.getInstance().getCurrentWahl());
		EUniGremium gremium = GCSelectedElementController.getInstance().getCurrentGremium();
			
		
		if (!alle) {
			if (gremium==null) {
				GCDialogController.showMessage("Habe kein aktuelles Gremium !");
				return null;
			}
		}

		int startGremienNr;
		int stopGremienNr;
		// With alle, the range covers every committee index, for example 0 to 2 when there are 3
		// committees. Otherwise start and stop are the same single committee number.
		if (alle) {
			startGremienNr = 0;
			stopGremienNr = wahl.getAnzahlGremien() - 1;
		} else {
			gremium =  GCSelectedElementController.getInstance().getCurrentGremium();
			if(gremium==null) {
				gremium =  GCSelectedElementController.getInstance().getCurrentGruppe().getGremium();
				logger.debug("Gremium Name: {}",gremium.getName());
			}
			if (!gremium.istStatusMindestens(6)) {
				GCDialogController.showMessage("In keinem Wahlbereich dieses Gremiums wurde bisher ausgewertet !");
				return null;
			}
			startGremienNr = gremium.getGremienNr();
			stopGremienNr = startGremienNr;
		}

		EUniGremium gre;
		EUniGruppe gruppe;
		// Any group in the range whose votes are not consistent stops the output with null, and no
		// message is shown from this method.
		for (int greNr = startGremienNr; greNr <= stopGremienNr; greNr++) {
			gre = wahl.getGremium(greNr);
			for (int gruNr = 0; gruNr < gre.getAnzahlGruppen(); gruNr++) {
				gruppe = gre.getGruppe(gruNr);
				if (!gruppe.sindStimmenKonsistent())
					return null;
			}
		}
		
		// A single-committee file gets the committee abbreviation appended, so "AS" gives
		// "ergebnis_AS".
		String fileName ="ergebnis";
		if(!alle) {
			fileName = fileName + "_"+GCSelectedElementController.getInstance().getCurrentGremium().getKuerzel();
		}
		
		
		File file = chooseOutputFile(form,fileName);
		if (file == null)
			return null;
		try {
			form.wahlergebnisse(wahl,file, startGremienNr, stopGremienNr);
		} catch (FileNotFoundException e) {
			logger.error("Fehler: Datei {} ist noch offen.", file);
			GCDialogController.showMessage("Die Datei \n\"" + file
					+ "\"\n ist noch offen. Schließen Sie bitte die Datei und \ngeben Sie das Dokument noch einmal aus.");
			// When the file is still open, a File with an empty path is returned instead of null.
			file = new File("");
		} catch (IOException e) {
			GCDialogController.errorDuringPrint(e);
			return null;
		} catch (Exception e) {
			GCDialogController.showErrorMessage(
					"Es gab einen Fehler bei der Dokumenterstellung\n" + e.getLocalizedMessage());
			logger.error("Fehler: Bei der Dokumenterstellung: ", e);
			return null;
		}
		return file;
	}
	@Override
	public void show(File file) {
		if(form!=null && form.getPresenter()!=null) {
			form.getPresenter().show(file);
		}
	}

}
