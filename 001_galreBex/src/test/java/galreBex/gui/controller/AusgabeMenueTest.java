/*
 * Checks every output of the output menu, plus the Excel ballot data, in the running program.
 * Before each test a fresh election with two committees (Senat, Fakultätsrat) is built on the EDT,
 * and the Senat group is selected as the current element. Each test sets the election status with
 * status(), picks the office format, and runs the controller method through menue(). That call
 * runs it on the EDT and returns the messages the KonfigDialoge stub collected. The written file
 * is then read back with text() and searched for expected pieces.
 */
package galreBex.gui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import galreBex.application.auswertung.Auswertung;
import galreBex.application.auswertung.los.ZufallsLosStrategie;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.EUniListe;
import galreBex.persistence.properties.CProperty;
import galreBex.persistence.properties.CRestoreWorkspace;

/**
 * Menü Ausgabe (und Stimmzetteldaten auf Excel) im laufenden Programm: jede Ausgabe über die Methode, die der
 * Menüpunkt aufruft, für eine Wahl mit zwei Gremien; das geschriebene Dokument wird zurückgelesen.
 * Senat (SEN): Mehrheitswahl, 2 Sitze, Stimmen 17/13/4. Fakultätsrat (FR): Listenwahl, 3 Sitze,
 * Liste Gruen0 41+22 = 63, Liste Gruen1 19: d'Hondt 63, 31,5, 19 -> 2:1.
 */
class AusgabeMenueTest {

	/**
	 * Votes for the Senat candidates, aligned by index with the name array in the setup.
	 */
	private static final int[] SEN_STIMMEN = {17, 13, 4};
	private final GCDialogController ctl = GCDialogController.getInstance();
	private EGalreBex wahl;
	private EUniGruppe senat, rat;
	private String pfad;

	@BeforeEach
	void zweiGremien() throws Exception {
		KonfigDialoge.hauptfenster();
		CRestoreWorkspace.getInstance().checkDemoWorkspace(); // wie Main beim ersten Start
		SwingUtilities.invokeAndWait(() -> {
			wahl = CKandidatenVerwaltung.getInstance().neueWahl();
			wahl.setNameWahl("Hochschulwahl 2025");
			// neueWahl already holds one committee, which becomes Senat through getGremium(0);
			// this adds the second one for the faculty council.
			EUniGremium fr = new EUniGremium(true);
			wahl.addGremium(fr);
			// Each helper call configures group 0 of its committee; the last argument goes to
			// setWahlverfahren.
			senat = gruppe(wahl.getGremium(0), "Senat", "SEN", 2, 2);
			String[] namen = {"Quastenberg", "Wilmsdorfer", "Zaunkoenig"};
			for (int i = 0; i < namen.length; i++) {
				senat.addEinzelKandidat(kandidat(new EUniKandidat(senat), namen[i], SEN_STIMMEN[i]));
			}
			rat = gruppe(fr, "Fakultaetsrat", "FR", 3, 1);
			liste("Liste Gruen0", new String[] {"Ahornweg", "Birkenfeld"}, 41, 22);
			liste("Liste Gruen1", new String[] {"Cedernholz"}, 19);
			// Makes the new election the one shown in the frame; selecting senat makes it the
			// "current group" used by the scope 0 and 1 outputs and by single-committee outputs.
			GCFrameController.getInstance().setWahl(wahl, GCFrameController.NEW_WAHL);
			GCSelectedElementController.getInstance().setSelectedElement(senat);
		});
		// Output folder under the working folder; every checked document is written here.
		pfad = CProperty.getInstance().getArbeitsverzeichnis() + "ausgabe" + File.separator;
		// Drops messages from the setup, so each test sees only those from its own menu calls.
		KonfigDialoge.meldungen.clear();
	}

	private static EUniGruppe gruppe(EUniGremium gremium, String name, String kuerzel, int sitze, int verfahren) {
		gremium.setName(name);
		gremium.setKuerzel(kuerzel);
		EUniGruppe g = gremium.getGruppe(0);
		g.setAnzahlSitze(sitze);
		g.setWahlverfahren(verfahren);
		g.setAnzahlStimmenProWaehler();
		g.setStatus(EUniGruppe.STATUS_WAHLVERFAHREN_FERTIG_2);
		// 90 eligible voters, 40 voters and 40 valid ballots; protocols and results must show
		// these numbers, such as "Zahl der Wahlberechtigten|90|".
		g.setAnzahlWahlberechtigte(90);
		g.setAnzahlWaehler(40);
		g.setAnzahlGueltigeSZ(40);
		return g;
	}

