package galreBex.stimmen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;

import org.junit.jupiter.api.Test;

import galreBex.TestHome;
import galreBex.persistence.entity.EGalreBex;
import galreBex.print.TestWahl;

/** Menü "Importiere Stimmen": die exportierte Zählung einer anderen Wahl wird abgewiesen. */
class StimmenExportImportTest {

	/** Zählt in einer Wahl, exportiert die Stimmen und baut die gleiche Wahl (Zählstelle ohne Stimmen) neu auf. */
	private static File exportiereUndLeere(String datei) throws Exception {
		EGalreBex zaehlstelle = TestWahl.wahl();
		TestWahl.zaehlen(zaehlstelle);
		File f = TestHome.home().resolve(datei).toFile();
		new XmlImportExport().exportieren(f.getAbsolutePath());
		// Copies the Kennung so the rebuilt wahl matches the exported file; the test then changes
		// it.
		TestWahl.wahl().setWahlKennung(zaehlstelle.getWahlKennung());
		return f;
	}

	@Test
	void importEinerAnderenWahlBuchtNichts() throws Exception {
		File f = exportiereUndLeere("fremd.xml");
		EGalreBex andere = galreBex.persistence.controller.CKandidatenVerwaltung.getInstance().getWahl();
		andere.makeWahlKennung();
		// Appending "1" makes the Kennung differ from the exported one, so the import must refuse
		// it.
		andere.setWahlKennung(andere.getWahlKennung() + "1");

		assertThrows(StimmenException.class, () -> new XmlImportExport().importieren(f.getAbsolutePath()));
		// zaehlen would have given this candidate 5; 0 shows the refused import booked nothing.
		assertEquals(0, andere.getGremium(0).getGruppe(0).getAlleKandidaten().get(0).getStimmenZahl());
	}
}
