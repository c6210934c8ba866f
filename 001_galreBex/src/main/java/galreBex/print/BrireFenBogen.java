/*
 * Tracks where each printed element of a scan sheet lands on the page, in millimetres, and turns
 * that into the files the recognition compares against. The constructor places the corner marks
 * and a barcode that encodes the low 16 bits of the current form ID. Callers then reserve vertical
 * space with belege, move between columns and pages with spalten, naechsteSpalte, spaltenEnde and
 * neueSeite, and register boxes, write fields, texts, lines and images at the returned positions.
 * Only page 1 contributes answers, texts and lines. At the end formen() hands the fixed shapes to
 * the document writer, and schreibeFormular writes the form description and a rendered comparison
 * image.
 */
package galreBex.print;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.persistence.entity.LayoutVerzeichnis;
import galreBex.persistence.entity.PrintVerzeichnis;
import galreBex.persistence.properties.CProperty;
import galreBex.stimmen.stimmenModel.Formular;
import galreBex.stimmen.stimmenModel.FormularFactory;

/**
 * Geometrie eines Scanbogens (BrireFen): führt die Position jedes Elements auf
 * der Seite mit, sammelt die Ankreuzfelder und erzeugt die Eckmarken und den
 * Barcode mit der Formular-ID, so wie sie brireFen (CornerOP, AlignmentOP,
 * BarcodeOP, ReferenceValuesOP, VotesOP) erwartet. Schreibt dazu die
 * Formularbeschreibung {@code <id>.xml} und das Vergleichsbild {@code <id>.tif}
 * in den Formular-Ordner.
 *
 * Alle Maße in mm ab der linken oberen Papierecke; die Formularbeschreibung
 * rechnet in 1/10 mm ab der äußeren Ecke der linken oberen Eckmarke.
 */
public class BrireFenBogen {

	private static final Logger logger = LoggerFactory.getLogger(BrireFenBogen.class.getName());

	/** Abstand der Eckmarken vom Papierrand (CornerOP: spacing) */
	public static final double ECKE_ABSTAND = 7.4;
	/** Schenkellänge der Eckmarken (CornerOP: cornerLength) */
	public static final double ECKE_LAENGE = 7.1;
	/** Strichstärke der Eckmarken */
	public static final double ECKE_DICKE = 1.0;
	/** Barcode (BarcodeOP) */
	public static final double BARCODE_BREITE = 38.38;
	public static final double BARCODE_HOEHE = 9.6;
	public static final int BARCODE_SPALTEN = 16;
	public static final int BARCODE_ZEILEN = 4;
	public static final int BARCODE_PARITAET = 45;
	/** Rahmenstärke der Ankreuzfelder (ReferenceValuesOP: 5 Einheiten) */
	public static final double KAESTCHEN_LINIE = 0.5;
	/** Auflösung des Vergleichsbildes */
	private static final int BILD_DPI = 200;

	private final double papierBreite;
	private final double papierHoehe;
	private final double randOben;
	private final double randUnten;
	private final double randLinks;
	/**
	 * Box side length in mm, taken as a tenth of the layout value, so 45 gives 4.5 mm.
	 */
	private final double kaestchenMm;
	/**
	 * Only the low 16 bits of the configured ID are kept, one for each of the 16 barcode cells in
	 * the first row.
	 */
	private final int formId;

	private String wahlId = "";
	private int gruppeId;

	/**
	 * Current vertical position in mm from the top paper edge; belege advances it and the column
	 * and page methods reset it.
	 */
	private double y;
	/**
	 * Page counter. neueSeite raises it only when something was placed, and everything gated on
	 * seite == 1 is dropped once it exceeds 1.
	 */
	private int seite = 1;
	private int spalten = 1;
	private int spalte;
	private double spaltenAbstand;
	private double spaltenBreite;
	/**
	 * Top of the current column section, where each further column restarts, and the lowest y
	 * reached by any of its columns; spaltenEnde continues below the latter.
	 */
	private double abschnittOben;
	private double abschnittUnten;

