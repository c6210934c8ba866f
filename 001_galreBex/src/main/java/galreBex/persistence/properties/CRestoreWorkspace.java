/*
 * Makes sure a workspace directory tree exists and holds copies of files bundled as classpath
 * resources, through a lazily created single instance. checkWorkspace works on the working
 * directory: it creates the standard folders and restores only the XML format files.
 * checkDemoWorkspace works on the demo project directory. It also creates the doc folder and
 * restores every bundled sample set and the licence file. initPaths has to run before anything
 * else, because every check and extract method reads the path fields it fills. Each file is
 * recopied when its size on disk differs from the resource's available() count, and each failure
 * is logged so the remaining files are still processed.
 */
package galreBex.persistence.properties;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.util.Util;

public class CRestoreWorkspace {

	private static final Logger logger = LoggerFactory.getLogger(CRestoreWorkspace.class.getName());
	
	/**
	 * Absolute classpath resource folders. The leading slash resolves them from the classpath
	 * root, and the trailing slash lets a file name be appended directly.
	 */
	private final String JAR_WHL_DIR = "/workspace/whl/";
	private final String JAR_XML_DIR = "/workspace/ausgabe/xml/";
	private final String JAR_AUSGABE_BSP_DIR = "/workspace/ausgabe/";
	private final String JAR_WAEHLER_DIR = "/workspace/waehler/";
	private final String JAR_TERMINE_DIR = "/workspace/termine/";
	private final String JAR_STIMMEN_DIR = "/workspace/stimmen/";
	private final String JAR_US_FORMULAR_DIR = "/workspace/brirefen/formular/";
	private final String JAR_US_ARCHIVE_DIR  = "/workspace/brirefen/archive/";
	private final String JAR_US_STIMMEN_DIR = "/workspace/brirefen/result/";
	private final String JAR_US_STIMMZETTEL_DIR= "/workspace/brirefen/stimmzettel/";

	/**
	 * Folder names are appended to the base directory without a separator, so the base must
	 * already end with one. For example, "/w/" plus "ausgabe" gives "/w/ausgabe".
	 */
	private final String GALREBEX_OUTPUT_DIR_NAME = "ausgabe";
	private final String GALREBEX_WHL_DIR_NAME = "whl";
	private final String GALREBEX_XML_DIR_NAME = "xml";

	private final String GALREBEX_DOC_DIR_NAME = "doc";

	private final String GALREBEX_WAEHLER_DIR_NAME = "waehler";
	private final String GALREBEX_TERMINE_DIR_NAME = "termine";
	private final String GALREBEX_STIMMEN_DIR_NAME = "stimmen";

	private final String GALREBEX_DEMO_LICENCE = "license.lic";
	
	private static final String BRIREFEN_PATH = "brirefen";
	private static final String BRIREFEN_PATH_TIFF = "tiff";
	private static final String BRIREFEN_PATH_FORMULAR = "formular";
	private static final String BRIREFEN_PATH_NONFORMS = "nonforms";
	private static final String BRIREFEN_PATH_ARCHIVE = "archive";
	private static final String BRIREFEN_PATH_STIMMZETTEL = "stimmzettel";
	
	private static final String BRIREFEN_PATH_STIMMEN = "result";
	private static final String BRIREFEN_PATH_DEBUG = "debug";
	
	private static final String BRIREFEN_PATH_IMAGE = "img";
	


	/**
	 * Each list pairs with one JAR folder and one target folder. Each name is looked up under the
	 * JAR folder and written under the target folder with the same name.
	 */
	private final String[] XML_FORMAT_FILE_LIST = { "content.xml", "meta.xml", "settings.xml", "styles.xml" };

	private final String[] WHL_FILE_LIST = { 
			"BeispielWahlen.whl",
			"DemoWahl.whl",
			"Kandidatenliste.xlsx" };

	private final String[] WAEHLER_FILE_LIST = { 
			"Beispiel-Briefwahlunterlagen.docx", 
			"Beispiel-Briefwähler.xlsx",
			"Beispiel-Wahlschein.docx", 
			"Wahlverzeichnis-Hochschule.xlsx", 
			"Wahlverzeichnis-Unternehmen.xlsx" };

