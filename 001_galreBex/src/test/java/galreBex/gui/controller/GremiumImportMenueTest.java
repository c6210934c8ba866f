/*
 * Runs the council import of GCDialogController against a saved election file and checks the
 * outcome. The source has councils Senat and Fakultätsrat; the target, which becomes the current
 * election, already has a Senat. The file choice and the selection of both list entries are queued
 * in KonfigDialoge before the import starts. Fakultätsrat must be added after the existing Senat
 * object, which stays unchanged, and the recorded messages must report the name clash, the
 * addition and the skip.
 */
package galreBex.gui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import galreBex.TestHome;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.EUniGremium;
import galreBex.print.TestWahl;

/** Datei › Gremium importieren: Gremien aus einer anderen .whl übernehmen, mit den Rückfragen. */
class GremiumImportMenueTest {

	@BeforeAll
	static void start() throws Exception {
		KonfigDialoge.hauptfenster();
	}

	@Test
	void neuesGremiumWirdUebernommenGleichnamigesNichtErsetzt() throws Exception {
		CKandidatenVerwaltung ckv = CKandidatenVerwaltung.getInstance();
		EGalreBex quelle = TestWahl.wahl();
		quelle.getGremium(0).setName("Senat");
		EUniGremium rat = new EUniGremium();
		rat.setName("Fakultätsrat");
		quelle.addGremium(rat);
		File datei = TestHome.home().resolve("quelle.whl").toFile();
		ckv.speichereWahlUnter(datei.getAbsolutePath(), true);

		// The checks read the current election and expect this Senat object, so the target must be
		// current when the import runs.
		EGalreBex ziel = TestWahl.wahl();
		EUniGremium senat = ziel.getGremium(0);
		senat.setName("Senat");
		// Clearing the messages ensures that the joined text below contains only this import's
		// messages.
		KonfigDialoge.meldungen.clear();
		KonfigDialoge.datei(datei);
		KonfigDialoge.aktion(d -> {
			// Selects both councils offered in the list, indices 0 and 1, before confirming.
			KonfigDialoge.finde(d.getContentPane(), JList.class, null).setSelectionInterval(0, 1);
			KonfigDialoge.klick(d, "OK");
		});
		SwingUtilities.invokeAndWait(() -> GCDialogController.getInstance().importiereGremium());

		assertEquals(List.of("Senat", "Fakultätsrat"), ckv.getWahl().getGremien().stream().map(EUniGremium::getName)
				.collect(Collectors.toList()));
		assertSame(senat, ckv.getWahl().getGremium(0), "Senat des Ziels bleibt");
		String meldungen = String.join("\n", KonfigDialoge.meldungen);
		assertTrue(meldungen.contains("bereits ein Gremium mit dem Namen"), meldungen); // Rückfrage Ersetzen: nicht bestätigt
		assertTrue(meldungen.contains("hinzugefügt: Fakultätsrat") && meldungen.contains("übersprungen: Senat"), meldungen);
	}
}
