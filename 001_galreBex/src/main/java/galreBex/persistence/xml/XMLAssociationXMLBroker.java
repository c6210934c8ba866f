/*
 * Lets XMLBroker write and read XMLAssociation reference stubs, storing each child element's value
 * under that element's name.
 */
package galreBex.persistence.xml;

public class XMLAssociationXMLBroker extends XMLBroker {

	public static final String ELEMENT_NAME = "Association";

	@Override
	protected void addAssociatedObject(Persistent parent, Persistent newChild, String associationName) {
		return;
	}

	@Override
	protected Object addValue(Object persistent, String key, Object value) {
		((XMLAssociation)persistent).setValue(key, value);
		return persistent;
	}

	@Override
	protected Object getValue(Object persistent, String key) {
		return ((XMLAssociation)persistent).getValue(key);
	}

	@Override
	protected AssociationTable getAssociatedObjectsFrom(Persistent persistent) {
		// Null stops a reference stub from carrying associations of its own, since writePersistent
		// skips association output on null.
		return null;
	}
	
	@Override
	protected Object getPersistentInstance(){
		return new XMLAssociation();
	}
	
	@Override
	protected String getElementName() {
		return ELEMENT_NAME;
	}

}
