/*
 * Holds one named layout as a set of keyed settings in the map inherited from Verzeichnis.
 * initialisieren fills the defaults, and one typed accessor per key reads each value back. The
 * keys fall into three parallel groups marked by the prefixes sz, wv and we. Alongside them sit
 * shared lists of field identifiers, their output labels, and the list of format templates that
 * the integer style settings refer to by number. The name is kept twice, in the map under lvName
 * and in the name field, and setName, setValue, setAll, copy and the copy constructor each bring
 * the field back in line with the map. getAusgabeBezeichner turns field identifiers into output
 * labels by their position in the selected-identifier list, using a separate per-language label
 * list for locales other than the default.
 */
package galreBex.persistence.entity;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;

import galreBex.gui.controller.GCDialogController;
import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.properties.BallotColor;
import galreBex.persistence.properties.CProperty;

/**
 * Every setting lives in the inherited map under one of the string keys below, so renaming a key's
 * string value changes what is stored and looked up, while renaming only the constant does not.
 */
public class LayoutVerzeichnis extends Verzeichnis {
	/**
	 * Key of the layout name; setValue matches the literal "lvName" in its switch, so this string
	 * and that case label must stay equal.
	 */
	private static final String LYT_NAME = "lvName";
	/**
	 * initialisieren puts no default under this key, so weTabPositionStimmen sees only what
	 * setValue, setAll, copy or the copy constructor placed here.
	 */
	private static final String WE_TAB_POSITION_STIMMEN = "weTabPositionStimmen";
	private static final String WE_HTML_LINKS = "weHtmlLinks";
	private static final String SZ_ANZAHL_ABKUERZEN = "szAnzahlAbkuerzen";
	private static final String SZ_ABKUERZEN_AUF = "szAbkuerzenAuf";
	private static final String FORMAT_VORLAGEN = "formatVorlagen";
	private static final String WE_KANDIDATEN_SPALTEN = "weKandidatenSpalten";
	private static final String WE_KANDIDATEN_FELDER = "weKandidatenFelder";
	private static final String WE_TAB_POSITION_GEWAEHLT = "weTabPositionGewaehlt";
	private static final String WE_GEWAEHLT_BREITE = "weGewaehltBreite";
	private static final String WE_STIMMEN_BREITE = "weStimmenBreite";
	private static final String WE_GEWUERFELTE_MARKIEREN = "weGewuerfelteMarkieren";
	private static final String WE_GEWAEHLTE_FETT = "weGewaehlteFett";
	private static final String WE_KANDIDATEN_NUMERIEREN = "weKandidatenNumerieren";
	private static final String WE_STIMMBEZIRKE_TABELLE = "weStimmbezirkeTabelle";
	private static final String WE_STIMMBEZIRKE_EINZELN = "weStimmbezirkeEinzeln";
	private static final String WE_STIL_SPALTEN_UEBERSCHRIFT = "weStilSpaltenUeberschrift";
	private static final String WE_SPALTEN_UEBERSCHRIFT_JEDE_GRUPPE = "weSpaltenUeberschriftJedeGruppe";
	private static final String WE_SPALTEN_UEBERSCHRIFT_JEDE_LISTE = "weSpaltenUeberschriftJedeListe";
	private static final String WE_SPALTEN_UEBERSCHRIFT = "weSpaltenUeberschrift";
	private static final String WE_KANDIDATEN_ALS_TABELLE = "weKandidatenAlsTabelle";
	private static final String WE_STIL_LISTEN_VERBINDUNGEN = "weStilListenVerbindungen";
	private static final String WE_SPALTEN_UMBRUCH_NEUE_GRUPPE = "weSpaltenUmbruchNeueGruppe";
	private static final String WE_SPALTEN_UMBRUCH_NEUES_GREMIUM = "weSpaltenUmbruchNeuesGremium";
	private static final String WE_SPALTEN_ABSTAND = "weSpaltenAbstand";
	private static final String WE_SPALTEN_LINIE = "weSpaltenLinie";
	private static final String WE_SPALTEN_AUSGLEICH = "weSpaltenAusgleich";
	private static final String WE_ANZAHL_SPALTEN = "weAnzahlSpalten";
	private static final String WE_ANZAHL_ZEILEN_ZUSAMMEN = "weAnzahlZeilenZusammen";
	private static final String WE_ZWISCHENRAUM_LISTEN = "weZwischenraumListen";
	private static final String WE_LISTENVERBINDUNGEN_NEUE_ZEILE = "weListenverbindungenNeueZeile";
	private static final String WE_NACHRUECK_REIHENFOLGE = "weNachrueckReihenfolge";
	private static final String WE_REIHENFOLGE_NACH_RANG = "weReihenfolgeNachRang";
	private static final String WE_RANG_SPALTE_DARSTELLEN = "weRangSpalteDarstellen";
	private static final String WE_KANDIDATEN_MIT_RAHMEN = "weKandidatenMitRahmen";
	private static final String WE_PT_NACH_STATISTIK = "wePtNachStatistik";
	private static final String WE_LISTENWAHL_SITZZUTEILUNG = "weListenwahlSitzzuteilung";
	private static final String WE_LISTENWAHL_ERGEBNIS_VORWEG = "weListenwahlErgebnisVorweg";
	private static final String WE_WAEHLER_LAUT_LISTE = "weWaehlerLautListe";
	private static final String WE_TAB_POSITION_STATISTIK = "weTabPositionStatistik";
	private static final String WE_PT_VOR_STATISTIK = "wePtVorStatistik";
	private static final String WE_ANZAHL_SITZE = "weAnzahlSitze";
	private static final String WE_WAHLVERFAHREN_IN_KLAMMER = "weWahlverfahrenInKlammer";
	private static final String WE_NEUE_ZEILE_WAHLVERFAHREN = "weNeueZeileWahlverfahren";
	private static final String WE_SEITEN_NUMMERN = "weSeitenNummern";
	private static final String WE_LINIEN_FETT = "weLinienFett";
	private static final String WE_LINIE_NACH_UEBERSCHRIFT = "weLinieNachUeberschrift";
	private static final String WE_QUERVERWEISE = "weQuerverweise";
	private static final String WE_STIL_LISTEN_NAME = "weStilListenName";
	private static final String WE_STIL_GRUPPEN_NAME = "weStilGruppenName";
	private static final String WE_STIL_GREMIUM_NAME = "weStilGremiumName";
	private static final String WE_STIL_UEBERSCHRIFT = "weStilUeberschrift";

