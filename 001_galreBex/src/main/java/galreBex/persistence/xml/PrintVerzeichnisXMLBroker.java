/*
 * Stores a PrintVerzeichnis as a "PrintVerzeichnis" XML element. An empty instance from
 * getPersistentInstance receives each named value through addValue, and writing reads those names
 * back with getValue. No associated objects are handled.
 */
package galreBex.persistence.xml;

import galreBex.persistence.entity.PrintVerzeichnis;

/**
 * XMLBroker-Klasse für PrintVerzeichnis
 */
public class PrintVerzeichnisXMLBroker extends XMLBroker {

	public static final String ELEMENT_NAME = "PrintVerzeichnis";
	
	@Override
	protected void addAssociatedObject(Persistent persistent, Persistent associatedObject, String roleName) {
		return;
	}

	@Override
	protected Object addValue(Object persistent, String name, Object value) {
		((PrintVerzeichnis) persistent).setValue(name, value);
		return persistent;
	}

	@Override
	protected Object getValue(Object persistent, String name) {
		return ((PrintVerzeichnis) persistent).getValue(name);
	}

	@Override
	protected AssociationTable getAssociatedObjectsFrom(Persistent persistent) {
		return null;
	}

	@Override
	protected Object getPersistentInstance() {
		// A fresh, empty directory object that is filled by addValue.
		return new PrintVerzeichnis();
	}

	@Override
	protected String getElementName() {
		return ELEMENT_NAME;
	}

}
