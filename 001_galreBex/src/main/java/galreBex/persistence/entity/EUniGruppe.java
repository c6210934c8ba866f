/*
 * Holds one group of a body: its single candidates, its lists, the list connections, and its
 * settings and counts. Each attribute setter writes a typed field and also an entry in the
 * string-keyed attribute map, and setValue reads a map entry back into its field, so the generic
 * key/value view and the typed getters agree. Several figures are derived rather than stored:
 * votes per voter come from the election method plus the election rules, and valid ballots, voters
 * and valid votes are summed over lists and single candidates. Status runs from 0 to 6, and
 * entering status 3 triggers a refresh of attributes and lists. Tree access lists the lists first
 * and then the single candidates.
 */
package galreBex.persistence.entity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.Icon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.application.auswertung.los.LosStrategie;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCIconFactory;
import galreBex.logging.UserActions;
import galreBex.logging.UserActionsLogger;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.properties.OWSVerzeichnis;
import galreBex.persistence.xml.OIDGenerator;
import galreBex.util.Util;
import galreBex.util.ZVector;

/**
 * Gruppe innerhalb eines Gremiums.
 * Gruppen enthalten Listen und Einzelkandidaten.
 */
public class EUniGruppe extends EUniElement{
	private static final Logger logger = LoggerFactory.getLogger(EUniGruppe.class.getName());
	/**
	 * Keys of the attribute map. setValue turns each of them back into its typed field, and
	 * getKeys returns exactly the keys that have been put so far.
	 */
	public static final String ATTRIBUT_ANZAHL_SITZE = "AnzahlSitze";
	public static final String ATTRIBUT_KUMULIERZAHL = "Kumulierzahl";
	public static final String ATTRIBUT_ANZAHL_STIMMEN_PRO_WAEHLER = "AnzahlStimmenProWaehler";
	public static final String ATTRIBUT_ANZAHL_WAHLBERECHTIGTE = "Wahlberechtigte";
	public static final String ATTRIBUT_ANZAHL_WAHLBERECHTIGTE_FRAUEN = "WahlberechtigteFrauen";
	public static final String ATTRIBUT_ANZAHL_WAHLBERECHTIGTE_MAENNER = "WahlberechtigteMaenner";
	public static final String ATTRIBUT_ANZAHL_GEMI_SITZE = "SitzeGeschlechtMinderheit";
	public static final String ATTRIBUT_GESCHLECHT_MINDERHEIT = "GeschlechtMinderheit";
	public static final String ATTRIBUT_SPEZIELLER_NAME = "SpeziellerName";
	public static final String ATTRIBUT_WAHLVERFAHREN = "WahlVerfahren";
	public static final String ATTRIBUT_KURZ_NAME = "KurzName";
	public static final String ATTRIBUT_STATUS = "Status";
	public static final String ATTRIBUT_ANZAHL_WAEHLER = "AnzahlWaehler";
	public static final String ATTRIBUT_ANZAHL_UNGUELTIGE_SZ = "UngueltigeSZ";
	public static final String ATTRIBUT_ANZAHL_GUELTIGE_SZ = "GueltigeSZ";
	public static final String ATTRIBUT_ANZAHL_UNGUELTIGE_STIMMEN = "UngueltigeStimmen";
	public static final String ATTRIBUT_ANZAHL_WAEHLER_LAUT_LISTE = "WaehlerLautListe";
	public static final String ATTRIBUT_ANZAHL_FEHLSTIMMEN = "Fehlstimmen";
	public static final String ATTRIBUT_ANZAHL_ENTHALTUNGEN = "Enthaltungen";
	public static final String ATTRIBUT_ANZAHL_ERSATZVERTRETER = "AnzahlErsatzvertreter";
	public static final String ATTRIBUT_MEHRHEITSWAHL_TROTZ_MEHRERER_LISTEN = "MehrheitswahlTrotzMehrererListen";
	public static final String ATTRIBUT_NACHRUECK_REIHENFOLGE = "NachrueckReihenfolge";
	public static final String ATTRIBUT_LISTENREIHENFOLGE_GELOST = "ListenreihenfolgeGelost";
	public static final String ATTRIBUT_SITZE_PROTOKOLL_TITEL = "SitzeProtokollTitel";
	public static final String ATTRIBUT_SITZE_PROTOKOLL_VECTOR = "SitzeProtokollVector";
	public static final String ATTRIBUT_EINZEL_KANDIDATEN_REIHENFOLGE_GELOST = "KandidatenReihenfolgeGelost";
	public static final String ATTRIBUT_WAEHLERGRUPPEN = "Waehlergruppen";
	public static final String ATTRIBUT_SZ_KENNUNG = "Stimmzettel-Kennung";
	public static final String ATTRIBUT_NACHNOMI_ANZAHL = "Nachnominier-Anzahl";
	public static final String ATTRIBUT_KANDIDATEN_UEBERSCHRIFT = "KandidatenUeberschrift";
	/**
	 * Unlike the other keys, these two key strings do not match the field names.
	 */
	public static final String ATTRIBUT_TEXTE_NAME = "tvName";
	public static final String ATTRIBUT_LAYOUT_NAME = "lvName";
	public static final String ATTRIBUT_COLUMNEWIDTH = "ColumneWidth";

	/**
	 * The no-argument constructor uses this both as the long name for the default locale and as
	 * the short name.
	 */
	public static final String STANDARD_NAME = "NeuGruppe";

	/**
	 * The status codes index STATUS_BEZEICHNUNGEN and STATUS_WHAT_TO_DO and form part of the icon
	 * file name, so a status outside 0..6 makes the array lookups throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int STATUS_KEINE_WAHL_0 = 0;
	public static final int STATUS_SITZE_ZAHL_FERTIG_1 = 1;
	public static final int STATUS_WAHLVERFAHREN_FERTIG_2 = 2;
	public static final int STATUS_KANDIDATEN_FERTIG_3 = 3;
	public static final int STATUS_ZWISCHENERGEBNISSE_4 = 4;
	public static final int STATUS_FERTIG_GEZAEHLT_5 = 5;
	public static final int STATUS_AUSGEWERTET_6 = 6;
	/**
	 * Entry n describes status n. The gender separator calls run once, when the class is
	 * initialised, so the text is fixed for the rest of the run.
	 */
	public static final String[] STATUS_BEZEICHNUNGEN = {
		"0: Keine Wahl",
		"1: Die Anzahl der Sitze festgelegt",
		"2: Kandidat" + GCDialogController.getGenderSeparator("en","innen") + " eingeben",
		"3: Alle Kandidat" + GCDialogController.getGenderSeparator("en","innen") + " sind eingegeben",
		"4: Stimmen teilweise ausgezählt",
		"5: Stimmen fertig ausgezählt",
		"6: Ausgewertet"
	};
	/**
	 * Parallel to STATUS_BEZEICHNUNGEN and indexed by the same status value, used for the
	 * status-line prompt.
	 */
	public static final String[] STATUS_WHAT_TO_DO = {
		"Gruppenstatus 0: Geben Sie die Anzahl zu vergebenden Sitze an !",
		"Gruppenstatus 1: Das Wahlverfahren muss festgelegt werden !",
		"Gruppenstatus 2: Drücken Sie >>Kandidat" + GCDialogController.getGenderSeparator("en","innen") + "eingabe fertig<<, wenn alle Kandidat" + GCDialogController.getGenderSeparator("en","innen") + " eingegeben sind.",
		"Gruppenstatus 3: Geben Sie die Stimmen ein! Wenn fertig: >>Auszählung fertig<< drücken.",
		"Gruppenstatus 4: Geben Sie weitere Stimmen ein! Wenn fertig: >>Auszählung fertig<< drücken.",
		"Gruppenstatus 5: Zur Auswertung drücken Sie: >>Auswertung<<",
		"Gruppenstatus 6: Es wurde ausgewertet."};

	/**
	 * Indexed by geschlechtMinderheit, so getGeschlechtMinderheitText only works for the values 0
	 * and 1.
	 */
	public static final String[] GESCHLECHT_MINDERHEIT_TEXT = {"Frauen","Männer"};
	public static final String ATTRIBUT_STIMMEN_GLEICHHEIT_VERFAHREN = "isLlisteStimmenGleichheit";
	public static final String ATTRIBUT_ZWEIT_STIMME_GRUPPE = "zweitStimmeGruppe";

	/** Die Liste der Einzel-Kandidaten */
	private List<EUniKandidat> kandidaten = new ArrayList<>();
	/** Nachnominierte Kandidaten */
	private final List<EUniKandidat> nachnominierte = new ArrayList<>();
	/** Die Listen der Gruppe */
	private List<EUniListe> listen = new ArrayList<>();
	/** Listenverbindungen, jeweils als Vektor der Listenindizes */
	private List<EUniVector<Integer>> listenVerbindungen = new ArrayList<>();
	/**
	 * Mirror of the typed fields, keyed by the ATTRIBUT_ constants. Names are stored under
	 * ATTRIBUT_SPEZIELLER_NAME plus the language code, for example "SpeziellerNamede", so the
	 * number of name keys grows with the languages set.
	 */
	private final Map<String,Object> attribute = new HashMap<>();


	//Attribute, die zusätzlich direkt als Felder gehalten werden
	private int anzahlSitze;
	/**
	 * Starts at 1 in the no-argument constructor. aktualisiereAttribute resets it to 1 whenever
	 * cumulating is not allowed.
	 */
	private int kumulierzahl;
	private int anzahlStimmenProWaehler;
	private int anzahlWahlberechtigte;
	private int anzahlWahlberechtigteFrauen;
	private int anzahlWahlberechtigteMaenner;
	private int anzahlSitzeMinderheit;
	private int geschlechtMinderheit;
	/**
	 * Election method code: 1 means list vote and 2 means majority vote (see hatListenwahl and
	 * hatMehrheitswahl). Any other value, such as the initial 0, means neither.
	 */
	private int wahlverfahren;
	/**
	 * Raw status. setStatus can trigger a refresh, while setStatusOhneBenahrichtigung only stores
	 * and logs.
	 */
	private int status;
	private int anzahlWaehler;
	private int anzahlUngueltigeSZ;
	private int anzahlGueltigeSZ;
	private int anzahlUngueltigeStimmen;
	private int anzahlWaehlerLautListe;
	private int anzahlFehlstimmen;
	private int anzahlEnthaltungen;
	private int anzahlNachnominierbare;
	/**
	 * Nullable on purpose. Neither constructor sets it, so getStimmenGleichheitVerfahren returns
	 * -1 until setAll or setValue assigns a value.
	 */
	private Integer stimmenGleichheitVerfahren;
	private Integer anzahlErsatzvertreter;

	/**
	 * Only takes effect when the election rules allow it too; see
	 * isMehrheitswahlTrotzMehrererListen.
	 */
	private boolean mehrheitswahlTrotzMehrererListen;
	private boolean listenReihenfolgeGelost;
	private boolean einzelKandidatenReihenfolgeGelost;