	/**
	 * Shapes as {x, y, width, height, stroke, filled, circle} in mm; the constructor adds the
	 * corner marks and barcode first.
	 */
	private final List<double[]> formen = new ArrayList<>();
	/**
	 * Answer fields as {questionId, x, y, width, height, isWriteField}, in tenths of a mm relative
	 * to the corner mark.
	 */
	private final List<int[]> antworten = new ArrayList<>();
	/**
	 * Texts as {text, font, x, yTop, width, lineHeight, alignment}, lines as {x, y, width,
	 * thickness} and images as {bytes, x, y, width, height}, all in mm and replayed by
	 * vergleichsbild.
	 */
	private final List<Object[]> texte = new ArrayList<>();
	private final List<double[]> linien = new ArrayList<>();
	private final List<Object[]> bilder = new ArrayList<>();

	public BrireFenBogen(PrintVerzeichnis pv, LayoutVerzeichnis lv) {
		papierBreite = pv.getPapierBreite();
		papierHoehe = pv.getPapierHoehe();
		randOben = pv.getRandOben();
		randUnten = pv.getRandUnten();
		randLinks = pv.getRandLinks();
		spaltenBreite = pv.getTextBreite();
		kaestchenMm = lv.szKaestchenGroesseJeNachdem() / 10.0;
		// die laufende Formular-ID, nach jedem Scanbogen von DocGenerator erhöht (CProperty.formIdErhoehen)
		formId = CProperty.getInstance().getFormId() & 0xFFFF;
		// Start at the top margin with an empty section, so the first column break returns here.
		y = randOben;
		abschnittOben = y;
		abschnittUnten = y;
		// Marks and barcode depend only on paper size and form ID, so they are placed before any
		// content.
		eckmarken();
		barcode();
	}

	public double getKaestchenMm() {
		return kaestchenMm;
	}

	public void setWahlId(String wahlId) {
		this.wahlId = wahlId;
	}

	public void setGruppeId(String gruppeId) {
		try {
			// A non-numeric ID is only logged, and gruppeId keeps its previous value, which is 0
			// if it was never set.
			this.gruppeId = Integer.parseInt(gruppeId.trim());
		} catch (NumberFormatException e) {
			logger.warn("Stimmzettel-ID ist keine Zahl: {}", gruppeId);
		}
	}

	/*
	 * ---------------------------------------------------------------------
	 * Platz auf der Seite
	 * ---------------------------------------------------------------------
	 */

	public void spalten(int anzahl, double abstand, double breite) {
		// At least one column. The columns restart at the current y, which becomes the section
		// top.
		spalten = Math.max(1, anzahl);
		spaltenAbstand = abstand;
		spaltenBreite = breite;
		spalte = 0;
		abschnittOben = y;
		abschnittUnten = y;
	}

	public void spaltenEnde() {
		// Continue below the tallest column, not below the one filled last.
		y = Math.max(y, abschnittUnten);
		spalten = 1;
		spalte = 0;
		abschnittOben = y;
		abschnittUnten = y;
	}

	public void naechsteSpalte() {
		// Record how far this column reached before leaving it.
		abschnittUnten = Math.max(abschnittUnten, y);
		if (spalte + 1 < spalten) {
			spalte++;
			y = abschnittOben;
		} else {
			neueSeite();
		}
	}

	public void neueSeite() {
		// A new page is only counted when content has moved y off the top margin, so repeated
		// calls on an empty page do not raise seite.
		if (y > randOben) {
			seite++;
			logger.warn("Der Scanbogen {} reicht über eine Seite hinaus; nur Seite 1 wird erkannt.", formId);
		}
		y = randOben;
		spalte = 0;
		abschnittOben = y;
		abschnittUnten = y;
	}

