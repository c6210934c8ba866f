/*
 * Runs anonymisation of the current test election on the event thread with the target file preset,
 * then checks that the file was written and that no candidate's last name is still one of
 * TestWahl.NAMEN.
 */
package galreBex.gui.controller;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import galreBex.TestHome;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.print.TestWahl;

/** Funktionen › Anonymisieren der Wahl: Personendaten ersetzen, dann unter neuem Namen speichern. */
class WahlAnonymisierenTest {

	@Test
	void kandidatenWerdenAnonymisiertUndGespeichert() throws Exception {
		KonfigDialoge.hauptfenster();
		TestWahl.wahl();
		File ziel = TestHome.home().resolve("anonym.whl").toFile();
		// Preset answer for the file choice that the anonymisation asks for.
		KonfigDialoge.datei(ziel);
		SwingUtilities.invokeAndWait(() -> GCDialogController.getInstance().anonymisiereWhl());

		assertTrue(ziel.isFile(), KonfigDialoge.meldungen.toString());
		for (EUniKandidat k : CKandidatenVerwaltung.getInstance().getWahl().getAlleKandidaten()) {
			assertFalse(TestWahl.NAMEN.contains(k.getPersonenDaten().getNachname()), k.getPersonenDaten().getNachname());
		}
	}
}