	/**
	 * The wv keys repeat much of the sz and we structure with their own values, so changing a
	 * default in one group leaves the other groups untouched.
	 */
	private static final String WV_KANDIDATEN_SPALTEN = "wvKandidatenSpalten";
	private static final String WV_KANDIDATEN_FELDER = "wvKandidatenFelder";
	private static final String WV_HTML_LINKS = "wvHtmlLinks";
	private static final String WV_KANDIDATEN_NUMERIEREN = "wvKandidatenNumerieren";
	private static final String WV_STIL_SPALTEN_UEBERSCHRIFT = "wvStilSpaltenUeberschrift";
	private static final String WV_SPALTEN_UEBERSCHRIFT_JEDE_GRUPPE = "wvSpaltenUeberschriftJedeGruppe";
	private static final String WV_SPALTEN_UEBERSCHRIFT_JEDE_LISTE = "wvSpaltenUeberschriftJedeListe";
	private static final String WV_SPALTEN_UEBERSCHRIFT = "wvSpaltenUeberschrift";
	private static final String WV_KANDIDATEN_ALS_TABELLE = "wvKandidatenAlsTabelle";
	private static final String WV_STIL_LISTEN_VERBINDUNGEN = "wvStilListenVerbindungen";
	private static final String WV_SPALTEN_UMBRUCH_NEUE_GRUPPE = "wvSpaltenUmbruchNeueGruppe";
	private static final String WV_SPALTEN_UMBRUCH_NEUES_GREMIUM = "wvSpaltenUmbruchNeuesGremium";
	private static final String WV_SPALTEN_ABSTAND = "wvSpaltenAbstand";
	private static final String WV_SPALTEN_LINIE = "wvSpaltenLinie";
	private static final String WV_SPALTEN_AUSGLEICH = "wvSpaltenAusgleich";
	private static final String WV_ANZAHL_SPALTEN = "wvAnzahlSpalten";
	private static final String WV_ANZAHL_ZEILEN_ZUSAMMEN = "wvAnzahlZeilenZusammen";
	private static final String WV_ZWISCHENRAUM_LISTEN = "wvZwischenraumListen";
	private static final String WV_LISTENVERBINDUNGEN_NEUE_ZEILE = "wvListenverbindungenNeueZeile";
	private static final String WV_KANDIDATEN_MIT_RAHMEN = "wvKandidatenMitRahmen";
	private static final String WV_ANZAHL_SITZE = "wvAnzahlSitze";
	private static final String WV_WAHLVERFAHREN_IN_KLAMMER = "wvWahlverfahrenInKlammer";
	private static final String WV_NEUE_ZEILE_WAHLVERFAHREN = "wvNeueZeileWahlverfahren";
	private static final String WV_SEITEN_NUMMERN = "wvSeitenNummern";
	private static final String WV_LINIEN_FETT = "wvLinienFett";
	private static final String WV_QUERVERWEISE = "wvQuerverweise";
	private static final String WV_LINIE_NACH_UEBERSCHRIFT = "wvLinieNachUeberschrift";
	private static final String WV_STIL_LISTEN_NAME = "wvStilListenName";
	private static final String WV_STIL_GRUPPEN_NAME = "wvStilGruppenName";
	private static final String WV_STIL_GREMIUM_NAME = "wvStilGremiumName";
	private static final String WV_STIL_UEBERSCHRIFT = "wvStilUeberschrift";

	/**
	 * Keys of the sz group; the per-field list keys SZ_KANDIDATEN_FELDER and SZ_KANDIDATEN_SPALTEN
	 * hold lists rather than scalars and are rebuilt as new lists in the copy constructor.
	 */
	private static final String SZ_KANDIDATEN_SPALTEN = "szKandidatenSpalten";
	private static final String SZ_KANDIDATEN_FELDER = "szKandidatenFelder";
	/**
	 * In these constants the Java names and the stored strings differ (UNI_SCAN versus
	 * szBrireFen), and the public accessors follow the stored strings, so search by the string
	 * value when tracing persisted data.
	 */
	private static final String SZ_UNI_SCAN_HAND_BOX_SIZE = "szBrireFenHandBoxSize";
	private static final String SZ_UNI_SCAN_NEXT_FORM_ID = "szBrireFenNextFormId";
	private static final String SZ_UNI_SCAN_AUTO_ANPASSUNG = "szBrireFenAutoAnpassung";
	private static final String SZ_UNI_SCAN_STIMMZETTEL = "szBrireFenStimmzettel";
	private static final String SZ_KENNUNG = "szKennung";
	private static final String SZ_KANDIDATEN_NUMERIEREN = "szKandidatenNumerieren";
	private static final String SZ_KAESTCHEN_RECHTS = "szKaestchenRechts";
	private static final String SZ_UNI_SCAN_KAESTCHEN_GROESSE = "szBrireFenKaestchenGroesse";
	private static final String SZ_VIVID_FORMS_KAESTCHEN_GROESSE = "szVividFormsKaestchenGroesse";
	private static final String SZ_KAESTCHEN_GROESSE = "szKaestchenGroesse";
	private static final String SZ_KAESTCHEN_FETT = "szKaestchenFett";
	private static final String SZ_KREIS_STATT_KAESTCHEN = "szKreisStattKaestchen";
	private static final String SZ_STIL_SPALTEN_UEBERSCHRIFT = "szStilSpaltenUeberschrift";
	private static final String SZ_SPALTEN_UEBERSCHRIFT_JEDE_GRUPPE = "szSpaltenUeberschriftJedeGruppe";
	private static final String SZ_SPALTEN_UEBERSCHRIFT_JEDE_LISTE = "szSpaltenUeberschriftJedeListe";
	private static final String SZ_SPALTEN_UEBERSCHRIFT = "szSpaltenUeberschrift";
	private static final String SZ_KANDIDATEN_ALS_TABELLE = "szKandidatenAlsTabelle";
	private static final String SZ_STIL_LISTEN_VERBINDUNGEN = "szStilListenVerbindungen";
	private static final String SZ_GEBUNDENE_LISTEN_KOMPAKT = "szGebundeneListenKompakt";
	private static final String SZ_SPALTEN_ABSTAND = "szSpaltenAbstand";
	private static final String SZ_SPALTEN_LINIE = "szSpaltenLinie";
	private static final String SZ_SPALTEN_AUSGLEICH = "szSpaltenAusgleich";
	private static final String SZ_LISTE_PRO_SPALTE = "szListeProSpalte";
	private static final String SZ_ANZAHL_SPALTEN = "szAnzahlSpalten";
	private static final String SZ_ANZAHL_ZEILEN_ZUSAMMEN = "szAnzahlZeilenZusammen";
	private static final String SZ_ZWISCHENRAUM_LISTEN = "szZwischenraumListen";
	private static final String SZ_LISTENVERBINDUNGEN_NEUE_ZEILE = "szListenverbindungenNeueZeile";
	private static final String SZ_KANDIDATEN_MIT_RAHMEN = "szKandidatenMitRahmen";
	private static final String SZ_STIL_LISTEN_NAME = "szStilListenName";
	private static final String SZ_PT_ZWISCHEN_BESTIMMUNGEN = "szPtZwischenBestimmungen";
	private static final String SZ_BESTIMMUNGEN_HOR_POSITION = "szBestimmungenHorPosition";
	private static final String SZ_BESTIMMUNGEN_VOR_LISTEN = "szBestimmungenVorListen";
	private static final String SZ_STIL_BESTIMMUNGEN = "szStilBestimmungen";
	private static final String SZ_BESTIMMUNGEN_MIT_RAHMEN = "szBestimmungenMitRahmen";
	private static final String SZ_MARKIERUNGSHINWEIS = "szMarkierungshinweis";
	private static final String SZ_STIL_WAHLBEREICH_NAME = "szStilWahlbereichName";
	private static final String SZ_STIL_GREMIUM_NAME = "szStilGremiumName";
	private static final String SZ_STIL_GREMIUM_GRUPPE_GETRENNT = "szStilGremiumGruppeGetrennt";
	private static final String SZ_STIL_WAHL_NAME = "szStilWahlName";
	private static final String SZ_KOPF_KOMPAKT = "szKopfKompakt";
	private static final String SZ_STIL_UEBERSCHRIFT = "szStilUeberschrift";
	private static final String SZ_GRAFIK_ALS_WASSERZEICHEN = "szGrafikAlsWasserzeichen";
	private static final String SZ_GRAFIK_GROESSE = "szGrafikGroesse";
	private static final String SZ_GRAFIK_POSITION = "szGrafikPosition";
	private static final String SZ_GRAFIK_FILE_NAME = "szGrafikFileName";
	private static final String SZ_GRAFIK_EINBINDEN = "szGrafikEinbinden";
	private static final String SZ_KOPF_ZENTRIERT = "szKopfZentriert";
	private static final String SZ_GESAMTER_RAHMEN = "szGesamterRahmen";
	private static final String SZ_LINIEN_FETT = "szLinienFett";
	private static final String SZ_BLOECKE_DURCH_LINIEN_TRENNEN = "szBloeckeDurchLinienTrennen";
	private static final String SZ_BALLOT_COLOR = "szBallotColor";
	/**
	 * These three keys are public and hold lists of field identifiers;
	 * getFeldBezeichnerAusgabe(Locale) also appends a language code to FELD_BEZEICHNER_AUSGABE to
	 * form per-language keys.
	 */
	public static final String FELD_BEZEICHNER_AUSGABE = "feldBezeichnerAusgabe";
	public static final String AUSGEWAEHLTE_FELD_BEZEICHNER = "ausgewaehlteFeldBezeichner";
	public static final String ALLE_PERSONEN_FELD_BEZEICHNER = "allePersonenFeldBezeichner";
	private static final String WE_RANG_BREITE = "weRangBreite";

