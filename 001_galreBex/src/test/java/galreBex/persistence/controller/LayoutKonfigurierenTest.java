/*
 * Creates document layout templates through CLayoutVerwaltung and GCDialogController and checks
 * the effect in a printed odt ballot. A new template is three copies of "Standard" (layout, print
 * and OWS directory) that are renamed together and added, and a group uses it by name. stimmzettel
 * prints the first group's ballot into the temp folder and returns the text of content.xml and
 * styles.xml. Both this test and TextbausteineTest search that text. The controllers are
 * singletons, so each test first builds a fresh election with TestWahl.wahl().
 */
package galreBex.persistence.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import galreBex.gui.controller.KonfigDialoge;
import galreBex.gui.controller.GCDialogController;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.LayoutVerzeichnis;
import galreBex.persistence.entity.PrintVerzeichnis;
import galreBex.persistence.properties.OWSVerzeichnis;
import galreBex.print.DocGenerator;
import galreBex.print.TestWahl;

/** Konfiguration / Layout der Dokumente: neue Layoutvorlage wie die Seitenleiste, Format ändern, Stimmzettel drucken. */
class LayoutKonfigurierenTest {

	@TempDir
	Path ordner;

	/**
	 * A singleton, so templates added here remain for later tests.
	 */
	private final CLayoutVerwaltung clv = CLayoutVerwaltung.getInstance();

	@BeforeAll
	static void start() throws Exception {
		KonfigDialoge.hauptfenster();
	}

	/** Inhalt und Stile des gedruckten odt-Stimmzettels der ersten Gruppe. */
	static String stimmzettel(EGalreBex wahl, Path ordner) throws Exception {
		// The paths below are built by string concatenation, so a separator is appended.
		String pfad = ordner + File.separator;
		// The ballot is read from sz_de.odt, not from the sz.odt given to the generator. The test
		// relies on the generator adding that suffix.
		new DocGenerator("odt", pfad, pfad).stimmzettel(wahl, new File(pfad + "sz.odt"), wahl.getGremium(0).getGruppe(0));
		try (ZipFile zip = new ZipFile(pfad + "sz_de.odt")) {
			// Both parts are joined, so a search finds a style wherever it is defined.
			return new String(zip.getInputStream(zip.getEntry("content.xml")).readAllBytes(), StandardCharsets.UTF_8)
					+ new String(zip.getInputStream(zip.getEntry("styles.xml")).readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void neueLayoutvorlageMitGrosserUeberschriftImStimmzettelUndNachOeffnen() throws Exception {
		EGalreBex wahl = TestWahl.wahl();
		EUniGruppe gruppe = wahl.getGremium(0).getGruppe(0);
		// Seitenleiste "Hinzufügen": Kopie der gewählten Vorlage unter neuem Namen
		LayoutVerzeichnis lv = new LayoutVerzeichnis(GCDialogController.getInstance().getLayoutByName("Standard"));
		PrintVerzeichnis pv = new PrintVerzeichnis(GCDialogController.getInstance().getPrintByName("Standard"));
		OWSVerzeichnis ov = new OWSVerzeichnis(clv.getOwsByName("Standard"));
		lv.setName("Gross");
		pv.setName("Gross");
		ov.setName("Gross");
		clv.addLayout(lv);
		clv.addPrint(pv);
		clv.addOws(ov);
		// "Standard" stays first in the list of names.
		assertEquals("Standard", clv.getNames().get(0));
		assertTrue(clv.getNames().contains("Gross"));
		// Formate: Schriftgröße der Überschrift-Formatvorlage; der Wahlbereich nutzt die Vorlage
		clv.getLayoutByName("Gross").getFormatVorlagen().get(lv.szStilUeberschrift()).setPtSize(31);
		gruppe.setLayoutName("Gross");
		// The search matches the prefix fo:font-size="31, so it holds whatever unit follows.
		assertTrue(stimmzettel(wahl, ordner).contains("fo:font-size=\"31"), "Format 31pt im Stimmzettel");

		String datei = ordner.resolve("layout.whl").toString();
		// Saves the election encrypted. TestWahl.wahl() then replaces it, so the open that follows
		// really reads the file.
		CKandidatenVerwaltung.getInstance().speichereWahlUnter(datei, true);
		TestWahl.wahl();
		CKandidatenVerwaltung.getInstance().oeffneWahl(datei);
		LayoutVerzeichnis gelesen = GCDialogController.getInstance().getLayoutByName("Gross");
		assertEquals("Gross", gelesen.getName());
		// The 31 pt heading size must survive saving and opening the file.
		assertEquals(31, gelesen.getFormatVorlagen().get(gelesen.szStilUeberschrift()).getPtSize());
		assertEquals("Gross", CKandidatenVerwaltung.getInstance().getWahl().getGremium(0).getGruppe(0).getLayoutName());
		assertTrue(stimmzettel(CKandidatenVerwaltung.getInstance().getWahl(), ordner).contains("fo:font-size=\"31"), "31pt auch nach Öffnen");
	}

	/** Umbenennen mit leerem Namen und Löschen von "Standard" ändern nichts; Umbenennen zieht die Gruppen mit. */
	@Test
	void umbenennenUndLoeschenPruefenDenNamen() {
		EGalreBex wahl = TestWahl.wahl();
		LayoutVerzeichnis lv = new LayoutVerzeichnis(clv.getDefaultLayout());
		lv.setName("A");
		clv.addLayout(lv);
		wahl.getGremium(0).getGruppe(0).setLayoutName("A");

		// A blank name is refused for renaming and "Standard" cannot be removed, so the names stay
		// as they were.
		clv.renameLayout("A", " ");
		clv.removeLayout("Standard");
		assertEquals(java.util.List.of("Standard", "A"), clv.getNames());

		clv.renameLayout("A", "B");
		// Renaming also changes the name held by the group that uses the template.
		assertEquals("B", wahl.getGremium(0).getGruppe(0).getLayoutName());
		clv.removeLayout("B");
		assertEquals(java.util.List.of("Standard"), clv.getNames());
		// After "B" is removed, the group counts as using the default layout.
		assertTrue(clv.isGroupLayoutDefault(wahl.getGremium(0).getGruppe(0)));
	}
}
