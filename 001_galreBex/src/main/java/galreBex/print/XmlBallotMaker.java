package galreBex.print;

import java.awt.Point;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import jakarta.xml.bind.JAXBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.FormatVorlage;
import galreBex.stimmen.StimmenException;
import galreBex.stimmen.XmlImportExport;
import galreBex.stimmen.ewahlModel.Ballot;
import galreBex.stimmen.ewahlModel.Candidate;
import galreBex.stimmen.ewahlModel.ObjectFactory;
import galreBex.stimmen.ewahlModel.Properties;
import galreBex.stimmen.ewahlModel.Single;
import galreBex.stimmen.ewahlModel.Uwballots;

/**
 * Schreibt die Stimmzettel als XML (uwballots, Paket stimmen.ewahlModel): je Wahlbereich ein ballot
 * mit Eigenschaften, Kopfzeilen (***Titel), Regeln (***Regel), Listen (***ListName) bzw.
 * Einzelbewerber-Blöcken (***Einzel) und deren Kandidat*innen (***KandidatList / ***KandidatEinzel).
 * Layout-Aufrufe (Abschnitte, Abstände, Grafiken, Linien) haben im XML keine Entsprechung.
 */
public class XmlBallotMaker extends DocumentMaker {

	private static final Logger logger = LoggerFactory.getLogger(XmlBallotMaker.class.getName());

	private static final String MODEL_PAKET = "galreBex.stimmen.ewahlModel";

	private final ObjectFactory of = new ObjectFactory();
	private final Uwballots uwballots = of.createUwballots();
	private final EGalreBex wahl;

	private Ballot ballot;
	private galreBex.stimmen.ewahlModel.List liste;
	private Single einzel;
	private Path letzteDatei;

	public XmlBallotMaker(String ausgabePath, String xmlPath) {
		this.ausgabePath = ausgabePath;
		this.xmlPath = xmlPath;
		this.wahl = CKandidatenVerwaltung.getInstance().getWahl();
	}

	@Override
	protected void beginContent() {
		// ohne Wahlbereich kein Stimmzettel; siehe beginContent(EUniGremium, EUniGruppe)
	}

	@Override
	protected void beginContent(EUniGremium aktGremium, EUniGruppe aktGruppe) {
		Locale l = CTexteVerwaltung.getInstance().getDefaultLocale();
		ballot = of.createBallot();
		ballot.setInstitution(wahl.getNameInstitution(l));
		ballot.setElection(wahl.getNameWahl(l));
		ballot.setWahlid(wahl.getWahlKennung());

		Properties p = of.createProperties();
		p.setCouncil(aktGremium.getName(l));
		p.setDistrict(aktGruppe.getName(l));
		p.setSzid(aktGruppe.getGruppeID());
		p.setNrvotes(aktGruppe.getAnzahlStimmenProWaehler());
		p.setNrseats(aktGruppe.getAnzahlSitze());
		p.setCumu(aktGruppe.getKumulierzahl() > 1);
		p.setWaehlergruppen(aktGruppe.getWaehlerGruppen());
		p.setAllowInvalid(wahl.getWahlordnungVerzeichnis().isAllowInvalid());
		ballot.setProperties(p);

		liste = null;
		einzel = null;
		uwballots.getBallot().add(ballot);
	}

	@Override
	protected void setStimmzettelID(String string) {
		ballot.getProperties().setSzid(Integer.parseInt(string));
	}

	@Override
	protected void setWahlID(String string) {
		ballot.setWahlid(string);
	}

	@Override
	protected void setKumulierzahl(int kumulierzahl) {
		ballot.getProperties().setCumu(kumulierzahl > 1);
	}

	@Override
	protected void setStimmenProWaehler(int stimmenProWaehler) {
		ballot.getProperties().setNrvotes(stimmenProWaehler);
	}

	@Override
	protected void setListePanaschieren(boolean isListeAuchPanaschieren) {
		ballot.getProperties().setPana(isListeAuchPanaschieren);
	}

	@Override
	protected void setProcessType(String string) {
		// nur für Scanbögen
	}

	@Override
	protected void tabRow(List<String> dur, boolean onTop, int freeSpaceTop, boolean mayBreak, int wahlIndex,
			int rowTogether, int minHeight, int maxChar, boolean nextRowIsShort) {
		// die Markierung steht vorn, bei Kästchen rechts (umgedrehte Zeile) hinten
		String marker = dur.stream().filter(s -> s != null && s.startsWith("***")).findFirst().orElse(null);
		if (marker == null || ballot == null) {
			return;
		}
		String text = inhalt(dur);
		Integer kreuze = anzahlKreuze(dur);
		switch (marker) {
		case "***Titel" -> ballot.getHeader().add(text);
		case "***Regel" -> ballot.getRule().add(text);
		case "***ListName" -> {
			liste = of.createList();
			liste.setName(text);
			liste.setNrcross(kreuze);
			liste.setQuestionID(wahlIndex == 0 ? null : wahlIndex);
			ballot.getList().add(liste);
		}
		case "***Einzel" -> {
			einzel = of.createSingle();
			einzel.setName(text);
			ballot.getSingle().add(einzel);
		}
		case "***KandidatList", "***KandidatEinzel" -> {
			Candidate c = of.createCandidate();
			c.setName(text);
			c.setNrcross(kreuze);
			c.setQuestionID(wahlIndex);
			if (marker.equals("***KandidatEinzel")) {
				if (einzel == null) {
					einzel = of.createSingle();
					einzel.setName("");
					ballot.getSingle().add(einzel);
				}
				einzel.getCandidate().add(c);
			} else {
				if (liste == null) {
					liste = of.createList();
					liste.setName("");
					ballot.getList().add(liste);
				}
				liste.getCandidate().add(c);
			}
		}
		default -> logger.debug("Unbekannte Zeilenmarkierung {} wird übergangen", marker);
		}
	}