	private String kurzName;
	private String nachrueckString;
	private String waehlerGruppen;
	private String sitzeProtokollTitel;
	private String szKennung;
	private String kandidatenUeberschrift;
	private String texteName;
	private String layoutName;
	private String zweitStimmeGruppe;

	/** Flexible Haltung der Daten zur Sitzenvergabe */
	private EUniVector<String> sitzeProtokollVector;
	/**
	 * Created lazily by getColumneWidths and then shared with the attribute map.
	 */
	private EUniVector<Integer> columneWidthVector;

	/** Die Namen bei verschiedenen Sprachen*/
	private final Map<String, String> nameMap = new HashMap<>();

	/** Mein übergeordnetes Gremium */
	private EUniGremium gremium;
	/** Meine Objekt-ID */
	private String oid = null;
	/** Mein LayoutVerzeichnis */
	private LayoutVerzeichnis lv;
	/** Mein PrintVerzeichnis */
	private PrintVerzeichnis pv;
	/** Mein OWSVerzeichnis */
	private OWSVerzeichnis ov;

  /**
   * Runs the no-argument constructor first for all defaults. During that call gremium is still
   * null, so setStatusOhneBenahrichtigung writes no log entry for the initial status.
   */
  @SuppressWarnings("unchecked")
  public EUniGruppe(EUniGremium gremium) {
  	this();
  	this.gremium = gremium;
  }

  /**
   * Every value goes through its setter so that the attribute map holds an entry for each key from
   * the start. setStatus(0) does not trigger a refresh, because only status 3 does.
   * stimmenGleichheitVerfahren is left unset.
   */
  public EUniGruppe() {
    setAnzahlSitze(0);
    setKumulierzahl(1);
    setAnzahlStimmenProWaehler(0);
    setName(STANDARD_NAME);
    setNameKurz(STANDARD_NAME);
    setWahlverfahren(0);
    setStatus(0);
    setAnzahlGueltigeSZ(0);
    setAnzahlUngueltigeSZ(0);
    setAnzahlUngueltigeStimmen(0);
    setAnzahlWaehler(0);
    setAnzahlWaehlerLautListe(0);
    setAnzahlFehlstimmen(0);
    setAnzahlWahlberechtigte(0);
    setAnzahlWahlberechtigteFrauen(0);
    setAnzahlWahlberechtigteMaenner(0);
    setGeschlechtMinderheit(0);
    setAnzahlSitzeMinderheit(0);
    setAnzahlNachnominierbare(0);
    setMehrheitswahlTrotzMehrererListenAttribut(false);
    setListenReihenfolgeGelost(false);
    setEinzelKandidatenReihenfolgeGelost(false);
    setAnzahlEnthaltungen(0);
    setSitzeProtTitel("");
    // The protocol vector starts with a single entry; setSitzeProtVec wraps the list in a new
    // EUniVector.
    List<String> vec = new ArrayList<>();
    vec.add("Test");
    setSitzeProtVec(vec);
    this.setNachrueckString("");
    this.setWaehlerGruppen("");
    this.setSzKennung("");
    this.setKandidatenUeberschrift("");
    // The text set name starts as "Standard"; getWahlverfahrenText uses it to look up texts.
    this.setTexteName("Standard");
    this.setZweitStimmeGruppe("");
    this.setAnzahlErsatzvertreter(0);
  }

  /**
   * Copy-Konstruktor
   */
  @SuppressWarnings("unchecked")
  public EUniGruppe(EUniGruppe dieGruppe) {
    // Does not call this(), so anything not copied below keeps the Java default: gremium stays
    // null, stimmenGleichheitVerfahren stays null, and the column widths and OID are not copied.
    // The copy therefore has no parent until setGremium is called.
    setAnzahlSitze(dieGruppe.getAnzahlSitze());
    setKumulierzahl(dieGruppe.getKumulierzahl());
    setAnzahlStimmenProWaehler(dieGruppe.getAnzahlStimmenProWaehler());
    for(EUniKandidat kandidat : dieGruppe.getEinzelKandidaten()) {
      // Each candidate is copied and pointed at this group, so back-references lead to the copy
      // and not to the source group.
      EUniKandidat kopieKandi = new EUniKandidat(kandidat);
      kopieKandi.setGruppe(this);
      this.kandidaten.add(kopieKandi);
    }
    for(EUniListe liste : dieGruppe.getListen()) {
      // Lists are copied in the same way and re-parented, so edits to the copy's lists leave the
      // source untouched.
      EUniListe listeKopie = new EUniListe(liste);
      listeKopie.setGruppe(this);
      this.listen.add(listeKopie);
    }
    if (dieGruppe.getListenVerbindungen() != null) {
    	for(EUniVector<Integer> listeVerbindung : dieGruppe.getListenVerbindungen()) {
    		// Each connection vector is wrapped in a new EUniVector, so later changes to the
    		// source's connections do not show up here.
    		this.listenVerbindungen.add(new EUniVector<>(listeVerbindung));
    	}
    }
    if (dieGruppe.getNachrueckString() != null) {
      this.setNachrueckString(dieGruppe.getNachrueckString());
    }
    // Names are copied only for the preferred locales; names stored under other languages are not
    // taken over.
    CTexteVerwaltung.getInstance().getPreferedLocales().forEach(l -> {
    	if (dieGruppe.getName(l) != null) {
    		this.setName(l, dieGruppe.getName(l));
    	}
    });
    this.setLayoutName(dieGruppe.getLayoutName());
    this.setNameKurz(dieGruppe.getKurzName());
    // Sets the status without the refresh that setStatus(3) would start. This group has no gremium
    // yet, so no status change is logged either.
    this.setStatusOhneBenahrichtigung(dieGruppe.getStatus());
    this.setWahlverfahren(dieGruppe.getWahlverfahrenNr());
    this.setAnzahlWaehler(dieGruppe.getAnzahlWaehler());
    this.setAnzahlUngueltigeSZ(dieGruppe.getAnzahlUngueltigeSZ());
    this.setAnzahlWaehlerLautListe(dieGruppe.getAnzahlWaehlerLautListe());
    this.setAnzahlFehlstimmen(dieGruppe.getAnzahlFehlstimmen());
    this.setAnzahlGueltigeSZ(dieGruppe.getAnzahlGueltigeSZ());
    this.setAnzahlWaehler(dieGruppe.getAnzahlWaehler());
    this.setAnzahlWahlberechtigte(dieGruppe.getAnzahlWahlberechtigte());
    this.setAnzahlWahlberechtigteFrauen(dieGruppe.getAnzahlWahlberechtigteFrauen());
    this.setAnzahlWahlberechtigteMaenner(dieGruppe.getAnzahlWahlberechtigteMaenner());
    this.setGeschlechtMinderheit(dieGruppe.getGeschlechtMinderheit());
    this.setAnzahlSitzeMinderheit(dieGruppe.getAnzahlSitzeMinderheit());
    this.setAnzahlNachnominierbare(dieGruppe.getAnzahlNachnominierbare());
    this.setMehrheitswahlTrotzMehrererListenAttribut(dieGruppe.isMehrheitswahlTrotzMehrererListen());
    this.setListenReihenfolgeGelost(dieGruppe.istListenReihenfolgeGelost());
    this.setEinzelKandidatenReihenfolgeGelost(dieGruppe.istEinzelKandidatenReihenfolgeGelost());
    this.setAnzahlEnthaltungen(dieGruppe.getAnzahlEnthaltungen());
    this.setSitzeProtTitel(dieGruppe.getSitzeProtTitel());
    // setSitzeProtVec wraps the source's protocol list in a new EUniVector rather than sharing it.
    this.setSitzeProtVec(dieGruppe.getSitzeProtVec());
    this.setWaehlerGruppen(dieGruppe.getWaehlerGruppen());
    this.setSzKennung(dieGruppe.getSzKennung());
    this.setKandidatenUeberschrift(dieGruppe.getKandidatenUeberschrift());
    this.setAnzahlUngueltigeStimmen(dieGruppe.getAnzahlUngueltigeStimmen());
    this.setAnzahlUngueltigeSZ(dieGruppe.getAnzahlUngueltigeSZ());
    this.setTexteName(dieGruppe.getTexteName());
    this.setZweitStimmeGruppe(dieGruppe.getZweitStimmeGruppe());
    this.setAnzahlErsatzvertreter(dieGruppe.getAnzahlErsatzvertreter());
  }

  /** Die Listen und Kandidaten durchlaufen, evtl. Anzahl angepasst */
  public void setAll(EUniGruppe gruppe) {
    // Brings this group in line with gruppe in place and keeps its own list and candidate objects
    // where it can. Surplus entries are cut off, missing ones are appended, and matching positions
    // are updated through their own setAll. The status is set last, so that a change to 3
    // refreshes the group with the new data.
    this.setNachrueckString(gruppe.getNachrueckString());
    CTexteVerwaltung.getInstance().getPreferedLocales().forEach(l -> {
    	if (gruppe.getName(l) != null) {
    		this.setName(l, gruppe.getName(l));
    	}
    });
    this.setLayoutName(gruppe.getLayoutName());
    this.setNameKurz(gruppe.getKurzName());
    this.setWahlverfahren(gruppe.getWahlverfahrenNr());
    this.setAnzahlWaehler(gruppe.getAnzahlWaehler());
    this.setAnzahlWahlberechtigte(gruppe.getAnzahlWahlberechtigte());
    this.setAnzahlWahlberechtigteFrauen(gruppe.getAnzahlWahlberechtigteFrauen());
    this.setAnzahlWahlberechtigteMaenner(gruppe.getAnzahlWahlberechtigteMaenner());
    this.setGeschlechtMinderheit(gruppe.getGeschlechtMinderheit());
    this.setAnzahlSitzeMinderheit(gruppe.getAnzahlSitzeMinderheit());
    this.setKandidatenUeberschrift(gruppe.getKandidatenUeberschrift());
    this.setStimmenGleichheitVerfahren(gruppe.getStimmenGleichheitVerfahren());
    this.setAnzahlUngueltigeSZ(gruppe.getAnzahlUngueltigeSZ());
    this.setAnzahlGueltigeSZ(gruppe.getAnzahlGueltigeSZ());
    this.setAnzahlFehlstimmen(gruppe.getAnzahlFehlstimmen());
    this.setSitzeProtTitel(gruppe.getSitzeProtTitel());
    this.setSitzeProtVec(gruppe.getSitzeProtVec());
    if(listen.size() > gruppe.listen.size()) {
      // Trims to the other group's size. For example, with 5 own lists and 3 in gruppe, subList(3,
      // 5).clear() removes the entries at indices 3 and 4.
      listen.subList(gruppe.listen.size(),listen.size()).clear(); // FromIndex inklusive ToIndex exklusive
    } else if (listen.size() < gruppe.listen.size()) {
      for(int i = listen.size(); i < gruppe.listen.size(); ++i) {
        // The appended lists are gruppe's own objects, not copies; addListe points them at this
        // group.
        this.addListe(gruppe.listen.get(i));
      }
    }
    // After the resize both groups have the same number of lists, so index i is valid on both
    // sides. Appended lists simply receive setAll with themselves.
    if (! this.listen.isEmpty()) {
      for(int i = 0; i < gruppe.listen.size(); ++i ) {
        this.listen.get(i).setAll(gruppe.listen.get(i));
      }
    }
    // Skipped when both groups have no single candidates; otherwise the same trim-or-append rule
    // as for the lists applies.
    if(kandidaten.size() > 0 || gruppe.kandidaten.size() > 0) {
      if(kandidaten.size() > gruppe.kandidaten.size()) {
        kandidaten.subList(gruppe.kandidaten.size(),kandidaten.size()).clear();
      }else if(kandidaten.size() < gruppe.kandidaten.size()) {
        for(int i = kandidaten.size(); i < gruppe.kandidaten.size(); ++i) {
          this.addEinzelKandidat(gruppe.kandidaten.get(i));
        }
      }
      for(int i = 0; i < gruppe.kandidaten.size(); ++i ) {
        this.kandidaten.get(i).setAll(gruppe.kandidaten.get(i));
      }
    }
    // setStatus is only called on an actual change, which avoids an extra refresh when both are
    // already at status 3.
    if (this.getStatus() != gruppe.getStatus()) {
      this.setStatus(gruppe.getStatus());
    }
    this.setAnzahlErsatzvertreter(gruppe.getAnzahlErsatzvertreter());
  }

