/*
 * Tests the election import wizard with a generated xlsx candidate list. The sheet is written
 * first. The wizard steps are then queued through KonfigDialoge.aktion, and after that the wizard
 * is opened through the dialog controller. The new election is read back from the
 * CKandidatenVerwaltung singleton and compared field by field.
 */
package galreBex.gui.dataimport.wahlImportWizard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import galreBex.TestHome;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.KonfigDialoge;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.EUniGruppe;

/** Datei › Importiere Wahl: der Assistent liest eine Kandidatenliste (xlsx) als neuen Wahlvorgang ein. */
class WahlImportTest {

	@BeforeAll
	static void start() throws Exception {
		KonfigDialoge.hauptfenster();
	}

	/** Schreibt eine Tabelle mit Kopfzeile und den Zeilen ins erste Blatt. */
	static File xlsx(String name, List<List<String>> zeilen) throws Exception {
		// The file name without its extension is expected to become the election's name, so
		// "Fakultaetsrat.xlsx" yields the name "Fakultaetsrat".
		File f = TestHome.home().resolve(name).toFile();
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(f)) {
			XSSFSheet s = wb.createSheet("Tabelle1");
			// Row index r equals the sheet row, so row 0 is the header; every cell, including the
			// seat count, is written as a string.
			for (int r = 0; r < zeilen.size(); r++) {
				var row = s.createRow(r);
				for (int c = 0; c < zeilen.get(r).size(); c++) row.createCell(c).setCellValue(zeilen.get(r).get(c));
			}
			wb.write(out);
		}
		return f;
	}

	/** Bedient den Assistenten wie ein Benutzer: Pfad eintragen, Weiter, auf der Parameterseite die Tabelle bearbeiten, Weiter. */
	private static void importiere(File f, Consumer<JTable> parameter) throws Exception {
		// The steps are only queued here; they run once the wizard opens below.
		KonfigDialoge.aktion(d -> {
			KonfigDialoge.finde(d.getContentPane(), JTextField.class, null).setText(f.getAbsolutePath());
			KonfigDialoge.klick(d, "Weiter");
			// The first Weiter can end the dialog, for example when the file is rejected; the
			// parameter page is then skipped instead of searching a closed dialog.
			if (d.isShowing()) {
				parameter.accept(KonfigDialoge.finde(d.getContentPane(), JTable.class, null));
				KonfigDialoge.klick(d, "Weiter");
			}
		});
		// invokeAndWait blocks this thread until the controller call has returned, so the
		// assertions below see the imported election.
		SwingUtilities.invokeAndWait(() -> GCDialogController.getInstance().showImportiereWahlWizard());
	}

	@Test
	void importiertWahlbereicheUndKandidaten() throws Exception {
		File f = xlsx("Fakultaetsrat.xlsx", List.of(
				List.of("Gremium", "Gruppe", "Wahlbereichkürzel", "Sitze", "Name", "Vorname"),
				List.of("Fakultätsrat", "Professoren", "Prof", "3", "Quastenberg", "Jörg"),
				List.of("Fakultätsrat", "Professoren", "Prof", "3", "Zaunkönig", "Änne"),
				List.of("Fakultätsrat", "Studierende", "Stud", "2", "Wilmsdorfer", "Uwe")));
		// Table row 1 is the second group, Stud, because the two Prof sheet rows form one group;
		// column 7 holds the number of nominable persons, checked below as
		// ATTRIBUT_NACHNOMI_ANZAHL = 4.
		importiere(f, t -> t.setValueAt("4", 1, 7)); // Nominierbare Personen der Studierenden

		EGalreBex wahl = CKandidatenVerwaltung.getInstance().getWahl();
		assertEquals("Fakultaetsrat", wahl.getNameWahl());
		assertEquals(1, wahl.getGremien().size());
		assertEquals("Fakultätsrat", wahl.getGremium(0).getName());
		List<EUniGruppe> gruppen = wahl.getAlleGruppen();
		// Groups keep sheet order, and rows with the same short name merge into one group with
		// both candidates and 3 seats.
		assertEquals(List.of("Prof", "Stud"), gruppen.stream().map(EUniGruppe::getKurzName).collect(Collectors.toList()));
		assertEquals(3, gruppen.get(0).getAnzahlSitze());
		assertEquals(4, gruppen.get(1).getValue(EUniGruppe.ATTRIBUT_NACHNOMI_ANZAHL));
		assertEquals(List.of("Quastenberg", "Zaunkönig"), gruppen.get(0).getAlleKandidaten().stream()
				.map(k -> k.getPersonenDaten().getNachname()).collect(Collectors.toList()));
	}
}
