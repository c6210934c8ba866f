/*
 * Holds the parameters of an election order as typed fields mirrored into the inherited dictionary
 * myDict under private string keys. Each typed setter assigns its field and writes the same value
 * into myDict. The overridden setValue goes the other way: it stores any pair in myDict and copies
 * the value into the field whose key matches, so both views agree while changes pass through these
 * methods. The constructor and initialisieren load defaults in four groups, and
 * setParameterBetriebsratsWahl re-runs three of them after switching to bound lists. Date ranges
 * are two-element integer vectors read back by index through getVectorVal, and the predicates turn
 * integer codes into yes/no answers.
 */
package galreBex.persistence.entity;

import java.util.List;

import lombok.Getter;

/**
 * Verzeichnis der Parameter einer Wahlordnung.
 */
public class WahlordnungVerzeichnis extends Verzeichnis {

  /**
   * Verfahren nicht bestimmt
   */
  public static final int WAHLVERFAHREN_UNBESTIMMT = 0;

  /**
   * Verfahren Listenwahl
   */
  public static final int WAHLVERFAHREN_LISTE = 1;

  /**
   * Verfahren Mehrheitswahl
   */
  public static final int WAHLVERFAHREN_MEHRHEIT = 2;

  /**
   * Verfahren ohne Wahl
   */
  public static final int WAHLVERFAHREN_OHNE = 3;

  /**
   * Verfahren keine Wahl
   */
  public static final int WAHLVERFAHREN_KEINE = 4;

  /**
   * Bezeichner der Auswerteverfahren
   */
  public static final String AUSWERTEVERFAHREN_BEZEICHNER[] = {"d'Hondt", "Hare-Niemeyer", "Sainte-Laguë",
      "Variabel"};

  /**
   * WAHLVERFAHREN_BEZEICHNER[Wahlverfahren]
   */
  public static final String WAHLVERFAHREN_BEZEICHNER[] = {"Unbestimmt", "Listenwahl", "Mehrheitswahl", "Ohne Wahl",
      "Keine Wahl"};

  /**
   * Bezeichner der Listenarten
   */
  public static final String LISTENART_BEZEICHNER[] = {"Personalisiert", "Gebunden", "Kombiniert",
      "Kombiniert, Verteilend"};

  /**
   * Bezeichner der Vertretungsarten
   */
  public static final String VERTRETUNG_BEZEICHNER[] = {"Nach Rangfolge", "Persönliche Vertretung",
      "Persönlich nach Rangfolge"};

  /**
   * Bezeichner der Sitzeverfahren
   */
  public static final String SITZEVERFAHREN[] = {"d'Hondt", "Hare-Niemeyer", "Sainte-Laguë"};

  /**
   * AUSWERTUNG_DHONDT
   */
  public static final int AUSWERTUNG_DHONDT = 1;

  /**
   * AUSWERTUNG_HARE_NIEMEYER
   */
  public static final int AUSWERTUNG_HARE_NIEMEYER = 2;

  /**
   * AUSWERTUNG_SAINTE_LAGUE
   */
  public static final int AUSWERTUNG_SAINTE_LAGUE = 3;

  /**
   * AUSWERTUNG_VARIABEL
   */
  public static final int AUSWERTUNG_VARIABEL = 4;

  /**
   * LISTE_ANZAHL_STIMMEN_1_STIMME
   */
  public static final int LISTE_ANZAHL_STIMMEN_1_STIMME = 1;

  /**
   * LISTE_ANZAHL_STIMMEN_MINIMUM_SITZE_BEWERBER
   */
  public static final int LISTE_ANZAHL_STIMMEN_MINIMUM_SITZE_BEWERBER = 2;

  /**
   * LISTE_ANZAHL_STIMMEN_WIE_SITZE
   */
  public static final int LISTE_ANZAHL_STIMMEN_WIE_SITZE = 3;

  /**
   * LISTE_ANZAHL_STIMMEN_VARIABEL
   */
  public static final int LISTE_ANZAHL_STIMMEN_VARIABEL = 4;

  /**
   * LISTE_ERSCHOEPFT_VERTEILUNG_AUF_LISTEN
   */
  public static final int LISTE_ERSCHOEPFT_VERTEILUNG_AUF_LISTEN = 1;

  /**
   * LISTE_ERSCHOEPFT_SITZE_ENTFALLEN
   */
  public static final int LISTE_ERSCHOEPFT_SITZE_ENTFALLEN = 2;

  /**
   * LISTENART_PERSONALISIERT
   */
  public static final int LISTENART_PERSONALISIERT = 1;

  /**
   * LISTENART_GEBUNDEN
   */
  public static final int LISTENART_GEBUNDEN = 2;

  /**
   * LISTENART_KOMBINIERT
   */
  public static final int LISTENART_KOMBINIERT = 3;

  /**
   * LISTENART_VARIABEL
   */
  public static final int LISTENART_VARIABEL = 5;
  
  /**
   * LISTENART_BAYRISCH
   */
  public static final int LISTENART_BAYRISCH = 4;  

  /**
   * VERTRETUNG_NACH_RANG
   */
  public static final int VERTRETUNG_NACH_RANG = 1;

  /**
   * VERTRETUNG_PERSOENLICH
   */
  public static final int VERTRETUNG_PERSOENLICH = 2;

  /**
   * VERTRETUNG_PERSOENLICH_NACH_RANG
   */
  public static final int VERTRETUNG_PERSOENLICH_NACH_RANG = 3;

  /**
   * MEHRHEIT_ANZAHL_STIMMEN_1_STIMME
   */
  public static final int MEHRHEIT_ANZAHL_STIMMEN_1_STIMME = 1;

  /**
   * MEHRHEIT_ANZAHL_STIMMEN_MINIMUM_SITZE_BEWERBER
   */
  public static final int MEHRHEIT_ANZAHL_STIMMEN_MINIMUM_SITZE_BEWERBER = 2;

  /**
   * MEHRHEIT_ANZAHL_STIMMEN_WIE_SITZE
   */
  public static final int MEHRHEIT_ANZAHL_STIMMEN_WIE_SITZE = 3;

  /**
   * MEHRHEIT_ANZAHL_STIMMEN_VARIABEL
   */
  public static final int MEHRHEIT_ANZAHL_STIMMEN_VARIABEL = 4;

  /**
   * MEHRHEIT_NACHTRAGEN_NEIN
   */
  public static final int MEHRHEIT_NACHTRAGEN_NEIN = 1;

  /**
   * MEHRHEIT_NACHTRAGEN_IMMER
   */
  public static final int MEHRHEIT_NACHTRAGEN_IMMER = 2;

  /**
   * MEHRHEIT_NACHTRAGEN_VARIABEL
   */
  public static final int MEHRHEIT_NACHTRAGEN_VARIABEL = 3;

  /**
   * STIMMENGLEICHHEIT_REIHENFOLGE
   */
  public static final int STIMMENGLEICHHEIT_REIHENFOLGE = 1;
  /**
   * No Javadoc here: initMehrheit makes this value 2 the default for mehrheitStimmenGleichheit,
   * whereas initListe starts listeStimmenGleichheit at STIMMENGLEICHHEIT_REIHENFOLGE (1), so the
   * two tie rules begin different.
   */
  public static final int STIMMENGLEICHHEIT_LOSENTSCHEID = 2;

  /**
   * STIMMENGLEICHHEIT_VARIABEL
   */
  public static final int STIMMENGLEICHHEIT_VARIABEL = 3;

  /**
   * EMAIL_SYNTAX_VORNAME_NACHNAME
   */
  public static final int EMAIL_SYNTAX_VORNAME_NACHNAME = 0;

  /**
   * EMAIL_SYNTAX_NACHNAME_VORNAME
   */
  public static final int EMAIL_SYNTAX_NACHNAME_VORNAME = 1;

  /**
   * INVALID_POLICY_ALLOWED
   */
  public static final int INVALID_POLICY_ALLOWED = 1;

  /**
   * INVALID_POLICY_WARN
   */
  public static final int INVALID_POLICY_WARN = 2;

  /**
   * INVALID_POLICY_WARN_IMPL_EXPL
   */
  public static final int INVALID_POLICY_WARN_IMPL_EXPL = 3;

  /**
   * INVALID_POLICY_NOT_ALLOWED
   */
  public static final int INVALID_POLICY_NOT_ALLOWED = 4;
  /**
   * Each private constant below names the myDict entry of one parameter. The matching typed setter
   * and a case label in setValue both refer to the same constant. Editing a string therefore moves
   * the entry to a new key for both write paths at once and changes which setValue case it hits.
   */
  private static final String INVALID_POLICY = "invalidPolicy";

  /**
   * Written by setSitzeProListe and handled by the SITZE_PRO_LISTE case in setValue; initListe
   * stores false here.
   */
  private static final String SITZE_PRO_LISTE = "sitzeProListe";

  private static final String LISTE_ANZAHL_STIMMEN = "listeAnzahlStimmen";

  private static final String WAHLBEREICHE_VERBINDEN = "wahlbereicheVerbinden";

  private static final String COMPUTER_WUERFELT = "computerWuerfelt";

  private static final String NACHRUECKER_MANUELL_LOSEN = "nachrueckerManuellLosen";

  private static final String PERSONEN_NR_UNNOETIG = "personenNrUnnoetig";

  private static final String WAEHLER_LAUT_LISTE = "waehlerLautListe";

  /**
   * Backs keineWahlWennWenigKandidaten, one of the few general switches that initAllgemein starts
   * at true.
   */
  private static final String KEINE_WAHL_WENN_WENIG_KANDIDATEN = "keineWahlWennWenigKandidaten";

  private static final String MEHRHEITSWAHL_EINE_LISTE = "mehrheitswahlEineListe";

  private static final String TROTZ_MEHRHEITSWAHL_LISTEN_NAME = "trotzMehrheitswahlListenName";

