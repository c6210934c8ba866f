/*
 * Gives callers one entry point onto a workbook: every sheet, row, cell, save and close call is
 * forwarded to the ExcelDocumentType picked by ExcelDocumentFactory, while the put overloads first
 * wrap plain strings into ExcelCellContent. The four row helpers at the end do not touch the
 * workbook; they work on lists already read through getRows and change them in place, so those
 * lists must be mutable.
 */
package galreBex.gui.dataimport.xlsx_poi;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.map.HashedMap;

public class ExcelDocument {
    private ExcelDocumentType document;
    /**
     * Package-private, so instances come from ExcelDocumentFactory.
     */
    ExcelDocument(ExcelDocumentType document) {
        this.document = document;
    }

    /**
     * An empty width map leaves every column at the workbook's default width.
     */
    public void createNewSheet(String sheetName) {
        document.createNewSheet(sheetName, new HashedMap<Integer, Integer>());
    }

    public void createNewSheet(String sheetName, Map<Integer, Integer> columnsWidth) {
        document.createNewSheet(sheetName, columnsWidth);
    }

    public int getNumberOfSheets() {
        return document.getNumberOfSheets();
    }

    public List<String> getSheetNames() {
        return document.getSheetNames();
    }

    public void changeSheet(int sheetIndex) {
        document.changeSheet(sheetIndex);
    }

    public void changeSheet(String name) {
        document.changeSheet(name);
    }

    public void putRowOfStrings(List<String> rowData) {document.putRowOfStrings(rowData);}

    public void putRow(List<ExcelCellContent> rowData) {
        document.putRow(rowData);
    }

    public void putRow(ExcelCellContent... rowData) {
        document.putRow(Arrays.asList(rowData));
    }

    public void putRow(ExcelCellStyle style, String... rowData) {
        // Each string is wrapped with the same style but gets its own detected cell type.
        document.putRow(Stream.of(rowData).map(c -> new ExcelCellContent(c, style)).collect(Collectors.toList()));
    }

    public void putRow(String... rowData) {
        document.putRow(Stream.of(rowData).map(ExcelCellContent::new).collect(Collectors.toList()));
    }

    public List<String> getColumn(final int colIndex) {
        return document.getColumn(colIndex);
    }

    public List<String> getRow(final int rowIndex) {
        return document.getRow(rowIndex);
    }

    public List<List<String>> getRows() {
        return document.getRows();
    }

    public String getCell(int colIndex, int rowIndex) {
        return document.getCell(colIndex, rowIndex);
    }

    public void save(final String path) {
        document.save(path);
    }

    public void close() {
        document.close();
    }

    /**
     * Drops trailing empty cells but never shortens a row below colNumber cells; with colNumber 2,
     * ["a","","",""] becomes ["a",""].
     */
    public void trimRows(List<List<String>> rows, int colNumber) {
        for (List<String> row : rows) {
            for (int i = row.size() - 1; i >= colNumber && row.get(i).isEmpty(); i--) {
                row.remove(i);
            }
        }
    }

    /**
     * Pads short rows with "" up to colNumber cells; longer rows are left unchanged.
     */
    public void normRows(List<List<String>> rows, int colNumber) {
        for (List<String> row : rows) {
            if (row.size() < colNumber) {
                for (int i = row.size(); i < colNumber; i++) {
                    row.add("");
                }
            }
        }
    }

    /**
     * The result is never below colNumber; with colNumber 2 and a row ["a","","c",""], the scan
     * finds "c" at index 2 and returns 3.
     */
    public int getColNumber(List<List<String>> rows, int colNumber) {
        int maxColNumber = colNumber;
        for (List<String> row : rows) {
            if (row.size() > maxColNumber) {
                // the last non-empty cell determines the column count
                for (int i = row.size() - 1; i >= maxColNumber; i--) {
                    if (!row.get(i).isEmpty()) {
                        maxColNumber = i + 1;
                        break;
                    }
                }
            }
        }
        return maxColNumber;
    }

    /**
     * Also true for a row with no cells, since allMatch on an empty stream is true.
     */
    public boolean isRowEmpty(List<String> row) {
        return row.stream().allMatch(String::isEmpty);
    }
}