	/**
	 * Cached copy of the lvName map entry; it stays null until a name is set or read back from the
	 * map, and toString returns it.
	 */
	@Getter
	private String name;

	/**
	 * Fills the map with every default from initialisieren; the name remains unset because
	 * initialisieren puts no lvName entry.
	 */
	public LayoutVerzeichnis() {
		initialisieren();
	}

	/**
	 * Runs the default constructor first so the map is complete, then stores the name; a null or
	 * blank argument is ignored by setName and leaves the name unset.
	 */
	public LayoutVerzeichnis(final String name) {
		this();
		setName(name);
	}

	/**
	 * Builds a copy from another layout without running initialisieren, so every key comes from
	 * the superclass copy of lv followed by the replacements below.
	 */
	public LayoutVerzeichnis(LayoutVerzeichnis lv) {
		super(lv);
		// Reads the template list already in this instance's own map after super(lv), not lv's,
		// and stores a new EUniVector holding each template passed through the FormatVorlage copy
		// constructor.
		myDict.put(FORMAT_VORLAGEN, getFormatVorlagen().stream().map(FormatVorlage::new)
				.collect(Collectors.toCollection(EUniVector::new)));
		// Each list-valued entry is replaced by a new EUniVector built from lv's list, so adding
		// to or removing from a list of this layout does not alter the list object held by lv.
		myDict.put(ALLE_PERSONEN_FELD_BEZEICHNER, new EUniVector<>(lv.getAllePersonenFeldBezeichner()));
		myDict.put(AUSGEWAEHLTE_FELD_BEZEICHNER, new EUniVector<>(lv.getAusgewaehlteFeldBezeichner()));
		myDict.put(FELD_BEZEICHNER_AUSGABE, new EUniVector<>(lv.getFeldBezeichnerAusgabe()));
		myDict.put(SZ_KANDIDATEN_FELDER, new EUniVector<>(lv.szKandidatenFelder()));
		myDict.put(SZ_KANDIDATEN_SPALTEN, new EUniVector<>(lv.szKandidatenSpalten()));
		myDict.put(WV_KANDIDATEN_FELDER, new EUniVector<>(lv.wvKandidatenFelder()));
		myDict.put(WV_KANDIDATEN_SPALTEN, new EUniVector<>(lv.wvKandidatenSpalten()));
		myDict.put(WE_KANDIDATEN_FELDER, new EUniVector<>(lv.weKandidatenFelder()));
		myDict.put(WE_KANDIDATEN_SPALTEN, new EUniVector<>(lv.weKandidatenSpalten()));
		// Must run after the map is final so the name field matches the copied lvName entry.
		this.syncFelderAusMap();
	}

	/**
	 * Re-reads the name from the map; called whenever the map is replaced or overwritten
	 * wholesale, since those paths bypass setName and setValue.
	 */
	private void syncFelderAusMap() {
		this.name = this.getStringVal(LYT_NAME);
	}