  /**
   * The string is spelled out in full on the next line; setValue matches on this exact string, so
   * a typo here would leave incoming values only in myDict.
   */
  private static final String MEHRHEITSWAHL_TROTZ_MEHRERER_LISTEN_MOEGLICH =
      "mehrheitswahlTrotzMehrererListenMoeglich";

  private static final String MEHRERE_STIMMBEZIRKE = "mehrereStimmbezirke";

  private static final String FEHLSTIMMEN_ZAEHLEN = "fehlstimmenZaehlen";

  private static final String UNGUELTIGE_STIMMEN_ZAEHLEN = "ungueltigeStimmenZaehlen";

  private static final String NULL_STIMMEN_ENTHALTUNG = "nullStimmenEnthaltung";

  private static final String E_MAIL_SYNTAX_INDEX = "eMailSyntaxIndex";

  private static final String ALLOW_INVALID = "allowInvalid";

  private static final String ALLOW_UNENCRYPTED = "allowUnencrypted";

  /**
   * Stored under "prefLocales" but backed by the field locales, not a field of that name;
   * setLocales and the PREF_LOCALES case in setValue both write it.
   */
  private static final String PREF_LOCALES = "prefLocales";

  private static final String ERST_ZWEIT_STIMME = "erstZweitStimme";

  private static final String MEHRHEIT_ANZAHL_STIMMEN = "mehrheitAnzahlStimmen";

  private static final String MEHRHEIT_STIMMEN_GLEICHHEIT = "mehrheitStimmenGleichheit";

  private static final String KANDIDATEN_NACHTRAGEN = "kandidatenNachtragen";

  private static final String MEHRHEIT_KUMULIEREN = "mehrheitKumulieren";

  private static final String KANDIDATEN_ALPHABETISCH = "kandidatenAlphabetisch";

  private static final String KANDIDATEN_REIHENFOLGE_LOSEN = "kandidatenReihenfolgeLosen";

  private static final String MEHRHEIT_NULL_STIMMEN = "mehrheitNullStimmen";

  private static final String MEHRHEIT_PERSOENLICHE_VERTRETUNG = "mehrheitPersoenlicheVertretung";

  private static final String MEHRHEIT_PERSONEN_MIT_NUMMER = "mehrheitPersonenMitNummer";

  private static final String MEHRHEIT_WIE_LISTEN_MIT_KENNWORT = "mehrheitWieListenMitKennwort";

  private static final String KANDIDATEN_MIT_UEBERSCHRIFT = "kandidatenMitUeberschrift";

  private static final String AUSWERTUNGS_VERFAHREN = "auswertungsVerfahren";

  private static final String LISTE_STIMMEN_GLEICHHEIT = "listeStimmenGleichheit";

  private static final String LISTEN_VERBINDUNGEN = "listenVerbindungen";

  private static final String LISTE_ERSCHOEPFT = "listeErschoepft";

  private static final String LISTE_KUMULIEREN = "listeKumulieren";

  /**
   * Used by setListeKumulierenListeEinKreuz; initListe stores false, the same default as the plain
   * LISTE_KUMULIEREN switch.
   */
  private static final String LISTE_KUMULIEREN_LISTE_EIN_KREUZ = "listeKumulierenListeEinKreuz";
  private static final String LISTE_PANASCHIEREN = "listePanaschieren";

  private static final String LISTE_NULL_STIMMEN_KANDIDAT = "listeNullStimmenKandidat";

  private static final String LISTE_NULL_STIMMEN_LISTE = "listeNullStimmenListe";

  private static final String LISTE_PERSONEN_MIT_NUMMER = "listePersonenMitNummer";

  private static final String LETZTER_SITZ_AN_LEERE_LISTE = "letzterSitzAnLeereListe";

  private static final String LISTEN_REIHENFOLGE_LOSEN = "listenReihenfolgeLosen";

  private static final String LISTE_VERTRETUNGS_ART = "listeVertretungsArt";

  private static final String LISTE_EINZEL_KANDIDATEN_MOEGLICH = "listeEinzelKandidatenMoeglich";

  private static final String LISTE_MEHRHEITS_BEDINGUNG_ERZWINGEN = "listeMehrheitsBedingungErzwingen";

  private static final String LISTE_EINZELBEWERBER_BEZEICHNER = "listeEinzelbewerberBezeichner";
  
  /**
   * Backs bayWoPanaListenStimmwertGleich, which initListe starts at true while most other list
   * switches start false.
   */
  private static final String BAY_WO_PANA_LISTEN_STIMMWERT_GLEICH = "bayWoPanaListenStimmwertGleich";

  /**
   * Date keys begin here: the SITZUNG_HWA_*, ENDE_WAHL_ZEITRAUM and BEKANNTGABE_WAHLERGEBNIS
   * entries carry single Integers, the others two-element EUniVector ranges that the Von/Bis
   * accessors read at index 0 and 1.
   */
  private static final String SITZUNG_HWA_1 = "sitzungHWA1";

  private static final String AUSHANG_WAHLAUSSCHREIBUNG = "aushangWahlausschreibung";

  private static final String AUSLEGUNG_WAEHLERVERZEICHNIS = "auslegungWaehlerverzeichnis";

  private static final String EINSPRUCH_WAEHLERVERZEICHNIS = "einspruchWaehlerverzeichnis";

  private static final String EINREICHUNG_WAHLVORSCHLAEGE = "einreichungWahlvorschlaege";

  private static final String BRIEFWAHL = "briefwahl";

  private static final String SITZUNG_HWA_2 = "sitzungHWA2";

  private static final String MOEGL_FRISTVERLAENGERUNG = "moeglFristverlaengerung";

  private static final String ERKLAERUNGSFRIST_LISTENVERBINDUNGEN = "erklaerungsfristListenverbindungen";

  /**
   * The string "sitzungHWA3_Fristverl" has an underscore while the field sitzungHWA3Fristverl and
   * its setter do not; trace this parameter by the constant.
   */
  private static final String SITZUNG_HWA_3_FRISTVERL = "sitzungHWA3_Fristverl";

  private static final String BEKANNTGABE_WAHLVORSCHLAEGE = "bekanntgabeWahlvorschlaege";

  /**
   * The string ends in "_Reserve" while field and setter are plain sitzungHWA4 and setSitzungHWA4;
   * setValue maps this key to that field.
   */
  private static final String SITZUNG_HWA_4_RESERVE = "sitzungHWA4_Reserve";

  private static final String ENDE_WAHL_ZEITRAUM = "endeWahlZeitraum";

  private static final String SITZUNG_HWA_5 = "sitzungHWA5";

  private static final String BEKANNTGABE_WAHLERGEBNIS = "bekanntgabeWahlergebnis";

  private static final String EINSPRUCHS_FRIST = "einspruchsFrist";

  private static final String SITZUNG_HWA_6 = "sitzungHWA6";

  /**
   * Holds a LISTENART_* code; setListenArt writes it, and initialisieren and
   * setParameterBetriebsratsWahl are the places here that choose it.
   */
  private static final String LISTEN_ART = "listenArt";

  /**
   * Written by setBetriebsrat; within this class only initialisieren calls that setter, with
   * false.
   */
  private static final String BETRIEBSRAT = "betriebsrat";

  /**
   * Three spellings of one parameter meet here: constant FESTE_ANZAH_ERSATZVERTRETER, string
   * "festeAnzahlErsatzvertreter" and field festeAnzahlErsatzverterter, linked only through
   * setFesteAnzahlErsatzverterter and the setValue case.
   */
  private static final String FESTE_ANZAH_ERSATZVERTRETER = "festeAnzahlErsatzvertreter";

  @Getter
  private int listeAnzahlStimmen;

  /**
   * Holds an AUSWERTUNG_* code, 1 for d'Hondt up to 4 for Variabel; initListe stores the literal
   * 1.
   */
  @Getter
  private int auswertungsVerfahren;

  /**
   * LISTENART_* code; BAYRISCH is 4 and VARIABEL is 5, and each istListenArt* predicate compares
   * against one of these exact numbers.
   */
  @Getter
  private int listenArt;

  @Getter
  private int listeVertretungsArt;

  /**
   * LISTE_ERSCHOEPFT_* code, 1 or 2; isListeUeberschussSitzeVerteilen is true only for 1.
   */
  @Getter
  private int listeErschoepft;

  @Getter
  private int listeStimmenGleichheit;

  /**
   * One of INVALID_POLICY_* 1 to 4; initAllgemein starts it at INVALID_POLICY_WARN_IMPL_EXPL (3).
   * It has its own key, separate from the boolean allowInvalid.
   */
  @Getter
  private int invalidPolicy;

  @Getter
  private int mehrheitAnzahlStimmen;

  /**
   * MEHRHEIT_NACHTRAGEN_* code tested by the three istKandidatenNachtragen* predicates; exactly
   * one of them is true when the value lies in 1 to 3, none otherwise.
   */
  @Getter
  private int kandidatenNachtragen;

  @Getter
  private int mehrheitStimmenGleichheit;

  /**
   * Holds EMAIL_SYNTAX_VORNAME_NACHNAME (0) or EMAIL_SYNTAX_NACHNAME_VORNAME (1); unlike most
   * codes here this one starts at 0, and initAllgemein stores 0.
   */
  @Getter
  private int eMailSyntaxIndex;

  /**
   * Single-date parameters are plain signed ints; initTermine spreads them from -42 for this one
   * up to 35 for sitzungHWA6.
   */
  @Getter
  private int sitzungHWA1;

  @Getter
  private int sitzungHWA2;

  @Getter
  private int sitzungHWA3Fristverl;

  /**
   * Backed by the key SITZUNG_HWA_4_RESERVE; initTermine stores -7.
   */
  @Getter
  private int sitzungHWA4;

  /**
   * initTermine stores 2, which equals the end of the default bekanntgabeWahlvorschlaege range
   * (-8, 2).
   */
  @Getter
  private int endeWahlZeitraum;

  @Getter
  private int bekanntgabeWahlergebnis;

  @Getter
  private int sitzungHWA5;

  @Getter
  private int sitzungHWA6;

