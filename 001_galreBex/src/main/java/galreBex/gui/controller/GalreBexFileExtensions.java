package galreBex.gui.controller;

import java.util.List;

/**
 * Dateitypen, die galreBex in Dateiauswahl-Dialogen anbietet (Endungen ohne Punkt, klein geschrieben).
 */
public enum GalreBexFileExtensions {
    ALL_TEXT_FILES("Textdateien", "txt", "csv"),
    XLSX_FILES("Excel-Dateien", "xlsx", "xls"),
    GALREBEX_FILE("galreBex-Wahlprojekte", "whl");

    private final String bezeichnung;
    private final List<String> exts;

    GalreBexFileExtensions(String bezeichnung, String... exts) {
        this.bezeichnung = bezeichnung;
        // List.of gives an unmodifiable list, so getExts can return it directly. A null extension
        // would throw here.
        this.exts = List.of(exts);
    }

    /**
     * @return die Dateiendungen dieses Typs (ohne Punkt)
     */
    public List<String> getExts() {
        return exts;
    }

    /**
     * @return Beschreibung fuer den Dateiauswahl-Dialog, z.B. "Excel-Dateien (*.xlsx, *.xls)"
     */
    public String getBeschreibung() {
        return bezeichnung + " (*." + String.join(", *.", exts) + ")";
    }
}
