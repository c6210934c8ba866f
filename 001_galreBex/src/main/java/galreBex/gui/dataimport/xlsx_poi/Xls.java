package galreBex.gui.dataimport.xlsx_poi;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Excel-Dokument im alten Binaerformat (*.xls, POI HSSF).
 * Der Klassenname entspricht der Dateiendung (siehe {@link ExcelDocumentFactory}).
 */
class Xls extends ExcelDocumentAbstract {

    /** Neue, leere Arbeitsmappe. */
    public Xls() {
        workbook = new HSSFWorkbook();
    }

    /** Oeffnet eine vorhandene Arbeitsmappe; das erste Blatt ist das aktuelle. */
    public Xls(final String path) throws IOException {
        // The stream is closed right after loading; HSSFWorkbook keeps the data in memory.
        try (InputStream is = new FileInputStream(path)) {
            workbook = new HSSFWorkbook(is);
        }
        // A workbook without sheets leaves actualSheet unset.
        if (workbook.getNumberOfSheets() > 0) {
            actualSheet = workbook.getSheetAt(0);
        }
    }
}
