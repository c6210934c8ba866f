package galreBex.gui.dataimport.owsExport;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.controller.GCDialogController;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.tools.SmartLinkRealmAttribute;
import galreBex.tools.SmartLinkZugangsdaten;
import galreBex.util.StringUtil;

/**
 * Last page of the wizard. The configuration file is written first, and the SmartLink access data
 * only after it succeeds. A failed export therefore writes no file at all.
 */
public class OwsFinalStep extends OwsWizardStep {

	private static final Logger logger = LoggerFactory.getLogger(OwsFinalStep.class.getName());
	private final boolean nominierung;
	private final boolean wvzCheck;
	/**
	 * Added to every access-data error message, because at that point the configuration file has
	 * already been written.
	 */
	private static final String EXPORT_IST_TROTZDEM_GELUNGEN = "Die Konfigurationsdatei zur Onlinewahl ist geschrieben und gültig"
		+ " — es fehlt allein diese eine Datei. Beheben Sie die genannte Ursache und"
		+ " stellen Sie die Dateien erneut aus.";

	/**
	 * Erzeugt die letzte Seite (Seite 6) im OWS Export Assistenten
	 * @param buttons
	 * @param nominierung	ob eine Nominierungswahl exportiert wird
	 * @param wvzCheck		ob beim Export die Prüfung der WVZ-Dateien durchgeführt wird
	 */
	public OwsFinalStep(Function<boolean[], Void> buttons, boolean nominierung, boolean wvzCheck) {
		super("", buttons);
		this.nominierung = nominierung;
		this.wvzCheck = wvzCheck;
	}

