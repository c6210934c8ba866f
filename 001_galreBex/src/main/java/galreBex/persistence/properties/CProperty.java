/*
 * Holds the program and user settings in one Properties object, backed by a file in a home
 * directory that is resolved at construction from a system property or from user.home plus a fixed
 * folder name. The constructor resolves that directory and loads the file once. After that, reads
 * come from memory through typed helpers that fall back to a default. Writes go through setWert or
 * a batch block that changes the map, saves the whole file and then notifies listeners. Lists are
 * stored as semicolon-separated text, recent files as numbered keys, and credential entries as
 * Base64 text of encrypted bytes.
 */
package galreBex.persistence.properties;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.licencing.CryptoException;
import galreBex.util.Util;

/**
 * Die Einstellungen des Programms und der Benutzerin / des Benutzers.
 * <p>
 * Sie liegen als {@link Properties}-Datei {@value #PROPERTY_DATEI} im galreBex-Verzeichnis
 * ({@link #getGalreBexHome()}, standardmäßig {@code <user.home>/galreBex/}, über die
 * Systemeigenschaft {@value #HOME_SYSTEM_PROPERTY} änderbar). Jeder Setter speichert sofort.
 */
public class CProperty {
    private static final Logger logger = LoggerFactory.getLogger(CProperty.class.getName());

    /** Systemeigenschaft, mit der das galreBex-Verzeichnis festgelegt werden kann. */
    public static final String HOME_SYSTEM_PROPERTY = "galrebex.home";
    public static final String PROPERTY_DATEI = "galreBex.properties";

    private static final String PROG_NAME = "galreBex";
    private static final String PROG_VERSION = "7.1.0";
    private static final String BUILD_VERSION = "1";

    private static final String HOME_DIR_NAME = "galreBex";
    private static final String DEMO_DIR_NAME = "Demoprojekt";

    private static final String BRIREFEN_PATH = "brirefen";

    /** Die Standardfelder der Personendaten in ihrer Reihenfolge. */
    public static final List<String> SEC_PARSER_REIHENFOLGE = List.of("Nachname", "Vorname", "Geschlecht", "PersonenNr");

    /** Trennt die Einträge einer Liste in der Einstellungsdatei. */
    private static final String LISTEN_TRENNER = ";";

    // Schlüssel der Einstellungsdatei
    private static final String ARBEITSVERZEICHNIS = "arbeitsverzeichnis";
    /**
     * Keys of the plain settings below; each getter supplies its own default when its key is
     * missing.
     */
    private static final String OFFICE_VERSION = "officeVersion";
    private static final String GENDER_SEPARATORS = "genderSeparators";
    private static final String DEFAULT_GENDER_SEPARATOR = "defaultGenderSeparator";
    private static final String X = "x";
    private static final String Y = "y";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String DEVIDER_LOCATION = "deviderLocation";
    private static final String WINDOW_STATE = "windowState";
    private static final String LOCK_STATUS = "lockStatus";
    private static final String FILE_LOCK = "fileLock";
    /**
     * Prefix of numbered entries such as lastWhlFile.0 and lastWhlFile.1; reading stops at the
     * first missing number.
     */
    private static final String LAST_WHL_FILE = "lastWhlFile.";
    private static final String LAST_XML_FILE_NAME = "lastXMLFileName";
    private static final String PARSER_LETZTE_DATEI = "parserLetzteDatei";
    /**
     * Prefix of stored alias lists; the rest of the key is the field name, e.g. alias.Nachname.
     */
    private static final String ALIAS = "alias.";
    private static final String MAENNLICH_ALIAS = "maennlichAlias";
    private static final String WEIBLICH_ALIAS = "weiblichAlias";
    private static final String DIVERS_ALIAS = "diversAlias";
    private static final String FORM_ID = "formId";
    private static final String LICENSEE = "licensee";
    private static final String LAST_USE = "lastUse";

    /**
     * Keys of the OWS preview access data; the password and client secret entries hold Base64 text
     * of encrypted bytes, the others plain text.
     */
    private static final String OWS_PREVIEW_USERNAME = "owsPreviewUsername";
    private static final String OWS_PREVIEW_USERPASSWORD = "owsPreviewUserpassword";
    private static final String OWS_PREVIEW_DOMAIN = "owsPreviewDomain";
    private static final String OWS_PREVIEW_V2_USERNAME = "owsPreviewV2Username";
    private static final String OWS_PREVIEW_V2_USERPASSWORD = "owsPreviewV2Userpassword";
    private static final String OWS_PREVIEW_V2_DOMAIN = "owsPreviewV2Domain";
    private static final String OWS_PREVIEW_CLIENT_SECRET = "owsPreviewClientSecret";
    private static final String OWS_PREVIEW_ENVIRONMENT = "owsPreviewEnvironment";
    private static final String OWS_PREVIEW_KEYCLOAK_NAME = "owsPreviewKeycloakName";
    private static final String OWS_PREVIEW_TENANT_ID = "owsPreviewTenantID";