	/**
	 * Puts every default value into the map; it only writes keys and never reads them, except
	 * through formatVorlagenStandard, which checks for an existing template list.
	 */
	private void initialisieren() {
		// Each of the three identifier lists gets its own EUniVector built from
		// CProperty.SEC_PARSER_REIHENFOLGE, so by default every standard field is selected and
		// getAusgabeBezeichner falls back to the identifier itself only where the label list is
		// shorter or holds null.
		List<String> allePersonenFeldBezeichner = new EUniVector<>(CProperty.SEC_PARSER_REIHENFOLGE);
		myDict.put(ALLE_PERSONEN_FELD_BEZEICHNER, allePersonenFeldBezeichner);
		List<String> ausgewaehlteFeldBezeichner = new EUniVector<>(CProperty.SEC_PARSER_REIHENFOLGE);
		myDict.put(AUSGEWAEHLTE_FELD_BEZEICHNER, ausgewaehlteFeldBezeichner);
		List<String> feldBezeichnerAusgabe = new EUniVector<>(CProperty.SEC_PARSER_REIHENFOLGE);
		myDict.put(FELD_BEZEICHNER_AUSGABE, feldBezeichnerAusgabe);
		// Must run before the style numbers below, which select entries of this template list by
		// number.
		this.formatVorlagenStandard();
		myDict.put(SZ_BLOECKE_DURCH_LINIEN_TRENNEN, true);
		myDict.put(SZ_LINIEN_FETT, false);
		myDict.put(SZ_GESAMTER_RAHMEN, false);
		myDict.put(SZ_KOPF_ZENTRIERT, true);
		myDict.put(SZ_GRAFIK_EINBINDEN, false);
		myDict.put(SZ_GRAFIK_FILE_NAME, "");
		// Position and size are stored as EUniPoint and read back through getPointVal as
		// java.awt.Point.
		myDict.put(SZ_GRAFIK_POSITION, new EUniPoint(0, 0));
		myDict.put(SZ_GRAFIK_GROESSE, new EUniPoint(40, 40));
		myDict.put(SZ_GRAFIK_ALS_WASSERZEICHEN, false);
		// The integer style settings here and in the wv and we groups are the numbers that
		// istFormatVorlageBenutzt compares with a template number.
		myDict.put(SZ_STIL_UEBERSCHRIFT, 2);
		myDict.put(SZ_KOPF_KOMPAKT, false);
		myDict.put(SZ_STIL_WAHL_NAME, 4);
		myDict.put(SZ_STIL_GREMIUM_GRUPPE_GETRENNT, false);
		myDict.put(SZ_STIL_WAHLBEREICH_NAME, 3);
		myDict.put(SZ_STIL_GREMIUM_NAME, 3);
		myDict.put(SZ_KENNUNG, false);
		myDict.put(SZ_STIL_BESTIMMUNGEN, 0);
		myDict.put(SZ_BESTIMMUNGEN_VOR_LISTEN, true);
		myDict.put(SZ_BESTIMMUNGEN_HOR_POSITION, 50);
		myDict.put(SZ_BESTIMMUNGEN_MIT_RAHMEN, true);
		myDict.put(SZ_MARKIERUNGSHINWEIS, true);
		myDict.put(SZ_PT_ZWISCHEN_BESTIMMUNGEN, 6);
		myDict.put(SZ_STIL_LISTEN_NAME, 5);
		myDict.put(SZ_KANDIDATEN_MIT_RAHMEN, false);
		myDict.put(SZ_LISTENVERBINDUNGEN_NEUE_ZEILE, false);
		myDict.put(SZ_ZWISCHENRAUM_LISTEN, 8);
		myDict.put(SZ_ANZAHL_ZEILEN_ZUSAMMEN, 15);
		myDict.put(SZ_ANZAHL_SPALTEN, 1);
		myDict.put(SZ_SPALTEN_AUSGLEICH, false);
		myDict.put(SZ_LISTE_PRO_SPALTE, false);
		myDict.put(SZ_SPALTEN_LINIE, false);
		myDict.put(SZ_SPALTEN_ABSTAND, 2);
		myDict.put(SZ_ABKUERZEN_AUF, false);
		myDict.put(SZ_ANZAHL_ABKUERZEN, 3);
		myDict.put(SZ_GEBUNDENE_LISTEN_KOMPAKT, false);
		myDict.put(SZ_STIL_LISTEN_VERBINDUNGEN, 6);
		myDict.put(SZ_KANDIDATEN_ALS_TABELLE, false);
		myDict.put(SZ_SPALTEN_UEBERSCHRIFT, false);
		myDict.put(SZ_SPALTEN_UEBERSCHRIFT_JEDE_LISTE, false);
		myDict.put(SZ_SPALTEN_UEBERSCHRIFT_JEDE_GRUPPE, false);
		myDict.put(SZ_STIL_SPALTEN_UEBERSCHRIFT, 1);
		myDict.put(SZ_KREIS_STATT_KAESTCHEN, false);
		myDict.put(SZ_KAESTCHEN_FETT, false);
		// Stored in units that szKaestchenGroesse multiplies by 10 on read, so this default of 6
		// is returned as 60.
		myDict.put(SZ_KAESTCHEN_GROESSE, 6);
		// The scanner box size is returned unscaled by szKaestchenGroesseBrireFen, so this 35 is
		// read back as 35.
		myDict.put(SZ_UNI_SCAN_KAESTCHEN_GROESSE, 35);
		myDict.put(SZ_KAESTCHEN_RECHTS, false);
		myDict.put(SZ_KANDIDATEN_NUMERIEREN, false);
		myDict.put(SZ_UNI_SCAN_STIMMZETTEL, false);
		myDict.put(SZ_UNI_SCAN_AUTO_ANPASSUNG, false);
		myDict.put(SZ_UNI_SCAN_NEXT_FORM_ID, 1);
		myDict.put(SZ_UNI_SCAN_HAND_BOX_SIZE, 10);
		myDict.put(SZ_BALLOT_COLOR, BallotColor.NO_COLOR);
		// Candidate fields and their widths are kept as parallel lists; the sz defaults give
		// Nachname and Vorname a width of 42 each.
		List<String> szKandidatenFelder = new EUniVector<>();
		szKandidatenFelder.add("Nachname");
		szKandidatenFelder.add("Vorname");
		myDict.put(SZ_KANDIDATEN_FELDER, szKandidatenFelder);
		List<Integer> szKandidatenSpalten = new EUniVector<>();
		szKandidatenSpalten.add(42);
		szKandidatenSpalten.add(42);
		myDict.put(SZ_KANDIDATEN_SPALTEN, szKandidatenSpalten);
		myDict.put(WV_STIL_UEBERSCHRIFT, 2);
		myDict.put(WV_STIL_GREMIUM_NAME, 3);
		myDict.put(WV_STIL_GRUPPEN_NAME, 4);
		myDict.put(WV_STIL_LISTEN_NAME, 5);
		myDict.put(WV_LINIE_NACH_UEBERSCHRIFT, true);
		myDict.put(WV_QUERVERWEISE, false);
		myDict.put(WV_LINIEN_FETT, false);
		myDict.put(WV_SEITEN_NUMMERN, true);
		myDict.put(WV_NEUE_ZEILE_WAHLVERFAHREN, true);
		myDict.put(WV_WAHLVERFAHREN_IN_KLAMMER, true);
		myDict.put(WV_ANZAHL_SITZE, true);
		myDict.put(WV_KANDIDATEN_MIT_RAHMEN, false);
		myDict.put(WV_LISTENVERBINDUNGEN_NEUE_ZEILE, false);
		myDict.put(WV_ZWISCHENRAUM_LISTEN, 8);
		myDict.put(WV_ANZAHL_ZEILEN_ZUSAMMEN, 15);
		myDict.put(WV_ANZAHL_SPALTEN, 1);
		myDict.put(WV_SPALTEN_AUSGLEICH, false);
		myDict.put(WV_SPALTEN_LINIE, false);
		myDict.put(WV_SPALTEN_ABSTAND, 2);
		myDict.put(WV_SPALTEN_UMBRUCH_NEUES_GREMIUM, true);
		myDict.put(WV_SPALTEN_UMBRUCH_NEUE_GRUPPE, false);
		myDict.put(WV_STIL_LISTEN_VERBINDUNGEN, 6);
		myDict.put(WV_KANDIDATEN_ALS_TABELLE, false);
		myDict.put(WV_SPALTEN_UEBERSCHRIFT, false);
		myDict.put(WV_SPALTEN_UEBERSCHRIFT_JEDE_LISTE, false);
		myDict.put(WV_SPALTEN_UEBERSCHRIFT_JEDE_GRUPPE, false);
		myDict.put(WV_STIL_SPALTEN_UEBERSCHRIFT, 1);
		myDict.put(WV_KANDIDATEN_NUMERIEREN, false);
		myDict.put(WV_HTML_LINKS, false);
		List<String> wvKandidatenFelder = new EUniVector<>();
		wvKandidatenFelder.add("Nachname");
		wvKandidatenFelder.add("Vorname");
		myDict.put(WV_KANDIDATEN_FELDER, wvKandidatenFelder);
		// The wv widths start with the single value 84.
		List<Integer> wvKandidatenSpalten = new EUniVector<>();
		wvKandidatenSpalten.add(84);
		myDict.put(WV_KANDIDATEN_SPALTEN, wvKandidatenSpalten);
		myDict.put(WE_STIL_UEBERSCHRIFT, 2);
		myDict.put(WE_STIL_GREMIUM_NAME, 3);
		myDict.put(WE_STIL_GRUPPEN_NAME, 4);
		myDict.put(WE_STIL_LISTEN_NAME, 5);
		myDict.put(WE_QUERVERWEISE, false);
		myDict.put(WE_LINIE_NACH_UEBERSCHRIFT, true);
		myDict.put(WE_LINIEN_FETT, false);
		myDict.put(WE_SEITEN_NUMMERN, true);
		myDict.put(WE_NEUE_ZEILE_WAHLVERFAHREN, true);
		myDict.put(WE_WAHLVERFAHREN_IN_KLAMMER, true);
		myDict.put(WE_ANZAHL_SITZE, true);
		myDict.put(WE_PT_VOR_STATISTIK, 6);
		myDict.put(WE_TAB_POSITION_STATISTIK, 100);
		myDict.put(WE_WAEHLER_LAUT_LISTE, false);
		myDict.put(WE_LISTENWAHL_ERGEBNIS_VORWEG, true);
		myDict.put(WE_LISTENWAHL_SITZZUTEILUNG, true);
		myDict.put(WE_PT_NACH_STATISTIK, 12);
		myDict.put(WE_KANDIDATEN_MIT_RAHMEN, false);
		myDict.put(WE_REIHENFOLGE_NACH_RANG, true);
		myDict.put(WE_RANG_SPALTE_DARSTELLEN, false);
		myDict.put(WE_NACHRUECK_REIHENFOLGE, true);
		myDict.put(WE_LISTENVERBINDUNGEN_NEUE_ZEILE, false);
		myDict.put(WE_ZWISCHENRAUM_LISTEN, 8);
		myDict.put(WE_ANZAHL_ZEILEN_ZUSAMMEN, 15);
		myDict.put(WE_ANZAHL_SPALTEN, 1);
		myDict.put(WE_SPALTEN_AUSGLEICH, false);
		myDict.put(WE_SPALTEN_LINIE, false);
		myDict.put(WE_SPALTEN_ABSTAND, 2);
		myDict.put(WE_SPALTEN_UMBRUCH_NEUES_GREMIUM, true);
		myDict.put(WE_SPALTEN_UMBRUCH_NEUE_GRUPPE, false);
		myDict.put(WE_STIL_LISTEN_VERBINDUNGEN, 6);
		// Differs from the sz and wv groups, which default to false for the same setting.
		myDict.put(WE_KANDIDATEN_ALS_TABELLE, true);
		myDict.put(WE_SPALTEN_UEBERSCHRIFT, false);
		myDict.put(WE_SPALTEN_UEBERSCHRIFT_JEDE_LISTE, false);
		myDict.put(WE_SPALTEN_UEBERSCHRIFT_JEDE_GRUPPE, false);
		myDict.put(WE_STIL_SPALTEN_UEBERSCHRIFT, 1);
		myDict.put(WE_STIMMBEZIRKE_EINZELN, true);
		myDict.put(WE_STIMMBEZIRKE_TABELLE, true);
		myDict.put(WE_KANDIDATEN_NUMERIEREN, false);
		myDict.put(WE_GEWAEHLTE_FETT, true);
		myDict.put(WE_GEWUERFELTE_MARKIEREN, true);
		myDict.put(WE_STIMMEN_BREITE, 15);
		myDict.put(WE_GEWAEHLT_BREITE, 30);
		myDict.put(WE_RANG_BREITE, 15);
		myDict.put(WE_TAB_POSITION_GEWAEHLT, 100);
		myDict.put(WE_HTML_LINKS, false);
		List<String> weKandidatenFelder = new EUniVector<>();
		weKandidatenFelder.add("Nachname");
		weKandidatenFelder.add("Vorname");
		myDict.put(WE_KANDIDATEN_FELDER, weKandidatenFelder);
		// The we widths start with the single value 120.
		List<Integer> weKandidatenSpalten = new EUniVector<>();
		weKandidatenSpalten.add(120);
		myDict.put(WE_KANDIDATEN_SPALTEN, weKandidatenSpalten);

	}

