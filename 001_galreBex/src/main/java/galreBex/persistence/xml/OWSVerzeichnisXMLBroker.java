/*
 * Maps an OWSVerzeichnis to an "OWSVerzeichnis" XML element. Each named value is forwarded to the
 * object's getValue and setValue, an empty instance is supplied for reading, and associations are
 * skipped.
 */
package galreBex.persistence.xml;

import galreBex.persistence.properties.OWSVerzeichnis;

public class OWSVerzeichnisXMLBroker extends XMLBroker {

	public static final String ELEMENT_NAME = "OWSVerzeichnis";
	
	@Override
	protected String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	protected Object getValue( Object persistent, String name ) {
		return (( OWSVerzeichnis ) persistent).getValue(name);
	}

	@Override
	protected Object addValue( Object pers, String name, Object value ) {
		((OWSVerzeichnis) pers).setValue(name, value);
		return pers;
	}

	@Override
	protected Object getPersistentInstance() {
		return new OWSVerzeichnis();
	}

	@Override
	protected AssociationTable getAssociatedObjectsFrom( Persistent persistent ) {
		return null;
	}

	@Override
	protected void addAssociatedObject( Persistent persistent, Persistent associatedObject, String roleName ) {
	}
}