    /**
     * Keys of the brireFen settings; setBrireFenProperty writes all of them together, and the
     * getters below read them one by one.
     */
    private static final String BF_MIN = "brireFen.min";
    private static final String BF_MAX = "brireFen.max";
    private static final String BF_CROSSED_OUT = "brireFen.crossedOut";
    private static final String BF_MARGIN_LEFT = "brireFen.analysisAreaMarginLeft";
    private static final String BF_MARGIN_RIGHT = "brireFen.analysisAreaMarginRight";
    private static final String BF_MARGIN_TOP_BOTTOM = "brireFen.analysisAreaMarginTopBottom";
    private static final String BF_LINE_THICKNESS = "brireFen.answerBoxLineThickness";
    private static final String BF_ALLOWED_BLACK_PIXELS = "brireFen.allowedBlackPixels";
    private static final String BF_CROSSED_OUT_STATE = "brireFen.crossedOutState";
    private static final String BF_UNAUTH_ADDITIONS = "brireFen.unauthAdditions";
    private static final String BF_UNAUTH_ADDITIONS_AS_ERROR = "brireFen.unauthAdditionsAsError";
    private static final String BF_DEBUG_STATE = "brireFen.debugState";
    private static final String BF_DILATE_STATE = "brireFen.dilateState";
    private static final String BF_BLACK_INSIDE_STATE = "brireFen.blackInsideState";
    private static final String BF_NEIGHBOR_FILLING_STATE = "brireFen.neighborFillingState";
    private static final String BF_NOISE_REDUCTION_STATE = "brireFen.noiseReductionState";
    private static final String BF_ANSWER_BOX_PARAMS_FROM_XML = "brireFen.answerBoxParamsFromXML";
    private static final String BF_CORRECT_ASPECT_RATIO = "brireFen.correctAspectRatio";
    private static final String BF_SILENT = "brireFen.silent";

    /** Standard-Aliasse der Spaltenüberschriften je Personenfeld. */
    private static final Map<String, List<String>> STANDARD_ALIASE = new LinkedHashMap<>();
    static {
        // Default column headings per field, used by getAliases whenever no alias.<field> key is
        // stored; insertion order fixes the order of the fields in its result.
        STANDARD_ALIASE.put("Nachname", List.of("Nachname", "Name", "Familienname", "Last Name", "Lastname", "Surname"));
        STANDARD_ALIASE.put("Vorname", List.of("Vorname", "Vornamen", "First Name", "Firstname", "Given Name"));
        STANDARD_ALIASE.put("Geschlecht", List.of("Geschlecht", "Gender", "Sex", "Anrede"));
        STANDARD_ALIASE.put("PersonenNr", List.of("PersonenNr", "Personennummer", "Personalnummer", "PersNr",
                "Matrikelnummer", "MatrNr", "Matrikelnr", "ID"));
        STANDARD_ALIASE.put("Titel", List.of("Titel", "Title", "Akademischer Grad"));
        STANDARD_ALIASE.put("E-Mail", List.of("E-Mail", "EMail", "Email", "Mail", "E-Mail-Adresse"));
        STANDARD_ALIASE.put("Strasse", List.of("Strasse", "Straße", "Street"));
        STANDARD_ALIASE.put("PLZ", List.of("PLZ", "Postleitzahl", "Zip"));
        STANDARD_ALIASE.put("Ort", List.of("Ort", "Wohnort", "Stadt", "City"));
        STANDARD_ALIASE.put("Bereich", List.of("Bereich", "Fachbereich", "Fakultät", "Abteilung"));
        STANDARD_ALIASE.put("Briefwaehler", List.of("Briefwaehler", "Briefwähler", "Briefwahl"));
    }
    /**
     * Values recognised per gender when no list of one's own is stored.
     */
    private static final List<String> STANDARD_MAENNLICH_ALIAS = List.of("m", "männlich", "maennlich", "male", "Herr", "Mann");
    private static final List<String> STANDARD_WEIBLICH_ALIAS = List.of("w", "f", "weiblich", "female", "Frau");
    private static final List<String> STANDARD_DIVERS_ALIAS = List.of("d", "x", "divers", "diverse");
    /**
     * The first entry, "*", also serves as the default separator.
     */
    private static final List<String> STANDARD_GENDER_SEPARATORS = List.of("*", ":", "_", "/");