	/**
	 * Rebuilds the template list as the nine standard templates, followed by any templates from
	 * index 9 onwards of the existing list, then stores it as a new EUniVector. With an existing
	 * list of 12, the first nine are replaced by fresh standard ones and entries 9, 10 and 11 are
	 * kept in order, giving 12 again. When the map has no template list yet, as during
	 * initialisieren, only the nine standard templates are stored.
	 */
	public void formatVorlagenStandard() {
		final List<FormatVorlage> formatVorlagen = new ArrayList<>();
		formatVorlagen.add(FormatVorlage.standard1());
		formatVorlagen.add(FormatVorlage.standard2());
		formatVorlagen.add(FormatVorlage.standard3());
		formatVorlagen.add(FormatVorlage.standard4());
		formatVorlagen.add(FormatVorlage.standard5());
		formatVorlagen.add(FormatVorlage.standard6());
		formatVorlagen.add(FormatVorlage.standard7());
		formatVorlagen.add(FormatVorlage.standard8());
		formatVorlagen.add(FormatVorlage.standard9());

		final List<FormatVorlage> formatVorlagenAlt = (getFormatVorlagen());
		// bereits vorhandene Vorlagen ab Index 9 werden uebernommen
		if (formatVorlagenAlt != null) {
			for (int i = 9; i < formatVorlagenAlt.size(); i++) {
				formatVorlagen.add(formatVorlagenAlt.get(i));
			}
		}
		myDict.put(FORMAT_VORLAGEN, new EUniVector<>(formatVorlagen));
	}

	/**
	 * Returns the selected identifiers that are not among the standard parser identifiers, with
	 * duplicates removed and in HashSet order rather than list order. For example, selected
	 * [Nachname, Vorname, Titel, Titel] with Nachname and Vorname standard gives [Titel].
	 */
	public List<String> getZusaetzlicheFeldBezeichner() {
		Set<String> stdFelds = new HashSet<>(CProperty.SEC_PARSER_REIHENFOLGE);
		// The HashSet constructor throws NullPointerException on a null collection, so the
		// AUSGEWAEHLTE_FELD_BEZEICHNER entry must be present, as initialisieren ensures.
		Set<String> chosenFelds = new HashSet<>((List<String>) myDict.get(AUSGEWAEHLTE_FELD_BEZEICHNER));
		chosenFelds.removeAll(stdFelds);
		return new ArrayList<>(chosenFelds);
	}

	/**
	 * Returns the list held in the map itself, so changes through the returned list change the
	 * layout.
	 */
	public List<String> getAllePersonenFeldBezeichner() {
		return (List<String>) myDict.get(ALLE_PERSONEN_FELD_BEZEICHNER);
	}

	public List<String> getAusgewaehlteFeldBezeichner() {
		return (List<String>) myDict.get(AUSGEWAEHLTE_FELD_BEZEICHNER);
	}

	public List<String> getFeldBezeichnerAusgabe() {
		return (List<String>) myDict.get(FELD_BEZEICHNER_AUSGABE);
	}

	/**
	 * Looks up a separate label list whose key is the base key plus the language code, for example
	 * FELD_BEZEICHNER_AUSGABE + "en" for an English locale. A missing entry yields a new empty
	 * list that is not stored, so adding to it has no effect on the layout.
	 */
	public List<String> getFeldBezeichnerAusgabe(final Locale loc) {
		final Object bez = myDict.get(FELD_BEZEICHNER_AUSGABE + loc.getLanguage());
		return bez != null ? ((List<String>) bez) : new ArrayList<>();
	}

	/**
	 * Uses the default locale from CTexteVerwaltung, which makes getAusgabeBezeichner take the
	 * base label list.
	 */
	public List<String> getAusgabeBezeichner(final List<String> bezeichner) {
		return getAusgabeBezeichner(bezeichner, CTexteVerwaltung.getInstance().getDefaultLocale());
	}

	/**
	 * Returns one label per input identifier, in input order. Each identifier is looked up by its
	 * first position in the selected list, and the label at the same position in the chosen label
	 * list is used. The identifier itself is used when that position is past the end of the label
	 * list or the label is null. An identifier missing from the selected list shows an error
	 * dialog and yields an empty string, one dialog per missing identifier. For example, with
	 * selected [Nachname, Vorname, Ort], labels [Name, Vorname] and input [Ort, Plz], nr 2 is past
	 * the two labels so Ort is returned, Plz is not found, and the result is [Ort, ""].
	 */
	public List<String> getAusgabeBezeichner(final List<String> bezeichner, final Locale loc) {
		final List<String> ausgabeVector = new ArrayList<>();
		final List<String> ausgewaehlteFeldBezeichner = getAusgewaehlteFeldBezeichner();
		String strAus;
		for (final String str : bezeichner) {
			int nr = ausgewaehlteFeldBezeichner.indexOf(str);
			if (nr == (-1)) {
				GCDialogController
						.showErrorMessage("Kann Bezeichner: " + str + " nicht finden\n\nBitte kontrollieren Sie die im Layout gewählten Bezeichner.");
				strAus = "";
			} else {
				// loc must not be null because equals is called on it; only the exact default
				// locale uses the base label list, while any other locale, even one with the same
				// language, goes through the language-suffixed key.
				final List<String> bez = loc.equals(CTexteVerwaltung.getInstance().getDefaultLocale()) ? getFeldBezeichnerAusgabe()
						: getFeldBezeichnerAusgabe(loc);
				strAus = nr < bez.size() ? bez.get(nr) : null;
				if (strAus == null) {
					strAus = str;
				}
			}
			ausgabeVector.add(strAus);
		}
		return ausgabeVector;
	}

	/**
	 * Joins the default-locale labels with semicolons, so a missing identifier leaves an empty
	 * field, as in "Name;;Ort".
	 */
	public String getHeaderBezeichnerCSV(final List<String> bezeichner) {
		return getAusgabeBezeichner(bezeichner).stream().collect(Collectors.joining(";"));
	}

	/**
	 * Appends a new template to the live list held in the map, then searches upward from "Format
	 * 1" for the first name not yet used. The names are read after the append, so the new
	 * template's own initial name also counts as taken. With existing names Format 1 and Format 3,
	 * the loop tries 1, then 2, and assigns and returns "Format 2".
	 */
	public String addFormatVoralge() {
		final List<FormatVorlage> formatVorlagen = getFormatVorlagen();
		formatVorlagen.add(FormatVorlage.neuesFormat());
		String bezeichner;
		int index = 0;
		do {
			index++;
			bezeichner = "Format " + index;
		} while (getFormatVorlagenNamen().contains(bezeichner));
		formatVorlagen.get(formatVorlagen.size() - 1).setBezeichnung(bezeichner);
		return bezeichner;
	}

	/**
	 * Returns the stored list itself, which addFormatVoralge relies on to add templates in place.
	 */
	public List<FormatVorlage> getFormatVorlagen() {
		return (List<FormatVorlage>) myDict.get(FORMAT_VORLAGEN);
	}

	/**
	 * Collects the template names in list order, so a name's position matches its template's
	 * index.
	 */
	public List<String> getFormatVorlagenNamen() {
		final List<FormatVorlage> formatVorlagenList = getFormatVorlagen();
		return formatVorlagenList.stream().map(FormatVorlage::getBezeichnung).collect(Collectors.toList());
	}

