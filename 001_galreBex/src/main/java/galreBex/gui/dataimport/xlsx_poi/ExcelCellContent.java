/*
 * Holds one value to write into a sheet cell, together with its ExcelCellStyle and the POI
 * CellType chosen from the value; the document writer reads all three when it creates the cell.
 */
package galreBex.gui.dataimport.xlsx_poi;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.CellType;

public class ExcelCellContent {
    private String value;
    private CellType type;
    private ExcelCellStyle style;
    public ExcelCellContent() {
        this.value = "";
        this.style = ExcelCellStyle.DEFAULT;
        this.type = CellType.BLANK;
    }
    public ExcelCellContent(int value, ExcelCellStyle style) {
        this.value = String.valueOf(value);
        this.style = style;
        type = CellType.NUMERIC;
    }
    /**
     * value must not be null, because detectCellType calls isEmpty on it.
     */
    public ExcelCellContent(String value, ExcelCellStyle style) {
        this.value = value;
        this.style = style;
        type = detectCellType(value);
    }

    public ExcelCellContent(String value) {
        this(value, ExcelCellStyle.DEFAULT);
    }
    public ExcelCellContent(int value) { this(value, ExcelCellStyle.DEFAULT);}

    /**
     * StringUtils.isNumeric accepts only digits, so "42" becomes NUMERIC while "-5" or "1.5" stay
     * STRING, and "" becomes BLANK.
     */
    private CellType detectCellType(final String value) {
        CellType type = CellType.STRING;
        if (value.isEmpty()) {
            type = CellType.BLANK;
        } else if (StringUtils.isNumeric(value)) {
            type = CellType.NUMERIC;
        }
        return type;
    }

    public String getValue() {
        return value;
    }

    public CellType getType() {
        return type;
    }

    public ExcelCellStyle getStyle() {
        return style;
    }
}