    private static CProperty instance = null;

    /**
     * All settings in memory; the file is read into it once and rewritten in full on each save.
     */
    private final Properties props = new Properties();
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    /**
     * Always ends with the file separator, so file and folder names can be appended directly.
     */
    private final String galreBexHome;

    //****************************************************************************************************
    private CProperty() {
        // Must be set before laden, because the file path is built from it.
        galreBexHome = ermittleHome();
        laden();
    }

    //****************************************************************************************************
    public static synchronized CProperty getInstance() {
        // The first call builds the instance and reads the file; later calls return the same
        // object.
        if (instance == null) {
            instance = new CProperty();
        }
        return instance;
    }

    //****************************************************************************************************
    private static String ermittleHome() {
        String home = System.getProperty(HOME_SYSTEM_PROPERTY);
        // A blank value counts as unset, so a property set to spaces also falls back to the user's
        // home directory.
        if (home == null || home.isBlank()) {
            home = System.getProperty("user.home") + File.separator + HOME_DIR_NAME;
        }
        return mitTrenner(home);
    }

    private static String mitTrenner(String pfad) {
        // Appends the separator only when it is missing: "/home/u/galreBex" becomes
        // "/home/u/galreBex/", and an already terminated path is returned unchanged.
        return pfad.endsWith(File.separator) ? pfad : pfad + File.separator;
    }

    private Path getPropertyDatei() {
        return Paths.get(galreBexHome + PROPERTY_DATEI);
    }

    //****************************************************************************************************
    private synchronized void laden() {
        Path datei = getPropertyDatei();
        // With no file yet, props stays empty and every getter returns its default.
        if (Files.exists(datei)) {
            try (InputStream in = Files.newInputStream(datei)) {
                props.load(in);
            } catch (IOException e) {
                // A read error is only logged, so construction still succeeds.
                logger.error("Fehler: Einstellungen konnten nicht gelesen werden: {}", datei, e);
            }
        }
    }

    //****************************************************************************************************
    private synchronized void speichern() {
        Path datei = getPropertyDatei();
        try {
            // Creates the home directory on the first save, so a fresh installation can store
            // settings without any setup.
            Files.createDirectories(datei.getParent());
            try (OutputStream out = Files.newOutputStream(datei)) {
                // The whole map is written each time; the text passed becomes the comment line at
                // the top of the file.
                props.store(out, PROG_NAME + " Einstellungen");
            }
        } catch (IOException e) {
            // Errors are logged, not thrown, so setters never report a failed save and the new
            // value then exists only in memory.
            logger.error("Fehler: Einstellungen konnten nicht gespeichert werden: {}", datei, e);
        }
    }

    /**
     * Setzt einen Wert, speichert die Einstellungen sofort und benachrichtigt die Beobachter.
     */
    private void setWert(String key, String value) {
        String alt;
        synchronized (this) {
            alt = props.getProperty(key);
            // A null value removes the key, so the next read returns the getter's default again.
            if (value == null) {
                props.remove(key);
            } else {
                props.setProperty(key, value);
            }
            // Saved inside the lock, so no other change can come between setting the value and
            // writing the file.
            speichern();
        }
        // Fired after the lock is released. PropertyChangeSupport skips the event when the old and
        // new values are equal and non-null, but the file has been written anyway.
        pcs.firePropertyChange(key, alt, value);
    }

    private String getWert(String key, String standard) {
        // A missing key gives the default; a stored empty string is returned as it is and does not
        // fall back.
        return props.getProperty(key, standard);
    }

    private int getInt(String key, int standard) {
        try {
            // A missing key parses the default's own text, and a stored value is trimmed first, so
            // " 1024 " reads as 1024.
            return Integer.parseInt(props.getProperty(key, String.valueOf(standard)).trim());
        } catch (NumberFormatException e) {
            // Any non-integer, e.g. "abc" or "12.5", is logged and replaced by the default; the
            // stored text is left unchanged.
            logger.warn("Ungültiger Wert für {}: {}", key, props.getProperty(key));
            return standard;
        }
    }

