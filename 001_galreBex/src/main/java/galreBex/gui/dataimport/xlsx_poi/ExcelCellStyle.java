/*
 * Fixed cell formats, each setting a font size in points, bold, italic, centring and an optional
 * fill colour; createStyle in the document writer turns the chosen constant into a POI CellStyle
 * for each cell.
 */
package galreBex.gui.dataimport.xlsx_poi;

import org.apache.poi.ss.usermodel.IndexedColors;

public enum ExcelCellStyle {
    DEFAULT(10, false, false, false),
    HEADER(10, true, false, true),
    SMAL_ITALIC(8, false, true, false),
    BOLD(10, true, false, false),
    CENTRED(10, false, false, true),
    BRIEFWAEHLER(10, false, false, false, IndexedColors.GREY_25_PERCENT.getIndex());

    private short fontSize;
    private short color;
    private boolean bold;
    private boolean italic;
    private boolean centred;

    ExcelCellStyle(int fontSize, boolean bold, boolean italic, boolean centred) {
        this(fontSize, bold, italic, centred, -1);
    }

    /**
     * Both numbers are narrowed to short for POI; a colour of -1 means no fill, and that is the
     * value the four-argument constructor passes.
     */
    ExcelCellStyle(int fontSize, boolean bold, boolean italic, boolean centred, int color) {
        this.fontSize = (short) fontSize;
        this.bold = bold;
        this.italic = italic;
        this.centred = centred;
        this.color = (short) color;
    }

    public short getFontSize() {
        return fontSize;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isCentred() {
        return centred;
    }

    public short getColor() {
        return color;
    }
}
