/*
 * Tests the voter-register menu: importing through the wizard, browsing, saving changed registers
 * and opening one from the working directory. Imports run off the event thread. The wizard is
 * shown with invokeLater, and every read or click goes through edt. Background steps are waited
 * for with warte, which polls a condition on the event thread. Results are checked in the .wvz
 * file under the working directory and in the CWaehlerVerzeichnisVerwaltung singleton. Register
 * state persists across tests, so each import uses its own name.
 */
package galreBex.gui.dataimport.wvz_import_wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import galreBex.TestHome;
import galreBex.gui.components.components.GWaehlerVerzeichnisBrowser;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.controller.KonfigDialoge;
import galreBex.persistence.controller.CWaehlerVerzeichnisVerwaltung;
import galreBex.persistence.entity.EPerson;
import galreBex.persistence.entity.EWaehlerVerzeichnis;
import galreBex.persistence.properties.CProperty;
import galreBex.persistence.properties.CRestoreWorkspace;
import galreBex.persistence.xml.TableFactory;

/**
 * Menü Wählerverzeichnis: Import (Assistent mit Kopfzeilen-Scan, Zuordnung, Parser, Persister) aus Latin-1- und
 * UTF-8-Text und xlsx, Durchsuchen, Speichern der geänderten, Öffnen aus dem Arbeitsverzeichnis.
 */
class WvzImportTest {

	/**
	 * One header and three persons with umlauts in their names; person 102 is the one checked
	 * after each import.
	 */
	private static final List<List<String>> ZEILEN = List.of(List.of("PersonenNr", "Nachname", "Vorname", "Fakultät"),
			List.of("101", "Zaunkönig", "Jürgen", "Physik"), List.of("102", "Größmann", "Änne", "Jura"),
			List.of("103", "Weiß", "Ölaf", "Jura"));
	private static final CWaehlerVerzeichnisVerwaltung WV = CWaehlerVerzeichnisVerwaltung.getInstance();

	/** Wie galreBex.Main beim ersten Start: Demo-Arbeitsverzeichnis, Hauptfenster, neue Wahl. */
	@BeforeAll
	static void start() throws Exception {
		// Order as at first start: the test home must be set before the workspace checks, and the
		// main window before a new election is activated.
		TestHome.home();
		CRestoreWorkspace.getInstance().checkDemoWorkspace();
		CRestoreWorkspace.getInstance().checkWorkspace();
		KonfigDialoge.hauptfenster();
		SwingUtilities.invokeAndWait(() -> GCFrameController.getInstance().aktiviereNeueWahl());
	}

	/**
	 * Each row is joined with the given separator and ends in CRLF; only the charset differs, so
	 * the umlauts are the bytes that tell Latin-1 and UTF-8 apart.
	 */
	private static File text(String name, Charset cs, String trenner) throws Exception {
		StringBuilder sb = new StringBuilder();
		ZEILEN.forEach(z -> sb.append(String.join(trenner, z)).append("\r\n"));
		return Files.writeString(TestHome.home().resolve(name), sb, cs).toFile();
	}

