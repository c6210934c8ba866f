/*
 * Holds a directory of localized texts as entries in the key-value map inherited from Verzeichnis,
 * keyed by the string constants declared below. Construction or initialisieren fills the map in a
 * fixed order: two eight-entry name lists, the language code, four resource bundles fetched
 * through the CTexteVerwaltung singleton, and finally an empty name. The name and locale fields
 * cache two of those map entries, and each mutator in this class that writes those entries also
 * rewrites the matching field. Most methods are thin accessors returning getStringVal for one key.
 * The ows key lists are static, so all instances share them and they reflect the latest
 * initialisieren call.
 */
package galreBex.persistence.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Getter;

import galreBex.persistence.controller.CTexteVerwaltung;

public class TexteVerzeichnis extends Verzeichnis {

	/**
	 * Map key for the directory's own name; initialisieren resets it to an empty string after the
	 * bundles are loaded, and equals compares it.
	 */
	private static final String TXT_NAME = "tvName";

	/**
	 * Map key for the language code; initialisieren stores Locale.getLanguage() here, e.g. "de"
	 * for Locale.GERMANY, not a full language tag.
	 */
	private static final String TXT_LOCALE = "locale";
	private static final String TXT_LISTEN_ABKUERZEN_ZUSATZ_3 = "txtListenAbkuerzenZusatz_3";

