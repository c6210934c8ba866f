/*
 * Reads the column names from the first row of a census file and rejects names that contain
 * forbidden characters. scanHeaders picks the reader by file extension: readHeader for text files,
 * readHeaderExcel otherwise. It then runs containsIllegalChars on the result and throws a
 * CensusDataParserException with a user-facing message on a hit. readHeader also records the
 * separator it detected in the shared static delimeter field, so that field reflects only the most
 * recent text scan.
 */
package galreBex.gui.dataimport.owsExport;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import galreBex.gui.controller.GalreBexFileExtensions;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocument;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocumentFactory;
import galreBex.util.CharsetDetector;
import galreBex.util.UnknownCharsetException;

public class CensusDataHeaderScanner {

	/**
	 * Candidate separators, tried in this order (tab, comma, semicolon). The first one that splits
	 * a line into more than one field wins.
	 */
	public static final List<String> DELIMETERS = Arrays.asList("\t", ",", ";");
	
	/**
	 * Shared mutable state set by readHeader. It is reset to empty on every call and stays empty
	 * when no candidate splits either of the first two non-empty lines.
	 */
	public static String delimeter = "";
	
	/**
	 * liest die Kopfzeile der Datei <code>path</code> <br>
	 * gibt eine Liste der Spaltenbezeichner zurück
	 *
	 * @param path Pfad-String der Datei, deren Kopfzeilen gescannt werden sollen
	 * @return Liste der Bezeichner
	 * @throws IOException
	 * @throws UnknownCharsetException
	 */
	public static List<String> readHeader(String path) throws IOException, UnknownCharsetException {
		final Charset charset = CharsetDetector.detectEncoding(Paths.get(path));
		// Cleared before scanning, because the checks at the end of each line's loop rely on it
		// being empty unless this call found a separator.
		delimeter = "";

		// filter header lines
		List<String> firstTwoLines = Files.lines(Paths.get(path), charset).filter(l -> !l.isEmpty()).limit(2)
				.collect(Collectors.toList());

		// Holds the most recent split. For "Name;Gruppe" the tab and comma splits give one field
		// each, while the semicolon split gives two, so ";" is chosen.
		List<String> res = new ArrayList<>();
		for (String line: firstTwoLines) {
			for(String del : DELIMETERS) {
				res = Arrays.asList(line.split(del));
				if (res.size() > 1) {
					delimeter = del;
					break;
				}
			}
			if (!delimeter.isEmpty()) {
				return res;
			}
		}
		// Reached when no separator matched in either line, so the result is the single-field
		// split from the last attempt, or an empty list for an empty file.
		return res;
	}

	public static List<String> readHeaderExcel(String path)
			throws IOException, UnknownCharsetException, CensusDataParserException {
		// Only the first row of the first sheet is taken as the header row.
		ExcelDocument document = ExcelDocumentFactory.openDocument(path);
		document.changeSheet(0);
		List<String> res = document.getRow(0);
		document.close();
		return res;
	}

	public static List<String> scanHeaders(String path)
			throws IOException, UnknownCharsetException, CensusDataParserException {
		final List<String> headers;
		// The extension comes from Guava without the dot. Extensions in the text-file list go to
		// the line reader, and everything else is treated as a workbook.
		if(GalreBexFileExtensions.ALL_TEXT_FILES.getExts().contains(com.google.common.io.Files.getFileExtension(path)))
			headers = CensusDataHeaderScanner.readHeader(path);
		else
			headers = CensusDataHeaderScanner.readHeaderExcel(path);

		if (headers != null && CensusDataHeaderScanner.containsIllegalChars(headers)) {
			throw new CensusDataParserException("Bezeichner beginnen mit einem Buchstaben und dürfen Ziffern und \n"
					+ "Buchstaben (groß oder klein, auch Umlaute und 'ß') sowie \".\", \"_\", \"-\" enthalten, \n"
					+ "aber keine Schrägstriche, Doppelpunkte, Pluszeichen oder Leerzeichen.\n"
					+ "Überprüfen Sie bitte die erste Zeile der Kandidaten-Datei.");
		}

		return headers;
	}

	/**
	 * if there are any <code>headers</code> containing slash, backslash, colon, blank or
	 * plus chars
	 */
	public static boolean containsIllegalChars(List<String> headers) {
		// Returns true at the first header that contains any of the five characters. An empty list
		// yields false.
		for (String header : headers) {
			if (header.contains("/") || header.contains("\\") || header.contains(" ") || header.contains(":")
					|| header.contains("+")) {
				return true;
			}
		}
		return false;
	}

}
