package galreBex.persistence.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tabelle der Assoziationen
 */
public class AssociationTable {

	/**
	 * <ul>
	 * <li><strong>key</strong> - Name der Assoziation</li>
	 * <li><strong>value</strong> - Liste der zugeordneten Persistenten</li>
	 * </ul>
	 */
	private Map<String, List<Persistent>> associatedObjects = new HashMap<>();

	/**
	 * Gets all associated objects.
	 *
	 * @param association Assoziationsname
	 * @return Liste der zugeordneten Persistenten
	 */
	public List<Persistent> getAssociatedList(final String association) {

		// Returns null when no list was stored under this name, so callers must handle null as
		// well as an empty list.
		return associatedObjects.get(association);
	}

	/**
	 * Liefert die Namen der Assoziationen.
	 *
	 * @return Namen der Assoziationen
	 */
	public Set<String> getAssociationNames() {
		// The key set is a live view of the map, so later additions show up in it. Its iteration
		// order is not defined.
		return associatedObjects.keySet();
	}

	/**
	 * Fügt eine Liste mit zugehörigen Objekten in die Tabelle ein.
	 *
	 * @param key   Name der Assoziation
	 * @param list  liste mit durch die Assoziation verbundenen Objekten
	 */
	public void addAssociatedObjectList(final String key,
			final List<Persistent> list) {

		// Stores the given list itself and replaces any list already held under this key.
		associatedObjects.put(key, list);
	}

	/**
	 * Fügt ein Persistent in eine Assoziation ein.
	 *
	 * @param key        Name der Assoziation
	 * @param object     Persitent der zu der Assoziation gehört
	 */
	public void addAssociatedObject(final String key,
			final Persistent object) {

			// Creates the list on the first use of a key, so repeated calls append in call order.
			// A null object is stored as an element.
			List<Persistent> v;
			if(!associatedObjects.containsKey(key)) {
			  v = new ArrayList<>();
                              associatedObjects.put(key, v);
			} else {
			  v = associatedObjects.get(key);
			}

			v.add(object);
	}

	@Override
	public String toString() {
		return associatedObjects.toString();
	}
}