	/**
	 * The private keys below can be read only through their matching txt accessors; their values
	 * are normally filled in from the resource bundles loaded in initialisieren.
	 */
	private static final String TXT_HWA6 = "txtHWA6";
	private static final String TXT_EINSPRUCHSFRIST_WE = "txtEinspruchsfristWE";
	private static final String TXT_BEKANNTGABE_WE = "txtBekanntgabeWE";
	private static final String TXT_HWA5 = "txtHWA5";
	private static final String TXT_WAHLZEITRAUM = "txtWahlzeitraum";
	private static final String TXT_HWA4 = "txtHWA4";
	private static final String TXT_BEKANNTGABE_WV = "txtBekanntgabeWV";
	private static final String TXT_HWA3 = "txtHWA3";
	private static final String TXT_HWA2 = "txtHWA2";
	private static final String TXT_FRIST_LISTENVERBINDUNGEN = "txtFristListenverbindungen";
	private static final String TXT_FRISTVERLAENGERUNG = "txtFristverlaengerung";
	private static final String TXT_EINREICHUNG_WV = "txtEinreichungWV";
	private static final String TXT_BRIEFWAHL = "txtBriefwahl";
	private static final String TXT_EINSPRUCHSFRIST_WVZ = "txtEinspruchsfristWVZ";
	private static final String TXT_AUSLEGUNG_WVZ = "txtAuslegungWVZ";
	private static final String TXT_AUSHANG_WAHLAUSSCHREIBUNG = "txtAushangWahlausschreibung";
	private static final String TXT_HWA1 = "txtHWA1";
	private static final String TXT_AUSZAEHLUNGS_PROTOKOLL = "txtAuszaehlungsProtokoll";
	private static final String TXT_WE_SITZE_VERSCHENKT = "txtWeSitzeVerschenkt";
	private static final String TXT_WE_LETZTER_SITZ_GELOST = "txtWeLetzterSitzGelost";
	private static final String TXT_WE_ZUSATZ_MEHRHEITSWAHL = "txtWeZusatzMehrheitswahl";
	private static final String TXT_WE_ZUSATZ_LISTENWAHL = "txtWeZusatzListenwahl";
	private static final String TXT_AUSWERTEPROTOKOLL = "txtAuswerteprotokoll";
	private static final String TXT_NACHRUECK_REIHENFOLGE_LISTEN = "txtNachrueckReihenfolgeListen";
	private static final String TXT_VERTRETUNG = "txtVertretung";
	private static final String TXT_GEWAEHLT = "txtGewaehlt";
	private static final String TXT_NICHT_GEWAEHLT = "txtNichtGewaehlt";
	private static final String TXT_GEWAEHLT_ZWEIT_STIMME = "txtGewaehltZweitStimme";
	private static final String TXT_STIMMEN = "txtStimmen";
	private static final String TXT_DIE_MITGLIEDER_GELTEN_ALS_GEWAEHLT = "txtDieMitgliederGeltenAlsGewaehlt";
	private static final String TXT_ZAHL_DER_AUF_DIE_EINZELNEN_BEWERBER = "txtZahlDerAufDieEinzelnenBewerber";
	private static final String TXT_BEI_STIMMENGLEICHHEIT_WURDE_DURCH_LOS_ENTSCHIEDEN = "txtBeiStimmengleichheitWurdeDurchLosEntschieden";
	private static final String TXT_WAHLBETEILIGUNG = "txtWahlbeteiligung";
	private static final String TXT_ZAHL_DER_ENTHALTUNGEN = "txtZahlDerEnthaltungen";
	private static final String TXT_ZAHL_DER_FEHLSTIMMEN = "txtZahlDerFehlstimmen";
	private static final String TXT_ZAHL_DER_GUELTIGEN_STIMMEN = "txtZahlDerGueltigenStimmen";
	private static final String TXT_ZAHL_DER_UNGUELTIGEN_STIMMEN = "txtZahlDerUngueltigenStimmen";
	private static final String TXT_ZAHL_DER_UNGUELTIGEN_STIMMZETTEL = "txtZahlDerUngueltigenStimmzettel";
	private static final String TXT_ZAHL_DER_GUELTIGEN_STIMMZETTEL = "txtZahlDerGueltigenStimmzettel";
	private static final String TXT_ZAHL_DER_WAEHLER = "txtZahlDerWaehler";
	private static final String TXT_ZAHL_DER_WAEHLER_LAUT_LISTE = "txtZahlDerWaehlerLautListe";
	private static final String TXT_ZAHL_DER_WAHLBERECHTIGTEN = "txtZahlDerWahlberechtigten";
	private static final String TXT_WAHLERGEBNIS = "txtWahlergebnis";
	private static final String TXT_LISTEN_ABKUERZEN_ZUSATZ_2 = "txtListenAbkuerzenZusatz_2";
	private static final String TXT_LISTEN_ABKUERZEN_ZUSATZ_1 = "txtListenAbkuerzenZusatz_1";
	private static final String TXT_MARK_HINTS = "txtMarkHints";
	private static final String TXT_WEITERE_KANDIDATEN_REGEL = "txtWeitereKandidatenRegel";
	private static final String TXT_WEITERE_KANDIDATEN = "txtWeitereKandidaten";
	private static final String TXT_ZUSATZTEXT_MEHRHEITSWAHL = "txtZusatztextMehrheitswahl";
	private static final String TXT_ZUSATZTEXT_LISTENWAHL = "txtZusatztextListenwahl";
	private static final String TXT_PANASCHIEREN_VERBOTEN = "txtPanaschierenVerboten";
	private static final String TXT_PANASCHIEREN_ERLAUBT = "txtPanaschierenErlaubt";
	private static final String TXT_VERBUNDEN_MIT_LISTE = "txtVerbundenMitListe";
	private static final String TXT_STIMMENHAEUFUNG_IST_MOEGLICH2 = "txtStimmenhaeufungIstMoeglich2";
	private static final String TXT_STIMMENHAEUFUNG_IST_MOEGLICH = "txtStimmenhaeufungIstMoeglich";
	private static final String TXT_STIMMENHAEUFUNG_UNWIRKSAM = "txtStimmenhaeufungUnwirksam";
	private static final String TXT_BEWERBERINNEN_BEWERBER_ANGEKREUZT_WERDEN = "txtBewerberinnenBewerberAngekreuztWerden";
	private static final String TXT_ES_DUERFEN_HOECHSTENS = "txtEsDuerfenHoechstens";
	private static final String TXT_DIE_STIMME_KOMBINIERT = "txtDieStimmeKombiniert";
	private static final String TXT_DIE_STIMME_NUR_LISTE = "txtDieStimmeNurListe";
	private static final String TXT_DIE_STIMME_ZUGUNSTEN_DER_GESAMTEN_LISTE = "txtDieStimmeZugunstenDerGesamtenListe";
	private static final String TXT_ESDARF1_BEWERBERIN_BEWERBER_ANGEKREUZT_WERDEN = "txtEsdarf1BewerberinBewerberAngekreuztWerden";
	private static final String TXT_FINDET_MEHRHEITSWAHL_STATT = "txtFindetMehrheitswahlStatt";
	private static final String TXT_FINDET_LISTENWAHL_STATT = "txtFindetListenwahlStatt";
	private static final String TXT_ZUR = "txtZur";
	private static final String TXT_ZUM = "txtZum";
	/**
	 * The keys from here on are public, so other code can name them, for example as the key
	 * argument of setValue.
	 */
	public static final String TXT_FUER_DIE_WAHL = "txtFuerDieWahl";
	private static final String TXT_STIMMZETTEL = "txtStimmzettel";
	public static final String TXT_EMAIL_PROVIDER = "txtEmailProvider";
	public static final String TXT_GRUPPE = "txtGruppe";
	public static final String TXT_KENNWORT = "txtKennwort";
	public static final String TXT_LISTE = "txtListe";
	public static final String TXT1_SITZ = "txt1Sitz";
	public static final String TXT_ANZAHL_SITZE = "txtAnzahlSitze";
	public static final String TXT_WAHLVORSCHLAEGE = "txtWahlvorschlaege";
	public static final String TXT_VERTEILUNG_DER_SITZE_WAHLEN = "txtVerteilungDerSitzeWahlen";
	public static final String TXT_VERTEILUNG_DER_SITZE = "txtVerteilungDerSitze";
	public static final String TXT_KEINE_WAHL = "txtKeineWahl";
	public static final String TXT_OHNE_WAHL = "txtOhneWahl";
	public static final String TXT_OHNE_BINDUNG = "txtOhneBindung";
	public static final String TXT_MEHRHEITSWAHL = "txtMehrheitswahl";
	public static final String TXT_LISTENWAHL = "txtListenwahl";
	public static final String TXT_LISTEN_EINZELBEWERBER = "txtListenEinzelbewerber";
	public static final String TXT_EINZELBEWERBER = "txtEinzelbewerber";
	/**
	 * These two keys hold List values rather than strings; a bundle loaded as Map<String,String>
	 * must not define them, or the list is replaced by a String and the List casts in the
	 * accessors fail.
	 */
	public static final String TXT_GRUPPEN_NAMEN_LANG = "txtGruppenNamenLang";
	public static final String TXT_GRUPPEN_NAMEN = "txtGruppenNamen";
	public static final String TXT_MARK_HINT = "txtMarkHint";

