/*
 * Turns the layout calls of the DocumentMaker base into office-format operations (paragraphs,
 * spacing, lines, sections, tables, images and page shapes), which subclasses implement per file
 * format. Table rows are buffered in a Tabelle between tableBegin and tableEnd and handed over as
 * a whole. When a BrireFenBogen is set, each call first reserves its height there and registers
 * its text, lines, boxes and write fields at the computed position. The document then gets fixed
 * row and line heights so the printed layout follows that tracking. endContent closes any open
 * table and section and then places the sheet's fixed shapes; docZip saves the file and afterwards
 * the form description.
 */
package galreBex.print;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.FormatVorlage;
import galreBex.persistence.entity.PrintVerzeichnis;
import galreBex.stimmen.StimmenException;
import galreBex.util.StringUtil;

/**
 * Gemeinsame Grundlage der Office-Ausgaben (odt, docx): setzt die Aufrufe von
 * DocGenerator in Absätze, Tabellen, Abschnitte und Linien um. Die Formate
 * selbst schreiben die Unterklassen.
 *
 * Breiten kommen in mm (Summe = Satzspiegel- bzw. Spaltenbreite), Höhen und
 * Abstände in Punkt. Bei Scanbögen (BrireFen) führt {@link BrireFenBogen} die
 * Position jedes Elements mit, damit Ankreuzkästchen, Eckmarken und Barcode
 * dort stehen, wo die Formularbeschreibung sie erwartet.
 */
public abstract class OfficeDocumentMaker extends DocumentMaker {

	private static final Logger logger = LoggerFactory.getLogger(OfficeDocumentMaker.class.getName());

	/** Faktor von Punkt zu mm */
	public static final double PT_TO_MM = 0.3527;
	/** Zeilenhöhe im Verhältnis zur Schriftgröße */
	public static final double ZEILEN_FAKTOR = 1.2;

	/** Marker der Ankreuzfelder in einer Tabellenzelle: $Q<n> Kästchen, $K<n> Kreise */
	protected static final String MARKER_KAESTCHEN = "$";

	/**
	 * Used by save as the file name and forwarded to the sheet as its group ID.
	 */
	protected String stimmzettelID = "";
	protected String wahlID = "";
	protected int kumulierzahl = 1;
	protected int stimmenProWaehler = 1;
	protected boolean listePanaschieren;
	protected String processType = "";
	protected boolean seitenNummern;

	/** aktuelle Tabelle zwischen tableBegin und tableEnd */
	protected Tabelle tabelle;
	/** Spaltenzahl und Spaltenabstand (mm) des aktuellen Abschnitts */
	protected int abschnittSpalten = 1;
	/**
	 * Column gap in mm; it is kept at 0 for single-column sections, so width calculations ignore
	 * it.
	 */
	protected int abschnittAbstand;
	/**
	 * True between beginSection and endSection, so a second beginSection or endContent closes the
	 * section first.
	 */
	protected boolean abschnittOffen;

	/** nur bei Scanbögen gesetzt */
	protected BrireFenBogen bogen;

	/**
	 * Graphics of a 1×1 image used only to obtain font metrics for line estimates; shared by all
	 * instances.
	 */
	private static final Graphics2D MESS_GRAFIK = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

	protected OfficeDocumentMaker(String ausgabePath, String xmlPath) {
		this.ausgabePath = ausgabePath;
		this.xmlPath = xmlPath;
	}

	/*
	 * ---------------------------------------------------------------------
	 * Format-Schnittstelle der Unterklassen
	 * ---------------------------------------------------------------------
	 */

	/** beginnt ein leeres Dokument */
	protected abstract void neuesDokument();

	/**
	 * Ein Absatz.
	 *
	 * @param umbruchVor null, "page" oder "column"
	 * @param textmarke  Name einer Textmarke (Sprungziel) oder null
	 * @param verweis    Name einer Textmarke, auf die der Text verweist, oder null
	 * @param zeilePt    feste Zeilenhöhe in pt oder 0
	 */
	protected abstract void absatz(String text, Font font, boolean unterstrichen, char ausrichtung, int ptVor, int ptNach,
			boolean keepWithNext, String umbruchVor, String textmarke, String verweis, double zeilePt);