	/**
	 * True when any of the listed style settings equals nr. With the defaults, nr 0 is reported as
	 * used through szStilBestimmungen, and nr 7 matches no setting and gives false.
	 */
	public boolean istFormatVorlageBenutzt(final int nr) {
		boolean bool = false;
		bool = szStilUeberschrift() == nr || szStilWahlName() == nr || szStilWahlbereichName() == nr || szStilBestimmungen() == nr
				|| szStilListenName() == nr || szStilListenVerbindungen() == nr || wvStilGremiumName() == nr || wvStilGruppenName() == nr
				|| wvStilListenName() == nr || wvStilListenVerbindungen() == nr || wvStilSpaltenUeberschrift() == nr || wvStilUeberschrift() == nr
				|| weStilGremiumName() == nr || weStilGruppenName() == nr || weStilListenName() == nr || weStilListenVerbindungen() == nr
				|| weStilSpaltenUeberschrift() == nr || weStilUeberschrift() == nr;

		return bool;
	}

	/**
	 * Returns the keys of the style settings that hold template numbers, as a new array on each
	 * call.
	 */
	private String[] getStilBenutzer() {
		final String[] stile = { SZ_STIL_UEBERSCHRIFT, SZ_STIL_WAHL_NAME, SZ_STIL_WAHLBEREICH_NAME, SZ_STIL_LISTEN_NAME,
				SZ_STIL_LISTEN_VERBINDUNGEN, WV_STIL_GREMIUM_NAME, WV_STIL_GRUPPEN_NAME, WV_STIL_LISTEN_NAME, WV_STIL_LISTEN_VERBINDUNGEN,
				WV_STIL_SPALTEN_UEBERSCHRIFT, WV_STIL_UEBERSCHRIFT, WE_STIL_GREMIUM_NAME, WE_STIL_GRUPPEN_NAME, WE_STIL_LISTEN_NAME,
				WE_STIL_LISTEN_VERBINDUNGEN, WE_STIL_SPALTEN_UEBERSCHRIFT, WE_STIL_UEBERSCHRIFT };
		return stile;
	}

	// ----------------------------------------------------------Attribut
	// Methoden---------------------------------------------------

	public boolean szBrireFenStimmzettel() {
		// The accessors below read values through the typed getters inherited from Verzeichnis and
		// add no logic unless commented.
		return getBoolVal(SZ_UNI_SCAN_STIMMZETTEL);
	}

	public boolean szBrireFenAutoAnpassung() {
		return getBoolVal(SZ_UNI_SCAN_AUTO_ANPASSUNG);
	}

	public int szBrireFenHandBoxSize() {
		return getIntVal(SZ_UNI_SCAN_HAND_BOX_SIZE);
	}

	public boolean szBloeckeDurchLinienTrennen() {
		return getBoolVal(SZ_BLOECKE_DURCH_LINIEN_TRENNEN);
	}

	public boolean szLinienFett() {
		return getBoolVal(SZ_LINIEN_FETT);
	}

	public boolean szGesamterRahmen() {
		return getBoolVal(SZ_GESAMTER_RAHMEN);
	}

	public boolean szKopfZentriert() {
		return getBoolVal(SZ_KOPF_ZENTRIERT);
	}

	public boolean szGrafikEinbinden() {
		return getBoolVal(SZ_GRAFIK_EINBINDEN);
	}

	public boolean szKennung() {
		return getBoolVal(SZ_KENNUNG);
	}

	public String szGrafikFileName() {
		return getStringVal(SZ_GRAFIK_FILE_NAME);
	}

	public Point szGrafikPosition() {
		return getPointVal(SZ_GRAFIK_POSITION);
	}

	public Point szGrafikGroesse() {
		return getPointVal(SZ_GRAFIK_GROESSE);
	}

	public boolean szGrafikAlsWasserzeichen() {
		return getBoolVal(SZ_GRAFIK_ALS_WASSERZEICHEN);
	}

	public boolean szKopfKompakt() {
		return getBoolVal(SZ_KOPF_KOMPAKT);
	}

	public int szStilUeberschrift() {
		return getIntVal(SZ_STIL_UEBERSCHRIFT);
	}

	public int szStilWahlName() {
		return getIntVal(SZ_STIL_WAHL_NAME);
	}

	public boolean szStilGremiumGruppeGetrennt() {
		return getBoolVal(SZ_STIL_GREMIUM_GRUPPE_GETRENNT);
	}

	public int szStilWahlbereichName() {
		return getIntVal(SZ_STIL_WAHLBEREICH_NAME);
	}

	public int szStilGremiumName() {
		return getIntVal(SZ_STIL_GREMIUM_NAME);
	}

	public int szStilBestimmungen() {
		return getIntVal(SZ_STIL_BESTIMMUNGEN);
	}

	/**
	 * A scanner ballot always reports true here, whatever is stored under
	 * SZ_BESTIMMUNGEN_VOR_LISTEN.
	 */
	public boolean szBestimmungenVorListen() {
		if (szBrireFenStimmzettel()) {
			return true;
		}
		return getBoolVal(SZ_BESTIMMUNGEN_VOR_LISTEN);
	}

	public int szBestimmungenHorPosition() {
		return getIntVal(SZ_BESTIMMUNGEN_HOR_POSITION);
	}

	public boolean szBestimmungenMitRahmen() {
		return getBoolVal(SZ_BESTIMMUNGEN_MIT_RAHMEN);
	}

	public boolean szMarkierungshinweis() {
		return getBoolVal(SZ_MARKIERUNGSHINWEIS);
	}

	public int szPtZwischenBestimmungen() {
		return getIntVal(SZ_PT_ZWISCHEN_BESTIMMUNGEN);
	}

	public int szStilListenName() {
		return getIntVal(SZ_STIL_LISTEN_NAME);
	}

	public boolean szKandidatenMitRahmen() {
		return getBoolVal(SZ_KANDIDATEN_MIT_RAHMEN);
	}

	public boolean szListenverbindungenNeueZeile() {
		return getBoolVal(SZ_LISTENVERBINDUNGEN_NEUE_ZEILE);
	}

	public int szZwischenraumListen() {
		return getIntVal(SZ_ZWISCHENRAUM_LISTEN);
	}

	public int szAnzahlZeilenZusammen() {
		return getIntVal(SZ_ANZAHL_ZEILEN_ZUSAMMEN);
	}

	public int szAnzahlSpalten() {
		return getIntVal(SZ_ANZAHL_SPALTEN);
	}

	public boolean szSpaltenAusgleich() {
		return getBoolVal(SZ_SPALTEN_AUSGLEICH);
	}

	public boolean szListeProSpalte() {
		return getBoolVal(SZ_LISTE_PRO_SPALTE);
	}

	public boolean szAbkuerzenAuf() {
		return getBoolVal(SZ_ABKUERZEN_AUF);
	}

	public int szAnzahlAbkuerzen() {
		return getIntVal(SZ_ANZAHL_ABKUERZEN);
	}

	public boolean szSpaltenLinie() {
		return getBoolVal(SZ_SPALTEN_LINIE);
	}

	public int szSpaltenAbstand() {
		return getIntVal(SZ_SPALTEN_ABSTAND);
	}

	public boolean szGebundeneListenKompakt() {
		return getBoolVal(SZ_GEBUNDENE_LISTEN_KOMPAKT);
	}

	public int szStilListenVerbindungen() {
		return getIntVal(SZ_STIL_LISTEN_VERBINDUNGEN);
	}

	public boolean szKandidatenAlsTabelle() {
		return getBoolVal(SZ_KANDIDATEN_ALS_TABELLE);
	}

	public boolean szSpaltenUeberschrift() {
		return getBoolVal(SZ_SPALTEN_UEBERSCHRIFT);
	}

	public boolean szSpaltenUeberschriftJedeListe() {
		return getBoolVal(SZ_SPALTEN_UEBERSCHRIFT_JEDE_LISTE);
	}