	public static final String TXT_VERTRETUNG_PREFIX = "txtVertretungPrefix";
	public static final String TXT_VERTRETUNG_POSTFIX = "txtVertretungPostfix";
	/**
	 * A key prefix rather than a key: getOwsTranslations collects every entry whose key starts
	 * with it, dot included.
	 */
	public static final String OWS_TRANSLATION_PREFIX = "owsTranslation.";
	public static final String TXT_ADD_DESCRIPTION = "txtAddDescription";


    /**
     * Static and reassigned on each initialisieren call, so every instance sees the key lists of
     * whichever locale was initialised last.
     */
    private static List<String> owsV1Keys = new ArrayList<String>();
    private static List<String> owsV2Keys = new ArrayList<String>();
	
	/**
	 * Cached copies of the TXT_NAME and TXT_LOCALE entries; Lombok generates only the getters, and
	 * the setters below write field and map together.
	 */
	@Getter private String name;
	@Getter private String locale;

	/**
	 * Takes the default locale from the CTexteVerwaltung singleton, so that singleton must be
	 * usable before any TexteVerzeichnis is created this way.
	 */
	public TexteVerzeichnis() {
		this(CTexteVerwaltung.getInstance().getDefaultLocale());
	}

	public TexteVerzeichnis(Locale l) {
		super();
		this.initialisieren(l);
	}

