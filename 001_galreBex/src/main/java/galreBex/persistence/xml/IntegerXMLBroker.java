/*
 * Converts Integer values to and from an "Integer" XML element: the number is written as it is and
 * read back by parsing its text.
 */
package galreBex.persistence.xml;

/**
 * XMLBroke nahme für ein Objekt der Klasse {@link Integer}.
 */
public class IntegerXMLBroker extends XMLBroker {

	public static final String ELEMENT_NAME = "Integer";
	
	@Override
	protected void addAssociatedObject(Persistent persistent, Persistent associatedObject, String roleName) {
		return;
		// do nothing
	}

	@Override
	protected Object addValue(Object persistent, String name, Object value) {
		// The value must be a String, and the placeholder is ignored. For example, "42" yields 42,
		// and "4a" makes Integer.valueOf throw NumberFormatException.
		return Integer.valueOf((String) value);
	}

	@Override
	protected Object getValue(Object persistent, String name) {
		return persistent;
	}

	@Override
	protected AssociationTable getAssociatedObjectsFrom(Persistent persistent) {
		return null;
	}

	@Override
	protected Object getPersistentInstance() {
		// An autoboxed 0 that addValue replaces rather than modifies.
		return 0;
	}

	@Override
	protected String getElementName() {
		return ELEMENT_NAME;
	}

}
