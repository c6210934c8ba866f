/*
 * Converts Long values to and from a "Long" XML element: the object is written directly and read
 * back by parsing its text.
 */
package galreBex.persistence.xml;

public class LongXMLBroker extends XMLBroker {

	public static final String ELEMENT_NAME = "Long";
	
	@Override
	protected void addAssociatedObject(Persistent persistent, Persistent associatedObject, String roleName) {
		return;
		// do nothing
	}

	@Override
	protected Object addValue(Object persistent, String name, Object value) {
		// Expects a String. Text beyond the long range, such as "9223372036854775808", makes
		// Long.valueOf throw NumberFormatException.
		return Long.valueOf((String) value);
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
		// A boxed 0L placeholder that addValue never changes.
		return 0L;
	}

	@Override
	protected String getElementName() {
		return ELEMENT_NAME;
	}

}