	/**
	 * Belegt hoehe mm in der aktuellen Spalte.
	 *
	 * @return {x, y} der linken oberen Ecke des belegten Platzes
	 */
	public double[] belege(double hoehe) {
		// Lowest usable y is set by the larger of the bottom margin and the band kept free above
		// the barcode; with 297 mm paper and a 20 mm margin this is 297 − 26.2 = 270.8.
		double unten = papierHoehe - Math.max(randUnten, ECKE_ABSTAND + BARCODE_HOEHE + 9.2);
		// Breaks only if something already sits in this column. An element taller than a fresh
		// column is therefore placed anyway instead of breaking again and again.
		if (y + hoehe > unten && y > abschnittOben) {
			naechsteSpalte();
		}
		// Columns are spaltenBreite wide with spaltenAbstand between them; spalte 1 with width 80
		// and gap 10 starts 90 mm right of the left margin.
		double x = randLinks + spalte * (spaltenBreite + spaltenAbstand);
		double[] pos = { x, y };
		y += hoehe;
		abschnittUnten = Math.max(abschnittUnten, y);
		return pos;
	}

	/*
	 * ---------------------------------------------------------------------
	 * Elemente
	 * ---------------------------------------------------------------------
	 */

	/** n Ankreuzfelder in einer Zelle (x, yZeile, Breite, Höhe der Zeile) */
	public void kaestchen(int questionId, int n, boolean kreis, double x, double yZeile, double breite,
			double hoehe) {
		// The boxes are centred vertically in the row and start 1 mm from the cell edge with 1 mm
		// between them, so 4 mm boxes sit at x+1, x+6 and x+11.
		double ky = yZeile + (hoehe - kaestchenMm) / 2;
		for (int i = 0; i < n; i++) {
			double kx = x + 1 + i * (kaestchenMm + 1);
			// der Rahmen liegt mittig auf der Kante: um die halbe Strichstärke nach innen
			double h = KAESTCHEN_LINIE / 2;
			formen.add(new double[] { kx + h, ky + h, kaestchenMm - KAESTCHEN_LINIE, kaestchenMm - KAESTCHEN_LINIE,
					KAESTCHEN_LINIE, 0, 0 });
			// The answer uses the outer box edge and full size. The drawn frame is inset by half
			// its stroke, so its outer edge coincides with the recorded area.
			if (seite == 1) {
				antworten.add(new int[] { questionId, einheit(kx), einheit(ky), zehntel(kaestchenMm),
						zehntel(kaestchenMm), 0 });
			}
		}
	}

	/** Schreibfeld für nachnominierte Kandidat*innen */
	public void schreibfeld(int questionId, double x, double yZeile, double breite, double hoehe) {
		// A write field is stored with flag 1, which schreibeFormular turns into an image name per
		// question.
		if (seite == 1) {
			antworten.add(new int[] { questionId, einheit(x), einheit(yZeile), zehntel(breite), zehntel(hoehe), 1 });
		}
	}

	public void text(String text, Font font, double x, double yOben, double breite, double zeilenHoehe,
			char ausrichtung) {
		// Null and blank texts are skipped.
		if (seite == 1 && text != null && !text.isBlank()) {
			texte.add(new Object[] { text, font, x, yOben, breite, zeilenHoehe, ausrichtung });
		}
	}

	public void linie(double x, double yLinie, double breite, double dicke) {
		if (seite == 1) {
			// Lines are recorded at least 0.1 mm thick.
			linien.add(new double[] { x, yLinie, breite, Math.max(0.1, dicke) });
		}
	}

	public void bild(byte[] daten, double x, double yBild, double breite, double hoehe) {
		bilder.add(new Object[] { daten, x, yBild, breite, hoehe });
	}

	/**
	 * feste Formen der Seite 1: {x, y, breite, höhe, strichstärke, gefüllt(1/0),
	 * kreis(1/0)} in mm
	 */
	public List<double[]> formen() {
		// Returns the live list rather than a copy, so the shapes added later are included.
		return formen;
	}

	private void eckmarken() {
		double l = ECKE_LAENGE;
		double d = ECKE_DICKE;
		double a = ECKE_ABSTAND;
		// r and u are the inner sides of the right and bottom mark spacing, so the right and
		// bottom marks mirror the top-left one.
		double r = papierBreite - a;
		double u = papierHoehe - a;
		// links oben
		voll(a, a, l, d);
		voll(a, a, d, l);
		// rechts oben
		voll(r - l, a, l, d);
		voll(r - d, a, d, l);
		// links unten
		voll(a, u - d, l, d);
		voll(a, u - l, d, l);
		// rechts unten
		voll(r - l, u - d, l, d);
		voll(r - d, u - l, d, l);
	}