	/**
	 * Reads name and locale back from the map after super(tv) rather than from tv's fields, so the
	 * cached fields match whatever map super(tv) leaves behind.
	 */
	public TexteVerzeichnis(TexteVerzeichnis tv) {
		super(tv);
		this.syncFelderAusMap();
	}
	
	/**
	 * Public, so it can also re-initialise an existing instance: bundle entries overwrite keys of
	 * the same name, keys no bundle defines stay in the map, and the name is reset to empty.
	 */
	public void initialisieren(Locale l) {
		List<String> gruppenNamen = new EUniVector<String>();
		List<String> gruppenNamenLang = new EUniVector<String>();
		gruppenNamen.add("Professoren");
		gruppenNamen.add("Studenten");
		gruppenNamen.add("Mitarbeiter");
		gruppenNamen.add("MTV-Gruppe");
		gruppenNamenLang.add("Professorengruppe");
		gruppenNamenLang.add("Studentengruppe");
		gruppenNamenLang.add("Mitarbeitergruppe");
		gruppenNamenLang.add("MTV-Gruppe");
		// Pads both lists from 4 to 8 entries with a single space, so indices 4 to 7 yield " ",
		// while out-of-range indices yield "" in the accessors below.
		for (int i = 0; i < 4; i++) {
			gruppenNamen.add(" ");
			gruppenNamenLang.add(" ");
		}
		this.myDict.put(TXT_GRUPPEN_NAMEN, gruppenNamen);
		this.myDict.put(TXT_GRUPPEN_NAMEN_LANG, gruppenNamenLang);

		// Written before the bundles, so a bundle that defines a "locale" key replaces the
		// language code.
		myDict.put(TXT_LOCALE, l.getLanguage());
		
		// Order matters because putAll lets later bundles win: a key present in both texte and
		// ows_v2 ends up with the ows_v2 value.
		myDict.putAll(CTexteVerwaltung.getInstance().loadResourceBoudle("texte", l));
		myDict.putAll(CTexteVerwaltung.getInstance().loadResourceBoudle("stz_texte", l));
		Map<String, String> owsTexte = CTexteVerwaltung.getInstance().loadResourceBoudle("ows", l);
		myDict.putAll(owsTexte);
		// Copies the key set into a new list, so the static list is detached from the bundle map
		// returned by the loader.
		owsV1Keys = new ArrayList<String>(owsTexte.keySet());
		Map<String, String> owsV2Texte = CTexteVerwaltung.getInstance().loadResourceBoudle("ows_v2", l);
		myDict.putAll(owsV2Texte);
		owsV2Keys = new ArrayList<String>(owsV2Texte.keySet());
		
		// Set after all bundles so no bundle can supply a name; a freshly initialised directory
		// always starts with an empty name.
		myDict.put(TXT_NAME, "");
		
		// Must run last so the cached fields reflect the final map, including a locale value a
		// bundle may have overridden.
		this.syncFelderAusMap();
	}
	
	/**
	 * Casts to String, so a non-String value under either key throws ClassCastException; a missing
	 * key leaves the field null.
	 */
	private void syncFelderAusMap() {
		this.name = (String) myDict.get(TXT_NAME);
		this.locale = (String) myDict.get(TXT_LOCALE);
	}
	
	/**
	 * Returns the shared list itself, not a copy, so a caller's changes are seen by every later
	 * reader until the next initialisieren.
	 */
	public static List<String> getOwsV1Keys() {
		return owsV1Keys;
	}

	public static List<String> getOwsV2Keys() {
		return owsV2Keys;
	}

	/**
	 * Null or blank names are ignored, e.g. setName("  ") keeps the old name; setValue(TXT_NAME,
	 * ...) applies no such check.
	 */
	public void setName(String name) {
		if (name != null && !name.isBlank()) {
			this.name = name;
			myDict.put(TXT_NAME, name);
		}
	}
	