	private static EUniKandidat kandidat(EUniKandidat k, String name, int stimmen) {
		k.getPersonenDaten().setNachname(name);
		k.getPersonenDaten().setVorname("Vor" + name);
		k.setAnzahlStimmbezirke(1);
		// Each candidate has one voting district, and the votes are stored in district 0.
		k.setStimmenZahl(0, stimmen);
		return k;
	}

	private void liste(String name, String[] namen, int... stimmen) {
		EUniListe liste = new EUniListe(rat);
		liste.setName(name);
		liste.setListenArt(1);
		for (int i = 0; i < namen.length; i++) {
			liste.addKandidat(kandidat(new EUniKandidat(liste), namen[i], stimmen[i]));
		}
		// The list is added to the group only after its candidates are filled in.
		rat.addListe(liste);
	}

	/** Kandidateneingabe fertig; mit auswerten zusätzlich ausgezählt und ausgewertet (Status 6). */
	private void status(boolean auswerten) throws Exception {
		// Runs on the EDT like the menu actions. Without auswerten, the groups are ready for
		// ballots and protocols; with it, they are also counted and evaluated, as needed for
		// results and notifications.
		SwingUtilities.invokeAndWait(() -> {
			for (EUniGruppe g : List.of(senat, rat)) {
				ctl.setKandidateneingabeFertig(g, false);
				if (auswerten) {
					g.setStatus(EUniGruppe.STATUS_FERTIG_GEZAEHLT_5);
					new Auswertung(g, new ZufallsLosStrategie(), new ZufallsLosStrategie()).auswerten();
				}
			}
		});
	}

	private static void office(int version) {
		CProperty.getInstance().setOfficeVersion(version);
	}

	private static String ext(int version) {
		// Version 1 means Word format; any other value gives the ODF suffix.
		return version == 1 ? "docx" : "odt";
	}

	private static List<String> menue(Runnable aktion) throws Exception {
		KonfigDialoge.meldungen.clear();
		SwingUtilities.invokeAndWait(aktion);
		// Copies the list, so clearing it in a later call does not change the result.
		return List.copyOf(KonfigDialoge.meldungen);
	}

	/** Text des Dokuments: Tags und Tabellenzellen als "|", Tabellenblätter Zelle für Zelle. */
	static String text(File f) throws Exception {
		assertTrue(f.isFile(), f + " fehlt");
		String name = f.getName();
		if (name.endsWith(".xlsx")) {
			StringBuilder sb = new StringBuilder();
			DataFormatter fmt = new DataFormatter();
			// The POI factory opens the workbook read-only and without a password. Each row
			// becomes "|cell|cell|" plus a newline, so the first line is the header row.
			try (Workbook wb = WorkbookFactory.create(f, null, true)) {
				for (Sheet sheet : wb) {
					for (Row row : sheet) {
						for (Cell c : row) sb.append('|').append(fmt.formatCellValue(c));
						sb.append("|\n");
					}
				}
			}
			return sb.toString();
		}
		// Files that are not office documents, such as HTML, are read as plain text.
		if (!name.endsWith(".odt") && !name.endsWith(".docx")) return Files.readString(f.toPath());
		try (ZipFile zip = new ZipFile(f)) {
			// The document body is content.xml for ODT and word/document.xml for DOCX.
			String xml = new String(zip.getInputStream(zip.getEntry(name.endsWith(".odt") ? "content.xml" : "word/document.xml"))
					.readAllBytes(), StandardCharsets.UTF_8);
			// Each tag becomes "|", then whitespace and runs of "|" collapse into one "|". For
			// example "<td> <p>90</p> </td>" becomes "| |90| |" and then "|90|", so cells can be
			// matched as "label|value|".
			return xml.replaceAll("<[^>]+>", "|").replaceAll("\\s*\\|[\\s|]*", "|").replace("&quot;", "\"");
		}
	}