  /**
   * Boolean switches start here; each is read through its Lombok isX getter and written by its
   * setX setter or by setValue.
   */
  @Getter
  private boolean sitzeProListe;

  @Getter
  private boolean wahlbereicheVerbinden;

  @Getter
  private boolean mehrheitswahlTrotzMehrererListenMoeglich;

  @Getter
  private boolean trotzMehrheitswahlListenName;

  @Getter
  private boolean mehrheitswahlEineListe;

  @Getter
  private boolean listeEinzelbewerberBezeichner;

  @Getter
  private boolean listeMehrheitsBedingungErzwingen;

  @Getter
  private boolean listenReihenfolgeLosen;

  @Getter
  private boolean letzterSitzAnLeereListe;

  @Getter
  private boolean listePersonenMitNummer;

  @Getter
  private boolean listeNullStimmenListe;

  @Getter
  private boolean listeNullStimmenKandidat;

  @Getter
  private boolean listeEinzelKandidatenMoeglich;

  /**
   * Besides its own meaning, listePanaschieren decides which of the two Bavarian list-type
   * predicates is true when listenArt is 4.
   */
  @Getter
  private boolean listePanaschieren;

  @Getter
  private boolean listeKumulieren;

  @Getter
  private boolean listenVerbindungen;

  @Getter
  private boolean computerWuerfelt;

  @Getter
  private boolean nachrueckerManuellLosen;

  @Getter
  private boolean waehlerLautListe;

  @Getter
  private boolean keineWahlWennWenigKandidaten;

  @Getter
  private boolean mehrereStimmbezirke;

  @Getter
  private boolean fehlstimmenZaehlen;

  @Getter
  private boolean ungueltigeStimmenZaehlen;

  @Getter
  private boolean nullStimmenEnthaltung;

  /**
   * Independent of invalidPolicy: each has its own key and setter, and nothing in this class
   * derives one from the other.
   */
  @Getter
  private boolean allowInvalid;

  @Getter
  private boolean betriebsrat;

  @Getter
  private boolean erstZweitStimme;

  @Getter
  private boolean mehrheitKumulieren;

  @Getter
  private boolean kandidatenAlphabetisch;

  @Getter
  private boolean kandidatenReihenfolgeLosen;

  @Getter
  private boolean mehrheitNullStimmen;

  @Getter
  private boolean mehrheitPersoenlicheVertretung;

  @Getter
  private boolean mehrheitPersonenMitNummer;

  /**
   * mehrheitWieListenMitKennwort and kandidatenMitUeberschrift are not to be true together; the
   * setters accept both, and checkConsistence resolves the conflict by clearing this one.
   */
  @Getter
  private boolean mehrheitWieListenMitKennwort;

  @Getter
  private boolean kandidatenMitUeberschrift;

  @Getter
  private boolean bayWoPanaListenStimmwertGleich;
  @Getter
  private boolean allowUnencrypted;

  @Getter
  private boolean personenNrUnnoetig;

  @Getter
  private boolean listeKumulierenListeEinKreuz;

  /**
   * Lombok derives the getter isFesteAnzahlErsatzverterter from this spelling; the dictionary key
   * spells the word differently.
   */
  @Getter
  private boolean festeAnzahlErsatzverterter;

  private EUniVector<String> locales;
  /**
   * The range vectors have no getters; the Von/Bis accessors read the myDict entry through
   * getVectorVal instead. They rely on setters and setValue placing the same object in field and
   * entry.
   */
  private EUniVector<Integer> aushangWahlausschreibung;
  private EUniVector<Integer> auslegungWaehlerverzeichnis;
  private EUniVector<Integer> einspruchWaehlerverzeichnis;
  private EUniVector<Integer> einreichungWahlvorschlaege;
  private EUniVector<Integer> briefwahl;
  private EUniVector<Integer> moeglFristverlaengerung;
  private EUniVector<Integer> erklaerungsfristListenverbindungen;
  private EUniVector<Integer> bekanntgabeWahlvorschlaege;
  private EUniVector<Integer> einspruchsFrist;

  /**
   * Only delegates to initialisieren, so a new instance holds exactly the defaults a later reset
   * produces.
   */
  public WahlordnungVerzeichnis() {
    initialisieren();
  }

  /**
   * (Re-)Initialisierung: Setzt alle Parameter auf ihre Standardwerte
   */
  public void initialisieren() {
    // betriebsrat and listenArt are reset here and not in a group method. Because of that,
    // setParameterBetriebsratsWahl can call the groups after its own setListenArt without its
    // choice being overwritten.
    setBetriebsrat(false);
    setListenArt(LISTENART_PERSONALISIERT);
    // No group reads another group's values and no key is written by two groups, so the order of
    // these four calls does not change the result.
    initAllgemein();
    initListe();
    initMehrheit();
    // The only call that gives the date vectors their defaults; setParameterBetriebsratsWahl skips
    // it.
    initTermine();
  }

  /**
   * Default values for the general switches; with the setters, each default lands both in its
   * field and under its key in myDict.
   */
  private void initAllgemein() {
    setComputerWuerfelt(true);
    setNachrueckerManuellLosen(false);
    setPersonenNrUnnoetig(false);
    setWaehlerLautListe(false);
    setKeineWahlWennWenigKandidaten(true);
    setMehrheitswahlEineListe(true);
    setTrotzMehrheitswahlListenName(false);
    setMehrheitswahlTrotzMehrererListenMoeglich(false);
    setMehrereStimmbezirke(false);
    setFehlstimmenZaehlen(false);
    setUngueltigeStimmenZaehlen(false);
    setNullStimmenEnthaltung(false);
    // Starts at index 0, EMAIL_SYNTAX_VORNAME_NACHNAME.
    seteMailSyntaxIndex(EMAIL_SYNTAX_VORNAME_NACHNAME);
    setAllowInvalid(false);
    setAllowUnencrypted(false);
    // An empty list yields an empty preferred-locale vector, stored under PREF_LOCALES through
    // setLocales.
    setLocales(new EUniVector<String>());
    // Default policy 3 sits between INVALID_POLICY_WARN (2) and INVALID_POLICY_NOT_ALLOWED (4).
    setInvalidPolicy(INVALID_POLICY_WARN_IMPL_EXPL);
    setErstZweitStimme(false);
    setWahlbereicheVerbinden(false);
    setFesteAnzahlErsatzverterter(false);
  }

  /**
   * Majority-election defaults; these keys are distinct from the list-election ones, so resetting
   * one group leaves the other untouched.
   */
  private void initMehrheit() {
    // Value 3, MEHRHEIT_ANZAHL_STIMMEN_WIE_SITZE.
    setMehrheitAnzahlStimmen(MEHRHEIT_ANZAHL_STIMMEN_WIE_SITZE);
    // Value 2; the list counterpart in initListe starts at 1 instead.
    setMehrheitStimmenGleichheit(STIMMENGLEICHHEIT_LOSENTSCHEID);
    // Value 1, so istKandidatenNachtragenNein is true after a reset and the other two Nachtragen
    // predicates are false.
    setKandidatenNachtragen(MEHRHEIT_NACHTRAGEN_NEIN);
    setMehrheitKumulieren(false);
    // Alphabetical ordering starts on and drawn ordering off; the two are stored independently and
    // nothing here forbids both being true.
    setKandidatenAlphabetisch(true);
    setKandidatenReihenfolgeLosen(false);
    setMehrheitNullStimmen(false);
    setMehrheitPersoenlicheVertretung(false);
    setMehrheitPersonenMitNummer(false);
    // Together with the next line both conflicting flags start false, so checkConsistence finds
    // nothing to fix right after a reset.
    setMehrheitWieListenMitKennwort(false);
    setKandidatenMitUeberschrift(false);
  }

  /**
   * List-election defaults; listenArt is not among them, see initialisieren.
   */
  private void initListe() {
    // The literal 1 equals AUSWERTUNG_DHONDT.
    setAuswertungsVerfahren(1);
    // Value 1, LISTE_ANZAHL_STIMMEN_1_STIMME.
    setListeAnzahlStimmen(LISTE_ANZAHL_STIMMEN_1_STIMME);
    setListeStimmenGleichheit(STIMMENGLEICHHEIT_REIHENFOLGE);
    setListenVerbindungen(false);
    // Value 1, so isListeUeberschussSitzeVerteilen is true after a reset.
    setListeErschoepft(LISTE_ERSCHOEPFT_VERTEILUNG_AUF_LISTEN);
    setListeKumulieren(false);
    setListeKumulierenListeEinKreuz(false);
    setListePanaschieren(false);
    // Null votes start allowed at candidate level (true) but not at list level (false on the next
    // line but one).
    setListeNullStimmenKandidat(true);
    setListeNullStimmenListe(false);
    setListePersonenMitNummer(false);
    setLetzterSitzAnLeereListe(false);
    setListenReihenfolgeLosen(false);
    // Value 1, VERTRETUNG_NACH_RANG.
    setListeVertretungsArt(VERTRETUNG_NACH_RANG);
    setListeEinzelKandidatenMoeglich(false);
    setListeMehrheitsBedingungErzwingen(false);
    setListeEinzelbewerberBezeichner(false);
    // Starts true, unlike most switches in this group.
    setBayWoPanaListenStimmwertGleich(true);
    setSitzeProListe(false);
  }

