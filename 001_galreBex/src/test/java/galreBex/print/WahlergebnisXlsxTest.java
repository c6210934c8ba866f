/*
 * Counts and evaluates the test election, writes its result table as xlsx through DocGenerator,
 * and reads every cell of every sheet back as displayed text. It then checks that each candidate
 * of NAMEN appears in one row together with their vote count from STIMMEN.
 */
package galreBex.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;

import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.properties.CProperty;

/** Wahlergebnis eines ausgewerteten Wahlbereichs als Tabelle (xlsx). */
class WahlergebnisXlsxTest {

	@Test
	void ergebnisTabelleEnthaeltKandidatenUndStimmen() throws Exception {
		EGalreBex wahl = TestWahl.wahl();
		EUniGruppe gruppe = TestWahl.auszaehlen(wahl);
		// The export is only meaningful for an evaluated group, so status 6 is asserted first.
		assertEquals(EUniGruppe.STATUS_AUSGEWERTET_6, gruppe.getStatus());
		String pfad = CProperty.getInstance().getArbeitsverzeichnis() + "ausgabe" + File.separator;
		new File(pfad).mkdirs();
		File f = new File(pfad + "ergebnis.xlsx");
		new DocGenerator("xlsx", pfad, pfad + "xml" + File.separator).wahlergebnisse(wahl, f, 0, 0);

		List<List<String>> zeilen = new ArrayList<>();
		DataFormatter fmt = new DataFormatter();
		// The workbook is opened read-only with no password; try-with-resources releases the file
		// afterwards.
		try (Workbook wb = WorkbookFactory.create(f, null, true)) {
			for (Sheet sheet : wb) {
				for (Row row : sheet) {
					List<String> zeile = new ArrayList<>();
					for (Cell c : row) {
						// DataFormatter returns the text as Excel shows it, so a numeric cell
						// holding 5 reads as "5"; the trim drops surrounding blanks.
						zeile.add(fmt.formatCellValue(c).trim());
					}
					zeilen.add(zeile);
				}
			}
		}
		int[] stimmen = TestWahl.STIMMEN;
		for (int i = 0; i < stimmen.length; i++) {
			String name = TestWahl.NAMEN.get(i);
			String anzahl = String.valueOf(stimmen[i]);
			// A row passes if one cell contains the name and another cell equals the count
			// exactly; for example, the Quastenberg row needs a cell "5", and a cell "15" would
			// not count.
			assertTrue(zeilen.stream().anyMatch(z -> z.stream().anyMatch(c -> c.contains(name)) && z.contains(anzahl)),
					name + " mit " + anzahl + " Stimmen fehlt: " + zeilen);
		}
	}
}
