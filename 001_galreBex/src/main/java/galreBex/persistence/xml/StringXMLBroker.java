/*
 * Writes String objects as "String" XML elements wrapped in a CDATA-style marker, and rebuilds
 * them by appending each piece of text read.
 */
package galreBex.persistence.xml;

/**
 * Tranforms String-objects into XML elements
 * 
 */
public class StringXMLBroker extends XMLBroker {

	public static final String ELEMENT_NAME = "String";
	
	@Override
	protected void addAssociatedObject(Persistent persistent, Persistent associatedObject, String roleName) {
		return;
		// do nothing
	}

	@Override
	protected Object addValue(Object persistent, String name, Object value) {
		if (persistent instanceof String) {
			// Appends the new text to what has been read so far; for example, "ab" plus "cd" gives
			// "abcd".
			return ((String) persistent).concat(value.toString());
		}
		else {
			// Only reached when the current object is not a String; the value is then used as it
			// is.
			return value;
		}
	}

	@Override
	protected Object getValue(Object persistent, String name) {
		return "![CDATA["+persistent+"]]>";
	}

	@Override
	protected AssociationTable getAssociatedObjectsFrom(Persistent persistent) {
		return null;
	}

	@Override
	protected Object getPersistentInstance() {
		// Starts from "", so the first addValue call yields just the value's text.
		return new String();
	}

	@Override
	protected String getElementName() {
		return ELEMENT_NAME;
	}

}
