/*
 * Builds an OWS election model from the DocumentMaker content callbacks and writes it as JSON,
 * together with voter lists and credential files. The constructor creates a virtual parent
 * election at index 0 of root. Each beginContent(gremium, gruppe) call adds a Question to a new or
 * reused child election. tabRow then fills that question with answers taken from tagged table
 * rows. endContent appends the invalid-vote answer, shares the question with the parent and
 * records a child-to-parent tally mapping. mergeTranslations folds the texts of makers built for
 * other locales into I18N maps. asJson or save then adds the voters, collapses a lone child into
 * the parent where allowed, serialises the model and empties the census data; currentElection,
 * answerID, categoryName and answerSortOrder carry state between these calls in that order.
 */
package galreBex.print.ows;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;

import java.awt.Point;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.xml.namespace.QName;

import galreBex.gui.dataimport.owsExport.ExtraField;
import galreBex.gui.dataimport.owsExport.OWSAuthMethods;
import galreBex.gui.dataimport.owsExport.OidcProvider;
import galreBex.gui.dataimport.owsExport.OwsParamsStep;
import galreBex.gui.dataimport.owsExport.OwsVoter;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocument;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocumentFactory;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.controller.CLayoutVerwaltung;
import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniVector;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.FormatVorlage;
import galreBex.persistence.entity.TexteVerzeichnis;
import galreBex.persistence.properties.OWSVerzeichnis;
import galreBex.print.DocumentMaker;
import galreBex.stimmen.StimmenException;
import galreBex.stimmen.owsModel.Action;
import galreBex.stimmen.owsModel.AlternativeAuthMethod;
import galreBex.stimmen.owsModel.Answer;
import galreBex.stimmen.owsModel.Categorie;
import galreBex.stimmen.owsModel.Census;
import galreBex.stimmen.owsModel.ChildrenElectionInfo;
import galreBex.stimmen.owsModel.Config;
import galreBex.stimmen.owsModel.Election;
import galreBex.stimmen.owsModel.ElectionFactory;
import galreBex.stimmen.owsModel.ExtraFields;
import galreBex.stimmen.owsModel.ExtraOptions;
import galreBex.stimmen.owsModel.Fields;
import galreBex.stimmen.owsModel.Metadata;
import galreBex.stimmen.owsModel.ObjectFactory;
import galreBex.stimmen.owsModel.OidcProviders;
import galreBex.stimmen.owsModel.Presentation;
import galreBex.stimmen.owsModel.PresentationExtraOptions;
import galreBex.stimmen.owsModel.PrivateInfo;
import galreBex.stimmen.owsModel.PublicInfo;
import galreBex.stimmen.owsModel.Question;
import galreBex.stimmen.owsModel.Root;
import galreBex.stimmen.owsModel.TallyPipesConfig;
import galreBex.stimmen.owsModel.Translation;
import galreBex.stimmen.owsModel.TranslationI18N;
import galreBex.stimmen.owsModel.Url;
import galreBex.stimmen.owsModel.Voter;
import galreBex.stimmen.owsModel.WriteInConfig;
import galreBex.util.StringUtil;

/**
 * The page, section, table and graphic callbacks inherited from DocumentMaker are empty here; only
 * beginContent, tabRow and endContent change the model. ausgabePath, lv and tv are inherited
 * fields that the constructor assigns.
 */
public class OwsBallotMaker extends DocumentMaker {
	
	/**
	 * Maps the election rules' numeric invalid-vote policy to the OWS policy string. beginContent
	 * uses the entry for 3 for any value other than 1 to 4.
	 */
	private static final Map<Integer, String> INVALID_VOTE_POLICY = Map.of(1, "allowed",
			2, "warn",
			3, "warn-invalid-implicit-and-explicit",
			4, "not-allowed");
	
	/**
	 * The election being exported, taken from the candidate manager in the constructor.
	 */
	protected EGalreBex wahl;
	protected ObjectFactory of;
	protected Root root;
    /**
     * ov holds the election-wide OWS settings. ovGroup starts equal to ov and beginContent swaps
     * it per group, so styling and presentation read through ovGroup follow the group currently
     * being processed.
     */
    protected OWSVerzeichnis ov, ovGroup;
	private String categoryName;
	/**
	 * Sort order for answers within the current category, restarted at 0 for each category row.
	 */
	private int answerSortOrder;
	/**
	 * Id for the next category created under the parent's children presentation; endContent resets
	 * it to 1.
	 */
	private int categorieID = 1;
	/**
	 * Election id counter, seeded from ov on the first getElectionID call; 0 means not yet seeded.
	 */
	private int electionID;
	protected Election currentElection;
	/**
	 * Static, so all makers share it. The default-locale maker sets it to a reused election's
	 * question count, and makers for other locales read it to align their question indexes.
	 */
	private static int multiLingID;
	/**
	 * answerID is reset to 0 per question in beginContent and advanced by createAnswer. szid is
	 * the current group's id, which every answer carries in an szid url.
	 */
	protected int answerID, szid;
	/**
	 * Target of the credential spreadsheet; a null or blank path makes persistAuthenticationData
	 * write nothing.
	 */
	private final String wvzPathOut;
    /**
     * Passed as the formatting flag to ElectionFactory when serialising.
     */
    private final boolean formated;
    
    /**
     * Builds the parent election right away, so ov must already hold its auth methods, a non-empty
     * authority list and the election id when the maker is created.
     */
    public OwsBallotMaker(String ausgabePath, String wvzPathOut, OWSVerzeichnis ov, boolean formated) {
    	this.ausgabePath = ausgabePath;
    	this.wvzPathOut = wvzPathOut;
    	wahl = CKandidatenVerwaltung.getInstance().getWahl();
		of = new ObjectFactory();
		root = of.createRoot();
		this.ov = ov;
		// ovGroup starts as the global settings, so the parent election is styled with them.
		this.ovGroup = ov;
		this.formated = formated;
		// lv and tv must be set before createParentElection, because createElection and
		// createPresentation read them.
		lv = wahl.getLayoutVerzeichnis();
		tv = wahl.getTexteVerzeichnis();
        
		createParentElection();
    }
    
    /**
     * Assembles the presentation part of an election: theme CSS, a German text override plus one
     * per preferred en, fr or es locale, language settings, the logout countdown and the optional
     * affidavit.
     */
    private Presentation createPresentation() {
		Presentation pres = of.createPresentation();
		pres.setTheme("default");
		pres.setThemeCss(createThemeCSS());
		pres.getUrls();
		
		Translation t = new Translation();
		// German is built first with an empty map that createTranslation fills, and its map is
		// then passed to every other language. A key overridden only in English still gets its
		// German default added here, so the German override covers every key changed in any
		// language.
		Translation.De de = createDeTranslation(tv);
		t.setDe(de);
		CTexteVerwaltung
			.getInstance()
			.getPreferedLocales()
			.forEach(l -> {
				// This tv shadows the field and holds the texts for locale l. Preferred locales
				// other than en, fr and es get no override.
				TexteVerzeichnis tv = wahl.getTexteVerzeichnis(l);
				switch (l.getLanguage()) {
					case "en":
						t.setEn(createEnTranslation(tv, de.getTranslationItem()));
						break;
					case "fr":
						t.setFr(createFrTranslation(tv, de.getTranslationItem()));
						break;
					case "es":
						t.setEs(createEsTranslation(tv, de.getTranslationItem()));
						break;
				}
			});
		pres.setI18NOverride(t);
		
		pres.getShareText();
    	
		// A value of 0 leaves the countdown unset.
		if (ov.getCountDownSeconds() != 0)
			pres.setBoothLogOutCountdownSeconds(ov.getCountDownSeconds());
		
		Presentation.I18NLanguagesConf langConf = of.createPresentationI18NLanguagesConf();
		langConf.setForceDefaultLanguage(ovGroup.isForceDefaultLanguage());
		List<Locale> prefLocales = CTexteVerwaltung.getInstance().getPreferedLocales();
		// The default language is the preferred locale whose display name, rendered in the JVM
		// default locale, equals ovGroup's configured name; otherwise it is the global default
		// locale. For example, on an English JVM "English" with preferred [de, en] gives "en".
		String defLng = prefLocales.stream()
				.filter(l -> l.getDisplayLanguage().equals(ovGroup.getDefaultLanguage()))
				.findFirst()
				.orElse(CTexteVerwaltung.getInstance().getDefaultLocale())
				.getLanguage();
		langConf.setDefaultLanguage(defLng);
		langConf.getAvailableLanguages().addAll(prefLocales.stream().map(Locale::getLanguage).toList());
		pres.setI18NLanguagesConf(langConf);
		
		// The affidavit is added only when it is enabled in ov and its text is not blank.
		String affidavitHtml = tv.getStringVal("affidavitHtml");
		if (ov.isAffiDavit() && !affidavitHtml.isBlank())
			pres.setMandatoryAcceptanceTosHtml(affidavitHtml);
		
		return pres;
	}
	
	/**
	 * The map created here becomes the German override, and the other languages add keys to it
	 * through createTranslation.
	 */
	private Translation.De createDeTranslation(TexteVerzeichnis tv) {
		Translation.De de = of.createTranslationDe();
		de.setTranslationItem(createTranslation(tv, new HashMap<>()));
		return de;
	}

	private Translation.En createEnTranslation(TexteVerzeichnis tv,
			Map<String, String> deTranslationItems) {
		Translation.En en = of.createTranslationEn();
		en.setTranslationItem(createTranslation(tv, deTranslationItems));
		return en;
	}

	private Translation.Fr createFrTranslation(TexteVerzeichnis tv,
			Map<String, String> deTranslationItems) {
		Translation.Fr fr = of.createTranslationFr();
		fr.setTranslationItem(createTranslation(tv, deTranslationItems));
		return fr;
	}

	private Translation.Es createEsTranslation(TexteVerzeichnis tv,
			Map<String, String> deTranslationItems) {
		Translation.Es es = of.createTranslationEs();
		es.setTranslationItem(createTranslation(tv, deTranslationItems));
		return es;
	}
	
