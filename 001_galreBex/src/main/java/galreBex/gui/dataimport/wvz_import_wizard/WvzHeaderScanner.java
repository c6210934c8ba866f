package galreBex.gui.dataimport.wvz_import_wizard;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GalreBexFileExtensions;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocument;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocumentFactory;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.controller.CLayoutVerwaltung;
import galreBex.persistence.properties.CProperty;
import galreBex.util.CharsetDetector;
import galreBex.util.InversableMap;
import galreBex.util.UnknownCharsetException;

/**
 * Uebernimmt Spaltenzuordnung
 */
public class WvzHeaderScanner {

	private static final Logger logger = LoggerFactory.getLogger(WvzHeaderScanner.class.getName());
	public static final String UNBEKANNT = "Alias unbekannt ";
	/**
	 * Tab is tried before comma, so a tab-separated line that also contains commas is still split
	 * on tabs.
	 */
	private static final List<String> DELIMETERS = Arrays.asList("\t", ",");
	/**
	 * This stays empty when no line could be split into more than one column.
	 */
	public static String delimeter = "";
	private static int anzahlUnbekannte;
	/**
	 * All scan state is static, so only one scan can be held at a time until cleanUp resets it.
	 */
	private static InversableMap zuordnung = new InversableMap();
	private static InversableMap unbekannte = new InversableMap();
	private static List<String> header;
	private static String dbPath = "";

	/**
	 * Liest Kopfzeile einer Textdatei
	 * @param path: String: Pfad
	 * @return List<String> Header 
	 */
	public static List<String> readHeader(String path) throws IOException, UnknownCharsetException {
		Charset charset = CharsetDetector.detectEncoding(Paths.get(path));
		delimeter = "";
		List<String> firstTwoLines;
		// Blank lines are skipped and at most the first two non-empty lines are read. The stream
		// is closed by the try block.
		try (Stream<String> lines = Files.lines(Paths.get(path), charset)) {
			firstTwoLines = lines
								.filter(l -> !l.isEmpty())
								.limit(2)
								.collect(Collectors.toList());
		}
		List<String> res = new ArrayList<>();
		// If neither delimiter splits a line, the next line is tried. When none splits, the
		// one-element split of the last line read is returned; an empty file gives an empty list.
		for (String line : firstTwoLines) {
			for (String del : DELIMETERS) {
				res = Arrays.asList(line.split(del));
				if (res.size() > 1) {
					delimeter = del;
					break;
				}
			}
			if (!delimeter.isEmpty()) break;
		}
		return res;
	}

	/**
	 * Liest Kopfzeile einer Exceldatei
	 * @param path: Pfad
	 * @return List<String>: Headers
	 */
	public static List<String> readHeaderExcel(String path) throws IOException, UnknownCharsetException, WVZParserException {
		ExcelDocument document = ExcelDocumentFactory.openDocument(path);
		// Only single-sheet workbooks are accepted, and the first row of sheet 0 supplies the
		// headers.
		if (document.getNumberOfSheets() > 1) {
			throw new WVZParserException("Exceldokumente mit mehreren Tabellen werden zur Zeit nicht unterstützt");
		}
		document.changeSheet(0);
		List<String> res = document.getRow(0);
		document.close();
		return res;
	}
	
	/**
	 * Ueberprueft, ob ein Spaltentoken einem der Aliasse entspricht
	 * @param token: Spaltentoken
	 * @param aliases: Aliasbezeichnungen
	 * @return boolean True: Token entspricht einem Alias
	 */
	private static boolean findEqual(String token, List<String> aliases) {
		boolean res = false;
		if(aliases != null) {
			// Matching ignores case. A field without aliases (null) never matches.
			res = aliases.stream().anyMatch(token::equalsIgnoreCase);
		}
		return res;
	}
	
