/*
 * Connects the WahlordnungVerzeichnis entity to XMLBroker's generic read and write loop, passing
 * child values through the entity's setValue and getValue.
 */
package galreBex.persistence.xml;

import galreBex.persistence.entity.WahlordnungVerzeichnis;

public class WahlordnungVerzeichnisXMLBroker extends XMLBroker {
	public static final String ELEMENT_NAME = "WahlordnungVerzeichnis";
	
	@Override
	protected void addAssociatedObject(Persistent parent, Persistent newChild, String associationName) {
		// Any XMLAssociation child met while reading this element is dropped here.
		return;
	}

	@Override
	protected Object addValue(Object persistent, String key, Object value) {
		((WahlordnungVerzeichnis)persistent).setValue(key, value);
		return persistent;
		
	}

	@Override
	protected Object getValue(Object persistent, String key) {
		return ((WahlordnungVerzeichnis)persistent).getValue(key);
	}

	@Override
	protected AssociationTable getAssociatedObjectsFrom(Persistent persistent) {
		// Null makes writePersistent skip writing associations for this entity.
		return null; //WahlordnungVerzeichnis hat keine Funktion als Behälter
	}
	
	@Override
	protected Object getPersistentInstance(){
		return new WahlordnungVerzeichnis();
	}
	
	@Override
	protected String getElementName() {
		return ELEMENT_NAME;
	}

}