	/** leerer Raum von pt Punkt Höhe */
	protected abstract void abstand(int pt, boolean keepWithNext);

	/** waagerechte Linie der Dicke dicke/2 pt über die Breite */
	protected abstract void linie(int dicke);

	/**
	 * abstandMm arrives as 0 for a single column, and the separator flag is only true with more
	 * than one column.
	 */
	protected abstract void abschnittBeginn(int spalten, int abstandMm, boolean trennLinie, boolean ausgleich);

	protected abstract void abschnittEnde();

	protected abstract void seitenUmbruch();

	protected abstract void tabelle(Tabelle t);

	/**
	 * positionMm is relative to the top-left of the text area; Point holds position and size as
	 * whole millimetres.
	 */
	protected abstract void bild(String name, byte[] png, Point positionMm, Point groesseMm, boolean wasserzeichen);

	/** Rechteck (oder Kreis) auf der Seite 1, Maße in mm ab der linken oberen Papierecke */
	protected abstract void seitenForm(double xMm, double yMm, double wMm, double hMm, double linieMm, boolean gefuellt,
			boolean kreis);

	protected abstract void speichere(File datei) throws Exception;

	/*
	 * ---------------------------------------------------------------------
	 * Tabellenmodell
	 * ---------------------------------------------------------------------
	 */

	public static class Tabelle {
		/**
		 * Requested column widths in mm; spaltenMm scales them down when they exceed the column
		 * width.
		 */
		public List<Integer> breiten;
		public char[] ausrichtung;
		public int rahmen;
		public String name;
		public boolean mayBreak;
		public boolean keepWithNext;
		public final List<Zeile> zeilen = new ArrayList<>();
	}

	public static class Zeile {
		public List<String> zellen;
		public Font font;
		public boolean unterstrichen;
		public boolean fett;
		public boolean kopf;
		/**
		 * Starts as the requested minimum height. On scan sheets it is replaced by the computed
		 * height, and exakt is then set to true.
		 */
		public int hoehePt;
		public boolean exakt;
		public String link;
		/**
		 * Links the row's boxes and write field to answers in the form description.
		 */
		public int questionID;
	}

	/*
	 * ---------------------------------------------------------------------
	 * Hilfen
	 * ---------------------------------------------------------------------
	 */

	protected PrintVerzeichnis druck() {
		// Creates an empty PrintVerzeichnis on first use when none was supplied; later calls get
		// the same object.
		if (pv == null) {
			pv = new PrintVerzeichnis();
		}
		return pv;
	}

	protected FormatVorlage format(int formatNr) {
		// Without any templates the built-in standard template is used, and an out-of-range number
		// falls back to the first template.
		if (lv == null || lv.getFormatVorlagen() == null || lv.getFormatVorlagen().isEmpty()) {
			return FormatVorlage.standard1();
		}
		List<FormatVorlage> formate = lv.getFormatVorlagen();
		if (formatNr < 0 || formatNr >= formate.size()) {
			return formate.get(0);
		}
		return formate.get(formatNr);
	}

	protected Font grundSchrift() {
		Font f = druck().font();
		// Falls back to 11 pt Arial when the print settings give no font.
		return f != null ? f : new Font("Arial", Font.PLAIN, 11);
	}

