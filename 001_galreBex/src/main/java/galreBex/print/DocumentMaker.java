package galreBex.print;

import java.awt.Point;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.nio.file.FileSystems;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.FormatVorlage;
import galreBex.persistence.entity.LayoutVerzeichnis;
import galreBex.persistence.entity.PrintVerzeichnis;
import galreBex.persistence.entity.TexteVerzeichnis;
import galreBex.persistence.entity.WahlordnungVerzeichnis;
import galreBex.stimmen.StimmenException;
import galreBex.util.Util;

/**
 * Abstract class document maker which specialize in diffrent outputs
 * 
 *
 */
public abstract class DocumentMaker {

	private static final Logger logger = LoggerFactory.getLogger(DocumentMaker.class.getName());

	public static final int COMPACTNESS_HEADER_NONE = 0;
	public static final int COMPACTNESS_HEADER_NO_VERTICAL_SPACE = 1;
	public static final int COMPACTNESS_HEADER_TWO_LINES = 2;
	public static final int COMPACTNESS_HEADER_SMALL_SIZE = 3;

	/**
	 * Both markers end in "URL***", but only MARKER_PROFIL_URL starts with it. A prefix test
	 * therefore has to check each one separately.
	 */
	public static final String MARKER_BILD_URL = "Image URL***";
	public static final String MARKER_PROFIL_URL = "URL***";

	protected static final int PHASE_CREATE_HEADER = 10;
	protected static final int PHASE_CREATE_BODY = 11;
	protected static final int PHASE_CREATE_RULES = 12;

	protected String ausgabePath;

	protected String xmlPath;
	protected int documentPhase;

	protected int headerCompactness;

	/*
	 * references
	 */
	protected LayoutVerzeichnis lv;
	protected PrintVerzeichnis pv;
	protected TexteVerzeichnis tv;

	protected abstract void beginContent(); // start the output document

	protected abstract void beginContent(EUniGremium aktGremium, EUniGruppe aktGruppe); // start the output document with
																						// header

	protected abstract void setStimmzettelID(String string);

	protected abstract void setWahlID(String string);

	protected abstract void setKumulierzahl(int kumulierzahl);

	protected abstract void setStimmenProWaehler(int stimmenProWaehler);

	protected abstract void setListePanaschieren(boolean isListeAuchPanaschieren);

	protected abstract void setProcessType(String string);

	protected abstract void seitenAnfang(); // directly to new page

	protected abstract void beginSection(int freeTop, int freeBottom, boolean multiPage, boolean mayBreak); // starts a
																											// Document
																											// section
																											// with a new
																											// page if
																											// necessary

	protected abstract void endSection(); // ends a document section

	protected abstract void putKennung(String kennung, int freeTop); // start a new section with a new page if
																		// neccessary

	protected abstract void putLine(String string);

	protected abstract void putLineKeepWithNext(String string);

	protected abstract void putLine(String string, FormatVorlage ql);

	protected abstract void putLine(String string, int leftMargin);

	/**
	 * Put a line with the required left margin.
	 *
	 * @param keepWithNext falls true, wird verhindert dass die Zeile als letzte
	 *                     unten am Satzspiegel steht.
	 */
	protected abstract void putLine(String string, int leftMargin, boolean keepWithNext);

	/**
	 * Put a Querverweis line with the required left margin.
	 *
	 * @param keepWithNext falls true, wird verhindert dass die Zeile als letzte
	 *                     unten am Satzspiegel steht.
	 */
	protected abstract void putLineQuerverwZiel(String string, int leftMargin, boolean keepWithNext);

	protected abstract void putLine(String string, FormatVorlage ql, boolean mayBreak, boolean multiPage,
			boolean keepWithNext);

	protected abstract void putQuerverweisAnker(String string);

	protected abstract void putQuerverweisAnker(String string, String suffix);

	protected abstract void putLineNewColumn(String head, int width, String body, String body2, boolean mayBreak);

	protected abstract void incrPtY(int i);

	protected abstract void incrPtY(int i, boolean keepWithNext);

	protected abstract void horizontalLine(int dicke); // horizontal line of the given thickness

	/**
	 * Sucht ab der Spalte nr die erste Spalte, die mit einem URL-Marker beginnt.
	 *
	 * @return Index der gefundenen Spalte oder l.size(), falls keine gefunden wird
	 */
	protected static int ersteUrlMarkerSpalte(List<String> l, int nr) {
		// For ["Name", "URL***p", "Image URL***b"], nr 0 gives 1 and nr 2 gives 2. With nr at or
		// beyond the size the loop does not run and the size (3) is returned. A negative nr fails
		// in l.get.
		for (int index = nr; index < l.size(); index++) {
			String spalte = l.get(index);
			if (spalte.startsWith(DocumentMaker.MARKER_PROFIL_URL)
					|| spalte.startsWith(DocumentMaker.MARKER_BILD_URL)) {
				return index;
			}
		}
		return l.size();
	}

	/**
	 * puts a graphic
	 *
	 * @param byteArrayImage image as jpeg or png
	 */
	protected abstract void grafik(String wo, byte[] byteArrayImage, Point startPoint, Point ignore, boolean keepWithNext);

