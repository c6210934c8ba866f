/*
 * Holds the online-election settings of one layout as entries in the inherited map myDict, each
 * under one of the string keys declared below. The no-argument constructor runs initialisieren,
 * which gives every key except the name a default value of the type its accessor later expects.
 * Getters read through the inherited getStringVal, getIntVal and getBoolVal helpers or cast
 * myDict.get directly, and setters write with myDict.put. The voter list censusData sits in its
 * own field outside myDict, so the copy constructor and the census accessors handle it separately
 * from every other setting.
 */
package galreBex.persistence.properties;

import java.util.ArrayList;
import java.util.List;

import galreBex.gui.dataimport.owsExport.OWSAuthMethods;
import galreBex.gui.dataimport.owsExport.OidcProvider;
import galreBex.gui.dataimport.owsExport.OwsVoter;
import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.entity.EUniVector;
import galreBex.persistence.entity.Verzeichnis;
import galreBex.stimmen.owsModelSecondGen.PlattformVersion;

/**
 * Enthält die Einstellungen für die Online-Wahl (OWS) eines Layouts.
 * Alle gespeicherten Werte liegen im Verzeichnis (myDict); die Wählerdaten (censusData)
 * werden nur zur Laufzeit gehalten und nicht gespeichert.
 */
public class OWSVerzeichnis extends Verzeichnis {

    /**
     * Only key that initialisieren leaves unset, so the map holds no name entry until setName
     * receives a non-blank string.
     */
    private static final String OWS_NAME = "owsName";

    // Authentifizierung
    private static final String AUTH_METHODS = "authMethods";
    /**
     * Each constant is the single key a getter and its setter share; both must use the same
     * constant, or the getter reads an entry the setter never wrote.
     */
    private static final String OIDC_PROVIDERS = "oidcProviders";

    // Server, erste Generation
    private static final String DOMAIN_NAME = "domainName";
    /**
     * Held as a boxed Integer (default 0) and read with getIntVal, unlike the other
     * first-generation server values, which are strings.
     */
    private static final String ELECTION_ID = "electionID";
    private static final String SHARED_SECRET = "sharedSecret";
    private static final String OWS_START_DATE = "owsStartDate";
    private static final String OWS_END_DATE = "owsEndDate";
    private static final String OWS_VERSION = "owsVersion";
    private static final String INSTANCE_URL = "instanceUrl";
    private static final String INSTANCE_MGR_NAME = "instanceMgrName";
    private static final String INSTANCE_MGR_PASS = "instanceMgrPass";

    // Server, zweite Generation
    private static final String SECOND_GEN = "secondGen";
    private static final String OWS_V2_DOMAIN = "owsV2Domain";
    private static final String OWS_V2_ENVIRONMENT = "owsV2Environment";
    private static final String OWS_V2_KEYCLOAK_NAME = "owsV2KeycloakName";
    /**
     * Default is taken from PlattformVersion.RUECKFALL.version() rather than an empty string, so a
     * fresh directory already names a platform version.
     */
    private static final String OWS_V2_PLATTFORM_VERSION = "owsV2PlattformVersion";
    private static final String OWS_V2_REPORTS_CONFIG = "owsV2ReportsConfig";
    private static final String TENANT_ID = "tenantID";
    private static final String TENANT_CLIENT_SECRET = "tenantClientSecret";
    private static final String ERZEUGTE_EVENT_KENNUNG = "erzeugteEventKennung";

    // PIN/TAN
    private static final String PIN_ALIAS = "pinAlias";
    private static final String TAN_ALIAS = "tanAlias";
    /**
     * Read as an int; the default is 8, which with the 32-character STANDARD_PIN_TAN_ALPHABET
     * allows 32^8 = 2^40 different strings.
     */
    private static final String PIN_TAN_LENGTH = "pinTanLength";
    private static final String PIN_TAN_ALPHABET = "pinTanAlphabet";

