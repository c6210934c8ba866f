/*
 * Checks every census entry before the OWS configuration is exported, and blocks the export when
 * any check fails. save walks the voter list once and adds one table row per failed check, so a
 * single voter can add several rows. It then writes an HTML protocol next to the output file and
 * throws if there are any rows. Only an error-free census reaches the inherited save.
 */
package galreBex.print.ows;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.dataimport.owsExport.OWSAuthMethods;
import galreBex.gui.dataimport.owsExport.OwsVoter;
import galreBex.persistence.properties.OWSVerzeichnis;
import galreBex.print.protocol.Heading;
import galreBex.print.protocol.Protocol;
import galreBex.print.protocol.Table;
import galreBex.stimmen.StimmenException;
import galreBex.util.StringUtil;

/**
 * OWS-Export mit Prüfung der Wählerverzeichnis-Dateien: Vor dem Schreiben der Konfigurationsdatei
 * wird jede*r Wähler*in geprüft (eindeutige Kennung, Anmeldedaten der gewählten Verfahren vorhanden,
 * mindestens einem Wahlbereich zugeordnet). Das Ergebnis steht in einem HTML-Protokoll neben der
 * JSON-Datei. Bei Fehlern wird nichts exportiert.
 */
public class OwsWvzCheckMaker extends OwsBallotMaker {

	private static final Logger logger = LoggerFactory.getLogger(OwsWvzCheckMaker.class.getName());

	public OwsWvzCheckMaker(String ausgabePath, String wvzPathOut, OWSVerzeichnis ov, boolean formated) {
		super(ausgabePath, wvzPathOut, ov, formated);
	}

	@Override
	public void save() throws StimmenException {
		Table fehler = new Table(new Heading("Fehler im Wählerverzeichnis", "wvzfehler", "3"),
				"Nr.", "Kennung", "Wählergruppe", "Fehler");
		List<OwsVoter> waehler = ov.getCensusData();
		// Only non-blank IDs enter this set, so several voters with empty IDs are each reported as
		// missing, never as duplicates.
		Set<String> kennungen = new HashSet<>();
		for (int i = 0; i < waehler.size(); i++) {
			OwsVoter v = waehler.get(i);
			// Row numbers are 1-based positions in the census list, so the third voter is reported
			// as 3.
			String nr = String.valueOf(i + 1);
			String kennung = v.getUserId() == null ? "" : v.getUserId();
			if (kennung.isBlank()) {
				fehler.addRow(nr, kennung, v.getVoterGroup(), "Keine Kennung (Benutzer-ID)");
			} else if (!kennungen.add(kennung)) {
				fehler.addRow(nr, kennung, v.getVoterGroup(), "Kennung ist mehrfach vergeben");
			}
			if ((authMethod(OWSAuthMethods.EMAIL) || authMethod(OWSAuthMethods.EMAIL_OTP)) && istLeer(v.getEmail())) {
				fehler.addRow(nr, kennung, v.getVoterGroup(), "Keine E-Mail-Adresse");
			}
			// For the SMS methods the phone number is checked in the voter's name field.
			if ((authMethod(OWSAuthMethods.SMS) || authMethod(OWSAuthMethods.SMS_OTP)) && istLeer(v.getName())) {
				fehler.addRow(nr, kennung, v.getVoterGroup(), "Keine Telefonnummer");
			}
			if (authMethod(OWSAuthMethods.PIN_TAN) && (istLeer(v.getPin()) || istLeer(v.getPassword()))) {
				fehler.addRow(nr, kennung, v.getVoterGroup(), "Keine " + ov.getPinAlias() + " bzw. " + ov.getTanAlias());
			}
			if (authMethod(OWSAuthMethods.USER_AND_PASS) && (istLeer(v.getName()) || istLeer(v.getPassword()))) {
				fehler.addRow(nr, kennung, v.getVoterGroup(), "Kein Benutzername bzw. Passwort");
			}
			if (v.getAuthorisedElectionIds().isEmpty()) {
				fehler.addRow(nr, kennung, v.getVoterGroup(), "Keinem Wahlbereich zugeordnet");
			}
		}

		Protocol protokoll = new Protocol("Prüfung des Wählerverzeichnisses");
		// The count is of table rows, not voters: one voter lacking both an e-mail address and an
		// election assignment adds 2.
		protokoll.addSubtitle(waehler.size() + " Wähler*innen geprüft, " + fehler.getRows().size() + " Fehler gefunden.");
		if (!fehler.getRows().isEmpty()) {
			protokoll.addTable(fehler);
		}
		Path ausgabe = Paths.get(ausgabePath);
		Path protokollPfad = ausgabe.resolveSibling(StringUtil.fileFromPathWithoutSuffix(ausgabePath) + "-wvz-pruefung.html");
		// A failed write is only logged and the error check below still runs, so the exception
		// message may name a file that was never written.
		try {
			protokoll.persist(protokollPfad);
		} catch (IOException e) {
			logger.error("Das Protokoll der Wählerverzeichnis-Prüfung konnte nicht geschrieben werden: ", e);
		}

		// Throwing here skips super.save, so no configuration is written.
		if (!fehler.getRows().isEmpty()) {
			throw new StimmenException("Die Prüfung des Wählerverzeichnisses hat " + fehler.getRows().size()
					+ " Fehler gefunden; es wurde nichts exportiert. Einzelheiten im Protokoll:\n" + protokollPfad);
		}
		super.save();
	}

	private boolean authMethod(OWSAuthMethods m) {
		return ov.getAuthMethods().contains(m);
	}

	private static boolean istLeer(String s) {
		return s == null || s.isBlank();
	}
}
