/*
 * Creates a text set "Eigene" from copies of every language of "Standard", changes its ballot
 * text, applies it to all groups and checks the printed ballot before and after saving and opening
 * the election. A second test checks that an empty new name and removing "Standard" are refused,
 * and that removing a set in use gives its groups "Standard" again. Ballots are printed with
 * LayoutKonfigurierenTest.stimmzettel.
 */
package galreBex.persistence.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import galreBex.gui.controller.KonfigDialoge;
import galreBex.gui.controller.GCDialogController;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.TexteVerzeichnis;
import galreBex.print.TestWahl;

/** Konfiguration / Textbausteine: neues Textverzeichnis wie die Seitenleiste, Text ändern, Stimmzettel drucken. */
class TextbausteineTest {

	@TempDir
	Path ordner;

	/**
	 * A singleton, so text sets added here remain for later tests.
	 */
	private final CTexteVerwaltung ctv = CTexteVerwaltung.getInstance();

	@BeforeAll
	static void start() throws Exception {
		KonfigDialoge.hauptfenster();
	}

	@Test
	void eigenerTextImStimmzettelUndNachOeffnen() throws Exception {
		EGalreBex wahl = TestWahl.wahl();
		List<TexteVerzeichnis> standard = GCDialogController.getInstance().getPreferedTexteByName("Standard");
		assertEquals(1, standard.size(), "eine Sprache: Deutsch");
		// Seitenleiste "Hinzufügen": Kopie aller Sprachen unter neuem Namen
		List<TexteVerzeichnis> kopie = ctv.getTexteByName("Standard").stream().map(TexteVerzeichnis::new).collect(Collectors.toList());
		kopie.forEach(tv -> tv.setName("Eigene"));
		ctv.addTexte(kopie);
		// The text is changed in the first preferred entry under the key "txtStimmzettel", and is
		// read back below with txtStimmzettel().
		GCDialogController.getInstance().getPreferedTexteByName("Eigene").get(0).getDict().put("txtStimmzettel", "Quastenzettel");
		// Applying the set to every group makes the first group's ballot use the changed text.
		ctv.applyToAllGroups("Eigene");
		assertTrue(LayoutKonfigurierenTest.stimmzettel(wahl, ordner).contains("Quastenzettel"));
		assertEquals(List.of("Standard", "Eigene"), ctv.getNames());

		String datei = ordner.resolve("texte.whl").toString();
		CKandidatenVerwaltung.getInstance().speichereWahlUnter(datei, true);
		// The election is replaced before opening, so the check below reads the saved file.
		TestWahl.wahl();
		CKandidatenVerwaltung.getInstance().oeffneWahl(datei);
		assertEquals("Quastenzettel", GCDialogController.getInstance().getPreferedTexteByName("Eigene").get(0).txtStimmzettel());
		// The generated default texts must still contain a ballot text.
		assertTrue(GCDialogController.getInstance().generatePreferedDefaultTexte().get(0).txtStimmzettel().length() > 0);
	}

	/** Umbenennen mit leerem Namen und Löschen von "Standard" ändern nichts; Löschen gibt den Gruppen "Standard". */
	@Test
	void umbenennenUndLoeschenPruefenDenNamen() {
		EGalreBex wahl = TestWahl.wahl();
		List<TexteVerzeichnis> kopie = ctv.getTexteByName("Standard").stream().map(TexteVerzeichnis::new).collect(Collectors.toList());
		kopie.forEach(tv -> tv.setName("A"));
		ctv.addTexte(kopie);
		ctv.applyToAllGroups("A");

		// An empty new name is refused and "Standard" cannot be removed, so both names remain.
		ctv.renameTexte("A", "");
		ctv.removeTexte("Standard");
		assertEquals(List.of("Standard", "A"), ctv.getNames());

		ctv.removeTexte("A");
		assertEquals(List.of("Standard"), ctv.getNames());
		// Removing "A" while the group uses it sets the group back to "Standard".
		assertEquals("Standard", wahl.getGremium(0).getGruppe(0).getTexteName());
	}
}
