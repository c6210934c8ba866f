/*
 * Exercises settings from the main window's Konfiguration, Funktionen and Datei menus by clicking
 * menu items on the event thread. Each change is checked both in the in-memory CProperty values
 * and, where it is stored, in the properties file on disk. Menu items are found by a path of exact
 * texts. The project-folder test restores the old working folder in a finally block.
 */
package galreBex.gui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import galreBex.gui.components.menu.GFunktionMenu;
import galreBex.persistence.properties.CProperty;
import galreBex.print.TestWahl;

/** Menüs Konfiguration und Funktionen: Gender-Trennzeichen, Office-System, Arbeitsverzeichnis, unverschlüsselt, Mehrfachzugriff. */
class ProgrammEinstellungenTest {

	private final GCDialogController dc = GCDialogController.getInstance();
	private final CProperty prop = CProperty.getInstance();

	@BeforeAll
	static void start() throws Exception {
		KonfigDialoge.hauptfenster();
	}

	/** Der Menüeintrag des Hauptfensters unter dem Pfad, z.B. "Konfiguration", "Gender-Trennzeichen", ":". */
	private static JMenuItem menu(String... pfad) {
		// Starts at the top-level components of the main frame's menu bar; each path element picks
		// the item with exactly that text on the current level, and a JMenu opens the next level.
		Component[] teile = GCFrameController.getInstance().getMainFrame().getGMenuBar().getComponents();
		JMenuItem item = null;
		for (String name : pfad) {
			item = (JMenuItem) Arrays.stream(teile).filter(c -> c instanceof JMenuItem m && m.getText().equals(name))
					.findFirst().orElseThrow(() -> new AssertionError("kein Menüeintrag " + name));
			// A plain item has no children, so any further path element fails with the
			// AssertionError above.
			teile = item instanceof JMenu m ? m.getMenuComponents() : new Component[0];
		}
		return item;
	}

	private static void klick(JMenuItem item) throws Exception {
		// doClick runs on the event thread and the call waits, so the setting is applied before
		// the next check.
		SwingUtilities.invokeAndWait(item::doClick);
	}

	private Properties gespeichert() throws Exception {
		Properties p = new Properties();
		// Reads the file on disk, so the checks show the setting was written and not only held in
		// memory.
		try (var in = Files.newInputStream(Path.of(prop.getGalreBexHome(), CProperty.PROPERTY_DATEI))) {
			p.load(in);
		}
		return p;
	}

	@Test
	void genderTrennzeichenInMenuetexten() throws Exception {
		// Example: with : chosen, the base en and the suffix innen give :innen; with nothing
		// chosen only the base en comes back.
		klick(menu("Konfiguration", "Gender-Trennzeichen", ":"));
		assertEquals(":innen", GCDialogController.getGenderSeparator("en", "innen"));
		assertEquals(":", gespeichert().getProperty("defaultGenderSeparator"));
		// A menu built after the change must use the separator in its labels.
		assertTrue(Arrays.stream(new GFunktionMenu().getMenuComponents())
				.anyMatch(c -> c instanceof JMenuItem m && m.getText().equals("Alle Kandidat:innen entfernen")));
		assertFalse(menu("Konfiguration", "Gender-Trennzeichen", "*").isSelected(), "nur eines gewählt");

		// Clicking the selected separator again clears it.
		klick(menu("Konfiguration", "Gender-Trennzeichen", ":"));
		assertEquals("en", GCDialogController.getGenderSeparator("en", "innen"), "kein Trennzeichen");
		klick(menu("Konfiguration", "Gender-Trennzeichen", "*"));
		assertEquals("*innen", GCDialogController.getGenderSeparator("en", "innen"));
	}

	@Test
	void officeSystemBestimmtDasAusgabeformat() throws Exception {
		TestWahl.wahl();
		// Handler for the Office-System dialog: picks the first entry of its combo box, which the
		// checks below tie to office version 0 and .odt output.
		KonfigDialoge.aktion(d -> {
			KonfigDialoge.finde(d.getContentPane(), JComboBox.class, null).setSelectedIndex(0);
			KonfigDialoge.klick(d, "OK");
		});
		klick(menu("Konfiguration", "Office-System"));
		assertEquals(0, prop.getOfficeVersion());
		assertEquals("0", gespeichert().getProperty("officeVersion"));
		// getArbeitsverzeichnis ends with a separator, so ausgabe is appended directly.
		File ausgabe = new File(prop.getArbeitsverzeichnis() + "ausgabe");
		dc.ausgabeStimmzettel(2);
		assertTrue(Arrays.stream(ausgabe.list()).anyMatch(n -> n.startsWith("stimmzettel_") && n.endsWith("_de.odt")),
				Arrays.toString(ausgabe.list()));
		// Sets the office version back to 1 for the tests that follow.
		prop.setOfficeVersion(1);
	}

	@Test
	void arbeitsverzeichnisNachNamenWechseln() throws Exception {
		String vorher = prop.getArbeitsverzeichnis();
		// A sibling project folder with a whl subfolder next to the current working folder is
		// enough for it to appear in the project list.
		Files.createDirectories(Path.of(vorher).getParent().resolve("Zweitprojekt").resolve("whl"));
		assertTrue(dc.getListOfProjects().contains("Zweitprojekt"), dc.getListOfProjects().toString());
		try {
			dc.openArbeitsverzeihnisByName("Zweitprojekt");
			assertTrue(prop.getArbeitsverzeichnis().endsWith("Zweitprojekt" + File.separator));
			assertTrue(new File(prop.getArbeitsverzeichnis() + "ausgabe/xml/styles.xml").isFile(), "Arbeitsverzeichnis eingerichtet");
			assertEquals(prop.getArbeitsverzeichnis() + "whl", dc.getWhlPfad());
		} finally {
			// Restores the previous working folder so other tests keep writing where they expect.
			prop.setArbeitsverzeichnis(vorher);
		}
	}

	@Test
	void unverschluesseltSpeichernUndMehrfachzugriff() throws Exception {
		// Fetched before toggling, so the same item object is checked both times.
		JMenuItem unverschluesselt = menu("Datei", "Speichern (unverschlüsselt) unter...");
		klick(menu("Funktionen", "Unverschlüsselte Speicherung erlauben"));
		assertTrue(dc.isUnencrSave());
		assertTrue(unverschluesselt.isVisible() && unverschluesselt.isEnabled());
		klick(menu("Funktionen", "Unverschlüsselte Speicherung erlauben"));
		assertFalse(unverschluesselt.isVisible());

		// Each click toggles the lock; the first turns it on and writes true to the file.
		klick(menu("Funktionen", "Mehrfachzugriff verhindern"));
		assertTrue(prop.isFileLock());
		assertEquals("true", gespeichert().getProperty("fileLock"));
		klick(menu("Funktionen", "Mehrfachzugriff verhindern"));
		assertFalse(prop.isFileLock());
	}
}