	private static void enthaelt(String text, String... teile) {
		// The failure message is built only when an assertion fails, and it shows the whole text.
		for (String t : teile) assertTrue(text.contains(t), () -> "\"" + t + "\" fehlt in " + text);
	}

	@Test
	void terminplanMitDatenquelle() throws Exception {
		menue(ctl::terminPlanung);
		String termine = GCFrameController.getInstance().getUserPath() + "termine" + File.separator;
		enthaelt(text(new File(termine + "TerminplanKurz.html")), "Terminplan für die Wahl &quot;Hochschulwahl 2025&quot;",
				"Wahlzeitraum");
		// The election date with two-digit day and month and a four-digit year, separated by dots.
		String datum = String.format("%1$td.%1$tm.%1$tY", wahl.getWahlDatum());
		// The data source is tab-separated: a header row that starts with the field name tHWA1 and
		// one data row with the same number of columns.
		List<String> zeilen = Files.readAllLines(new File(termine + "TerminplanDatenquelle.txt").toPath());
		assertEquals(2, zeilen.size());
		assertEquals("tHWA1", zeilen.get(0).split("\t")[0]);
		assertEquals(zeilen.get(0).split("\t").length, zeilen.get(1).split("\t").length);
		enthaelt(zeilen.get(1).split("\t")[20], datum); // tWahlzeitraumVon = Wahltag
	}

	@Test
	void tabelleDerWahlvorschlaege() throws Exception {
		status(false);
		// KonfigDialoge.datei gets the target file before the menu call, and the test then reads
		// that same file back.
		File f = new File(pfad + "tabelle.xlsx");
		KonfigDialoge.datei(f);
		menue(ctl::ausgabeTabelle);
		enthaelt(text(f), "Hochschulwahl 2025", "|Senat|", "|Quastenberg, VorQuastenberg|", "|Fakultaetsrat|",
				"Liste Gruen1", "|Cedernholz, VorCedernholz|");
	}

	@ParameterizedTest
	@ValueSource(ints = {0, 1})
	void wahlvorschlaegeAktuellesUndAlleGremien(int version) throws Exception {
		status(false);
		office(version);
		File sen = new File(pfad + "wv_sen." + ext(version));
		File alle = new File(pfad + "wv_alle." + ext(version));
		KonfigDialoge.datei(sen);
		menue(() -> ctl.ausgabeWahlvorschlaege(false));
		KonfigDialoge.datei(alle);
		menue(() -> ctl.ausgabeWahlvorschlaege(true));

		// The current-committee document must hold only the Senat and none of the faculty council
		// candidates.
		String text = text(sen);
		enthaelt(text, "Hochschulwahl 2025", "Senat", "Mehrheitswahl, 2 Sitze", "Quastenberg, VorQuastenberg", "Zaunkoenig");
		assertFalse(text.contains("Ahornweg"), text);
		enthaelt(text(alle), "Quastenberg", "Fakultaetsrat", "Listenwahl, 3 Sitze", "Liste 1: \"Liste Gruen0\"",
				"Ahornweg, VorAhornweg", "Liste 2: \"Liste Gruen1\"", "Cedernholz, VorCedernholz");
	}

	@ParameterizedTest
	@ValueSource(ints = {0, 1})
	void stimmzettelJeUmfang(int version) throws Exception {
		status(false);
		office(version);
		File szSen = new File(pfad + "stimmzettel_SEN_Professoren_de." + ext(version));
		File szFr = new File(pfad + "stimmzettel_FR_Professoren_de." + ext(version));
		// Scope 0 writes only the ballot of the current group (Senat); the FR file must not exist
		// yet. Scope 2 then writes both.
		menue(() -> ctl.ausgabeStimmzettel(0));          // aktuelle Gruppe
		assertTrue(szSen.isFile());
		assertFalse(szFr.exists());
		menue(() -> ctl.ausgabeStimmzettel(2));          // alle
		enthaelt(text(szSen), "Stimmzettel", "Senat / Professorengruppe", "höchstens 2", "Wilmsdorfer, VorWilmsdorfer");
		enthaelt(text(szFr), "Fakultaetsrat / Professorengruppe", "Liste 2: \"Liste Gruen1\"", "Birkenfeld, VorBirkenfeld");
	}

