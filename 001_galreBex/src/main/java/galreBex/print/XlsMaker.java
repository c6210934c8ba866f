package galreBex.print;

import java.awt.Point;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.dataimport.xlsx_poi.ExcelCellContent;
import galreBex.gui.dataimport.xlsx_poi.ExcelCellStyle;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocument;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocumentFactory;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.FormatVorlage;
import galreBex.stimmen.StimmenException;

/**
 * Ausgabe als Excel-Tabelle (xls oder xlsx, je nach Endung des Dateinamens in docZip).
 * Jede Zeile bzw. Tabellenzeile des Dokuments wird zu einer Zeile des Tabellenblatts, jede Spalte
 * zu einer Zelle. Seitenlayout (Abschnitte, Spalten, Abstände, Grafiken, Linien) gibt es in einer
 * Tabelle nicht; eine Leerzeile trennt Blöcke. Die Zeilen werden gesammelt und in docZip geschrieben.
 */
public class XlsMaker extends DocumentMaker {

	private static final Logger logger = LoggerFactory.getLogger(XlsMaker.class.getName());

	private static final String BLATT_NAME = "Tabelle";

	private final List<String> blattNamen = new ArrayList<>();
	private final List<List<List<ExcelCellContent>>> blaetter = new ArrayList<>();

	public XlsMaker(String ausgabePath, String xmlPath) {
		this.ausgabePath = ausgabePath;
		this.xmlPath = xmlPath;
	}

	/** neues Tabellenblatt je Wahlbereich */
	@Override
	protected void beginContent(EUniGremium aktGremium, EUniGruppe aktGruppe) {
		neuesBlatt(aktGruppe.getName());
	}

	@Override
	protected void beginContent() {
		if (blaetter.isEmpty()) {
			neuesBlatt(BLATT_NAME);
		}
	}

	private void neuesBlatt(String name) {
		blattNamen.add(name);
		blaetter.add(new ArrayList<>());
	}

	private List<List<ExcelCellContent>> aktuellesBlatt() {
		if (blaetter.isEmpty()) {
			neuesBlatt(BLATT_NAME);
		}
		return blaetter.get(blaetter.size() - 1);
	}

	private void zeile(List<String> spalten, ExcelCellStyle stil) {
		List<ExcelCellContent> zeile = new ArrayList<>();
		for (String s : spalten) {
			zeile.add(new ExcelCellContent(s == null ? "" : s, stil));
		}
		aktuellesBlatt().add(zeile);
	}

	private void leerzeile() {
		List<List<ExcelCellContent>> blatt = aktuellesBlatt();
		if (!blatt.isEmpty() && !blatt.get(blatt.size() - 1).isEmpty()) {
			blatt.add(new ArrayList<>());
		}
	}

	private ExcelCellStyle stil(FormatVorlage format, boolean zentriert) {
		if (format != null && format.isFett()) {
			return zentriert ? ExcelCellStyle.HEADER : ExcelCellStyle.BOLD;
		}
		if (format != null && format.isKursiv()) {
			return ExcelCellStyle.SMAL_ITALIC;
		}
		return zentriert ? ExcelCellStyle.CENTRED : ExcelCellStyle.DEFAULT;
	}

	private FormatVorlage format(int formatNr) {
		if (lv == null) {
			return null;
		}
		List<FormatVorlage> vorlagen = lv.getFormatVorlagen();
		return formatNr >= 0 && formatNr < vorlagen.size() ? vorlagen.get(formatNr) : null;
	}

	@Override
	protected void setStimmzettelID(String string) {
		// Kennungen gehören zum Scanbogen, nicht zur Tabelle
	}

	@Override
	protected void setWahlID(String string) {
		// Kennungen gehören zum Scanbogen, nicht zur Tabelle
	}

	@Override
	protected void setKumulierzahl(int kumulierzahl) {
		// steckt in den Ankreuzfeldern ($Qn/$Kn) der Zeilen
	}

	@Override
	protected void setStimmenProWaehler(int stimmenProWaehler) {
		// steht im Regeltext
	}

	@Override
	protected void setListePanaschieren(boolean isListeAuchPanaschieren) {
		// steht im Regeltext
	}

	@Override
	protected void setProcessType(String string) {
		// nur für Scanbögen
	}

	@Override
	protected void seitenAnfang() {
		leerzeile();
	}

	@Override
	protected void beginSection(int freeTop, int freeBottom, boolean multiPage, boolean mayBreak) {
		leerzeile();
	}

	@Override
	protected void endSection() {
		leerzeile();
	}

	@Override
	protected void putKennung(String kennung, int freeTop) {
		zeile(List.of(kennung), ExcelCellStyle.SMAL_ITALIC);
	}

	@Override
	protected void putLine(String string) {
		zeile(List.of(string), ExcelCellStyle.DEFAULT);
	}

	@Override
	protected void putLineKeepWithNext(String string) {
		putLine(string);
	}

	@Override
	protected void putLine(String string, FormatVorlage ql) {
		zeile(List.of(string), stil(ql, false));
	}

	@Override
	protected void putLine(String string, int formatNr) {
		zeile(List.of(string), stil(format(formatNr), false));
	}

