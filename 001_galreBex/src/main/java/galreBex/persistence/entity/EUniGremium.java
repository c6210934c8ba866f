package galreBex.persistence.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Icon;

import lombok.Getter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCIconFactory;
import galreBex.gui.controller.GCSelectedElementController;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.xml.OIDGenerator;

/**
 * Ein bestimmtes Gremium, zum Beispiel der Senat oder der Fachbereichsrat
 *
 * TODO: Unterteilung in Instanz und Struktur? Rückwärtsverweise aus Wahl und Gruppe?
 *
 */
public class EUniGremium extends EUniElement {

	private static final Logger logger = LoggerFactory.getLogger(EUniGremium.class.getName());

	public static final String ATTRIBUT_KUERZEL = "Kürzel";

	public static final String ATTRIBUT_ID = "ID";

	public static final String ATTRIBUT_IST_STUDENTISCH = "Studentisch";

	public static final String ATTRIBUT_IST_OBERGREMIUM = "Obergremium";

	public static final String ATTRIBUT_ANZAHL_STIMMBEZIRKE = "Stimmbezirke";

	public static final String ATTRIBUT_VECTOR_STIMMBEZIRKE_NAMEN = "StimmbezirkeNamen";

	public static final String ATTRIBUT_GENUS = "Genus";

	public static final String ATTRIBUT_AUSWERTUNG = "auswertungsVerfahren";

	public static final int GENUS_MASKULIN = 0;

	public static final int GENUS_FEMININ = 1;
	
	public static final int GENUS_NEUTRAL = 2;

	public static final int GREMIUM_BEZEICHNER = 1;

	/** Die Attribute/Eigenschaften des Gremiums */
	private final Map<String, Object> attribute = new HashMap<>();

	/** Genus des Gremiums. Wichtig für Anrede "Wähler_innen" oder wahlweise "seine_n" oder "ihren Sprecher_in" */
	@Getter
	private int genus;

	/** Anzahl der Stimmbezirke (im Folgenden SB) */
	@Getter
	private int anzahlStimmbezirke;

	/** Kürzel des Gremiums */
	@Getter
	private String kuerzel;

	/**
	 * <code> true </code>, falls dieses Gremium aus einer einzigen Gruppe besteht.
	 */
	private boolean nurEineGruppe;

	/** <code> true </code>, falls es sich um ein übergeordnetes Gremium handelt */
	private boolean oberGremium;

	/** Art der Auswertung */
	private int auswertungVerfahren;

	/** Verweis auf einen Vector mit den Namen der Stimmbezirke */
	private EUniVector<String> stimmbezirkeNamenVector;

	/** Der Name des Gremiums ("Studierendenschaftsversammlung") */
	private final Map<String, String> nameMap = new HashMap<>();

	/** Wahl, zu welcher dieses Gremium gehoert */
	private EGalreBex wahl;

	private List<EUniGruppe> gruppen;

	private String oid;

	/** Verbindung der Gruppen, die bei der Berechnung gekoppelt werden sollen. Es gibt nur
	 * eine einfache Verbindung, d.h. wenn die Gruppen A und B verbunden sind und B und C, so
	 * wird der Fall, dass A mit C gekoppelt ist nicht mehr behandelt.
	 */
	private List<EUniVector<Integer>> gruppenVerbindungen;

	/*
	 * Konstruktoren
	 */

	public EUniGremium(boolean withStdGruppen) {
		// The group list must exist before setAnzahlStimmbezirke, which iterates over it.
		this.gruppen = new ArrayList<>();
		this.oid = null;
		this.gruppenVerbindungen = new ArrayList<>();
		setGenus(GENUS_MASKULIN);
		// If no Wahl is currently selected, setWahl leaves wahl null.
		setWahl(GCSelectedElementController.getInstance().getCurrentWahl());
		setNurEineGruppe(false);
		setID("Neues Gremium");
		setIstOberGremium(false);
		setAnzahlStimmbezirke(1);
		setName("Neues Gremium");
		setKuerzel("NeuGremium");
		if (withStdGruppen) {
			addStandardGruppen();
		}
		// Starts with one empty name. The getter turns it into "Stimmbezirk 1" for the single
		// default district.
		this.stimmbezirkeNamenVector = new EUniVector<>();
		this.stimmbezirkeNamenVector.add(new String(""));
		setStimmbezirkeNamenVector(this.stimmbezirkeNamenVector);
		setAuswertungVerfahren(0);
	}

