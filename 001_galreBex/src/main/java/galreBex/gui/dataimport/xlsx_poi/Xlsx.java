package galreBex.gui.dataimport.xlsx_poi;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Excel-Dokument im OOXML-Format (*.xlsx, POI XSSF).
 * Der Klassenname entspricht der Dateiendung (siehe {@link ExcelDocumentFactory}).
 */
class Xlsx extends ExcelDocumentAbstract {

    /** Neue, leere Arbeitsmappe. */
    public Xlsx() {
        workbook = new XSSFWorkbook();
    }

    /** Oeffnet eine vorhandene Arbeitsmappe; das erste Blatt ist das aktuelle. */
    public Xlsx(final String path) throws IOException {
        // The stream is closed right after loading; XSSFWorkbook reads all of it into memory.
        try (InputStream is = new FileInputStream(path)) {
            workbook = new XSSFWorkbook(is);
        }
        // A workbook without sheets leaves actualSheet unset.
        if (workbook.getNumberOfSheets() > 0) {
            actualSheet = workbook.getSheetAt(0);
        }
    }
}
