/*
 * Maps EUniPoint to the element "Point" as flat attributes through setValue and getValue. A point
 * has no children, so addAssociatedObject does nothing and getAssociatedObjectsFrom returns null.
 */
package galreBex.persistence.xml;

import galreBex.persistence.entity.EUniPoint;

/**Broker für einen Point*/
public class EUniPointXMLBroker extends XMLBroker
{
  public static final String ELEMENT_NAME = "Point";

  @Override
  protected void addAssociatedObject(final Persistent parent, final Persistent newChild,
      final String associationName) {
    }

  @Override
  protected Object addValue(final Object persistent, final String key, final Object value) 
  {
    ((EUniPoint) persistent).setValue(key, value);
    return persistent;
  }

  @Override
  protected Object getValue(final Object persistent, final String key) {
    return ((EUniPoint) persistent).getValue(key);
  }

  @Override
  protected AssociationTable getAssociatedObjectsFrom(final Persistent persistent) {
    return null;
  }

  @Override
  protected Object getPersistentInstance() {
    // Each call yields a new point; addValue writes attributes into it through setValue.
    return new EUniPoint();
  }

  @Override
  protected String getElementName() {
    return ELEMENT_NAME;
  }
}
