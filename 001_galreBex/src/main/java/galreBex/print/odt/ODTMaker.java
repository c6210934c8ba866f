/*
 * Builds an OpenDocument text in memory and writes it as a zip archive. The format callbacks add
 * numbered automatic styles to `stile`, body markup to `text`, and page-anchored frames and shapes
 * to `seitenFormen`, collecting image bytes in `bilder`. `speichere` then loads the template
 * parts, either from `xmlPath` or from the classpath. It splices these buffers in before closing
 * tags, patches page size, margins and base font into styles.xml, and adds a title and dates to
 * meta.xml. It writes the mimetype entry first, then the parts, images and manifest.
 * `neuesDokument` resets every buffer and counter; the constructor calls it so the buffers exist
 * before any callback.
 */
package galreBex.print.odt;

import java.awt.Font;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.print.OfficeDocumentMaker;

/**
 * Erzeugt OpenDocument-Texte (.odt). Grundlage sind die Teile content.xml,
 * styles.xml, meta.xml und settings.xml aus dem Ordner ausgabe/xml des
 * Arbeitsverzeichnisses (xmlPath); mimetype und META-INF/manifest.xml schreibt
 * der Maker selbst.
 */
public class ODTMaker extends OfficeDocumentMaker {

	private static final Logger logger = LoggerFactory.getLogger(ODTMaker.class.getName());

	/**
	 * Used both for the uncompressed mimetype entry and as the media type of the manifest's root
	 * entry.
	 */
	private static final String MIMETYPE = "application/vnd.oasis.opendocument.text";
	/**
	 * Classpath folder that `teil` falls back to when a part is not found under `xmlPath`.
	 */
	private static final String JAR_XML_DIR = "/workspace/ausgabe/xml/";

	/**
	 * Automatic styles, spliced into content.xml before `</office:automatic-styles>`.
	 */
	private StringBuilder stile;
	private StringBuilder text;
	/**
	 * Page-anchored images and shapes; `content` places them ahead of the body text inside
	 * `office:text`.
	 */
	private StringBuilder seitenFormen;
	/**
	 * Maps archive path to PNG bytes; insertion order fixes the order of the zip entries and of
	 * the manifest lines.
	 */
	private final Map<String, byte[]> bilder = new LinkedHashMap<>();
	/**
	 * Counters that make style names unique; `formNr` is shared by images ("fr") and shapes
	 * ("gr").
	 */
	private int stilNr;
	private int tabellenNr;
	private int abschnittNr;
	private int formNr;
	/**
	 * Length of `text` right after a section was opened; `abschnittEnde` compares against it to
	 * detect an empty section.
	 */
	private int abschnittStart;

	public ODTMaker(String ausgabePath, String xmlPath) {
		super(ausgabePath, xmlPath);
		neuesDokument();
	}

	@Override
	protected String endung() {
		return "odt";
	}

	@Override
	protected void neuesDokument() {
		stile = new StringBuilder();
		text = new StringBuilder();
		seitenFormen = new StringBuilder();
		bilder.clear();
		stilNr = 0;
		tabellenNr = 0;
		abschnittNr = 0;
		formNr = 0;
	}

	/*
	 * ---------------------------------------------------------------------
	 * Stile
	 * ---------------------------------------------------------------------
	 */

	private String textEigenschaften(Font font, boolean fett, boolean unterstrichen) {
		// Bold is set when either the flag or the font asks for it, while italic comes only from
		// the font; the generic family is always "swiss".
		StringBuilder sb = new StringBuilder("<style:text-properties");
		sb.append(" fo:font-family=\"").append(xmlText(font.getFamily())).append('"');
		sb.append(" style:font-family-generic=\"swiss\"");
		sb.append(" fo:font-size=\"").append(pt(font.getSize2D())).append('"');
		if (fett || font.isBold()) {
			sb.append(" fo:font-weight=\"bold\"");
		}
		if (font.isItalic()) {
			sb.append(" fo:font-style=\"italic\"");
		}
		if (unterstrichen) {
			sb.append(" style:text-underline-style=\"solid\" style:text-underline-width=\"auto\" style:text-underline-color=\"font-color\"");
		}
		return sb.append("/>").toString();
	}

	/**
	 * Only 'c' and 'r' are special; 'l' and any other character give "start".
	 */
	private static String ausrichtung(char a) {
		return switch (a) {
			case 'c' -> "center";
			case 'r' -> "end";
			default -> "start";
		};
	}

