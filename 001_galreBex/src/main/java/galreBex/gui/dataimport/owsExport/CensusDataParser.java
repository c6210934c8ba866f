package galreBex.gui.dataimport.owsExport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import galreBex.gui.controller.GCDialogController;
import galreBex.util.UnknownCharsetException;

/**
 * Turns file rows into OwsVoter objects using a map from column header to key name from
 * knownIdentifier.
 */
public abstract class CensusDataParser {

	protected Map<String, String> zuordnung;
	private final List<String> headers;
	public final List<String> knownIdentifier;

	public CensusDataParser(Map<String, String> zuordnung, List<String> headers, List<String> knownIdentifier) {
		this.zuordnung = zuordnung;
		this.headers = headers;
		this.knownIdentifier = knownIdentifier;
	}

	public abstract List<OwsVoter> parse(File wvzDB) throws UnknownCharsetException, IOException;

	/**
	 * gibt einen Login zurück, dessen Daten über die im Konstruktor
	 * übergebene Zuordnung aus den Spalten gelesen werden; es wird eine Exception
	 * erzeugt, falls ein bekannter Bezeichner nicht verarbeitet werden kann
	 *
	 * @param spalten Werte einer Zeile
	 * @return Login
	 * @throws CensusDataParserException
	 */
	protected OwsVoter createLoginDataFromRow(List<String> spalten) throws CensusDataParserException {
		OwsVoter voter = new OwsVoter();
		for (String columnHeader : zuordnung.keySet()) {
			String key = zuordnung.get(columnHeader);
			int valueIdx = headers.indexOf(columnHeader);
			// row shorter than the header: treat value as empty
			String value = (spalten.size() <= valueIdx)? "": spalten.get(valueIdx);

			// Unmapped columns, blank or unknown keys and blank cells are skipped, so the empty
			// choice "" never reaches the switch.
			if (key == null || key.isBlank() || !knownIdentifier.contains(key) || value.isBlank()) continue;

			switch (key) {
			case "Zugangsname":
				voter.setName(value);
				break;
			case "Wählergruppe":
				voter.setVoterGroup(value);
				break;
			case "PIN":
				voter.setPin(value);
				break;
			case "TAN":
				voter.setPassword(value);
				break;

			// Reached only if knownIdentifier holds a key that this switch does not handle.
			default:
				throw new CensusDataParserException("Überprüfen Sie die Zuordnung von den Feldbezeichner");
			}
		}
		return voter;
	}

	/**
	 * gibt die Logins zu den übergebenen Zeilen mit der übergebenen Zuordnung
	 * zurück. Die erste Zeile (Kopfzeile) wird übersprungen.
	 * @param rows Zeilen der Datei
	 * @return Liste der Logins
	 */
	protected List<OwsVoter> createLoginDataFromRows(List<List<String>> rows) {
		List<OwsVoter> res = new ArrayList<OwsVoter>();
		// No rows, or a header row only, gives an empty list.
		if (rows.size() <= 1) return res;
		rows = rows.subList(1, rows.size());

		// Starts at 2 because row 1 is the header; it is advanced only for non-blank rows.
		int lineNr = 2;
		for (List<String> row : rows) {
			String cleanRow = row.stream().map(String::trim).collect(Collectors.joining());
			if (!cleanRow.isBlank()) {
				try {
					res.add(createLoginDataFromRow(row));
				} catch (CensusDataParserException e) {
					String errMsg = e.getMessage();
					// check whether the row is empty
					if (row.isEmpty() || String.join("", row).replace("\t", "").isEmpty()) {
						errMsg = "[Vermutlich leere Zeile. >>Abbrechen<< und leere Zeile in Datei entfernen!]";
					}

					int opt = GCDialogController.showOptionDialog("Fehler in der Zeile: " + lineNr + "\n" + errMsg,
							"Fehler beim Einlesen des Wahlverzeichnisses", List.of(" Abbrechen ", "Überspringen").toArray(new String[2]));
					// Option 0 is "Abbrechen": stop and keep the voters read so far. Any other
					// choice skips this row and goes on.
					if (opt == 0) {
						return res;
					}
				}
				lineNr++;
			}
		}
		return res;
	}

}