	/**
	 * Stellt fest, wie oft eine Spalte vorkommt 
	 * @param token: String
	 * @return List<String>: Liste, in der die Spalte vorkommt
	 */
	private static List<String> countVorkommen(String token) {
		// Alle ausgewaehlten Felder bestimmen, deren Aliasse zum uebergebenen Token passen.
		Map<String, List<String>> aliasses = CProperty.getInstance().getAliases();
		// Only selected fields of the default layout count, in layout order. mehrdeutigeZuordnung
		// relies on this order when it takes the first free field.
		List<String> ausgFeldBez = CLayoutVerwaltung.getInstance().getDefaultLayout().getAusgewaehlteFeldBezeichner();

		List<String> vorkommen = ausgFeldBez.stream()
				.filter(feld -> findEqual(token, aliasses.get(feld)))
				.collect(Collectors.toList());

		logger.debug("countVorkommen() token: {} vorkommen: {}", token, vorkommen.size());
		return vorkommen;
	}
	
	/**
	 * Macht eindeutige Zuordnung, wenn nicht schon genutzt
	 * @param token: Spaltentoken
	 * @param alias: Standardbezeichner
	 */
	private static void eindeutigeZuordnung(String token, String alias) {
		// zuordnung maps standard field to column token. When the field is taken, the new token
		// wins and the displaced token is moved to another free field it matches, or else to the
		// unknowns.
		String oldAlias = zuordnung.get(alias);
		if(oldAlias != null) {	
			// ToDo Was machen wir bei mehrdeutigen Zuordnungen?        
			zuordnung.putPair(alias, token);
			mehrdeutigeZuordnung(oldAlias, countVorkommen(oldAlias));
			logger.debug("Für den Eintrag: {} finde ich: {} und: {}", alias, oldAlias, token);
			GCDialogController.showErrorMessage(
					"Für den Eintrag: "+alias+" finde ich zwei mögliche Zuordnungen:\n "+oldAlias+" und: "+token+"\n\n"
					+ "Bitte machen Sie eine eindeutige Zuordnung.\nFalls die vorgeschlagene nicht stimmt, "
					+ "ändern Sie die Bezeichner."
			);
		} else {
			zuordnung.putPair(alias, token);
		}
		logger.debug("WaehlerVerzeichnisHeaderScanner.eindeutigeZuordnung(): {}", token);
	}

	/**
	 * Macht mehrdeutige Zuordnungen
	 * @param token: Spaltentoken
	 * @param vorkommen: Liste
	 */
	private static void mehrdeutigeZuordnung(String token, List<String> vorkommen) {
		// The token goes to the first matching field that is still unassigned. If all are taken,
		// it becomes unknown.
		for(int i=0;i<vorkommen.size();i++) {
			if(zuordnung.get(vorkommen.get(i)) == null) {
				zuordnung.putPair(vorkommen.get(i), token);
				return;
			}
		}
		logger.debug("WaehlerVerzeichnisHeaderScanner.mehrdeutigeZuordnung(): {}-------------------", token);
		unbekannteZuordnung(token);
	}

	/**
	 * Macht unbekannte Zuordnung
	 * @param token: Spaltentoken
	 */
	private static void unbekannteZuordnung(String token) {
		// User-defined extra fields are checked before a token is marked unknown. Unknowns are
		// numbered from 1, e.g. "Alias unbekannt 1", "Alias unbekannt 2"; the counter is reset
		// only by cleanUp.
		if(!benutzerdefinierteZuordnung(token)) {
			unbekannte.putPair(token, UNBEKANNT+(++anzahlUnbekannte));
			logger.debug("WaehlerVerzeichnisHeaderScanner.unbekannteZuordnung: {}", token);
		}
	}