	private String absatzStil(Font font, boolean fett, boolean unterstrichen, char ausrichtung, int ptVor, int ptNach,
			boolean keepWithNext, String umbruchVor, double zeilePt, String rahmenUnten) {
		// Each call creates a new style (P1, P2, …) without reusing equal ones, so every paragraph
		// and table cell gets its own style.
		String name = "P" + (++stilNr);
		stile.append("<style:style style:name=\"").append(name)
				.append("\" style:family=\"paragraph\" style:parent-style-name=\"Standard\">");
		stile.append("<style:paragraph-properties fo:text-align=\"").append(ausrichtung(ausrichtung)).append('"');
		stile.append(" fo:margin-top=\"").append(pt(ptVor)).append("\" fo:margin-bottom=\"").append(pt(ptNach))
				.append('"');
		if (keepWithNext) {
			stile.append(" fo:keep-with-next=\"always\"");
		}
		if (umbruchVor != null) {
			stile.append(" fo:break-before=\"").append(umbruchVor).append('"');
		}
		// A value of zero or less leaves the line height to the template.
		if (zeilePt > 0) {
			stile.append(" fo:line-height=\"").append(pt(zeilePt)).append('"');
		}
		// `rahmenUnten` is a full border value such as "0.5pt solid #000000"; null means no
		// border.
		if (rahmenUnten != null) {
			stile.append(" fo:border-bottom=\"").append(rahmenUnten).append("\" fo:padding=\"0mm\"");
		}
		stile.append("/>");
		stile.append(textEigenschaften(font, fett, unterstrichen));
		stile.append("</style:style>");
		return name;
	}

	private static String inhalt(String s) {
		// Zeilenumbrüche und Tabulatoren als ODF-Elemente, mehrfache Leerzeichen erhalten
		String x = xmlText(s);
		x = x.replace("\n", "<text:line-break/>").replace("\t", "<text:tab/>");
		// Pairs are replaced without overlap: three spaces become " <text:s/> ", so the explicit
		// space element keeps all three visible where XML whitespace would collapse them.
		x = x.replaceAll("  ", " <text:s/>");
		return x;
	}

	/*
	 * ---------------------------------------------------------------------
	 * Format-Schnittstelle
	 * ---------------------------------------------------------------------
	 */

	@Override
	protected void absatz(String s, Font font, boolean unterstrichen, char ausrichtung, int ptVor, int ptNach,
			boolean keepWithNext, String umbruchVor, String textmarke, String verweis, double zeilePt) {
		// The bold flag is always false here, so bold text in paragraphs comes only from the font.
		String stil = absatzStil(font, false, unterstrichen, ausrichtung, ptVor, ptNach, keepWithNext, umbruchVor,
				zeilePt, null);
		text.append("<text:p text:style-name=\"").append(stil).append("\">");
		// The bookmark sits at the paragraph start; `verweis` turns the whole text into an
		// internal link to a bookmark named that way.
		if (textmarke != null) {
			text.append("<text:bookmark text:name=\"").append(xmlText(textmarke)).append("\"/>");
		}
		if (verweis != null) {
			text.append("<text:a xlink:type=\"simple\" xlink:href=\"#").append(xmlText(verweis)).append("\">")
					.append(inhalt(s)).append("</text:a>");
		} else {
			text.append(inhalt(s));
		}
		text.append("</text:p>");
	}

	@Override
	protected void abstand(int ptHoehe, boolean keepWithNext) {
		// An empty paragraph whose line height equals `ptHoehe`; the font is clamped to 1–10 pt.
		// For example, 24 gives a 10 pt font with a 24 pt line, and 0 gives a 1 pt font with no
		// line height set.
		Font klein = new Font(grundSchrift().getFamily(), Font.PLAIN, Math.max(1, Math.min(ptHoehe, 10)));
		String stil = absatzStil(klein, false, false, 'l', 0, 0, keepWithNext, null, ptHoehe, null);
		text.append("<text:p text:style-name=\"").append(stil).append("\"/>");
	}

	@Override
	protected void linie(int dicke) {
		// A 2 pt high empty paragraph whose bottom border is the line; its width is half of
		// `dicke` in points, so 1 gives 0.5pt.
		Font klein = new Font(grundSchrift().getFamily(), Font.PLAIN, 2);
		String stil = absatzStil(klein, false, false, 'l', 0, 2, false, null, 2,
				pt(dicke / 2.0) + " solid #000000");
		text.append("<text:p text:style-name=\"").append(stil).append("\"/>");
	}