	/** Die prinzipiellen Attribute der Gruppe aktualisieren
	 * @return <code>true</code> wenn sich was geändert hat, sonst <code>false</code>
	 */
	public boolean aktualisiereAttribute() {
		// Applies up to three corrections and reports true if at least one of them changed
		// something; aktualisieren uses this result.
		boolean geaendert = false;
		int anzahlStimmen = bestimmeAnzahlStimmenProWaehler();
		if (anzahlStimmen != getAnzahlStimmenProWaehler()) {
			logger.debug("Gruppe: {}, StimmenProWähler Neu: {}", this.getNameLang(), anzahlStimmen);
			setAnzahlStimmenProWaehler(anzahlStimmen);
			geaendert = true;
		}
		int meineKuzahl = this.getKumulierzahl();
		// A group keeps a cumulation factor above 1 only while istKumulierbar is true. For
		// example, majority vote with cumulation forbidden and a factor of 3 is reset to 1.
		if (!this.istKumulierbar() && (meineKuzahl > 1)) {
			logger.debug("Gruppe: {}, Kumulierzahl Alt: {}, Neu: 1", getNameLang(), getKumulierzahl());
			setKumulierzahl(1); 
			geaendert = true;
		}
		// When the rules forbid list connections, any connections present are replaced by an empty
		// list.
		if ( !getWahlordnung().isListenVerbindungen() && getListenVerbindungen().size() > 0) {
			setListenVerbindungen(new ArrayList<>());
			logger.debug("Gruppe: {}, Listenverbindungen Neu: leer", getNameLang());
			geaendert = true;
		}
		return geaendert;
	}

	/** Die Abhanigkeiten aktualisieren */
	public boolean aktualisieren() {
		// First corrects the group's own attributes, then each real list, and returns true if any
		// of these steps reported a change.
		boolean geaendert = false;
		if (aktualisiereAttribute()) {
			geaendert = true;
		}
		for (int i = 0; i < listen.size(); i++) {
			EUniListe liste = listen.get(i);
			if (liste.aktualisieren()) {
				geaendert = true;
			}
		}
		// The pseudo list of single candidates is rebuilt for this call and its result is not
		// used, so changes there do not affect the return value.
		this.getEinzelKandidatenAlsListe().aktualisieren();
		return geaendert;
	}

	/**
	 * Kumulierzahl wird verwendet
	 * @return <code>true</code>, bei erlaubtem Kummulieren
	 */
  public boolean istKumulierbar() {
  	int meinWv = getWahlverfahrenNr();
  	// && binds tighter than ||: cumulating is allowed under list vote when the rules permit it for
  	// lists, or under majority vote when they permit it for majority vote.
  	return meinWv == 1 && getWahlordnung().isListeKumulieren() ||
  			meinWv == 2 && getWahlordnung().isMehrheitKumulieren();
  }

  /** prüft, ob die Stimmen in sich konsistent sind, z. B. nicht mehr Stimmen als SZ */
  public boolean sindStimmenKonsistent() {
	// Runs up to four checks in order. Each failed check asks the user, and a refusal returns
	// false at once. A confirmation moves on to the next check, so the method returns true only
	// when every check passed or was confirmed.
	boolean antwort = false;

    // getAnzahlWaehler is the derived sum of valid and invalid ballots, not the stored voter
    // field.
    if (this.getAnzahlWaehler() > this.getAnzahlWahlberechtigte()) {
      antwort = GCDialogController.showConfirmDialog(this.getNameLang() + ":" +
        "\n\nDie Anzahl Wähler" + GCDialogController.getGenderSeparator("","innen") + " (" + this.getAnzahlWaehler() + ") ist größer als die der Wahlberechtigten (" + this.getAnzahlWahlberechtigte() + ")." +
          "\nWollen Sie trotzdem fortsetzen?");
      if (!antwort) {
        return antwort;
      }
    }

    // Valid ballots may exceed neither figure. For example, 60 eligible voters, 80 voters and 70
    // valid ballots gives min(60, 80) = 60, which is below 70, so the user is asked.
    if (this.getAnzahlGueltigeSZ() > Math.min(this.getAnzahlWahlberechtigte(), this.getAnzahlWaehler())) {
      antwort = GCDialogController.showConfirmDialog(this.getNameLang() + ":" +
        "\n\nDie Anzahl Stimmzettel (" + this.getAnzahlGueltigeSZ() + ") ist größer als die der Wahlberechtigten (" + this.getAnzahlWahlberechtigte() + ") oder Wähler" + GCDialogController.getGenderSeparator("","innen") + " (" + this.getAnzahlWaehler() + ").\nWollen Sie trotzdem fortsetzen?");
      if (!antwort) {
        return antwort;
      }
    }

    // Example: 50 valid ballots with 3 votes each allow 150 votes, so 151 valid votes trigger the
    // question. With one vote per voter the valid ballots are the vote sum itself, so this check
    // cannot fire.
    if (this.getAnzahlGueltigeStimmen() > this.getAnzahlGueltigeSZ() * this.getAnzahlStimmenProWaehler()) {
      antwort = GCDialogController.showConfirmDialog(this.getNameLang() + ":" +
        "\n\nDie Anzahl Stimmen ist zu groß." +
        "\nÜberprüfen Sie die Anzahl gültiger Stimmzettel!" +
        "\n\nWollen Sie trotzdem fortsetzen?");
      if (!antwort) {
        return antwort;
      }
    }
    // Only for the Bavarian rule with panaschieren under list vote. The message numbers lists from
    // 1.
    if (this.getWahlordnung().istListenArtBayrischPanaschiert() && this.hatListenwahl()) {
      for (int i = 0; i < this.getListen().size(); i++) {
        EUniListe liste = this.getListen().get(i);
        // In this variant the list votes must be at least the sum of the personal votes on that
        // list.
        if (liste.getListenStimmen() < liste.getGesamtStimmenListe()) {
          antwort = GCDialogController.showConfirmDialog(this.getNameLang() + ":" +
            "\n" +
            "\nBei der BayHSchWO mit Panaschieren" +
            "\n------------------------------------------------" +
            "\nmuss die Anzahl der >>Listenstimmen<< (Zählstimmen)" +
            "\nmindestens so groß sein wie die Summe der Personenstimmen." +
            "\nÜberprüfen Sie bitte die Anzahl der >>Listenstimmen<< in Liste " + (i + 1) + "!" +
            "\n\nWollen Sie trotzdem fortsetzen?");
          if (!antwort) {
            return antwort;
          }
        }
      }
    }
    return true;
  }

  public void setAnzahlWahlberechtigte(int berechtigte) {
  	// Like the other attribute setters, this updates both the field and its map entry, so the
  	// typed getter and getValue return the same value.
  	anzahlWahlberechtigte = berechtigte;
  	this.attribute.put(ATTRIBUT_ANZAHL_WAHLBERECHTIGTE, berechtigte);
  }

  public void setAnzahlWahlberechtigteFrauen(int berechtigte) {
  	anzahlWahlberechtigteFrauen = berechtigte;
  	this.attribute.put(ATTRIBUT_ANZAHL_WAHLBERECHTIGTE_FRAUEN, berechtigte);
  }

  public void setAnzahlWahlberechtigteMaenner(int berechtigte) {
  	anzahlWahlberechtigteMaenner = berechtigte;
  	this.attribute.put(ATTRIBUT_ANZAHL_WAHLBERECHTIGTE_MAENNER, berechtigte);
  }

  public void setGeschlechtMinderheit(int geschlecht) {
  	geschlechtMinderheit = geschlecht;
  	this.attribute.put(ATTRIBUT_GESCHLECHT_MINDERHEIT, geschlecht);
  }

  public void setAnzahlSitzeMinderheit(int sitze) {
  	anzahlSitzeMinderheit = sitze;
  	this.attribute.put(ATTRIBUT_ANZAHL_GEMI_SITZE, sitze);
  }

  public void setAnzahlWaehler(int waehler) {
  	// Stored only: getAnzahlWaehler ignores this field and recomputes from the ballot counts, so
  	// this value is visible only through getValue.
  	anzahlWaehler = waehler;
  	this.attribute.put(ATTRIBUT_ANZAHL_WAEHLER, waehler);
  }
  
  public void setAnzahlUngueltigeStimmen(int ungueltigeStimmen) {
  	anzahlUngueltigeStimmen = ungueltigeStimmen;
  	this.attribute.put(ATTRIBUT_ANZAHL_UNGUELTIGE_STIMMEN, ungueltigeStimmen);
  }
  
  public void incrAnzahlUngueltigeStimmen(int anzahl) {
  	// Adds to the current value; a negative amount lowers it, and no limit is checked.
  	setAnzahlUngueltigeStimmen(getAnzahlUngueltigeStimmen() + anzahl);
  }

  public void setAnzahlUngueltigeSZ(int ungueltigeSZ) {
  	anzahlUngueltigeSZ = ungueltigeSZ;
  	this.attribute.put(ATTRIBUT_ANZAHL_UNGUELTIGE_SZ, ungueltigeSZ);
  }
  
  public void incrAnzahlUngueltigeSZ(int anzahl) {
  	setAnzahlUngueltigeSZ(getAnzahlUngueltigeSZ() + anzahl);
  }

	public void setAnzahlGueltigeSZ(int gueltigeSZ) {
		anzahlGueltigeSZ = gueltigeSZ;
		this.attribute.put(ATTRIBUT_ANZAHL_GUELTIGE_SZ, gueltigeSZ);
	}