  /**
   * Each range is a start/end pair passed as List.of and wrapped in an EUniVector by its setter;
   * single dates are plain ints. The defaults order the steps by sign and size, from -42 to 35.
   */
  private void initTermine() {
    setSitzungHWA1(-42);
    // Three ranges share the values (-29, -22), but each call builds its own list and vector, so
    // later changes to one do not reach the others.
    setAushangWahlausschreibung(new EUniVector(List.of(-29, -22)));
    setAuslegungWaehlerverzeichnis(new EUniVector(List.of(-29, -22)));
    setEinspruchWaehlerverzeichnis(new EUniVector(List.of(-29, -22)));
    setEinreichungWahlvorschlaege(new EUniVector(List.of(-29, -22)));
    // Briefwahl pair (-29, -11): briefwahlVon reads -29 from index 0, briefwahlBis reads -11 from
    // index 1.
    setBriefwahl(new EUniVector(List.of(-29, -11)));
    setSitzungHWA2(-21);
    // Pair (-21, -18); its start equals the default sitzungHWA2 set on the line before.
    setMoeglFristverlaengerung(new EUniVector(List.of(-21, -18)));
    setErklaerungsfristListenverbindungen(new EUniVector(List.of(-29, -21)));
    setSitzungHWA3Fristverl(-14);
    // The only default range that crosses zero, (-8, 2); its end equals endeWahlZeitraum set two
    // lines below.
    setBekanntgabeWahlvorschlaege(new EUniVector(List.of(-8, 2)));
    setSitzungHWA4(-7);
    setEndeWahlZeitraum(2);
    setSitzungHWA5(7);
    setBekanntgabeWahlergebnis(13);
    // Pair (14, 22), which starts one above the default bekanntgabeWahlergebnis of 13.
    setEinspruchsFrist(new EUniVector(List.of(14, 22)));
    setSitzungHWA6(35);
  }

  /**
   * Setzt die Parameter für eine Betriebsratswahl (gebundene Listen)
   */
  public void setParameterBetriebsratsWahl() {
    // Sets LISTENART_GEBUNDEN (2) before the group resets, which leave listenArt alone, so
    // istListenArtGebunden is true afterwards.
    setListenArt(LISTENART_GEBUNDEN);
    // The dates and the betriebsrat flag are not reset here; they keep whatever values they had
    // before this call.
    initAllgemein();
    initListe();
    initMehrheit();
  }

  /**
   *
   * @return true, wenn bei Listenwahl die überschüssigen Sitze nicht entfallen
   */
  public boolean isListeUeberschussSitzeVerteilen() {
    // True only for code 1. Example: after initListe the value is 1, giving true; after
    // setListeErschoepft(LISTE_ERSCHOEPFT_SITZE_ENTFALLEN) it is 2, giving false; any other int
    // such as 0 also gives false.
    return getListeErschoepft() == LISTE_ERSCHOEPFT_VERTEILUNG_AUF_LISTEN;
  }

  /**
   *
   * @return true, wenn die Listen streng gebunden verwaltet werden sollen
   */
  public boolean istListenArtGebunden() {
    // True only for code 2: false after initialisieren (code 1), true after
    // setParameterBetriebsratsWahl.
    return getListenArt() == LISTENART_GEBUNDEN;
  }
  
  public boolean istListenArtKombiniert() {
    // True only for code 3, LISTENART_KOMBINIERT.
    return getListenArt() == LISTENART_KOMBINIERT;
  }
  
  public boolean istListenArtBayrischOhnePanade() {
    // Both Bavarian predicates need code 4 and split on listePanaschieren, so with listenArt 4
    // exactly one is true and with any other code both are false. initListe leaves
    // listePanaschieren false, which makes this one apply after a reset.
    return (getListenArt() == LISTENART_BAYRISCH) && !isListePanaschieren();
  }  
  
  public boolean istListenArtBayrischPanaschiert() {
    // Counterpart of the predicate above: code 4 with listePanaschieren true.
    return (getListenArt() == LISTENART_BAYRISCH) && isListePanaschieren();
  }  
  
  public boolean istListenArtVariabel() {
    // Compares with 5; LISTENART_VARIABEL is 5, not 4.
    return getListenArt() == LISTENART_VARIABEL;
  }

  /**
   *
   * @return true, wenn Nachrücker variabel sein sollen
   */
  public boolean istKandidatenNachtragenVariabel() {
    // True only for code 3, MEHRHEIT_NACHTRAGEN_VARIABEL.
    return getKandidatenNachtragen() == MEHRHEIT_NACHTRAGEN_VARIABEL;
  }

  /**
   *
   * @return true, wenn Nachrücker immer sein sollen
   */
  public boolean istKandidatenNachtragenImmer() {
    // True only for code 2, MEHRHEIT_NACHTRAGEN_IMMER.
    return getKandidatenNachtragen() == MEHRHEIT_NACHTRAGEN_IMMER;
  }

  /**
   *
   * @return true, wenn keine Nachrücker gewünscht sind
   */
  public boolean istKandidatenNachtragenNein() {
    // True for code 1, which initMehrheit stores, so this is the predicate that holds after a
    // reset.
    return getKandidatenNachtragen() == MEHRHEIT_NACHTRAGEN_NEIN;
  }

  /**
   *
   * @return Ab wann Aushang der Wahlausschreibung
   */
  public int aushangWahlausschreibungVon() {
    // Reads the vector under the key through the inherited getVectorVal, takes index 0, casts to
    // Integer and unboxes; index 0 must exist and hold a non-null Integer, or the get or the
    // unboxing throws. After initTermine the pair is (-29, -22), so the start is -29.
    return (Integer) getVectorVal(AUSHANG_WAHLAUSSCHREIBUNG).get(0);
  }

  /**
   *
   * @return Bis wann Aushang der Wahlausschreibung
   */
  public int aushangWahlausschreibungBis() {
    // Index 1 is the end; with the default (-29, -22) that is -22. The setters do not check that
    // start is below end.
    return (Integer) getVectorVal(AUSHANG_WAHLAUSSCHREIBUNG).get(1);
  }

  /**
   *
   * @return Ab wann Auslegung Wählerverzeichnis
   */
  public int auslegungWaehlerverzeichnisVon() {
    // Same pattern, index 0 of the AUSLEGUNG_WAEHLERVERZEICHNIS pair; default -29.
    return (Integer) getVectorVal(AUSLEGUNG_WAEHLERVERZEICHNIS).get(0);
  }

  /**
   *
   * @return Bis wann Auslegung Wählerverzeichnis
   */
  public int auslegungWaehlerverzeichnisBis() {
    // Index 1 of the same pair; default -22.
    return (Integer) getVectorVal(AUSLEGUNG_WAEHLERVERZEICHNIS).get(1);
  }

  /**
   *
   * @return Ab wann Einspruch Wählerverzeichnis
   */
  public int einspruchWaehlerverzeichnisVon() {
    // Index 0 of the EINSPRUCH_WAEHLERVERZEICHNIS pair; default -29.
    return (Integer) getVectorVal(EINSPRUCH_WAEHLERVERZEICHNIS).get(0);
  }

  /**
   *
   * @return Bis wann Einspruch Wählerverzeichnis
   */
  public int einspruchWaehlerverzeichnisBis() {
    // Index 1 of the same pair; default -22.
    return (Integer) getVectorVal(EINSPRUCH_WAEHLERVERZEICHNIS).get(1);
  }

  /**
   *
   * @return Ab wann Einreichung Wahlvorschläge
   */
  public int einreichungWahlvorschlaegeVon() {
    // Index 0 of the EINREICHUNG_WAHLVORSCHLAEGE pair; default -29.
    return (Integer) getVectorVal(EINREICHUNG_WAHLVORSCHLAEGE).get(0);
  }

  /**
   *
   * @return Bis wann Einreichung Wahlvorschläge
   */
  public int einreichungWahlvorschlaegeBis() {
    // Index 1 of the same pair; default -22.
    return (Integer) getVectorVal(EINREICHUNG_WAHLVORSCHLAEGE).get(1);
  }

  /**
   *
   * @return Beginn der Briefwahl
   */
  public int briefwahlVon() {
    // Index 0 of the BRIEFWAHL pair; default -29.
    return (Integer) getVectorVal(BRIEFWAHL).get(0);
  }

  /**
   *
   * @return Ende der Briefwahl
   */
  public int briefwahlBis() {
    // Index 1 of the same pair; default -11.
    return (Integer) getVectorVal(BRIEFWAHL).get(1);
  }

  /**
   *
   * @return Beginn Fristverlängerung
   */
  public int fristverlaengerungVon() {
    // Method name drops the "moegl" prefix but reads the MOEGL_FRISTVERLAENGERUNG pair; default
    // start -21.
    return (Integer) getVectorVal(MOEGL_FRISTVERLAENGERUNG).get(0);
  }

  /**
   *
   * @return Ende Fristverlängerung
   */
  public int fristverlaengerungBis() {
    // Index 1 of the same pair; default -18.
    return (Integer) getVectorVal(MOEGL_FRISTVERLAENGERUNG).get(1);
  }

  /**
   *
   * @return Beginn Erklärungsfrist
   */
  public int erklaerungsfristListenverbindungenVon() {
    // Index 0 of the ERKLAERUNGSFRIST_LISTENVERBINDUNGEN pair; default -29.
    return (Integer) getVectorVal(ERKLAERUNGSFRIST_LISTENVERBINDUNGEN).get(0);
  }

  /**
   *
   * @return Ende Erklärungsfrist
   */
  public int erklaerungsfristListenverbindungenBis() {
    // Index 1 of the same pair; default -21.
    return (Integer) getVectorVal(ERKLAERUNGSFRIST_LISTENVERBINDUNGEN).get(1);
  }

  /**
   *
   * @return Beginn Bekanntgabe Wahlvorschläge
   */
  public int bekanntgabeWahlvorschlaegeVon() {
    // Index 0 of the BEKANNTGABE_WAHLVORSCHLAEGE pair; default -8.
    return (Integer) getVectorVal(BEKANNTGABE_WAHLVORSCHLAEGE).get(0);
  }

  /**
   *
   * @return Ende Bekanntgabe Wahlvorschläge
   */
  public int bekanntgabeWahlvorschlaegeBis() {
    // Index 1 of the same pair; default 2.
    return (Integer) getVectorVal(BEKANNTGABE_WAHLVORSCHLAEGE).get(1);
  }

  /**
   *
   * @return Beginn Einspruchsfrist WE
   */
  public int getEinspruchsFristWEVon() {
    // This pair's accessors carry a get prefix unlike the others; index 0 of EINSPRUCHS_FRIST,
    // default 14.
    return (Integer) getVectorVal(EINSPRUCHS_FRIST).get(0);
  }