	@Override
	protected void abschnittBeginn(int spalten, int abstandMm, boolean trennLinie, boolean ausgleich) {
		// `dont-balance-text-columns` is the negation of `ausgleich`; the section is named
		// "Bereich" plus its running number.
		String name = "Sect" + (++abschnittNr);
		stile.append("<style:style style:name=\"").append(name).append("\" style:family=\"section\">");
		stile.append("<style:section-properties text:dont-balance-text-columns=\"").append(!ausgleich).append("\">");
		stile.append("<style:columns fo:column-count=\"").append(spalten).append("\" fo:column-gap=\"")
				.append(mm(abstandMm)).append("\">");
		if (trennLinie) {
			stile.append("<style:column-sep style:width=\"0.2mm\" style:color=\"#000000\" style:height=\"100%\"/>");
		}
		stile.append("</style:columns></style:section-properties></style:style>");
		text.append("<text:section text:style-name=\"").append(name).append("\" text:name=\"Bereich")
				.append(abschnittNr).append("\">");
		abschnittStart = text.length();
	}

	@Override
	protected void abschnittEnde() {
		// ein Bereich darf nicht leer sein
		if (text.length() == abschnittStart) {
			// Nothing was appended since `abschnittBeginn` recorded the length, so a Standard
			// paragraph is added to fill the section.
			text.append("<text:p text:style-name=\"Standard\"/>");
		}
		text.append("</text:section>");
	}

	@Override
	protected void seitenUmbruch() {
		// Nothing is emitted before any content, so the document does not start with an empty
		// page.
		if (text.isEmpty()) {
			return;
		}
		Font klein = new Font(grundSchrift().getFamily(), Font.PLAIN, 1);
		// The break is a 1 pt empty paragraph with `break-before="page"`, which keeps its own
		// height negligible.
		String stil = absatzStil(klein, false, false, 'l', 0, 0, false, "page", 1, null);
		text.append("<text:p text:style-name=\"").append(stil).append("\"/>");
	}

	private String rahmen(int rahmen) {
		// 0 means no border, 5 a 1.5pt line, and every other value 0.5pt; the value 2 is handled
		// by the caller before this is reached.
		return switch (rahmen) {
			case 0 -> "none";
			case 5 -> "1.5pt solid #000000";
			default -> "0.5pt solid #000000";
		};
	}