	public EUniGremium() {
		this(false);
	}

	/**
	 * Erzeugt ein Gremium als Kopie eines bereits bestehenden.
	 * Vermutlich ist es problematisch, wenn im neuen Gremium zwei oder mehr
	 * gleichnamige Gruppen vorhanden sind.
	 * @param dasGremium Das Original-Gremium
	 */
	public EUniGremium(EUniGremium dasGremium) {
		this.gruppen = new ArrayList<>();
		this.gruppenVerbindungen = new ArrayList<>();
		setWahl(dasGremium.getWahl());
		setGenus(dasGremium.getGenus());
		setNurEineGruppe(dasGremium.hatNurEineGruppe());
		attribute.put(ATTRIBUT_IST_STUDENTISCH, dasGremium.hatNurEineGruppe());
		if (dasGremium.getID() != null) {
			attribute.put(ATTRIBUT_ID, dasGremium.getID());
		}
		setIstOberGremium(dasGremium.istOberGremium());
		this.anzahlStimmbezirke = dasGremium.getAnzahlStimmbezirke();
		attribute.put(ATTRIBUT_ANZAHL_STIMMBEZIRKE, this.anzahlStimmbezirke);
		// Each group is copied and re-attached to the new Gremium, so it no longer points to the
		// original.
		for (EUniGruppe dieGruppe : dasGremium.getGruppen()) {
			EUniGruppe gruppeKopie = new EUniGruppe(dieGruppe);
			gruppeKopie.setGremium(this);
			this.gruppen.add(gruppeKopie);
		}
		CTexteVerwaltung.getInstance().getPreferedLocales().forEach(l -> {
			if (dasGremium.getName(l) != null) {
				this.setName(l, dasGremium.getName(l));
			}
		});
		this.setKuerzel(dasGremium.getKuerzel());
		if (dasGremium.getKuerzel() != null) {
			attribute.put(ATTRIBUT_KUERZEL, dasGremium.getKuerzel());
		}
		if (dasGremium.getGruppenVerbindungen() != null) {
			// Each connection is wrapped in its own new vector.
			for (EUniVector<Integer> gruppenVerbindung : dasGremium.getGruppenVerbindungen()) {
				EUniVector<Integer> verbindung = new EUniVector<>(gruppenVerbindung);
				this.gruppenVerbindungen.add(verbindung);
			}
		}
		this.setStimmbezirkeNamenVector(new EUniVector<>(dasGremium.getStimmbezirkeNamenVector()));
		this.setAuswertungVerfahren(dasGremium.getAuswertungsVerfahren());
	}

	public void setAll(EUniGremium dasGremium) {
		this.setGenus(dasGremium.getGenus());
		this.setNurEineGruppe(dasGremium.hatNurEineGruppe());
		CTexteVerwaltung.getInstance().getPreferedLocales().forEach(l -> {
			if (dasGremium.getName(l) != null) {
				this.setName(l, dasGremium.getName(l));
			}
		});
		this.setKuerzel(dasGremium.getKuerzel());
        this.setAuswertungVerfahren(dasGremium.getAuswertungsVerfahren());
		// Groups are matched by position. Surplus groups are cut off, and missing ones are added
		// as the source's own instances, which addGruppe then attaches to this Gremium. After
		// that, every position takes over the data of the source group at the same index.
		if (this.gruppen.size() > dasGremium.getGruppen().size()) {
			this.gruppen.subList(dasGremium.getGruppen().size(), this.gruppen.size()).clear();
		} else if (this.gruppen.size() < dasGremium.getGruppen().size()) {
			for (int i = this.gruppen.size(); i < dasGremium.getGruppen().size(); i++) {
				this.addGruppe(dasGremium.getGruppen().get(i));
			}
		}
		for (int i = 0; i < this.gruppen.size(); i++) {
			this.gruppen.get(i).setAll(dasGremium.getGruppen().get(i));
		}
		// Each connection is wrapped in a new vector, so the outer list is not shared with the
		// source Gremium.
		this.gruppenVerbindungen = dasGremium.getGruppenVerbindungen().stream().map(EUniVector<Integer>::new)
				.collect(Collectors.toList());
	}

