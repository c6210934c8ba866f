/*
 * Maps EUniVector to the element "Vector" through the generic Persistent setValue and getValue,
 * with no child associations.
 */
package galreBex.persistence.xml;

import galreBex.persistence.entity.EUniVector;

/**Broker für Vector*/
public class EUniVectorXMLBroker extends XMLBroker
{
  public static final String ELEMENT_NAME = "Vector";

  public static final String ELEMENTE = "Elemente";

  @Override
  protected void addAssociatedObject(final Persistent parent, final Persistent newChild,
      final String associationName) {
    }

  @Override
  protected Object addValue(final Object persistent, final String key, final Object value) 
  {
    // A null key is skipped, so the value is discarded and the vector is returned unchanged.
    if(key!=null) 
    {
      ((Persistent) persistent).setValue(key, value);
    }
    return persistent;
  }

  @Override
  protected Object getValue(final Object persistent, final String key) {
    return ((Persistent) persistent).getValue(key);
  }
  
  @Override
  protected AssociationTable getAssociatedObjectsFrom(final Persistent persistent) 
  {
    return null;
  }

  @Override
  protected Object getPersistentInstance() {
    // The element type is not fixed here; the Gremium and Gruppe brokers cast the vector to
    // EUniVector<Integer>.
    return new EUniVector<>();
  }

  @Override
  protected String getElementName() {
    return ELEMENT_NAME;
  }
}
