/*
 * Builds the short election schedule from the current election. Each deadline in the
 * WahlordnungVerzeichnis is a day offset from the election date, which datumPlus turns into a
 * formatted date. termineProtokollieren asks for confirmation and fills a three-column table of
 * label, start and end. It then has termineInDatei write a tab-separated text file for mail merge,
 * links that file and writes the whole protocol as HTML. termineInDatei writes one header line of
 * field names and one line of dates in the same column order.
 */
package galreBex.print;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.TexteVerzeichnis;
import galreBex.persistence.entity.WahlordnungVerzeichnis;
import galreBex.print.protocol.Heading;
import galreBex.print.protocol.Protocol;
import galreBex.print.protocol.Table;

/**
 * Klasse zur Bereitstellung der Daten für den Terminplan innerhalb einer Wahl
 * 
 *
 */
public class TerminPlan {

	private static final Logger logger = LoggerFactory.getLogger(TerminPlan.class.getName());

	/**
	 * Abbreviated German weekday, a space, then day and month as two digits and a four-digit year,
	 * separated by dots; every date in this class uses it.
	 */
	private static DateTimeFormatter formater = DateTimeFormatter.ofPattern("E' ' dd.MM.yyyy", Locale.GERMANY);

	/**
	 * Erzeugt einen Terminplan in Kurzform.
	 *
	 * @return Name der HTML-Datei oder "", falls abgebrochen wurde
	 */
	public static String termineProtokollieren() {
		// All data is read from the election held by the CKandidatenVerwaltung singleton.
		EGalreBex wahl = CKandidatenVerwaltung.getInstance().getWahl();
		TexteVerzeichnis texte = wahl.getTexteVerzeichnis();
		WahlordnungVerzeichnis wo = wahl.getWahlordnungVerzeichnis();
		// Dateinamen
		String htmlFileName = GCFrameController.getInstance().getUserPath() + "termine" + File.separatorChar
				+ "TerminplanKurz.html";
		String txtFileName = GCFrameController.getInstance().getUserPath() + "termine" + File.separatorChar
				+ "TerminplanDatenquelle.txt";
		// Cancelling returns the empty string before any table is built or any file is written.
		if (!GCDialogController.showConfirmDialog("Es wird ein Terminplan in Kurzform ausgegeben - Das dauert einen Moment.\n\n"
				+ "Gleichzeitig wird  eine Textdatei \n" + txtFileName
				+ "\n geschrieben, die direkt als Datenquelle für den Terminplan benutzt werden kann.\n\nStarten?")) {
			return "";
		}
		// (1) Tabelle zusammenstellen

		// Tabellenkopf
		String date = wahl.getWahlDatum().toZonedDateTime().format(formater);
		// Table titled with the election date and three column headers, the first left empty above
		// the row labels.
		Table t = new Table(new Heading("Datum der Wahl: " + date, "terminplan", "3"), "", "Beginn", "Ende");
		// HWA rows carry one date, so their end cell is the empty string.
		t.addRow(texte.txtHWA1(), datumPlus(wo.getSitzungHWA1()), "");
		t.addRow(texte.txtAushangWahlauschreibung(), datumPlus(wo.aushangWahlausschreibungVon()),
				datumPlus(wo.aushangWahlausschreibungBis()));
		t.addRow(texte.txtAuslegungWVZ(), datumPlus(wo.auslegungWaehlerverzeichnisVon()),
				datumPlus(wo.auslegungWaehlerverzeichnisBis()));
		t.addRow(texte.txtEinspruchsfristWVZ(), datumPlus(wo.einspruchWaehlerverzeichnisVon()),
				datumPlus(wo.einspruchWaehlerverzeichnisBis()));
		t.addRow(texte.txtBriefwahl(), datumPlus(wo.briefwahlVon()), datumPlus(wo.briefwahlBis()));
		t.addRow(texte.txtEinreichungWV(), datumPlus(wo.einreichungWahlvorschlaegeVon()),
				datumPlus(wo.einreichungWahlvorschlaegeBis()));
		t.addRow(texte.txtFristListenverbindungen(), datumPlus(wo.erklaerungsfristListenverbindungenVon()),
				datumPlus(wo.erklaerungsfristListenverbindungenBis()));
		t.addRow(texte.txtHWA2(), datumPlus(wo.getSitzungHWA2()), "");
		t.addRow(texte.txtFristverlaengerung(), datumPlus(wo.fristverlaengerungVon()),
				datumPlus(wo.fristverlaengerungBis()));
		t.addRow(texte.txtHWA3(), datumPlus(wo.getSitzungHWA3Fristverl()), "");
		t.addRow(texte.txtBekanntgabeWV(), datumPlus(wo.bekanntgabeWahlvorschlaegeVon()),
				datumPlus(wo.bekanntgabeWahlvorschlaegeBis()));
		t.addRow(texte.txtHWA4(), datumPlus(wo.getSitzungHWA4()), "");
		// Offset 0 is the election date itself, so the voting period starts there and ends at the
		// getEndeWahlZeitraum offset.
		t.addRow(texte.txtWahlzeitraum(), datumPlus(0), datumPlus(wo.getEndeWahlZeitraum()));
		t.addRow(texte.txtHWA5(), datumPlus(wo.getSitzungHWA5()), "");
		// This row is given only a label and one date cell.
		t.addRow(texte.txtBekanntgabeWE(), datumPlus(wo.getBekanntgabeWahlergebnis()));
		t.addRow(texte.txtEinspruchsfristWE(), datumPlus(wo.getEinspruchsFristWEVon()),
				datumPlus(wo.getEinspruchsFristWEBis()));
		t.addRow(texte.txtHWA6(), datumPlus(wo.getSitzungHWA6()), "");

		// (2) Protokoll erzeugen
		Protocol p = new Protocol(
				new Heading("Terminplan für die Wahl \"" + wahl.getNameWahl() + "\"", "terminplan", "1"));
		p.addTable(t);

		// (3) Anhängen einer Textdatei für die Mailmerge-Datenquelle
		try {
			// An IOException here is logged and only the link section is skipped; the schedule
			// table is still written below.
			File txtDatei = termineInDatei(txtFileName);
			URL url = txtDatei.toURI().toURL();
			Table text = new Table(new Heading("Es wurde  eine Textdatei geschrieben,", "textdatei", "3"));
			text.addSubtitle("die direkt als Datenquelle für den Terminplan benutzt werden kann.");
			// The file path becomes a file: URL so the HTML links straight to the text file.
			text.addRow("<a href=\"" + url + "\">" + txtFileName + "</a>");
			p.addTable(text);
		} catch (IOException e) {
			logger.error("Fehler:", e);
		}

		try {
			// A write error shows a dialog instead of throwing, and the method still returns the
			// HTML path afterwards.
			p.persist(Path.of(htmlFileName));
		} catch (IOException e) {
			GCDialogController.showErrorMessage("Kann nicht in Protokolldatei schreiben.\nIst sie vielleicht noch offen ?");
		}
		return htmlFileName;

	}

