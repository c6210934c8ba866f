package galreBex.gui.controller.ausgabe;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.print.DocGenerator;
import galreBex.util.StringUtil;

/**
 * Ausgabe eines Dokuments: erzeugen (generate) und anschliessend anzeigen (show).
 */
public interface AusgabeHandler {

	/**
	 * Erzeugt das Dokument.
	 *
	 * @param arg            Argument der Ausgabe (z.B. Boolean "alle Gremien")
	 * @param ausgabeExt     Dateiendung des Dokuments (odt, docx, ...)
	 * @param ausgabePfad    Ausgabeverzeichnis
	 * @param ausgabeXMLPfad Pfad fuer XML-Ausgaben
	 * @return die erzeugte Datei oder null, wenn nichts erzeugt wurde
	 */
	File generate(Object arg, String ausgabeExt, String ausgabePfad, String ausgabeXMLPfad);

	/**
	 * Zeigt das erzeugte Dokument an.
	 */
	void show(File file);

	/**
	 * @return der Dokument-Generator fuer das Format ext
	 */
	default DocGenerator getDocFormatter(String ext, String ausgabePfad, String xmlPfad) {
		return new DocGenerator(ext, ausgabePfad, xmlPfad);
	}

	/**
	 * Laesst den Benutzer die Ausgabedatei waehlen (vorgeschlagen: fileName mit der Endung des Formats
	 * im Ausgabeverzeichnis des Arbeitsverzeichnisses).
	 *
	 * @return die gewaehlte Datei oder null bei Abbruch
	 */
	default File chooseOutputFile(DocGenerator form, String fileName) {
		String ext = form.getExtension();
		// The user path is concatenated directly, so it must end with a separator.
		File ausgabeVerzeichnis = new File(GCFrameController.getInstance().getUserPath() + "ausgabe");
		JFileChooser fc = new JFileChooser(ausgabeVerzeichnis);
		fc.setDialogTitle("Ausgabedatei wählen");
		fc.setFileFilter(new FileNameExtensionFilter(ext.toUpperCase() + "-Dokumente (*." + ext + ")", ext));
		fc.setSelectedFile(new File(ausgabeVerzeichnis, StringUtil.prepareFileName(fileName) + "." + ext));
		if (fc.showSaveDialog(GCFrameController.getInstance().getMainFrame()) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		File file = fc.getSelectedFile();
		// The name may be typed without the extension. The check ignores case: "Bericht.ODT" is
		// kept, while "Bericht" becomes "Bericht.odt".
		if (!file.getName().toLowerCase().endsWith("." + ext)) {
			file = new File(file.getParentFile(), file.getName() + "." + ext);
		}
		// Overwriting is confirmed after the extension is added, so the check applies to the file
		// actually written. Declining returns null, the same as cancelling.
		if (file.exists() && !GCDialogController.showConfirmDialog(
				"Die Datei \n\"" + file + "\"\n existiert bereits. Soll sie überschrieben werden?")) {
			return null;
		}
		return file;
	}
}
