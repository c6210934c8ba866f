/*
 * Maps a java.awt.Font to and from a "Font" XML element as one text value, with no associations.
 */
package galreBex.persistence.xml;

import java.awt.Font;

/**
 * XMLBroke nahme für ein Objekt der Klasse {@link Font}.
 */
public class FontXMLBroker extends XMLBroker {

	public static final String ELEMENT_NAME = "Font";
	
	@Override
	protected void addAssociatedObject(Persistent persistent, Persistent associatedObject, String roleName) {
		return;
	}

	@Override
	protected Object addValue(Object persistent, String name, Object value) {
		return value;
	}

	@Override
	protected Object getValue(Object persistent, String name) {
		// Writes the font's toString form inside a CDATA-style marker and ignores the name
		// argument.
		return "![CDATA["+persistent+"]]>";
	}

	@Override
	protected AssociationTable getAssociatedObjectsFrom(Persistent persistent) {
		return null;
	}

	@Override
	protected Object getPersistentInstance() {
		// Placeholder only, because addValue returns the incoming value and does not change this
		// instance.
		return new Font("", 12, 12);
	}

	@Override
	protected String getElementName() {
		return ELEMENT_NAME;
	}

}
