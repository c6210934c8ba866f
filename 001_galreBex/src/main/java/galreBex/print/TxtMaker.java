package galreBex.print;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.controller.GCDialogController;

/**
 * Einfache Textdatei erstellen
 *
 */
public class TxtMaker {

	private static final Logger logger = LoggerFactory.getLogger(TxtMaker.class.getName());

	private BufferedWriter protDatei;
	private String txtPathName;

	/**
	 * Erstellt die Datei für weitere Schreiboperationen
	 *
	 * @param file die zu schreibende Datei
	 */
	public TxtMaker(File file) throws IOException {
		txtPathName = file.getPath();
		try {
			// FileWriter truncates an existing file. On failure a dialog is shown, the error is
			// logged and the exception is rethrown, so no TxtMaker without a writer is returned.
			protDatei = new BufferedWriter(new FileWriter(txtPathName));
		} catch (IOException e) {
			GCDialogController.showErrorMessage("Kann Datei " + txtPathName + " nicht öffnen.\n\n" + "Vielleicht ist sie in Benutzung?");
			logger.error("Kann Datei {} nicht öffnen.", txtPathName, e);
			throw e;
		}
	}

	/**
	 * Schreibt eine Variable in Textform in die Datei
	 *
	 * @param string
	 */
	public void writeln(String string) {

		try {
			// Write errors are only logged. The caller is not told.
			protDatei.write(string);
			protDatei.newLine();
		} catch (IOException e) {
			logger.error("Fehler:", e);
		}
	}

	/**
	 * Schreibt einen Tabulator-formatierten String in die Datei
	 *
	 * @param strings mit jeweils einem Eintrag
	 */
	public void writeTabline(List<String> strings) {
		// An entry that contains a tab shifts all later columns. An empty list writes an empty
		// line.
		String tabString = String.join("\t", strings);
		try {
			protDatei.write(tabString);
			protDatei.newLine();
		} catch (IOException e) {
			logger.error("Fehler:", e);
		}
	}

	/**
	 * ruft bufferedWriter.close auf, um Space freizugeben
	 */
	public void close() {

		try {
			protDatei.close();
		} catch (Exception e) {
			logger.error("Fehler:", e);
		}
	}

	public String getTxtFileName() {
		return this.txtPathName;
	}

	public void setTxtFileName(String txtFileName) {
		// Only changes the stored name. The open writer keeps writing to the original file.
		this.txtPathName = txtFileName;

	}

}