	/**
	 * Keeps only the OWS text keys whose value in tv differs from the baseline texts for tv's
	 * locale, so unchanged texts stay out of the override. Every kept key that is missing from
	 * deTranslationItems also gets the German baseline text there. PIN/TAN relabels the password
	 * field, and the first auth method's name in tv's language becomes the default auth label.
	 */
	private Map<String, String> createTranslation(TexteVerzeichnis tv, Map<String, String> deTranslationItems) {
		Map<String, String> owsTranslations = new HashMap<>();
		
		// Fresh directories for tv's locale and for the default locale serve as the baselines the
		// values are compared against.
		TexteVerzeichnis tvDefault = new TexteVerzeichnis(CTexteVerwaltung.getInstance().getSupportedLocaleByLanguage(tv.getLocale()));
		TexteVerzeichnis tvDefaultDE = new TexteVerzeichnis(CTexteVerwaltung.getInstance().getSupportedLocaleByLanguage(CTexteVerwaltung.getInstance().getDefaultLocale().getLanguage()));
		
		CTexteVerwaltung.getInstance().getOwsKeys().forEach(k -> {
			String value = tv.getStringVal(k);
			String defValue = tvDefault.getStringVal(k);
			// Null values are skipped, and so are values equal to the baseline. For example, a tv
			// value "Cast vote" against the baseline "Vote" is kept, while "Vote" against "Vote"
			// is dropped.
			if (value != null && !value.equals(defValue)) {
				owsTranslations.put(k, value);
				if (!deTranslationItems.containsKey(k))
					deTranslationItems.put(k, tvDefaultDE.getStringVal(k));
			}
		});
		
		// With PIN/TAN the password field is labelled with the TAN alias and its placeholder is
		// emptied.
		if (authMethod(OWSAuthMethods.PIN_TAN)) {
			owsTranslations.put("avRegistration.passwordLabel", ov.getTanAlias());
			owsTranslations.put("avRegistration.passwordPlaceholder", "");
		}
		// The translation map is keyed by language code, the same way createAlternativeAuthMethod
		// reads "en" and "de"; the auth method list must not be empty.
		owsTranslations.put("avRegistration.defaultAuthMethod", ov.getAuthMethods().get(0).getTranslation().get(tv.getLocale()));
		return owsTranslations;
	}
    
    /**
     * Concatenates CSS rules into one string: the ovGroup colours and logo bounds, fixed layout
     * rules, rules that hide the language switcher or the auth tabs depending on the
     * configuration, and finally ovGroup's custom CSS.
     */
    private String createThemeCSS() {
		// TODO: set default theme colors, check which is needed
		String navBarColor = String.format("[avb-common-header] .header-navbar { background-color: %s !important } ", ovGroup.getNavBarColor());
		String successColor = String.format(".invalid-answers-controller .btn-success-action, .invalid-answers-controller .btn.btn-success, .login-controller .btn-success-action, .login-controller .btn.btn-success, .public-controller .btn-success-action, .public-controller .btn.btn-success, [av-booth] .btn-success-action, [av-booth] .btn.btn-success { background-color: %s !important } [avb-voting-step] .step-number-selected { background-color: %s !important }", ovGroup.getSuccessBtnColor(), ovGroup.getSuccessBtnColor());
		String logoDimension = String.format(".basic-booth-layout .logo-img, [av-booth] .logo-img { max-height: %s !important; max-width: %s !important } ", ovGroup.getLogoMaxHeight(), ovGroup.getLogoMaxWidth());
		// Only the ballot colour goes through StringUtil.colorToHex; the navbar and button colours
		// are inserted as stored.
		String ballotColor = String.format("[avb-simultaneous-questions-v2-screen] .question { background: %s !important } [avb-simultaneous-questions-category-v2] { background-color: transparent !important } [avb-review-ballot-v2] .invalid-vote-col .opt .vertilize, [avb-simultaneous-question-answer-v2] .invalid-vote-col .opt .vertilize, [avb-simultaneous-questions-v2-screen] .invalid-vote-col .opt .vertilize { background-color: transparent !important }" , 
				StringUtil.colorToHex(ovGroup.getBallotColor().color()));
		
		StringBuilder sb = new StringBuilder();
		sb.append(navBarColor);
		sb.append(successColor);
		sb.append(logoDimension);
		sb.append(ballotColor);
		
		sb.append("[ave-default-election] [av-login] .powered-by { display:none }");
		sb.append("@media (max-width: 768px) { .h1, h1 { font-size: 2.2rem } }");
		sb.append("[avb-simultaneous-questions-screen] .question-description { word-break: break-word }");
		sb.append("[avb-simultaneous-questions-screen] .invalid-vote-col {margin-bottom: 25px}");
		sb.append(".basic-booth-layout .wrapper-unfixed:after, [av-booth] .wrapper-unfixed:after { backgroud: none !important }");
		sb.append(".basic-booth-layout .avb-content, [av-booth] .avb-content { padding-top: 30px }");
		
		// With a single preferred locale the language dropdown is hidden.
		if (CTexteVerwaltung.getInstance().getPreferedLocales().size() == 1)
			sb.append("a#lang-dropdown-toggle { display: none } [avb-common-header] .header-container .dropdown { display: none }");
		
		// The alternative-method tabs are hidden when there is one method, or two of which one is
		// SMART_LINK. With more than two methods including SMART_LINK, only the last li element is
		// hidden.
		if (ov.getAuthMethods().size() == 1 ||
				(ov.getAuthMethods().size() == 2 && 
				ov.getAuthMethods().contains(OWSAuthMethods.SMART_LINK)))
			sb.append("[av-login] .alternative-auth-methods-tabs { display: none; }");
		else if (ov.getAuthMethods().size() > 2 && 
				ov.getAuthMethods().contains(OWSAuthMethods.SMART_LINK))
			sb.append("li:last-child { display: none }");
		
		String customCss = ovGroup.getCustomCss();
		if (customCss != null && !customCss.isBlank()) {
			// Newlines become spaces, so the custom CSS joins the rest as a single line.
			customCss = customCss.replaceAll("\n", " ");
			sb.append(" ").append(customCss);
		}
		
		return sb.toString();
	}
    
    /**
     * Picks the census's main method and may reorder ov's list: for OWS v104, SMART_LINK is moved
     * to the end of the list and the first method becomes main. Otherwise SMART_LINK is main
     * whenever it is configured, and the first method otherwise. For example, v104 with
     * [SMART_LINK, EMAIL] becomes [EMAIL, SMART_LINK] with EMAIL as main.
     */
    private OWSAuthMethods determineMainAuthMethod() {
		OWSAuthMethods mainAuthMethod = OWSAuthMethods.SMART_LINK;
		
		// remove returns true only when SMART_LINK was present, so it is re-added at the end only
		// in that case. Repeated calls from later createCensus runs leave the list unchanged.
		if (ov.getOwsVersion().equals(OwsParamsStep.OWSVersion.v104.version())
				&& ov.getAuthMethods().remove(OWSAuthMethods.SMART_LINK))
			ov.getAuthMethods().add(OWSAuthMethods.SMART_LINK);
		
		if (ov.getOwsVersion().equals(OwsParamsStep.OWSVersion.v104.version())
				|| !ov.getAuthMethods().contains(OWSAuthMethods.SMART_LINK))
			mainAuthMethod = ov.getAuthMethods().get(0);
		
		return mainAuthMethod;
	}
    
    /**
     * The census uses the main method's config, its required extra fields and the OIDC providers;
     * every other configured method becomes an alternative method.
     */
    private Census createCensus() {
    	final OWSAuthMethods mainAuthMethod = determineMainAuthMethod();
	    
    	Census c = of.createCensus();
	    c.setAuthMethod(mainAuthMethod.getAuthMethod());
	    c.setCensus("close"); // TODO: compute?
	    c.setHasBallotBoxes(false); // TODO: leave false for now; need to parse them from dokument
	    c.getVoters();
	    c.setConfig(createAuthConfig(mainAuthMethod));
	    
	    List<AlternativeAuthMethod> authMathods = c.getAlternativeAuthMethods();
	    
	    // The extra fields are the main method's required fields plus any of its fields that
	    // another configured method requires.
	    List<ExtraField> mainAuthMethodExtraFields = getRequiredExtaFields(mainAuthMethod);
	    mainAuthMethodExtraFields.forEach(ef -> c.getExtraFields().add(createCensusExtraField(ef)));
	    
	    // With OIDC, each provider sets the source claim on every extra field, so with several
	    // providers the last provider's claim remains.
	    if (ov.getAuthMethods().stream().anyMatch(a -> a.equals(OWSAuthMethods.OIDC)))
	    	ov.getOidcProviders().forEach(p -> { 
	    		c.getOidcProviders().add(createOidcProvider(p));
				c.getExtraFields().forEach(ef -> ef.setSourceClaim(p.getClaim()));
			});
	    
	    c.getAdminFields(); // TODO: deprecated?
	    
	    // Alternatives follow ov's list order, which determineMainAuthMethod may already have
	    // changed.
	    ov.getAuthMethods()
	    	.stream()
	    	.filter(a -> !a.equals(mainAuthMethod))
	    	.forEach(a -> authMathods.add(createAlternativeAuthMethod(a)));
	    
		return c;
	}
    
    /**
     * Starts with the first getNumberOfRequiredFields fields of authMethod. When several methods
     * are configured, it appends those of authMethod's fields that another method requires, in
     * authMethod's order and without duplicates. For example, A = [x, y, z] with 1 required and B
     * requiring [z] gives [x, z].
     */
    private List<ExtraField> getRequiredExtaFields(OWSAuthMethods authMethod) {
    	// Copied into a new list because subList is a view of the method's own field list, and
    	// addAll below must not change that list.
    	List<ExtraField> reqExtraFields = new ArrayList<>(authMethod.getExtraFields().subList(0, authMethod.getNumberOfRequiredFields()));
	    if (ov.getAuthMethods().size() > 1) {
	    	Set<ExtraField> requiredFields = 
	    			ov.getAuthMethods()
	    				.stream()
	    				.filter(a -> !a.equals(authMethod))
	    				.map(am -> am.getExtraFields().subList(0, am.getNumberOfRequiredFields()))
	    				.flatMap(Collection::stream)
	    				.collect(Collectors.toSet());
	    	// The fields are compared with equals, so the ExtraField equality decides what counts
	    	// as shared.
	    	List<ExtraField> t = authMethod.getExtraFields()
	    		.stream()
	    		.filter(ef -> requiredFields.contains(ef) && !reqExtraFields.contains(ef))
	    		.toList();
	    	
	    	reqExtraFields.addAll(t);
	    }
	    
	    return reqExtraFields;
    }
	