	/**
	 * Same rows as the text files, but the person number of each data row is stored as a numeric
	 * cell, so the import must also accept a number in that column.
	 */
	private static File xlsx(String name) throws Exception {
		File f = TestHome.home().resolve(name).toFile();
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(f)) {
			XSSFSheet s = wb.createSheet("Tabelle1");
			for (int r = 0; r < ZEILEN.size(); r++) {
				for (int c = 0; c < 4; c++) {
					// Column 0 creates the row; for data rows it gets the number, for the header
					// the string. Later columns reuse the row via getRow.
					if (r > 0 && c == 0) s.createRow(r).createCell(c).setCellValue(Integer.parseInt(ZEILEN.get(r).get(c)));
					else (c == 0 ? s.createRow(r) : s.getRow(r)).createCell(c).setCellValue(ZEILEN.get(r).get(c));
				}
			}
			wb.write(out);
		}
		return f;
	}

	/**
	 * Runs the call on the event thread and returns its value. A checked exception is carried out
	 * through the one-element array and rethrown on the calling thread, since the Runnable cannot
	 * throw it.
	 */
	private static <T> T edt(Callable<T> c) throws Exception {
		Object[] res = new Object[1];
		Exception[] ex = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try { res[0] = c.call(); } catch (Exception e) { ex[0] = e; }
		});
		if (ex[0] != null) throw ex[0];
		@SuppressWarnings("unchecked") T t = (T) res[0];
		return t;
	}

	/**
	 * Polls the condition up to 200 times at 50 ms, about 10 seconds. On timeout the message names
	 * the step and the collected dialog messages.
	 */
	private static void warte(Callable<Boolean> bedingung, String was) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (edt(bedingung)) return;
			Thread.sleep(50);
		}
		throw new AssertionError("Zeitüberschreitung: " + was + " " + KonfigDialoge.meldungen);
	}

	private static JButton knopf(JDialog d, String text) {
		return KonfigDialoge.finde(d.getContentPane(), JButton.class, text);
	}

	/** Menü Wählerverzeichnis › Importieren: der Assistent bis "Fertig"; liefert den offenen Assistenten, falls er stehen blieb. */
	private static WvzWizardDialog importiere(File f, String name) throws Exception {
		KonfigDialoge.meldungen.clear();
		// invokeLater rather than invokeAndWait, so this thread returns at once and can poll for
		// the wizard while it is shown.
		SwingUtilities.invokeLater(() -> new WvzWizardDialog().setVisible(true));
		warte(() -> offenerAssistent() != null, "Assistent");
		WvzWizardDialog d = offenerAssistent();
		// Text fields are collected depth-first in component order; the first is the file path,
		// the second the register name.
		boolean weiter = edt(() -> {
			List<JTextField> felder = new java.util.ArrayList<>();
			sammle(d.getContentPane(), felder);
			felder.get(0).setText(f.getAbsolutePath());
			felder.get(1).setText(name);
			KonfigDialoge.klick(d, "Weiter"); // Kopfzeile lesen
			// Still on the file page means the header scan rejected the file, so the open wizard
			// is handed back to the caller.
			if (panel(d) instanceof WvzDBChooserPanel) return false;
			KonfigDialoge.klick(d, "Weiter"); // Zuordnung bestätigen, Parser startet
			return panel(d) instanceof WvzParserPanel;
		});
		if (!weiter) return d;
		// The parser runs in the background; its page enables Weiter when it is done.
		warte(() -> knopf(d, "Weiter").isEnabled(), "Parser");
		edt(() -> { KonfigDialoge.klick(d, "Weiter"); return null; });
		// The persister is done once the page's first label shows this text.
		warte(() -> "Der Vorgang ist abgeschlossen".equals(KonfigDialoge.finde(panel(d), JLabel.class, null).getText()), "Persister");
		edt(() -> { KonfigDialoge.klick(d, "Fertig"); return null; });
		// null tells the caller the wizard ran to the end.
		return null;
	}

	private static java.awt.Container panel(WvzWizardDialog d) {
		// The wizard's current page is the first child of the component in the CENTER of the
		// content pane's BorderLayout.
		java.awt.Container c = (java.awt.Container) ((java.awt.BorderLayout) d.getContentPane().getLayout()).getLayoutComponent(java.awt.BorderLayout.CENTER);
		return (java.awt.Container) c.getComponent(0);
	}

	private static void sammle(java.awt.Container c, List<JTextField> felder) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof JTextField t) felder.add(t);
			else if (k instanceof java.awt.Container innen) sammle(innen, felder);
		}
	}

	private static WvzWizardDialog offenerAssistent() {
		// Only a showing wizard counts, so one closed by an earlier import is never returned.
		for (Window w : Window.getWindows()) if (w instanceof WvzWizardDialog d && d.isShowing()) return d;
		return null;
	}

	private static Path wvzDatei(String name) {
		// The persister writes each register as waehler/<name>.wvz under the working directory.
		return Path.of(CProperty.getInstance().getArbeitsverzeichnis(), "waehler", name + ".wvz");
	}

	/**
	 * Reads the saved file itself rather than the in-memory register, so broken umlauts in the
	 * persisted data would fail here.
	 */
	private static void pruefeUmlaute(String name) throws Exception {
		EWaehlerVerzeichnis wvz = (EWaehlerVerzeichnis) TableFactory.readFromFile(wvzDatei(name).toString());
		assertEquals(3, wvz.getAnzahlPersonen());
		EPerson p = wvz.suchePerson("102").get(0);
		assertEquals("Größmann", p.getNachname());
		assertEquals("Änne", p.getVorname());
	}

	@Test
	void latin1UndUtf8TextWerdenMitUmlautenImportiertDurchsuchtUndGespeichert() throws Exception {
		// null means each import ran to Fertig.
		assertNull(importiere(text("latin1.txt", StandardCharsets.ISO_8859_1, "\t"), "latin1"));
		assertNull(importiere(text("utf8.csv", StandardCharsets.UTF_8, ","), "utf8"));
		pruefeUmlaute("latin1");
		pruefeUmlaute("utf8");

		// Durchsuchen (wie im Menü und in den Personen-/Kandidaten-Formularen)
		GWaehlerVerzeichnisBrowser browser = edt(GWaehlerVerzeichnisBrowser::new);
		JTable treffer = edt(() -> {
			browser.setSuchBegriff("Zaunk");
			KonfigDialoge.finde(browser, JButton.class, "Suche").doClick();
			return KonfigDialoge.finde(browser, JTable.class, null);
		});
		// The browser searches only the selected register, utf8, which is why "Zaunk" matches one
		// row although latin1 holds the same person.
		assertEquals("utf8", browser.getSelectedDB());
		assertEquals(1, treffer.getRowCount());
		assertEquals("Jürgen", edt(browser::getSelectedPerson).getVorname());

		// geändert speichern
		EPerson neu = new EPerson();
		neu.setNachname("Übel");
		neu.setPersonenNummer("104");
		// Adding marks the register as changed; the save must then clear the flag and write the
		// fourth person to the file.
		WV.addPerson(neu, "utf8");
		edt(() -> { GCDialogController.getInstance().wvzSpeichernGeaenderte(); return null; });
		assertFalse(WV.istGeaendert());
		assertEquals(4, ((EWaehlerVerzeichnis) TableFactory.readFromFile(wvzDatei("utf8").toString())).getAnzahlPersonen());

		// öffnen: eine Kopie im Arbeitsverzeichnis wird geladen und aktiv
		Files.copy(wvzDatei("latin1"), wvzDatei("kopie"));
		KonfigDialoge.aktion(d -> {
			KonfigDialoge.finde(d.getContentPane(), JList.class, null).setSelectedValue("kopie", false);
			KonfigDialoge.klick(d, "OK");
		});
		edt(() -> { GCDialogController.getInstance().wvzOeffnen(); return null; });
		assertEquals("kopie", WV.getActWVZKey());
		assertEquals("Zaunkönig", WV.suchePerson("101", "kopie").get(0).getNachname());
	}

	@Test
	void xlsxWirdImportiert() throws Exception {
		assertNull(importiere(xlsx("liste.xlsx"), "xlsx"));
		pruefeUmlaute("xlsx");
	}

	/** Kopfzeilen-Scan, Zeichensatz-Prüfung und Parser weisen eine kaputte Datei bzw. Zeile mit ihrer Meldung ab. */
	@Test
	void schlechteDateienWerdenAbgewiesen() throws Exception {
		// A header with a space and a slash must fail the identifier check; the binary file below,
		// holding control bytes, must fail the text check.
		File kopf = Files.writeString(TestHome.home().resolve("kopf.txt"), "Personen Nr\tNach/name\n1\tA\n").toFile();
		File binaer = TestHome.home().resolve("binaer.txt").toFile();
		Files.write(binaer.toPath(), new byte[] {'P', 'e', 0, 1, 2, '\t', 'x', '\n'});
		List<String> erste = new java.util.ArrayList<>();
		for (File f : List.of(kopf, binaer)) {
			WvzWizardDialog d = importiere(f, f.getName());
			assertTrue(d != null, "Assistent bleibt stehen");
			assertTrue(edt(() -> { KonfigDialoge.klick(d, "Weiter"); return panel(d) instanceof WvzDBChooserPanel; }), "auch beim zweiten Weiter");
			edt(() -> { KonfigDialoge.klick(d, "Abbrechen"); return null; });
			// importiere clears the messages first, so index 0 is the first message of this file.
			erste.add(KonfigDialoge.meldungen.get(0));
		}
		assertTrue(erste.get(0).startsWith("Bezeichner beginnen mit einem Buchstaben"), erste.get(0));
		assertTrue(erste.get(1).contains("ist keine Textdatei"), erste.get(1));
		// Neither rejected file may leave a register behind.
		assertFalse(WV.wvzExists("binaer.txt") || WV.wvzExists("kopf.txt"));

		File zeile = Files.writeString(TestHome.home().resolve("zeile.txt"), "PersonenNr\tNachname\n\tOhnenummer\n7\tMitnummer\n").toFile();
		assertNull(importiere(zeile, "zeile"));
		assertEquals("Fehler in der Zeile: 2\nDie Person hat keine Personen-Nummer oder der Feldbezeichner ist falsch.",
				KonfigDialoge.meldungen.get(0));
		assertEquals(1, WV.getAnzahlPersonen("zeile"));
	}
}