	@Override
	protected void tabelle(Tabelle t) {
		String tName = "Tab" + (++tabellenNr);
		// The table width is the sum of the column widths, for example 30 and 50 mm give 80mm.
		double[] breiten = spaltenMm(t.breiten);
		double summe = 0;
		for (double b : breiten) {
			summe += b;
		}
		stile.append("<style:style style:name=\"").append(tName).append("\" style:family=\"table\">");
		stile.append("<style:table-properties style:width=\"").append(mm(summe))
				.append("\" table:align=\"left\" style:may-break-between-rows=\"").append(t.mayBreak).append('"');
		if (t.keepWithNext) {
			stile.append(" fo:keep-with-next=\"always\"");
		}
		stile.append("/></style:style>");
		for (int i = 0; i < breiten.length; i++) {
			stile.append("<style:style style:name=\"").append(tName).append(".C").append(i)
					.append("\" style:family=\"table-column\"><style:table-column-properties style:column-width=\"")
					.append(mm(breiten[i])).append("\"/></style:style>");
		}
		// Zellrahmen: 0 keiner, 2 nur waagerechte Linien, sonst rundum
		String zelle = tName + ".Z";
		// One cell style is shared by all cells of the table.
		stile.append("<style:style style:name=\"").append(zelle)
				.append("\" style:family=\"table-cell\"><style:table-cell-properties fo:padding=\"0.5mm\" style:vertical-align=\"middle\"");
		if (t.rahmen == 2) {
			stile.append(" fo:border-top=\"none\" fo:border-left=\"none\" fo:border-right=\"none\" fo:border-bottom=\"0.5pt solid #000000\"");
		} else {
			stile.append(" fo:border=\"").append(rahmen(t.rahmen)).append('"');
		}
		stile.append("/></style:style>");

		// A named table gets the table counter appended, so "Liste" as the third table becomes
		// "Liste3"; otherwise the style name such as "Tab3" is used.
		text.append("<table:table table:name=\"").append(xmlText(t.name == null ? tName : t.name + tabellenNr))
				.append("\" table:style-name=\"").append(tName).append("\">");
		for (int i = 0; i < breiten.length; i++) {
			text.append("<table:table-column table:style-name=\"").append(tName).append(".C").append(i).append("\"/>");
		}
		int zeilenNr = 0;
		for (Zeile z : t.zeilen) {
			String rStil = tName + ".R" + (++zeilenNr);
			stile.append("<style:style style:name=\"").append(rStil)
					.append("\" style:family=\"table-row\"><style:table-row-properties");
			// Exact rows use a fixed height and the others a minimum height; a height of 0 or less
			// sets neither.
			if (z.hoehePt > 0) {
				stile.append(z.exakt ? " style:row-height=\"" : " style:min-row-height=\"").append(pt(z.hoehePt))
						.append('"');
			}
			// When rows may not break, each row is also kept together.
			stile.append(" fo:keep-together=\"").append(t.mayBreak ? "auto" : "always")
					.append("\"/></style:style>");
			text.append("<table:table-row table:style-name=\"").append(rStil).append("\">");
			for (int i = 0; i < breiten.length; i++) {
				// Missing cells become empty, and cells beyond the number of columns are dropped.
				String inhalt = i < z.zellen.size() ? z.zellen.get(i) : "";
				char a = t.ausrichtung != null && i < t.ausrichtung.length ? t.ausrichtung[i] : 'l';
				// Cells that `anzahlKaestchen` recognises are rendered with `kaestchenText` and
				// always centred, whatever the column alignment says.
				if (anzahlKaestchen(inhalt) >= 0) {
					inhalt = kaestchenText(inhalt);
					a = 'c';
				}
				// Exact rows also fix the paragraph line height to `zeilenHoehePt`.
				String pStil = absatzStil(z.font, z.fett, z.unterstrichen, a, 0, 0, false, null,
						z.exakt ? zeilenHoehePt(z.font) : 0, null);
				text.append("<table:table-cell table:style-name=\"").append(zelle)
						.append("\" office:value-type=\"string\">");
				text.append("<text:p text:style-name=\"").append(pStil).append("\">");
				// A row link is put only on the first cell and is used as given, not prefixed with
				// "#".
				if (i == 0 && z.link != null) {
					text.append("<text:a xlink:type=\"simple\" xlink:href=\"").append(xmlText(z.link)).append("\">")
							.append(inhalt(inhalt)).append("</text:a>");
				} else {
					text.append(inhalt(inhalt));
				}
				text.append("</text:p></table:table-cell>");
			}
			text.append("</table:table-row>");
		}
		text.append("</table:table>");
	}

	@Override
	protected void bild(String name, byte[] png, Point positionMm, Point groesseMm, boolean wasserzeichen) {
		// Images are numbered by the map size, giving bild1.png, bild2.png and so on.
		String datei = "Pictures/bild" + (bilder.size() + 1) + ".png";
		bilder.put(datei, png);
		String stil = "fr" + (++formNr);
		stile.append("<style:style style:name=\"").append(stil).append("\" style:family=\"graphic\">");
		// Watermarks run behind the text at 30% opacity; other images sit in front with no text
		// wrapping.
		stile.append("<style:graphic-properties style:wrap=\"").append(wasserzeichen ? "run-through" : "none")
				.append("\" style:run-through=\"").append(wasserzeichen ? "background" : "foreground")
				.append("\" style:vertical-pos=\"from-top\" style:vertical-rel=\"page\" style:horizontal-pos=\"from-left\" style:horizontal-rel=\"page\"");
		if (wasserzeichen) {
			stile.append(" draw:image-opacity=\"30%\"");
		}
		stile.append("/></style:style>");
		// The frame is anchored to page 1, and its position is taken relative to the margins, so
		// the left and top margins are added. Only the file-name part of `name` is used.
		seitenFormen.append("<draw:frame draw:style-name=\"").append(stil).append("\" draw:name=\"")
				.append(xmlText(name == null ? "Grafik" : new File(name).getName()))
				.append("\" text:anchor-type=\"page\" text:anchor-page-number=\"1\" svg:x=\"")
				.append(mm(druck().getRandLinks() + positionMm.x)).append("\" svg:y=\"")
				.append(mm(druck().getRandOben() + positionMm.y)).append("\" svg:width=\"").append(mm(groesseMm.x))
				.append("\" svg:height=\"").append(mm(groesseMm.y)).append("\" draw:z-index=\"0\">");
		seitenFormen.append("<draw:image xlink:href=\"").append(datei)
				.append("\" xlink:type=\"simple\" xlink:show=\"embed\" xlink:actuate=\"onLoad\"/></draw:frame>");
	}