  /**
   *
   * @return Ende Einspruchsfrist WE
   */
  public int getEinspruchsFristWEBis() {
    // Index 1 of the same pair; default 22.
    return (Integer) getVectorVal(EINSPRUCHS_FRIST).get(1);
  }

  /**
   *
   * @return true, wenn inkonsistente Parameter nachkorrigiert wurden
   */
  public boolean checkConsistence() {
    // Stays false unless a correction is made below.
    boolean res = false;
    // Only the combination where both flags are true is corrected; any other combination passes
    // unchanged.
    if (isKandidatenMitUeberschrift() && isMehrheitWieListenMitKennwort()) {
      // Goes through setValue, so both the myDict entry and the field become false, while
      // kandidatenMitUeberschrift stays true. Example: both true gives true here; a second call
      // then finds one flag false and returns false.
      setValue(MEHRHEIT_WIE_LISTEN_MIT_KENNWORT, false);
      res = true;
    }
    return res;
  }

  /**
   *
   * @return Liste von Strings für Pref-Locales: Immer Sprache (Klein),
   * Ländercode (Groß)
   */
  public List<String> getLocales() {
    // Returns the field itself, the same object stored under PREF_LOCALES, so changes made through
    // the returned list show up in the dictionary entry as well.
    return locales;
  }

  /**
   *
   * @param prefLocales Liste von Strings für Pref-Locales: Immer Sprache (Klein),
   * Ländercode (Groß)
   */
  public void setLocales(List<String> prefLocales) {
    // Wraps the caller's list in a new EUniVector so field and dictionary entry share one vector
    // object.
    EUniVector<String> loc = new EUniVector(prefLocales);
    // Assigned here and again by the PREF_LOCALES case inside setValue, both times to loc.
    this.locales = loc;
    // Uses setValue instead of myDict.put, unlike the scalar setters; the end state is the same,
    // with entry and field both holding loc.
    setValue(PREF_LOCALES, loc);
  }

  /**
   * Scalar setter pattern used below: assign the field, then put the value under its key constant.
   * Nothing validates the value; setValue reaches the same state by the other route.
   */
  public void setSitzeProListe(boolean sitzeProListe) {
    this.sitzeProListe = sitzeProListe;
    myDict.put(SITZE_PRO_LISTE, sitzeProListe);
  }

  /**
   * The LISTE_ANZAHL_STIMMEN_* codes are 1 to 4; nothing here rejects other ints.
   */
  public void setListeAnzahlStimmen(int listeAnzahlStimmen) {
    this.listeAnzahlStimmen = listeAnzahlStimmen;
    myDict.put(LISTE_ANZAHL_STIMMEN, listeAnzahlStimmen);
  }

  public void setWahlbereicheVerbinden(boolean wahlbereicheVerbindenneu) {
    this.wahlbereicheVerbinden = wahlbereicheVerbindenneu;
    myDict.put(WAHLBEREICHE_VERBINDEN, wahlbereicheVerbindenneu);
  }

  public void setMehrheitswahlTrotzMehrererListenMoeglich(boolean mehrheitswahlTrotzMehrererListenMoeglich) {
    this.mehrheitswahlTrotzMehrererListenMoeglich = mehrheitswahlTrotzMehrererListenMoeglich;
    myDict.put(MEHRHEITSWAHL_TROTZ_MEHRERER_LISTEN_MOEGLICH, mehrheitswahlTrotzMehrererListenMoeglich);
  }

  public void setTrotzMehrheitswahlListenName(boolean trotzMehrheitswahlListenName) {
    this.trotzMehrheitswahlListenName = trotzMehrheitswahlListenName;
    myDict.put(TROTZ_MEHRHEITSWAHL_LISTEN_NAME, trotzMehrheitswahlListenName);
  }

  public void setMehrheitswahlEineListe(boolean mehrheitswahlEineListe) {
    this.mehrheitswahlEineListe = mehrheitswahlEineListe;
    myDict.put(MEHRHEITSWAHL_EINE_LISTE, mehrheitswahlEineListe);
  }

  /**
   *
   * @param auswertungsVerfahren
   *          Bei Listenwahl 1=d'Hondt, 2=Hare-Niemeyer, 3=Sainte Laguë,
   *                         4=Variabel
   */
  public void setAuswertungsVerfahren(int auswertungsVerfahren) {
    // Stores any int; initListe passes 1, and the label arrays hold d'Hondt at index 0, one below
    // the code.
    this.auswertungsVerfahren = auswertungsVerfahren;
    myDict.put(AUSWERTUNGS_VERFAHREN, auswertungsVerfahren);
  }

  /**
   *
   * @param listeEinzelbewerberBezeichner
   *          Bei Listenwahl: Einzelbewerber sich selbst als "liste" bezeichnen
   *          lassen?
   */
  public void setListeEinzelbewerberBezeichner(boolean listeEinzelbewerberBezeichner) {
    this.listeEinzelbewerberBezeichner = listeEinzelbewerberBezeichner;
    myDict.put(LISTE_EINZELBEWERBER_BEZEICHNER, listeEinzelbewerberBezeichner);
  }

  /**
   *
   * @param listeMehrheitsBedingungErzwingen
   *          Bei Listenwahl: Mehrheitsbedingung erzwingen
   */
  public void setListeMehrheitsBedingungErzwingen(boolean listeMehrheitsBedingungErzwingen) {
    this.listeMehrheitsBedingungErzwingen = listeMehrheitsBedingungErzwingen;
    myDict.put(LISTE_MEHRHEITS_BEDINGUNG_ERZWINGEN, listeMehrheitsBedingungErzwingen);
  }

  /**
   *
   * @param listenArt
   *          Bei Listenwahl: 1=Personalisiert; 2=gebunden; 3=kombiniert;
   *          4=Bayrisch; 5=variabel
   */
  public void setListenArt(int listenArt) {
    // The istListenArt* predicates read the field on each call, so this write changes their
    // answers at once.
    this.listenArt = listenArt;
    myDict.put(LISTEN_ART, listenArt);
  }

  /**
   *
   * @param listenReihenfolgeLosen
   *          Bei Listenwahl: Die Reihenfolge der Listen wird ausgelost
   */
  public void setListenReihenfolgeLosen(boolean listenReihenfolgeLosen) {
    this.listenReihenfolgeLosen = listenReihenfolgeLosen;
    myDict.put(LISTEN_REIHENFOLGE_LOSEN, listenReihenfolgeLosen);
  }

  /**
   *
   * @param letzterSitzAnLeereListe
   *          Bei Listenwahl: Wird der letzte Sitz auch an Listen ohne
   *          Bewerberkandidat:innen vergeben?
   */
  public void setLetzterSitzAnLeereListe(boolean letzterSitzAnLeereListe) {
    this.letzterSitzAnLeereListe = letzterSitzAnLeereListe;
    myDict.put(LETZTER_SITZ_AN_LEERE_LISTE, letzterSitzAnLeereListe);
  }

  /**
   *
   * @param listePersonenMitNummer
   *          Bei Listenwahl: Listen müssen die gewählten Bewerberkandidat:innen
   *          mit Personennummer eingeben
   */
  public void setListePersonenMitNummer(boolean listePersonenMitNummer) {
    this.listePersonenMitNummer = listePersonenMitNummer;
    myDict.put(LISTE_PERSONEN_MIT_NUMMER, listePersonenMitNummer);
  }

  /**
   *
   * @param listeNullStimmenListe
   *          Bei Listenwahl: Nullstimmen auf Listenebene
   */
  public void setListeNullStimmenListe(boolean listeNullStimmenListe) {
    this.listeNullStimmenListe = listeNullStimmenListe;
    myDict.put(LISTE_NULL_STIMMEN_LISTE, listeNullStimmenListe);
  }

  /**
   *
   * @param listeNullStimmenKandidat
   *          Bei Listenwahl: Nullstimmen auf Kandidatenebene
   */
  public void setListeNullStimmenKandidat(boolean listeNullStimmenKandidat) {
    this.listeNullStimmenKandidat = listeNullStimmenKandidat;
    myDict.put(LISTE_NULL_STIMMEN_KANDIDAT, listeNullStimmenKandidat);
  }

  /**
   *
   * @param listeEinzelKandidatenMoeglich
   *          Bei Listenwahl: Einzelbewerber sind möglich
   */
  public void setListeEinzelKandidatenMoeglich(boolean listeEinzelKandidatenMoeglich) {
    this.listeEinzelKandidatenMoeglich = listeEinzelKandidatenMoeglich;
    myDict.put(LISTE_EINZEL_KANDIDATEN_MOEGLICH, listeEinzelKandidatenMoeglich);
  }

  /**
   *
   * @param listePanaschieren
   *          Bei Listenwahl: Panaschieren zwischen den Listen ist erlaubt
   */
  public void setListePanaschieren(boolean listePanaschieren) {
    this.listePanaschieren = listePanaschieren;
    myDict.put(LISTE_PANASCHIEREN, listePanaschieren);
  }

  /**
   *
   * @param listeKumulieren
   *          Bei Listenwahl: Kumulieren je Kandidat ist erlaubt
   */
  public void setListeKumulieren(boolean listeKumulieren) {
    this.listeKumulieren = listeKumulieren;
    myDict.put(LISTE_KUMULIEREN, listeKumulieren);
  }

  /**
   *
   * @param listenVerbindungen
   *          Bei Listenwahl: Listenverbindungen sind erlaubt
   */
  public void setListenVerbindungen(boolean listenVerbindungen) {
    this.listenVerbindungen = listenVerbindungen;
    myDict.put(LISTEN_VERBINDUNGEN, listenVerbindungen);
  }