  public void incrAnzahlGueltigeSZ(int anzahl) {
  	// Reads the raw stored field on purpose. getAnzahlGueltigeSZ returns the vote sum when each
  	// voter has one vote, and adding to that would store the vote count as the ballot count.
  	setAnzahlGueltigeSZ(getAnzahlGueltigeSZAttribut() + anzahl);
  }

  public void incrAnzahlEnthaltungSZ(int anzahl) {
  	// Despite the name, this adds to the abstentions count.
  	setAnzahlEnthaltungen(getAnzahlEnthaltungen() + anzahl);
  }

  public void setAnzahlWaehlerLautListe(int waehlerLautListe) {
  	anzahlWaehlerLautListe = waehlerLautListe;
  	this.attribute.put(ATTRIBUT_ANZAHL_WAEHLER_LAUT_LISTE, waehlerLautListe);
  }

  public void setAnzahlFehlstimmen(int anzahlFehlstimmen) {
  	this.anzahlFehlstimmen = anzahlFehlstimmen;
  	this.attribute.put(ATTRIBUT_ANZAHL_FEHLSTIMMEN, anzahlFehlstimmen);
  }

  public void incrAnzahlFehlstimmen(int anzahl) {
  	setAnzahlFehlstimmen(getAnzahlFehlstimmen() + anzahl);
  }

  public void setAnzahlEnthaltungen(int anzahlEnthaltungen) {
  	this.anzahlEnthaltungen = anzahlEnthaltungen;
  	this.attribute.put(ATTRIBUT_ANZAHL_ENTHALTUNGEN, anzahlEnthaltungen);
  }

  public void setWahlverfahren(int verfahren) {
  	this.wahlverfahren = verfahren;
  	this.attribute.put(ATTRIBUT_WAHLVERFAHREN , verfahren);
  }

  public void setName(String name) {
  	// Names set without a locale go to the language of the default locale.
  	setName(CTexteVerwaltung.getInstance().getDefaultLocale(), name);
  }

  public void setName(Locale loc, String name) {
		// A null name or locale is ignored. Only the language part of the locale is used, so
		// "de_DE" and "de_AT" share the key "de".
		if (name != null && loc != null) {
			this.nameMap.put(loc.getLanguage(), name);
	  	this.attribute.put(ATTRIBUT_SPEZIELLER_NAME + loc.getLanguage(), name);
		}
  }

  public void setAnzahlStimmenProWaehler(int stimmen) {
  	anzahlStimmenProWaehler = stimmen;
  	this.attribute.put(ATTRIBUT_ANZAHL_STIMMEN_PRO_WAEHLER , stimmen);
  }

  public void setWaehlerGruppen(String waelergruppe) {
  	this.waehlerGruppen = waelergruppe;
  	this.attribute.put(ATTRIBUT_WAEHLERGRUPPEN , waelergruppe);
  }

  /**
   * Markiert jeden Kandidaten der Gruppe als gewählt
   */
  public void setAlleGewaehlt() {
    // Covers single candidates and list candidates alike, and also clears the dice-roll mark of
    // every candidate.
    for (EUniKandidat kandidat : this.getAlleKandidaten()) {
      kandidat.setGewaehlt(true);
      kandidat.setGewuerfelt(false);
    }
  }

  public void setAnzahlStimmenProWaehler() {
    // Stores the freshly computed value, which mode 4 of bestimmeAnzahlStimmenProWaehler later
    // returns as it stands.
    this.setAnzahlStimmenProWaehler(bestimmeAnzahlStimmenProWaehler());
  }

  public void setAnzahlSitze(int sitze) {
  	anzahlSitze = sitze;
  	this.attribute.put(ATTRIBUT_ANZAHL_SITZE , sitze);
  }

  public void setAnzahlStimmbezirke(int stimmBez) {
    logger.debug("StimmBez: {}",stimmBez);
    // getKandidatenZahl equals the size of getAlleKandidaten, since both add up the list sizes and
    // the single candidates.
    for(int ii = 0; ii < this.getKandidatenZahl(); ii++) {
      EUniKandidat kandidat = this.getAlleKandidaten().get(ii);
      kandidat.setAnzahlStimmbezirke(stimmBez);
    }
  }

  public void setKumulierzahl(int kumulus) {
  	kumulierzahl = kumulus;
  	this.attribute.put(ATTRIBUT_KUMULIERZAHL , kumulus);
  }

  public void setGremium(EUniGremium gremium) {
    this.gremium = gremium;
  }

  public void setStatus(int neuStatus) {
  	// Entering status 3, when all candidates have been entered, refreshes attributes and lists.
  	// This also runs when the status was already 3.
  	this.setStatusOhneBenahrichtigung(neuStatus);
  	if (neuStatus == STATUS_KANDIDATEN_FERTIG_3) {
  		this.aktualisieren();
  	}
  }

  public void setStatusOhneBenahrichtigung(int neuStatus) {
    // Logs only when an election and a gremium exist and a status has been stored before. The
    // constructors and the copy constructor therefore never log.
    if (this.getWahl() != null && this.getGremium() != null && attribute.get(ATTRIBUT_STATUS) != null) {
      int altStatus = this.getStatus();
      if (neuStatus != altStatus) {
        String prot_zeile =
          System.getProperty("user.name") + "!" +
          Util.getDateAndTimeString() + "!" +
          this.getGremium().getKuerzel() + "/" + this.getKurzName() + "!" +
          neuStatus;
	      // Only forward moves are logged. STATUS_BEZEICHNUNGEN[neuStatus] throws for a value
	      // above 6.
	      if (neuStatus > altStatus) {
	        UserActionsLogger.logg(
	          UserActions.STATUS_GEAENDERT,
	          this.getKurzNameLang(),
	          " auf Status " + STATUS_BEZEICHNUNGEN[neuStatus]);
	      }
      }
    }
    // The field and the map are updated whether or not anything was logged.
    status = neuStatus;
    this.attribute.put(ATTRIBUT_STATUS, neuStatus);
  }

  public void setAnzahlNachnominierbare(int anzahl) {
  	anzahlNachnominierbare = anzahl;
  	this.attribute.put(ATTRIBUT_NACHNOMI_ANZAHL, anzahl);
  }

  public void setMehrheitswahlTrotzMehrererListenAttribut(boolean bool) {
  	mehrheitswahlTrotzMehrererListen = bool;
  	this.attribute.put(ATTRIBUT_MEHRHEITSWAHL_TROTZ_MEHRERER_LISTEN, bool);
  }

  public boolean istKandidatenNachtragenVariabel() {
    // Late nomination depends on the rules only for majority vote; for any other method it is
    // false.
    return hatMehrheitswahl() && this.getWahlordnung().istKandidatenNachtragenVariabel();
  }

  /**
   * Liefert die anzahl noch nachnominierbarer Kandidaten
   */
  public int getAnzahlNachnominierbare() {
    // Variable mode returns the stored count. "Always" mode returns the computed votes per voter.
    // Otherwise it returns the raw field, which is what mode 4 of bestimmeAnzahlStimmenProWaehler
    // uses.
    if (getWahlordnung().istKandidatenNachtragenVariabel()) {
      return anzahlNachnominierbare;
    }else if (this.getWahlordnung().istKandidatenNachtragenImmer()) {
      return this.bestimmeAnzahlStimmenProWaehler();
    } else {
      return anzahlStimmenProWaehler;
    }
  }

  public void addEinzelKandidat(EUniKandidat kandidat) {
    // Appends at the end of the single candidates.
    this.addEinzelKandidat(kandidat,kandidaten.size());
  }

  public void addNachniminierte(EUniKandidat nachnomi) {
  	// Null is ignored and duplicates are kept. Unlike the single-candidate adds, the candidate's
  	// group is not changed.
  	if (nachnomi!=null)
  		nachnominierte.add(nachnomi);
  }
  
  public void addEinzelKandidat(EUniKandidat kandidat, int index) {
    // Null is ignored. The index must lie within 0..size, or List.add throws. The group is set
    // after insertion.
    if(kandidat == null){
      return;
    }
    this.kandidaten.add(index, kandidat);
    kandidat.setGruppe(this);
  }

  public void swapEinzehlKandidatenElements(int first,int second) {
    // A swap with an index out of range is silently ignored. set returns the element it replaced,
    // so one temporary variable is enough.
    if (first >= 0 && first < kandidaten.size() && second >= 0 && second < kandidaten.size()) {
      EUniKandidat kandidat = this.kandidaten.set(first, kandidaten.get(second));
      kandidaten.set(second, kandidat);
    }
  }

  public void addListe(EUniListe liste) {
    if(liste != null) {
      this.addListe(liste,listen.size());
      liste.setGruppe(this);
    }
  }

  public void addListe(EUniListe liste, int index) {
    if( liste == null){
      return;
    }
    this.listen.add(index,liste);
    liste.setGruppe(this);
  }

  public void swapListeElements(int first,int second) {
    if (first >= 0 && first < listen.size() && second >= 0 && second < listen.size()) {
      EUniListe liste = listen.set(first,listen.get(second));
      listen.set(second,liste);
    }
  }

  public void addListenVerbindung(List<EUniVector<Integer>> verb) {
    // Replaces all connections with the caller's list itself, not a copy, and unlike
    // setListenVerbindungen it accepts null. getListenVerbindungen then returns a new empty list.
    listenVerbindungen = verb;
  }

  public void addListenVerbindung(EUniVector<Integer> listenVerbindung) {
  	// Each connection is a vector of zero-based list indices; null is ignored.
  	if(listenVerbindung != null)
  		listenVerbindungen.add(listenVerbindung);
  }

	public void setEinzelKandidaten(List<EUniKandidat> kandidaten) {
		// Takes over the caller's list object, so later changes to it change this group, and
		// points every candidate at this group. Null is ignored.
		if (kandidaten != null) {
			this.kandidaten = kandidaten;
			for(int i = 0; i < kandidaten.size(); ++i ) {
				kandidaten.get(i).setGruppe(this);
			}
		}
	}

	public void setListen(List<EUniListe> listen) {
		// Same as setEinzelKandidaten but for lists; listenReihenfolgeLosen relies on this to
		// install the new order.
		if (listen != null) {
			this.listen = listen;
			for(int i = 0; i < listen.size(); ++i ) {
				listen.get(i).setGruppe(this);
			}
		}
	}

	public void setListenVerbindungen(List<EUniVector<Integer>> listenVerbindungen) {
		// Null keeps the current connections.
		if (listenVerbindungen != null) {
			this.listenVerbindungen = listenVerbindungen;
		}
	}

  public void setNachrueckString(String nachrueck) {
  	// Null keeps the previous value, here and in the other string setters with the same guard.
  	if (nachrueck != null) {
      this.nachrueckString = nachrueck;
    	this.attribute.put(ATTRIBUT_NACHRUECK_REIHENFOLGE, nachrueck);
  	}
  }

