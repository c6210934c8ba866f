/*
 * Implements every ExcelDocumentType operation on a POI Workbook that a subclass must assign,
 * working on one current sheet at a time. Writing appends rows to that sheet and stores each value
 * as a numeric or text cell, building a font and style from ExcelCellStyle when one is given.
 * Reading turns each cell into a string: whole numbers lose their decimals, date-formatted numbers
 * become German medium-style dates, formulas use their cached result and error cells abort with an
 * exception. save and close log I/O failures instead of throwing them.
 */
package galreBex.gui.dataimport.xlsx_poi;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class ExcelDocumentAbstract implements ExcelDocumentType {
    private static final Logger  logger = LoggerFactory.getLogger(ExcelDocumentAbstract.class);
    /**
     * Shared by every instance to format date cells in extractCellValue.
     */
    private static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMANY);
    protected Workbook workbook;
    /**
     * Target of every row and cell call; null until createNewSheet or changeSheet sets it.
     */
    protected Sheet actualSheet;

    @Override
    public void createNewSheet(final String sheetName, final Map<Integer, Integer> columnsWidth) {
        // The new sheet becomes the current one; width map keys are zero-based column indexes and
        // values are POI width units of 1/256 of a character.
        actualSheet = workbook.createSheet(sheetName);
        for (Integer colIndex : columnsWidth.keySet()) {
            actualSheet.setColumnWidth(colIndex, columnsWidth.get(colIndex));
        }
    }

    @Override
    public void putRow(final List<ExcelCellContent> rowData) {
        // The count of existing rows serves as the next index, so rows written only through these
        // methods land one after another from row 0.
        int rowIndex = actualSheet.getPhysicalNumberOfRows();
        Row row = actualSheet.createRow(rowIndex);
        int cellIndex = 0;
        for (ExcelCellContent cellContent : rowData) {
            createCell(cellContent, row, cellIndex);
            cellIndex++;
        }
    }
    @Override
    public void putRowOfStrings(List<String> rowData) {
        int rowIndex = actualSheet.getPhysicalNumberOfRows();
        Row row = actualSheet.createRow(rowIndex);
        int cellIndex = 0;
        for (String value : rowData) {
            // Null entries are skipped without advancing cellIndex, so ["a", null, "b"] fills
            // cells 0 and 1 with "a" and "b".
            if (value != null) {
                createCell(value, row, cellIndex);
                cellIndex++;
            }
        }
    }

    private CellType detectCellType(final String value) {
        CellType type = CellType.STRING;
        if (value.isEmpty()) {
            type = CellType.BLANK;
        } else if (StringUtils.isNumeric(value)) {
            type = CellType.NUMERIC;
        }
        return type;
    }

    private void createCell(final String value, final Row row, final int cellIndex) {
        CellType type = detectCellType(value);
        Cell cell = row.createCell(cellIndex, type);
        if (type == CellType.NUMERIC) {
            // Digit strings are stored as numbers, so "0042" is written as 42; a digit string
            // beyond the long range makes parseLong throw NumberFormatException.
            cell.setCellValue(Long.parseLong(value));
        } else {
            cell.setCellValue(value);
        }
    }
    private void createCell(final ExcelCellContent cellData, final Row row, final int cellIndex) {
        // Each call adds a new CellStyle and Font to the workbook.
        CellStyle cellStyle = createStyle(cellData.getStyle());
        Cell cell = row.createCell(cellIndex, cellData.getType());
        if(cellData.getType() == CellType.NUMERIC){
            cell.setCellValue(Long.parseLong(cellData.getValue()));
        }else{
            cell.setCellValue(cellData.getValue());
        }
        cell.setCellStyle(cellStyle);
    }

    private CellStyle createStyle(final ExcelCellStyle style) {
        CellStyle res = workbook.createCellStyle();
        Font font = workbook.createFont();
        font.setFontName("Arial");
        font.setFontHeightInPoints(style.getFontSize());
        font.setBold(style.isBold());
        font.setItalic(style.isItalic());
        res.setFont(font);
        if (style.isCentred()) {
            res.setAlignment(HorizontalAlignment.CENTER);
        }
        // -1 marks a style without fill; the foreground colour only shows once the
        // SOLID_FOREGROUND pattern is set.
        if(style.getColor() != -1) {
            res.setFillForegroundColor(style.getColor());
            res.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        }
        return res;
    }

    @Override
    public List<String> getSheetNames() {
        List<String> names = new ArrayList<>();
        workbook.forEach(s -> names.add(s.getSheetName()));
        return names;
    }

    @Override
    public int getNumberOfSheets() {
        return workbook.getNumberOfSheets();
    }

    @Override
    public void changeSheet(final int sheetIndex) {
        actualSheet = workbook.getSheetAt(sheetIndex);
    }

    @Override
    public void changeSheet(String name) {
        // getSheet returns null for an unknown name, which leaves actualSheet null.
        actualSheet = workbook.getSheet(name);
    }

    @Override
    public List<List<String>> getRows() {
        List<List<String>> res = new ArrayList<>();
        // Iterating a sheet visits only rows that exist, so missing rows are skipped and list
        // positions can differ from sheet row numbers.
        for (Row row : actualSheet) {
            res.add(extractRowData(row));
        }
        return res;
    }

    @Override
    public List<String> getRow(final int rowIndex) {
        // A missing row yields an empty list.
        return extractRowData(actualSheet.getRow(rowIndex));
    }

    private List<String> extractRowData(final Row row) {
        // getLastCellNum is one past the last cell index, so cells missing inside the row come
        // back as "".
        int cellNumber = row != null ? row.getLastCellNum() : 0;
        List<String> res = new ArrayList<>(cellNumber);
        if (row != null) {
            for (int i = 0; i < cellNumber; i++) {
                res.add(extractCellValue(row.getCell(i)));
            }
        }
        return res;
    }

    private String extractCellValue(final Cell cell) {
        String res = "";
        if (cell != null) {
            CellType cellType = cell.getCellType();
            if (cellType.equals(CellType.FORMULA)) {
                // Formula cells are read by the type of their cached result, not recalculated.
                cellType = cell.getCachedFormulaResultType();
            }
            if (cellType.equals(CellType.NUMERIC)) {
                if (DateUtil.isCellDateFormatted(cell)) {
                    Date date = cell.getDateCellValue();
                    res = dateFormat.format(date);
                } else {
                    double cellValue = cell.getNumericCellValue();
                    // Whole values print without a decimal part (3.0 gives "3"), others as Java
                    // renders the double (2.5 gives "2.5").
                    if (cellValue == (long) cellValue) {
                        res = String.format("%d", (long) cellValue);
                    } else {
                        res = String.format("%s", cellValue);
                    }
                }
            } else if (cellType.equals(CellType.ERROR)) {
                // The row index in the message is zero-based.
                throw new IllegalStateException("In der Zeile " + cell.getRowIndex() + " befindet sich ein fehlerhafter Eintrag.");
            } else if (cellType.equals(CellType.BOOLEAN)) {
                res = String.valueOf(cell.getBooleanCellValue());
            } else {
                // Covers STRING and BLANK cells; a blank cell gives "".
                res = cell.getStringCellValue();
            }
        }
        return res;
    }

    @Override
    public String getCell(int colIndex, int rowIndex) {
        String res = "";
        // A missing row or cell yields "".
        Row row = actualSheet.getRow(rowIndex);
        if (row != null) {
            res = extractCellValue(row.getCell(colIndex));
        }
        return res;
    }

    @Override
    public List<String> getColumn(final int colIndex) {
        List<String> res = new ArrayList<>();
        for (Row row : actualSheet) {
            // One entry per existing row, with "" where that row has no cell at the column.
            res.add(extractCellValue(row.getCell(colIndex)));
        }
        return res;
    }

    @Override
    public void save(final String path) {
        try (FileOutputStream fos = new FileOutputStream(path)) {
            workbook.write(fos);
        } catch (IOException e) {
            // The failure is only logged, so the caller is not told that the file was not written.
            logger.error("Fehler beim schreiben der Excel-Datei. ", e);
        }
    }

    @Override
    public void close() {
        try {
            workbook.close();
        } catch (IOException e) {
            logger.error("Fehler beim Schlie\u00dfen der Excel-Datei. ", e);
        }
    }
}