	/**
	 * No validation: null or a full tag such as "de-DE" is stored as given, unlike initialisieren,
	 * which stores only the language part.
	 */
	public void setLocale(String locale) {
		this.locale = locale;
		myDict.put(TXT_LOCALE, locale);
	}

	/**
	 * Returns "" for a negative or too large index instead of throwing; with the default
	 * eight-entry list, nr 2 gives the third entry and nr 8 gives "".
	 */
	public String txtGruppenNamen(int nr) {
		String name = "";

		if (nr >= 0 && nr < getVectorVal(TXT_GRUPPEN_NAMEN).size())
			name = (String) getVectorVal(TXT_GRUPPEN_NAMEN).get(nr);
		return name;
	}

	/**
	 * Same bounds rule as txtGruppenNamen(int), applied to the long-form list.
	 */
	public String txtGruppenNamenLang(int nr) {
		String name = "";

		if (nr >= 0 && nr < getVectorVal(TXT_GRUPPEN_NAMEN_LANG).size())
			name = (String) getVectorVal(TXT_GRUPPEN_NAMEN_LANG).get(nr);
		return name;
	}

	/**
	 * Each plain accessor from here on returns getStringVal for its one key; what an absent key
	 * yields is decided by getStringVal.
	 */
	public String txtEinzelbewerber() {
		return getStringVal(TXT_EINZELBEWERBER);
	}

	public String txtListenEinzelbewerberBezeichner() {
		return getStringVal(TXT_LISTEN_EINZELBEWERBER);
	}

	public String txtListenwahl() {
		return getStringVal(TXT_LISTENWAHL);
	}

	public String txtMehrheitswahl() {
		return getStringVal(TXT_MEHRHEITSWAHL);
	}

	public String txtOhneBindung() {
		return getStringVal(TXT_OHNE_BINDUNG);
	}
	
	public String txtOhneWahl() {
		return getStringVal(TXT_OHNE_WAHL);
	}
	public String txtKeineWahl() {
		return getStringVal(TXT_KEINE_WAHL);
	}
	public String txtVerteilungDerSitze() {
		return getStringVal(TXT_VERTEILUNG_DER_SITZE);
	}

	public String txtVerteilungDerSitzeWahlen() {
		return getStringVal(TXT_VERTEILUNG_DER_SITZE_WAHLEN);
	}

	public String txtWahlvorschlaege() {
		return getStringVal(TXT_WAHLVORSCHLAEGE);
	}

	public String txtAnzahlSitze() {
		return getStringVal(TXT_ANZAHL_SITZE);
	}

	public String txt1Sitz() {
		return getStringVal(TXT1_SITZ);
	}

	public String txtListe() {
		return getStringVal(TXT_LISTE);
	}

	public String txtKennwort() {
		return getStringVal(TXT_KENNWORT);
	}

	public String txtGruppe() {
		return getStringVal(TXT_GRUPPE);
	}

	public String txtEmailProvider() {
		return getStringVal(TXT_EMAIL_PROVIDER);
	}

	public String txtStimmzettel() {
		return getStringVal(TXT_STIMMZETTEL);
	}

	public String txtFuerDieWahl() {
		return getStringVal(TXT_FUER_DIE_WAHL);
	}
	
	public String txtZum() {
		return getStringVal(TXT_ZUM);
	}
	
	public String txtZur() {
		return getStringVal(TXT_ZUR);
	}

	public String txtEsDuerfenHoechstens() {
		return getStringVal(TXT_ES_DUERFEN_HOECHSTENS);
	}

	public String txtFindetListenwahlStatt() {
		return getStringVal(TXT_FINDET_LISTENWAHL_STATT);
	}

	public String txtFindetMehrheitswahlStatt() {
		return getStringVal(TXT_FINDET_MEHRHEITSWAHL_STATT);
	}

	public String txtEsdarf1BewerberinBewerberAngekreuztWerden() {
		return getStringVal(TXT_ESDARF1_BEWERBERIN_BEWERBER_ANGEKREUZT_WERDEN);
	}
	public String txtBewerberinnenBewerberAngekreuztWerden() {
		return getStringVal(TXT_BEWERBERINNEN_BEWERBER_ANGEKREUZT_WERDEN);
	}

