/*
 * Maps an OidcProvider to an "OidcProvider" XML element by copying named values in and out through
 * its own getValue and setValue. Associations are ignored in both directions.
 */
package galreBex.persistence.xml;

import galreBex.gui.dataimport.owsExport.OidcProvider;

public class OidcProviderXMLBroker extends XMLBroker {

    @Override
    protected String getElementName() {
	return "OidcProvider";
    }

    @Override
    protected Object getValue( Object pers, String key ) {
	return ((OidcProvider) pers).getValue(key);
    }

    @Override
    protected Object addValue( Object pers, String key, Object value ) {
	((OidcProvider) pers).setValue(key, value);
	// Returning the same provider lets repeated calls fill one object.
	return pers;
    }

    @Override
    protected Object getPersistentInstance() {
	// Built with an empty string; the actual values arrive afterwards through addValue.
	return new OidcProvider("");
    }

    @Override
    protected AssociationTable getAssociatedObjectsFrom( Persistent persistent ) {
	return null;
    }

    @Override
    protected void addAssociatedObject( Persistent parent, Persistent newChild, String assocationName ) {
    }

}