	private final String[] AUSGABE_BSP_FILE_LIST = { "Beispiel_Gewaehlt_senat.txt",
			"Beispiel_NichtGewaehlt_senat.txt",
			"Brief_Gewaehlt.docx",
			"Brief_NichtGewaehlt.docx",
			"Brief_Gewaehlt.odt",
			"Brief_NichtGewaehlt.odt",
			"galrebex.png"
	};
	
	private final String[] TERMINE_FILE_LIST = { 
			"Beispiel-Terminplan.docx", 
			"Beispiel-TerminplanDatenquelle.txt" };
	
	private final String[] BRIREFEN_ARCHIVE_FILE_LIST = {
			"9000-DemoWahl-Senat-Prof-leer.tif",
			"9000-DemoWahl-Senat-Prof-Teststapel.tif",
			"10000-Beispielwahlen-BR-leer.tif", 
			"10000-Beispielwahlen-BR-Teststapel.tif"
	};

	private final String[] BRIREFEN_FORMULAR_FILE_LIST = {
			"9000.xml",
			"9000.tif",
			"10000.xml",
			"10000.tif"
	};
	
	private final String[] BRIREFEN_STIMMZETTEL_FILE_LIST = {
			"9000_sz_senat_hl.docx",
			"10000_sz_betriebsrat (listenwahl)_arbeitnehmer.docx",
	};
	
	private final String[] BRIREFEN_RESULT_FILE_LIST = {
			"9000-DemoWahl-Senat-Prof-leer.xml",
			"9000-DemoWahl-Senat-Prof-Teststapel.xml",
			"10000-Beispielwahlen-BR-leer.xml", 
			"10000-Beispielwahlen-BR-Teststapel.xml",
	};
	
	private final String[] STIMMEN_1_FILE_LIST = {
			"rohergebnisse.json",
	};
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static CRestoreWorkspace instance = null;

	/**
	 * Filled by initPaths and null before it runs. They are overwritten on each check call, so
	 * they always point at whichever base the most recent check used.
	 */
	private String ausgabeDir;
	private String xmlFormatDir;
	private String whlDir;
	private String waehlerDir;
	private String termineDir;
	private String stimmenDir;
	private String licencePath;
	
	private String docDir;

	private String brirefenTiffDir;
	private String brirefenFormularDir;
	private String brirefenDir;
	private String brirefenNonformsDir;
	private String brirefenArchiveDir;
	private String brirefenPdfDir;
	private String brirefenDebugDir;
	private String brirefenImgDir;
	private String brirefenStimmenDir;
	
	
	private CRestoreWorkspace() {
	}

	public static CRestoreWorkspace getInstance() {
		if (instance == null) {
			instance = new CRestoreWorkspace();
		}
		return instance;
	}

	public void checkWorkspace() {

		// The folders have to exist before any file can be extracted into them.
		initPaths(CProperty.getInstance().getArbeitsverzeichnis());
		checkDirs(false);
		
		checkXmlFormatFiles();
	}
	
	
	/**
	 * Creates the folders first so that every extraction has a parent folder to write into. The
	 * old licence file is moved before the licence check, so an existing licence under the old
	 * name is kept rather than replaced by the bundled one. The outer catch logs any exception
	 * that escapes the five checks in the block. Such an exception skips the checks after it in
	 * the block but not the earlier ones.
	 */
	public void checkDemoWorkspace() {
		logger.debug("CRestoreWorkspace.check()");
		initPaths(CProperty.getInstance().getDemoProjektVerzeichnis());
		checkDirs(true);
		checkXmlFormatFiles();
		checkWaehlerFiles();
		checkWhlFiles();
		checkOldLicenseFile();
		checkLicenceFile();
		checkAusgabeBspFiles();
		checkTermineFiles();
		try {
			this.checkBrireFenFormularFiles();
			this.checkBrireFenArchiveFiles();
			this.checkBrireFenStimmzettelFiles();
			this.checkBrireFenResultFiles();
			this.checkStimmenFiles();
		} catch (Exception e) {
			logger.info("Fehler: Beim ersten Start des Systems kennt er die Lizenz noch nicht, kein Problem", e);
		}
	}