	/* Konsistenzüberprüfung */

	public boolean aktualisiereAttribute() {
		final boolean geaendert = false;
		return geaendert;
	}

	/**
	 * Stellt sicher, dass das Gremium nach dem laden konsistent ist.
	 *
	 * bringt die Daten auf den Stand der aktuell neusten abspeichermoeglichkeit
	 *
	 * @return <code>true</code>, falls bei der Aktualisierung des Gremiums oder
	 * einer seiner Gruppen Daten geändert wurden, sonst <code>false</code>.
	 */
	public boolean aktualisieren() {

		boolean geaendert = false;

		if (aktualisiereAttribute()) {
			geaendert = true;
		}
		for (int i = 0; i < getGruppen().size(); i++) {
			EUniGruppe gruppe = (EUniGruppe) getGruppen().get(i);
			if (gruppe.aktualisieren()) {
				geaendert = true;
			}
		}

		return geaendert;
	}

	private void addStandardGruppen() {
		List<EUniGruppe> stdGruppen = CKandidatenVerwaltung.getInstance().getStandardGruppen();
		// Without standard groups, the Gremium starts with no groups.
		if (stdGruppen == null) {
			return;
		}
		for (EUniGruppe gruppe : stdGruppen) {
			addGruppe(gruppe);
		}
	}

	/*
	 * Setter
	 */

	public void setGenus(int genus) {
		this.genus = genus;
		attribute.put(ATTRIBUT_GENUS, genus);
	}

	public void setName(String name) {
		setName(CTexteVerwaltung.getInstance().getDefaultLocale(), name);
	}

	/**
	 * Names are stored per language, and also in the attribute map under "ID" plus the language
	 * code, so setValue can restore them. A null name is ignored.
	 */
	public void setName(Locale loc, String name) {
		if (name == null && loc != null) {
			return;
		}
		this.nameMap.put(loc.getLanguage(), name);
		attribute.put(ATTRIBUT_ID + loc.getLanguage(), name);
	}

	public void setKuerzel(String kuerzel) {
		if(kuerzel == null) {
			return;
		}
		this.kuerzel = kuerzel;
		attribute.put(ATTRIBUT_KUERZEL, kuerzel);
	}

	/**
	 * ID and name are the same value: the name in the default locale.
	 */
	public void setID(String id) {
		setName(id);
	}

	public void setNurEineGruppe(boolean isStud) {
		this.nurEineGruppe = isStud;
		attribute.put(ATTRIBUT_IST_STUDENTISCH, isStud);
	}

	public void setIstOberGremium(boolean isOber) {
		this.oberGremium = isOber;
		attribute.put(ATTRIBUT_IST_OBERGREMIUM, isOber);
	}

	/**
	 * Propagates the district count to every group currently in the list.
	 */
	public void setAnzahlStimmbezirke(int stimmBez) {
		this.anzahlStimmbezirke = stimmBez;
		attribute.put(ATTRIBUT_ANZAHL_STIMMBEZIRKE, stimmBez);
		for (EUniGruppe gruppe : getGruppen()) {
			gruppe.setAnzahlStimmbezirke(stimmBez);
		}
	}

	public void setWahl(EGalreBex w) {
		if (w == null) {
			return;
		}
		this.wahl = w;
	}

	public void addGruppe(EUniGruppe gruppe) {
		addGruppe(gruppe, gruppen.size());
	}

	/**
	 * Duplicates are checked by identity, so the same instance is never inserted twice. The
	 * Gremium is reassigned either way. index must lie between 0 and the current size.
	 */
	public void addGruppe(EUniGruppe gruppe, int index) {
		if (!enthaeltGruppenInstanz(gruppe)) {
			gruppen.add(index, gruppe);
		}
		gruppe.setGremium(this);
	}