  public void setListenReihenfolgeGelost(boolean bool) {
  	listenReihenfolgeGelost = bool;
  	this.attribute.put(ATTRIBUT_LISTENREIHENFOLGE_GELOST, bool);
  }

  public void setNameKurz(String name) {
  	if (name != null) {
      this.kurzName = name;
    	this.attribute.put(ATTRIBUT_KURZ_NAME, name);
  	}
  }

  public void setKandidatenUeberschrift(String ueberschrift) {
  	if (ueberschrift != null) {
  		this.kandidatenUeberschrift = ueberschrift;
    	this.attribute.put(ATTRIBUT_KANDIDATEN_UEBERSCHRIFT, ueberschrift);
  	}
  }

  public int[] getStimmenDerListen() {
    // The order matches getKandidatenZahlenDerListen: lists first, then one entry per single
    // candidate. Lists totalling 40 and 25 plus single candidates with 7 and 3 votes give [40, 25,
    // 7, 3].
    List<Integer> stimmenVector = listen.stream().map(EUniListe::getGesamtStimmenListe).collect(Collectors.toList());
    kandidaten.forEach(k -> stimmenVector.add(k.getStimmenZahl()));
    return stimmenVector.stream().mapToInt(Integer::intValue).toArray();
  }

  public int[] getStimmzettelDerListen() {
    // Lists only, without single candidates, so the array may be shorter than getStimmenDerListen.
    return listen.stream().mapToInt(EUniListe::getListenStimmzettel).toArray();
  }

  public int[] getListenStimmenDerListen() {
    return listen.stream().mapToInt(EUniListe::getListenStimmen).toArray();
  }

  public int istKandidatNrVorhanden(String kandiNr) {
    // Returns the number of candidates in this group with the given personal number, not a
    // boolean; 0 means none.
    return (int) getAlleKandidaten().stream().filter(k -> k.getPersonenDaten().getPersonenNummer().equals(kandiNr)).count();
  }

  public int wieOftKandidatNameImGremium(String ganzerName) {
    // Counts over every candidate of the whole body, not only this group, and needs a gremium.
    return (int) getGremium().getAlleKandidaten().stream().filter(k -> k.getPersonenDaten().getNameVorname().equals(ganzerName)).count();
  }

  public int wieOftKandidatNameInGruppe(String ganzerName) {
    return (int) getAlleKandidaten().stream().filter(k -> k.getPersonenDaten().getNameVorname().equals(ganzerName)).count();
  }

	public boolean istKandidatNameVorhanden(EUniKandidat kandi) {
		String name = kandi.getPersonenDaten().getNameVorname();
    return istKandidatNameVorhanden(name);
  }

  public boolean istKandidatNameVorhanden(String name) {
		return getAlleKandidaten().stream().anyMatch(k -> k.getPersonenDaten().getNameVorname().equals(name));
  }

  public int[] getKandidatenZahlenDerListen() {
    // Each single candidate counts as a list of size 1. For example, lists of 15 and 7 plus two
    // single candidates give [15, 7, 1, 1].
    List<Integer> kandidatenZahlenVector = listen.stream().map(EUniListe::getAnzahlKandidaten).collect(Collectors.toList());
    kandidaten.forEach(k -> kandidatenZahlenVector.add(1));
    return kandidatenZahlenVector.stream().mapToInt(Integer::intValue).toArray();
  }

  public int getAnzahlWaehler() {
    // Derived from the ballot counts; the stored anzahlWaehler field plays no part here.
    return this.getAnzahlGueltigeSZ() + this.getAnzahlUngueltigeSZ();
  }

	public int getAnzahlGueltigeSZ() {		
		// With one vote per voter each valid ballot holds exactly one vote, so the ballot count is
		// taken from the vote sum instead of the stored field.
		if(this.getAnzahlStimmenProWaehler() == 1){
			return this.getAnzahlGueltigeStimmen();
		}else{
			return this.getAnzahlGueltigeSZAttribut();
		}
	}

	private int getAnzahlGueltigeSZAttribut() {
		return anzahlGueltigeSZ;
	}

	public int getAnzahlGueltigeStimmen() {		
		// Starts from the sum over lists and single candidates. Under list vote the Bavarian
		// variants replace it with a list-only sum, and if both checks were true the second one
		// would win. An exception is logged and the first sum is kept.
		int stimmen = IntStream.of(this.getStimmenDerListen()).sum();
		if (this.hatListenwahl()) {
			try {
				if (this.getWahlordnung().istListenArtBayrischOhnePanade()) {
					// Bayrisch ohne Panaschieren: nur die Stimmzettel zählen
					stimmen = IntStream.of(this.getStimmzettelDerListen()).sum();
				}
				if (this.getWahlordnung().istListenArtBayrischPanaschiert()) {
					// Bayrisch mit Panaschieren: nur die Listenstimmen (Zählstimmen) zählen
					stimmen = IntStream.of(this.getListenStimmenDerListen()).sum();
				}
			} catch (Exception e) {
				logger.error("Fehler:", e);
			}
		}
		return stimmen;
	}

  public String getGeschlechtMinderheitText() {
    // Valid only for 0 and 1, the length of GESCHLECHT_MINDERHEIT_TEXT.
    return GESCHLECHT_MINDERHEIT_TEXT[geschlechtMinderheit];
  }

	public String getName() {
		return this.getName(CTexteVerwaltung.getInstance().getDefaultLocale());
	}
	
	public String getName(Locale loc) {
		// A missing language yields an empty string, never null, so the null checks in the copy
		// code always pass.
		return this.nameMap.getOrDefault(loc.getLanguage(), "");
	}

  public String getNachrueckString() {
    return this.nachrueckString;
  }

  public boolean istListenReihenfolgeGelost() {
    return this.listenReihenfolgeGelost;
  }

  public String getNameLang() {
  	return getNameLang(CTexteVerwaltung.getInstance().getDefaultLocale());
  }

  public String getNameLang(Locale loc) {
    // Needs a gremium. With gremium name "A" and group name "B" the result is "A / B"; if the body
    // has only one group it is just "A".
    String nameLang = this.getGremium().getName(loc);
    if (!this.getGremium().hatNurEineGruppe()) {
      nameLang += " / " + this.getName(loc);
    }
    return nameLang;
  }

  public String getKurzNameLang() {
    // Same rule as getNameLang, but built from the short names.
    String name = this.getGremium().getKuerzel();
    if(!this.getGremium().hatNurEineGruppe()){
      name += " / " + this.getKurzName();
    }
    return name;
  }

  public String getKennungUndName() {
    // With several groups the result is election ID/body abbreviation/short name; with one group
    // only the body abbreviation.
    String name = this.getGremium().getKuerzel();
    if(!this.getGremium().hatNurEineGruppe()){
      name = this.getWahl().getWahlKennung() + "/" + name + "/" + this.getKurzName();
    }
    return name;
  }

  public long getAnzahlGewaehlten() {
    // Counts the elected among single and list candidates.
    return this.getAlleKandidaten().stream().filter(EUniKandidat::isGewaehlt).count();
  }

  public boolean istKandidatenNachtragenMoeglich() {
    boolean istMehrheitswahl = this.hatMehrheitswahl();
    // Requires majority vote, and then either "always" mode or variable mode with at least one
    // nomination left.
    boolean antwort =
      istMehrheitswahl &&
        (
          getWahlordnung().istKandidatenNachtragenImmer() ||
          getWahlordnung().istKandidatenNachtragenVariabel() &&
          getAnzahlNachnominierbare() > 0);
    return antwort;
  }

  public boolean isMehrheitswahlTrotzMehrererListen() {
    // Both the rules and the group's own flag must allow it.
    return this.getWahlordnung().isMehrheitswahlTrotzMehrererListenMoeglich() && mehrheitswahlTrotzMehrererListen;
  }

  public boolean fehlstimmenZaehlen() {
    // Counted only when the rules say so and either a voter has several votes or a zero vote
    // counts as an abstention.
    return getWahlordnung().isFehlstimmenZaehlen() &&
      (this.getAnzahlStimmenProWaehler() > 1 || this.getWahlordnung().isNullStimmenEnthaltung());
  }

  /**
   * @return Die Wahl des Gremiums, ohne Gremium die Wahl der Kandidatenverwaltung
   */
  private EGalreBex getWahl() {
  	// Without a gremium, for example right after the no-argument or copy constructor, the election
  	// is taken from the candidate management.
  	return this.getGremium() != null ? this.getGremium().getWahl() : CKandidatenVerwaltung.getInstance().getWahl();
  }

	public WahlordnungVerzeichnis getWahlordnung() {
		return this.getWahl().getWahlordnungVerzeichnis();
	}

	public int getAnzahlStimmenProWaehler() {
  	// Always recomputed; the field is returned as it stands only in mode 4.
  	return this.bestimmeAnzahlStimmenProWaehler();
  }

  public int bestimmeAnzahlStimmenProWaehler() {
    // Without an election or rules the result is 0.
    EGalreBex wahl = this.getWahl();
    if (wahl == null) {
      return 0;
    }
    if (getWahlordnung() == null) {
      return 0;
    }
    // Rule codes: 1 gives one vote; 2 gives min(seats, candidates); 3 gives the number of seats; 4
    // gives the stored field. With 5 seats and 3 candidates, mode 2 yields 3. An unknown code, or
    // a method other than 1 and 2, yields 0.
    if (hatListenwahl()) {
      if (getWahlordnung().getListeAnzahlStimmen() == 1) {
        return 1;
      }
      if (getWahlordnung().getListeAnzahlStimmen() == 2) {
        return Math.min(getAnzahlSitze(), this.getKandidatenZahl());
      }
      if (getWahlordnung().getListeAnzahlStimmen() == 3) {
        return getAnzahlSitze();
      }
      if (getWahlordnung().getListeAnzahlStimmen() == 4) {
        return anzahlStimmenProWaehler;
      }
    }
    if (hatMehrheitswahl()) {
      if (getWahlordnung().getMehrheitAnzahlStimmen() == 1) {
        return 1;
      }
      if (getWahlordnung().getMehrheitAnzahlStimmen() == 2) {
        return Math.min(this.getAnzahlSitze(), this.getKandidatenZahl());
      }
      if (getWahlordnung().getMehrheitAnzahlStimmen() == 3) {
        return this.getAnzahlSitze();
      }
      if (getWahlordnung().getMehrheitAnzahlStimmen() == 4) {
        return anzahlStimmenProWaehler;
      }
    }
    return 0;
  }

  public int getGruppenNr() {
    // indexOf yields -1 if the body does not hold this group; needs a gremium.
    return this.getGremium().getGruppen().indexOf(this);
  }

  public int getGruppeID() {
      // Example: body number 0 and group number 2 give (0+1)*1000 + 2 + 1 = 1001 + 2 = 1003.
      return (this.getGremium().getGremienNr() + 1) * 1000 + this.getGruppenNr() + 1;
  }