	/**
	 * starts a table
	 *
	 * @param breite     Spaltenbreiten in Punkt
	 * @param freeTop    freizuhaltender Platz vor der Tabelle. Wenn dieser nicht
	 *                   mehr verfügbar ist, wird ein Umbruch eingefügt.
	 * @param freeBottom free space at the end of a page
	 * @param frameChars char[6] mit TOP,LEFT,RIGHT,BOTTOM,INNER_VERTICAL,
	 *                   INNER_HORIZONTAL, wobei Inner_VERTICAL für vertikale Linien
	 *                   innerhalb der Tabelle und INNER_HORIZONTAL für horizontale
	 *                   Linien innerhalb der Tabelle steht
	 * @param multiPage  true, wenn über mehrere Seiten reichen darf
	 */
	protected abstract void tableBegin(List<Integer> breite, char[] frameChars, int freeTop, String tName,
			boolean multiPage, boolean boolean1, int freeBottom);

	/**
	 * starts a table Diese Methode verwendet die Standardeinstellung für den Rand
	 * mit "-".
	 */
	protected abstract void tableBegin(List<Integer> breite, int freeTop, String tName, boolean multiPage,
			boolean boolean1, int freeBottom);

	/**
	 * puts a table row
	 *
	 * @param dur Felder der Spalte (.size() bestimmt Anzahl der Spalten)
	 */
	protected abstract void tabRow(List<String> dur, boolean onTop, int freeSpaceTop, boolean mayBreak, int wahlIndex,
			int rowTogether, int minHeight, int maxChar, boolean nextRowIsShort);

	protected abstract void tableEnd(); // ends a table

	/**
	 * Sets the page numbering on or off
	 */

	public abstract void mitSeitenNr(boolean seitenNr);

	public abstract void docZip(String binName) throws Exception;

	public abstract void endContent(); // ends the documents content

	/*
	 * makeHTMLDatei erzeugt eine HTML-Datei für einen Kandidaten
	 */
	public void makeHTMLDatei(String nameString) {

		// getUserPath is joined without a separator, so it must already end with one.
		String path = GCFrameController.getInstance().getUserPath();
		String pathSep = FileSystems.getDefault().getSeparator();
		String pathName = path + "ausgabe" + pathSep + "Kandidaten";
		BufferedWriter protDatei;
		// If the directory cannot be created, only a warning is shown and no file is written.
		if (!Util.makeDirIfNotExists(pathName)) {
			GCDialogController.showWarningMessage(
					"Kann Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + "-Dateien nicht erzeugen");
			return;
		}
		// nameString goes into the file name and the heading exactly as given. An existing file
		// with that name is overwritten.
		String fileName = pathName + pathSep + nameString + ".html";
		// Write errors are only logged, so the caller cannot tell whether the file was created.
		try {
			protDatei = new BufferedWriter(new FileWriter(fileName));
			protDatei.write("<!DOCTYPE HTML PUBLIC\"-//W3C//DTD HTML 4.0 Transitional//EN\">");
			protDatei.newLine();
			protDatei.write("<HTML><HEAD><meta charset=\"utf-8\"><TITLE></TITLE></HEAD><BODY>");
			protDatei.newLine();
			protDatei.write("<h1 align=center>" + nameString + "</h1>"); // headline
			protDatei.newLine();
			protDatei.write("<h3 align=center> stellt sich vor: </h3>");
			protDatei.write("</BODY></HTML>");
			protDatei.newLine();
			protDatei.close();
		} catch (Exception e) {
			logger.error("Fehler:", e);
		}
	}

	/**
	 * Any int is accepted here. The PHASE_* constants are 10 to 12.
	 */
	protected void setDocumentPhase(int phase) {
		this.documentPhase = phase;
	}

	/**
	 * Any int is accepted here. The COMPACTNESS_HEADER_* constants cover 0 to 3.
	 */
	protected void setHeaderCompactness(int c) {
		headerCompactness = c;
	}

	public abstract void save() throws StimmenException;

	public void setLayoutVerzeichnis(LayoutVerzeichnis aLV) {
		lv = aLV;
	}

	public void setPrintVerzeichnis(PrintVerzeichnis aPV) {
		pv = aPV;
	}

	public void setTexteVerzeichnis(TexteVerzeichnis aTV) {
		tv = aTV;
	}

	protected boolean isPanachage(EUniGruppe gruppe, WahlordnungVerzeichnis wv) {

		// True if isMehrheitswahlTrotzMehrererListen holds. Also true if the group hatListenwahl
		// and wv.isListePanaschieren, or if it hatMehrheitswahl and
		// wv.isMehrheitWieListenMitKennwort. wv is not consulted when the first test is already
		// true.
		return gruppe.isMehrheitswahlTrotzMehrererListen() || (gruppe.hatListenwahl() && wv.isListePanaschieren())
				|| (gruppe.hatMehrheitswahl() && wv.isMehrheitWieListenMitKennwort());

	}

	public abstract void mergeTranslations(Map<String, DocumentMaker> translations);

}