	public String txtDieStimmeNurListe() {
		return getStringVal(TXT_DIE_STIMME_NUR_LISTE);
	}

	public String txtDieStimmeKombiniert() {
		return getStringVal(TXT_DIE_STIMME_KOMBINIERT);
	}

	public String txtDieStimmeZugunstenDerGesamtenListe() {
		return getStringVal(TXT_DIE_STIMME_ZUGUNSTEN_DER_GESAMTEN_LISTE);
	}

	public String txtStimmenhaeufungUnwirksam() {
		return getStringVal(TXT_STIMMENHAEUFUNG_UNWIRKSAM);
	}

	public String txtStimmenhaeufungIstMoeglich() {
		return getStringVal(TXT_STIMMENHAEUFUNG_IST_MOEGLICH);
	}

	public String txtStimmenhaeufungIstMoeglich2() {
		return getStringVal(TXT_STIMMENHAEUFUNG_IST_MOEGLICH2);
	}

	public String txtVerbundenMitListe() {
		return getStringVal(TXT_VERBUNDEN_MIT_LISTE);
	}

	public String txtMarkHints() {
		return getStringVal(TXT_MARK_HINTS);
	}

	public String txtPanaschierenErlaubt() {
		return getStringVal(TXT_PANASCHIEREN_ERLAUBT);
	}

	public String txtPanaschierenVerboten() {
		return getStringVal(TXT_PANASCHIEREN_VERBOTEN);
	}

	public String txtZusatztextListenwahl() {
		return getStringVal(TXT_ZUSATZTEXT_LISTENWAHL);
	}

	public String txtZusatztextMehrheitswahl() {
		return getStringVal(TXT_ZUSATZTEXT_MEHRHEITSWAHL);
	}

	public String txtListenAbkuerzenZusatz_1() {
		return getStringVal(TXT_LISTEN_ABKUERZEN_ZUSATZ_1);
	}

	public String txtListenAbkuerzenZusatz_2() {
		return getStringVal(TXT_LISTEN_ABKUERZEN_ZUSATZ_2);
	}

	public String txtListenAbkuerzenZusatz_3() {
		return getStringVal(TXT_LISTEN_ABKUERZEN_ZUSATZ_3);
	}

	public String txtWeitereKandidaten() {
		return getStringVal(TXT_WEITERE_KANDIDATEN);
	}

	public String txtWeitereKandidatenRegel() {
		return getStringVal(TXT_WEITERE_KANDIDATEN_REGEL);
	}

	public String txtWahlergebnis() {
		return getStringVal(TXT_WAHLERGEBNIS);
	}

	public String txtZahlDerWahlberechtigten() {
		return getStringVal(TXT_ZAHL_DER_WAHLBERECHTIGTEN);
	}

	public String txtZahlDerWaehlerLautListe() {
		return getStringVal(TXT_ZAHL_DER_WAEHLER_LAUT_LISTE);
	}

	public String txtZahlDerWaehler() {
		return getStringVal(TXT_ZAHL_DER_WAEHLER);
	}

	public String txtZahlDerUngueltigenStimmzettel() {
		return getStringVal(TXT_ZAHL_DER_UNGUELTIGEN_STIMMZETTEL);
	}

	public String txtZahlDerGueltigenStimmzettel() {
		return getStringVal(TXT_ZAHL_DER_GUELTIGEN_STIMMZETTEL);
	}

	public String txtZahlDerGueltigenStimmen() {
		return getStringVal(TXT_ZAHL_DER_GUELTIGEN_STIMMEN);
	}

	public String txtZahlDerUngueltigenStimmen() {
		return getStringVal(TXT_ZAHL_DER_UNGUELTIGEN_STIMMEN);
	}

	public String txtZahlDerFehlstimmen() {
		return getStringVal(TXT_ZAHL_DER_FEHLSTIMMEN);
	}