	@ParameterizedTest
	@ValueSource(ints = {0, 1})
	void auszaehlungsprotokollJeGremium(int version) throws Exception {
		status(false);
		office(version);
		File prSen = new File(pfad + "protokoll_SEN_Professoren." + ext(version));
		File prFr = new File(pfad + "protokoll_FR_Professoren." + ext(version));
		// Scope 1 covers only the committee of the selected group, so the FR protocol must be
		// missing until scope 2 runs.
		menue(() -> ctl.ausgabeProtokolle(1));           // Gremium der aktuellen Gruppe
		assertFalse(prFr.exists());
		enthaelt(text(prSen), "Auszählungsprotokoll", "Senat / Professorengruppe", "Zaunkoenig, VorZaunkoenig",
				"Zahl der Wahlberechtigten|90|");
		menue(() -> ctl.ausgabeProtokolle(2));
		enthaelt(text(prFr), "Fakultaetsrat / Professorengruppe", "Liste 1: \"Liste Gruen0\"", "Ahornweg, VorAhornweg");
	}

	@ParameterizedTest
	@ValueSource(ints = {0, 1})
	void wahlergebnisAktuellesUndAlleGremien(int version) throws Exception {
		status(true);
		office(version);
		File sen = new File(pfad + "we_sen." + ext(version));
		File alle = new File(pfad + "we_alle." + ext(version));
		KonfigDialoge.datei(sen);
		menue(() -> ctl.ausgabeWahlergebnis(false));
		KonfigDialoge.datei(alle);
		menue(() -> ctl.ausgabeWahlergebnis(true));

		String text = text(sen);
		enthaelt(text, "Wahlergebnis Hochschulwahl 2025", "Zahl der Wahlberechtigten|90|", "Zahl der Wähler|40|");
		// Senat has 2 seats and votes 17/13/4: the two highest are elected and the third is listed
		// as a substitute.
		zeile(text, "Quastenberg", "17", "gewählt");
		zeile(text, "Wilmsdorfer", "13", "gewählt");
		zeile(text, "Zaunkoenig", "4", "Vertretung");
		assertFalse(text.contains("Fakultaetsrat"), text);
		text = text(alle);
		// Each list row shows the list's total votes and then its seats: Gruen0 with 41 + 22 = 63
		// and 2 seats, Gruen1 with 19 and 1 seat.
		enthaelt(text, "Senat", "Fakultaetsrat", "Liste 1: Liste Gruen0|63|2|", "Liste 2: Liste Gruen1|19|1|");
		zeile(text, "Ahornweg", "41", "gewählt");
		zeile(text, "Cedernholz", "19", "gewählt");
	}

	/** Name, Vorname, Stimmen und Vermerk in dieser Reihenfolge in einer Tabellenzeile. */
	private static void zeile(String text, String name, String stimmen, String vermerk) {
		// Name and vote count go into the pattern unescaped. This works because they hold only
		// letters and digits. \W+ spans the cell separators between the vote count and the note.
		Matcher m = Pattern.compile("\\|" + name + "\\|Vor" + name + "\\|" + stimmen + "\\W+" + vermerk).matcher(text);
		assertTrue(m.find(), () -> name + " " + stimmen + " " + vermerk + " fehlt in " + text);
	}

	/** Datenquelle der Serienbriefe: die Gewählten des Senats; jedes Feld der Briefe ist eine Spalte. */
	@Test
	void benachrichtigungFuerDieSerienbriefe() throws Exception {
		status(true);
		// Queued answers, given in the order the dialogs come: first the choice of the elected,
		// then NO.
		KonfigDialoge.antwort("Gewählte");
		KonfigDialoge.antwort(JOptionPane.NO_OPTION);   // keine Listenführer*innen
		menue(ctl::ausgabeBenachrichtigung);
		String text = text(new File(pfad + "Benachrichtigung_SEN.xlsx"));
		enthaelt(text, "|VorQuastenberg|Quastenberg|", "|VorWilmsdorfer|Wilmsdorfer|", "|Senat|Professorengruppe|");
		// Zaunkoenig was not elected, so he must not appear in the source for the letters.
		assertFalse(text.contains("Zaunkoenig"), text);
		String kopf = text.substring(0, text.indexOf('\n'));
		for (String brief : List.of("Brief_Gewaehlt.odt", "Brief_NichtGewaehlt.odt", "Brief_Gewaehlt.docx", "Brief_NichtGewaehlt.docx")) {
			List<String> felder = briefFelder(brief);
			// At least eight fields are needed, so that a template the pattern cannot read does
			// not pass with no fields at all.
			assertTrue(felder.size() >= 8, brief + ": " + felder);
			// Each merge field of each template must be a column in the header row of the
			// generated workbook.
			for (String feld : felder) enthaelt(kopf, "|" + feld + "|");
		}
	}

