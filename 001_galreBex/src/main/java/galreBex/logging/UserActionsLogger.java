package galreBex.logging;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.persistence.properties.CProperty;

/**
 * Schreibt die Benutzeraktionen in das Logbuch: je Aktion eine Zeile
 * <pre>benutzer!datum zeit!kontext!aktion!detail</pre>
 * in eine Datei je Monat <code>&lt;Arbeitsverzeichnis&gt;logbuch/logbuch_JJJJ-MM.txt</code>.
 */
public class UserActionsLogger {

	private static final Logger logger = LoggerFactory.getLogger(UserActionsLogger.class.getName());

	private static final String LOG_VERZEICHNIS = "logbuch";
	private static final String DATEI_PRAEFIX = "logbuch_";
	private static final String DATEI_ENDUNG = ".txt";
	private static final String TRENNER = "!";
	private static final DateTimeFormatter ZEITSTEMPEL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private UserActionsLogger() {
	}

	/**
	 * Hängt eine Zeile für die Aktion an die Logbuchdatei des laufenden Monats an.
	 *
	 * @param action Art der Aktion
	 * @param kontext worauf sich die Aktion bezieht (Wahl, Gremium, Wahlbereich, Verzeichnis ...)
	 * @param detail nähere Angaben
	 */
	public static synchronized void logg(UserActions action, String kontext, String detail) {
		// synchronized keeps lines from concurrent calls in this JVM from interleaving. Example:
		// kontext "Wahl!A\r\nB" is written as "Wahl A B".
		String zeile = String.join(TRENNER,
				System.getProperty("user.name"),
				LocalDateTime.now().format(ZEITSTEMPEL),
				bereinige(kontext),
				action.getBezeichnung(),
				bereinige(detail)) + System.lineSeparator();
		// YearMonth prints as yyyy-MM, so each month gets its own file, chosen at the time of
		// writing.
		Path datei = getLogbuchVerzeichnis().resolve(DATEI_PRAEFIX + YearMonth.now() + DATEI_ENDUNG);
		try {
			// Creates the logbuch directory on first use; does nothing if it already exists.
			Files.createDirectories(datei.getParent());
			Files.writeString(datei, zeile, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			// A failed write does not throw; the line goes to the application log instead.
			logger.error("Logbuch {} nicht beschreibbar: {}", datei, zeile.strip(), e);
		}
	}

	/**
	 * @return das Verzeichnis der Logbuchdateien im Arbeitsverzeichnis
	 */
	public static Path getLogbuchVerzeichnis() {
		// Concatenated, so the working directory must end with a separator.
		return Paths.get(CProperty.getInstance().getArbeitsverzeichnis() + LOG_VERZEICHNIS);
	}

	/** Zeilenumbrüche und Trenner aus einem Feld entfernen, damit jede Aktion eine Zeile bleibt */
	private static String bereinige(String feld) {
		if (feld == null) {
			return "";
		}
		// Separators are replaced first, then each run of CR/LF becomes one space, so "a\r\nb"
		// gives "a b", not "a  b".
		return feld.replace(TRENNER, " ").replaceAll("[\\r\\n]+", " ").trim();
	}
}