	/** Barcode: Rahmen, Zeile 1 die 16 Bit der ID (höchstes zuerst), Feld 45 das Paritätsbit */
	private void barcode() {
		// The barcode is centred horizontally. Its bottom edge lies 0.4 mm below the outer edge of
		// the lower corner marks.
		double bx = (papierBreite - BARCODE_BREITE) / 2;
		double by = papierHoehe - ECKE_ABSTAND - BARCODE_HOEHE + 0.4;
		double linie = 0.3;
		// The frame is inset by half of its 0.3 mm stroke, so its outer edge matches the barcode
		// area.
		formen.add(new double[] { bx + linie / 2, by + linie / 2, BARCODE_BREITE - linie, BARCODE_HOEHE - linie, linie, 0,
				0 });
		double zb = BARCODE_BREITE / BARCODE_SPALTEN;
		double zh = BARCODE_HOEHE / BARCODE_ZEILEN;
		// Left-padded to 16 digits, so ID 5 becomes 0000000000000101 and fills cells 13 and 15 of
		// the first row, counted from 0.
		String bits = String.format("%16s", Integer.toBinaryString(formId)).replace(' ', '0');
		for (int i = 0; i < BARCODE_SPALTEN; i++) {
			if (bits.charAt(i) == '1') {
				voll(bx + i * zb, by, zb, zh);
			}
		}
		// Odd IDs fill field 45, which is row 45/16 = 2 and column 45%16 = 13, both counted from
		// 0.
		if (formId % 2 != 0) {
			int zeile = BARCODE_PARITAET / BARCODE_SPALTEN;
			int spalteP = BARCODE_PARITAET % BARCODE_SPALTEN;
			voll(bx + spalteP * zb, by + zeile * zh, zb, zh);
		}
	}

	private void voll(double x, double yForm, double w, double h) {
		formen.add(new double[] { x, yForm, w, h, 0, 1, 0 });
	}

	/** mm ab Papierecke -> 1/10 mm ab der Eckmarke */
	private static int einheit(double mm) {
		// Example: 17.4 mm from the paper edge gives (17.4 − 7.4) × 10 = 100.
		return (int) Math.round((mm - ECKE_ABSTAND) * 10);
	}

	private static int zehntel(double mm) {
		return (int) Math.round(mm * 10);
	}

	/*
	 * ---------------------------------------------------------------------
	 * Formularbeschreibung und Vergleichsbild
	 * ---------------------------------------------------------------------
	 */

	/** schreibt {@code <id>.xml} und {@code <id>.tif} in den Formular-Ordner */
	public void schreibeFormular() throws IOException {
		String ordner = CProperty.getInstance().getFolderBrireFenFormular();
		File dir = new File(ordner);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File tif = Paths.get(ordner, formId + ".tif").toFile();
		// The description refers to the comparison image by its absolute path.
		Formular formular = FormularFactory.createEmptyFormular(formId, tif.getAbsolutePath());
		for (int[] a : antworten) {
			// A write field names an image after its question ID, for example 12_nachnomi.png; box
			// fields get an empty name.
			String nachnomi = a[5] == 1 ? a[0] + "_nachnomi.png" : "";
			formular.addAnswer(wahlId, gruppeId, a[0], a[1], a[2], a[3], a[4], nachnomi);
		}
		formular.getPage();
		FormularFactory.persistFormular(formular, Paths.get(ordner, formId + ".xml"));
		FormularFactory.getInstance().resetCache();
		// The image is written after the XML, so if this step fails the description is already on
		// disk.
		ImageIO.write(vergleichsbild(), "tiff", tif);
		logger.info("Scanbogen {} mit {} Ankreuzfeldern beschrieben: {}", formId, antworten.size(), ordner);
	}

