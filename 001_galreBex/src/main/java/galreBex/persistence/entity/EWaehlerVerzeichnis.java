package galreBex.persistence.entity;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Verwaltet die Daten aller W&auml;hlerinnen. Das Abspeichern erfolgt in einer TreeMap.
 */
public class EWaehlerVerzeichnis extends Verzeichnis {
    private static final Logger logger = LoggerFactory.getLogger(EWaehlerVerzeichnis.class.getName());

    private boolean geaendert = false;
    /**
     * Sorted by the key from buildKey, so every listing follows that key order.
     */
    private TreeMap<String, EPerson> personen = new TreeMap<String, EPerson>();

    private String fileName;
    private String name;

    // create copy of person and put in list:
    public void putPerson(EPerson person) {
        // A copy is stored, so later changes to the caller's object are not reflected. A person
        // with the same key replaces the earlier entry.
        EPerson personCopy = new EPerson(person);
        logger.debug("Person Vorname: {}", personCopy.getNameVorname());
        personen.put(buildKey(personCopy), personCopy);
    }

    // remove person from list:
    public EPerson remPerson(EPerson person) {
        logger.debug("Person Vorname: {}", person.getNameVorname());
        // Only the key fields matter: any object with the same last name, first name and number
        // removes the stored entry.
        return personen.remove(buildKey(person));
    }

    // check if list contains person:
    public boolean contains(EPerson person) {
        return personen.containsKey(buildKey(person));
    }

    private String buildKey(EPerson person) {
        // Only the last name is lower-cased. The first name and personal number stay
        // case-sensitive in the key.
        return person.getNachname().toLowerCase() + person.getVorname() + person.getPersonenNummer();
    }

    /**
     * findet alle Personen, deren Name mit dem Suchbegriff beginnt oder deren Personennummer ihn enth&auml;lt.
     * Dabei wird durch alle Eintr&auml;ge iteriert.
     * 
     * @param suchBegriff String mit Nachname (optional mit Vorname) oder Personennummer.
     * @return eine Liste, die alle &uuml;bereinstimmenden Personen enth&auml;lt
     */
    public List<EPerson> suchePerson(String suchBegriff) {
        String suchBegrifLC = suchBegriff.toLowerCase();
        // Spaces and commas are removed and case is ignored for the name match. Searching "müller
        // a" matches "Müller, Anna" because "mülleranna" starts with "müllera".
        String suchNameLC = suchBegrifLC.replaceAll(" ", "").replaceAll(",", "");
        Predicate<EPerson> byName = p -> p.getNameVorname().replaceAll(" ", "").replaceAll(",", "").toLowerCase()
                .startsWith(suchNameLC);
        // The personal number matches anywhere in it, case-insensitively.
        Predicate<EPerson> byPersNr = p -> p.getPersonenNummer().toLowerCase().contains(suchBegrifLC);
        List<EPerson> ergebnisse = personen.values().stream().filter(byName.or(byPersNr))
                .collect(Collectors.toList());

        return ergebnisse;
    }

    public List<EPerson> getPersonen() {
        // Returns a new list in key order. Changing it does not affect the directory.
        return personen.values().stream().collect(Collectors.toList());
    }

    /**
     * @return nicht ver&auml;nderbare Sicht auf die Personen
     */
    public Map<String, EPerson> getPersonenAsMap() {
        return Collections.unmodifiableMap(personen);
    }

    /**
     * @return die Personen als Array
     */
    public EPerson[] getPersonenArray() {
        // Array in key order.
        return personen.values().toArray(new EPerson[personen.values().size()]);
    }

    /**
     * @return Anzahl Personen
     */
    public int getAnzahlPersonen() {
        return personen.size();
    }

    /**
     * setzt das Ge&auml;ndertValue des W&auml;hlerverzeichnisse
     * 
     * @param geaendert Ob sich daten aenderten
     */
    public void setGeaendert(boolean geaendert) {
        // Nothing in this class sets the flag on its own. Callers must set it after changes.
        this.geaendert = geaendert;
        logger.debug("EWaehlerVerzeichnis: {}, setGeändert: {}", getName(), geaendert);

    }

    /**
     * liefert einen Bolschen Wert, ob sich daten geaendert haben
     * 
     * @return Ob sich die Daten seit dem letzten Speichern geaendert haben
     */
    public boolean istGeaendert() {
        logger.debug("EWaehlerVerzeichnis: {}, istGeändert: {}", getName(), geaendert);
        return geaendert;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
