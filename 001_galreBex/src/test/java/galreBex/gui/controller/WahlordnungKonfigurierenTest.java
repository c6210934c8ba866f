/*
 * Tests the election-rules dialog from the main window. Each dialog test first queues its clicks
 * with KonfigDialoge.aktion and only then calls the controller method that shows the dialog. It
 * then reads the result back from the current election held by the CKandidatenVerwaltung
 * singleton. Saving and loading rule files are driven through KonfigDialoge.datei, which supplies
 * the file the controller will use.
 */
package galreBex.gui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import galreBex.gui.components.dialogs.wahlOrdnung.GWahlordnungTerminePanel;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.LayoutVerzeichnis;
import galreBex.persistence.entity.WahlordnungVerzeichnis;
import galreBex.persistence.xml.TableFactory;
import galreBex.print.TestWahl;

/** Konfiguration / Wahlordnung: Dialog ändern und OK, Wahl speichern und öffnen; Wahlordnung speichern und laden. */
class WahlordnungKonfigurierenTest {

	/**
	 * JUnit creates a new directory for each test method, so the .whl and .xml files of one test
	 * never meet those of another.
	 */
	@TempDir
	Path ordner;

	/**
	 * Both controllers are singletons shared with the main window opened in start, so state
	 * carries over between tests; tests that need a known election reset it with TestWahl.wahl().
	 */
	private final CKandidatenVerwaltung ckv = CKandidatenVerwaltung.getInstance();
	private final GCDialogController dc = GCDialogController.getInstance();

	@BeforeAll
	static void start() throws Exception {
		KonfigDialoge.hauptfenster();
	}

	/**
	 * Reads the current election each time, so after an open or OK it reflects the new state and
	 * not an earlier object.
	 */
	private static boolean manuell() {
		return CKandidatenVerwaltung.getInstance().getWahl().getWahlordnungVerzeichnis().isNachrueckerManuellLosen();
	}

	@Test
	void aenderungImDialogBleibtNachSpeichernUndOeffnen() throws Exception {
		TestWahl.wahl();
		// Precondition: a fresh test election has manual drawing switched off, so the later
		// assertTrue proves the click changed it.
		assertFalse(manuell());
		// The second checkbox is toggled, not set, so its expected value after OK is the negation
		// of this remembered value.
		boolean gleicherWert = ckv.getWahl().getWahlordnungVerzeichnis().isBayWoPanaListenStimmwertGleich();
		KonfigDialoge.aktion(d -> {
			KonfigDialoge.klick(d, "Nachrücker manuell losen");
			KonfigDialoge.klick(d, "BayWO-Panaschieren: Listenstimmen gleicher Wert");
			KonfigDialoge.klick(d, "Speichern");
		});
		dc.showWahlordnungKarteiFrame();
		assertTrue(manuell(), "OK übernimmt die Wahlordnung in die Wahl");
		assertEquals(!gleicherWert, ckv.getWahl().getWahlordnungVerzeichnis().isBayWoPanaListenStimmwertGleich(), "auch das Häkchen der Listenwahl");
		// Taking over the dialog's values marks the election as unsaved.
		assertFalse(ckv.isWahlSaved(), "Wahl ist geändert");

		String datei = ordner.resolve("wo.whl").toString();
		ckv.speichereWahlUnter(datei, true);
		// A fresh election replaces the changed one, so the final check can only pass if the flag
		// was written to the file and read back.
		TestWahl.wahl();
		ckv.oeffneWahl(datei);
		assertTrue(manuell(), "nach Speichern und Öffnen");
	}

	/** Terminplan: nach "Standard" gilt, was in den angezeigten Feldern geändert wird. */
	@Test
	void terminplanNachStandardGeaendert() throws Exception {
		TestWahl.wahl();
		KonfigDialoge.aktion(d -> {
			JTabbedPane reiter = KonfigDialoge.finde(d.getContentPane(), JTabbedPane.class, null);
			// Selects the schedule tab so that its fields are the ones shown when Standard fills
			// them.
			reiter.setSelectedIndex(reiter.indexOfTab(GWahlordnungTerminePanel.TITLE));
			KonfigDialoge.klick(d, "Standard");
			// Overwrites the first spinner of the schedule panel after the defaults are set; the
			// assertion below expects this value under the key sitzungHWA1.
			KonfigDialoge.finde(KonfigDialoge.finde(d.getContentPane(), GWahlordnungTerminePanel.class, null), JSpinner.class, null).setValue(-77);
			KonfigDialoge.klick(d, "Speichern");
		});
		dc.showWahlordnungKarteiFrame();
		assertEquals(-77, ckv.getWahl().getWahlordnungVerzeichnis().getIntVal("sitzungHWA1"));
	}

	@Test
	void wahlordnungSpeichernUndLadenUndFremdeDateiAblehnen() throws Exception {
		WahlordnungVerzeichnis wo = new WahlordnungVerzeichnis();
		wo.setNachrueckerManuellLosen(true);
		// The chosen name has no extension, while the load below uses ordnung.xml, so the test
		// expects saving to append .xml.
		KonfigDialoge.datei(ordner.resolve("ordnung").toFile());
		dc.saveWahlordnung(wo);

		KonfigDialoge.datei(ordner.resolve("ordnung.xml").toFile());
		assertTrue(dc.openWahlordnung().isNachrueckerManuellLosen());

		// harmloser Fehler: eine Layout-Datei als Wahlordnung laden
		TableFactory.writeToFile(new LayoutVerzeichnis("L"), ordner.resolve("layout.xml").toString(), false);
		// Cleared so that the single expected message comes from this load alone.
		KonfigDialoge.meldungen.clear();
		KonfigDialoge.datei(ordner.resolve("layout.xml").toFile());
		// A layout file is readable XML of the wrong kind; the load returns null instead of
		// throwing and reports exactly one message.
		assertNull(dc.openWahlordnung());
		assertEquals(1, KonfigDialoge.meldungen.size());
		assertTrue(KonfigDialoge.meldungen.get(0).contains("keine passenden Einstellungen"), KonfigDialoge.meldungen.get(0));
	}
}
