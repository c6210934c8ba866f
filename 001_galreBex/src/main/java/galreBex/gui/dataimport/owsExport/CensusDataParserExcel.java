/*
 * Reads every sheet of an Excel workbook and turns the rows into voters through the row mapping
 * inherited from CensusDataParser. The results of all sheets are appended in sheet order.
 */
package galreBex.gui.dataimport.owsExport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import galreBex.gui.dataimport.xlsx_poi.ExcelDocument;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocumentFactory;
import galreBex.util.UnknownCharsetException;

/**
 * Parser für Daten aus Excel
 */
public class CensusDataParserExcel extends CensusDataParser {

	public CensusDataParserExcel(Map<String, String> zuordnung, List<String> headers, List<String> knownIdetifier) {
		super(zuordnung, headers, knownIdetifier);
	}

	@Override
	public List<OwsVoter> parse(File wvzDB) throws UnknownCharsetException, IOException {
		ExcelDocument document= ExcelDocumentFactory.openDocument(wvzDB.toString());
		List<OwsVoter> res = new ArrayList<>();
		// createLoginDataFromRows drops each sheet's first row as a header. Columns on every sheet
		// are located with the single header list given to the constructor.
		for (int i = 0; i< document.getNumberOfSheets(); i++){
			document.changeSheet(i);
			List<List<String>> rows = document.getRows();
			res.addAll(createLoginDataFromRows(rows));
		}
		document.close();
		return res;
	}
}