	/**
	 * Copies one configured OIDC provider into the model: the client secret goes into the private
	 * part, every other setting into the public part.
	 */
	private OidcProviders createOidcProvider(OidcProvider provider) {
		OidcProviders oidcProvider = of.createOidcProviders();
		PrivateInfo privateInfo = of.createPrivateInfo();
		PublicInfo publicInfo = of.createPublicInfo();
		
		// The client secret is the only value stored in the private info.
		privateInfo.setClientSecret(provider.getClientSecret());
		publicInfo.setId(provider.getId());
		publicInfo.setTitle(provider.getTitle());
		publicInfo.setDescription(provider.getDescription());
		publicInfo.setIcon(provider.getIcon());
		publicInfo.setAuthorizationEndpoint(provider.getAuthorizationEndpoint());
		publicInfo.setClientId(provider.getClientID());
		publicInfo.setIssuer(provider.getIssuer());
		publicInfo.setScope(provider.getScope());
		publicInfo.setTokenEndpoint(provider.getTokenEndpoint());
		publicInfo.setJwksUri(provider.getJwksUri());
		publicInfo.setLogoutUri(provider.getLogoutUri());
		
		oidcProvider.setPublicInfo(publicInfo);
		oidcProvider.setPrivateInfo(privateInfo);
		
		return oidcProvider;
	}
	
	/**
	 * Builds one alternative login method: its config, its required extra fields and its names.
	 * The German name is the public name, and the full translation map is kept as its I18N.
	 */
	private AlternativeAuthMethod createAlternativeAuthMethod(OWSAuthMethods authMethod) {
		AlternativeAuthMethod aam = new AlternativeAuthMethod();
		// The id is the English name in lower case with spaces turned into hyphens, so "Email
		// Code" gives "email-code".
		aam.setId(authMethod.getTranslation().get("en").toLowerCase().replaceAll(" ", "-"));
		aam.setAuthMethodName(authMethod.getAuthMethod());
		aam.setAuthMethodConfig(createAuthConfig(authMethod));
        aam.setPublicName(authMethod.getTranslation().get("de"));
        TranslationI18N translations = of.createTranslationI18N();
        translations.setTranslations(authMethod.getTranslation());
        aam.setPublicNameI18N(translations);
        aam.setIcon("");
        
        getRequiredExtaFields(authMethod).forEach(ef -> aam.getExtraFields().add(createCensusExtraField(ef)));
        
        return aam;
	}
	
	/**
	 * The same message and subject are used for every method, with the __URL__ and __CODE__
	 * markers left in the text. Only SMART_LINK gets the shared secret, and only OIDC lists the
	 * provider ids.
	 */
	private Config createAuthConfig(OWSAuthMethods authMethod) {
		Config conf = of.createConfig();
		conf.setMsg("Nachfolgend der Link zu Ihrer Onlinewahl:\n\n__URL__\n\nIhr Authentifizierungs-Code:\n\n__CODE__\n\n"
	    		+ "Viel Erfolg wünscht Ihr Online-Wahlteam\nBeispiel Wahlservice GmbH (https://wahlservice.example/)");
	    conf.setSubject("Teilnahme an der Testwahl");
	    // Resending by the user is allowed only for the EMAIL_OTP and SMS_OTP methods.
	    conf.setAllowUserResend(authMethod.equals(OWSAuthMethods.EMAIL_OTP) || authMethod.equals(OWSAuthMethods.SMS_OTP));
	    if (authMethod.equals(OWSAuthMethods.SMART_LINK))
	    	conf.setSharedSecret(ov.getSharedSecret());
	    
	    if (authMethod.equals(OWSAuthMethods.OIDC))
	    	ov.getOidcProviders()
	    		.stream()
	    		.map(OidcProvider::getId)
	    		.forEach(conf.getProviderIds()::add);
	    
	    // Both actions use "vote" mode; the authentication action has an empty url config and the
	    // registration action has none.
	    Action authAction = of.createAction();
	    authAction.setMode("vote");
	    Action.ModeConfig mc = of.createActionModeConfig();
	    mc.setUrl("");
	    authAction.setModeConfig(mc);
	    conf.setAuthenticationAction(authAction);
	    
	    Action regAction = of.createAction();
	    regAction.setMode("vote");
	    regAction.setModeConfig(null);
	    conf.setRegistrationAction(regAction);
	    
	    return conf;
	}
    
	/**
	 * Census extra fields have fixed length bounds of 1 to 200; a field named "PIN" is shown under
	 * ov's PIN alias.
	 */
	private ExtraFields createCensusExtraField(ExtraField efData) {
		ExtraFields ef = of.createExtraFields();
		ef.setMin(1);
		ef.setMax(200);
		// The rename is matched on the exact name "PIN".
		ef.setName(efData.getName().equals("PIN") ? ov.getPinAlias() : efData.getName());
		ef.setType(efData.getType());
		ef.setRequired(efData.isRequired());
	    ef.setPrivate(efData.isPrivate());
	    ef.setRequiredOnAuthentication(efData.isRequiredOnAuthentication());
	    
		return ef;
	}
    
	/**
	 * Builds the virtual election at root index 0, using the first id from getElectionID. It
	 * starts with an empty children info that each new child election registers into.
	 */
	private void createParentElection() {
		Election parent = createElection();
		// The title is "institution: election name", both taken in the default locale.
		parent.setTitle(wahl.getNameInstitution(CTexteVerwaltung.getInstance().getDefaultLocale()) + ": " + wahl.getNameWahl(CTexteVerwaltung.getInstance().getDefaultLocale()));
		parent.setVirtual(true);
		ChildrenElectionInfo cei = of.createChildrenElectionInfo();
		cei.setPresentation(of.createChildrenElectionInfoPresentation());
		parent.setChildrenElectionInfo(cei);
		
		// PIN/TAN hides the default login lookup field on the parent.
		if (ov.getAuthMethods().stream().anyMatch(a -> a.equals(OWSAuthMethods.PIN_TAN)))
			parent.setHideDefaultLoginLookupField(true);
		
		root.getElection().add(parent);
	}
	
	/**
	 * Creates an election with the next id, census, presentation and tally pipes built from ov and
	 * ovGroup. It does not add the election to root; createParentElection and beginContent do
	 * that.
	 */
	private Election createElection() {
		Election el = of.createElection();
		el.setId(getElectionID());
		el.setDescription("");
		el.setLayout("simple");
		el.setNumSuccessfulLoginsAllowed(ov.getNumLogins());
		// The first authority becomes the director and the rest become authorities, so ov must
		// list at least one.
		el.setDirector(ov.getAuthorities().get(0));
		el.getAuthorities().addAll(ov.getAuthorities().subList(1, ov.getAuthorities().size()));
		el.setCensus(createCensus());
		el.setPresentation(createPresentation());
		el.setTallyPipesConfig(createResultsConfig());
		el.setExtraData(of.createExtraData());
		el.setLogoUrl(lv.szGrafikFileName());
		
		// Appends the tally pipe and then the sort pipe; the joiner pipe that endContent adds
		// later goes in front of both.
		createResultsConfigAndAddThemTo(el.getTallyPipesConfig());
		
		PresentationExtraOptions peo = of.createPresentationExtraOptions();
		peo.setSuccessScreenHideQrCode(ovGroup.isShowQR());
		peo.setSuccessScreenHideBallotTracker(ovGroup.isShowBallotTracker());
		peo.setSuccessScreenHideDownloadBallotTicket(ovGroup.isShowBallotTicket());
		peo.setReviewScreenSplitCastEdit(true);
		peo.setShowSkipQuestionButton(ovGroup.isShowSkipQuestion());
		peo.setSuccessScreenRedirectUrl(ovGroup.getRedirectURL());
		peo.setSuccessScreenRedirectToLogin(true);
		peo.setDisableDemoVotingBooth(ov.isDisableDemoBooth());
		peo.setDisablePublicHome(ov.isDisablePublicPage());
		peo.setDisableElectionChooserScreen(ovGroup.isDisableElectionChooser());
		peo.setDisableVotingBoothAuditBallot(ovGroup.isDisableBallotAudit());
		peo.setAllowVotingEndGracefulPeriod(ovGroup.isAllowCastAfterEnd());
		el.getPresentation().setExtraOptions(peo);
		
		return el;
	}
	
	/**
	 * The tally config carries only ov's OWS version; its pipes are added separately.
	 */
	private TallyPipesConfig createResultsConfig() {
		TallyPipesConfig rc = of.createTallyPipesConfig();
		rc.setVersion(ov.getOwsVersion());
		return rc;
	}
	
	/**
	 * Order matters: do_tallies runs before sort_non_iterative.
	 */
	private void createResultsConfigAndAddThemTo(TallyPipesConfig parentRC) {
		TallyPipesConfig.Pipes pipe = createAndAddResultsConfigWithName("tally_pipes.pipes.results.do_tallies", parentRC);
		pipe    = createAndAddResultsConfigWithName("tally_pipes.pipes.sort.sort_non_iterative", parentRC);
	}
	
/********************* HELPER FUNCTIONS *************************/
	
	private int getElectionID() {
		// Seeds the counter from ov on the first call, then counts away from zero and returns the
		// value before each step. Id 100 gives 100, 101, 102, and -5 gives -5, -6. An id of 0
		// stays 0 on every call.
		if (electionID == 0)
			electionID = ov.getElectionID();
		
		int currentID = electionID;
		
		if (electionID > 0)
			currentID = electionID++;
		else if (electionID < 0)
			currentID = electionID--;
		
		return currentID;
	}
/**************************************************************/
	
