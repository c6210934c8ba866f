/*
 * Stores a LayoutVerzeichnis as a "LayoutVerzeichnis" XML element. getPersistentInstance supplies
 * an empty object, and then each named value is copied onto it by repeated addValue calls. Writing
 * reads the same names back through getValue.
 */
package galreBex.persistence.xml;

import galreBex.persistence.entity.LayoutVerzeichnis;

/**
 * XMLBroker-Klasse für LayoutVerzeichnis
 */
public class LayoutVerzeichnisXMLBroker extends XMLBroker {

	public static final String ELEMENT_NAME = "LayoutVerzeichnis";
	
	@Override
	protected Object addValue(Object pers, String name, Object value) {
		((LayoutVerzeichnis) pers).setValue(name, value);
		return pers;
	}

	@Override
	protected Object getValue(Object pers, String name) {
		return ((LayoutVerzeichnis) pers).getValue(name);
	}

	@Override
	protected void addAssociatedObject(Persistent pers,
			Persistent assoObj, String rollenName) {
		// ein LayoutVerzeichnis besitzt ggenwrtig gar keine ausgehenden Assoziationen
		return;
	}

	@Override
	protected AssociationTable getAssociatedObjectsFrom(Persistent pers) {
		// ein LayoutVerzeichnis besitzt ggenwrtig gar keine ausgehenden Assoziationen
		return null;
	}

	@Override
	protected Object getPersistentInstance() {
		// A fresh, empty directory object that the addValue calls fill.
		return new LayoutVerzeichnis();
	}

	@Override
	protected String getElementName() {
		return ELEMENT_NAME;
	}

}