    private double getDouble(String key, double standard) {
        try {
            // Works like getInt for decimals; a value written with a comma such as "0,5" fails and
            // yields the default.
            return Double.parseDouble(props.getProperty(key, String.valueOf(standard)).trim());
        } catch (NumberFormatException e) {
            logger.warn("Ungültiger Wert für {}: {}", key, props.getProperty(key));
            return standard;
        }
    }

    private boolean getBool(String key, boolean standard) {
        // Only "true" in any letter case reads as true, so an unreadable stored value does not
        // fall back to the default: "ja" gives false even where the default is true.
        return Boolean.parseBoolean(props.getProperty(key, String.valueOf(standard)).trim());
    }

    private List<String> getListe(String key, List<String> standard) {
        String wert = props.getProperty(key);
        // Only a missing key uses the default; the copy lets callers change the list without
        // touching the constant.
        if (wert == null) {
            return new ArrayList<>(standard);
        }
        // Splits on semicolons, trims and drops empty pieces: "* ; :;;_" gives ["*", ":", "_"],
        // while a stored empty string gives an empty list rather than the default.
        return Arrays.stream(wert.split(LISTEN_TRENNER))
                .map(String::trim)
                .filter(s -> !s.isEmpty())
                .collect(Collectors.toCollection(ArrayList::new));
    }

    //****************************************************************************************************
    // Beobachter
    //****************************************************************************************************

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    //****************************************************************************************************
    // Standardfelder
    //****************************************************************************************************

    /**
     * @param feld Feldbezeichner
     * @return {@code true}, wenn der Bezeichner (ohne Beachtung der Groß-/Kleinschreibung) ein Standardfeld ist
     */
    public static boolean istStandardFeld(String feld) {
        // Case-insensitive match against the four standard fields: "nachname" gives true, and
        // "Titel" gives false even though it has aliases.
        return feld != null && SEC_PARSER_REIHENFOLGE.stream().anyMatch(feld::equalsIgnoreCase);
    }

    //****************************************************************************************************
    // Programm
    //****************************************************************************************************

    public String getProgName() {
        return PROG_NAME;
    }

    public String getProgVersion() {
        return PROG_VERSION;
    }

    public String getBuildVersion() {
        return BUILD_VERSION;
    }

    //****************************************************************************************************
    // Verzeichnisse
    //****************************************************************************************************

    /**
     * @return das galreBex-Verzeichnis mit abschließendem Trennzeichen
     */
    public String getGalreBexHome() {
        return galreBexHome;
    }

    /**
     * @return das Verzeichnis des Demoprojekts mit abschließendem Trennzeichen
     */
    public String getDemoProjektVerzeichnis() {
        // Example: the home "/home/u/galreBex/" gives "/home/u/galreBex/Demoprojekt/".
        return galreBexHome + DEMO_DIR_NAME + File.separator;
    }

    /**
     * @return das Arbeitsverzeichnis mit abschließendem Trennzeichen; anfangs das Demoprojekt
     */
    public String getArbeitsverzeichnis() {
        // The separator is appended whether the value came from the file or from the demo default.
        return mitTrenner(getWert(ARBEITSVERZEICHNIS, getDemoProjektVerzeichnis()));
    }

    public void setArbeitsverzeichnis(String verzeichnis) {
        // Stored with a trailing separator, so subfolder names can be appended directly.
        setWert(ARBEITSVERZEICHNIS, mitTrenner(verzeichnis));
    }

    private String getBrireFenOrdner(String unterordner) {
        // The result has no trailing separator: a working directory of "/w/" gives
        // "/w/brirefen/result" for the results folder.
        return getArbeitsverzeichnis() + BRIREFEN_PATH + File.separator + unterordner;
    }

    public String getFolderBrireFenStimmen() {
        return getBrireFenOrdner("result");
    }

    public String getFolderBrireFenImage() {
        return getBrireFenOrdner("img");
    }

    public String getFolderBrireFenDebug() {
        return getBrireFenOrdner("debug");
    }

    public String getFolderBrireFenFormular() {
        return getBrireFenOrdner("formular");
    }

    public String getFolderBrireFenArchive() {
        return getBrireFenOrdner("archive");
    }

    public String getFolderBrireFenTiff() {
        return getBrireFenOrdner("tiff");
    }

    //****************************************************************************************************
    // brireFen
    //****************************************************************************************************

    private static final BrireFenProperty BF = BrireFenProperty.defaults();

    public int getBrireFenMinSchwellwerte() {
        // Each brireFen getter reads its own key and falls back to the matching value of BF when
        // the key is missing or, for numbers, cannot be parsed.
        return getInt(BF_MIN, BF.getMin());
    }