	@Override
	protected void beginContent() {}
	
	/**
	 * Opens one ballot group. It builds the group's Question with its vote limits, winners, tally
	 * type, panachage, invalid-vote policy, write-ins and list selection. It then attaches the
	 * question to a child election, and a newly created election is also named, categorised and
	 * authorised for voters.
	 */
	@Override
	protected void beginContent(EUniGremium gremium, EUniGruppe gruppe) {
		// Groups on the default layout keep the global settings, others use the OWS settings named
		// by their layout. The createQuestion and createElection calls below already read this
		// ovGroup.
		ovGroup = CLayoutVerwaltung.getInstance().isGroupLayoutDefault(gruppe) ? ov : CLayoutVerwaltung.getInstance().getOwsByName(gruppe.getLayoutName());
		szid = gruppe.getGruppeID();
		Locale l = CTexteVerwaltung.getInstance().getSupportedLocaleByLanguage(tv.getLocale());
		
		Question question = createQuestion();
		question.setTitle(gruppe.getNameLang(l));
		
		// Max votes starts at the group's votes per voter, or 1 for a list election whose rules
		// give a single list vote.
		int maxVotes = gruppe.getAnzahlStimmenProWaehler();
		if (gruppe.hatListenwahl() && wahl.getWahlordnungVerzeichnis().getListeAnzahlStimmen() == 1)
			maxVotes = 1;
		// Boxes are candidates times cumulation, plus write-in slots times cumulation when
		// write-ins are allowed.
		int kandiBoxes = gruppe.getKandidatenZahl() * gruppe.getKumulierzahl();
		int nachnoimiBoxes = gruppe.istKandidatenNachtragenMoeglich() ? gruppe.getAnzahlNachnominierbare() * gruppe.getKumulierzahl() : 0;
		// Only when capped to the box count does an allowed invalid vote add a slot. For example,
		// 5 votes with 3 candidates, cumulation 1, no write-ins and invalid votes allowed gives 3
		// + 1 = 4.
		if (maxVotes > kandiBoxes + nachnoimiBoxes) {
			maxVotes = kandiBoxes + nachnoimiBoxes; 
			if (wahl.getWahlordnungVerzeichnis().isAllowInvalid())
				maxVotes++; // extra slot for invalid vote
		}
		question.setMax(maxVotes);
		
		// Winners are the seat count capped at the candidate count, plus 1 when capped and invalid
		// votes are allowed. For example, 4 seats with 2 candidates and invalid votes allowed
		// gives 3.
		int numWinners = 0;
		if (gruppe.getKandidatenZahl() == 0)
			numWinners = 1; // something is wrong
		else if (gruppe.getAnzahlSitze() > gruppe.getKandidatenZahl()) {
			numWinners = gruppe.getKandidatenZahl();
			if (wahl.getWahlordnungVerzeichnis().isAllowInvalid())
				numWinners++; // extra slot for invalid vote
		}
		else
			numWinners = gruppe.getAnzahlSitze();
		question.setNumWinners(numWinners);
		
		// Question extra options
		ExtraOptions eo = question.getExtraOptions();

		// A cumulation above 1 switches the tally to cumulative and shows points.
		eo.setCumulativeNumberOfCheckboxes(gruppe.getKumulierzahl());
		if (eo.getCumulativeNumberOfCheckboxes() > 1) {
			question.setTallyType("cumulative");
			eo.setShowPoints(true);
		}
		
		// Panachage is on for majority voting over several lists, for list voting that allows
		// panachage, for majority voting treated like lists with a keyword, and whenever write-ins
		// are possible.
		boolean pana = gruppe.isMehrheitswahlTrotzMehrererListen() ||
				(gruppe.hatListenwahl() && wahl.getWahlordnungVerzeichnis().isListePanaschieren()) ||
				(gruppe.hatMehrheitswahl() && wahl.getWahlordnungVerzeichnis().isMehrheitWieListenMitKennwort()) ||
				(gruppe.istKandidatenNachtragenMoeglich());
		eo.setEnablePanachage(pana);
		
		// Unknown policy numbers fall back to the entry for 3.
		String invaldPolicy = INVALID_VOTE_POLICY.getOrDefault(wahl.getWahlordnungVerzeichnis().getInvalidPolicy(), INVALID_VOTE_POLICY.get(3));
		eo.setInvalidVotePolicy(invaldPolicy);
		
		// special question min rule:
		if (invaldPolicy.equals("not-allowed") && !wahl.getWahlordnungVerzeichnis().isNullStimmenEnthaltung())
			question.setMin(1);
		
		// Write-ins get one field per candidate field in the layout, with labels in tv's language.
		// The template joins the field ids as "{a}:{b}", and the review screen joins them as "{a}
		// - {b}".
		if (gruppe.istKandidatenNachtragenMoeglich()) {
			eo.setAllowWriteins(true);
			// TODO: handle case with more than 3 +text (6, 9 and 12) as well as other lists of fields
			WriteInConfig wic = of.createWriteInConfig();
			List<String> felder = lv.szKandidatenFelder();
			List<String> felderDisplay = lv.getAusgabeBezeichner(felder, CTexteVerwaltung.getInstance().getSupportedLocaleByLanguage(tv.getLocale()));
			
			List<String> template = new ArrayList<>();
			felderDisplay.forEach(f -> {
				// The id alphabet has letters only, so every id starts with a letter, as
				// createField requires.
				String id = StringUtil.genRandomString(6, "abcdefghijklmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ");
				wic.getFields().add(createField(id, f));
				template.add(id);
			});
			// For example, the ids "abcDEF" and "xyzQRS" give the template "{abcDEF}:{xyzQRS}".
			wic.setTemplate(template.stream().map(id -> "{" + id + "}").collect(Collectors.joining(":")));
			wic.setReviewScreenPresentation(template.stream().map(id -> "{" + id + "}").collect(Collectors.joining(" - ")));
			eo.setWriteInConfig(wic);
		}
		
		// Bound lists allow selecting whole lists, while combined and both Bavarian list types
		// allow candidates and lists. With the variable list type the group's own list kinds
		// decide. Groups without list voting get no setting.
		if (gruppe.hatListenwahl() && wahl.getWahlordnungVerzeichnis().istListenArtGebunden())
			eo.setEnableCheckableLists("allow-selecting-lists");
		else if (gruppe.hatListenwahl() && (wahl.getWahlordnungVerzeichnis().istListenArtKombiniert()
					   					|| wahl.getWahlordnungVerzeichnis().istListenArtBayrischOhnePanade()
					   					|| wahl.getWahlordnungVerzeichnis().istListenArtBayrischPanaschiert()))
			eo.setEnableCheckableLists("allow-selecting-candidates-and-lists");
		else if (wahl.getWahlordnungVerzeichnis().istListenArtVariabel() && gruppe.hatListenwahl() && gruppe.hatNurGebundeneListen())
			eo.setEnableCheckableLists("allow-selecting-lists");
		else if (wahl.getWahlordnungVerzeichnis().istListenArtVariabel() && gruppe.hatListenwahl()
				&& (gruppe.hatNurKombinierteListen() || gruppe.hatNurByrischListen()))
			eo.setEnableCheckableLists("allow-selecting-candidates-and-lists");
		
		// grouping chambers
		int grNR = gruppe.getGruppenNr();
		// The group connections of this body that include this group's number.
		List<EUniVector<Integer>> verb = gremium.getGruppenVerbindungen()
				.stream()
				.filter(e -> e.contains(grNR))
				.toList();
		
		// With area connection on and children present, the child election holding a question
		// titled like the first group of a matching connection is reused. Because findFirst stops
		// the lazy stream, only the first matching connection is tried. Without a match, or
		// without connection, a new election is created, which consumes an id.
		boolean wbVerb = wahl.getWahlordnungVerzeichnis().isWahlbereicheVerbinden();
		Election election = wbVerb && root.getElection().size() > 1 ? 
				verb.stream()
					.map(v -> {
						String firstVerbName = gremium.getGruppe(v.get(0)).getNameLang(l);
						List<Election> children = root.getElection().subList(1, root.getElection().size());
						return children.stream()
										.filter(el -> el.getQuestions()
														.stream()
														.anyMatch(q -> firstVerbName.equals(q.getTitle())))
										.findFirst()
										.orElseGet(this::createElection);
					})
					.findFirst()
					.orElseGet(this::createElection) 
				: createElection();
		
		// Answer ids restart at 0 for every question.
		answerID = 0;
		// A maker for another locale gives the election multiLingID as its id and adds that many
		// null questions, so its question sits at the same index as in the default-locale maker.
		// For example, a reused default election with 2 questions sets multiLingID to 2, and the
		// other locale then pads with 2 nulls and adds its question at index 2.
		if (!tv.getLocale().equals(CTexteVerwaltung.getInstance().getDefaultLocale().getLanguage())) {
			election.setId(multiLingID);
			IntStream.range(0, multiLingID).forEach(i -> election.getQuestions().add(null));
		}
		else if (!election.getQuestions().isEmpty())
			multiLingID = election.getQuestions().size();
		
		
		// tabRow and endContent always work on the last question of currentElection.
		election.getQuestions().add(question);
		currentElection = election;
		
		// A null title marks an election created above rather than reused. Only such an election
		// is named, linked to the parent and listed in the parent's subelections, natural order
		// and a category event.
		if (election.getTitle() == null) {
			election.setTitle(gruppe.getNameLang(l));
			election.setParentId(root.getElection().get(0).getId());
			root.getElection().add(election);
			root.getElection().get(0).getVirtualSubelections().add(election.getId());
			root.getElection().get(0).getChildrenElectionInfo().getNaturalOrder().add(String.valueOf(election.getId()));
			
			// There is one category per body name, reused when a category with that title already
			// exists.
			Categorie c = root.getElection().get(0).getChildrenElectionInfo().getPresentation().getCategories()
							.stream()
							.filter(cat -> cat.getTitle().equals(gremium.getName(l)))
							.findFirst()
							.orElseGet(() -> createCategorie(gremium.getName(l)));
			
			Categorie.Events e = of.createCategorieEvents();
			e.setEventId(election.getId());
			e.setTitle(gruppe.getNameLang(l));
			c.getEvents().add(e);
			
			// The group's voter groups are a comma-separated list; an empty list means the
			// election is open to all.
			List<String> voterGroups = gruppe.getWaehlerGruppen().isEmpty() ? new ArrayList<>() : Arrays.asList(gruppe.getWaehlerGruppen().split(","));
			
			// A voter is authorised when either side has no groups, or when the voter's groups
			// contain every group of the election. Election "A,B" authorises voters "A,B,C" and ""
			// but not "A". Entries are compared as split, without trimming.
			for (OwsVoter nv : ov.getCensusData()) {
				HashSet<String> vgs = nv.getVoterGroup().isBlank() ? new HashSet<>() : new HashSet<>(Arrays.asList(nv.getVoterGroup().split(",")));
				if (!voterGroups.isEmpty() && !vgs.isEmpty()) {
					if (vgs.containsAll(voterGroups))
						nv.addAuthorisedElectionId(String.valueOf(election.getId()));
				}
				else
					nv.addAuthorisedElectionId(String.valueOf(election.getId()));
			}
		}
	}
	