    // Verhalten
    private static final String NUM_LOGINS = "numLogins";
    private static final String COUNT_DOWN_SECONDS = "countDownSeconds";
    /**
     * Holds a list of strings, not a single value; the default has two entries.
     */
    private static final String AUTHORITIES = "authorities";
    private static final String OWS_PERMANENT_SMART_LINK_IN_USE = "owsPermanentSmartLinkInUse";
    private static final String DISABLE_DEMO_BOOTH = "disableDemoBooth";
    private static final String DISABLE_PUBLIC_PAGE = "disablePublicPage";
    private static final String TALLY_STRICKT = "tallyStrickt";

    // Layout
    private static final String SHOW_QR = "showQR";
    private static final String SHOW_BALLOT_TRACKER = "showBallotTracker";
    private static final String SHOW_BALLOT_TICKET = "showBallotTicket";
    private static final String DISABLE_BALLOT_AUDIT = "disableBallotAudit";
    private static final String SHOW_SKIP_QUESTION = "showSkipQuestion";
    private static final String AFFI_DAVIT = "affiDavit";
    private static final String DISABLE_ELECTION_CHOOSER = "disableElectionChooser";
    private static final String INVALID_VOTE_TOP = "invalidVoteTop";
    private static final String ALLOW_CAST_AFTER_END = "allowCastAfterEnd";
    private static final String SHOW_FILTER_FIELD = "showFilterField";
    private static final String FORCE_DEFAULT_LANGUAGE = "forceDefaultLanguage";
    private static final String ONE_GROUP_PARENT_CHILD = "oneGroupParentChild";
    private static final String REDIRECT_URL = "redirectURL";
    private static final String DEFAULT_LANGUAGE = "defaultLanguage";
    private static final String NAV_BAR_COLOR = "navBarColor";
    private static final String SUCCESS_BTN_COLOR = "successBtnColor";
    private static final String LOGO_MAX_HEIGHT = "logoMaxHeight";
    private static final String LOGO_MAX_WIDTH = "logoMaxWidth";
    private static final String LOGO_FIELD = "logoField";
    private static final String PROFILE_FIELD = "profileField";
    private static final String CUSTOM_CSS = "customCss";
    /**
     * This key and CANDIDATE_COLUMNS are read by casting to Integer rather than through getIntVal,
     * so their getters can return null if null was stored.
     */
    private static final String LIST_COLUMNS = "listColumns";
    private static final String CANDIDATE_COLUMNS = "candidateColumns";
    /**
     * Stores the BallotColor enum constant itself, so its getter casts the map entry straight to
     * BallotColor.
     */
    private static final String BALLOT_COLOR = "ballotColor";

    /** Alphabet der PINs/TANs ohne leicht verwechselbare Zeichen (0/O, 1/I/l). */
    public static final String STANDARD_PIN_TAN_ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /** Wählerdaten für den Export; werden nicht gespeichert. */
    private List<OwsVoter> censusData = new ArrayList<>();

    /**
     * Defaults must be written before any getter runs, because getters cast or convert whatever
     * entry the key holds.
     */
    public OWSVerzeichnis() {
        initialisieren();
    }

    /**
     * Calls this() first so the defaults exist; setName then only adds a name when it is
     * non-blank, so new OWSVerzeichnis(" ") ends up unnamed.
     */
    public OWSVerzeichnis(final String name) {
        this();
        setName(name);
    }

    /**
     * Copy Konstruktor
     */
    public OWSVerzeichnis(final OWSVerzeichnis ov) {
        // Does not call initialisieren, so the map entries come only from super(ov); censusData
        // becomes a new ArrayList holding the same OwsVoter references, and a null census list in
        // ov makes this line throw NullPointerException.
        super(ov);
        this.censusData = new ArrayList<>(ov.getCensusData());
    }