	/**
	 * Uses == on purpose. Two distinct but equal groups can both be in the list.
	 */
	private boolean enthaeltGruppenInstanz(EUniGruppe gruppe) {
		for (EUniGruppe vorhandene : gruppen) {
			if (vorhandene == gruppe) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Vertauscht zwei Elemente innerhalb des Vectors.
	 *
	 * @param first erstes Element
	 * @param second zweites Element
	 */
	public void swapElements(int first, int second) {
		// Out-of-range indices are silently ignored. set returns the replaced element, so no extra
		// temporary is needed.
		if (first < 0 || first >= gruppen.size() || second < 0 || second >= gruppen.size()) {
			return;
		}
		EUniGruppe gruppe = gruppen.set(first, gruppen.get(second));
		gruppen.set(second, gruppe);
	}

	/**
	 * Setzt einen Vector mit allen Stimmbezirksnamen.
	 */
	public void setStimmbezirkeNamenVector(EUniVector<String> stimmbezirkeNamen) {
		stimmbezirkeNamenVector = stimmbezirkeNamen;
		attribute.put(ATTRIBUT_VECTOR_STIMMBEZIRKE_NAMEN, stimmbezirkeNamen);
	}

	/*
	 * Getter
	 */

	public String getName() {
		return getName(CTexteVerwaltung.getInstance().getDefaultLocale());
	}

	/**
	 * Returns an empty string, never null, when no name exists for the language.
	 */
	public String getName(Locale loc) {
		return this.nameMap.getOrDefault(loc.getLanguage(), "");
	}

	public String getKuerzel(Locale l) {
		return getKuerzel();
	}

	public String getID() {
		return getName();
	}

	/**
	 * Returns -1 if this Gremium is not in its Wahl's list. Requires wahl to be set.
	 */
	public int getGremienNr() {
		return getWahl().getGremien().indexOf(this);
	}

	public boolean hatNurEineGruppe() {
		return nurEineGruppe;
	}

	public boolean istOberGremium() {
		return oberGremium;
	}

	/**
	 * Wird verwendet, um festzustellen, ob wenigstens ein Status erreicht wurde.
	 * Hiermit kann zum Beispiel geprüft werden, ob bereits eine Gruppe mit "kandidieren am Sonntag" enthalten ist
	 *
	 * @param iStatus Der minimale Status, den die Gremiumgruppe haben soll
	 * @return true, wenn mindestens eine Gruppe in der GremiumGruppe mindestens den Status hat
	 */
	public boolean istStatusMindestens(int iStatus) {
		// False when there are no groups.
		for (int i=0; i<this.getAnzahlGruppen(); i++) {
			EUniGruppe gruppe = this.getGruppen().get(i);
			if (gruppe.getStatus() >= iStatus) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Wird verwendet, um festzustellen, ob wenigstens eine Gruppe noch nachkandidieren darf
	 *
	 * @return true, wenn bei mindestens einer Gruppe Kandidaten nachgetragen werden können
	 */
	public boolean istKandidatenNachtragenMoeglich() {
		for (int i=0; i<this.getAnzahlGruppen(); i++) {
			EUniGruppe gruppe = this.getGruppen().get(i);
			if (gruppe.istKandidatenNachtragenMoeglich()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Liefert einen Vector mit allen Stimmbezirkenamen.
	 *
	 * @return die Namen der Stimmbezirke, leere Einträge durch Standardnamen ersetzt
	 */
	public List<String> getStimmbezirkeNamenVector() {
		aktualisiereStimmbezirkeNamenVector();
		return stimmbezirkeNamenVector;
	}

	private void aktualisiereStimmbezirkeNamenVector() {

		// The vector is read back from the attribute map, so a vector stored through setValue is
		// the one that counts. It is resized to anzahlStimmbezirke, and null or empty entries get
		// default names. Example: 3 districts and ["Nord", ""] give ["Nord", "Stimmbezirk 2",
		// "Stimmbezirk 3"]. The stored vector itself is changed.
		stimmbezirkeNamenVector = (EUniVector<String>) attribute.get(ATTRIBUT_VECTOR_STIMMBEZIRKE_NAMEN);
		if (stimmbezirkeNamenVector.size() != getAnzahlStimmbezirke()) {
			stimmbezirkeNamenVector.setSize(getAnzahlStimmbezirke());
		}
		for (int i = 0; i < getAnzahlStimmbezirke(); i++) {
			String inhalt = stimmbezirkeNamenVector.get(i);
			if (inhalt == null) {
				stimmbezirkeNamenVector.set(i, getStimmbezirkeStandardVector().get(i));
			} else if (inhalt.equals("")) {
				stimmbezirkeNamenVector.set(i, getStimmbezirkeStandardVector().get(i));
			}
		}
		attribute.put(ATTRIBUT_VECTOR_STIMMBEZIRKE_NAMEN, stimmbezirkeNamenVector);
	}

	/**
	 *
	 * @return liefert den Standardvector, bezogen auf die Anzahl an Stimmbezirken
	 */
	public List<String> getStimmbezirkeStandardVector() {
		// Default names are numbered from 1. Example: 2 districts give "Stimmbezirk 1" and
		// "Stimmbezirk 2".
		List<String> stimmbezirkeStandardNamen = new ArrayList<>(getAnzahlStimmbezirke());
		for (int i=0; i<getAnzahlStimmbezirke(); i++) {
			String name = "Stimmbezirk " + String.valueOf(i+1);
			stimmbezirkeStandardNamen.add(name);
		}
		return stimmbezirkeStandardNamen;
	}

	public EGalreBex getWahl() {
		return wahl;
	}

	/**
	 * Liefert eine Gruppe des Gremiums nach ihrem Namen zurück.
	 * Zurückgegeben wird die erste Gruppe, deren Name ohne führende und
	 * abschließende Leerzeichen dem übergebenen Namen entspricht.
	 *
	 * @param name Der Name der Gruppe
	 * @return Die Gruppe mit dem übergebenen Namen oder <code>null</code>
	 */
	public EUniGruppe getGruppeByName(String name) {
		// Compares trimmed names and returns the first match. name must not be null.
		return getGruppen().stream()
			.filter(n -> n.getName().trim().equals(name.trim()))
			.findFirst().orElse(null);
	}

	public EUniGruppe getGruppe(int index) {
		if (gruppen == null) {
			return null;
		}
		return gruppen.get(index);
	}

	public List<EUniGruppe> getGruppen() {
		return gruppen;
	}

	public String[] getGruppenKurzNamen() {
		return gruppen.stream().map(EUniGruppe::getKurzName).toArray(String[]::new);
	}

	/**
	 * Returns the index of the first group with that Kurzname, or -1.
	 */
	public int isGruppeVorhanden(String kurzName) {
		String[] strings = getGruppenKurzNamen();
		for (int i = 0; i < strings.length; i++) {
			if (strings[i].equals(kurzName)) {
				return i;
			}
		}
		return -1;
	}

	public int getAnzahlGruppen() {
		if (gruppen == null) {
			return 0;
		}
		return gruppen.size();
	}

	public boolean remGruppe(EUniGruppe gruppe) {
		if (gruppen == null || gruppe == null) {
			return false;
		}
		// Uses equals via indexOf, unlike addGruppe, which compares by identity.
		int index = gruppen.indexOf(gruppe);
		if (index >= 0) {
			remGruppe(index);
		} else {
			return false;
		}
		return true;
	}

	public void remGruppe(int index)	{
		if (gruppen == null) {
			return;
		}
		// Group numbers in gruppenVerbindungen are positions, so they must be renumbered after
		// every removal.
		gruppen.remove(index);
		cleanupGruppenVerbindungen(index);
	}

	public void remGruppenAusser(int select) {
		EUniGruppe selGruppe = (EUniGruppe) getGruppen().get(select);
		// Runs backwards so that removing by index does not shift entries not yet visited. Groups
		// sharing the selected group's Kurzname are kept. A group that already has candidates is
		// removed only after the user confirms.
		for (int i = getGruppen().size() - 1; i >= 0; i--) {
			EUniGruppe gruppe = (EUniGruppe) this.getGruppen().get(i);
			if (!gruppe.getKurzName().equals(selGruppe.getKurzName())) {
				if (gruppe.getAlleKandidaten().size() > 0) {
					String nachfrage = "Soll die Gruppe \"" + gruppe.getKurzName();
					nachfrage += "\"\ngelöscht werden, obwohl schon Kandidat" + GCDialogController.getGenderSeparator("en", "innen") +
							" eingegeben sind?";
					if (GCDialogController.showConfirmDialog(nachfrage)) {
						this.remGruppe(i);
					}
				} else	{
					this.remGruppe(i);
				}
			}
		}
	}

	public void remAllGruppen() {
		if (gruppen != null) {
			gruppen.clear();
		}
	}

	/**
	 * Wenn Gruppen entfernt wurden, müssen diese auch in den {@link gruppenVerbindungen} entfernt werden.
	 * In der JTable brauchen wir nur zu wissen, wo die Gruppierungen liegen, mit welchen Gruppen diese Verbunden sind ist nebensächlich.
	 * Darum muss, wenn Gremiumsgruppen entfernt werden die Verbindungen aktualisiert werden
	 * Beispiel: 		Verbindungen : [ [1, 2, 3], [0, 4] ] und Gruppe wird entfernt -> 1
	 * Resultat: 		Verbindungen : [ [1, 2], [0, 3] ]
	 * @param index Mit diesem Index wurde die Gruppe entfernt.
	 */
	private void cleanupGruppenVerbindungen(Integer index) {
		// Because index is an Integer and not an int, v.remove(index) removes the element with
		// that value rather than the entry at that position. Connections reduced to a single group
		// are dropped, and all higher group numbers then shift down by one. Example: [[1, 2], [0,
		// 3]] with group 1 removed gives [2] (dropped) and [0, 3], which becomes [[0, 2]].
		ArrayList<EUniVector<Integer>> toBeRemovedAcc = new ArrayList<>();
		gruppenVerbindungen.stream()
			.filter(v -> v.contains(index))
			.forEach(v -> {
				v.remove(index);
				if (v.size() == 1) toBeRemovedAcc.add(v);
			});
		gruppenVerbindungen.removeAll(toBeRemovedAcc);
		gruppenVerbindungen.forEach(v -> v.replaceAll(i -> i > index ? i - 1 : i));
	}

	/*
	 * Domain
	 */

	@Override
	public Set<String> getKeys() {
		// This is the live key set of the attribute map.
		return attribute.keySet();
	}

	@Override
	public Object getValue(String key) {
		return attribute.get(key);
	}

	@Override
	public void setValue(String key, Object value) {
		// Null keys and values are ignored. The map is written first, and the matching field is
		// then kept in sync. Each value must have the type its key expects, or the cast fails.
		if (key == null || value == null) {
			return;
		}
		attribute.put(key, value);
		switch (key) {
		case ATTRIBUT_KUERZEL:
			this.kuerzel = (String) value;
			break;
		case ATTRIBUT_ANZAHL_STIMMBEZIRKE:
			this.anzahlStimmbezirke = (int)value;
			break;
		case ATTRIBUT_GENUS:
			this.genus = (int)value;
			break;
		case ATTRIBUT_IST_STUDENTISCH:
			this.nurEineGruppe = (boolean)value;
			break;
		case ATTRIBUT_IST_OBERGREMIUM:
			this.oberGremium = (boolean)value;
			break;
		case ATTRIBUT_AUSWERTUNG:
			this.auswertungVerfahren = (int)value;
			break;
		case ATTRIBUT_VECTOR_STIMMBEZIRKE_NAMEN:
			this.stimmbezirkeNamenVector = (EUniVector<String>)value;
			break;
		default:
			// Namen werden je Sprache unter "ID" + Sprachkürzel abgelegt
			if (key.startsWith(ATTRIBUT_ID)) {
				nameMap.put(key.substring(ATTRIBUT_ID.length()), (String)value);
			}
		}
	}

	@Override
	public void setOID(String o) {
		this.oid = o;
	}

	@Override
	public String getOID() {
		// The OID is created lazily on first access. isOID therefore reports whether one was set
		// or already requested.
		if (oid == null) {
			oid = OIDGenerator.getOID();
		}
		return oid;
	}

	public boolean isOID() {
		return oid != null;
	}

	@Override
	public EHierarchyInterface getParent() {
		return wahl;
	}

	@Override
	public int getChildCount() {
		return gruppen.size();
	}

	@Override
	public Object getChild(int index) {
		return gruppen.get(index);
	}

	@Override
	public Icon getIcon(int width, int height) {
		return GCIconFactory.getInstance().getIcon("Icon_Gremium.png", width, height);
	}

	@Override
	public String toString() {
		return getID();
	}


	/**
	 * Creates a flat copy of all Kandidaten, independent of their
	 * {@link galreBex.persistence.entity.EUniGruppe}
	 *
	 * @return A new list holding all Kandidaten in the {@link galreBex.persistence.entity.EUniGremium}
	 */
	public List<EUniKandidat> getAlleKandidaten() {
		return this.getGruppen().stream().map(EUniGruppe::getAlleKandidaten)
				.flatMap(Collection::stream).collect(Collectors.toList());
	}

	/**
	 * Setzt die Art des Auszählverfahrens für das Gremium
	 * @param iAuswertung Eine der Konstanten Auszaehlverfahren
	 */
	public void setAuswertungVerfahren(int iAuswertung) {
		this.auswertungVerfahren = iAuswertung;
		this.attribute.put(ATTRIBUT_AUSWERTUNG, iAuswertung);
	}

	/**
	 * Liefert das Auszählverfahren.
	 *
	 * Sieht die Wahlordnung ein festes Auszählverfahren vor (Wert kleiner 4),
	 * wird dieses zurückgeliefert, andernfalls das Verfahren des Gremiums.
	 *
	 * @return Eine der Konstanten {@see AuswahlAuszaehlverfahren}
	 */
	public int getAuswertungsVerfahren() {
		// Ist ein Verfahren in der Wahlordnung vorgesehen ?
		int iAuswertungWO = this.wahl.getWahlordnungVerzeichnis().getAuswertungsVerfahren();
		// A Wahlordnung value below 4 overrides the Gremium's own setting. This requires wahl to
		// be set, and setWahl ignores null.
		if (iAuswertungWO < 4) {
			return iAuswertungWO;
		}
		return auswertungVerfahren;
	}

	/**
	 * Fügt eine Verbindung von Gruppen zum Gremium hinzu, die für die Berechnung gekoppelt werden
	 * @param gruppenVerbindung Ein Vector mit den Gruppennummern, die gekoppelt werden sollen
	 */
	public void addGruppenVerbindung(EUniVector<Integer> gruppenVerbindung) {
		if (this.gruppenVerbindungen != null) {
			this.gruppenVerbindungen.add(gruppenVerbindung);
		}
	}

	/**
	 * Liefert die Gruppenverbindungen, die für die Berechnung gekoppelt werden
	 * @return Eine Liste von Vectoren, in denen die Gruppennummern gespeichert sind
	 */
	public List<EUniVector<Integer>> getGruppenVerbindungen() {
		// When the field is null, a fresh list is returned, and additions to it are not kept.
		if (this.gruppenVerbindungen == null) {
			return new ArrayList<>();
		}
		return this.gruppenVerbindungen;
	}

	/**
	 * Setzt die Verbindungen, die berechnungstechnisch gekoppelt werden
	 * @param gruppenVerbindungen Eine Liste von Vectoren, in denen die Gruppennummern gespeichert sind
	 */
	public void setGruppenVerbindungen(List<EUniVector<Integer>> gruppenVerbindungen) {
		// Null is ignored. The given list is stored itself, not copied.
		if (gruppenVerbindungen != null) {
			this.gruppenVerbindungen = gruppenVerbindungen;
		}
	}

}