	/** Seriendruckfelder eines Briefs aus dem Demo-Arbeitsverzeichnis. */
	private static List<String> briefFelder(String brief) throws Exception {
		// ODT marks merge fields with a text:column-name attribute; DOCX uses a MERGEFIELD
		// instruction followed by the field name.
		Pattern feld = Pattern.compile(brief.endsWith(".odt") ? "text:column-name=\"([^\"]+)\"" : "MERGEFIELD\\s+(\\w+)");
		List<String> felder = new ArrayList<>();
		try (InputStream in = AusgabeMenueTest.class.getResourceAsStream("/workspace/ausgabe/" + brief);
				ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
				if (e.getName().equals("content.xml") || e.getName().equals("word/document.xml")) {
					Matcher m = feld.matcher(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
					while (m.find()) felder.add(m.group(1));
				}
			}
		}
		return felder;
	}

	@Test
	void tabelleAllerKandidatenUndStimmzetteldatenAufExcel() throws Exception {
		status(true);
		menue(ctl::ausgabeAlleKandidaten);
		String text = text(new File(pfad + "AlleKandidaten.xlsx"));
		enthaelt(text, "|VorQuastenberg|Quastenberg|", "|Senat|Professorengruppe|Professoren|",
				"|VorBirkenfeld|Birkenfeld|", "|Fakultaetsrat|Professorengruppe|Professoren|Liste Gruen0|");
		// 3 Senat candidates plus 2 + 1 on the two lists give 6 rows under the header.
		assertEquals(7, text.split("\n").length, text);  // Kopf + 6 Kandidaten

		menue(ctl::ausgabeStimmzettelExcel);
		enthaelt(text(new File(pfad + "Stimmzetteldaten_de.xlsx")), "Senat / Professorengruppe", "Zaunkoenig, VorZaunkoenig",
				"Fakultaetsrat / Professorengruppe", "Cedernholz, VorCedernholz");
	}

	/** Ausgaben, die der Status der Wahl nicht erlaubt, und der Fehler beim Schreiben (errorDuringPrint). */
	@Test
	void abgelehnteAusgabenUndSchreibfehler() throws Exception {
		String keinerFertig = "Kein Wahlbereich ist bereit";
		// Before status() runs, no group has finished candidate entry, so each output is refused
		// with a message instead of a file.
		assertEquals(List.of(GCDialogController.ERROR_WAHL_STATUS_KANDI), menue(() -> ctl.ausgabeWahlvorschlaege(true)));
		enthaelt(String.join("", menue(() -> ctl.ausgabeStimmzettel(2))), keinerFertig);
		enthaelt(String.join("", menue(ctl::ausgabeStimmzettelExcel)), keinerFertig);
		enthaelt(String.join("", menue(() -> ctl.ausgabeProtokolle(2))), "In keinem dieser Wahlbereiche");
		status(false);
		// Candidate entry is now finished but nothing was evaluated, so the result and the
		// notification are still refused.
		assertEquals(List.of("In keinem Wahlbereich wurde ausgewertet !"), menue(() -> ctl.ausgabeWahlergebnis(true)));
		assertEquals(List.of("In keinem Wahlbereich wurde ausgewertet !"), menue(ctl::ausgabeBenachrichtigung));

		office(0);
		// An empty folder at the output path makes writing the protocol fail. It is deleted
		// afterwards, so other tests can write the file again.
		File ordner = new File(pfad + "protokoll_SEN_Professoren.odt");   // ein Ordner, wo die Datei hin soll
		assertTrue(ordner.mkdirs());
		enthaelt(String.join("", menue(() -> ctl.ausgabeProtokolle(0))), "Beim Schreiben des Dokuments ist ein Fehler aufgetreten");
		assertTrue(ordner.delete());
	}
}