	@Override
	protected void putLine(String string, int formatNr, boolean zentriert) {
		putLine(string, formatNr);
	}

	@Override
	protected void putLineQuerverwZiel(String string, int formatNr, boolean sprungZiel) {
		putLine(string, formatNr);
	}

	@Override
	protected void putLine(String string, FormatVorlage ql, boolean mayBreak, boolean multiPage, boolean keepWithNext) {
		putLine(string, ql);
	}

	@Override
	protected void putQuerverweisAnker(String string) {
		putLine(string);
	}

	@Override
	protected void putQuerverweisAnker(String string, String suffix) {
		putLine(string + suffix);
	}

	@Override
	protected void putLineNewColumn(String text, int formatNr, String body, String body2, boolean mayBreak) {
		putLine(text, formatNr);
	}

	@Override
	protected void incrPtY(int i) {
		// vertikaler Abstand: in der Tabelle ohne Bedeutung
	}

	@Override
	protected void incrPtY(int i, boolean keepWithNext) {
		// vertikaler Abstand: in der Tabelle ohne Bedeutung
	}

	@Override
	protected void horizontalLine(int dicke) {
		leerzeile();
	}

	@Override
	protected void grafik(String wo, byte[] byteArrayImage, Point startPoint, Point ignore, boolean keepWithNext) {
		// Grafiken (Logo) werden nicht in die Tabelle übernommen
	}

	@Override
	protected void tableBegin(List<Integer> breite, char[] frameChars, int freeTop, String tName, boolean multiPage,
			boolean boolean1, int freeBottom) {
		leerzeile();
	}

	@Override
	protected void tableBegin(List<Integer> breite, int freeTop, String tName, boolean multiPage, boolean boolean1,
			int freeBottom) {
		leerzeile();
	}

	@Override
	protected void tabRow(List<String> column, boolean istNichtStandardFormat, int formatNr, boolean mayBreak, int wahlIndex,
			int rowTogether, int minHeight, int maxChar, boolean nextRowIsShort) {
		zeile(column, istNichtStandardFormat ? stil(format(formatNr), false) : ExcelCellStyle.DEFAULT);
	}

	@Override
	protected void tableEnd() {
		// Ende der Tabelle: die nächste Tabelle beginnt mit einer Leerzeile
	}

	@Override
	public void mitSeitenNr(boolean seitenNr) {
		// keine Seiten in der Tabelle
	}

	/**
	 * Schreibt die gesammelten Zeilen als Excel-Datei; das Format (xls/xlsx) ergibt sich aus der Endung.
	 *
	 * @param binName Dateiname im Ausgabeverzeichnis
	 */
	@Override
	public void docZip(String binName) throws Exception {
		Path ziel = zielDatei(binName);
		ExcelDocument doc = ExcelDocumentFactory.createDocument(ziel.toString());
		try {
			List<String> vergeben = new ArrayList<>();
			for (int i = 0; i < blaetter.size(); i++) {
				doc.createNewSheet(blattName(blattNamen.get(i), vergeben));
				for (List<ExcelCellContent> zeile : blaetter.get(i)) {
					doc.putRow(zeile);
				}
			}
			if (blaetter.isEmpty()) {
				doc.createNewSheet(BLATT_NAME);
			}
			doc.save(ziel.toString());
		} finally {
			doc.close();
		}
		logger.debug("Excel-Datei geschrieben: {}", ziel);
		// die Blätter bleiben: stimmzettelToExcel schreibt je Wahlbereich ein weiteres Blatt in dieselbe Datei
	}

	private Path zielDatei(String binName) {
		Path p = Paths.get(ausgabePath);
		if (Files.isDirectory(p)) {
			return p.resolve(binName);
		}
		return p.resolveSibling(binName);
	}

	/** Blattnamen: höchstens 31 Zeichen, ohne []:*?/\ und eindeutig */
	private static String blattName(String name, List<String> vergeben) {
		String basis = (name == null || name.isBlank() ? BLATT_NAME : name).replaceAll("[\\[\\]:*?/\\\\]", "_");
		if (basis.length() > 28) {
			basis = basis.substring(0, 28);
		}
		String kandidat = basis;
		int n = 2;
		while (vergeben.contains(kandidat.toLowerCase())) {
			kandidat = basis + " " + n++;
		}
		vergeben.add(kandidat.toLowerCase());
		return kandidat;
	}

	@Override
	public void endContent() {
		leerzeile();
	}

	/**
	 * Die Tabelle wird in docZip geschrieben; ohne Dateiname wird sie unter dem Ausgabepfad gespeichert.
	 */
	@Override
	public void save() throws StimmenException {
		if (Files.isDirectory(Paths.get(ausgabePath))) {
			throw new StimmenException("Für die Excel-Ausgabe ist kein Dateiname angegeben: " + ausgabePath);
		}
		try {
			docZip(Paths.get(ausgabePath).getFileName().toString());
		} catch (Exception e) {
			throw new StimmenException("Die Excel-Datei konnte nicht geschrieben werden: " + ausgabePath, e);
		}
	}

	@Override
	public void mergeTranslations(Map<String, DocumentMaker> translations) {
		// je Sprache eine eigene Datei (siehe DocGenerator.stimmzettel)
	}
}
