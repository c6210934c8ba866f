package galreBex.application.auswertung.los;

/**
 * Strategie fuer Losentscheide: waehlt eine Position aus einer Anzahl
 * gleichplatzierter Moeglichkeiten.
 */
@FunctionalInterface
public interface LosStrategie {

	/**
	 * Zieht genau eine Position aus {@code anzahl} Moeglichkeiten. Bei
	 * {@code anzahl > 1} entscheidet {@link #waehlePosition(int)}, sonst wird
	 * Position 0 ohne Losen geliefert.
	 *
	 * @param anzahl Anzahl gleichplatzierter Moeglichkeiten, muss mindestens 1 sein
	 * @return 	Losergebnis
	 * @throws IllegalArgumentException falls {@code anzahl < 1}
	 * @throws IllegalStateException falls die gewaehlte Position ausserhalb von [0, anzahl) liegt
	 */
	default LosErgebnis losen(int anzahl) {
		if (anzahl < 1) {
			throw new IllegalArgumentException("Losen aus " + anzahl + " Möglichkeiten nicht möglich");
		}
		// With a single option waehlePosition is never called, so implementations only ever see
		// counts of two or more.
		if (anzahl == 1) {
			return new LosErgebnis(0, false);
		}
		int position = waehlePosition(anzahl);
		// Rejects positions outside the options, e.g. for anzahl 3 only 0, 1 and 2 pass.
		if (position < 0 || position >= anzahl) {
			throw new IllegalStateException("Geloste Position " + position + " liegt außerhalb von [0, " + anzahl + ")");
		}
		return new LosErgebnis(position, true);
	}

	/**
	 * Waehlt eine Position aus {@code [0, anzahlGleichplatzierter)}.
	 *
	 * @param anzahlGleichplatzierter Anzahl der Moeglichkeiten, min. 2
	 */
	int waehlePosition(int anzahlGleichplatzierter);
}