	/**
	 * Derives every target folder from workingDir, which must end with a separator. For example,
	 * "/w/" gives ausgabeDir "/w/ausgabe", xmlFormatDir "/w/ausgabe" + separator + "xml" and
	 * brirefenFormularDir "/w/brirefen" + separator + "formular". licencePath and docDir do not
	 * depend on workingDir: they always come from the home and demo directories.
	 */
	private void initPaths(String workingDir) {
		String arbeitsDir = workingDir;
		ausgabeDir = arbeitsDir + GALREBEX_OUTPUT_DIR_NAME;
		whlDir = arbeitsDir + GALREBEX_WHL_DIR_NAME;
		xmlFormatDir = ausgabeDir + File.separator + GALREBEX_XML_DIR_NAME;
		waehlerDir = arbeitsDir + GALREBEX_WAEHLER_DIR_NAME;
		termineDir = arbeitsDir + GALREBEX_TERMINE_DIR_NAME;
		stimmenDir = arbeitsDir + GALREBEX_STIMMEN_DIR_NAME;
		licencePath = CProperty.getInstance().getGalreBexHome() + GALREBEX_DEMO_LICENCE;
		docDir = CProperty.getInstance().getDemoProjektVerzeichnis() + GALREBEX_DOC_DIR_NAME;

		// Unlike the other bases, this one ends with a separator, so the sub-folder names below
		// are appended to it directly.
		brirefenDir = arbeitsDir + BRIREFEN_PATH + File.separator;
		brirefenImgDir = brirefenDir + BRIREFEN_PATH_IMAGE;
		brirefenTiffDir = brirefenDir + BRIREFEN_PATH_TIFF;
		brirefenFormularDir = brirefenDir + BRIREFEN_PATH_FORMULAR;
		brirefenNonformsDir = brirefenDir + BRIREFEN_PATH_NONFORMS;
		brirefenArchiveDir = brirefenDir + BRIREFEN_PATH_ARCHIVE;
		// The Stimmzettel sample files are extracted into this folder.
		brirefenPdfDir = brirefenDir + BRIREFEN_PATH_STIMMZETTEL;
		brirefenDebugDir = brirefenDir + BRIREFEN_PATH_DEBUG;
		brirefenStimmenDir = brirefenDir + BRIREFEN_PATH_STIMMEN;
	}

	/**
	 * File.mkdir creates only one level. ausgabeDir is therefore made before xmlFormatDir, which
	 * lies inside it, and the base folder itself must exist beforehand. In demo mode that base is
	 * created first.
	 */
	private void checkDirs(boolean demo) {
		if (demo)
			Util.makeDirIfNotExists(CProperty.getInstance().getDemoProjektVerzeichnis());

		File output = new File(ausgabeDir);
		if (!output.exists())
			output.mkdir();

		File whl = new File(whlDir);
		if (!whl.exists())
			whl.mkdir();

		File xml = new File(xmlFormatDir);
		if (!xml.exists())
			xml.mkdir();

		File waehler = new File(waehlerDir);
		if (!waehler.exists())
			waehler.mkdir();

		File termine = new File(termineDir);
		if (!termine.exists())
			termine.mkdir();

		File stimmen = new File(stimmenDir);
		if (!stimmen.exists())
			stimmen.mkdir();
		
		File doc = new File(docDir);
		// The doc folder is created only for the demo workspace.
		if( !doc.exists() && demo) doc.mkdir();
		try {
			// brirefenDir comes first so it exists before the sub-folders inside it are made.
			// stimmenDir is requested again here, where it already exists from the step above.
			Util.makeDirIfNotExists(brirefenDir);
			Util.makeDirIfNotExists(brirefenTiffDir);
			Util.makeDirIfNotExists(brirefenFormularDir);
			Util.makeDirIfNotExists(brirefenNonformsDir);
			Util.makeDirIfNotExists(brirefenArchiveDir);
			Util.makeDirIfNotExists(brirefenPdfDir);
			Util.makeDirIfNotExists(brirefenDebugDir);
			Util.makeDirIfNotExists(brirefenImgDir);
			Util.makeDirIfNotExists(brirefenStimmenDir);
			Util.makeDirIfNotExists(stimmenDir);
		} catch (Exception e) {
			logger.info("Fehler: Beim ersten Start des Systems kennt er die Lizenz noch nicht, kein Problem", e);
		}
	}