	/**
	 * Each write-in input allows 2 to 200 characters and has an empty placeholder;
	 * mergeTranslations later adds the label translations.
	 */
	protected Fields createField(String id, String label) {
		Fields nameField = of.createFields();
		// NCName requires the id to start with a letter.
		nameField.setId(id); // NCName: need to start with char
		nameField.setMin(2);
		nameField.setMax(200);
		nameField.setLabel(label);
		nameField.setLabelI18N(null);
		nameField.setPlaceholder("");
		return nameField;
	}
	
	/**
	 * Takes the next categorieID and appends the category to the parent's children presentation
	 * right away, so the next lookup in beginContent finds it.
	 */
	private Categorie createCategorie(String title) {
		Categorie c = of.createCategorie();
		c.setId(categorieID++);
		c.setTitle(title);
		
		root.getElection().get(0).getChildrenElectionInfo().getPresentation().getCategories().add(c);
		
		return c;
	}
	
	/**
	 * Questions default to active, plurality-at-large and min 0; beginContent then overrides max,
	 * winners, the tally type and, under some policies, min.
	 */
	protected Question createQuestion() {
		// Question default settings
		Question q = of.createQuestion();
		q.setActive(true);
		q.setLayout("simultaneous-questions");
		q.setTallyType("plurality-at-large");
		q.setMin(0);
		q.setAnswerTotalVotesPercentage("over-total-valid-votes");
		
		ExtraOptions eo = of.createExtraOptions();
		eo.setShowPoints(false);
		eo.setShuffleAllOptions(false);
		eo.setShuffleCategories(false);
		eo.getShuffleCategoryList();
		eo.setAccordionFoldingPolicy("unfold-all");
		// Widths are 12 divided by the configured column counts using integer division, so 3
		// columns give 4 and 5 give 2. A count of 0 throws ArithmeticException.
		eo.setAnswerGroupColumnsSize(12/ovGroup.getListColumns());
		eo.setAnswerColumnsSize(12/ovGroup.getCandidateColumns());
		eo.setShowFilterField(ovGroup.isShowFilterField());
		// The footer is set only when the text is not blank.
		String footerHtml = tv.getStringVal("footerHtml");
		if (footerHtml != null && !footerHtml.isBlank())
			eo.setFooterHtml(footerHtml);
		q.setExtraOptions(eo);
		
		return q;
	}
	
	/**
	 * These DocumentMaker layout callbacks are empty, because the OWS model takes nothing from
	 * page layout.
	 */
	@Override
	protected void setStimmzettelID(String groupid) {}
	
	@Override
	protected void setWahlID(String chapterid) {}
	
	@Override
	protected void setKumulierzahl(int kumulus) {}
	
	@Override
	protected void setStimmenProWaehler(int stimmenProWaehler) {}
	
	@Override
	protected void setListePanaschieren(boolean panaschierenErlaubt) {}
	
	@Override
	protected void setProcessType(String processtype) {}
	
	@Override
	protected void seitenAnfang() {}
	
	@Override
	protected void beginSection(int anzSpalten, int gap, boolean columnSep, boolean balanceText) {}
	
	@Override
	protected void endSection() {}
	
	@Override
	protected void putKennung(String text, int formatNr) {}
	
	@Override
	protected void putLine(String text) {}
	
	@Override
	protected void putLineKeepWithNext(String text) {}
	
	@Override
	protected void putLine(String text, FormatVorlage format) {}
	
	@Override
    protected void putLine(String text, int formatNr) {}
	
	@Override
    protected void putLine(String text, int formatNr, boolean zentriert) {}
    
    @Override
    protected void putLineQuerverwZiel(String text, int formatNr, boolean sprungZiel) {}
 
    @Override
    protected void putLine(String text, FormatVorlage format, boolean zentriert, boolean sprungziel, boolean keepWithNext) {}
	
	@Override
	protected void putQuerverweisAnker(String text) {}
	
	@Override
	protected void putQuerverweisAnker(String text, String target) {}
    
    @Override
    protected void putLineNewColumn(String text, int formatNr, String parName, String colPage, boolean sprungZiel) {}
	
	@Override
	protected void incrPtY(int pt) {}
	
	@Override
	protected void incrPtY(int pt, boolean keepWithNext) {}
	
	@Override
	protected void horizontalLine(int dicke) {}
	
	@Override
	protected void grafik(String fileName, byte[] fileData, Point position, Point groesse, boolean wasserzeichen) {}
	
	@Override
	protected void tableBegin(List<Integer> tabArray, int rahmenBreite, String tableStyleName, boolean mayBreak, boolean keepWithNext, int hoehe) {}
	
	@Override
	protected void tableBegin(List<Integer> tabArray, char[] alignArray, int rahmenBreite, String tableStyleName, boolean mayBreak, boolean keepWithNext, int hoehe) {}
	
	@Override
	protected void tableEnd() {}
	
	@Override
    protected void tabRow(List<String> column, boolean istNichtStandardFormat, int formatNr, boolean istFett, int ptHoehe, int questionID, int groupID, int wahlID, boolean nameAlsHyperlink) {
        Election el = currentElection;
		Question q = el.getQuestions().get(el.getQuestions().size()-1);
		
		// *** Regel
		if (column.get(0).equals("***Regel")) {
			// Rules build up, separated by a space: "A" then "B" gives "<strong>A</strong>
			// <strong>B</strong>".
			String descr = q.getDescription() == null ? "" : q.getDescription() + " ";
			descr += "<strong>" + column.get(1) + "</strong>";
			q.setDescription(descr);
		}
		
		// *** Titel
		String publicTitle = el.getPresentation().getPublicTitle();
		// The first ***Titel row becomes the public title, the next becomes the description if
		// that is still blank, and any later ones are ignored.
		if (column.get(0).equals("***Titel")) {
			if (publicTitle == null || publicTitle.isBlank())
				el.getPresentation().setPublicTitle(column.get(1));
			else if (el.getDescription() == null || el.getDescription().isBlank())
				el.setDescription("<strong>" + column.get(1) + "</strong>");
		}
		
		// candidates
		/* for 8 fields => 4 cols: 
		 * 2 names + val (owsAnswer)
		 * 2 more fields (details) + urls **!! there have to be two candidatename columns and pairs for the other fields
		 */
		if (column.get(0).equals("***ListName") || column.get(0).equals("***Einzel")) { // ***ListName can be repeated for the ***Einzel colum
			// Each category row restarts the sort order at 0.
			categoryName = column.get(1);
			answerSortOrder = 0;
			// A "$" in column 1 marks a list row: column 2 holds the list name, which becomes both
			// the category and a list answer. That answer's text is blank when createAnswer marks
			// the question id as write-in.
			if (column.get(1).startsWith("$")) {
				Answer a = createAnswer(questionID, szid);

				categoryName = column.get(2);
				a.setCategory(categoryName);
				a.setText(questionID < 1000 && questionID != 888 ? "" : categoryName);

				a.setSortOrder(answerSortOrder++);
				a.getUrls().add(createUrl("true", "isCategoryList"));
				q.getAnswers().add(a);
			}
		}
		else if (column.get(0).contains("***Kandidat")) {
			if (column.get(1).startsWith("$")) { // list
				// The cumulation number is parsed from index 2 of column 1, so "$x3" gives 3. A
				// non-numeric rest throws NumberFormatException.
				int cumulativeNumber = Integer.parseInt(column.get(1).substring(2));
				// A 0 appends column 2 and "<br />" to the details of the last answer added;
				// createAnswer starts details as "" so the first append has no prefix.
				if (cumulativeNumber == 0) { // list + complete list
					Answer listAnswer = q.getAnswers().get(q.getAnswers().size() - 1);
					String details = listAnswer.getDetails() + column.get(2) + "<br />";
					listAnswer.setDetails(details);
				}
				else { // cumulus # 1-n => candidates
					Answer a = createAnswer(questionID, szid);
					a.setCategory(categoryName == null ? "" : categoryName);
					if (questionID < 1000 && questionID != 888)
						a.setText("");
					else {
						// The result of ersteUrlMarkerSpalte ends the text columns and starts the
						// URL columns. With more than four columns, columns 2 and 3 form the text
						// and columns 4 up to that index the details; blank cells are dropped
						// here.
						int lastIndex = ersteUrlMarkerSpalte(column, 2);
						if (column.size() > 4) {
							a.setText(String.join(", ", column.subList(2, 4)));
							a.setDetails(column.subList(4, lastIndex)
									.stream()
									.filter(s -> !s.isBlank())
									.collect(Collectors.joining(", ")));
						}
						else
							a.setText(column.subList(2, lastIndex)
									.stream()
									.filter(s -> !s.isBlank())
									.collect(Collectors.joining(", ")));
						
						// create url
						column.subList(lastIndex, column.size())
								.forEach(item -> {
									// URL cells are split on the literal "***", and a cell without
									// that separator throws ArrayIndexOutOfBoundsException.
									String[] urlAndTitle = item.split("\\*\\*\\*");
									a.getUrls().add(createUrl(urlAndTitle[1], urlAndTitle[0])); // reversed: urlAndTitle[0] is the title while urlAndTitle[1] is the url
								});
					}
					a.setSortOrder(answerSortOrder++);
					q.getAnswers().add(a);
				}
			}
			else {
				// A candidate row without "$" always gets its text, details and URLs. Unlike list
				// candidates, blank cells are kept when joining.
				Answer a = createAnswer(questionID, szid);
				a.setCategory(categoryName == null ? "" : categoryName);
				
				// The same text, details and URL split as for list candidates.
				int lastIndex = ersteUrlMarkerSpalte(column, 2);
				if (column.size() > 4) {
					a.setText(String.join(", ", column.subList(2, 4)));
					a.setDetails(String.join(", ", column.subList(4, lastIndex)));
				}
				else
					a.setText(String.join(", ", column.subList(2, lastIndex)));
				
				// create url
				column.subList(lastIndex, column.size())
						.forEach(item -> {
							String[] urlAndTitle = item.split("\\*\\*\\*");
							a.getUrls().add(createUrl(urlAndTitle[1], urlAndTitle[0])); // reversed: urlAndTitle[0] is the title while urlAndTitle[1] is the url
						});
				
				a.setSortOrder(answerSortOrder++);
				q.getAnswers().add(a);
				
			}
		}
	}
	