	@Override
	protected void initLayout() {
		setLayout(new GridBagLayout());
		epHtml.setPreferredSize(new Dimension(300, 90));
		add(epHtml, new GridBagConstraints(0, 0, 1, 1, 1, 1,
			GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
	}

	@Override
	public boolean next() {
		// Always true, since nothing on this last page can block proceeding.
		return true;
	}

	@Override
	public void previous() {}

	@Override
	public void initData() {
		// Null when no method is chosen or the first method has no path. In that case wvzPathOut
		// keeps whatever value it had before.
		String authDataPath = pfadDerAuthentifizierungsdaten();
		if (authDataPath != null && !authDataPath.isBlank()) {
			// Dateinamensbestandteile für PIN Tan & SmartLink berechnen + wvz Datei ableiten
			String postfix = "";
			// Example: aliases "P" and "T" with a permanent SmartLink give the postfix
			// "-P-T-SmartLink". The output file sits in the same folder as the access-data file
			// and ends in ".xlsx".
			if (ov.getAuthMethods().contains(OWSAuthMethods.PIN_TAN)) { // gewählte Aliase ermitteln
				postfix = "-" + ov.getPinAlias() + "-" + ov.getTanAlias();
			}
			if (ov.getAuthMethods().contains(OWSAuthMethods.SMART_LINK) && ov.isOwsPermanentSmartLinkInUse()) {
				postfix = postfix.concat("-SmartLink");
			}
			wvzPathOut =
				Paths.get(authDataPath)
					.getParent()
					.resolve(StringUtil.fileFromPathWithoutSuffix(authDataPath) + postfix + ".xlsx")
					.toString();
		}

		// The export reads jsonFilePath and the wvzPathOut set above, so the path has to be
		// derived before this call.
		boolean geglueckt = exportiereKonfigurationsdatei();
		// The directory is registered with the election whether or not the export succeeded.
		CKandidatenVerwaltung.getInstance().getWahl().addOwsVerzeichnis(ov);

		if (!geglueckt) {
			buttons.apply(BUTTONS_FEHLGESCHLAGEN);
			epHtml.setText("""
				<html>Die Konfigurationsdatei zur Onlinewahl wurde <b>nicht</b> ausgestellt.<br>\
				Der Grund steht in der zuvor gezeigten Meldung. Es wurde keine Datei geschrieben — \
				auch keine Zugangsdaten.<br>\
				Gehen Sie zurück, um die Ursache zu beheben, und stellen Sie die Datei erneut aus.</html>""");
			return;
		}

		// Zugangsdaten erst nach erfolgreichem Export der Konfigurationsdatei schreiben
		Path zugangsdaten = schreibeSmartLinkZugangsdaten();
		// A null path only leaves out the access-data line in the message.
		buttons.apply(getButtonsAssignment());
		epHtml.setText("<html>Die Konfigurationsdatei zur Onlinewahl wurde in eine JSON-Datei geschrieben.<br>" +
			"Sie befindet sich im Ordner: <br>" + jsonFilePath + "<br>" +
			(zugangsdaten == null
				? ""
				: "Die SmartLink-Zugangsdaten für Ihr System liegen in:<br>" + zugangsdaten + "<br>")
			+ "Die Datei wird in Ihrer JSON-Standard-Anwendung geöffnet. Moment bitte...</html>");
	}

	/**
	 * The path belongs to the first method in the list, looked up by its toString() key.
	 */
	private static String pfadDerAuthentifizierungsdaten() {
		List<OWSAuthMethods> verfahren = ov.getAuthMethods();
		if (verfahren == null || verfahren.isEmpty()) {
			return null;
		}
		return wvzPaths.get(verfahren.get(0).toString());
	}


	/**
	 * führt den Export der Wahlkonfiguration durch <br>
	 * versucht in die hinterlegte Ausgabedatei zu exportieren
	 *
	 * @see OwsWizardStep#jsonFilePath
	 */
	boolean exportiereKonfigurationsdatei() {
		return GCDialogController.getInstance().ausgabeStimmzettelJson(ov, jsonFilePath, wvzPathOut, nominierung, wvzCheck);
	}


	/**
	 * Schreibt die SmartLink-Zugangsdaten in eine Datei, deren Pfad aus dem Pfad der JSON-Datei abgeleitet wird.
	 * Nur bei gewähltem SmartLink.
	 *
	 * @return der Pfad der geschriebenen Zugangsdaten-Datei oder null, wenn kein SmartLink gewählt ist,
	 *         kein Ausgabeverzeichnis ableitbar ist oder die Zugangsdaten nicht ausgestellt bzw. nicht geschrieben werden konnten
	 */
	private Path schreibeSmartLinkZugangsdaten() {
		// Returns null without any message when SmartLink is not chosen. A missing target
		// directory is only logged. Write and input errors are logged and also shown to the user.
		if (!SmartLinkRealmAttribute.istGewaehlt(ov)) {
			return null;
		}
		Path ziel = SmartLinkZugangsdaten.zielpfad(jsonFilePath);
		if (ziel == null) {
			logger.error("SmartLink-Zugangsdaten nicht geschrieben: kein Ausgabeverzeichnis ableitbar.");
			return null;
		}
		try {
			// An IllegalArgumentException comes from invalid election data while the text is
			// built, not from writing the file.
			return SmartLinkZugangsdaten.schreibe(ziel, SmartLinkZugangsdaten.text(ov));
		} catch (IOException e) {
			logger.error("SmartLink-Zugangsdaten konnten nicht geschrieben werden: {}", ziel, e);
			zeigeFehlermeldung("Die SmartLink-Zugangsdaten konnten nicht geschrieben werden: " + ziel
				+ "\n\n" + EXPORT_IST_TROTZDEM_GELUNGEN);
			return null;
		} catch (IllegalArgumentException e) {
			logger.error("SmartLink-Zugangsdaten nicht ausgestellt: unzulässige Angabe in der Wahl.", e);
			zeigeFehlermeldung("Die SmartLink-Zugangsdaten wurden nicht ausgestellt.\n\n"
				+ e.getMessage()
				+ "\n\n" + EXPORT_IST_TROTZDEM_GELUNGEN);
			return null;
		}
	}


	/** zeigt die Meldung als Hinweis an */
	void zeigeFehlermeldung(String meldung) {
		GCDialogController.showHinweis(meldung);
	}


	@Override
	public boolean[] getButtonsAssignment() {
		// After success only the third button is enabled.
		return new boolean[]{false, false, true, false};
	}

	/** Button-Belegung, wenn das Ausstellen fehlgeschlagen ist */
	static final boolean[] BUTTONS_FEHLGESCHLAGEN = {true, false, false, true};

}