    /**
     * The value type put here for each key fixes which getter works on it: Integer keys go with
     * getIntVal or an Integer cast, Boolean keys with getBoolVal, EUniVector keys with the List
     * casts.
     */
    private void initialisieren() {
        // Default authentication is the single method EMAIL; OIDC providers start as an empty
        // list.
        EUniVector<OWSAuthMethods> authMethods = new EUniVector<>();
        authMethods.add(OWSAuthMethods.EMAIL);
        myDict.put(AUTH_METHODS, authMethods);
        myDict.put(OIDC_PROVIDERS, new EUniVector<OidcProvider>());

        myDict.put(DOMAIN_NAME, "");
        // The literal 0 is autoboxed to Integer here, matching what setElectionID later stores.
        myDict.put(ELECTION_ID, 0);
        myDict.put(SHARED_SECRET, "");
        myDict.put(OWS_START_DATE, "");
        myDict.put(OWS_END_DATE, "");
        myDict.put(OWS_VERSION, "");
        myDict.put(INSTANCE_URL, "");
        myDict.put(INSTANCE_MGR_NAME, "");
        myDict.put(INSTANCE_MGR_PASS, "");

        myDict.put(SECOND_GEN, false);
        myDict.put(OWS_V2_DOMAIN, "");
        myDict.put(OWS_V2_ENVIRONMENT, "");
        myDict.put(OWS_V2_KEYCLOAK_NAME, "");
        // Uses the version string of the fallback constant, so getOwsV2PlattformVersion returns
        // that text until it is overwritten.
        myDict.put(OWS_V2_PLATTFORM_VERSION, PlattformVersion.RUECKFALL.version());
        myDict.put(OWS_V2_REPORTS_CONFIG, "");
        myDict.put(TENANT_ID, "");
        myDict.put(TENANT_CLIENT_SECRET, "");
        myDict.put(ERZEUGTE_EVENT_KENNUNG, "");

        // PIN and TAN aliases default to the literal labels "PIN" and "TAN", so the aliases are
        // never empty on a fresh instance.
        myDict.put(PIN_ALIAS, "PIN");
        myDict.put(TAN_ALIAS, "TAN");
        myDict.put(PIN_TAN_LENGTH, 8);
        myDict.put(PIN_TAN_ALPHABET, STANDARD_PIN_TAN_ALPHABET);

        // One login by default; a countdown of 0 seconds is the default for COUNT_DOWN_SECONDS.
        myDict.put(NUM_LOGINS, 1);
        myDict.put(COUNT_DOWN_SECONDS, 0);
        // Two placeholder authority names; per the getAuthorities contract the first of them,
        // "auth1", takes the director role.
        EUniVector<String> authorities = new EUniVector<>();
        authorities.add("auth1");
        authorities.add("auth2");
        myDict.put(AUTHORITIES, authorities);
        myDict.put(OWS_PERMANENT_SMART_LINK_IN_USE, false);
        myDict.put(DISABLE_DEMO_BOOTH, false);
        myDict.put(DISABLE_PUBLIC_PAGE, false);
        myDict.put(TALLY_STRICKT, false);

        myDict.put(SHOW_QR, false);
        myDict.put(SHOW_BALLOT_TRACKER, false);
        myDict.put(SHOW_BALLOT_TICKET, false);
        myDict.put(DISABLE_BALLOT_AUDIT, false);
        myDict.put(SHOW_SKIP_QUESTION, false);
        myDict.put(AFFI_DAVIT, false);
        myDict.put(DISABLE_ELECTION_CHOOSER, false);
        myDict.put(INVALID_VOTE_TOP, false);
        myDict.put(ALLOW_CAST_AFTER_END, false);
        // Only boolean setting that defaults to true; every other flag in this method starts as
        // false.
        myDict.put(SHOW_FILTER_FIELD, true);
        myDict.put(FORCE_DEFAULT_LANGUAGE, false);
        myDict.put(ONE_GROUP_PARENT_CHILD, false);
        myDict.put(REDIRECT_URL, "");
        // Computed once per construction from the CTexteVerwaltung default locale;
        // Locale.getDisplayLanguage() names the language in the JVM's default display locale, so a
        // German locale is stored as "German" or "Deutsch" depending on that environment.
        myDict.put(DEFAULT_LANGUAGE, CTexteVerwaltung.getInstance().getDefaultLocale().getDisplayLanguage());
        myDict.put(NAV_BAR_COLOR, "");
        myDict.put(SUCCESS_BTN_COLOR, "");
        myDict.put(LOGO_MAX_HEIGHT, "");
        myDict.put(LOGO_MAX_WIDTH, "");
        myDict.put(LOGO_FIELD, "");
        myDict.put(PROFILE_FIELD, "");
        myDict.put(CUSTOM_CSS, "");
        // Both column counts start at 1 and are stored as Integer objects.
        myDict.put(LIST_COLUMNS, 1);
        myDict.put(CANDIDATE_COLUMNS, 1);
        myDict.put(BALLOT_COLOR, BallotColor.NO_COLOR);
    }

