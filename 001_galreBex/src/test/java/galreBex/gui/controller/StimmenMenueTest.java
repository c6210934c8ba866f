/*
 * Runs the vote export and import menu actions on the event thread, with the chosen files preset
 * through KonfigDialoge.datei. A counted test election is exported and read back into a fresh
 * election with the same election key, after a tampered copy of the export has been refused
 * without booking anything. Files in the wrong format must each be refused with one message.
 */
package galreBex.gui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import galreBex.TestHome;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.print.TestWahl;

/** Datei › Exportiere Stimmen / Importiere Stimmen über die Menü-Aufrufe (Dateiauswahl, Meldungen). */
class StimmenMenueTest {

	@BeforeAll
	static void start() throws Exception {
		KonfigDialoge.hauptfenster();
	}

	/**
	 * Runs the menu action on the event thread and waits until it returns.
	 */
	private static void menue(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	void exportUndReimportGebenGleicheZahlen() throws Exception {
		EGalreBex zaehlstelle = TestWahl.wahl();
		TestWahl.zaehlen(zaehlstelle);
		// Given without an extension; the export writes to the same path plus .xml.
		File f = TestHome.home().resolve("zaehlstelle2").toFile(); // Endung ergänzt das Programm
		KonfigDialoge.datei(f);
		menue(() -> GCDialogController.getInstance().exportiereStimmen());
		File xml = new File(f.getPath() + ".xml");
		assertTrue(xml.isFile(), KonfigDialoge.meldungen.toString());

		// A fresh election without votes gets the exported election's key before importing.
		TestWahl.wahl().setWahlKennung(zaehlstelle.getWahlKennung());
		File kaputt = TestHome.home().resolve("kaputt.xml").toFile(); // ein Kandidat mit einer Zahl zu viel: nichts wird gebucht
		// The regex captures everything up to the closing quote of the first Stimmen attribute and
		// writes it back with " 1" added, so only that one value changes.
		Files.writeString(kaputt.toPath(), Files.readString(xml.toPath()).replaceFirst("(<kandidat [^>]*Stimmen=\"[^\"]*)\"", "$1 1\""));
		KonfigDialoge.datei(kaputt);
		menue(() -> GCDialogController.getInstance().importiereStimmen());
		// No voters after the refused file shows that none of its data was booked.
		assertEquals(0, CKandidatenVerwaltung.getInstance().getWahl().getGremium(0).getGruppe(0).getAnzahlWaehler());
		KonfigDialoge.datei(xml);
		menue(() -> GCDialogController.getInstance().importiereStimmen());

		EUniGruppe gruppe = CKandidatenVerwaltung.getInstance().getWahl().getGremium(0).getGruppe(0);
		for (int i = 0; i < TestWahl.STIMMEN.length; i++) {
			assertEquals(TestWahl.STIMMEN[i], gruppe.getAlleKandidaten().get(i).getStimmenZahl(), TestWahl.NAMEN.get(i));
		}
		// Six voters, the count expected from the exported file.
		assertEquals(6, gruppe.getAnzahlWaehler());
	}

	/** Fremdes XML (Menü "Importiere Stimmen") und Nicht-XML (Stimmen der BrireFen-Analyse) werden mit Meldung abgewiesen. */
	@Test
	void dateiImFalschenFormatWirdAbgewiesen() throws Exception {
		TestWahl.wahl();
		File xml = TestHome.home().resolve("falsch.xml").toFile();
		Files.writeString(xml.toPath(), "<?xml version=\"1.0\"?>\n<einkaufsliste><posten>Milch</posten></einkaufsliste>\n");
		File txt = TestHome.home().resolve("stimmen.txt").toFile();
		Files.writeString(txt.toPath(), "Quastenberg;5\n");
		KonfigDialoge.meldungen.clear();
		KonfigDialoge.datei(xml);
		menue(() -> GCDialogController.getInstance().importiereStimmen());
		// Skips the file chooser and hands the text file straight to the import.
		menue(() -> GCDialogController.getInstance().importiereStimmenDoIt(txt.getAbsolutePath()));

		// Two messages in call order: the XML error first, then the demand for an xml file.
		assertEquals(2, KonfigDialoge.meldungen.size(), KonfigDialoge.meldungen.toString());
		assertTrue(KonfigDialoge.meldungen.get(0).startsWith("Beim Importieren der Stimmen ist ein Fehler aufgetreten."));
		assertTrue(KonfigDialoge.meldungen.get(1).startsWith("Sie müssen eine xml-Datei wählen."));
		assertEquals(0, CKandidatenVerwaltung.getInstance().getWahl().getGremium(0).getGruppe(0).getAlleKandidaten().get(0)
				.getStimmenZahl());
	}
}