	/**
	 * Every answer gets the next answerID and url entries for questionid, szid and wahlid;
	 * mergeTranslations later reads these back as metadata.
	 */
	protected Answer createAnswer(int questionID, int szid) {
		Answer a = of.createAnswer();
		a.setId(answerID++);
		a.setDetails("");
		a.setCategory("");
		a.getUrls().add(createUrl(String.valueOf(questionID), "questionid"));
		a.getUrls().add(createUrl(String.valueOf(szid), "szid"));
		a.getUrls().add(createUrl(String.valueOf(wahl.getWahlKennung()), "wahlid"));
		// Question ids below 1000 other than 888 also get the isWriteIn marker.
		if (questionID < 1000 && questionID != 888)
			a.getUrls().add(createUrl("true", "isWriteIn"));
		
		return a;
	}
	
	/**
	 * The argument order is url, then title.
	 */
	private Url createUrl(String url, String title) {
		Url u = of.createUrl();
		u.setTitle(title);
		u.setUrl(url);
		return u;
	}
	
	@Override
	public void mitSeitenNr(boolean mitSeitenNr) {}
	
	@Override
	public void docZip(String fileNameZip) throws Exception {}

	/**
	 * Closes the current group. It adds the invalid answer when allowed and appends the same
	 * question object to the parent election. It sets the parent's public title in tv's language
	 * and maps the child question onto the parent's in the multipart joiner pipe.
	 */
	@Override
	public void endContent() {
		categoryName = "";
		categorieID = 1;
		
		List<Question> childQustions = currentElection.getQuestions();
		if (wahl.getWahlordnungVerzeichnis().isAllowInvalid())
			childQustions.get(childQustions.size() - 1).getAnswers().add(createInvalidAnswer());
		
		// adding answers to root results pipe
		root.getElection().get(0).getQuestions().add(childQustions.get(childQustions.size() - 1));
		root.getElection()
			.get(0)
			.getPresentation()
			.setPublicTitle(wahl.getNameWahl(CTexteVerwaltung
							.getInstance()
							.getSupportedLocaleByLanguage(tv.getLocale())));
		// The joiner pipe is created on first use and placed in front of the other pipes.
		TallyPipesConfig.Pipes rc = getResultsConfigByPipeName("tally_pipes.pipes.multipart.multipart_tally_plaintexts_append_joiner", 
				root.getElection().get(0).getTallyPipesConfig());
		
		// The offset minus the child index is always 1, so parentQuestionIdx is the parent's last
		// index, the question just added. For example, a parent with 5 questions and a child with
		// 2 gives 5 - (2 - 1) = 4.
		int parentQuestionsOffset = childQustions.size();
		int parentQuestionsSize = root.getElection().get(0).getQuestions().size();
		
		int childID = root.getElection().indexOf(currentElection);
		int parentID = 0;
		int childQestionIdx = childQustions.size() - 1;
		// childID is the election's position in root, not its election id.
		int parentQuestionIdx = parentQuestionsSize - (parentQuestionsOffset - childQestionIdx);
		
		TallyPipesConfig.Pipes.Params.Mappings m = of.createTallyPipesConfigPipesParamsMappings();
		m.setSourceElectionId(childID);
		m.setDstElectionId(parentID);
		m.setSourceQuestionNum(childQestionIdx);
		m.setDstQuestionNum(parentQuestionIdx);
		
		rc.getParams().getMappings().add(m);
	}
	
	/**
	 * Uses question id 888, which mergeTranslations uses to find this answer. The text is the
	 * invalid-vote text, and it is flagged top when ov asks for it.
	 */
	private Answer createInvalidAnswer() {
		Answer a = createAnswer(888, szid);
		a.setCategory("");
		a.setSortOrder(0);
		a.setText(tv.getStringVal("invalidVoteText"));
		a.getUrls().add(createUrl("true", "invalidVoteFlag"));
		if (ov.isInvalidVoteTop())
			a.getUrls().add(createUrl("top", "positionFlag"));
		
		return a;
	}
	
	/**
	 * Looks up the pipe in the parent's config and creates it in parentRC when missing; the only
	 * caller passes the parent's config, so both refer to the same list.
	 */
	private TallyPipesConfig.Pipes getResultsConfigByPipeName(String pipeName, TallyPipesConfig parentRC) {
		return root.getElection()
					.get(0)
					.getTallyPipesConfig()
					.getPipes()
					.stream()
					.filter(rc -> rc.getType().equals(pipeName))
					.findFirst()
					.orElseGet(() -> createAndAddResultsConfigWithName(pipeName, parentRC));
	}

	/**
	 * The multipart joiner is inserted at index 0, and every other pipe is appended.
	 */
	private TallyPipesConfig.Pipes createAndAddResultsConfigWithName(String name, TallyPipesConfig parentRC) {
		TallyPipesConfig.Pipes pipe = createPipe(name);
		if (name.equals("tally_pipes.pipes.multipart.multipart_tally_plaintexts_append_joiner"))
			parentRC.getPipes().add(0, pipe);
		else
			parentRC.getPipes().add(pipe);
		
		return pipe;
	}
	
	/**
	 * Every pipe starts with empty params, so endContent can add mappings at once.
	 */
	TallyPipesConfig.Pipes createPipe(String name) {
		TallyPipesConfig.Pipes pipe = of.createTallyPipesConfigPipes();
		pipe.setParams(of.createTallyPipesConfigPipesParams());
		pipe.setType(name);
		
		return pipe;
	}
	
	/**
	 * Unless ov keeps parent and child for a single group, a root holding just the parent and one
	 * child collapses into that child. The child takes the parent's id, drops its parent id and
	 * receives the parent's voters, and then the parent is removed. It must run after
	 * createVoters, which puts the voters on the parent.
	 */
	private void simplifyElection() {
		if (!ov.isOneGroupParentChild() && root.getElection().size() == 2) {
			Election parent = root.getElection().get(0);
			Election child = root.getElection().get(1);
			child.setId(parent.getId());
			child.setParentId(null);
			child.getCensus().getVoters().addAll(parent.getCensus().getVoters());
			
			// Each voter's children list is reduced to the single remaining election id.
			Consumer<List<String>> updateChildrenIDs = ce -> {
				ce.clear();
				ce.add(String.valueOf(child.getId()));
			};
			
			child.getCensus().getVoters().stream()
						.map(Voter::getMetadata)
						.map(Metadata::getChildrenEventIdList)
						.forEach(updateChildrenIDs);
			
			root.getElection().remove(0);
		}
	}
	
	/**
	 * Adds the voters, collapses the elections where possible, then serialises root to a string.
	 */
	public String asJson() throws StimmenException {
		createVoters();
		simplifyElection();
		
		String json = "";

		try (StringWriter output = new StringWriter()) {
			ElectionFactory.persistToJson(root, output, formated);
			json = output.toString();
		} catch (JAXBException | IOException e) {
			throw new StimmenException("Beim Erzeugen der JSON-Stimmzetteln ist ein Fehler aufgetreten", e);
		}
		
		// The census data is emptied, so a later asJson or save adds no voters and writes empty
		// voter lists.
		ov.setCensusData(new ArrayList<>());
		
		return json;
	}
	
	/**
	 * Writes the JSON to ausgabePath and the access-data file for SMART_LINK, and for PIN/TAN
	 * renames "PIN" in the JSON. Then it writes the credential sheet and both CSVs and clears the
	 * census data. The order matters: the rename rereads the file just written, and the sheet and
	 * CSVs need the census data before it is cleared.
	 */
	@Override
   public void save() throws StimmenException {
		createVoters();
		simplifyElection();
		
		try {
			ElectionFactory.persistResult(root, Paths.get(ausgabePath), formated);
			persistSharedSeecreet();
		} catch (IOException | JAXBException e) {
		    throw new StimmenException("Beim Erzeugen der JSON-Stimmzetteln ist ein Fehler aufgetreten", e);
		}
		
		// The rename runs only for PIN/TAN with at least one voter.
		if (authMethod(OWSAuthMethods.PIN_TAN) && !ov.getCensusData().isEmpty()) {
			List<String> modifiedLines = new ArrayList<>();
			try {
				// A plain line-wise text replace: every quoted "PIN" token on a line is replaced,
				// whether it is a key or a value. With alias Code, "PIN": "1234" becomes "Code":
				// "1234".
				Files.readAllLines(Paths.get(ausgabePath))
						.forEach(l -> {
							if (l.contains("\"PIN\""))
								modifiedLines.add(l.replace("\"PIN\"", "\"" + ov.getPinAlias() + "\""));
							else
								modifiedLines.add(l);
						});
				
				Files.write(Paths.get(ausgabePath), modifiedLines, StandardOpenOption.TRUNCATE_EXISTING);
			} catch (IOException e) {
				throw new StimmenException("Beim Erzeugen der JSON-Stimmzetteln ist ein Fehler aufgetreten", e);
			}
		}
		
		persistAuthenticationData();
		try {
			// persistCsv wraps IOException in UncheckedIOException, and it is unwrapped here into
			// StimmenException.
			persistCsv();
		} catch (UncheckedIOException e) {
			throw new StimmenException("Beim Schreiben der Wählerlisten ist ein Fehler aufgetreten", e.getCause());
		}
		
		ov.setCensusData(new ArrayList<>());
    }
	
