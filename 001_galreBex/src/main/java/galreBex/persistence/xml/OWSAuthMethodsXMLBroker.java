/*
 * Writes an OWSAuthMethods value as an "AuthMethod" XML element using getAuthMethod, and reads it
 * back by matching the text against the enum constant names.
 */
package galreBex.persistence.xml;

import galreBex.gui.dataimport.owsExport.OWSAuthMethods;

public class OWSAuthMethodsXMLBroker extends XMLBroker {

	public OWSAuthMethodsXMLBroker( ) {
	}
	
	/**
	 * Passes useReferences to the base broker; the no-argument constructor keeps the base default.
	 */
	public OWSAuthMethodsXMLBroker( boolean useReferences ) {
		super( useReferences );
	}

	@Override
	protected String getElementName() {
		return "AuthMethod";
	}

	@Override
	protected Object getValue( Object persistent, String name ) {
		return ((OWSAuthMethods) persistent).getAuthMethod();
	}

	@Override
	protected Object addValue( Object pers, String name, Object value ) {
		// The text must equal a constant name exactly, or valueOf throws IllegalArgumentException.
		OWSAuthMethods o = OWSAuthMethods.valueOf((String) value);
		return o;
	}

	@Override
	protected Object getPersistentInstance() {
		// No placeholder is needed, because addValue builds the result from the text alone.
		return null;
	}

	@Override
	protected AssociationTable getAssociatedObjectsFrom( Persistent persistent ) {
		return null;
	}

	@Override
	protected void addAssociatedObject( Persistent persistent, Persistent associatedObject, String roleName ) {
	}
	
}