	/** Text der Zeile: alle Spalten außer Markierung, Ankreuzfeld und URL-Spalten */
	private static String inhalt(List<String> dur) {
		return dur.stream()
				.filter(s -> s != null && !s.isBlank())
				.filter(s -> !s.startsWith("***") && !s.startsWith("$"))
				.filter(s -> !s.startsWith(MARKER_BILD_URL) && !s.startsWith(MARKER_PROFIL_URL))
				.map(String::trim)
				.collect(Collectors.joining(", "));
	}

	/** Anzahl der Ankreuzfelder aus "$Qn" (Kästchen) bzw. "$Kn" (Kreise), sonst null */
	private static Integer anzahlKreuze(List<String> dur) {
		return dur.stream()
				.filter(s -> s != null && s.startsWith("$") && s.length() > 2)
				.map(s -> Integer.valueOf(s.substring(2).trim()))
				.findFirst().orElse(null);
	}

	@Override
	protected void seitenAnfang() {
		// kein Seitenlayout im XML
	}

	@Override
	protected void beginSection(int freeTop, int freeBottom, boolean multiPage, boolean mayBreak) {
		// kein Seitenlayout im XML
	}

	@Override
	protected void endSection() {
		// kein Seitenlayout im XML
	}

	@Override
	protected void putKennung(String kennung, int freeTop) {
		ballot.getProperties().setHeader(kennung);
	}

	@Override
	protected void putLine(String string) {
		// Kopf und Regeln kommen als markierte Tabellenzeilen (***Titel, ***Regel)
	}

	@Override
	protected void putLineKeepWithNext(String string) {
		putLine(string);
	}

	@Override
	protected void putLine(String string, FormatVorlage ql) {
		putLine(string);
	}

	@Override
	protected void putLine(String string, int leftMargin) {
		putLine(string);
	}

	@Override
	protected void putLine(String string, int leftMargin, boolean keepWithNext) {
		putLine(string);
	}

	@Override
	protected void putLineQuerverwZiel(String string, int leftMargin, boolean keepWithNext) {
		putLine(string);
	}

	@Override
	protected void putLine(String string, FormatVorlage ql, boolean mayBreak, boolean multiPage, boolean keepWithNext) {
		putLine(string);
	}

	@Override
	protected void putQuerverweisAnker(String string) {
		// keine Querverweise im XML
	}

	@Override
	protected void putQuerverweisAnker(String string, String suffix) {
		// keine Querverweise im XML
	}

	@Override
	protected void putLineNewColumn(String head, int width, String body, String body2, boolean mayBreak) {
		putLine(head);
	}

	@Override
	protected void incrPtY(int i) {
		// kein Seitenlayout im XML
	}

	@Override
	protected void incrPtY(int i, boolean keepWithNext) {
		// kein Seitenlayout im XML
	}

	@Override
	protected void horizontalLine(int dicke) {
		// kein Seitenlayout im XML
	}

	@Override
	protected void grafik(String wo, byte[] byteArrayImage, Point startPoint, Point ignore, boolean keepWithNext) {
		// Grafiken werden nicht ins XML übernommen (siehe DocGenerator)
	}

	@Override
	protected void tableBegin(List<Integer> breite, char[] frameChars, int freeTop, String tName, boolean multiPage,
			boolean boolean1, int freeBottom) {
		// Tabellen sind im XML die markierten Zeilen selbst
	}

	@Override
	protected void tableBegin(List<Integer> breite, int freeTop, String tName, boolean multiPage, boolean boolean1,
			int freeBottom) {
		// Tabellen sind im XML die markierten Zeilen selbst
	}

	@Override
	protected void tableEnd() {
		// Tabellen sind im XML die markierten Zeilen selbst
	}

	@Override
	public void mitSeitenNr(boolean seitenNr) {
		// keine Seiten im XML
	}

	/**
	 * Schreibt die bisher erzeugten Stimmzettel in die Datei binName im Ausgabeverzeichnis.
	 */
	@Override
	public void docZip(String binName) throws Exception {
		Path p = Paths.get(ausgabePath);
		persist(Files.isDirectory(p) ? p.resolve(binName) : p.resolveSibling(binName));
	}

	@Override
	public void endContent() {
		liste = null;
		einzel = null;
	}

	/**
	 * Schreibt alle Stimmzettel in die Datei ausgabePath bzw., wenn das ein Verzeichnis ist,
	 * in die zuletzt mit docZip geschriebene Datei.
	 */
	@Override
	public void save() throws StimmenException {
		Path p = Paths.get(ausgabePath);
		if (Files.isDirectory(p)) {
			if (letzteDatei == null) {
				throw new StimmenException("Für die XML-Stimmzettel ist kein Dateiname angegeben: " + ausgabePath);
			}
			p = letzteDatei;
		}
		try {
			persist(p);
		} catch (IOException | JAXBException e) {
			throw new StimmenException("Beim Erzeugen der XML-Stimmzettel ist ein Fehler aufgetreten", e);
		}
	}

	private void persist(Path ziel) throws IOException, JAXBException {
		XmlImportExport.marshal(uwballots, MODEL_PAKET, ziel, false, true);
		letzteDatei = ziel;
		logger.debug("XML-Stimmzettel geschrieben: {}", ziel);
	}

	@Override
	public void mergeTranslations(Map<String, DocumentMaker> translations) {
		// das XML verwendet nur die erste Textvorlage (siehe DocGenerator.stimmzettel)
	}
}
