/*
 * Turns a text or CSV voter file into OwsVoter objects by detecting its charset, running the
 * header scanner so its static delimiter is set, splitting every line on it, and passing all rows
 * to the inherited createLoginDataFromRows.
 */
package galreBex.gui.dataimport.owsExport;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import galreBex.util.CharsetDetector;
import galreBex.util.UnknownCharsetException;

/**
 * Parser für Daten aus einer Textdatei (auch CSV)
 */
public class CensusDataParserTxt extends CensusDataParser {

	public CensusDataParserTxt(Map<String, String> zuordnung, List<String> headers, List<String> knownIdetifier) {
		super(zuordnung, headers, knownIdetifier);
	}

	@Override
	public List<OwsVoter> parse(File wvzDB) throws UnknownCharsetException, IOException {
		final Path wvzDBPath = wvzDB.toPath();
		final Charset charset = CharsetDetector.detectEncoding(wvzDBPath);
		CensusDataHeaderScanner.readHeader(wvzDB.getPath());
		// An empty scanner delimiter falls back to a semicolon.
		final String delimeter = CensusDataHeaderScanner.delimeter.isEmpty() ? ";" : CensusDataHeaderScanner.delimeter;
		// split treats the delimiter as a regular expression and drops trailing empty fields, so
		// "a;b;;" gives [a, b].
		List<List<String>> rows = Files.lines(wvzDBPath, charset)
				.map(l -> Arrays.asList(l.split(delimeter)))
				.collect(Collectors.toList());
		return createLoginDataFromRows(rows);
	}
}