	/**
	 * Voters authorised for at least one child go into the parent's census, while voters with none
	 * are only printed to stdout as "userId;voterGroup". createVoter runs once per voter in each
	 * of the two passes.
	 */
	private void createVoters() {
		List<Voter> voters = root.getElection().get(0).getCensus().getVoters();
		ov.getCensusData().stream()
			.map(this::createVoter)
			.filter(v -> !v.getMetadata().getChildrenEventIdList().isEmpty())
			.forEach(voters::add);
		// A second pass over the same census data for the unauthorised voters.
		ov.getCensusData().stream()
			.map(this::createVoter)
			.filter(v -> v.getMetadata().getChildrenEventIdList().isEmpty())
			.forEach(v -> System.out.println(v.getMetadata().getUserId() + ";" + v.getMetadata().getVoterGroup()));
	}
	
	/**
	 * Fills only the metadata that the configured methods need: the user id for SMART_LINK, an
	 * OIDC claim, credentials for PIN_TAN and USER_AND_PASS, email for EMAIL variants and tlf for
	 * SMS variants. Group, uuid and authorised ids are always set.
	 */
	private Voter createVoter(OwsVoter voterData) {
		Voter voter = of.createVoter();
		voter.setSelected(false);
		voter.setVote(false);
		
		Metadata m = of.createMetadata();
		if (ov.getAuthMethods().contains(OWSAuthMethods.SMART_LINK))
			m.setUserId(voterData.getUserId());
		
		if (ov.getAuthMethods().contains(OWSAuthMethods.OIDC)) {
			// The claim element is named after the first extra field of OIDC.
			String extraFieldName = OWSAuthMethods.OIDC.getExtraFields().get(0).getName(); // eg. user_id - which should be our only extra field
			// A JAXBElement with null scope that carries the user id under that QName.
			JAXBElement<String> e = new JAXBElement<String>(new QName(extraFieldName), String.class, null, voterData.getUserId());
			m.setOidcClaim(e);
		}
		
		if (ov.getAuthMethods().contains(OWSAuthMethods.PIN_TAN)) {
			m.setEmail(voterData.getEmail());
			m.setPIN(voterData.getPin());
	  		m.setPassword(voterData.getPassword());
		}
		
		if (ov.getAuthMethods().contains(OWSAuthMethods.USER_AND_PASS)) {
			m.setUsername(voterData.getName());
	  		m.setPassword(voterData.getPassword());
		}
		
		if (ov.getAuthMethods().contains(OWSAuthMethods.EMAIL) || ov.getAuthMethods().contains(OWSAuthMethods.EMAIL_OTP))
			m.setEmail(voterData.getEmail());
		
		if (ov.getAuthMethods().contains(OWSAuthMethods.SMS) || ov.getAuthMethods().contains(OWSAuthMethods.SMS_OTP))
			m.setTlf(voterData.getName());
		
		// The authorised ids gathered in beginContent become the voter's children event list.
		m.setVoterGroup(voterData.getVoterGroup());
		m.setUuid(voterData.getUuid());
		m.getChildrenEventIdList().addAll(voterData.getAuthorisedElectionIds());
		
		voter.setMetadata(m);
		
		return voter;
	}
	
	/**
	 * Runs only with a domain and SMART_LINK. It writes the election id, shared secret and domain
	 * as aligned "key: value" lines to Zugangsdaten-<id>.txt next to the JSON, and Files.write
	 * overwrites any existing file.
	 */
	private void persistSharedSeecreet() throws IOException {
		if (!ov.getDomainName().isBlank() && authMethod(OWSAuthMethods.SMART_LINK)) {
			List<String> lines = List.of("electionID:    " + ov.getElectionID(),
					"sharedSecret:  " + ov.getSharedSecret(),
					"domain:        " + ov.getDomainName());
			
			// The file goes in the JSON output's directory.
			Path out = Paths.get(ausgabePath)
					.getParent()
					.resolve("Zugangsdaten-" + ov.getElectionID() + ".txt");
			
			Files.write(out, lines);
		}
	}
	
	/**
	 * For PIN/TAN or SMART_LINK with a target path, writes one sheet named "<PIN alias>-<TAN
	 * alias>-Liste". It holds one header row and one row per census voter, then the workbook is
	 * saved and closed.
	 */
	private void persistAuthenticationData() {
		if ((authMethod(OWSAuthMethods.PIN_TAN) || authMethod(OWSAuthMethods.SMART_LINK)) && wvzPathOut != null && !wvzPathOut.isBlank()) {
			ExcelDocument wvzOut = ExcelDocumentFactory.createDocument(wvzPathOut);
			wvzOut.createNewSheet(ov.getPinAlias() + "-" + ov.getTanAlias() + "-Liste");
			
			// The base columns are user id, voter group and login link. PIN/TAN adds PIN and TAN,
			// and permanent smart links add the link, the start and the end.
			List<String> headers = new ArrayList<>(List.of("BenutzerID", "Wählergruppe", "Link"));
			if (authMethod(OWSAuthMethods.PIN_TAN))
				headers.addAll(List.of(ov.getPinAlias(), ov.getTanAlias()));
			if (authMethod(OWSAuthMethods.SMART_LINK) && ov.isOwsPermanentSmartLinkInUse()) {
				headers.add("SmartLink");
				headers.add("Wahlstart");
				headers.add("Wahlende");
			}
			
			wvzOut.putRowOfStrings(headers);
			// Every row shares the same login link, built from ov's domain and election id.
			String pinTanLink = genPinTanLink(ov.getDomainName(), ov.getElectionID());
			ov.getCensusData()
					.stream()
					.map(v -> {
						ArrayList<String> authRow = new ArrayList<>();
						authRow.add(v.getUserId());
						authRow.add(v.getVoterGroup());
						authRow.add(pinTanLink);
						if (authMethod(OWSAuthMethods.PIN_TAN)) {
							authRow.add(v.getPin());
							authRow.add(v.getPassword());
						}
						if (authMethod(OWSAuthMethods.SMART_LINK) && ov.isOwsPermanentSmartLinkInUse()) {
							authRow.add(v.getPermanentSmartLink());
							authRow.add(ov.getOwsStartDate());
							authRow.add(ov.getOwsEndDate());
						}
						
						return authRow;
					})
					.forEach(wvzOut::putRowOfStrings);
			
			wvzOut.save(wvzPathOut);
			wvzOut.close();
		}
	}
	