	/**
	 * Moves a licence saved under the older "licence.lic" name to licencePath, but only when no
	 * file exists at licencePath yet. If the move fails, the error is logged and the old file
	 * stays where it is.
	 */
	private void checkOldLicenseFile() {
		Path oldLicPath = Paths.get(CProperty.getInstance().getGalreBexHome() + "licence.lic");
		Path licPath = Paths.get(licencePath);
		if (!Files.exists(licPath) && Files.exists(oldLicPath)) {
			try {
				Files.move(oldLicPath, licPath, StandardCopyOption.REPLACE_EXISTING);

			} catch (IOException e1) {
				logger.error("Fehler: {}", "Fehler beim Erstzen von den alten Lizenzdatei", e1);
			}
		}
	}

	/**
	 * Extracts the bundled licence only when no file exists at licencePath, so an existing licence
	 * is never overwritten. It runs after checkOldLicenseFile so that a moved file counts as
	 * existing.
	 */
	private void checkLicenceFile() {

		File file = new File(licencePath);
		if (!file.exists()) {

			try {
				extractFile("/license.lic", file.getAbsolutePath());
			} catch (Exception e) {
				logger.error("Fehler:", e);
			}

		}
	}

	/**
	 * Size check used by the check methods below. Suppose a resource reports 1200 bytes. With no
	 * file on disk the size counts as 0, so the file is extracted. A 1200-byte file is left alone,
	 * and a 900-byte file is overwritten. A missing resource makes getResourceAsStream return
	 * null, so available() throws. That exception is caught and logged, and the loop goes on to
	 * the next name.
	 */
	private void checkXmlFormatFiles() {
		for (int i = 0; i < XML_FORMAT_FILE_LIST.length; i++) {

			Path filePath = Paths.get(xmlFormatDir + File.separator + XML_FORMAT_FILE_LIST[i]);
			try {
				long resourceSize = this.getClass().getResourceAsStream(JAR_XML_DIR + XML_FORMAT_FILE_LIST[i]).available();
				long size = Files.exists(filePath) ? Files.size(filePath) : 0;
				if (resourceSize != size) {
					extractXmlFormatFile(XML_FORMAT_FILE_LIST[i]);
				}
			} catch (Exception e) {
				logger.error("Fehler:", e);
			}
		}
	}
	
	/**
	 * Unlike the other checks, this one always extracts each example file and overwrites existing
	 * copies, without comparing sizes. file.getName() returns the list entry unchanged.
	 */
	private void checkAusgabeBspFiles() {
		for (int i = 0; i < AUSGABE_BSP_FILE_LIST.length; i++) {

			File file = new File(ausgabeDir + File.separator + AUSGABE_BSP_FILE_LIST[i]);
			try {
				logger.debug("Filename: {}", file.getName());
				extractAusgabeBeispieleFile(file.getName());
			} catch (Exception e) {
				logger.error("Fehler:", e);
			}
		}
	}

	private void extractAusgabeBeispieleFile(String name) throws Exception {
		String jarpath = JAR_AUSGABE_BSP_DIR + name;
		String filesystempath = ausgabeDir + File.separator + name;
		logger.debug("Name: {}, JarPath: {}, FileSystemPath: {}",name, jarpath, filesystempath);
		extractFile(jarpath, filesystempath);
	}