	/**
	 * Hilfsfunktion für die Formatierung des Datums
	 *
	 * @param deltaTage Anzahl Tage relativ zum Wahldatum
	 * @return das formatierte Datum
	 */
	private static String datumPlus(int deltaTage) {
		// Adds deltaTage days to the election date and formats it: -30 gives the date 30 days
		// before the election, and 0 gives the election date. Calendar.add carries over into month
		// and year, so an offset that crosses a year end also changes the year.
		GregorianCalendar wahlDatum = CKandidatenVerwaltung.getInstance().getWahl().getWahlDatum();
		wahlDatum.add(Calendar.DAY_OF_YEAR, deltaTage);
		return wahlDatum.toZonedDateTime().format(formater);
	}

	/**
	 * Legt eine Textdatei mit dem Terminplan und Daten an, die dann in einer
	 * Auflistung direkt für einen Mail-Merge Vorgang verwendet werden kann.
	 *
	 * @throws IOException
	 */
	public static File termineInDatei(String txtFilename) throws IOException {
		EGalreBex wahl = CKandidatenVerwaltung.getInstance().getWahl();
		WahlordnungVerzeichnis wo = wahl.getWahlordnungVerzeichnis();
		File txtFile = new File(txtFilename);
		// TxtMaker shows an error dialog and rethrows if the file cannot be opened, so that
		// IOException ends this method before anything is written.
		TxtMaker txtMaker = new TxtMaker(txtFile);

		// The 27 field names; the data line below must list its dates in exactly this order and
		// count, which differs from the row order of the HTML table.
		List<String> strings = Arrays.asList("tHWA1", "tAushangWahlausschreibungVon", "tAushangWahlausschreibungBis",
				"tAuslegungWVerzVon", "tAuslegungWVerzBis", "tEinspruchsfristWVerzVon", "tEinspruchsfristWVerzBis",
				"tEinreichunWahlvorschlVon", "tEinreichunWahlvorschlBis", "tBriefwahlVon", "tBriefwahlBis",
				"tFristverlaengerungVon", "tFristverlaengerungBis", "tFristListenverbindungenVon",
				"tFristListenverbindungenBis", "tHWA2", "tHWA3", "tBekanntgabeWVorVon", "tBekanntgabeWVorBis", "tHWA4",
				"tWahlzeitraumVon", "tWahlzeitraumBis", "tHWA5", "tBekanntgabeWE", "tEinspruchsfristWEVon",
				"tEinspruchsfristWEBis", "tHWA6");
		// Writes the names joined by tabs as one line; write errors are logged rather than thrown.
		txtMaker.writeTabline(strings);

		// Datenzeile
		strings = new ArrayList<String>();
		// Each entry lines up with the field name at the same position in the header.
		strings.add(datumPlus(wo.getSitzungHWA1()));
		strings.add(datumPlus(wo.aushangWahlausschreibungVon()));
		strings.add(datumPlus(wo.aushangWahlausschreibungBis()));
		strings.add(datumPlus(wo.auslegungWaehlerverzeichnisVon()));
		strings.add(datumPlus(wo.auslegungWaehlerverzeichnisBis()));
		strings.add(datumPlus(wo.einspruchWaehlerverzeichnisVon()));
		strings.add(datumPlus(wo.einspruchWaehlerverzeichnisBis()));
		strings.add(datumPlus(wo.einreichungWahlvorschlaegeVon()));
		strings.add(datumPlus(wo.einreichungWahlvorschlaegeBis()));
		strings.add(datumPlus(wo.briefwahlVon()));
		strings.add(datumPlus(wo.briefwahlBis()));
		strings.add(datumPlus(wo.fristverlaengerungVon()));
		strings.add(datumPlus(wo.fristverlaengerungBis()));
		strings.add(datumPlus(wo.erklaerungsfristListenverbindungenVon()));
		strings.add(datumPlus(wo.erklaerungsfristListenverbindungenBis()));

		strings.add(datumPlus(wo.getSitzungHWA2()));
		strings.add(datumPlus(wo.getSitzungHWA3Fristverl()));
		strings.add(datumPlus(wo.bekanntgabeWahlvorschlaegeVon()));
		strings.add(datumPlus(wo.bekanntgabeWahlvorschlaegeBis()));
		strings.add(datumPlus(wo.getSitzungHWA4()));
		// Offset 0: the voting period starts on the election date.
		strings.add(datumPlus(0));
		strings.add(datumPlus(wo.getEndeWahlZeitraum()));
		strings.add(datumPlus(wo.getSitzungHWA5()));
		strings.add(datumPlus(wo.getBekanntgabeWahlergebnis()));
		strings.add(datumPlus(wo.getEinspruchsFristWEVon()));
		strings.add(datumPlus(wo.getEinspruchsFristWEBis()));
		strings.add(datumPlus(wo.getSitzungHWA6()));

		txtMaker.writeTabline(strings);
		// Closing flushes the buffered lines; without it the file can stay empty or incomplete.
		txtMaker.close();
		return txtFile;
	}

}