	/**
	 * Writes two semicolon-separated files next to the JSON. The batch list has a header with the
	 * credential columns plus children_event_id_list. The UI list has no header and adds one
	 * true/false column per child in the parent's natural order. Voters without authorised
	 * elections are left out of both.
	 */
	private void persistCsv() {
		StringBuilder sbBatch = new StringBuilder();
		// PIN/TAN wins over the other headers; SMART_LINK without EMAIL uses user_id; EMAIL uses
		// email;PIN;password. For any other method, the header holds only the id-list column.
		if (ov.getAuthMethods().contains(OWSAuthMethods.PIN_TAN)) {
			sbBatch.append("email;");
            sbBatch.append(ov.getPinAlias() != null && !ov.getPinAlias().isBlank() ? ov.getPinAlias() : "PIN");
			sbBatch.append(";password;");
		}
		else if (ov.getAuthMethods().contains(OWSAuthMethods.SMART_LINK) && !ov.getAuthMethods().contains(OWSAuthMethods.EMAIL))
			sbBatch.append("user_id;");
		else if (ov.getAuthMethods().contains(OWSAuthMethods.EMAIL)) {
			sbBatch.append("email;PIN;");
			sbBatch.append("password;");
		}
		
		sbBatch.append("children_event_id_list\n");
		
		StringBuilder sbUI = new StringBuilder();
		ov.getCensusData().forEach(nv -> {
			Set<String> children = nv.getAuthorisedElectionIds();
			if (!children.isEmpty()) {
				// Rows hold the user id, or email, PIN and password when EMAIL or PIN/TAN is
				// configured; nulls become empty strings.
				List<String> reqFields = Arrays.asList(nv.getUserId());	
				if (ov.getAuthMethods().contains(OWSAuthMethods.EMAIL) || ov.getAuthMethods().contains(OWSAuthMethods.PIN_TAN))
					reqFields = Arrays.asList(nv.getEmail(), nv.getPin(), nv.getPassword());

                String fields = reqFields.stream().map(s -> s == null ? "" : s).collect(Collectors.joining(";"));
                sbUI.append(fields);
				// After simplifyElection has collapsed root to one election, no true/false columns
				// are written.
				if (root.getElection().size() > 1)
					root.getElection().get(0).getChildrenElectionInfo().getNaturalOrder().forEach(electionID -> {
						if (children.contains(electionID))
							sbUI.append(";true");
						else
							sbUI.append(";false");
					});
				
				sbUI.append("\n");
				sbBatch.append(fields).append(";");
				// The id set is written using its toString.
				sbBatch.append(children);
				sbBatch.append("\n");
			}
		});
		
		// The files are named voters_batch_/voters_ui_ plus the election file name without its
		// suffix and ov's election id.
		String wahlFileName = StringUtil.fileFromPathWithoutSuffix(CKandidatenVerwaltung.getInstance().getFile());
		Path csvBatchOut = Paths.get(ausgabePath)
				.getParent()
				.resolve("voters_batch_" + wahlFileName + "_" + ov.getElectionID() + ".csv");
		Path csvUIOut = Paths.get(ausgabePath)
				.getParent()
				.resolve("voters_ui_" + wahlFileName + "_" + ov.getElectionID() + ".csv");
		
		try {
			Files.writeString(csvBatchOut, sbBatch.toString());
			Files.writeString(csvUIOut, sbUI.toString());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	/**
	 * The login page URL for the given domain and election id.
	 */
	private String genPinTanLink(String domainName, int electionID) {
		return "https://" + domainName + "/election/" + electionID + "/public/login";
	}
	
	/**
	 * True when ov's method list holds m by equals.
	 */
	private boolean authMethod(OWSAuthMethods m) {
		return ov.getAuthMethods().stream().anyMatch(a -> a.equals(m));
	}

	/**
	 * Each map value must be an OwsBallotMaker built for that locale, or the cast throws
	 * ClassCastException. Its root is expected to have the same shape: elections, questions,
	 * answers and write-in fields are paired by index. The last election of both is used.
	 * Translated texts are stored in I18N maps keyed by the map key.
	 */
	@Override
	public void mergeTranslations(Map<String, DocumentMaker> ballotI18n) {
		for (String locale : ballotI18n.keySet()) {
			Election el = root.getElection().get(root.getElection().size() - 1);
			OwsBallotMaker obm = (OwsBallotMaker) ballotI18n.get(locale);
			Election elI18n = obm.root.getElection().get(obm.root.getElection().size() - 1);
			
			// Election-level texts, categories and extra field names are merged only when the
			// translated election has exactly one question.
			if (elI18n.getQuestions().size() == 1) {
				TranslationI18N elTitleI18n = el.getTitleI18N() == null ? of.createTranslationI18N() : el.getTitleI18N();
				elTitleI18n.getTranslations().put(locale, elI18n.getTitle());
				el.setTitleI18N(elTitleI18n);
				
				TranslationI18N elDescrI18n = el.getDescriptionI18N() == null ? of.createTranslationI18N() : el.getDescriptionI18N();
				elDescrI18n.getTranslations().put(locale, elI18n.getDescription());
				el.setDescriptionI18N(elDescrI18n);
				
				TranslationI18N elPublicTitleI18n = el.getPresentation().getPublicTitleI18N();
				if (elPublicTitleI18n == null)
					elPublicTitleI18n = of.createTranslationI18N();
				elPublicTitleI18n.getTranslations().put(locale, elI18n.getPresentation().getPublicTitle());
				el.getPresentation().setPublicTitleI18N(elPublicTitleI18n);	
				
				Election parent = root.getElection().get(0);
				Election parentI18n = obm.root.getElection().get(0);
				TranslationI18N parentPublicTitleI18n = parent.getPresentation().getPublicTitleI18N();
				if (parentPublicTitleI18n == null)
					parentPublicTitleI18n = of.createTranslationI18N();
				parentPublicTitleI18n.getTranslations().put(locale, parentI18n.getPresentation().getPublicTitle());
				parent.getPresentation().setPublicTitleI18N(parentPublicTitleI18n);
				
				if (parentI18n.getPresentation().getMandatoryAcceptanceTosHtml() != null && 
						!parentI18n.getPresentation().getMandatoryAcceptanceTosHtml().isBlank()) {
					TranslationI18N parentPresentationAffidavitI18n = parent.getPresentation().getMandatoryAcceptanceTosHtmlI18N();
					if (parentPresentationAffidavitI18n == null)
						parentPresentationAffidavitI18n = of.createTranslationI18N();
					parentPresentationAffidavitI18n.getTranslations().put(locale, parentI18n.getPresentation().getMandatoryAcceptanceTosHtml());
					parent.getPresentation().setMandatoryAcceptanceTosHtmlI18N(parentPresentationAffidavitI18n);
				}
				
				if (elI18n.getPresentation().getMandatoryAcceptanceTosHtml() != null &&
						!elI18n.getPresentation().getMandatoryAcceptanceTosHtml().isBlank()) {
					TranslationI18N elPresentationAffidavitI18n = el.getPresentation().getMandatoryAcceptanceTosHtmlI18N();
					if (elPresentationAffidavitI18n == null)
						elPresentationAffidavitI18n = of.createTranslationI18N();
					elPresentationAffidavitI18n.getTranslations().put(locale, elI18n.getPresentation().getMandatoryAcceptanceTosHtml());
					el.getPresentation().setMandatoryAcceptanceTosHtmlI18N(elPresentationAffidavitI18n);
				}
				
				Presentation.VoterEligibilityScreen parentVesI18n = parentI18n.getPresentation().getVoterEligibilityScreen();
				Presentation.VoterEligibilityScreen parentVes = parent.getPresentation().getVoterEligibilityScreen();
				if (parentVesI18n != null && parentVes != null) {
					String vesTitle = parentVesI18n.getTitle();
					if (!vesTitle.isBlank()) {
						TranslationI18N vesI18nTranslation = parentVes.getTitleI18N();
						if (vesI18nTranslation == null)
							vesI18nTranslation = of.createTranslationI18N();
						vesI18nTranslation.getTranslations().put(locale, vesTitle);
						parent.getPresentation().getVoterEligibilityScreen().setTitleI18N(vesI18nTranslation);
					}
					
					String vesDescription = parentVesI18n.getDescription();
					if (!vesDescription.isBlank()) {
						TranslationI18N vesI18nTranslation = parentVes.getDescriptionI18N();
						if (vesI18nTranslation == null)
							vesI18nTranslation = of.createTranslationI18N();
						vesI18nTranslation.getTranslations().put(locale, vesDescription);
						parent.getPresentation().getVoterEligibilityScreen().setDescriptionI18N(vesI18nTranslation);
					}
					
					String vesFooter = parentVesI18n.getFooter();
					if (!vesFooter.isBlank()) {
						TranslationI18N vesI18nTranslation = parentVes.getFooterI18N();
						if (vesI18nTranslation == null)
							vesI18nTranslation = of.createTranslationI18N();
						vesI18nTranslation.getTranslations().put(locale, vesFooter);
						parent.getPresentation().getVoterEligibilityScreen().setFooterI18N(vesI18nTranslation);
					}
				}
				
				List<Categorie> parentCategories = root.getElection().get(0).getChildrenElectionInfo().getPresentation().getCategories();
				List<Categorie> parentI18NCategories = obm.root.getElection().get(0).getChildrenElectionInfo().getPresentation().getCategories();
				
				// The last category and its last event are the ones the current group just
				// registered.
				Categorie lastCat = parentCategories.get(parentCategories.size() - 1);
				Categorie lastCatI18N = parentI18NCategories.get(parentI18NCategories.size() - 1);
				
				TranslationI18N elI18nCategoryTitle = of.createTranslationI18N();
				elI18nCategoryTitle.getTranslations().put(locale, lastCatI18N.getTitle());
				lastCat.setTitleI18N(elI18nCategoryTitle);
				
				TranslationI18N elI18nEventTitleI18n = of.createTranslationI18N();
				elI18nEventTitleI18n.getTranslations().put(locale, lastCatI18N.getEvents().get(lastCatI18N.getEvents().size() - 1).getTitle());
				lastCat.getEvents().get(lastCat.getEvents().size() - 1).setTitleI18N(elI18nEventTitleI18n);
				
				for (ExtraFields ef : el.getCensus().getExtraFields()) {
					TranslationI18N efNameI18n = ef.getNameI18N() == null ? of.createTranslationI18N() : ef.getNameI18N();
					efNameI18n.getTranslations().put(locale, ef.getName());
					ef.setNameI18N(efNameI18n);
				}
			}
			
			// Title and description are merged for every question index of the last election.
			for (int j = 0; j < el.getQuestions().size(); j++) {
				Question q = el.getQuestions().get(j);
				Question qI18n = elI18n.getQuestions().get(j);
				
				// Null entries are the padding beginContent adds for other locales, so they are
				// skipped.
				if (qI18n != null) {
					TranslationI18N qTitleI18n = q.getTitleI18N() == null ? of.createTranslationI18N() : q.getTitleI18N();
					qTitleI18n.getTranslations().put(locale, qI18n.getTitle());
					q.setTitleI18N(qTitleI18n);
					
					TranslationI18N qDescrI18n = q.getDescriptionI18N() == null ? of.createTranslationI18N() : q.getDescriptionI18N();
					qDescrI18n.getTranslations().put(locale, qI18n.getDescription());
					q.setDescriptionI18N(qDescrI18n);
					
					for (int k = 0; k < q.getAnswers().size(); k++) {
						Answer a = q.getAnswers().get(k);
						Answer aI18n = qI18n.getAnswers().get(k);
						
						// Only the answer whose questionid url is 888, the invalid-vote answer,
						// gets a translated text; candidate answers keep their single text.
						if (a.getUrls().stream().anyMatch(u -> u.getTitle().equals("questionid") && u.getUrl().equals("888"))) {
							TranslationI18N aTextI18n = q.getAnswers().get(k).getTextI18N() == null ? of.createTranslationI18N() : q.getAnswers().get(k).getTextI18N();
							aTextI18n.getTranslations().put(locale, aI18n.getText());
							q.getAnswers().get(k).setTextI18N(aTextI18n);
						}
					}
					
					// Write-in labels are paired by index, so the translated question needs at
					// least as many fields.
					if (q.getExtraOptions().getWriteInConfig() != null) {
						for (int n = 0; n < q.getExtraOptions().getWriteInConfig().getFields().size(); n++) {
							Fields f = q.getExtraOptions().getWriteInConfig().getFields().get(n);
							Fields fI18n = qI18n.getExtraOptions().getWriteInConfig().getFields().get(n);
							TranslationI18N fieldLabelI18n = f.getLabelI18N() == null ? of.createTranslationI18N() : f.getLabelI18N();
							fieldLabelI18n.getTranslations().put(locale, fI18n.getLabel());
							f.setLabelI18N(fieldLabelI18n);
						}
					}
				}
			}
		}
	}
}