	public String txtZahlDerEnthaltungen() {
		return getStringVal(TXT_ZAHL_DER_ENTHALTUNGEN);
	}

	public String txtWahlbeteiligung() {
		return getStringVal(TXT_WAHLBETEILIGUNG);
	}

	public String txtZahlDerAufDieEinzelnenBewerber() {
		return getStringVal(TXT_ZAHL_DER_AUF_DIE_EINZELNEN_BEWERBER);
	}
	public String txtBeiStimmengleichheitWurdeDurchLosEntschieden() {
		return getStringVal(TXT_BEI_STIMMENGLEICHHEIT_WURDE_DURCH_LOS_ENTSCHIEDEN);
	}
	public String txtDieMitgliederGeltenAlsGewaehlt() {
		return getStringVal(TXT_DIE_MITGLIEDER_GELTEN_ALS_GEWAEHLT);
	}
	
	public String txtGewaehlt() {
		return getStringVal(TXT_GEWAEHLT);
	}

	public String txtNichtGewaehlt() {
		return getStringVal(TXT_NICHT_GEWAEHLT);
	}

	public String txtGewaehltZweitStimme() {
		return getStringVal(TXT_GEWAEHLT_ZWEIT_STIMME);
	}

	public String txtStimmen() {
		return getStringVal(TXT_STIMMEN);
	}
	
	public String txtVertretung() {
		return getStringVal(TXT_VERTRETUNG);
	}
	
	public String txtNachrueckReihenfolgeListen() {
		return getStringVal(TXT_NACHRUECK_REIHENFOLGE_LISTEN);
	}

	public String txtAuswerteprotokoll() {
		return getStringVal(TXT_AUSWERTEPROTOKOLL);
	}
	
	public String txtAuszaehlungsProtokoll() {
		return getStringVal(TXT_AUSZAEHLUNGS_PROTOKOLL);
	}
	
	public String txtWeZusatzListenwahl() {
		return getStringVal(TXT_WE_ZUSATZ_LISTENWAHL);
	}
	
	public String txtWeZusatzMehrheitswahl() {
		return getStringVal(TXT_WE_ZUSATZ_MEHRHEITSWAHL);
	}
	
	public String txtWeLetzterSitzGelost() {
		return getStringVal(TXT_WE_LETZTER_SITZ_GELOST);
	}
	
	public String txtWeSitzeVerschenkt() {
		return getStringVal(TXT_WE_SITZE_VERSCHENKT);
	}
	
	/**
	 * Returns the live list held in the map, so edits by the caller change the directory's entries
	 * directly; the unchecked cast fails if the entry was replaced by a non-List value.
	 */
	public List<String> txtGruppenNamen() {
		return (List<String>) myDict.get(TXT_GRUPPEN_NAMEN);
	}

	/**
	 * Same live-list rule as txtGruppenNamen(), for the long-form list.
	 */
	public List<String> txtGruppenNamenLang() {
		return (List<String>) myDict.get(TXT_GRUPPEN_NAMEN_LANG);
	}

	public String txtHWA1() {
		return getStringVal(TXT_HWA1);
	}

	public String txtAushangWahlauschreibung() {
		return getStringVal(TXT_AUSHANG_WAHLAUSSCHREIBUNG);
	}

	public String txtAuslegungWVZ() {
		return getStringVal(TXT_AUSLEGUNG_WVZ);
	}

	public String txtEinspruchsfristWVZ() {
		return getStringVal(TXT_EINSPRUCHSFRIST_WVZ);
	}
	
	public String txtBriefwahl() {
		return getStringVal(TXT_BRIEFWAHL);
	}
	
	public String txtEinreichungWV() {
		return getStringVal(TXT_EINREICHUNG_WV);
	}
	
	public String txtFristverlaengerung() {
		return getStringVal(TXT_FRISTVERLAENGERUNG);
	}
	
	public String txtFristListenverbindungen() {
		return getStringVal(TXT_FRIST_LISTENVERBINDUNGEN);
	}
	
	public String txtHWA2() {
		return getStringVal(TXT_HWA2);
	}
	
