/*
 * Holds a title and text rows; each added row is a list of cells joined with "!", so cells a, b, c
 * become "a!b!c".
 */
package galreBex.application.auswertung;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SitzeProtokoll {

	private String title;
	private List<String> rows;

	public SitzeProtokoll() {
		rows = new ArrayList<>();
	}

	public String geTitle() {
		return this.title;
	}

	public void setProtTitel(String protTitel) {
		this.title = protTitel;
	}

	/**
	 * Returns the live list, so changes by callers alter this protocol.
	 */
	public List<String> getRows() {
		return this.rows;
	}

	public void addRow(List<String> row) {
		this.rows.add(row.stream()
				.collect(Collectors.joining("!")));
	}
}