    public int getBrireFenMaxSchwellwerte() {
        return getInt(BF_MAX, BF.getMax());
    }

    public int getBrireFenCrossedOutSchwellwerte() {
        return getInt(BF_CROSSED_OUT, BF.getCrossedOut());
    }

    public int getBrireFenAnalysisAreaMarginLeft() {
        return getInt(BF_MARGIN_LEFT, BF.getAnalysisAreaMarginLeft());
    }

    public int getBrireFenAnalysisAreaMarginRight() {
        return getInt(BF_MARGIN_RIGHT, BF.getAnalysisAreaMarginRight());
    }

    public int getBrireFenAnalysisAreaMarginTopBottom() {
        return getInt(BF_MARGIN_TOP_BOTTOM, BF.getAnalysisAreaMarginTopBottom());
    }

    public double getBrireFenAnswerBoxLineThickness() {
        // Read via getDouble, so a value written with a comma falls back to the default.
        return getDouble(BF_LINE_THICKNESS, BF.getAnswerBoxLineThickness());
    }

    public double getBrireFenAllowedBlackPixels() {
        return getDouble(BF_ALLOWED_BLACK_PIXELS, BF.getAllowedBlackPixels());
    }

    public boolean getBrireFenCrossedOutState() {
        return getBool(BF_CROSSED_OUT_STATE, BF.isCrossedOutState());
    }

    public boolean getBrireFenUnauthAdditions() {
        return getBool(BF_UNAUTH_ADDITIONS, BF.isUnauthAdditions());
    }

    public boolean getBrireFenUnauthAdditionsAsError() {
        return getBool(BF_UNAUTH_ADDITIONS_AS_ERROR, BF.isUnauthAdditionsAsError());
    }

    public boolean getBrireFenDebugState() {
        return getBool(BF_DEBUG_STATE, BF.isDebugState());
    }

    public boolean getBrireFenDilateState() {
        return getBool(BF_DILATE_STATE, BF.isDilateState());
    }

    public boolean getBrireFenBlackInsideState() {
        return getBool(BF_BLACK_INSIDE_STATE, BF.isBlackInsideState());
    }

    public boolean getBrireFenNeighborFillingState() {
        return getBool(BF_NEIGHBOR_FILLING_STATE, BF.isNeighborFillingState());
    }

    public boolean getBrireFenNoiseReductionState() {
        return getBool(BF_NOISE_REDUCTION_STATE, BF.isNoiseReductionState());
    }

    public boolean getBrireFenAnswerBoxParamsFromXML() {
        return getBool(BF_ANSWER_BOX_PARAMS_FROM_XML, BF.isAnswerBoxParamsFromXML());
    }

    public boolean getBrireFenCorrectAspectRatio() {
        return getBool(BF_CORRECT_ASPECT_RATIO, BF.isCorrectAspectRatio());
    }

    public boolean isBrireFenSilent() {
        return getBool(BF_SILENT, BF.isSilent());
    }

    /**
     * Übernimmt alle brireFen-Einstellungen und speichert sie.
     */
    public void setBrireFenProperty(BrireFenProperty p) {
        // All values are set in one locked block and saved once, instead of writing the file once
        // per key as setWert would.
        synchronized (this) {
            // Written with String.valueOf, which the typed getters parse back; doubles come out
            // with a point, which getDouble accepts.
            props.setProperty(BF_MIN, String.valueOf(p.getMin()));
            props.setProperty(BF_MAX, String.valueOf(p.getMax()));
            props.setProperty(BF_CROSSED_OUT, String.valueOf(p.getCrossedOut()));
            props.setProperty(BF_MARGIN_LEFT, String.valueOf(p.getAnalysisAreaMarginLeft()));
            props.setProperty(BF_MARGIN_RIGHT, String.valueOf(p.getAnalysisAreaMarginRight()));
            props.setProperty(BF_MARGIN_TOP_BOTTOM, String.valueOf(p.getAnalysisAreaMarginTopBottom()));
            props.setProperty(BF_LINE_THICKNESS, String.valueOf(p.getAnswerBoxLineThickness()));
            props.setProperty(BF_ALLOWED_BLACK_PIXELS, String.valueOf(p.getAllowedBlackPixels()));
            props.setProperty(BF_CROSSED_OUT_STATE, String.valueOf(p.isCrossedOutState()));
            props.setProperty(BF_UNAUTH_ADDITIONS, String.valueOf(p.isUnauthAdditions()));
            props.setProperty(BF_UNAUTH_ADDITIONS_AS_ERROR, String.valueOf(p.isUnauthAdditionsAsError()));
            props.setProperty(BF_DEBUG_STATE, String.valueOf(p.isDebugState()));
            props.setProperty(BF_DILATE_STATE, String.valueOf(p.isDilateState()));
            props.setProperty(BF_BLACK_INSIDE_STATE, String.valueOf(p.isBlackInsideState()));
            props.setProperty(BF_NEIGHBOR_FILLING_STATE, String.valueOf(p.isNeighborFillingState()));
            props.setProperty(BF_NOISE_REDUCTION_STATE, String.valueOf(p.isNoiseReductionState()));
            props.setProperty(BF_ANSWER_BOX_PARAMS_FROM_XML, String.valueOf(p.isAnswerBoxParamsFromXML()));
            props.setProperty(BF_CORRECT_ASPECT_RATIO, String.valueOf(p.isCorrectAspectRatio()));
            props.setProperty(BF_SILENT, String.valueOf(p.isSilent()));
            speichern();
        }
        // Fired under the single name "brireFen" with a null old value, so listeners hear of every
        // call, not of each key.
        pcs.firePropertyChange("brireFen", null, p);
    }

