package galreBex.licencing;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.controller.GCDialogController;
import galreBex.persistence.properties.CProperty;
import galreBex.util.Util;

/**
 * Verwaltet die geltende Lizenz. Das Programm läuft mit der Demolizenz, die CRestoreWorkspace
 * als &lt;GalreBexHome&gt;license.lic ablegt.
 */
public class CLicenceController {

	private static final Logger logger = LoggerFactory.getLogger(CLicenceController.class.getName());

	private static final String LIZENZ_DATEI = "license.lic";
	private static final DateTimeFormatter DATUM = DateTimeFormatter.ofPattern("dd.MM.yyyy");

	private static CLicenceController instance;

	private ILicence licence;

	private CLicenceController() {
	}

	/**
	 * Lazily created singleton; synchronized so only one instance exists across threads.
	 */
	public static synchronized CLicenceController getInstance() {
		if (instance == null) {
			instance = new CLicenceController();
		}
		return instance;
	}

	/**
	 * @return die geltende Lizenz; wird beim ersten Aufruf aus der Lizenzdatei gelesen, nie null
	 */
	public synchronized ILicence getLicence() {
		// Read once and cached; later changes to the file are not seen by this instance.
		if (licence == null) {
			licence = LicenceReader.leseLizenz(getLizenzPfad());
			logger.info("Lizenz: {}", licence);
		}
		return licence;
	}

	/**
	 * Prüft die Anzahl der Wahlberechtigten gegen die Höchstzahl der Lizenz und weist auf eine Überschreitung hin.
	 *
	 * @param anzahl Anzahl der Wahlberechtigten
	 * @return true, wenn die Anzahl innerhalb der Lizenz liegt
	 */
	public boolean checkWaehlerAnz(int anzahl) {
		// The demo licence gives 100. A count of 150 logs and shows a warning and returns false;
		// the count itself is not changed here, so limiting it is up to the caller.
		int max = getLicence().maxAnzahlWaehler();
		if (anzahl > max) {
			logger.warn("Anzahl Wahlberechtigte {} übersteigt die Lizenz ({}).", anzahl, max);
			GCDialogController.showWarningMessage("Die Lizenz (" + getLicence().getTypStr() + ") erlaubt höchstens "
					+ max + " Wahlberechtigte je Wahlbereich.\nDie Anzahl " + anzahl + " wird auf " + max + " begrenzt.");
			return false;
		}
		return true;
	}

	/**
	 * @return ob die Lizenz das Paket eWAHL oder das Paket brireFen enthält
	 */
	public boolean isLicenceEWahlOderBrireFen() {
		ILicence l = getLicence();
		return l.isPaketEnabled(ILicence.PAKET_EWAHL) || l.isPaketEnabled(ILicence.PAKET_BRIREFEN);
	}

	/**
	 * @return Anzahl der Tage, seit denen das Programm mit dieser Lizenz benutzt wird (der erste Tag zählt mit);
	 *         gezählt ab dem Anlegen der Lizenzdatei
	 */
	public int getTageBenutzt() {
		// Stays today when the path is unknown, the file is missing or its attributes cannot be
		// read, which gives 1.
		LocalDate seit = LocalDate.now();
		Path pfad = getLizenzPfad();
		if (pfad != null && Files.exists(pfad)) {
			try {
				BasicFileAttributes attr = Files.readAttributes(pfad, BasicFileAttributes.class);
				seit = LocalDate.ofInstant(attr.creationTime().toInstant(), ZoneId.systemDefault());
			} catch (IOException e) {
				logger.warn("Anlagedatum der Lizenzdatei nicht lesbar: {}", pfad, e);
			}
		}
		// A file created yesterday gives 1 + 1 = 2 days. A creation time after today gives a
		// negative difference, which max clamps to 1.
		return (int) Math.max(1, ChronoUnit.DAYS.between(seit, LocalDate.now()) + 1);
	}

	/**
	 * @return Ablaufdatum der Lizenz (TT.MM.JJJJ) oder "unbefristet"
	 */
	public String getGueltigBis() {
		ILicence l = getLicence();
		if (!l.isBefristeteVollversion()) {
			return "unbefristet";
		}
		// getMonat is 0-based while LocalDate months start at 1, hence + 1: getMonat() 11 is
		// December.
		return LocalDate.of(l.getJahr(), l.getMonat() + 1, l.getTag()).format(DATUM);
	}

	/**
	 * @return das heutige Datum (ISO), verschlüsselt und Base64-kodiert, zum Ablegen als letzte Benutzung
	 * @throws CryptoException wenn die Verschlüsselung fehlschlägt
	 */
	public String encryptCurrentDate() throws CryptoException {
		// ISO form yyyy-MM-dd, as UTF-8 bytes; the encrypted result is binary, hence Base64.
		byte[] datum = LocalDate.now().toString().getBytes(StandardCharsets.UTF_8);
		return Base64.getEncoder().encodeToString(Util.encrypt(datum));
	}

	private Path getLizenzPfad() {
		try {
			// Plain string concatenation, so the home path must already end with a separator. A
			// null return makes leseLizenz fall back to the demo licence.
			return Paths.get(CProperty.getInstance().getGalreBexHome() + LIZENZ_DATEI);
		} catch (RuntimeException e) {
			logger.warn("Pfad der Lizenzdatei nicht bestimmbar", e);
			return null;
		}
	}
}
