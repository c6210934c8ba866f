package galreBex.licencing;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Liest die Lizenzdatei und stellt den Schlüssel für verschlüsselte Wahldateien bereit.
 * <p>
 * Das Programm kennt nur die Demolizenz. Eine Lizenzdatei wird gelesen und geprüft; eine Datei,
 * die nicht die Demolizenz ist oder nicht gelesen werden kann, gilt ebenfalls als Demolizenz.
 * <p>
 * Aufbau der Lizenzdatei (Properties, UTF-8):
 * <pre>
 * Typ=Demo
 * MaxAnzahlWaehler=100
 * Pakete=
 * GueltigBis=
 * </pre>
 */
public class LicenceReader {

	private static final Logger logger = LoggerFactory.getLogger(LicenceReader.class.getName());

	static final String KEY_TYP = "Typ";
	static final String KEY_MAX_ANZAHL_WAEHLER = "MaxAnzahlWaehler";
	static final String KEY_PAKETE = "Pakete";
	static final String KEY_GUELTIG_BIS = "GueltigBis";

	private static final Set<String> KEYS = Set.of(KEY_TYP, KEY_MAX_ANZAHL_WAEHLER, KEY_PAKETE, KEY_GUELTIG_BIS);

	/**
	 * Fester AES-Schlüssel (128 Bit) des Programms für verschlüsselte Wahl- und Wählerverzeichnisdateien.
	 * Er hängt nicht von der Lizenz ab.
	 */
	private static final byte[] FILE_ENCR_KEY = {
			(byte) 0x67, (byte) 0x61, (byte) 0x6C, (byte) 0x72, (byte) 0x65, (byte) 0x42, (byte) 0x65, (byte) 0x78,
			(byte) 0x2D, (byte) 0x57, (byte) 0x61, (byte) 0x68, (byte) 0x6C, (byte) 0x64, (byte) 0x61, (byte) 0x74 };

	private LicenceReader() {
	}

	/**
	 * @return der AES-Schlüssel für verschlüsselte Dateien (16 Bytes); ohne Lizenz verfügbar
	 */
	public static byte[] getFileEncrKey() {
		// A copy, so callers cannot alter the shared key.
		return FILE_ENCR_KEY.clone();
	}

	/**
	 * Liest die Lizenzdatei. Fehlt sie, ist sie unlesbar oder nicht die Demolizenz, gilt die Demolizenz.
	 *
	 * @param lizenzDatei Pfad der Lizenzdatei
	 * @return die geltende Lizenz, nie null
	 */
	public static ILicence leseLizenz(Path lizenzDatei) {
		if (lizenzDatei == null || !Files.isRegularFile(lizenzDatei)) {
			logger.info("Keine Lizenzdatei gefunden ({}), es gilt die Demolizenz.", lizenzDatei);
			return new DemoLicence();
		}
		Properties angaben = new Properties();
		try (Reader reader = Files.newBufferedReader(lizenzDatei, StandardCharsets.UTF_8)) {
			angaben.load(reader);
		} catch (IOException | IllegalArgumentException e) {
			logger.warn("Lizenzdatei {} ist nicht lesbar, es gilt die Demolizenz.", lizenzDatei, e);
			return new DemoLicence();
		}
		// Every path returns a DemoLicence; the check only decides whether a warning is logged.
		if (!istDemolizenz(angaben)) {
			logger.warn("Lizenzdatei {} ist keine gültige Lizenz dieses Programms, es gilt die Demolizenz.", lizenzDatei);
		}
		return new DemoLicence();
	}

	/**
	 * @return ob die Angaben genau die der Demolizenz sind
	 */
	static boolean istDemolizenz(Properties angaben) {
		// The file must have exactly these four keys: one extra or missing key fails. After this
		// check none of the getProperty calls below returns null.
		if (!KEYS.equals(angaben.stringPropertyNames())) {
			return false;
		}
		// Values are compared as trimmed strings, so " 100 " matches but "0100" does not.
		return DemoLicence.TYP.equals(angaben.getProperty(KEY_TYP).trim())
				&& String.valueOf(DemoLicence.MAX_ANZAHL_WAEHLER).equals(angaben.getProperty(KEY_MAX_ANZAHL_WAEHLER).trim())
				&& angaben.getProperty(KEY_PAKETE).isBlank()
				&& angaben.getProperty(KEY_GUELTIG_BIS).isBlank();
	}
}
