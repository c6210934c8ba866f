package galreBex.util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Zuordnung zwischen Feldbezeichnern (Alias) und Spaltenköpfen, die in beide Richtungen nachgeschlagen werden kann.
 */
public class InversableMap {

    /** Alias -> Spaltenkopf */
    private final Map<String, String> vorwaerts = new LinkedHashMap<>();
    /** Spaltenkopf -> Alias */
    private final Map<String, String> rueckwaerts = new HashMap<>();

    /**
     * Legt das Paar an; ein bestehendes Paar des Alias wird ersetzt.
     *
     * @param alias Feldbezeichner
     * @param header Spaltenkopf
     */
    public void putPair(String alias, String header) {
        // The reverse entry of the replaced header is dropped only while it still points to this
        // alias, because another alias may have taken that header since.
        String alterHeader = vorwaerts.put(alias, header);
        if (alterHeader != null && alias.equals(rueckwaerts.get(alterHeader))) {
            rueckwaerts.remove(alterHeader);
        }
        rueckwaerts.put(header, alias);
    }

    /**
     * @param key Alias oder Spaltenkopf
     * @return der Spaltenkopf zum Alias bzw. der Alias zum Spaltenkopf, sonst null
     */
    public String get(String key) {
        // The forward lookup wins: a string that is both an alias and a header yields its header.
        String wert = vorwaerts.get(key);
        return wert != null ? wert : rueckwaerts.get(key);
    }

    /**
     * Entfernt das Paar, zu dem der Schlüssel (Alias oder Spaltenkopf) gehört.
     */
    public void removePair(String key) {
        // The key is tried as an alias first, then as a header; an unknown key leaves both maps
        // unchanged.
        if (vorwaerts.containsKey(key)) {
            String header = vorwaerts.remove(key);
            if (key.equals(rueckwaerts.get(header))) {
                rueckwaerts.remove(header);
            }
        } else if (rueckwaerts.containsKey(key)) {
            String alias = rueckwaerts.remove(key);
            if (key.equals(vorwaerts.get(alias))) {
                vorwaerts.remove(alias);
            }
        }
    }

    /**
     * @return die Aliasse (Kopie)
     */
    public Set<String> keys() {
        // Returns the aliases in the order they were first put; later changes to the map do not
        // affect the returned set.
        return new LinkedHashSet<>(vorwaerts.keySet());
    }

    public int size() {
        return vorwaerts.size();
    }

    @Override
    public String toString() {
        return vorwaerts.toString();
    }
}