	/**
	 * @param token: Spaltentoken
	 * @return boolean true: benutzerdefinierte Zuordnung gefunden
	 */
	private static boolean benutzerdefinierteZuordnung(String token) {
		List<String> vZusatzFelder = CKandidatenVerwaltung.getInstance().getWahl().getLayoutVerzeichnis()
			.getZusaetzlicheFeldBezeichner();
		for(String alias:vZusatzFelder) {
			// The key stored is the field name in its own case, not the token's case.
			if(alias.equalsIgnoreCase(token)) {
				zuordnung.putPair(alias, token);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Trifft Beurteilung für Spaltentoken
	 * @param token: String
	 * @param vorkommen: Liste
	 */
	private static void decision(String token, List<String> vorkommen) {
		logger.debug("decision() token: {} vorkommen: {}", token, vorkommen);

		switch(vorkommen.size()) {
		case  0:
			unbekannteZuordnung(token);
			break;
		case 1:
			eindeutigeZuordnung(token, vorkommen.get(0));
			break;
		default:
			mehrdeutigeZuordnung(token, vorkommen);
			break;
		}
	}
	
	/**
	 * Liest die Kopfzeile ein und ordnet die Spalten zu
	 * @param path: des Wahlverzeichnis
	 * @throws IOException
	 * @throws {@link WVZParserException} Fehler beim parsen
	 */
	public static void scanHeader(String path) throws IOException, UnknownCharsetException, WVZParserException {
		// The same path as the last scan returns at once and keeps the previous mapping. dbPath is
		// recorded before reading, so a failed scan of the same file is repeated only after
		// cleanUp.
		if(dbPath.equals(path)) return;
		dbPath = path;
		// Text extensions use the text reader; every other extension goes to the Excel reader.
		header = GalreBexFileExtensions.ALL_TEXT_FILES
			.getExts()
			.contains(com.google.common.io.Files.getFileExtension(path)) ? readHeader(path)
				: readHeaderExcel(path);
		
		// Ueberprueft, ob Bezeichner unzulaessige Zeichen enthalten.
		if(header != null) {
			// This check runs before any mapping, so a rejected header adds nothing to zuordnung.
			if(containsIllegalChars(header)) {
				throw new WVZParserException("Bezeichner beginnen mit einem Buchstaben und dürfen Ziffern und \nBuchstaben (groß oder klein, auch Umlaute und 'ß') sowie \".\", \"_\", \"-\" enthalten, \n"
							+ "aber keine Schrägstriche, Doppelpunkte, Pluszeichen oder Leerzeichen.\n"
							+ "Überprüfen Sie bitte die erste Zeile der Wahlverzeichnis-Datei.");
			}
			
			for(int i=0;i<header.size();i++) {
					decision(header.get(i), countVorkommen(header.get(i)));
			}
		}
	}
	
	/**
	 * Überprüft eine Liste von Headern auf gültige Zeichen
	 * @param headers
	 * @return Wahr, wenn ungültige Zeichen enthalten sind
	 */
	public static boolean containsIllegalChars(List<String> headers) {
		// Only slash, backslash, space, colon and plus are rejected; e.g. "Vor name" fails while
		// "Vor_name" passes.
		for (String header : headers) {
			// TODO Was ist mit .?
			if (header.contains("/") || header.contains("\\") ||
					header.contains(" ") || header.contains(":") ||
					header.contains("+")) {
				
				return true;
			}
		}
		return false;
	}

	/**
	 * @return ermittelte Spaltenzuordnung
	 */
	public static WvzZuordnung getZuordnung() {
		return new WvzZuordnung(zuordnung, unbekannte, getUnbekannteAliasse(), header);
	}
	
	/**
	 * @return Liste der unbekannten Aliasse
	 */
	private static List<String> getUnbekannteAliasse() {
		// Unmapped fields are the selected fields minus the mapped keys. The HashSet does not keep
		// layout order.
		Set<String> keys = new HashSet<>(zuordnung.keys());
		Set<String> aliases = new HashSet<>(
				CLayoutVerwaltung.getInstance().getDefaultLayout().getAusgewaehlteFeldBezeichner());
		
		aliases.removeAll(keys);
		return new ArrayList<>(aliases);
	}

	/**
	 * Leert interne Felder
	 */
	protected static void cleanUp() {
		delimeter = "";
		anzahlUnbekannte = 0;
		zuordnung = new InversableMap();
		unbekannte = new InversableMap();
		header = new ArrayList<>();
		dbPath = "";
	}
}