	public boolean szSpaltenUeberschriftJedeGruppe() {
		return getBoolVal(SZ_SPALTEN_UEBERSCHRIFT_JEDE_GRUPPE);
	}

	public int szStilSpaltenUeberschrift() {
		return getIntVal(SZ_STIL_SPALTEN_UEBERSCHRIFT);
	}

	public List<Integer> szKandidatenSpalten() {
		return getVectorVal(SZ_KANDIDATEN_SPALTEN);
	}

	public List<String> szKandidatenFelder() {
		return getVectorVal(SZ_KANDIDATEN_FELDER);
	}

	/**
	 * Counts the configured sz fields; the width list is a separate entry and may hold a different
	 * number of values.
	 */
	public int szKandidatenFelderAnzahl() {
		return szKandidatenFelder().size();
	}

	public boolean szKreisStattKaestchen() {
		return getBoolVal(SZ_KREIS_STATT_KAESTCHEN);
	}

	public boolean szKaestchenFett() {
		return getBoolVal(SZ_KAESTCHEN_FETT);
	}

	public boolean szKaestchenRechts() {
		return getBoolVal(SZ_KAESTCHEN_RECHTS);
	}

	/**
	 * Scales the stored value by 10, for example a stored 6 returns 60; the scanner variant below
	 * is not scaled.
	 */
	public int szKaestchenGroesse() {
		return getIntVal(SZ_KAESTCHEN_GROESSE) * 10;
	}

	public int szKaestchenGroesseBrireFen() {
		return getIntVal(SZ_UNI_SCAN_KAESTCHEN_GROESSE);
	}

	/**
	 * Chooses the scanner box size when the scanner ballot flag is set and the scaled normal size
	 * otherwise, so defaults give 35 or 60.
	 */
	public int szKaestchenGroesseJeNachdem() {
		if (szBrireFenStimmzettel()) {
			return szKaestchenGroesseBrireFen();
		}
		return szKaestchenGroesse();
	}

	public boolean szKandidatenNumerieren() {
		return getBoolVal(SZ_KANDIDATEN_NUMERIEREN);
	}

	/**
	 * Casts whatever the map holds for this key, so a stored value of another type raises
	 * ClassCastException here.
	 */
	public BallotColor szBallotColor() {
		return (BallotColor) getValue(SZ_BALLOT_COLOR);
	}

	/**
	 * The wv accessors mirror the sz ones for their own keys; their style numbers are among those
	 * checked by istFormatVorlageBenutzt.
	 */
	public int wvStilUeberschrift() {
		return getIntVal(WV_STIL_UEBERSCHRIFT);
	}

	public int wvStilGremiumName() {
		return getIntVal(WV_STIL_GREMIUM_NAME);
	}

	public int wvStilGruppenName() {
		return getIntVal(WV_STIL_GRUPPEN_NAME);
	}

	public int wvStilListenName() {
		return getIntVal(WV_STIL_LISTEN_NAME);
	}

	public boolean wvLinieNachUeberschrift() {
		return getBoolVal(WV_LINIE_NACH_UEBERSCHRIFT);
	}

	public boolean wvQuerverweise() {
		return getBoolVal(WV_QUERVERWEISE);
	}

	public boolean wvLinienFett() {
		return getBoolVal(WV_LINIEN_FETT);
	}

	public boolean wvSeitenNummern() {
		return getBoolVal(WV_SEITEN_NUMMERN);
	}

	public boolean wvNeueZeileWahlverfahren() {
		return getBoolVal(WV_NEUE_ZEILE_WAHLVERFAHREN);
	}

	public boolean wvWahlverfahrenInKlammer() {
		return getBoolVal(WV_WAHLVERFAHREN_IN_KLAMMER);
	}

	public boolean wvAnzahlSitze() {
		return getBoolVal(WV_ANZAHL_SITZE);
	}

	public boolean wvKandidatenMitRahmen() {
		return getBoolVal(WV_KANDIDATEN_MIT_RAHMEN);
	}

	public boolean wvListenverbindungenNeueZeile() {
		return getBoolVal(WV_LISTENVERBINDUNGEN_NEUE_ZEILE);
	}

	public int wvZwischenraumListen() {
		return getIntVal(WV_ZWISCHENRAUM_LISTEN);
	}

	public int wvAnzahlZeilenZusammen() {
		return getIntVal(WV_ANZAHL_ZEILEN_ZUSAMMEN);
	}

	public int wvAnzahlSpalten() {
		return getIntVal(WV_ANZAHL_SPALTEN);
	}

	public boolean wvSpaltenAusgleich() {
		return getBoolVal(WV_SPALTEN_AUSGLEICH);
	}

	public boolean wvSpaltenLinie() {
		return getBoolVal(WV_SPALTEN_LINIE);
	}

	public int wvSpaltenAbstand() {
		return getIntVal(WV_SPALTEN_ABSTAND);
	}

	public boolean wvSpaltenUmbruchNeuesGremium() {
		return getBoolVal(WV_SPALTEN_UMBRUCH_NEUES_GREMIUM);
	}

	public boolean wvSpaltenUmbruchNeueGruppe() {
		return getBoolVal(WV_SPALTEN_UMBRUCH_NEUE_GRUPPE);
	}

	public int wvStilListenVerbindungen() {
		return getIntVal(WV_STIL_LISTEN_VERBINDUNGEN);
	}

	public boolean wvKandidatenAlsTabelle() {
		return getBoolVal(WV_KANDIDATEN_ALS_TABELLE);
	}

	public boolean wvSpaltenUeberschrift() {
		return getBoolVal(WV_SPALTEN_UEBERSCHRIFT);
	}

	/**
	 * Goes through the overridden setValue, which for this key only stores the value.
	 */
	public void setWVSpaltenUeberschrift(final boolean b) {
		setValue(WV_SPALTEN_UEBERSCHRIFT, b);
	}

	public boolean wvSpaltenUeberschriftJedeListe() {
		return getBoolVal(WV_SPALTEN_UEBERSCHRIFT_JEDE_LISTE);
	}

	public boolean wvSpaltenUeberschriftJedeGruppe() {
		return getBoolVal(WV_SPALTEN_UEBERSCHRIFT_JEDE_GRUPPE);
	}

	public int wvStilSpaltenUeberschrift() {
		return getIntVal(WV_STIL_SPALTEN_UEBERSCHRIFT);
	}

	/**
	 * Returns the live stored list, so the copy constructor replaces it with a new list to keep
	 * copies apart.
	 */
	public List<Integer> wvKandidatenSpalten() {
		return getVectorVal(WV_KANDIDATEN_SPALTEN);
	}

	public List<String> wvKandidatenFelder() {
		return getVectorVal(WV_KANDIDATEN_FELDER);
	}

	public int wvKandidatenFelderAnzahl() {
		return wvKandidatenFelder().size();
	}

	public boolean wvKandidatenNumerieren() {
		return getBoolVal(WV_KANDIDATEN_NUMERIEREN);
	}

	public boolean wvHtmlLinks() {
		return getBoolVal(WV_HTML_LINKS);
	}

	/**
	 * The we accessors read the we-prefixed keys; this group alone also carries statistics, rank
	 * and elected-candidate settings.
	 */
	public int weStilUeberschrift() {
		return getIntVal(WE_STIL_UEBERSCHRIFT);
	}

	public int weStilGremiumName() {
		return getIntVal(WE_STIL_GREMIUM_NAME);
	}

	public boolean weQuerverweise() {
		return getBoolVal(WE_QUERVERWEISE);
	}

	public int weStilGruppenName() {
		return getIntVal(WE_STIL_GRUPPEN_NAME);
	}

	public int weStilListenName() {
		return getIntVal(WE_STIL_LISTEN_NAME);
	}

	public boolean weNeueZeileWahlverfahren() {
		return getBoolVal(WE_NEUE_ZEILE_WAHLVERFAHREN);
	}

	public boolean weLinieNachUeberschrift() {
		return getBoolVal(WE_LINIE_NACH_UEBERSCHRIFT);
	}

