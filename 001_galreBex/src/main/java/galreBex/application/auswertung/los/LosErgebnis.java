package galreBex.application.auswertung.los;

/**
 * Ergebnis eines Loses.
 *
 * @param position  der gezogene Index
 * @param esWurdeGelost  {@code true}, wenn ueberhaupt gezogen wurde, d.h.
 *                       die uebergebene Anzahl war groesser eins;
 *                       {@code false}, wenn nur eine Moeglichkeit uebrig war.
 */
public record LosErgebnis(int position, boolean esWurdeGelost) {
}
