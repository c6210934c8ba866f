package galreBex.application.gremiumImport;

import java.util.List;

/**
 * Ergebnis eines Gremien-Imports: die Namen der uebernommenen, der ersetzten
 * und der uebersprungenen Gremien.
 */
public record GremiumImportErgebnis(List<String> hinzugefuegt, List<String> ersetzt, List<String> uebersprungen) {

	public GremiumImportErgebnis(List<String> hinzugefuegt, List<String> ersetzt, List<String> uebersprungen) {
		// Copies keep the result unaffected by later changes to the passed lists; List.copyOf also
		// rejects null names.
		this.hinzugefuegt = List.copyOf(hinzugefuegt);
		this.ersetzt = List.copyOf(ersetzt);
		this.uebersprungen = List.copyOf(uebersprungen);
	}

	/** Anzahl der neu uebernommenen Gremien */
	public int anzahlNeuerGremien() {
		return hinzugefuegt.size();
	}

	/** Ob Gremien hinzugefuegt oder ersetzt wurden. */
	public boolean etwasGeaendert() {
		// Skipped gremien alone do not count as a change.
		return !hinzugefuegt.isEmpty() || !ersetzt.isEmpty();
	}
}