	public boolean weLinienFett() {
		return getBoolVal(WE_LINIEN_FETT);
	}

	public boolean weSeitenNummern() {
		return getBoolVal(WE_SEITEN_NUMMERN);
	}

	public boolean weWahlverfahrenInKlammer() {
		return getBoolVal(WE_WAHLVERFAHREN_IN_KLAMMER);
	}

	public boolean weAnzahlSitze() {
		return getBoolVal(WE_ANZAHL_SITZE);
	}

	public int wePtVorStatistik() {
		return getIntVal(WE_PT_VOR_STATISTIK);
	}

	public int weTabPositionStatistik() {
		return getIntVal(WE_TAB_POSITION_STATISTIK);
	}

	public boolean weWaehlerLautListe() {
		return getBoolVal(WE_WAEHLER_LAUT_LISTE);
	}

	public boolean weListenwahlErgebnisVorweg() {
		return getBoolVal(WE_LISTENWAHL_ERGEBNIS_VORWEG);
	}

	public boolean weListenwahlSitzzuteilung() {
		return getBoolVal(WE_LISTENWAHL_SITZZUTEILUNG);
	}

	public int wePtNachStatistik() {
		return getIntVal(WE_PT_NACH_STATISTIK);
	}

	public boolean weKandidatenMitRahmen() {
		return getBoolVal(WE_KANDIDATEN_MIT_RAHMEN);
	}

	public boolean weReihenfolgeNachRang() {
		return getBoolVal(WE_REIHENFOLGE_NACH_RANG);
	}

	public boolean weRangSpalteDarstellen() {
		return getBoolVal(WE_RANG_SPALTE_DARSTELLEN);
	}

	public boolean weNachrueckReihenfolge() {
		return getBoolVal(WE_NACHRUECK_REIHENFOLGE);
	}

	public boolean weListenverbindungenNeueZeile() {
		return getBoolVal(WE_LISTENVERBINDUNGEN_NEUE_ZEILE);
	}

	public int weZwischenraumListen() {
		return getIntVal(WE_ZWISCHENRAUM_LISTEN);
	}

	public int weAnzahlZeilenZusammen() {
		return getIntVal(WE_ANZAHL_ZEILEN_ZUSAMMEN);
	}

	public int weAnzahlSpalten() {
		return getIntVal(WE_ANZAHL_SPALTEN);
	}

	public boolean weSpaltenAusgleich() {
		return getBoolVal(WE_SPALTEN_AUSGLEICH);
	}

	public boolean weSpaltenLinie() {
		return getBoolVal(WE_SPALTEN_LINIE);
	}

	public int weSpaltenAbstand() {
		return getIntVal(WE_SPALTEN_ABSTAND);
	}

	public boolean weSpaltenUmbruchNeuesGremium() {
		return getBoolVal(WE_SPALTEN_UMBRUCH_NEUES_GREMIUM);
	}

	public boolean weSpaltenUmbruchNeueGruppe() {
		return getBoolVal(WE_SPALTEN_UMBRUCH_NEUE_GRUPPE);
	}

	public int weStilListenVerbindungen() {
		return getIntVal(WE_STIL_LISTEN_VERBINDUNGEN);
	}

	public boolean weKandidatenAlsTabelle() {
		return getBoolVal(WE_KANDIDATEN_ALS_TABELLE);
	}

	public boolean weSpaltenUeberschrift() {
		return getBoolVal(WE_SPALTEN_UEBERSCHRIFT);
	}

	public boolean weSpaltenUeberschriftJedeListe() {
		return getBoolVal(WE_SPALTEN_UEBERSCHRIFT_JEDE_LISTE);
	}

	public boolean weSpaltenUeberschriftJedeGruppe() {
		return getBoolVal(WE_SPALTEN_UEBERSCHRIFT_JEDE_GRUPPE);
	}

	public int weStilSpaltenUeberschrift() {
		return getIntVal(WE_STIL_SPALTEN_UEBERSCHRIFT);
	}

	public boolean weStimmbezirkeEinzeln() {
		return getBoolVal(WE_STIMMBEZIRKE_EINZELN);
	}

	/**
	 * Writes into the map directly rather than through setValue, which makes no difference for
	 * keys other than lvName.
	 */
	public void setWeStimmbezirkeEinzeln(final boolean bool) {
		myDict.put(WE_STIMMBEZIRKE_EINZELN, bool);
	}

	public boolean weStimmbezirkeTabelle() {
		return getBoolVal(WE_STIMMBEZIRKE_TABELLE);
	}

	public void setWeStimmbezirkeTabelle(final boolean bool) {
		myDict.put(WE_STIMMBEZIRKE_TABELLE, bool);
	}

	public List<Integer> weKandidatenSpalten() {
		return getVectorVal(WE_KANDIDATEN_SPALTEN);
	}

	public List<String> weKandidatenFelder() {
		return getVectorVal(WE_KANDIDATEN_FELDER);
	}

	/**
	 * Counts the configured we fields, independent of how many widths weKandidatenSpalten holds.
	 */
	public int weKandidatenFelderAnzahl() {
		return weKandidatenFelder().size();
	}

	public boolean weKandidatenNumerieren() {
		return getBoolVal(WE_KANDIDATEN_NUMERIEREN);
	}

	public boolean weGewaehlteFett() {
		return getBoolVal(WE_GEWAEHLTE_FETT);
	}

	public boolean weGewuerfelteMarkieren() {
		return getBoolVal(WE_GEWUERFELTE_MARKIEREN);
	}

	public int weStimmenBreite() {
		return getIntVal(WE_STIMMEN_BREITE);
	}

	public int weGewaehltBreite() {
		return getIntVal(WE_GEWAEHLT_BREITE);
	}

	/**
	 * WE_RANG_BREITE is declared after the public constants, but initialisieren gives it a default
	 * of 15 like the other width keys.
	 */
	public int weRangBreite() {
		return getIntVal(WE_RANG_BREITE);
	}

	/**
	 * initialisieren puts no default for this key.
	 */
	public int weTabPositionStimmen() {
		return getIntVal(WE_TAB_POSITION_STIMMEN);
	}

	public int weTabPositionGewaehlt() {
		return getIntVal(WE_TAB_POSITION_GEWAEHLT);
	}

	public boolean weHtmlLinks() {
		return getBoolVal(WE_HTML_LINKS);
	}

	/**
	 * Stores any key, then keeps the name field in step when the key is lvName. Unlike setName,
	 * this path accepts null or blank names, and a value that is not a String raises
	 * ClassCastException in the cast.
	 */
	@Override
	public void setValue(String key, Object value) {
		this.myDict.put(key, value);
		// Switching on a null String throws NullPointerException, so a null key returns after
		// being stored.
		if (key == null) {
			return;
		}
		switch (key) {
		case "lvName":
			name = (String) value;
			break;
		default:
			break;
		}
	}

	/**
	 * The superclass replaces the stored values, so the name field is re-read afterwards to match
	 * the new lvName entry.
	 */
	@Override
	public void setAll(Verzeichnis v) {
		super.setAll(v);
		syncFelderAusMap();
	}

	/**
	 * Returns the cached name, which is null for a layout whose name was never set.
	 */
	@Override
	public String toString() {
		return this.getName();
	}

	/**
	 * Ignores null and blank names entirely, so neither the field nor the map entry changes in
	 * that case.
	 */
	public void setName(final String name) {
		if (name == null || name.isBlank()) {
			return;
		}
		this.name = name;
		this.myDict.put(LYT_NAME, name);
	}

	/**
	 * Replaces the whole map with a new map of lv's entries. The values themselves are shared with
	 * lv, unlike in the copy constructor, so lists and templates are the same objects in both
	 * layouts. Collectors.toMap throws NullPointerException if any entry holds a null value.
	 */
	public void copy(final LayoutVerzeichnis lv) {
		this.myDict = lv.myDict.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
		// Needed because replacing the map bypasses setValue, which would otherwise keep the name
		// field in step.
		syncFelderAusMap();
	}

}