	@Override
	protected void seitenForm(double xMm, double yMm, double wMm, double hMm, double linieMm, boolean gefuellt,
			boolean kreis) {
		// Unlike `bild`, coordinates are used as given, measured from the page edge; the z-index
		// follows `formNr`, so later shapes lie above earlier ones.
		String stil = "gr" + (++formNr);
		stile.append("<style:style style:name=\"").append(stil).append("\" style:family=\"graphic\">");
		stile.append("<style:graphic-properties style:wrap=\"run-through\" style:run-through=\"foreground\"");
		stile.append(" style:vertical-pos=\"from-top\" style:vertical-rel=\"page\" style:horizontal-pos=\"from-left\" style:horizontal-rel=\"page\"");
		// Filled shapes are solid black without an outline; otherwise only an outline of `linieMm`
		// with no fill.
		if (gefuellt) {
			stile.append(" draw:stroke=\"none\" draw:fill=\"solid\" draw:fill-color=\"#000000\"");
		} else {
			stile.append(" draw:stroke=\"solid\" svg:stroke-color=\"#000000\" svg:stroke-width=\"").append(mm(linieMm))
					.append("\" draw:fill=\"none\"");
		}
		stile.append("/></style:style>");
		String element = kreis ? "draw:ellipse" : "draw:rect";
		seitenFormen.append('<').append(element).append(" draw:style-name=\"").append(stil)
				.append("\" text:anchor-type=\"page\" text:anchor-page-number=\"1\" draw:z-index=\"").append(formNr)
				.append("\" svg:x=\"").append(mm(xMm)).append("\" svg:y=\"").append(mm(yMm)).append("\" svg:width=\"")
				.append(mm(wMm)).append("\" svg:height=\"").append(mm(hMm)).append("\"/>");
	}

	/*
	 * ---------------------------------------------------------------------
	 * Zusammensetzen und Zippen
	 * ---------------------------------------------------------------------
	 */

