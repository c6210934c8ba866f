/*
 * Stores a FormatVorlage as a "FormatVorlage" XML element. getValue and addValue pass each named
 * value through the Persistent key/value interface, and getPersistentInstance supplies the empty
 * object to fill. Associated objects are neither written nor restored.
 */
package galreBex.persistence.xml;

import galreBex.persistence.entity.FormatVorlage;

/**
 * XMLBroke nahme für ein Objekte der Klasse {@link FormatVorlage}.
 */
public class FormatVorlageXMLBroker extends XMLBroker {

	public static final String ELEMENT_NAME = "FormatVorlage";
	
	@Override
	protected void addAssociatedObject(Persistent persistent, Persistent associatedObject, String roleName) {
		return;
		// do nothing
	}

	@Override
	protected Object addValue(Object persistent, String name, Object value) {
		((Persistent) persistent).setValue(name, value);
		return persistent;
	}

	@Override
	protected Object getValue(Object persistent, String name) {
		return ((Persistent) persistent).getValue(name);
	}

	@Override
	protected AssociationTable getAssociatedObjectsFrom(Persistent persistent) {
		return null;
	}

	@Override
	protected Object getPersistentInstance() {
		return new FormatVorlage();
	}

	@Override
	protected String getElementName() {
		return ELEMENT_NAME;
	}

}