    /**
     * @return die ID des nächsten brireFen-Scanbogens
     */
    public int getFormId() {
        // Starts at 1 when nothing is stored.
        return getInt(FORM_ID, 1);
    }

    /**
     * Erhöht die ID des brireFen-Scanbogens nach jeder Ausgabe eines Bogens.
     */
    public void formIdErhoehen() {
        // Read and write are two steps: a stored 7 becomes 8, and with nothing stored the first
        // call saves 2.
        setWert(FORM_ID, String.valueOf(getFormId() + 1));
    }

    //****************************************************************************************************
    // Office, Gender
    //****************************************************************************************************

    /**
     * @return 0 = OpenOffice / LibreOffice (odt), 1 = Microsoft Office (docx)
     */
    public int getOfficeVersion() {
        // 1 when nothing is stored.
        return getInt(OFFICE_VERSION, 1);
    }

    public void setOfficeVersion(int officeVersion) {
        setWert(OFFICE_VERSION, String.valueOf(officeVersion));
    }

    public List<String> getGenderSeparators() {
        // The stored list, or the four standard separators.
        return getListe(GENDER_SEPARATORS, STANDARD_GENDER_SEPARATORS);
    }

    /**
     * @return das gewählte Gender-Trennzeichen; leer, wenn keines gewählt ist
     */
    public String getDefaultGenderSeparator() {
        // The stored value, or "*" if none is stored; an empty string comes back only when it was
        // stored as such, and setting null brings back the default.
        return getWert(DEFAULT_GENDER_SEPARATOR, STANDARD_GENDER_SEPARATORS.get(0));
    }

    public void setDefaultGenderSeparator(String separator) {
        setWert(DEFAULT_GENDER_SEPARATOR, separator);
    }

    //****************************************************************************************************
    // Fenster
    //****************************************************************************************************

    public int getX() {
        // When nothing is stored the window opens at 0,0 with 1280 by 800 and a divider at 250.
        return getInt(X, 0);
    }

    public void setX(int x) {
        setWert(X, String.valueOf(x));
    }

    public int getY() {
        return getInt(Y, 0);
    }

    public void setY(int y) {
        setWert(Y, String.valueOf(y));
    }

    public int getWidth() {
        return getInt(WIDTH, 1280);
    }

    public void setWidth(int width) {
        setWert(WIDTH, String.valueOf(width));
    }

    public int getHeight() {
        return getInt(HEIGHT, 800);
    }

    public void setHeight(int height) {
        setWert(HEIGHT, String.valueOf(height));
    }

    public int getDeviderLocation() {
        return getInt(DEVIDER_LOCATION, 250);
    }

    public void setDeviderLocation(int deviderLocation) {
        setWert(DEVIDER_LOCATION, String.valueOf(deviderLocation));
    }

    /**
     * @return Zustand des Hauptfensters ({@link java.awt.Frame#getExtendedState()})
     */
    public int getWindowState() {
        // Frame.NORMAL when nothing is stored.
        return getInt(WINDOW_STATE, java.awt.Frame.NORMAL);
    }

    public void setWindowState(int windowState) {
        setWert(WINDOW_STATE, String.valueOf(windowState));
    }

