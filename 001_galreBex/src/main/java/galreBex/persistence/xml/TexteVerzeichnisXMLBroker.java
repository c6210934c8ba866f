/*
 * Connects the TexteVerzeichnis entity to XMLBroker's generic read and write loop: child values
 * pass through the entity's setValue and getValue, and association handling is switched off.
 */
package galreBex.persistence.xml;

import galreBex.persistence.entity.TexteVerzeichnis;

public class TexteVerzeichnisXMLBroker extends XMLBroker {
	public static final String ELEMENT_NAME = "TexteVerzeichnis";
	
	@Override
	protected void addAssociatedObject(Persistent parent, Persistent newChild, String associationName) {
		return;
	}

	@Override
	protected Object addValue(Object persistent, String key, Object value) {
		((TexteVerzeichnis)persistent).setValue(key, value);
		return persistent;
		
	}

	@Override
	protected Object getValue(Object persistent, String key) {
		return ((TexteVerzeichnis)persistent).getValue(key);
	}

	@Override
	protected AssociationTable getAssociatedObjectsFrom(Persistent persistent) {
		return null; //TexteVerzeichnis hat keine Funktion als Behälter
	}
	
	@Override
	protected Object getPersistentInstance(){
		// When the element carries a locale attribute, XMLBroker.getObject discards this instance
		// and builds one from that locale.
		return new TexteVerzeichnis();
	}
	
	@Override
	protected String getElementName() {
		return ELEMENT_NAME;
	}

}