	/** Bild des ausgerichteten Arbeitsbereichs (zwischen den Eckmarken), schwarz auf weiß */
	private BufferedImage vergleichsbild() {
		// Pixels per mm, about 7.874 at 200 dpi; a 210 mm wide sheet would give (210 − 14.8) ×
		// 7.874 ≈ 1537 px.
		double px = BILD_DPI / 25.4;
		int breite = (int) Math.round((papierBreite - 2 * ECKE_ABSTAND) * px);
		int hoehe = (int) Math.round((papierHoehe - 2 * ECKE_ABSTAND) * px);
		// One bit per pixel, black on white. Only the area between the outer edges of the corner
		// marks is rendered.
		BufferedImage img = new BufferedImage(breite, hoehe, BufferedImage.TYPE_BYTE_BINARY);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, breite, hoehe);
		// After scaling and shifting, all drawing uses the stored page mm coordinates, with the
		// outer corner of the top-left mark at pixel 0.
		g.scale(px, px);
		g.translate(-ECKE_ABSTAND, -ECKE_ABSTAND);
		g.setColor(Color.BLACK);
		// The drawing order decides what overwrites what: images first, then lines, then shapes,
		// and text last.
		for (Object[] b : bilder) {
			try {
				BufferedImage bi = ImageIO.read(new ByteArrayInputStream((byte[]) b[0]));
				if (bi != null) {
					// Each image is stretched to its stored mm width and height and placed at its
					// top-left corner.
					g.drawImage(bi, new java.awt.geom.AffineTransform((double) b[3] / bi.getWidth(), 0, 0,
							(double) b[4] / bi.getHeight(), (double) b[1], (double) b[2]), null);
				}
			} catch (IOException e) {
				logger.warn("Grafik im Vergleichsbild nicht lesbar", e);
			}
		}
		for (double[] l : linien) {
			g.fill(new Rectangle2D.Double(l[0], l[1], l[2], l[3]));
		}
		for (double[] f : formen) {
			Rectangle2D.Double r = new Rectangle2D.Double(f[0], f[1], f[2], f[3]);
			// Filled shapes cover their whole rectangle. Outlined ones use their own stroke width,
			// centred on the edge.
			if (f[5] > 0) {
				g.fill(r);
			} else {
				g.setStroke(new BasicStroke((float) f[4]));
				g.draw(r);
			}
		}
		for (Object[] t : texte) {
			zeichneText(g, (String) t[0], (Font) t[1], (double) t[2], (double) t[3], (double) t[4], (double) t[5],
					(char) t[6]);
		}
		g.dispose();
		return img;
	}

	private void zeichneText(Graphics2D g, String text, Font font, double x, double yOben, double breite,
			double zeilenHoehe, char ausrichtung) {
		// Schrift in mm: 1 pt = 0.3527 mm
		Font f = font.deriveFont((float) (font.getSize2D() * OfficeDocumentMaker.PT_TO_MM));
		g.setFont(f);
		FontMetrics fm = g.getFontMetrics();
		List<String> zeilen = new ArrayList<>();
		// Greedy wrap per paragraph: words are added while the line still fits breite. A single
		// word wider than breite stays alone on its line rather than being split.
		for (String absatz : text.split("\n")) {
			StringBuilder zeile = new StringBuilder();
			for (String wort : absatz.split(" ")) {
				String probe = zeile.isEmpty() ? wort : zeile + " " + wort;
				if (fm.stringWidth(probe) > breite && !zeile.isEmpty()) {
					zeilen.add(zeile.toString());
					zeile = new StringBuilder(wort);
				} else {
					zeile = new StringBuilder(probe);
				}
			}
			zeilen.add(zeile.toString());
		}
		// The first baseline centres the font's ascent and descent within the line height; each
		// further line moves down by one line height.
		double basis = yOben + (zeilenHoehe + fm.getAscent() - fm.getDescent()) / 2;
		for (String z : zeilen) {
			double w = fm.stringWidth(z);
			// Any other alignment character falls back to left.
			double zx = switch (ausrichtung) {
				case 'c' -> x + (breite - w) / 2;
				case 'r' -> x + breite - w;
				default -> x;
			};
			g.drawString(z, (float) zx, (float) basis);
			basis += zeilenHoehe;
		}
	}
}