  /**
   *
   * @param listeVertretungsArt
   *          Bei Listenwahl: 1=Nach Rangfolge; 2=Persönliche Vertretung;
   *          3=Persönliche Vertretung nach Rangfolge
   */
  public void setListeVertretungsArt(int listeVertretungsArt) {
    // Codes 1 to 3 line up with VERTRETUNG_BEZEICHNER at index code minus one, e.g. 2 gives
    // "Persönliche Vertretung".
    this.listeVertretungsArt = listeVertretungsArt;
    myDict.put(LISTE_VERTRETUNGS_ART, listeVertretungsArt);
  }

  /**
   *
   * @param listeErschoepft
   *          Bei Listenwahl: 1=Vorhandene Sitze werden auf Listen mit
   *                         ausreichenden Bewerbern verteilt; 2=überzählige
   *                         Sitze entfallen
   */
  public void setListeErschoepft(int listeErschoepft) {
    // Feeds isListeUeberschussSitzeVerteilen, which is true only while this holds 1.
    this.listeErschoepft = listeErschoepft;
    myDict.put(LISTE_ERSCHOEPFT, listeErschoepft);
  }

  /**
   *
   * @param listeStimmenGleichheit
   *          Bei Listenwahl: STIMMENGLEICHHEIT_REIHENFOLGE
   *          oder STIMMENGLEICHHEIT_LOSENTSCHEID
   *          oder STIMMENGLEICHHEIT_VARIABEL
   */
  public void setListeStimmenGleichheit(int listeStimmenGleichheit) {
    // Shares the STIMMENGLEICHHEIT_* codes with the majority setting but is stored under its own
    // key; initListe passes 1.
    this.listeStimmenGleichheit = listeStimmenGleichheit;
    myDict.put(LISTE_STIMMEN_GLEICHHEIT, listeStimmenGleichheit);
  }

  /**
   *
   * @param computerWuerfelt
   *          Die Auslosung wird durch den Computer gemacht. Sonst die
   *          Wahlleitung
   */
  public void setComputerWuerfelt(boolean computerWuerfelt) {
    this.computerWuerfelt = computerWuerfelt;
    myDict.put(COMPUTER_WUERFELT, computerWuerfelt);
  }

  /**
   *
   * @param nachrueckerManuellLosen
   *          Nachrücker werden manuell ausgelost
   */
  public void setNachrueckerManuellLosen(boolean nachrueckerManuellLosen) {
    this.nachrueckerManuellLosen = nachrueckerManuellLosen;
    myDict.put(NACHRUECKER_MANUELL_LOSEN, nachrueckerManuellLosen);
  }

  public void setWaehlerLautListe(boolean waehlerLautListe) {
    this.waehlerLautListe = waehlerLautListe;
    myDict.put(WAEHLER_LAUT_LISTE, waehlerLautListe);
  }

  /**
   *
   * @param keineWahlWennWenigKandidaten
   *          Bei Mehrheitswahl: wenn es nicht mehr Kandidat:innen als Sitze gibt,
   *          findet keine Wahl statt
   */
  public void setKeineWahlWennWenigKandidaten(boolean keineWahlWennWenigKandidaten) {
    this.keineWahlWennWenigKandidaten = keineWahlWennWenigKandidaten;
    myDict.put(KEINE_WAHL_WENN_WENIG_KANDIDATEN, keineWahlWennWenigKandidaten);
  }

  /**
   *
   * @param mehrereStimmbezirke
   *          Es gibt mehrere Stimmbezirke
   */
  public void setMehrereStimmbezirke(boolean mehrereStimmbezirke) {
    this.mehrereStimmbezirke = mehrereStimmbezirke;
    myDict.put(MEHRERE_STIMMBEZIRKE, mehrereStimmbezirke);
  }

  /**
   *
   * @param fehlstimmenZaehlen
   *          Fehlstimmen sollen gezählt werden?
   */
  public void setFehlstimmenZaehlen(boolean fehlstimmenZaehlen) {
    this.fehlstimmenZaehlen = fehlstimmenZaehlen;
    myDict.put(FEHLSTIMMEN_ZAEHLEN, fehlstimmenZaehlen);
  }

  /**
   *
   * @param ungueltigeStimmenZaehlen
   *          Ungültige Stimmen sollen gezählt werden?
   */
  public void setUngueltigeStimmenZaehlen(boolean ungueltigeStimmenZaehlen) {
    this.ungueltigeStimmenZaehlen = ungueltigeStimmenZaehlen;
    myDict.put(UNGUELTIGE_STIMMEN_ZAEHLEN, ungueltigeStimmenZaehlen);
  }

  /**
   *
   * @param nullStimmenEnthaltung
   *          Nullstimmen zählen als Enthaltung
   */
  public void setNullStimmenEnthaltung(boolean nullStimmenEnthaltung) {
    this.nullStimmenEnthaltung = nullStimmenEnthaltung;
    myDict.put(NULL_STIMMEN_ENTHALTUNG, nullStimmenEnthaltung);
  }

  public void setAllowInvalid(boolean allowInvalid) {
    this.allowInvalid = allowInvalid;
    myDict.put(ALLOW_INVALID, allowInvalid);
  }

  /**
   *
   * @param betriebsrat
   *          true für Betriebsratswahl
   */
  public void setBetriebsrat(boolean betriebsrat) {
    // Only stores the flag; it does not change listenArt or any other parameter.
    this.betriebsrat = betriebsrat;
    myDict.put(BETRIEBSRAT, betriebsrat);
  }

  /**
   *
   * @param erstZweitStimme
   *          Erst- und Zweitstimme
   */
  public void setErstZweitStimme(boolean erstZweitStimme) {
    this.erstZweitStimme = erstZweitStimme;
    myDict.put(ERST_ZWEIT_STIMME, erstZweitStimme);
  }

  /**
   *
   * @param unencrypted
   *          Nicht verschlüsselte Übertragung erlaubt
   */
  public void setAllowUnencrypted(boolean unencrypted) {
    this.allowUnencrypted = unencrypted;
    myDict.put(ALLOW_UNENCRYPTED, unencrypted);
  }
  
  /**
   * 
   * @param personenNrUnnoetig Personennummern bei Kandidaten unnötig
   */
  public void setPersonenNrUnnoetig(boolean personenNrUnnoetig) {
    this.personenNrUnnoetig = personenNrUnnoetig;
    myDict.put(PERSONEN_NR_UNNOETIG, personenNrUnnoetig);
  }

  /**
   * 
   * @param listeKumulierenListeEinKreuz Bei Listenwahl: Ein Kreuz je Liste wird automatisch
   * zum Kumulieren der
   * Kandidaten auf der Liste umgesetzt
   */
  public void setListeKumulierenListeEinKreuz(boolean listeKumulierenListeEinKreuz) {
    this.listeKumulierenListeEinKreuz = listeKumulierenListeEinKreuz;
    myDict.put(LISTE_KUMULIEREN_LISTE_EIN_KREUZ, listeKumulierenListeEinKreuz);
  }

  /**
   * 
   * @param festeAnzahlErsatzverterter Feste Anzahl Ersatzvertreter
   */
  public void setFesteAnzahlErsatzverterter(boolean festeAnzahlErsatzverterter) {
    this.festeAnzahlErsatzverterter = festeAnzahlErsatzverterter;
    myDict.put(FESTE_ANZAH_ERSATZVERTRETER, festeAnzahlErsatzverterter);
  }

  /**
   *
   * @param invalidPolicy
   *          INVALID_POLICY_ALLOWED oder INVALID_POLICY_WARN oder
   *          INVALID_POLICY_WARN_IMPL_EXPL oder INVALID_POLICY_NOT_ALLOWED
   */
  public void setInvalidPolicy(int invalidPolicy) {
    // No clamping: a value outside 1 to 4 is stored as given.
    this.invalidPolicy = invalidPolicy;
    myDict.put(INVALID_POLICY, invalidPolicy);
  }

  /**
   *
   * @param mehrheitAnzahlStimmen
   *          MEHRHEIT_ANZAHL_STIMMEN_1_STIMME
   *          oder MEHRHEIT_ANZAHL_STIMMEN_MINIMUM_SITZE_BEWERBER
   *          oder MEHRHEIT_ANZAHL_STIMMEN_WIE_SITZE
   *          oder MEHRHEIT_ANZAHL_STIMMEN_VARIABEL
   */
  public void setMehrheitAnzahlStimmen(int mehrheitAnzahlStimmen) {
    // Shares the 1 to 4 numbering with listeAnzahlStimmen but has its own key; initMehrheit passes
    // 3.
    this.mehrheitAnzahlStimmen = mehrheitAnzahlStimmen;
    myDict.put(MEHRHEIT_ANZAHL_STIMMEN, mehrheitAnzahlStimmen);
  }

  /**
   * Mehrheitswahlen:
   * MEHRHEIT_NACHTRAGEN_IMMER
   * oder MEHRHEIT_NACHTRAGEN_NEIN
   * oder MEHRHEIT_NACHTRAGEN_VARIABEL
   *
   * @param kandidatenNachtragen
   */
  public void setKandidatenNachtragen(int kandidatenNachtragen) {
    this.kandidatenNachtragen = kandidatenNachtragen;
    myDict.put(KANDIDATEN_NACHTRAGEN, kandidatenNachtragen);
  }

  /**
   * Mehrheitswahlen:
   * STIMMENGLEICHHEIT_REIHENFOLGE
   * oder STIMMENGLEICHHEIT_LOSENTSCHEID
   * oder STIMMENGLEICHHEIT_VARIABEL
   *
   * @param mehrheitStimmenGleichheit
   */
  public void setMehrheitStimmenGleichheit(int mehrheitStimmenGleichheit) {
    this.mehrheitStimmenGleichheit = mehrheitStimmenGleichheit;
    myDict.put(MEHRHEIT_STIMMEN_GLEICHHEIT, mehrheitStimmenGleichheit);
  }

  /**
   *
   * @param mehrheitKumulieren
   *          Bei Mehrheitswahl: Kumulieren erlaubt
   */
  public void setMehrheitKumulieren(boolean mehrheitKumulieren) {
    this.mehrheitKumulieren = mehrheitKumulieren;
    myDict.put(MEHRHEIT_KUMULIEREN, mehrheitKumulieren);
  }