	/**
	 * Same size check as above. Here failures go to standard error through printStackTrace rather
	 * than to the logger.
	 */
	private void checkWhlFiles() {
		for (int i = 0; i < WHL_FILE_LIST.length; i++) {

			Path filePath = Paths.get(whlDir + File.separator + WHL_FILE_LIST[i]);
			try {
				long resourceSize = this.getClass().getResourceAsStream(JAR_WHL_DIR + WHL_FILE_LIST[i]).available();
				long size = Files.exists(filePath) ? Files.size(filePath) : 0;
				if (resourceSize != size) {
					extractWhlFile(WHL_FILE_LIST[i]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Restores the voter sample files into waehlerDir using the size check.
	 */
	private void checkWaehlerFiles() {

		for (int i = 0; i < WAEHLER_FILE_LIST.length; i++) {
			Path filePath = Paths.get(waehlerDir + File.separator + WAEHLER_FILE_LIST[i]);
			try {

				long resourceSize = this.getClass().getResourceAsStream(JAR_WAEHLER_DIR + WAEHLER_FILE_LIST[i]).available();
				long size = Files.exists(filePath) ? Files.size(filePath) : 0;
				if (resourceSize != size) {
					extractWaehlerFile(WAEHLER_FILE_LIST[i]);
				}
			} catch (Exception e) {
				logger.error("Fehler:", e);
			}

		}
	}

	/**
	 * Restores the schedule sample files into termineDir using the size check.
	 */
	private void checkTermineFiles() {

		for (int i = 0; i < TERMINE_FILE_LIST.length; i++) {
			Path filePath = Paths.get(termineDir + File.separator + TERMINE_FILE_LIST[i]);
			try {

				long resourceSize = this.getClass().getResourceAsStream(JAR_TERMINE_DIR + TERMINE_FILE_LIST[i]).available();
				long size = Files.exists(filePath) ? Files.size(filePath) : 0;
				if (resourceSize != size) {
					extractTermineFile(TERMINE_FILE_LIST[i]);
				}
			} catch (Exception e) {
				logger.error("Fehler:", e);
			}

		}
	}
	
	/**
	 * Each form number has an XML and a TIF resource, and both are restored into
	 * brirefenFormularDir.
	 */
	private void checkBrireFenFormularFiles() {

		for (int i = 0; i < BRIREFEN_FORMULAR_FILE_LIST.length; i++) {
			Path filePath = Paths.get(brirefenFormularDir + File.separator + BRIREFEN_FORMULAR_FILE_LIST[i]);
			try {

				long resourceSize = this.getClass().getResourceAsStream(JAR_US_FORMULAR_DIR + BRIREFEN_FORMULAR_FILE_LIST[i]).available();
				long size = Files.exists(filePath) ? Files.size(filePath) : 0;
				if (resourceSize != size) {
					extractBrireFenFormularFile(BRIREFEN_FORMULAR_FILE_LIST[i]);
				}
			} catch (Exception e) {
				logger.error("Fehler:", e);
			}

		}
	}
	private void extractBrireFenFormularFile(String name) throws Exception {
		String jarpath = JAR_US_FORMULAR_DIR + name;
		String filesystempath = brirefenFormularDir + File.separator + name;
		extractFile(jarpath, filesystempath);
	}


	/**
	 * Uses the same size check but calls extractFile directly instead of going through a
	 * per-folder helper.
	 */
	private void checkBrireFenArchiveFiles() {
		for (int i = 0; i < BRIREFEN_ARCHIVE_FILE_LIST.length; i++) {
			String name = BRIREFEN_ARCHIVE_FILE_LIST[i];
			Path filePath = Paths.get(brirefenArchiveDir + File.separator + name);
			// im Jar-File
			String jarPath = JAR_US_ARCHIVE_DIR+name;
			try {
				long resourceSize = this.getClass().getResourceAsStream(jarPath).available();
				long size = Files.exists(filePath) ? Files.size(filePath) : 0;
				if (resourceSize != size) {
					String filesystempath = brirefenArchiveDir + File.separator + name;
					extractFile(jarPath, filesystempath);
				}
			} catch (Exception e) {
				logger.error("Fehler:", e);
			}
		}
	}
	
	/**
	 * The target is brirefenPdfDir, which initPaths points at the stimmzettel folder.
	 */
	private void checkBrireFenStimmzettelFiles() {

		logger.debug("Dir: {}", brirefenPdfDir);
		
		for (int i = 0; i < BRIREFEN_STIMMZETTEL_FILE_LIST.length; i++) {
			Path filePath = Paths.get(brirefenPdfDir + File.separator + BRIREFEN_STIMMZETTEL_FILE_LIST[i]);
			try {
				long resourceSize = this.getClass().getResourceAsStream(JAR_US_STIMMZETTEL_DIR + BRIREFEN_STIMMZETTEL_FILE_LIST[i]).available();
				long size = Files.exists(filePath) ? Files.size(filePath) : 0;
				if (resourceSize != size) {
					extractBrireFenStimmzettelFile(BRIREFEN_STIMMZETTEL_FILE_LIST[i]);
				}
			} catch (Exception e) {
				logger.error("Fehler:", e);
			}

		}
	}

	private void extractBrireFenStimmzettelFile(String name) throws Exception {
		String jarpath = JAR_US_STIMMZETTEL_DIR + name;
		String filesystempath = brirefenPdfDir + File.separator + name;
		logger.debug("FileSystemPath: {}", filesystempath);
		extractFile(jarpath, filesystempath);
	}

	
	
	/**
	 * Writes into brirefenStimmenDir, the brirefen "result" folder, not into stimmenDir.
	 */
	private void checkBrireFenResultFiles() {
		
		for (int i = 0; i < BRIREFEN_RESULT_FILE_LIST.length; i++) {
			Path filePath = Paths.get(brirefenStimmenDir + File.separator + BRIREFEN_RESULT_FILE_LIST[i]);
			try {
				long resourceSize = this.getClass().getResourceAsStream(JAR_US_STIMMEN_DIR + BRIREFEN_RESULT_FILE_LIST[i]).available();
				long size = Files.exists(filePath) ? Files.size(filePath) : 0;
				if (resourceSize != size) {
					extractBrireFenResultFile(BRIREFEN_RESULT_FILE_LIST[i]);
				}
			} catch (Exception e) {
				logger.error("Fehler:", e);
			}

		}
	}

	private void extractBrireFenResultFile(String name) throws Exception {
		String jarpath = JAR_US_STIMMEN_DIR + name;
		String filesystempath = brirefenStimmenDir + File.separator + name;
		logger.debug("FileSystemPath: {}", filesystempath);
		extractFile(jarpath, filesystempath);
	}

	/**
	 * Restores the raw results file into the top-level stimmenDir using the size check.
	 */
	private void checkStimmenFiles() {
		
		for (int i = 0; i < STIMMEN_1_FILE_LIST.length; i++) {
			Path filePath = Paths.get(stimmenDir + File.separator + STIMMEN_1_FILE_LIST[i]);
			try {
				long resourceSize = this.getClass().getResourceAsStream(JAR_STIMMEN_DIR + STIMMEN_1_FILE_LIST[i]).available();
				long size = Files.exists(filePath) ? Files.size(filePath) : 0;
				if (resourceSize != size) {
					extractStimmenFile(STIMMEN_1_FILE_LIST[i]);
				}
			} catch (Exception e) {
				logger.error("Fehler:", e);
			}

		}
	}

	private void extractStimmenFile(String name) throws Exception {
		String jarpath = JAR_STIMMEN_DIR + name;
		String filesystempath = stimmenDir + File.separator + name;
		logger.debug("Filename: {}, JarPath: {}, FileSystemPath: {}", name, jarpath, filesystempath);
		extractFile(jarpath, filesystempath);
	}

	/**
	 * The helpers below each join one JAR folder and its matching target folder with the same file
	 * name and pass both to extractFile.
	 */
	private void extractXmlFormatFile(String name) throws Exception {
		String jarpath = JAR_XML_DIR + name;
		String filesystempath = xmlFormatDir + File.separator + name;
		extractFile(jarpath, filesystempath);
	}


	private void extractWhlFile(String name) throws Exception {
		String jarpath = JAR_WHL_DIR + name;
		String filesystempath = whlDir + File.separator + name;
		extractFile(jarpath, filesystempath);
	}

	private void extractWaehlerFile(String name) throws Exception {
		String jarpath = JAR_WAEHLER_DIR + name;
		String filesystempath = waehlerDir + File.separator + name;
		extractFile(jarpath, filesystempath);
	}

	private void extractTermineFile(String name) throws Exception {
		String jarpath = JAR_TERMINE_DIR + name;
		String filesystempath = termineDir + File.separator + name;
		extractFile(jarpath, filesystempath);
	}

	/**
	 * Copies the resource stream to the target path and replaces any existing file. The parent
	 * folder must already exist, which checkDirs ensures. A null stream from a missing resource
	 * makes Files.copy throw before anything is written.
	 */
	private void extractFile(String jarPath, String fileSystemPath) throws IOException {
		Files.copy(this.getClass().getResourceAsStream(jarPath), Paths.get(fileSystemPath), 
				StandardCopyOption.REPLACE_EXISTING);
	}


}