  public String getGruppenKennung() {
      // Same numbers, counted from 1: body 0 and group 2 give "_1_3".
      String kennung = "_" + (this.getGremium().getGremienNr() + 1);
      kennung += "_" + (this.getGruppenNr() + 1);
      return kennung;
  }

  public EUniKandidat getEinzelKandidat(int index) {
      return this.kandidaten.get(index);
  }

  public int getAnzahlEinzelKandidaten() {
      return kandidaten.size();
  }

  /** @return Anzahl der Listen ohne die Einzelbewerber */
  public int getAnzahlListen() {
      return listen.size();
  }

  public EUniListe getListe(int index) {
    // An index out of range shows an error dialog and returns null rather than throwing, so
    // callers must check for null.
    if (index >= 0 && index <= listen.size() - 1) {
      return listen.get(index);
    }
    GCDialogController.showErrorMessage("Liste Nr." + (index + 1) + " bei " + listen.size() + " Listen");
    return null;
  }

  /**
   * Liefert die Liste mit der Nummer index, wobei die Unechte Liste
   * der Einzelbewerber für index == listen.size() verwendet wird
   */
  public EUniListe getListeMitEinzel(int index) {
    // The index one past the last list stands for the single candidates when any exist. With 3
    // lists, index 3 gives the pseudo list; without single candidates it falls through to getListe
    // and its error dialog.
    if (index == listen.size() && this.getAnzahlEinzelKandidaten() > 0) {
      return this.getEinzelKandidatenAlsListe();
    } else {
      return this.getListe(index);
    }
  }

  public EUniGremium getGremium() {
    return gremium;
  }

  public String getStatusBeschreibung() {
    // Same range rule as the status arrays: a status above 6 throws.
    return STATUS_BEZEICHNUNGEN[this.getStatus()];
  }

  /** Gruppen-Status mit implizierter Aufforderung zur Handlung */
  public String getStatuszeileStatusInfo() {
    return STATUS_WHAT_TO_DO[this.getStatus()];
  }

  /**
   * Die Einzelkandidaten der Gruppe
   */
  public List<EUniKandidat> getEinzelKandidaten() {
  	// Returns the live list, so changes by the caller change the group directly.
  	return kandidaten;
  }

  /**
   * Liste nachnominierter Kandidaten
   */
  public List<EUniKandidat> getNachnominierte() {
  	return nachnominierte;
  }

  /**
   * Einzelkandidaten und in Listen enthaltene Kandidaten
   * @return Die Liste
   */
  public List<EUniKandidat> getAlleKandidaten() {
    // A new list on every call: single candidates first, then the candidates of each list in list
    // order.
    List<EUniKandidat> alleKandidaten = new ArrayList<>();
    alleKandidaten.addAll(kandidaten);
    this.getListen().forEach(l -> alleKandidaten.addAll(l.getKandidaten()));
    return alleKandidaten;
  }

  public int getEinzelKandidatenZahl() {
    return this.getEinzelKandidaten().size();
  }

  /**
   * Erzeugt aus den Einzelbewerbern eine temporäre Liste, die nicht Teil der Gruppe ist.
   */
  public EUniListe getEinzelKandidatenAlsListe() {
    // Rebuilt on each call and never added to listen; it points back at this group but the group
    // does not hold it.
    EUniListe liste = new EUniListe();
    liste.setKandidaten(this.getEinzelKandidaten(), false);
    liste.setGruppe(this);
    return liste;
  }

  /**
   * Liefert eine temporäre Liste, bestehend aus allen Kandidaten der Gruppe.
   */
  public EUniListe getAlleKandidatenAlsListe() {
    EUniListe liste = new EUniListe();
    liste.setKandidaten(this.getAlleKandidaten(), false);
    liste.setGruppe(this);
    return liste;
  }

  public void listeAufloesen() {
    // Only acts on exactly one list and no single candidates: that list's candidates become single
    // candidates, then the list is removed.
    if (this.getAnzahlListen() == 1 && this.getAnzahlEinzelKandidaten() == 0) {
      EUniListe liste = this.getListe(0);
      for (int i = 0; i < liste.getAnzahlKandidaten(); i++) {
        this.addEinzelKandidat(liste.getKandidat(i));
      }
      this.remListe(0);
    }
  }

  public void listenReihenfolgeLosen(List<?> neuReihenfolge) {
    // neuReihenfolge holds one-based old positions; new position i takes old list
    // neuReihenfolge[i] - 1. For example, [3, 1, 2] with lists A, B, C gives C, A, B. The elements
    // must be Integer for the cast to unbox. Unlike sortiereEinzelkandidatenGelost, this does not
    // set the drawn flag.
    int anzLi = this.getAnzahlListen();
    List<EUniListe> listen = this.getListen();
    List<EUniListe> neuListen = new ArrayList<>();
    for (int i = 0; i < anzLi; i++) {
      neuListen.add(listen.get(((int) neuReihenfolge.get(i)) - 1));
    }
    this.setListen(neuListen);
  }

  public List<?> generiereNeuReihenfolge(int anzahl, LosStrategie losStrategie) {
    // Produces the random order that listenReihenfolgeLosen and sortiereEinzelkandidatenGelost
    // take.
    return ZVector.intRandomFeld(anzahl,losStrategie);
  }

  public List<EUniListe> getListen() {
  	return listen;
  }
  
	public List<EUniListe> getListenBreit() {
		// Without single candidates the live list is returned. Otherwise a new list holds the real
		// lists followed by a new one-candidate list for each single candidate.
		if (this.getAnzahlEinzelKandidaten() == 0) {
			return listen;
		} else {
			List<EUniListe> listenBreit = new ArrayList<>();
			listenBreit.addAll(listen);
			
			for (int i = 0; i < this.getAnzahlEinzelKandidaten(); i++) {
				EUniListe listeDummy = new EUniListe();
				listeDummy.setGruppe(this);
				listeDummy.addKandidat((EUniKandidat) this.getEinzelKandidaten().get(i));
				listenBreit.add(listeDummy);
			}
			return listenBreit;
		}
	}

	public List<EUniVector<Integer>> getListenVerbindungen() {
		// Returns a new empty list instead of null, but the stored field stays null.
		if (listenVerbindungen == null) {
			return new ArrayList<>();
		}
		return listenVerbindungen;
	}

  public boolean istFertigFuerSz() {
    // Ready for ballot papers once candidate entry is finished or late nomination is still
    // possible, and only if a list or majority vote is set.
    return (
      this.getStatus() >= STATUS_KANDIDATEN_FERTIG_3 ||
      this.istKandidatenNachtragenMoeglich()
    ) &&
      (
        this.hatListenwahl() ||
        this.hatMehrheitswahl()
      );
  }

  /**
   * Prüft ob Verbindungen überhaupt zugelassen sind
   * @return TRUE, wenn Verbindungen zugelassen und welche angegeben
   */
  public boolean sindListenVerbindungenVorhanden() {
  	boolean antwort = false;
    // Checks in order: rules present, connections allowed by the rules, field not null, at least
    // one connection.
    if (getWahlordnung() == null) {
      return false;
    }
    if (!getWahlordnung().isListenVerbindungen()) {
      return antwort;
    }
    if (listenVerbindungen == null) {
      return antwort;
    }
    if (listenVerbindungen.size() > 0) {
      antwort = true;
    }
    return antwort;
  }

  /**
   * @return int-Array mit den Listengrößen [15,7]
   */
  public int[] getListenGroessen() {
    // One size per real list; single candidates are not included.
    return listen.stream().mapToInt(l -> l.getAnzahlKandidaten()).toArray();
  }

  /**
   * Liste mit den Namen der Listen in der Form "Liste n: Name".
   */
  public List<String> getListenNamen() {
    List<String> listenNamenVector = new ArrayList<>();
    List<EUniListe> listen = this.getListen();
    if (listen == null) {
      return new ArrayList<>();
    }
    for (int i = 0; i < listen.size(); i++) {
      EUniListe liste = listen.get(i);
      // Lists are numbered from 1 in the displayed name.
      String listenName = "Liste " + (i + 1) + ": " + liste.getName();
      listenNamenVector.add(listenName);
    }
    return listenNamenVector;
  }

  /**
   * Prüft, ob Listnnamen bereits vorhanden sind,
   * @param name
   * @return -1 bei nicht vorhandenem Namen, sonst die Nummer 0..n
   */
  public int istListenNameVorhanden(String name) {
    // Returns the index of the first list with that name.
    List<String> strings = listen.stream().map(EUniListe::getName).collect(Collectors.toList());
    for (int i = 0; i < strings.size(); i++) {
      if (strings.get(i).equals(name)) {
        return i;
      }
    }
    return -1;
  }

  public String getListenVerbindungenString() {
    // The connection names are joined with no separator between them.
    List<String> listenVerbindungenNamenVector = getVerbindungenNamen(getListenVerbindungen());
    String listenVerbindungenString = "";
    if (listenVerbindungenNamenVector == null) {
      return "";
    }
    for (int i = 0; i < listenVerbindungenNamenVector.size(); i++) {
      listenVerbindungenString += listenVerbindungenNamenVector.get(i);
    }
    return listenVerbindungenString;
  }

  /**
   * Liefert die mit listenNr (beginnen mit 1) verbnundenen Listen, wie z.B.
   * "2, 3"
   */
  public String getVerbundeneListenStringMit(int listenNr) {
		// listenNr counts from 1, the stored indices from 0. With connections [[0, 2], [1, 2]] and
		// listenNr 3, both vectors contain 2 and the result is "1, 2". A list linked through
		// several connections can appear more than once.
		List<EUniVector<Integer>> listenVerbindungen = this.getListenVerbindungen();
    if (listenVerbindungen == null) {
      return "";
    }
    String verbundenMit = "";
    String komma = "";
    for (List<Integer> listenVerbindung : listenVerbindungen) {
      if (listenVerbindung.contains(listenNr-1)) {
        for (Integer nr : listenVerbindung) {
          if ((nr + 1) != listenNr) {
            verbundenMit += komma + (nr + 1);
            komma = ", ";
          }
        }
      }
    }
    return verbundenMit;
  }

  public int getKandidatenZahl() {
    // List candidates plus single candidates, matching the length of getAlleKandidaten.
    int anzahl = IntStream.of(this.getListenGroessen()).sum();
    anzahl += this.getEinzelKandidatenZahl();
    return anzahl;
  }

	public int getWahlverfahrenNr() {
	  return wahlverfahren;
	}

  public String getWahlverfahrenText() {
    // In variable late-nomination mode the text comes from the group's text set. Otherwise the
    // method number indexes the name array, so it must be a valid index there.
    if(getWahlordnung().istKandidatenNachtragenVariabel() && this.istKandidatenNachtragenMoeglich()) {
      return CTexteVerwaltung.getInstance()
    		.getPreferedTexteByNameAndLocale(this.getTexteName(), CTexteVerwaltung.getInstance().getDefaultLocale())
        .txtOhneBindung();
    }else {
      return CTexteVerwaltung.getInstance().getWahlverfahrenBezeichnerFeld()[this.getWahlverfahrenNr()];
    }
  }