    //****************************************************************************************************
    // Sperren
    //****************************************************************************************************

    /**
     * @return {@code true}, solange ein Programm mit diesen Einstellungen läuft
     */
    public boolean getLockStatus() {
        // Defaults to false; the flag is stored in the file and keeps its value across restarts
        // until it is set again.
        return getBool(LOCK_STATUS, false);
    }

    public void setLockStatus(boolean lockStatus) {
        setWert(LOCK_STATUS, String.valueOf(lockStatus));
    }

    /**
     * @return {@code true}, wenn geöffnete Wahldateien für den Mehrfachzugriff gesperrt werden
     */
    public boolean isFileLock() {
        return getBool(FILE_LOCK, false);
    }

    public void setFileLock(boolean fileLock) {
        setWert(FILE_LOCK, String.valueOf(fileLock));
    }

    //****************************************************************************************************
    // Zuletzt verwendete Dateien
    //****************************************************************************************************

    public List<String> getLastWhlFileNamesVector() {
        List<String> namen = new ArrayList<>();
        // Reads lastWhlFile.0, .1 and so on until the first missing number; with .0, .1 and .3
        // stored, only two names come back.
        for (int i = 0; props.getProperty(LAST_WHL_FILE + i) != null; i++) {
            namen.add(props.getProperty(LAST_WHL_FILE + i));
        }
        return namen;
    }

    public void setLastWhlFileNamesVector(List<String> fileNames) {
        // Copied first, so later changes to the caller's list do not affect what is written or
        // sent to listeners.
        List<String> namen = new ArrayList<>(fileNames);
        synchronized (this) {
            // Removes the old unbroken run before writing, so a shorter list leaves no old
            // numbered entries behind it.
            for (int i = 0; props.getProperty(LAST_WHL_FILE + i) != null; i++) {
                props.remove(LAST_WHL_FILE + i);
            }
            for (int i = 0; i < namen.size(); i++) {
                props.setProperty(LAST_WHL_FILE + i, namen.get(i));
            }
            speichern();
        }
        // Sends the copy with a null old value, so an event goes out on every call.
        pcs.firePropertyChange("lastWhlFiles", null, namen);
    }

    public String getLastXMLFileName() {
        // An empty string when no file has been recorded.
        return getWert(LAST_XML_FILE_NAME, "");
    }

    public void setLastXMLFileName(String fileName) {
        setWert(LAST_XML_FILE_NAME, fileName);
    }

    public String getParserLetzteDatei() {
        return getWert(PARSER_LETZTE_DATEI, "");
    }

    public void setParserLetzteDatei(String datei) {
        setWert(PARSER_LETZTE_DATEI, datei);
    }

    //****************************************************************************************************
    // Aliasse für den Import von Wählerverzeichnissen
    //****************************************************************************************************

    /**
     * @return je Personenfeld die Spaltenüberschriften, die diesem Feld zugeordnet werden
     */
    public Map<String, List<String>> getAliases() {
        Map<String, List<String>> aliases = new LinkedHashMap<>();
        // Standard fields come first, in the order of STANDARD_ALIASE, each with its stored list
        // or its defaults.
        STANDARD_ALIASE.forEach((feld, liste) -> aliases.put(feld, getListe(ALIAS + feld, liste)));
        // Then every alias.* key is read. For a standard field this gives the same list and keeps
        // its position. Other fields are appended, e.g. alias.Matrikel=Matr;MNr adds "Matrikel"
        // with two headings, in the order of the property name set, which is not fixed.
        props.stringPropertyNames().stream()
                .filter(k -> k.startsWith(ALIAS))
                .forEach(k -> aliases.put(k.substring(ALIAS.length()), getListe(k, List.of())));
        return aliases;
    }

    public List<String> getMaennlichAlias() {
        // The stored list or the built-in values; a stored empty string leaves this gender with no
        // recognised values.
        return getListe(MAENNLICH_ALIAS, STANDARD_MAENNLICH_ALIAS);
    }

    public List<String> getWeiblichAlias() {
        return getListe(WEIBLICH_ALIAS, STANDARD_WEIBLICH_ALIAS);
    }

    public List<String> getDiversAlias() {
        return getListe(DIVERS_ALIAS, STANDARD_DIVERS_ALIAS);
    }

    //****************************************************************************************************
    // Lizenz
    //****************************************************************************************************

    /**
     * @return Name der Lizenznehmerin / des Lizenznehmers
     */
    public String getLicensee() {
        // An empty string when no licensee is stored.
        return getWert(LICENSEE, "");
    }