	private String teil(String name) throws IOException {
		// A file under `xmlPath` takes precedence over the classpath copy; if neither exists an
		// IOException names the part.
		if (xmlPath != null) {
			Path p = Paths.get(xmlPath, name);
			if (Files.exists(p)) {
				return Files.readString(p, StandardCharsets.UTF_8);
			}
		}
		try (InputStream in = ODTMaker.class.getResourceAsStream(JAR_XML_DIR + name)) {
			if (in == null) {
				throw new IOException("ODT-Vorlage fehlt: " + name);
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String einfuegenVor(String xml, String endTag, String einfuegen) {
		// Inserts before the last occurrence of the tag and throws IllegalStateException if the
		// template lacks it.
		int i = xml.lastIndexOf(endTag);
		if (i < 0) {
			throw new IllegalStateException("ODT-Vorlage ohne " + endTag);
		}
		return xml.substring(0, i) + einfuegen + xml.substring(i);
	}

	private String content() throws IOException {
		String xml = teil("content.xml");
		// Styles must be inserted before the body that refers to them is read; both buffers are
		// spliced into the same template copy.
		xml = einfuegenVor(xml, "</office:automatic-styles>", stile.toString());
		return einfuegenVor(xml, "</office:text>", seitenFormen.toString() + text);
	}

	private String styles() throws IOException {
		String xml = teil("styles.xml");
		// Each `attribut` call changes only the first occurrence; landscape is chosen only when
		// the paper is wider than high.
		xml = attribut(xml, "fo:page-width", mm(druck().getPapierBreite()));
		xml = attribut(xml, "fo:page-height", mm(druck().getPapierHoehe()));
		xml = attribut(xml, "style:print-orientation",
				druck().getPapierBreite() > druck().getPapierHoehe() ? "landscape" : "portrait");
		xml = attribut(xml, "fo:margin-top", mm(druck().getRandOben()));
		xml = attribut(xml, "fo:margin-bottom", mm(druck().getRandUnten()));
		xml = attribut(xml, "fo:margin-left", mm(druck().getRandLinks()));
		xml = attribut(xml, "fo:margin-right", mm(druck().getRandRechts()));
		Font f = grundSchrift();
		xml = attribut(xml, "fo:font-family", xmlText(f.getFamily()));
		xml = attribut(xml, "fo:font-size", pt(f.getSize2D()));
		// The page-number footer is inserted before the last `</style:master-page>` in the
		// template.
		if (seitenNummern) {
			xml = einfuegenVor(xml, "</style:master-page>",
					"<style:footer><text:p text:style-name=\"Footer\"><text:page-number text:select-page=\"current\"/></text:p></style:footer>");
		}
		return xml;
	}

	/** setzt den Wert des ersten Vorkommens eines Attributs in der Seitenvorlage bzw. Standardvorlage */
	private static String attribut(String xml, String name, String wert) {
		// `start` skips the leading space, the name, '=' and the opening quote (name length + 3),
		// and `ende` is the closing quote. The value is inserted unescaped, and a missing
		// attribute leaves the XML unchanged.
		int i = xml.indexOf(" " + name + "=\"");
		if (i < 0) {
			return xml;
		}
		int start = i + name.length() + 3;
		int ende = xml.indexOf('"', start);
		return xml.substring(0, start) + wert + xml.substring(ende);
	}

	private String meta() throws IOException {
		String xml = teil("meta.xml");
		// With `processType` "X" and `stimmzettelID` "7" the title is "galreBex X 7"; with both
		// empty it is "galreBex Dokument".
		String titel = "galreBex " + (processType.isEmpty() ? "Dokument" : processType)
				+ (stimmzettelID.isEmpty() ? "" : " " + stimmzettelID);
		// Creation date and modification date get the same local time, without a time zone.
		String jetzt = LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
		return einfuegenVor(xml, "</office:meta>", "<dc:title>" + xmlText(titel) + "</dc:title><meta:creation-date>"
				+ jetzt + "</meta:creation-date><dc:date>" + jetzt + "</dc:date>");
	}

	private String manifest() {
		// Lists the root with the ODT media type, the four XML parts and every collected image.
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\" manifest:version=\"1.2\">");
		sb.append("<manifest:file-entry manifest:full-path=\"/\" manifest:version=\"1.2\" manifest:media-type=\"")
				.append(MIMETYPE).append("\"/>");
		for (String teil : new String[] { "content.xml", "styles.xml", "meta.xml", "settings.xml" }) {
			sb.append("<manifest:file-entry manifest:full-path=\"").append(teil)
					.append("\" manifest:media-type=\"text/xml\"/>");
		}
		for (String bild : bilder.keySet()) {
			sb.append("<manifest:file-entry manifest:full-path=\"").append(bild)
					.append("\" manifest:media-type=\"image/png\"/>");
		}
		return sb.append("</manifest:manifest>").toString();
	}

	@Override
	protected void speichere(File datei) throws Exception {
		// Closing the zip stream in try-with-resources writes the central directory before the
		// output stream is closed.
		try (OutputStream os = Files.newOutputStream(datei.toPath()); ZipOutputStream zip = new ZipOutputStream(os)) {
			// mimetype als erster Eintrag, unkomprimiert
			byte[] mime = MIMETYPE.getBytes(StandardCharsets.US_ASCII);
			ZipEntry mimeEntry = new ZipEntry("mimetype");
			// STORED entries need size, compressed size and CRC set before `putNextEntry`,
			// otherwise ZipOutputStream rejects them.
			mimeEntry.setMethod(ZipEntry.STORED);
			mimeEntry.setSize(mime.length);
			mimeEntry.setCompressedSize(mime.length);
			CRC32 crc = new CRC32();
			crc.update(mime);
			mimeEntry.setCrc(crc.getValue());
			zip.putNextEntry(mimeEntry);
			zip.write(mime);
			zip.closeEntry();

			// The parts are assembled only now from the buffers, so every callback must have run
			// before saving.
			eintrag(zip, "content.xml", content().getBytes(StandardCharsets.UTF_8));
			eintrag(zip, "styles.xml", styles().getBytes(StandardCharsets.UTF_8));
			eintrag(zip, "meta.xml", meta().getBytes(StandardCharsets.UTF_8));
			eintrag(zip, "settings.xml", teil("settings.xml").getBytes(StandardCharsets.UTF_8));
			for (Map.Entry<String, byte[]> bild : bilder.entrySet()) {
				eintrag(zip, bild.getKey(), bild.getValue());
			}
			// The manifest is written last because it lists the images collected in `bilder`.
			eintrag(zip, "META-INF/manifest.xml", manifest().getBytes(StandardCharsets.UTF_8));
		}
		logger.debug("ODT geschrieben: {}", datei);
	}

	private static void eintrag(ZipOutputStream zip, String name, byte[] daten) throws IOException {
		// Entries use the stream's default compression, unlike the stored mimetype.
		zip.putNextEntry(new ZipEntry(name));
		zip.write(daten);
		zip.closeEntry();
	}
}