  public boolean hatMehrheitswahl() {
    return this.getWahlverfahrenNr() == 2;
  }

  public boolean hatListenwahl() {
    return this.getWahlverfahrenNr() == 1;
  }

  public boolean mehrheitPersonenWieListenMitKennwort() {
    // Needs majority vote and the rule flag, then any one of these: not exactly one list, a rule
    // that rules out the single-list case, or the group-level exception being in force.
    return
      this.hatMehrheitswahl() &&
        getWahlordnung().isMehrheitWieListenMitKennwort()
        &&
        (
          this.getAnzahlListen() != 1 ||
            !getWahlordnung().isMehrheitswahlEineListe() ||
            !getWahlordnung().isTrotzMehrheitswahlListenName() ||
               this.isMehrheitswahlTrotzMehrererListen()
        );
  }

  public boolean remKandidat(EUniKandidat kandidat) {
    // Searches only the single candidates; candidates on lists are not found here.
    if(kandidaten != null){
      int index = kandidaten.indexOf(kandidat);
      if (index >= 0) {
        this.remKandidat(index);
        return true;
      } else {
        return false;
      }
    }else{
      return false;
    }
  }

  public void remKandidat(int index) {
    // An index out of range throws from List.remove.
    if(kandidaten != null){
      kandidaten.remove(index);
    }
  }

  public boolean remNachnonierte(EUniKandidat nachnomi) {
  	boolean res = false;
  	if (nachnomi != null) {
  		res = nachnominierte.remove(nachnomi);
  	}
  	return res;
  }
  /**
   * Alle Kandidaten aus der Gruppe
   */
  public void remAllKandidaten() {
    // Clears the single candidates and then removes the lists from last to first, so that lower
    // indices stay valid during removal. It also resets the vote counts, connections, succession
    // order and drawn flag; seats and invalid votes are kept.
    if (kandidaten != null) {
      kandidaten.clear();
    }
    for (int k = this.getAnzahlListen() - 1; k >= 0; k--) {
      this.getListe(k).remKandidaten();
      this.remListe(k);
    }
    this.setAnzahlGueltigeSZ(0);
    this.setAnzahlUngueltigeSZ(0);
    this.setAnzahlFehlstimmen(0);
    this.setAnzahlEnthaltungen(0);
    this.setAnzahlWaehler(0);
    this.setAnzahlWaehlerLautListe(0);
    this.setAnzahlWahlberechtigte(0);
    this.setAnzahlWahlberechtigteFrauen(0);
    this.setAnzahlWahlberechtigteMaenner(0);
    listenVerbindungen = new ArrayList<>();
    this.setNachrueckString("");
    this.setListenReihenfolgeGelost(false);
  }

  public boolean remListe(EUniListe liste) {
    if(liste != null){
      int index = listen.indexOf(liste);
      if (index >= 0) {
        this.remListe(index);
        return true;
      } else {
        return false;
      }
    }else{
      return false;
    }
  }

  public void remListe(int index) {
    if(listen != null) {
      listen.remove(index);
    }
  }

  /** alle Listen aus der Gruppe */
  public void remAllListen() {
    if(listen != null) {
      listen.clear();
    }
  }

  /**
   * Kandidaten anonymisieren
   */
  public void anonymisiereAlleKandidaten() {
    // Replaces every person with fixed values derived from the candidate number and the list
    // number. Where a substitute exists, it is set to the same person object.
    for (EUniKandidat kand : this.getAlleKandidaten()) {
      EPerson person = new EPerson();
      person.setNachname("Kandi_" + (kand.getNummer() + 1));
      String vorname = kand.getListe() != null ? ("Liste_" + (kand.getListe().getListenNr())) : "Einzel";
      person.setVorname(vorname);
      person.setPersonenNummer("11111111");
      kand.setPersonenDaten(person);
      if (kand.getVertretung() != null) {
        kand.setVertretung(person);
      }
    }
    for (EUniListe list : getListen()) {
      list.setName("Liste_" + list.getListenNr());
    }
  }

	/**
	 * A live view of the map's keys, so later setter calls show up in it.
	 */
	@Override
	public Set<String> getKeys() {
		return attribute.keySet();
	}

	/** Liefert den Wert eines Attributs */
	@Override
	public Object getValue(String key) {
		// Returns null for a key never set.
		return attribute.get(key);
	}

	@Override
	public void setValue(String key, Object value) {
		// Null keys and values are ignored. The map is written before the cast, so a value of the
		// wrong type throws ClassCastException and leaves the map and the field out of step.
		if (key != null && value != null) {
			attribute.put(key, value);
			switch (key) {
				case ATTRIBUT_ANZAHL_SITZE -> { anzahlSitze = (int) value; }
				case ATTRIBUT_KUMULIERZAHL -> { kumulierzahl = (int) value; }
				case ATTRIBUT_ANZAHL_STIMMEN_PRO_WAEHLER -> { anzahlStimmenProWaehler = (int) value; }
				case ATTRIBUT_ANZAHL_WAHLBERECHTIGTE -> { anzahlWahlberechtigte = (int) value; }
				case ATTRIBUT_ANZAHL_WAHLBERECHTIGTE_FRAUEN -> { anzahlWahlberechtigteFrauen = (int) value; }
				case ATTRIBUT_ANZAHL_WAHLBERECHTIGTE_MAENNER -> { anzahlWahlberechtigteMaenner = (int) value; }
				case ATTRIBUT_ANZAHL_GEMI_SITZE -> { anzahlSitzeMinderheit = (int) value; }
				case ATTRIBUT_GESCHLECHT_MINDERHEIT -> { geschlechtMinderheit = (int) value; }
				// The only case that tolerates a non-Integer value; it stores 0 instead.
				case ATTRIBUT_WAHLVERFAHREN -> { wahlverfahren = (value instanceof Integer i) ? i : 0; }
				case ATTRIBUT_KURZ_NAME -> { kurzName = (String) value; }
				case ATTRIBUT_STATUS -> { status = (int) value; }
				case ATTRIBUT_ANZAHL_WAEHLER -> { anzahlWaehler = (int) value; }
				case ATTRIBUT_ANZAHL_UNGUELTIGE_SZ -> { anzahlUngueltigeSZ = (int) value; }
				case ATTRIBUT_ANZAHL_GUELTIGE_SZ -> { anzahlGueltigeSZ = (int) value; }
				case ATTRIBUT_ANZAHL_UNGUELTIGE_STIMMEN -> { anzahlUngueltigeStimmen = (int) value; }
				case ATTRIBUT_ANZAHL_WAEHLER_LAUT_LISTE -> { anzahlWaehlerLautListe = (int) value; }
				case ATTRIBUT_ANZAHL_FEHLSTIMMEN -> { anzahlFehlstimmen = (int) value; }
				case ATTRIBUT_ANZAHL_ENTHALTUNGEN -> { anzahlEnthaltungen = (int) value; }
				case ATTRIBUT_ANZAHL_ERSATZVERTRETER -> { anzahlErsatzvertreter = (int) value; }
				case ATTRIBUT_MEHRHEITSWAHL_TROTZ_MEHRERER_LISTEN -> { mehrheitswahlTrotzMehrererListen = (Boolean) value; }
				case ATTRIBUT_NACHRUECK_REIHENFOLGE -> { nachrueckString = (String) value; }
				case ATTRIBUT_LISTENREIHENFOLGE_GELOST -> { listenReihenfolgeGelost = (Boolean) value; }
				case ATTRIBUT_SITZE_PROTOKOLL_TITEL -> { sitzeProtokollTitel = (String) value; }
				case ATTRIBUT_SITZE_PROTOKOLL_VECTOR -> { sitzeProtokollVector = (EUniVector<String>) value; }
				case ATTRIBUT_EINZEL_KANDIDATEN_REIHENFOLGE_GELOST -> { einzelKandidatenReihenfolgeGelost = (Boolean) value; }
				case ATTRIBUT_WAEHLERGRUPPEN -> { waehlerGruppen = (String) value; }
				case ATTRIBUT_SZ_KENNUNG -> { szKennung = (String) value; }
				case ATTRIBUT_NACHNOMI_ANZAHL -> { anzahlNachnominierbare = (int) value; }
				case ATTRIBUT_KANDIDATEN_UEBERSCHRIFT -> { kandidatenUeberschrift = (String) value; }
				case ATTRIBUT_TEXTE_NAME -> { texteName = (String) value; }
				case ATTRIBUT_LAYOUT_NAME -> { layoutName = (String) value; }
				case ATTRIBUT_COLUMNEWIDTH -> { columneWidthVector = (EUniVector<Integer>) value; }
				case ATTRIBUT_STIMMEN_GLEICHHEIT_VERFAHREN -> { stimmenGleichheitVerfahren = (int) value; }
				case ATTRIBUT_ZWEIT_STIMME_GRUPPE -> { zweitStimmeGruppe = (String) value; }
				default -> {
					// Name keys carry their language code after the prefix; "SpeziellerNameen"
					// puts the name under "en". Any other unknown key stays in the map only.
					if (key.startsWith(ATTRIBUT_SPEZIELLER_NAME)) {
						nameMap.put(key.substring(ATTRIBUT_SPEZIELLER_NAME.length()),(String) value);
					}
				}
			}
		}
	}
	
	/**
	 * Removes only the map entry; the typed field keeps its value, and getKeys no longer lists the
	 * key.
	 */
	public void removeValue(String key) {
		if (key != null) {
			attribute.remove(key);
		}
	}

	/** Objekt-ID für Schnittstellen */
	@Override
	public void setOID(String oid) {
		this.oid = oid;
	}
	
	@Override
	public String getOID() {
		// Generated once on first request and then kept, so later calls return the same ID.
		if (oid == null) {
			oid = OIDGenerator.getOID();
		}
		return oid;
	}
	
	public boolean isOID() {
		// Tells whether an ID was already set or generated, without creating one.
		return oid != null;
	}
	
	@Override
	public EHierarchyInterface getParent() {
		return gremium;
	}

	@Override
	public int getChildCount() {
		// Counts real lists plus single candidates; the pseudo list is not counted.
		return listen.size() + kandidaten.size();
	}

	@Override
	public Object getChild(int index) {
		// Lists come first and single candidates follow. With 2 lists, index 2 is the first single
		// candidate.
		if (index >= listen.size()) {
			return kandidaten.get(index - listen.size());
		} else {
			return listen.get(index);
		}
	}

	/**
	 * Das Icon abhängig vom Status der Gruppe.
	 */
	@Override
	public Icon getIcon(int width, int height) {
		// The icon name carries the status, so status 3 loads "Icon_gruppe_s3.png".
		String iName = "Icon_gruppe_s" + this.getStatus() + ".png";
		return GCIconFactory.getInstance().getIcon(iName, width, height);
	}