	protected static String xmlText(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
				case '&' -> sb.append("&amp;");
				case '<' -> sb.append("&lt;");
				case '>' -> sb.append("&gt;");
				case '"' -> sb.append("&quot;");
				default -> {
					// Keeps tab and newline but drops every other character below 0x20, carriage
					// return included.
					if (c >= 0x20 || c == '\t' || c == '\n') {
						sb.append(c);
					}
				}
			}
		}
		return sb.toString();
	}

	protected static String mm(double mm) {
		// Locale.ROOT forces a decimal point regardless of the default locale, so 12.5 becomes
		// 12.50mm.
		return String.format(java.util.Locale.ROOT, "%.2fmm", mm);
	}

	protected static String pt(double pt) {
		return String.format(java.util.Locale.ROOT, "%.1fpt", pt);
	}

	/** Anzahl der Ankreuzfelder einer Zelle "$Q3" / "$K2", sonst -1 */
	protected static int anzahlKaestchen(String zelle) {
		// Requires the $ marker plus at least two more characters, so "$Q" alone gives -1. Only
		// the $ is checked here, and the letter at index 1 is skipped unread.
		if (zelle == null || !zelle.startsWith(MARKER_KAESTCHEN) || zelle.length() < 3) {
			return -1;
		}
		try {
			// substring(2) skips the marker and the type letter, so "$K2" yields 2 and "$Qx"
			// yields -1.
			return Integer.parseInt(zelle.substring(2).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	protected static boolean istKreis(String zelle) {
		// Meant for cells already accepted by anzahlKaestchen; any marker other than $K counts as
		// square.
		return zelle.startsWith("$K");
	}

	/** Ankreuzfelder als Zeichen für normale (nicht scanbare) Stimmzettel */
	protected static String kaestchenText(String zelle) {
		int n = anzahlKaestchen(zelle);
		if (n < 0) {
			return zelle;
		}
		// Boxes are written as Unicode symbols separated by spaces, so "$Q3" becomes three
		// ballot-box signs and "$Q0" becomes an empty string.
		String zeichen = istKreis(zelle) ? "\u25EF" : "\u2610";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(zeichen);
		}
		return sb.toString();
	}

	/** Zeilenzahl eines Textes bei der Breite breiteMm (Schätzung über die Schriftmetrik) */
	protected static int zeilenZahl(String text, Font font, double breiteMm) {
		// Null or empty text still occupies one line.
		if (text == null || text.isEmpty()) {
			return 1;
		}
		FontMetrics fm = MESS_GRAFIK.getFontMetrics(font);
		// The metrics come from the font at its point size on an unscaled graphics, so widths are
		// compared in points, and the line width is at least 1 pt.
		double breitePt = Math.max(1, breiteMm / PT_TO_MM);
		int zeilen = 0;
		// The -1 limit keeps trailing empty paragraphs, so "a\n" counts as two lines.
		for (String absatz : text.split("\n", -1)) {
			double laenge = 0;
			int z = 1;
			for (String wort : absatz.split(" ")) {
				// Each word is measured with its trailing space. A line breaks only if it already
				// holds text, so an overlong word still counts as one line.
				double w = fm.stringWidth(wort + " ");
				if (laenge + w > breitePt && laenge > 0) {
					z++;
					laenge = 0;
				}
				laenge += w;
			}
			zeilen += z;
		}
		return zeilen;
	}

	protected static double zeilenHoehePt(Font font) {
		// Line height is 1.2 times the font size, so 11 pt gives 13.2 pt.
		return font.getSize2D() * ZEILEN_FAKTOR;
	}

	/** Spaltenbreite des aktuellen Abschnitts in mm */
	protected double spaltenBreiteMm() {
		int spalten = Math.max(1, abschnittSpalten);
		// Example: 170 mm text width, 2 columns and a 10 mm gap give (170 − 10) / 2 = 80 mm.
		return (druck().getTextBreite() - (spalten - 1) * abschnittAbstand) / (double) spalten;
	}

	/** Tabellenbreiten auf die Spaltenbreite abbilden (mm) */
	protected double[] spaltenMm(List<Integer> breiten) {
		double summe = breiten.stream().mapToInt(Integer::intValue).sum();
		double verfuegbar = spaltenBreiteMm();
		// Widths are only shrunk, never stretched. 100 + 100 mm in a 170 mm column give factor
		// 0.85 and 85 mm each; narrower tables keep their widths.
		double faktor = (summe <= 0 || summe <= verfuegbar) ? 1.0 : verfuegbar / summe;
		double[] res = new double[breiten.size()];
		for (int i = 0; i < res.length; i++) {
			res[i] = breiten.get(i) * faktor;
		}
		return res;
	}

	private void absatzMitBogen(String text, FormatVorlage fv, Font font, boolean zentriert, boolean keepWithNext,
			String umbruchVor, String textmarke, String verweis) {
		// An explicit font takes precedence over the template's font.
		Font f = font != null ? font : fv.getFont();
		boolean unterstrichen = fv != null && fv.isUnterstrichen();
		int vor = fv != null ? fv.getPtVor() : 0;
		int nach = fv != null ? fv.getPtNach() : 0;
		char ausrichtung = zentriert || (fv != null && fv.isZentriert()) ? 'c' : 'l';
		double zeilePt = 0;
		// On a scan sheet the paragraph gets a fixed line height, so its printed height equals the
		// height reserved for it.
		if (bogen != null) {
			zeilePt = zeilenHoehePt(f);
			int zeilen = zeilenZahl(text, f, spaltenBreiteMm());
			// Height from spacing before and after plus the estimated lines; 6 pt before and 2
			// lines of 13.2 pt give 32.4 pt ≈ 11.43 mm.
			double hoeheMm = (vor + nach + zeilen * zeilePt) * PT_TO_MM;
			// A column break moves the tracking to the next column before reserving, matching
			// where the document's break puts the text.
			if ("column".equals(umbruchVor)) {
				bogen.naechsteSpalte();
			}
			double[] pos = bogen.belege(hoeheMm);
			// The text starts below the spacing before; the spacing after stays reserved but
			// empty.
			bogen.text(text, f, pos[0], pos[1] + vor * PT_TO_MM, spaltenBreiteMm(), zeilePt * PT_TO_MM, ausrichtung);
		}
		absatz(text, f, unterstrichen, ausrichtung, vor, nach, keepWithNext, umbruchVor, textmarke, verweis, zeilePt);
	}

	/*
	 * ---------------------------------------------------------------------
	 * DocumentMaker
	 * ---------------------------------------------------------------------
	 */

	@Override
	protected void beginContent() {
		// Resets table and section state, so a reused maker starts a fresh document.
		tabelle = null;
		abschnittOffen = false;
		abschnittSpalten = 1;
		abschnittAbstand = 0;
		neuesDokument();
	}

	@Override
	protected void beginContent(EUniGremium aktGremium, EUniGruppe aktGruppe) {
		beginContent();
	}

	@Override
	protected void setStimmzettelID(String string) {
		stimmzettelID = string;
		// Forwarded to the sheet, which parses it as the numeric group ID for every answer.
		if (bogen != null) {
			bogen.setGruppeId(string);
		}
	}

	@Override
	protected void setWahlID(String string) {
		wahlID = string;
		if (bogen != null) {
			bogen.setWahlId(string);
		}
	}

	@Override
	protected void setKumulierzahl(int kumulierzahl) {
		this.kumulierzahl = kumulierzahl;
	}

	@Override
	protected void setStimmenProWaehler(int stimmenProWaehler) {
		this.stimmenProWaehler = stimmenProWaehler;
	}

	@Override
	protected void setListePanaschieren(boolean isListeAuchPanaschieren) {
		listePanaschieren = isListeAuchPanaschieren;
	}

	@Override
	protected void setProcessType(String string) {
		processType = string;
	}

	@Override
	protected void seitenAnfang() {
		// The tracking moves to a new page before the document gets its break, so both stay in
		// step.
		if (bogen != null) {
			bogen.neueSeite();
		}
		seitenUmbruch();
	}

	/**
	 * @param anzSpalten  Spaltenzahl
	 * @param gap         Spaltenabstand in mm
	 * @param columnSep   Trennlinie zwischen den Spalten
	 * @param balanceText Spalten ausgleichen
	 */
	@Override
	protected void beginSection(int anzSpalten, int gap, boolean columnSep, boolean balanceText) {
		// Sections do not nest, so an open section is closed first.
		if (abschnittOffen) {
			endSection();
		}
		abschnittSpalten = Math.max(1, anzSpalten);
		// A gap only applies with more than one column.
		abschnittAbstand = abschnittSpalten > 1 ? gap : 0;
		abschnittOffen = true;
		if (bogen != null) {
			// Scanbögen: Spalten werden nacheinander gefüllt, damit die Positionen feststehen
			bogen.spalten(abschnittSpalten, abschnittAbstand, spaltenBreiteMm());
			balanceText = false;
		}
		abschnittBeginn(abschnittSpalten, abschnittAbstand, columnSep && abschnittSpalten > 1, balanceText);
	}

	@Override
	protected void endSection() {
		// An open table belongs to the section and is written before the section ends.
		if (tabelle != null) {
			tableEnd();
		}
		if (abschnittOffen) {
			abschnittEnde();
			abschnittOffen = false;
			if (bogen != null) {
				bogen.spaltenEnde();
			}
		}
		// Resets to one full-width column even if no section was open.
		abschnittSpalten = 1;
		abschnittAbstand = 0;
	}

	/** Kennung des Stimmzettels rechtsbündig */
	@Override
	protected void putKennung(String kennung, int formatNr) {
		// Null or blank identifiers produce nothing, neither in the document nor on the sheet.
		if (kennung == null || kennung.isBlank()) {
			return;
		}
		FormatVorlage fv = format(formatNr);
		Font f = fv.getFont();
		double zeilePt = 0;
		if (bogen != null) {
			zeilePt = zeilenHoehePt(f);
			// Reserves one line plus the template's spacing, without estimating any wrapping.
			double[] pos = bogen.belege((fv.getPtVor() + fv.getPtNach() + zeilePt) * PT_TO_MM);
			bogen.text(kennung, f, pos[0], pos[1] + fv.getPtVor() * PT_TO_MM, spaltenBreiteMm(), zeilePt * PT_TO_MM, 'r');
		}
		absatz(kennung, f, fv.isUnterstrichen(), 'r', fv.getPtVor(), fv.getPtNach(), false, null, null, null, zeilePt);
	}

	@Override
	protected void putLine(String string) {
		absatzMitBogen(string, null, grundSchrift(), false, false, null, null, null);
	}

	@Override
	protected void putLineKeepWithNext(String string) {
		absatzMitBogen(string, null, grundSchrift(), false, true, null, null, null);
	}

	@Override
	protected void putLine(String string, FormatVorlage ql) {
		absatzMitBogen(string, ql, null, false, false, null, null, null);
	}

	@Override
	protected void putLine(String string, int formatNr) {
		absatzMitBogen(string, format(formatNr), null, false, false, null, null, null);
	}

	@Override
	protected void putLine(String string, int formatNr, boolean zentriert) {
		absatzMitBogen(string, format(formatNr), null, zentriert, false, null, null, null);
	}

	@Override
	protected void putLineQuerverwZiel(String string, int formatNr, boolean sprungZiel) {
		// Jump targets always keep with the next paragraph and are named from their own text via
		// textmarke.
		absatzMitBogen(string, format(formatNr), null, false, true, null, sprungZiel ? textmarke(string) : null, null);
	}

	@Override
	protected void putLine(String string, FormatVorlage ql, boolean zentriert, boolean sprungZiel,
			boolean keepWithNext) {
		absatzMitBogen(string, ql, null, zentriert, keepWithNext, null, sprungZiel ? textmarke(string) : null, null);
	}

	/** Verweis auf das Sprungziel mit dem Namen des Textes */
	@Override
	protected void putQuerverweisAnker(String string) {
		// Links to the mark derived from its own text, so it matches a target created from the
		// same text by putLineQuerverwZiel.
		absatzMitBogen(string, null, grundSchrift(), false, false, null, null, textmarke(string));
	}

	/** Text, der auf das Sprungziel ziel verweist */
	@Override
	protected void putQuerverweisAnker(String string, String ziel) {
		absatzMitBogen(string, null, grundSchrift(), false, false, null, null, textmarke(ziel));
	}

	/**
	 * Zeile am Anfang einer neuen Spalte oder Seite
	 *
	 * @param colPage "column" oder "page"
	 */
	@Override
	protected void putLineNewColumn(String text, int formatNr, String parName, String colPage, boolean sprungZiel) {
		// A column break is only possible in a multi-column section; otherwise it becomes a page
		// break.
		String umbruch = "column".equals(colPage) && abschnittSpalten > 1 ? "column" : "page";
		// For a page break the tracking starts a new page here; a column break is handled inside
		// absatzMitBogen.
		if ("page".equals(umbruch) && bogen != null) {
			bogen.neueSeite();
		}
		absatzMitBogen(text, format(formatNr), null, false, true, umbruch, sprungZiel ? textmarke(text) : null, null);
	}

	@Override
	protected void incrPtY(int i) {
		incrPtY(i, false);
	}

	@Override
	protected void incrPtY(int i, boolean keepWithNext) {
		// Zero or negative spacing is ignored in both the document and the tracking.
		if (i <= 0) {
			return;
		}
		if (bogen != null) {
			bogen.belege(i * PT_TO_MM);
		}
		abstand(i, keepWithNext);
	}

	@Override
	protected void horizontalLine(int dicke) {
		if (bogen != null) {
			double hoeheMm = (dicke / 2.0 + 4) * PT_TO_MM;
			double[] pos = bogen.belege(hoeheMm);
			bogen.linie(pos[0], pos[1] + 2 * PT_TO_MM, spaltenBreiteMm(), dicke / 2.0 * PT_TO_MM);
		}
		linie(dicke);
	}

	/**
	 * @param positionMm Position (mm) ab der linken oberen Ecke des Satzspiegels
	 * @param groesseMm  Breite und Höhe in mm
	 */
	@Override
	protected void grafik(String wo, byte[] byteArrayImage, Point positionMm, Point groesseMm, boolean wasserzeichen) {
		if (byteArrayImage == null || byteArrayImage.length == 0) {
			return;
		}
		// A missing position means the top-left of the text area; a missing or non-positive size
		// becomes 30 × 15 mm.
		Point pos = positionMm != null ? positionMm : new Point(0, 0);
		Point groesse = groesseMm != null && groesseMm.x > 0 && groesseMm.y > 0 ? groesseMm : new Point(30, 15);
		// Images reserve no height on the sheet. They are placed absolutely, converted to paper
		// coordinates by adding the left and top margins.
		if (bogen != null) {
			bogen.bild(byteArrayImage, druck().getRandLinks() + pos.x, druck().getRandOben() + pos.y, groesse.x,
					groesse.y);
		}
		bild(wo, byteArrayImage, pos, groesse, wasserzeichen);
	}

	@Override
	protected void tableBegin(List<Integer> breite, char[] ausrichtung, int rahmenBreite, String tName, boolean mayBreak,
			boolean keepWithNext, int freeBottom) {
		// Starting a table closes any previous one first.
		if (tabelle != null) {
			tableEnd();
		}
		tabelle = new Tabelle();
		// Copies the widths into a new list, so tabRow can rely on its own list.
		tabelle.breiten = new ArrayList<>(breite);
		tabelle.ausrichtung = ausrichtung;
		tabelle.rahmen = rahmenBreite;
		tabelle.name = tName;
		tabelle.mayBreak = mayBreak;
		tabelle.keepWithNext = keepWithNext;
	}

	@Override
	protected void tableBegin(List<Integer> breite, int rahmenBreite, String tName, boolean mayBreak,
			boolean keepWithNext, int freeBottom) {
		tableBegin(breite, null, rahmenBreite, tName, mayBreak, keepWithNext, freeBottom);
	}

	/**
	 * @param istNichtStandardFormat Format formatNr statt der Grundschrift
	 * @param istFett                ganze Zeile fett
	 * @param ptHoehe                Mindesthöhe der Zeile in pt
	 * @param questionID             ID des Ankreuzfeldes (Scanbogen)
	 * @param nameAlsHyperlink       erste Spalte verweist auf die Kandidatenseite
	 */
	@Override
	protected void tabRow(List<String> column, boolean istNichtStandardFormat, int formatNr, boolean istFett,
			int ptHoehe, int questionID, int groupID, int wahlID, boolean nameAlsHyperlink) {
		if (tabelle == null) {
			// A row outside any table gets an implicit one-column table as wide as the text area.
			tableBegin(List.of(druck().getTextBreite()), 0, "Tabelle", true, false, 0);
		}
		Zeile z = new Zeile();
		z.zellen = new ArrayList<>(column);
		// mehr Zellen als Spalten: Rest an die letzte Spalte hängen
		while (z.zellen.size() > tabelle.breiten.size() && z.zellen.size() > 1) {
			// Extra cells are folded into the last column, so cells A, B, C, D in three columns
			// become A, B and "C D".
			String rest = z.zellen.remove(z.zellen.size() - 1);
			int letzte = z.zellen.size() - 1;
			z.zellen.set(letzte, (z.zellen.get(letzte) + " " + rest).trim());
		}
		FormatVorlage fv = istNichtStandardFormat ? format(formatNr) : null;
		z.font = fv != null ? fv.getFont() : grundSchrift();
		z.unterstrichen = fv != null && fv.isUnterstrichen();
		z.fett = istFett;
		// Rows in a non-standard format are marked as header rows.
		z.kopf = istNichtStandardFormat;
		z.hoehePt = ptHoehe;
		z.questionID = questionID;
		if (nameAlsHyperlink && !z.zellen.isEmpty() && !z.zellen.get(0).isBlank()) {
			// Strips leading numbering such as "12. " before building the candidate page link.
			String name = z.zellen.get(0).replaceFirst("^\\d+\\.\\s*", "");
			z.link = "Kandidaten/" + StringUtil.nameOhneTitel(name) + ".html";
		}
		if (bogen != null) {
			// On a scan sheet, positions are fixed as each row arrives, before the table is
			// written.
			zeileImBogen(z);
		}
		tabelle.zeilen.add(z);
	}

	/** legt Höhe und Position einer Zeile im Scanbogen fest und setzt die Ankreuzfelder */
	private void zeileImBogen(Zeile z) {
		// Uses the scaled column widths, so text wrapping and box positions match the printed
		// table.
		double[] breiten = spaltenMm(tabelle.breiten);
		Font f = z.fett ? z.font.deriveFont(z.font.getStyle() | Font.BOLD) : z.font;
		double zeilePt = zeilenHoehePt(f);
		int zeilen = 1;
		double kaestchenMm = 0;
		// Box cells only set the box size as a minimum height; text cells are measured 2 mm
		// narrower to allow for the cell padding.
		for (int i = 0; i < z.zellen.size() && i < breiten.length; i++) {
			String zelle = z.zellen.get(i);
			if (anzahlKaestchen(zelle) >= 0) {
				kaestchenMm = bogen.getKaestchenMm();
			} else {
				zeilen = Math.max(zeilen, zeilenZahl(zelle, f, breiten[i] - 2));
			}
		}
		// The height is the largest of the requested height, the text lines plus 2 pt, and the box
		// size plus 2 mm. One 13.2 pt line gives 15.2 pt, while 5 mm boxes give 7 / 0.3527 ≈ 19.85
		// pt, rounded up to 20.
		double hoehePt = Math.max(z.hoehePt, zeilen * zeilePt + 2);
		hoehePt = Math.max(hoehePt, (kaestchenMm + 2) / PT_TO_MM);
		hoehePt = Math.ceil(hoehePt);
		z.hoehePt = (int) hoehePt;
		// The document row gets this exact height, so the printed rows line up with the tracked
		// ones.
		z.exakt = true;
		double[] pos = bogen.belege(hoehePt * PT_TO_MM);
		double x = pos[0];
		for (int i = 0; i < z.zellen.size() && i < breiten.length; i++) {
			String zelle = z.zellen.get(i);
			int n = anzahlKaestchen(zelle);
			if (n > 0) {
				bogen.kaestchen(z.questionID, n, istKreis(zelle), x, pos[1], breiten[i], hoehePt * PT_TO_MM);
				// Marker cells are emptied, so the document shows only the drawn boxes; "$Q0" is
				// emptied without drawing any boxes.
				z.zellen.set(i, "");
			} else if (n == 0) {
				z.zellen.set(i, "");
			} else {
				// A cell starting with four dots, on a row whose question ID is 1 to 999, also
				// gets a write field covering the whole cell.
				if (z.questionID > 0 && z.questionID < 1000 && zelle.startsWith("....")) {
					// Nachnominierung: Schreibfeld
					bogen.schreibfeld(z.questionID, x, pos[1], breiten[i], hoehePt * PT_TO_MM);
				}
				// Cell text is inset 1 mm from the left and 1 pt from the top, and wrapped 2 mm
				// narrower than the column.
				bogen.text(zelle, f, x + 1, pos[1] + 1 * PT_TO_MM, breiten[i] - 2, zeilePt * PT_TO_MM,
						tabelle.ausrichtung != null && i < tabelle.ausrichtung.length ? tabelle.ausrichtung[i] : 'l');
			}
			// The next cell starts after this column's full scaled width.
			x += breiten[i];
		}
	}

	@Override
	protected void tableEnd() {
		if (tabelle == null) {
			return;
		}
		Tabelle t = tabelle;
		// The field is cleared before the hand-over, so the table is passed on once; empty tables
		// produce no output.
		tabelle = null;
		if (!t.zeilen.isEmpty()) {
			tabelle(t);
		}
	}

	@Override
	public void mitSeitenNr(boolean seitenNr) {
		seitenNummern = seitenNr;
	}

	@Override
	public void endContent() {
		// Order matters: the table closes before its section, and the fixed shapes come last,
		// after all content has been tracked.
		if (tabelle != null) {
			tableEnd();
		}
		if (abschnittOffen) {
			endSection();
		}
		if (bogen != null) {
			bogenAbschliessen();
		}
	}

	/** Eckmarken, Barcode und Ankreuzfelder als feste Formen auf die Seite setzen */
	private void bogenAbschliessen() {
		// Adds every shape, including the corner marks and barcode created with the sheet.
		for (double[] r : bogen.formen()) {
			seitenForm(r[0], r[1], r[2], r[3], r[4], r[5] > 0, r[6] > 0);
		}
	}

	@Override
	public void docZip(String binName) throws Exception {
		// Without an output path the name is taken relative to the working directory.
		File datei = ausgabePath == null ? new File(binName) : Paths.get(ausgabePath, binName).toFile();
		if (datei.getParentFile() != null && !datei.getParentFile().exists()) {
			datei.getParentFile().mkdirs();
		}
		speichere(datei);
		logger.debug("Dokument geschrieben: {}", datei);
		if (bogen != null) {
			// The form description is written only after the document was saved, so a failed save
			// leaves no new description.
			bogen.schreibeFormular();
		}
	}

	/** schreibt das Dokument unter dem Namen der Stimmzettel-ID in das Ausgabeverzeichnis */
	@Override
	public void save() throws StimmenException {
		try {
			// Falls back to "dokument" when no ballot ID is set; any failure is wrapped in a
			// StimmenException.
			docZip((stimmzettelID.isBlank() ? "dokument" : stimmzettelID) + "." + endung());
		} catch (Exception e) {
			throw new StimmenException("Das Dokument konnte nicht gespeichert werden.", e);
		}
	}

	protected abstract String endung();

	/** Übersetzungen gibt es nur bei den JSON-Ausgaben; Office-Dokumente werden je Sprache einzeln geschrieben. */
	@Override
	public void mergeTranslations(Map<String, DocumentMaker> translations) {
		logger.debug("Office-Ausgabe: {} Übersetzungen werden als eigene Dokumente geschrieben", translations.size());
	}

	/** Name einer Textmarke aus einem Text */
	protected static String textmarke(String text) {
		if (text == null) {
			return "marke";
		}
		// Everything except letters, digits and underscore becomes an underscore, so "Liste A-1"
		// gives "Liste_A_1"; null, empty or whitespace-only text gives "marke".
		String s = text.trim().replaceAll("[^\\p{L}\\p{N}_]", "_");
		return s.isEmpty() ? "marke" : s;
	}
}
