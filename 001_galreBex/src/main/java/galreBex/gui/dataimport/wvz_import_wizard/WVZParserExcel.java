/*
 * Reads voter rows from a spreadsheet into a voter catalogue, treating the first row of each sheet
 * as the header. Every following row goes through createPersonFromRow. A row it rejects opens a
 * dialog in which the user can stop, keeping the persons read so far, or skip the row.
 */
package galreBex.gui.dataimport.wvz_import_wizard;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocument;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocumentFactory;
import galreBex.persistence.entity.EWaehlerVerzeichnis;
import galreBex.util.UnknownCharsetException;

public class WVZParserExcel extends WVZParser {

    /**
     * constructor
     *
     * @param zuordnung with the right mapping
     */
    public WVZParserExcel(WvzZuordnung zuordnung) {
        super(zuordnung);
    }

    @Override
    public EWaehlerVerzeichnis parse(File wvzDB, Function<Integer, Void> progressCallback) throws UnknownCharsetException, IOException {
        // Opened here and closed on each return path below.
        ExcelDocument document = ExcelDocumentFactory.openDocument(wvzDB.toString());
        EWaehlerVerzeichnis wvzPersons = new EWaehlerVerzeichnis();
        List<String> row;
        List<List<String>> rows;
        int opt;

        for (int i = 0; i < document.getNumberOfSheets(); i++) {
            document.changeSheet(i);

            rows = document.getRows();


            // A sheet with no data rows ends the whole parse at once, so later sheets are not
            // read.
            if (rows.size() <= 1) {
                document.close();
                return wvzPersons;
            }
            else rows = rows.subList(1, rows.size());

            // Row numbers as the user sees them in the sheet: the header is row 1, so data starts
            // at 2, again for each sheet.
            int lineNr = 2;
            for (var r : rows) {
                row = r;

                try {
                    wvzPersons.putPerson(createPersonFromRow(row));
                } catch (WVZParserException e) {
                    String errMsg = e.getMessage();
                    // A row with no cells, or with only tabs once its cells are joined, gets a
                    // hint about an empty line instead of the parser message.
                    if (row.size() == 0 || row.stream().collect(Collectors.joining()).replace("\t", "").length() == 0) {
                        errMsg = "[Vermutlich leere Zeile. >>Abbrechen<< und leere Zeile in Datei entfernen!]";
                    }
                    opt = GCDialogController.showOptionDialog("Fehler in der Zeile: " + lineNr + "\n" + errMsg,
                            "Fehler beim Einlesen des Wahlverzeichnisses",
                            List.of(" Abbrechen ", "Überspringen").toArray(new String[2]));

                    // Index 0 is " Abbrechen "; any other answer skips the row and continues.
                    if (opt == 0) {
                        document.close();
                        return wvzPersons;
                    }
                }
                lineNr++;
            }
        }
        document.close();
        return wvzPersons;
    }
}
