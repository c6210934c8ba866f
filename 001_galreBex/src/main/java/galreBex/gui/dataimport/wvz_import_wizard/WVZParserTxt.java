/*
 * Reads a delimited text file of voters into a voter catalogue. The charset is detected first, and
 * the byte stream reports its position to progressCallback while it is read. Leading empty lines
 * and the header line are skipped. Each remaining line is then split and passed to
 * createPersonFromRow, and a rejected line opens a dialog offering to stop, skip it, or skip all
 * further errors.
 */
package galreBex.gui.dataimport.wvz_import_wizard;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.dataimport.NotifyingInputStream;
import galreBex.persistence.entity.EWaehlerVerzeichnis;
import galreBex.util.CharsetDetector;
import galreBex.util.UnknownCharsetException;

public class WVZParserTxt extends WVZParser {

    private static final Logger logger = LoggerFactory.getLogger(WVZParserTxt.class.getName());

    /**
     * constructor
     *
     * @param zuordnung with the right mapping
     */
    public WVZParserTxt(WvzZuordnung zuordnung) {
        super(zuordnung);
    }

    @Override
    public EWaehlerVerzeichnis parse(File wvzDB, Function<Integer, Void> progressCallback) throws UnknownCharsetException, IOException {
        Charset charset = CharsetDetector.detectEncoding(wvzDB.toPath());
        EWaehlerVerzeichnis res = null;
        try (FileInputStream fis = new FileInputStream(wvzDB)) {
            // Forwards each position change to progressCallback, cast to int.
            InputStream is = new NotifyingInputStream(fis) {
                @Override
                protected void positionChanged(long n) {
                    progressCallback.apply((int) n);
                }
            };

            InputStreamReader isr = new InputStreamReader(is, charset);
            BufferedReader input = new BufferedReader(isr);

            // skip the leading empty lines and the table header
            findDataInFile(input);

            //read and create the objects
            res = readData(input);
        }
        // The file stream is closed by try-with-resources before the result is returned.
        return res;
    }

    private EWaehlerVerzeichnis readData(BufferedReader input) throws IOException {
        String row;
        List<String> splitedRow;
        int opt;
        int lineNr = 2;
        EWaehlerVerzeichnis wvzPersons = new EWaehlerVerzeichnis();
        // Once set, no more dialogs open and every later bad line is skipped.
        boolean skipAll = false;

        //parse the rows in EPersons and put them into the voter catalogue
        while ((row = input.readLine()) != null) {
            // String.split drops trailing empty fields, so a line ending in delimiters yields
            // fewer columns and createPersonFromRow stops at the last one present.
            splitedRow = Stream.of(row.split(WvzHeaderScanner.delimeter)).collect(Collectors.toList());

            try {
                wvzPersons.putPerson(createPersonFromRow(splitedRow));
            } catch (WVZParserException e) {

                String errMsg = e.getMessage();
                if (row.trim().length() == 0 || row.replace("\t", "").length() == 0) {
                    errMsg = "[Vermutlich leere Zeile. >>Abbrechen<< und leere Zeile in txt-Datei entfernen!]";
                }

                opt = -1;
                // With skipAll set, opt stays -1, which matches neither branch below, so the line
                // is skipped.
                if (!skipAll) {
                    opt = GCDialogController.showOptionDialog("Fehler in der Zeile: " + lineNr + "\n" + errMsg,
                            "Fehler beim Einlesen des Wahlverzeichnisses",
                            List.of("Abbrechen ", "Überspringen", "Alle überspringen").toArray(new String[3]));
                }
                // 0 is "Abbrechen ", returning the persons read so far; 1 just skips the line; 2
                // also silences later errors.
                if (opt == 0) {
                    return wvzPersons;
                } else if (opt == 2) skipAll = true;
            }
            lineNr++;
        }
        return wvzPersons;
    }

    /**
     * The empty-bodied loop reads until the first non-empty line, and that line, the header, is
     * consumed with it; at end of file it just stops.
     */
    private void findDataInFile(BufferedReader input) throws IOException {
        String line;
        // find the line beginning the actual data table
        while ((line = input.readLine()) != null && line.length() < 1) ;
    }
}