  /**
   *
   * @param kandidatenAlphabetisch
   *          Bei Mehrheitswahl: Alphabetische Ordnung der Kandidaten im Zettel
   */
  public void setKandidatenAlphabetisch(boolean kandidatenAlphabetisch) {
    this.kandidatenAlphabetisch = kandidatenAlphabetisch;
    myDict.put(KANDIDATEN_ALPHABETISCH, kandidatenAlphabetisch);
  }

  /**
   *
   * @param kandidatenReihenfolgeLosen
   *          Bei Mehrheitswahl: die Reihenfolge der Kandidaten wird ausgelost
   */
  public void setKandidatenReihenfolgeLosen(boolean kandidatenReihenfolgeLosen) {
    this.kandidatenReihenfolgeLosen = kandidatenReihenfolgeLosen;
    myDict.put(KANDIDATEN_REIHENFOLGE_LOSEN, kandidatenReihenfolgeLosen);
  }

  /**
   *
   * @param mehrheitNullStimmen
   *          Bei Mehrheitswahl: Nullstimmen zulässig
   */
  public void setMehrheitNullStimmen(boolean mehrheitNullStimmen) {
    this.mehrheitNullStimmen = mehrheitNullStimmen;
    myDict.put(MEHRHEIT_NULL_STIMMEN, mehrheitNullStimmen);
  }

  /**
   *
   * @param mehrheitPersoenlicheVertretung
   *          Bei Mehrheitswahl: Persönliche Vertretung der Kandidat:innen
   */
  public void setMehrheitPersoenlicheVertretung(boolean mehrheitPersoenlicheVertretung) {
    this.mehrheitPersoenlicheVertretung = mehrheitPersoenlicheVertretung;
    myDict.put(MEHRHEIT_PERSOENLICHE_VERTRETUNG, mehrheitPersoenlicheVertretung);
  }

  /**
   *
   * @param mehrheitPersonenMitNummer
   *          Bei Mehrheitswahl: Personen werden mit Personennummer geführt
   */
  public void setMehrheitPersonenMitNummer(boolean mehrheitPersonenMitNummer) {
    this.mehrheitPersonenMitNummer = mehrheitPersonenMitNummer;
    myDict.put(MEHRHEIT_PERSONEN_MIT_NUMMER, mehrheitPersonenMitNummer);
  }

  /**
   *
   * @param mehrheitWieListenMitKennwort
   *          Bei Mehrheitswahl: Wahlvorschlag wie bei Listenwahl mehrere Namen,
   *          aber mit Kennwort.
   *          Das kann nicht gemeinsam mit <code>kandidatenMitUeberschrift</code>
   *          true sein
   */
  public void setMehrheitWieListenMitKennwort(boolean mehrheitWieListenMitKennwort) {
    // The conflict with kandidatenMitUeberschrift is not checked here; checkConsistence clears
    // this flag when both are true.
    this.mehrheitWieListenMitKennwort = mehrheitWieListenMitKennwort;
    myDict.put(MEHRHEIT_WIE_LISTEN_MIT_KENNWORT, mehrheitWieListenMitKennwort);
  }

  /**
   *
   * @param kandidatenMitUeberschrift
   *          Bei Mehrheitswahl: Kandidaten mit Überschrift. Das kann nicht gemeinsam
   *          mit <code>mehrheitWieListenMitKennwort</code> true sein
   */
  public void setKandidatenMitUeberschrift(boolean kandidatenMitUeberschrift) {
    this.kandidatenMitUeberschrift = kandidatenMitUeberschrift;
    myDict.put(KANDIDATEN_MIT_UEBERSCHRIFT, kandidatenMitUeberschrift);
  }
  
  public void setBayWoPanaListenStimmwertGleich(boolean bayWoPanaListenStimmwertGleich) {
    this.bayWoPanaListenStimmwertGleich = bayWoPanaListenStimmwertGleich;
    myDict.put(BAY_WO_PANA_LISTEN_STIMMWERT_GLEICH, bayWoPanaListenStimmwertGleich);
  }

  /**
   *
   * @param eMailSyntaxIndex
   *          EMAIL_SYNTAX_VORNAME_NACHNAME oder EMAIL_SYNTAX_NACHNAME_VORNAME
   */
  public void seteMailSyntaxIndex(int eMailSyntaxIndex) {
    // The value is stored as given; the two EMAIL_SYNTAX_* codes are 0 and 1.
    this.eMailSyntaxIndex = eMailSyntaxIndex;
    myDict.put(E_MAIL_SYNTAX_INDEX, eMailSyntaxIndex);
  }

  public void setSitzungHWA1(int sitzungHWA1) {
    this.sitzungHWA1 = sitzungHWA1;
    myDict.put(SITZUNG_HWA_1, sitzungHWA1);
  }

  public void setSitzungHWA2(int sitzungHWA2) {
    this.sitzungHWA2 = sitzungHWA2;
    myDict.put(SITZUNG_HWA_2, sitzungHWA2);
  }

  public void setSitzungHWA3Fristverl(int sitzungHWA3Fristverl) {
    this.sitzungHWA3Fristverl = sitzungHWA3Fristverl;
    myDict.put(SITZUNG_HWA_3_FRISTVERL, sitzungHWA3Fristverl);
  }

  public void setSitzungHWA4(int sitzungHWA4) {
    this.sitzungHWA4 = sitzungHWA4;
    // Writes under SITZUNG_HWA_4_RESERVE, the key whose string carries the "_Reserve" suffix.
    myDict.put(SITZUNG_HWA_4_RESERVE, sitzungHWA4);
  }

  public void setSitzungHWA5(int sitzungHWA5) {
    this.sitzungHWA5 = sitzungHWA5;
    myDict.put(SITZUNG_HWA_5, sitzungHWA5);
  }

  public void setSitzungHWA6(int sitzungHWA6) {
    this.sitzungHWA6 = sitzungHWA6;
    myDict.put(SITZUNG_HWA_6, sitzungHWA6);
  }

  public void setEndeWahlZeitraum(int endeWahlZeitraum) {
    this.endeWahlZeitraum = endeWahlZeitraum;
    myDict.put(ENDE_WAHL_ZEITRAUM, endeWahlZeitraum);
  }

  public void setBekanntgabeWahlergebnis(int bekanntgabeWahlergebnis) {
    this.bekanntgabeWahlergebnis = bekanntgabeWahlergebnis;
    myDict.put(BEKANNTGABE_WAHLERGEBNIS, bekanntgabeWahlergebnis);
  }

  /**
   * Range setter pattern: wrap the list in a new EUniVector, keep it in the field and pass it to
   * setValue, which stores it in myDict and reassigns the same field. The Von/Bis accessors expect
   * the start at index 0 and the end at index 1.
   */
  public void setAushangWahlausschreibung(List<Integer> aushangWahlausschreibung) {
    EUniVector<Integer> vals = new EUniVector(aushangWahlausschreibung);
    this.aushangWahlausschreibung = vals;
    setValue(AUSHANG_WAHLAUSSCHREIBUNG, vals);
  }

  public void setAuslegungWaehlerverzeichnis(List<Integer> auslegungWaehlerverzeichnis) {
    EUniVector<Integer> vals = new EUniVector(auslegungWaehlerverzeichnis);
    this.auslegungWaehlerverzeichnis = vals;
    setValue(AUSLEGUNG_WAEHLERVERZEICHNIS, vals);
  }

  public void setEinspruchWaehlerverzeichnis(List<Integer> einspruchWaehlerverzeichnis) {
    EUniVector<Integer> vals = new EUniVector(einspruchWaehlerverzeichnis);
    this.einspruchWaehlerverzeichnis = vals;
    setValue(EINSPRUCH_WAEHLERVERZEICHNIS, vals);
  }

  public void setEinreichungWahlvorschlaege(List<Integer> einreichungWahlvorschlaege) {
    EUniVector<Integer> vals = new EUniVector(einreichungWahlvorschlaege);
    this.einreichungWahlvorschlaege = vals;
    setValue(EINREICHUNG_WAHLVORSCHLAEGE, vals);
  }

  /**
   * Same pattern for the BRIEFWAHL pair read by briefwahlVon and briefwahlBis.
   */
  public void setBriefwahl(List<Integer> briefwahl) {
    EUniVector<Integer> vals = new EUniVector(briefwahl);
    this.briefwahl = vals;
    setValue(BRIEFWAHL, vals);
  }

  public void setMoeglFristverlaengerung(List<Integer> moeglFristverlaengerung) {
    EUniVector<Integer> vals = new EUniVector(moeglFristverlaengerung);
    this.moeglFristverlaengerung = vals;
    setValue(MOEGL_FRISTVERLAENGERUNG, vals);
  }

  public void setErklaerungsfristListenverbindungen(List<Integer> erklaerungsfristListenverbindungen) {
    EUniVector<Integer> vals = new EUniVector(erklaerungsfristListenverbindungen);
    this.erklaerungsfristListenverbindungen = vals;
    setValue(ERKLAERUNGSFRIST_LISTENVERBINDUNGEN, vals);
  }

  public void setBekanntgabeWahlvorschlaege(List<Integer> bekanntgabeWahlvorschlaege) {
    EUniVector<Integer> vals = new EUniVector(bekanntgabeWahlvorschlaege);
    this.bekanntgabeWahlvorschlaege = vals;
    setValue(BEKANNTGABE_WAHLVORSCHLAEGE, vals);
  }

  /**
   * Last range setter; its pair is read by getEinspruchsFristWEVon and getEinspruchsFristWEBis.
   */
  public void setEinspruchsFrist(List<Integer> einspruchsFrist) {
    EUniVector<Integer> vals = new EUniVector(einspruchsFrist);
    this.einspruchsFrist = vals;
    setValue(EINSPRUCHS_FRIST, vals);
  }

