/*
 * Operations each workbook format provides to ExcelDocument; row and cell calls act on the sheet
 * chosen last by createNewSheet or changeSheet.
 */
package galreBex.gui.dataimport.xlsx_poi;

import java.util.List;
import java.util.Map;

interface ExcelDocumentType {

    void createNewSheet(String sheetName, Map<Integer, Integer> columnsWidth);

    void changeSheet(final int sheetIndex);
    void changeSheet(String name);

    int getNumberOfSheets();

    void putRow(List<ExcelCellContent> rowData);
    void putRowOfStrings(List<String> rowData);

    List<String> getRow(final int rowIndex);

    List<List<String>> getRows();

    List<String> getColumn(final int colIndex);

    void save(String path);

    void close();

    List<String> getSheetNames();

    /**
     * Column index comes first, then row index.
     */
    String getCell(int colIndex, int rowIndex);
}