	/** Siehe {@link #getNameLang}
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return this.getNameLang();
	}

	public boolean sortiereEinzelkandidaten() {
		// Sorts the live single-candidate list in place by German collation of the full name; the
		// return value is always true.
		this.getEinzelKandidaten().sort(new DeEPersonComparotor());
		return true;
	}

	public boolean sindEinzelkandidatenVorhanden() {
		List<EUniKandidat> dieKandidaten = this.getEinzelKandidaten();
		return dieKandidaten != null && dieKandidaten.size() > 0;
	}

	public boolean hatNurGebundeneListen() {
  	// The list-type codes used here are 2, 1, 3 and 4 in the four checks. A group without lists
  	// passes every one of these checks.
  	boolean hatNurGebundeneListen = true;
    List<EUniListe> listen = this.getListen();
    for (int i = 0; i < listen.size(); i++) {
      EUniListe liste = (EUniListe) listen.get(i);
      if(liste.getListenArt() != 2){
      	hatNurGebundeneListen = false;
      }
   	}
		return hatNurGebundeneListen;
	}

	public boolean hatNurPersonalisierteListen() {
		boolean hatNurPersListen = true;
    List<EUniListe> listen = this.getListen();
    for (int i = 0; i < listen.size(); i++) {
      EUniListe liste = listen.get(i);
      if(liste.getListenArt() != 1){
      	hatNurPersListen = false;
      }
   	}
    return hatNurPersListen;
}

	public boolean hatNurKombinierteListen() {
  	boolean hatNurKombiListen = true;
    List<EUniListe> listen = this.getListen();
    for (int i = 0; i < listen.size(); i++) {
      EUniListe liste = listen.get(i);
      if(liste.getListenArt() != 3){
      	hatNurKombiListen = false;
      }
  	}
  	return hatNurKombiListen;
	}

	public boolean hatNurByrischListen() {
  	boolean hatNurBayrischListen = true;
    List<EUniListe> listen = this.getListen();
    for (int i = 0; i < listen.size(); i++) {
      EUniListe liste = listen.get(i);
      if(liste.getListenArt() != 4){
        hatNurBayrischListen = false;
      }
  	}
  	return hatNurBayrischListen;
	}
	/**
	 * @return true = verschiedenartige Listen vorhanden
	 */
	public boolean hatVerschiedenartigeListen() {
		
		// Type 4 in the rules applies to all lists, so they count as uniform.
		if (this.getWahlordnung().getListenArt() == 4) {
			return false; // Bayrisch gilt bei allen Listen
		}
		
  	// True only if the lists are not all of type 1, not all of type 2 and not all of type 3. A
  	// group without lists gives false.
  	return !this.hatNurPersonalisierteListen() && !this.hatNurGebundeneListen() && !this.hatNurKombinierteListen();
	}

  public String getSitzeProtTitel() {
    return sitzeProtokollTitel;
  }

  public void setSitzeProtTitel(String sitzeProtTitel) {
  	if (sitzeProtTitel != null) {
	    this.sitzeProtokollTitel = sitzeProtTitel;
    	this.attribute.put(ATTRIBUT_SITZE_PROTOKOLL_TITEL, sitzeProtTitel);
  	}
  }

  @SuppressWarnings("unchecked")
  public List<String> getSitzeProtVec() {
    return sitzeProtokollVector;
  }
  
  public void setSitzeProtVec(List<String> sitzeProtVec) {
    // Wraps the given list in a new EUniVector and stores that same object in the map.
    this.sitzeProtokollVector = new EUniVector<>(sitzeProtVec);
    this.attribute.put(ATTRIBUT_SITZE_PROTOKOLL_VECTOR, sitzeProtokollVector);
  }

  public void sortiereEinzelkandidatenGelost(List<?> neuReihenfolge) {
    // Same one-based scheme as listenReihenfolgeLosen, but for single candidates; it also marks
    // the order as drawn.
    int anzKandi = this.getAnzahlEinzelKandidaten();
    List<EUniKandidat> kandidaten = this.getEinzelKandidaten();
    List<EUniKandidat> neuKandidaten = new ArrayList<>();
    for (int i = 0; i < anzKandi; i++) {
      neuKandidaten.add(kandidaten.get(((int) neuReihenfolge.get(i)) - 1));
    }
    this.setEinzelKandidaten(neuKandidaten);
    this.setEinzelKandidatenReihenfolgeGelost(true);
  }

  public void setEinzelKandidatenReihenfolgeGelost(boolean bool) {
  	einzelKandidatenReihenfolgeGelost = bool;
  	this.attribute.put(ATTRIBUT_EINZEL_KANDIDATEN_REIHENFOLGE_GELOST, bool);
  }

  public boolean istEinzelKandidatenReihenfolgeGelost() {
    return einzelKandidatenReihenfolgeGelost;
  }

  public String getSzKennung() {
  	String kennung = szKennung;
  	// An empty ID with a gremium is built from both numbers counted from 1: body 0 and group 2
  	// give "1-3".
  	if (kennung.equals("") && gremium != null) {
  		kennung = String.valueOf(gremium.getGremienNr() + 1) + "-" + String.valueOf(this.getGruppenNr() + 1);
  	}
  	return kennung;
  }
  
  public void setSzKennung(String szKennung) {
  	// Stores a fresh String copy in both the field and the map.
  	this.szKennung = new String(szKennung);
  	this.attribute.put(ATTRIBUT_SZ_KENNUNG , this.szKennung);
  }
  
  public void setTexteName(String tvName) {
  	texteName = tvName;
  	this.attribute.put(ATTRIBUT_TEXTE_NAME, tvName);
  }
  
  public void setLayoutName(String lvName) {
  	layoutName = lvName;
  	this.attribute.put(ATTRIBUT_LAYOUT_NAME, lvName);
  }

  private EUniVector<Integer> getColumneWidths() {
  	// Created lazily and put into the map as the same object, so later changes through
  	// setColumneWidthAt also show up through getValue.
  	if (columneWidthVector == null) {
  		columneWidthVector = new EUniVector<>();
  		this.attribute.put(ATTRIBUT_COLUMNEWIDTH, columneWidthVector);
  	}
		return columneWidthVector;
	}
  
  public int getColumneWidthAt(int position) {
  	EUniVector<Integer> columneWidth = this.getColumneWidths();
  	// Returns -1 for a position never set or out of range.
  	int width = -1;
  	if (position >= 0 && position < columneWidth.size()) {
  		width = columneWidth.get(position);
  	}
  	return width;
	}
  
  public void setColumneWidthAt(int position, int width) {
  	EUniVector<Integer> columneWidth = this.getColumneWidths();
  	// A negative position is ignored. Missing slots are filled with the same width, so position 3
  	// on an empty vector gives four entries of that width.
  	if (position >= 0) {
    	while (columneWidth.size() <= position) {
    		columneWidth.add(width);
    	}
    	columneWidth.set(position, width);
  	}
	}
  
  public int getColumnsWidth() {
  	// Sum of all stored widths; 0 when none are set.
  	EUniVector<Integer> columneWidth = this.getColumneWidths();
  	return columneWidth.stream().mapToInt(Integer::intValue).sum();
	}

  public int getStimmenGleichheitVerfahren() {
  	// -1 marks a value that was never set.
  	if (stimmenGleichheitVerfahren == null) {
  		return -1;
  	}
    return stimmenGleichheitVerfahren;
  }
  public void setStimmenGleichheitVerfahren(int verhalten) {
  	this.stimmenGleichheitVerfahren = verhalten;
  	this.attribute.put(ATTRIBUT_STIMMEN_GLEICHHEIT_VERFAHREN, verhalten);
  }
  
	public void setZweitStimmeGruppe(String gruppenName) {
		zweitStimmeGruppe = gruppenName;
  	this.attribute.put(ATTRIBUT_ZWEIT_STIMME_GRUPPE, gruppenName);
	}

	public int getAnzahlErsatzvertreter() {
		// -1 marks a value that was never set; both constructors set 0.
		if (anzahlErsatzvertreter == null) {
			return -1;
		}
		return anzahlErsatzvertreter;
	}
	public void setAnzahlErsatzvertreter(int anzahlErsatzvertreter) {
		this.anzahlErsatzvertreter = anzahlErsatzvertreter;
  	this.attribute.put(ATTRIBUT_ANZAHL_ERSATZVERTRETER , anzahlErsatzvertreter);
	}

	public int getAnzahlSitze() {
		return anzahlSitze;
	}

	public int getKumulierzahl() {
		return kumulierzahl;
	}

	public int getAnzahlWahlberechtigte() {
		return anzahlWahlberechtigte;
	}

	public int getAnzahlWahlberechtigteFrauen() {
		return anzahlWahlberechtigteFrauen;
	}

	public int getAnzahlWahlberechtigteMaenner() {
		return anzahlWahlberechtigteMaenner;
	}

	public int getAnzahlSitzeMinderheit() {
		return anzahlSitzeMinderheit;
	}

	public int getGeschlechtMinderheit() {
		return geschlechtMinderheit;
	}

	public int getStatus() {
		return status;
	}

	public int getAnzahlUngueltigeSZ() {
		return anzahlUngueltigeSZ;
	}

	public int getAnzahlUngueltigeStimmen() {
		return anzahlUngueltigeStimmen;
	}

	public int getAnzahlWaehlerLautListe() {
		return anzahlWaehlerLautListe;
	}

	public int getAnzahlFehlstimmen() {
		return anzahlFehlstimmen;
	}

	public int getAnzahlEnthaltungen() {
		return anzahlEnthaltungen;
	}

	public String getKurzName() {
		return kurzName;
	}

	public String getWaehlerGruppen() {
		return waehlerGruppen;
	}

	public String getKandidatenUeberschrift() {
		return kandidatenUeberschrift;
	}

	public String getTexteName() {
		return texteName;
	}

	public String getLayoutName() {
		return layoutName;
	}

	public String getZweitStimmeGruppe() {
		return zweitStimmeGruppe;
	}

	/**
	 * Compares candidates by full name using German collation rules; each instance creates its own
	 * Collator.
	 */
	private static class DeEPersonComparotor implements Comparator<EUniKandidat> {
  	Collator collator;
    private DeEPersonComparotor() {
    	collator = Collator.getInstance(new Locale("de","DE"));
    }
		@Override
		public int compare(EUniKandidat o1, EUniKandidat o2) {
			return collator.compare(o1.getPersonenDaten().getNameVorname(), o2.getPersonenDaten().getNameVorname());
		}
	}

	/**
	 * The layout, print and OWS directories are plain references and are not kept in the attribute
	 * map.
	 */
	public LayoutVerzeichnis getLv() {
		return lv;
	}

	public void setLv(LayoutVerzeichnis lv) {
		this.lv = lv;
	}

	public PrintVerzeichnis getPv() {
		return pv;
	}

	public void setPv(PrintVerzeichnis pv) {
		this.pv = pv;
	}

	public OWSVerzeichnis getOv() {
		return ov;
	}

	public void setOv(OWSVerzeichnis ov) {
		this.ov = ov;
	}

}