  /*
   * =======================================================================
   *
   * Data access interface
   */
  @Override
  public void setValue(String key, Object val) {
    // The pair is stored first, so keys without a case and even a null key still land in myDict.
    myDict.put(key, val);
    // A switch on a null String throws NullPointerException, so a null key returns here after
    // being stored.
    if (key == null) {
      return;
    }
    // Each case casts val to its field's type: Boolean for switches, Integer for codes and single
    // dates, EUniVector for ranges and locales. A value of another type throws ClassCastException
    // after the myDict write, and null for a boolean or int field throws NullPointerException on
    // unboxing.
    switch (key) {
      case LISTE_EINZELBEWERBER_BEZEICHNER:
        listeEinzelbewerberBezeichner = (Boolean) val;
        break;
      case LISTEN_ART:
        // Same code as setListenArt writes, so the istListenArt* predicates follow values loaded
        // through this path too.
        listenArt = (Integer) val;
        break;
      case LISTE_STIMMEN_GLEICHHEIT:
        listeStimmenGleichheit = (Integer) val;
        break;
      case LISTE_ERSCHOEPFT:
        listeErschoepft = (Integer) val;
        break;
      case LISTE_VERTRETUNGS_ART:
        listeVertretungsArt = (Integer) val;
        break;
      case INVALID_POLICY:
        invalidPolicy = (Integer) val;
        break;
      case SITZE_PRO_LISTE:
        sitzeProListe = (Boolean) val;
        break;
      case LISTE_ANZAHL_STIMMEN:
        listeAnzahlStimmen = (Integer) val;
        break;
      case WAHLBEREICHE_VERBINDEN:
        wahlbereicheVerbinden = (Boolean) val;
        break;
      case COMPUTER_WUERFELT:
        this.computerWuerfelt = (Boolean) val;
        break;
      case NACHRUECKER_MANUELL_LOSEN:
        this.nachrueckerManuellLosen = (Boolean) val;
        break;
      case PERSONEN_NR_UNNOETIG:
        this.personenNrUnnoetig = (Boolean) val;
        break;
      case WAEHLER_LAUT_LISTE:
        this.waehlerLautListe = (Boolean) val;
        break;
      case KEINE_WAHL_WENN_WENIG_KANDIDATEN:
        this.keineWahlWennWenigKandidaten = (Boolean) val;
        break;
      case MEHRHEITSWAHL_EINE_LISTE:
        this.mehrheitswahlEineListe = (Boolean) val;
        break;
      case TROTZ_MEHRHEITSWAHL_LISTEN_NAME:
        this.trotzMehrheitswahlListenName = (Boolean) val;
        break;
      case MEHRHEITSWAHL_TROTZ_MEHRERER_LISTEN_MOEGLICH:
        this.mehrheitswahlTrotzMehrererListenMoeglich = (Boolean) val;
        break;
      case MEHRERE_STIMMBEZIRKE:
        this.mehrereStimmbezirke = (Boolean) val;
        break;
      case FEHLSTIMMEN_ZAEHLEN:
        this.fehlstimmenZaehlen = (Boolean) val;
        break;
      case UNGUELTIGE_STIMMEN_ZAEHLEN:
        this.ungueltigeStimmenZaehlen = (Boolean) val;
        break;
      case NULL_STIMMEN_ENTHALTUNG:
        this.nullStimmenEnthaltung = (Boolean) val;
        break;
      case E_MAIL_SYNTAX_INDEX:
        this.eMailSyntaxIndex = (Integer) val;
        break;
      case ALLOW_INVALID:
        this.allowInvalid = (Boolean) val;
        break;
      case ALLOW_UNENCRYPTED:
        this.allowUnencrypted = (Boolean) val;
        break;
      case PREF_LOCALES:
        // PREF_LOCALES maps to the field locales; the cast is to the raw EUniVector type, so
        // element types are not checked here.
        this.locales = (EUniVector) val;
        break;
      case ERST_ZWEIT_STIMME:
        this.erstZweitStimme = (Boolean) val;
        break;
      case MEHRHEIT_ANZAHL_STIMMEN:
        this.mehrheitAnzahlStimmen = (Integer) val;
        break;
      case MEHRHEIT_STIMMEN_GLEICHHEIT:
        this.mehrheitStimmenGleichheit = (Integer) val;
        break;
      case KANDIDATEN_NACHTRAGEN:
        this.kandidatenNachtragen = (Integer) val;
        break;
      case MEHRHEIT_KUMULIEREN:
        this.mehrheitKumulieren = (Boolean) val;
        break;
      case KANDIDATEN_ALPHABETISCH:
        this.kandidatenAlphabetisch = (Boolean) val;
        break;
      case KANDIDATEN_REIHENFOLGE_LOSEN:
        this.kandidatenReihenfolgeLosen = (Boolean) val;
        break;
      case MEHRHEIT_NULL_STIMMEN:
        this.mehrheitNullStimmen = (Boolean) val;
        break;
      case MEHRHEIT_PERSOENLICHE_VERTRETUNG:
        this.mehrheitPersoenlicheVertretung = (Boolean) val;
        break;
      case MEHRHEIT_PERSONEN_MIT_NUMMER:
        this.mehrheitPersonenMitNummer = (Boolean) val;
        break;
      case MEHRHEIT_WIE_LISTEN_MIT_KENNWORT:
        this.mehrheitWieListenMitKennwort = (Boolean) val;
        break;
      case KANDIDATEN_MIT_UEBERSCHRIFT:
        // Setting this to true does not clear mehrheitWieListenMitKennwort; only checkConsistence
        // does that.
        this.kandidatenMitUeberschrift = (Boolean) val;
        break;
      case AUSWERTUNGS_VERFAHREN:
        auswertungsVerfahren = (Integer) val;
        break;
      case LISTEN_VERBINDUNGEN:
        listenVerbindungen = (Boolean) val;
        break;
      case LISTE_KUMULIEREN:
        listeKumulieren = (Boolean) val;
        break;
      case LISTE_KUMULIEREN_LISTE_EIN_KREUZ:
        listeKumulierenListeEinKreuz = (Boolean) val;
        break;
      case LISTE_PANASCHIEREN:
        listePanaschieren = (Boolean) val;
        break;
      case LISTE_NULL_STIMMEN_KANDIDAT:
        listeNullStimmenKandidat = (Boolean) val;
        break;
      case LISTE_NULL_STIMMEN_LISTE:
        listeNullStimmenListe = (Boolean) val;
        break;
      case LISTE_PERSONEN_MIT_NUMMER:
        listePersonenMitNummer = (Boolean) val;
        break;
      case LETZTER_SITZ_AN_LEERE_LISTE:
        letzterSitzAnLeereListe = (Boolean) val;
        break;
      case LISTEN_REIHENFOLGE_LOSEN:
        listenReihenfolgeLosen = (Boolean) val;
        break;
      case LISTE_EINZEL_KANDIDATEN_MOEGLICH:
        listeEinzelKandidatenMoeglich = (Boolean) val;
        break;
      case LISTE_MEHRHEITS_BEDINGUNG_ERZWINGEN:
        listeMehrheitsBedingungErzwingen = (Boolean) val;
        break;
      case BAY_WO_PANA_LISTEN_STIMMWERT_GLEICH:
        bayWoPanaListenStimmwertGleich = (Boolean) val;
        break;
      case SITZUNG_HWA_1:
        sitzungHWA1 = (Integer) val;
        break;
      case AUSHANG_WAHLAUSSCHREIBUNG:
        // Range cases keep the object itself, so field and dictionary entry stay one instance for
        // the accessors.
        aushangWahlausschreibung = (EUniVector) val;
        break;
      case AUSLEGUNG_WAEHLERVERZEICHNIS:
        auslegungWaehlerverzeichnis = (EUniVector) val;
        break;
      case EINSPRUCH_WAEHLERVERZEICHNIS:
        einspruchWaehlerverzeichnis = (EUniVector) val;
        break;
      case EINREICHUNG_WAHLVORSCHLAEGE:
        einreichungWahlvorschlaege = (EUniVector) val;
        break;
      case BRIEFWAHL:
        briefwahl = (EUniVector) val;
        break;
      case SITZUNG_HWA_2:
        sitzungHWA2 = (Integer) val;
        break;
      case MOEGL_FRISTVERLAENGERUNG:
        moeglFristverlaengerung = (EUniVector) val;
        break;
      case ERKLAERUNGSFRIST_LISTENVERBINDUNGEN:
        erklaerungsfristListenverbindungen = (EUniVector) val;
        break;
      case SITZUNG_HWA_3_FRISTVERL:
        sitzungHWA3Fristverl = (Integer) val;
        break;
      case BEKANNTGABE_WAHLVORSCHLAEGE:
        bekanntgabeWahlvorschlaege = (EUniVector) val;
        break;
      // The "_Reserve" key feeds the plain field sitzungHWA4.
      case SITZUNG_HWA_4_RESERVE:
        sitzungHWA4 = (Integer) val;
        break;
      case ENDE_WAHL_ZEITRAUM:
        endeWahlZeitraum = (Integer) val;
        break;
      case SITZUNG_HWA_5:
        sitzungHWA5 = (Integer) val;
        break;
      case BEKANNTGABE_WAHLERGEBNIS:
        bekanntgabeWahlergebnis = (Integer) val;
        break;
      case EINSPRUCHS_FRIST:
        einspruchsFrist = (EUniVector) val;
        break;
      case SITZUNG_HWA_6:
        sitzungHWA6 = (Integer) val;
        break;
      // The only way besides setBetriebsrat to change this flag in this class.
      case BETRIEBSRAT:
        betriebsrat = (Boolean) val;
        break;
      // Links the FESTE_ANZAH_ERSATZVERTRETER key to the differently spelled field
      // festeAnzahlErsatzverterter.
      case FESTE_ANZAH_ERSATZVERTRETER:
        festeAnzahlErsatzverterter = (Boolean) val;
        break;
      // Unknown keys stay only in myDict; no typed field changes and no error is raised.
      default:
        break;
    }
  }
}