	public String txtHWA3() {
		return getStringVal(TXT_HWA3);
	}
	
	public String txtBekanntgabeWV() {
		return getStringVal(TXT_BEKANNTGABE_WV);
	}
	
	public String txtHWA4() {
		return getStringVal(TXT_HWA4);
	}
	
	public String txtWahlzeitraum() {
		return getStringVal(TXT_WAHLZEITRAUM);
	}
	
	public String txtHWA5() {
		return getStringVal(TXT_HWA5);
	}

	public String txtBekanntgabeWE() {
		return getStringVal(TXT_BEKANNTGABE_WE);
	}
	
	public String txtEinspruchsfristWE() {
		return getStringVal(TXT_EINSPRUCHSFRIST_WE);
	}

	public String txtHWA6() {
		return getStringVal(TXT_HWA6);
	}
	
	public String txtVertretungPrefix() {
		return getStringVal(TXT_VERTRETUNG_PREFIX);
	}
	
	public String txtVertretungPostfix() {
		return getStringVal(TXT_VERTRETUNG_POSTFIX);
	}
	
	public String txtAddDescription() {
		return getStringVal(TXT_ADD_DESCRIPTION);
	}
	
	/**
	 * Erzeugt einen unveränderbaren Snapshot der OwsTranslations.<br>
	 * Die Map ist read-only und spiegelt NICHT Änderungen am Verzeichnis wider.
	 *
	 * @return unveränderbare Map von OwsTranslation-Keys zu Werten
	 */
	public Map<String, String> getOwsTranslations() {
	    // Filters the whole key set by OWS_TRANSLATION_PREFIX, and keys keep their prefix in the
	    // result; Collectors.toUnmodifiableMap throws NullPointerException if getStringVal returns
	    // null for any matching key.
	    return this.getKeys().stream()
	            .filter(k -> k.startsWith(OWS_TRANSLATION_PREFIX))
	            .collect(Collectors.toUnmodifiableMap(
	                    k -> k,
	                    k -> getStringVal(k)
	            ));
	}

	
	public String txtMarkHint() {
		return getStringVal(TXT_MARK_HINT);
	}

	@Override
	public void setValue(String key, Object value) {
		// Writes the map first; the cached fields are updated only when the key is one of the two
		// mirrored keys.
		myDict.put(key, value);

		// A switch on a null String throws NullPointerException, so a null key is mapped to "",
		// which matches no case, and only the map entry is written.
		switch (key == null ? "" : key) {
		case TXT_NAME:
			this.name = (String) value;
			break;
		case TXT_LOCALE:
			this.locale = (String) value;
			break;
		}
	}
	
	@Override
	public void setAll(Verzeichnis v) {
		// super.setAll may replace the name and locale entries, so the cached fields are re-read
		// afterwards.
		super.setAll(v);
		this.syncFelderAusMap();
	}
	
	@Override 
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		// Locale and name come first, each on its own line; the other entries follow joined by
		// commas in the map's iteration order, with no trailing newline.
		sb.append(TXT_LOCALE + " = " + this.getStringVal(TXT_LOCALE) + "\n");
		sb.append(TXT_NAME + " = " + this.getStringVal(TXT_NAME) + "\n");
		sb.append(
			this.myDict.entrySet().stream()
			.filter(e -> !e.getKey().equals(TXT_LOCALE) && !e.getKey().equals(TXT_NAME))
			.map(e -> e.getKey() + " = " + e.getValue())
			.collect(Collectors.joining(","))
		);
		
		return sb.toString();
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean res = false;
		
		if (obj == this) {
			res = true;
		} else if (obj instanceof TexteVerzeichnis) {
			TexteVerzeichnis tv = (TexteVerzeichnis) obj;
			// Equality uses only locale and name, so directories with different texts are equal
			// when these match; e.g. two fresh instances for the same locale compare equal because
			// both names are "".
			res = tv.getLocale().equals(this.getLocale()) && tv.getName().equals(this.getName());
		}
		
		return res;
	}
}