    // ---------------------------------------------------------------------------------------------
    // Name
    // ---------------------------------------------------------------------------------------------

    /**
     * @return Name des Layouts, zu dem das Verzeichnis gehört; {@code null}, wenn unbenannt
     */
    public String getName() {
        return getStringVal(OWS_NAME);
    }

    public void setName(final String name) {
        // Null and blank input is ignored, leaving any earlier name in place; for example
        // setName("Wahl") then setName("") keeps "Wahl", so the name cannot be cleared through
        // this method.
        if (name != null && !name.isBlank()) {
            myDict.put(OWS_NAME, name);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Authentifizierung
    // ---------------------------------------------------------------------------------------------

    /**
     * @return die gewählten Authentifizierungsmethoden (veränderbare Liste des Verzeichnisses)
     */
    @SuppressWarnings("unchecked")
    public List<OWSAuthMethods> getAuthMethods() {
        // Unchecked cast of the stored EUniVector; edits to the returned list change the setting
        // directly, and a non-List entry under this key would make the cast throw
        // ClassCastException.
        return (List<OWSAuthMethods>) myDict.get(AUTH_METHODS);
    }

    public void setAuthMethods(final List<OWSAuthMethods> authMethods) {
        // Stores a new EUniVector built from the argument instead of the argument itself, so the
        // entry keeps the same container type as the default set in initialisieren.
        myDict.put(AUTH_METHODS, new EUniVector<>(authMethods));
    }

    @SuppressWarnings("unchecked")
    public List<OidcProvider> getOidcProviders() {
        // Same unchecked cast and shared-list behaviour as getAuthMethods.
        return (List<OidcProvider>) myDict.get(OIDC_PROVIDERS);
    }

    public void setOidcProviders(final List<OidcProvider> oidcProviders) {
        myDict.put(OIDC_PROVIDERS, new EUniVector<>(oidcProviders));
    }

    // ---------------------------------------------------------------------------------------------
    // Wählerdaten (nur zur Laufzeit)
    // ---------------------------------------------------------------------------------------------

    public List<OwsVoter> getCensusData() {
        // Returns the live list, not a copy, so callers that add voters change this instance's
        // census.
        return censusData;
    }

    public void setCensusData(final List<OwsVoter> censusData) {
        // Keeps the given reference as is; storing null here later makes the copy constructor fail
        // when it copies the list.
        this.censusData = censusData;
    }

    // ---------------------------------------------------------------------------------------------
    // Server, erste Generation
    // ---------------------------------------------------------------------------------------------

    public String getDomainName() {
        return getStringVal(DOMAIN_NAME);
    }

    public void setDomainName(final String domainName) {
        myDict.put(DOMAIN_NAME, domainName);
    }

    public int getElectionID() {
        // Goes through getIntVal because the entry is an Integer, matching the default and
        // setElectionID.
        return getIntVal(ELECTION_ID);
    }

    public void setElectionID(final int electionID) {
        myDict.put(ELECTION_ID, electionID);
    }

    public String getSharedSecret() {
        return getStringVal(SHARED_SECRET);
    }

    public void setSharedSecret(final String sharedSecret) {
        myDict.put(SHARED_SECRET, sharedSecret);
    }

    /**
     * @return Beginn der Online-Wahl im Format {@code dd.MM.yyyy HH:mm}
     */
    public String getOwsStartDate() {
        // Only the string is stored; nothing here parses or checks it against the documented
        // pattern.
        return getStringVal(OWS_START_DATE);
    }

    public void setOwsStartDate(final String owsStartDate) {
        myDict.put(OWS_START_DATE, owsStartDate);
    }

    /**
     * @return Ende der Online-Wahl im Format {@code dd.MM.yyyy HH:mm}
     */
    public String getOwsEndDate() {
        return getStringVal(OWS_END_DATE);
    }

    public void setOwsEndDate(final String owsEndDate) {
        myDict.put(OWS_END_DATE, owsEndDate);
    }

    public String getOwsVersion() {
        return getStringVal(OWS_VERSION);
    }

    public void setOwsVersion(final String owsVersion) {
        myDict.put(OWS_VERSION, owsVersion);
    }

    public String getInstanceUrl() {
        return getStringVal(INSTANCE_URL);
    }

    public void setInstanceUrl(final String instanceUrl) {
        myDict.put(INSTANCE_URL, instanceUrl);
    }

    public String getInstanceMgrName() {
        return getStringVal(INSTANCE_MGR_NAME);
    }

    public void setInstanceMgrName(final String instanceMgrName) {
        myDict.put(INSTANCE_MGR_NAME, instanceMgrName);
    }

    public String getInstanceMgrPass() {
        return getStringVal(INSTANCE_MGR_PASS);
    }

    public void setInstanceMgrPass(final String instanceMgrPass) {
        myDict.put(INSTANCE_MGR_PASS, instanceMgrPass);
    }

    // ---------------------------------------------------------------------------------------------
    // Server, zweite Generation
    // ---------------------------------------------------------------------------------------------

    public boolean isSecondGen() {
        // Read with getBoolVal; the stored default is false, so a fresh instance is set up for the
        // first server generation.
        return getBoolVal(SECOND_GEN);
    }

    public void setSecondGen(final boolean secondGen) {
        myDict.put(SECOND_GEN, secondGen);
    }

    public String getOwsV2Domain() {
        return getStringVal(OWS_V2_DOMAIN);
    }

    public void setOwsV2Domain(final String owsV2Domain) {
        myDict.put(OWS_V2_DOMAIN, owsV2Domain);
    }

    public String getOwsV2Environment() {
        return getStringVal(OWS_V2_ENVIRONMENT);
    }

    public void setOwsV2Environment(final String owsV2Environment) {
        myDict.put(OWS_V2_ENVIRONMENT, owsV2Environment);
    }

    public String getOwsV2KeycloakName() {
        return getStringVal(OWS_V2_KEYCLOAK_NAME);
    }

    public void setOwsV2KeycloakName(final String owsV2KeycloakName) {
        myDict.put(OWS_V2_KEYCLOAK_NAME, owsV2KeycloakName);
    }

    /**
     * @return Plattformversion (z.B. {@code v10.0.0}), siehe {@link PlattformVersion#byVersion(String)}
     */
    public String getOwsV2PlattformVersion() {
        // Returns the raw string; turning it into a PlattformVersion is left to
        // PlattformVersion.byVersion.
        return getStringVal(OWS_V2_PLATTFORM_VERSION);
    }

    public void setOwsV2PlattformVersion(final String owsV2PlattformVersion) {
        myDict.put(OWS_V2_PLATTFORM_VERSION, owsV2PlattformVersion);
    }

    /**
     * @return Berichtskonfigurationen, durch {@code ;} getrennt
     */
    public String getOwsV2ReportsConfig() {
        // Several configurations live in one string, for example two entries stored as "a;b"; this
        // accessor does not split them.
        return getStringVal(OWS_V2_REPORTS_CONFIG);
    }

    public void setOwsV2ReportsConfig(final String owsV2ReportsConfig) {
        myDict.put(OWS_V2_REPORTS_CONFIG, owsV2ReportsConfig);
    }

    public String getTenantID() {
        return getStringVal(TENANT_ID);
    }

    public void setTenantID(final String tenantID) {
        myDict.put(TENANT_ID, tenantID);
    }

    public String getTenantClientSecret() {
        return getStringVal(TENANT_CLIENT_SECRET);
    }

    public void setTenantClientSecret(final String tenantClientSecret) {
        myDict.put(TENANT_CLIENT_SECRET, tenantClientSecret);
    }

    /**
     * @return die beim letzten Export erzeugte Election-Event-Kennung (zweite Generation)
     */
    public String getErzeugteEventKennung() {
        // Starts empty and is only changed through setErzeugteEventKennung.
        return getStringVal(ERZEUGTE_EVENT_KENNUNG);
    }

    public void setErzeugteEventKennung(final String erzeugteEventKennung) {
        myDict.put(ERZEUGTE_EVENT_KENNUNG, erzeugteEventKennung);
    }

    // ---------------------------------------------------------------------------------------------
    // PIN/TAN
    // ---------------------------------------------------------------------------------------------

    public String getPinAlias() {
        return getStringVal(PIN_ALIAS);
    }

    public void setPinAlias(final String pinAlias) {
        myDict.put(PIN_ALIAS, pinAlias);
    }

    public String getTanAlias() {
        return getStringVal(TAN_ALIAS);
    }

    public void setTanAlias(final String tanAlias) {
        myDict.put(TAN_ALIAS, tanAlias);
    }

    public int getPinTanLength() {
        return getIntVal(PIN_TAN_LENGTH);
    }

    public void setPinTanLength(final int pinTanLength) {
        // No range check: 0 or a negative length is stored unchanged.
        myDict.put(PIN_TAN_LENGTH, pinTanLength);
    }

    public String getPinTanAlphabet() {
        return getStringVal(PIN_TAN_ALPHABET);
    }

    public void setPinTanAlphabet(final String pinTanAlphabet) {
        // The alphabet is stored as given, without checks for duplicates or an empty string.
        myDict.put(PIN_TAN_ALPHABET, pinTanAlphabet);
    }

    // ---------------------------------------------------------------------------------------------
    // Verhalten
    // ---------------------------------------------------------------------------------------------

    public int getNumLogins() {
        return getIntVal(NUM_LOGINS);
    }

    public void setNumLogins(final int numLogins) {
        // Stored without bounds; the default set in initialisieren is 1.
        myDict.put(NUM_LOGINS, numLogins);
    }

    public int getCountDownSeconds() {
        return getIntVal(COUNT_DOWN_SECONDS);
    }

    public void setCountDownSeconds(final int countDownSeconds) {
        // Stored without bounds; the default set in initialisieren is 0.
        myDict.put(COUNT_DOWN_SECONDS, countDownSeconds);
    }

    /**
     * @return die Wahlbehörden; das erste Element ist der Director
     */
    @SuppressWarnings("unchecked")
    public List<String> getAuthorities() {
        // Returns the stored list itself, so changing its first element changes who acts as
        // director.
        return (List<String>) myDict.get(AUTHORITIES);
    }

    public void setAuthorities(final List<String> authorities) {
        // Wrapped in a new EUniVector like the other list setters, keeping the stored type
        // consistent with the default.
        myDict.put(AUTHORITIES, new EUniVector<>(authorities));
    }

    public boolean isOwsPermanentSmartLinkInUse() {
        // Boolean flags from here on are read with getBoolVal and written as autoboxed Boolean
        // values.
        return getBoolVal(OWS_PERMANENT_SMART_LINK_IN_USE);
    }

    public void setOwsPermanentSmartLinkInUse(final boolean inUse) {
        myDict.put(OWS_PERMANENT_SMART_LINK_IN_USE, inUse);
    }

    public boolean isDisableDemoBooth() {
        return getBoolVal(DISABLE_DEMO_BOOTH);
    }

    public void setDisableDemoBooth(final boolean disableDemoBooth) {
        myDict.put(DISABLE_DEMO_BOOTH, disableDemoBooth);
    }

    public boolean isDisablePublicPage() {
        return getBoolVal(DISABLE_PUBLIC_PAGE);
    }

    public void setDisablePublicPage(final boolean disablePublicPage) {
        myDict.put(DISABLE_PUBLIC_PAGE, disablePublicPage);
    }

    public boolean isTallyStrickt() {
        return getBoolVal(TALLY_STRICKT);
    }

    public void setTallyStrickt(final boolean tallyStrickt) {
        // Key name and accessor names share this spelling; renaming only one side would separate
        // them.
        myDict.put(TALLY_STRICKT, tallyStrickt);
    }

    // ---------------------------------------------------------------------------------------------
    // Layout
    // ---------------------------------------------------------------------------------------------

    public boolean isShowQR() {
        return getBoolVal(SHOW_QR);
    }

    public void setShowQR(final boolean showQR) {
        myDict.put(SHOW_QR, showQR);
    }

    public boolean isShowBallotTracker() {
        return getBoolVal(SHOW_BALLOT_TRACKER);
    }

    public void setShowBallotTracker(final boolean showBallotTracker) {
        myDict.put(SHOW_BALLOT_TRACKER, showBallotTracker);
    }

    public boolean isShowBallotTicket() {
        return getBoolVal(SHOW_BALLOT_TICKET);
    }

    public void setShowBallotTicket(final boolean showBallotTicket) {
        myDict.put(SHOW_BALLOT_TICKET, showBallotTicket);
    }

    public boolean isDisableBallotAudit() {
        return getBoolVal(DISABLE_BALLOT_AUDIT);
    }

    public void setDisableBallotAudit(final boolean disableBallotAudit) {
        myDict.put(DISABLE_BALLOT_AUDIT, disableBallotAudit);
    }

    public boolean isShowSkipQuestion() {
        return getBoolVal(SHOW_SKIP_QUESTION);
    }

    public void setShowSkipQuestion(final boolean showSkipQuestion) {
        myDict.put(SHOW_SKIP_QUESTION, showSkipQuestion);
    }

    public boolean isAffiDavit() {
        return getBoolVal(AFFI_DAVIT);
    }

    public void setAffiDavit(final boolean affiDavit) {
        myDict.put(AFFI_DAVIT, affiDavit);
    }

    public boolean isDisableElectionChooser() {
        return getBoolVal(DISABLE_ELECTION_CHOOSER);
    }

    public void setDisableElectionChooser(final boolean disableElectionChooser) {
        myDict.put(DISABLE_ELECTION_CHOOSER, disableElectionChooser);
    }

    public boolean isInvalidVoteTop() {
        return getBoolVal(INVALID_VOTE_TOP);
    }

    public void setInvalidVoteTop(final boolean invalidVoteTop) {
        myDict.put(INVALID_VOTE_TOP, invalidVoteTop);
    }

    public boolean isAllowCastAfterEnd() {
        return getBoolVal(ALLOW_CAST_AFTER_END);
    }

    public void setAllowCastAfterEnd(final boolean allowCastAfterEnd) {
        myDict.put(ALLOW_CAST_AFTER_END, allowCastAfterEnd);
    }

    public boolean isShowFilterField() {
        // Returns true on a fresh instance, the one boolean whose default differs.
        return getBoolVal(SHOW_FILTER_FIELD);
    }

    public void setShowFilterField(final boolean showFilterField) {
        myDict.put(SHOW_FILTER_FIELD, showFilterField);
    }

    public boolean isForceDefaultLanguage() {
        return getBoolVal(FORCE_DEFAULT_LANGUAGE);
    }

    public void setForceDefaultLanguage(final boolean forceDefaultLanguage) {
        myDict.put(FORCE_DEFAULT_LANGUAGE, forceDefaultLanguage);
    }

    public boolean isOneGroupParentChild() {
        return getBoolVal(ONE_GROUP_PARENT_CHILD);
    }

    public void setOneGroupParentChild(final boolean oneGroupParentChild) {
        myDict.put(ONE_GROUP_PARENT_CHILD, oneGroupParentChild);
    }

    public String getRedirectURL() {
        return getStringVal(REDIRECT_URL);
    }

    public void setRedirectURL(final String redirectURL) {
        myDict.put(REDIRECT_URL, redirectURL);
    }

    /**
     * @return Standardsprache als Anzeigename der Sprache ({@link java.util.Locale#getDisplayLanguage()})
     */
    public String getDefaultLanguage() {
        // Holds a display name, not a language code, so comparisons must use the same display form
        // that initialisieren produced.
        return getStringVal(DEFAULT_LANGUAGE);
    }

    public void setDefaultLanguage(final String defaultLanguage) {
        // Any string is accepted; nothing converts it back to a Locale here.
        myDict.put(DEFAULT_LANGUAGE, defaultLanguage);
    }

    public String getNavBarColor() {
        return getStringVal(NAV_BAR_COLOR);
    }

    public void setNavBarColor(final String navBarColor) {
        myDict.put(NAV_BAR_COLOR, navBarColor);
    }

    public String getSuccessBtnColor() {
        return getStringVal(SUCCESS_BTN_COLOR);
    }

    public void setSuccessBtnColor(final String successBtnColor) {
        myDict.put(SUCCESS_BTN_COLOR, successBtnColor);
    }

    public String getLogoMaxHeight() {
        return getStringVal(LOGO_MAX_HEIGHT);
    }

    public void setLogoMaxHeight(final String logoMaxHeight) {
        myDict.put(LOGO_MAX_HEIGHT, logoMaxHeight);
    }

    public String getLogoMaxWidth() {
        return getStringVal(LOGO_MAX_WIDTH);
    }

    public void setLogoMaxWidth(final String logoMaxWidth) {
        myDict.put(LOGO_MAX_WIDTH, logoMaxWidth);
    }

    public String getLogoField() {
        return getStringVal(LOGO_FIELD);
    }

    public void setLogoField(final String logoField) {
        myDict.put(LOGO_FIELD, logoField);
    }

    public String getProfileField() {
        return getStringVal(PROFILE_FIELD);
    }

    public void setProfileField(final String profileField) {
        myDict.put(PROFILE_FIELD, profileField);
    }

    public String getCustomCss() {
        return getStringVal(CUSTOM_CSS);
    }

    public void setCustomCss(final String customCss) {
        myDict.put(CUSTOM_CSS, customCss);
    }

    public Integer getListColumns() {
        // Direct Integer cast, so a null stored through setListColumns comes back as null and
        // unboxing it to int at the caller throws NullPointerException.
        return (Integer) myDict.get(LIST_COLUMNS);
    }

    public void setListColumns(final Integer listColumns) {
        myDict.put(LIST_COLUMNS, listColumns);
    }

    public Integer getCandidateColumns() {
        // Same Integer cast and null behaviour as getListColumns.
        return (Integer) myDict.get(CANDIDATE_COLUMNS);
    }

    public void setCandidateColumns(final Integer candidateColumns) {
        myDict.put(CANDIDATE_COLUMNS, candidateColumns);
    }

    public BallotColor getBallotColor() {
        // Casts the stored enum constant; the default is BallotColor.NO_COLOR.
        return (BallotColor) myDict.get(BALLOT_COLOR);
    }

    public void setBallotColor(final BallotColor ballotColor) {
        // Null is stored as given, after which getBallotColor returns null instead of NO_COLOR.
        myDict.put(BALLOT_COLOR, ballotColor);
    }
}