    /**
     * Merkt sich das (verschlüsselte) Datum der letzten Benutzung.
     *
     * @param encryptedDate Ergebnis von {@code CLicenceController.encryptCurrentDate()}
     */
    public void updateLastUse(String encryptedDate) {
        // Stored exactly as passed; this class never decodes it.
        setWert(LAST_USE, encryptedDate);
    }

    //****************************************************************************************************
    // OWS-Vorschau (Zugangsdaten; Kennwörter verschlüsselt)
    //****************************************************************************************************

    private String getVerschluesselt(String key) throws CryptoException {
        String wert = props.getProperty(key);
        // A missing or empty entry returns an empty string without calling Util.decrypt.
        if (wert == null || wert.isEmpty()) {
            return "";
        }
        // The Base64 text is turned back into bytes before decryption; malformed Base64 throws
        // IllegalArgumentException, and a CryptoException from Util reaches the caller.
        return new String(Util.decrypt(Base64.getDecoder().decode(wert)));
    }

    private void setVerschluesselt(String key, byte[] klartext) throws CryptoException {
        // The encrypted bytes are Base64-encoded so they fit into the text file; the result goes
        // through setWert and is saved at once.
        setWert(key, Base64.getEncoder().encodeToString(Util.encrypt(klartext)));
    }

    public String getOwsPreviewUsername() {
        // Plain text, or an empty string when nothing is set.
        return getWert(OWS_PREVIEW_USERNAME, "");
    }

    public void setOwsPreviewUsername(String username) {
        setWert(OWS_PREVIEW_USERNAME, username);
    }

    public String getOwsPreviewUserpassword() throws CryptoException {
        // Returned decrypted, or empty when nothing is set.
        return getVerschluesselt(OWS_PREVIEW_USERPASSWORD);
    }

    public void setOwsPreviewUserpassword(byte[] password) throws CryptoException {
        // Takes bytes, not a String, and passes the array on to Util.encrypt.
        setVerschluesselt(OWS_PREVIEW_USERPASSWORD, password);
    }

    public String getOwsPreviewDomain() {
        return getWert(OWS_PREVIEW_DOMAIN, "");
    }

    public void setOwsPreviewDomain(String domain) {
        setWert(OWS_PREVIEW_DOMAIN, domain);
    }

    public String getOwsPreviewV2Username() {
        return getWert(OWS_PREVIEW_V2_USERNAME, "");
    }

    public void setOwsPreviewV2Username(String username) {
        setWert(OWS_PREVIEW_V2_USERNAME, username);
    }

    public String getOwsPreviewV2Userpassword() throws CryptoException {
        return getVerschluesselt(OWS_PREVIEW_V2_USERPASSWORD);
    }

    public void setOwsPreviewV2Userpassword(byte[] password) throws CryptoException {
        setVerschluesselt(OWS_PREVIEW_V2_USERPASSWORD, password);
    }

    public String getOwsPreviewV2Domain() {
        return getWert(OWS_PREVIEW_V2_DOMAIN, "");
    }

    public void setOwsPreviewV2Domain(String domain) {
        setWert(OWS_PREVIEW_V2_DOMAIN, domain);
    }

    public String getOwsPreviewClientSecret() throws CryptoException {
        // Decrypted like the passwords; empty when nothing is set.
        return getVerschluesselt(OWS_PREVIEW_CLIENT_SECRET);
    }

    public void setOwsPreviewClientSecret(byte[] clientSecret) throws CryptoException {
        setVerschluesselt(OWS_PREVIEW_CLIENT_SECRET, clientSecret);
    }

    public String getOwsPreviewEnvironment() {
        return getWert(OWS_PREVIEW_ENVIRONMENT, "");
    }

    public void setOwsPreviewEnvironment(String environment) {
        setWert(OWS_PREVIEW_ENVIRONMENT, environment);
    }

    public String getOwsPreviewKeycloakName() {
        return getWert(OWS_PREVIEW_KEYCLOAK_NAME, "");
    }

    public void setOwsPreviewKeycloakName(String keycloakName) {
        setWert(OWS_PREVIEW_KEYCLOAK_NAME, keycloakName);
    }

    public String getOwsPreviewTenantID() {
        // Plain text, or an empty string when nothing is set.
        return getWert(OWS_PREVIEW_TENANT_ID, "");
    }

    public void setOwsPreviewTenantID(String tenantID) {
        setWert(OWS_PREVIEW_TENANT_ID, tenantID);
    }
}
