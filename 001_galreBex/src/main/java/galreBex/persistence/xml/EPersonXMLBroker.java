/*
 * Maps EPerson to the element "EPerson" as flat key/value attributes. addValue and getValue pass
 * straight through to the entity's setValue and getValue. There are no child associations, so
 * addAssociatedObject does nothing and getAssociatedObjectsFrom returns null.
 */
package galreBex.persistence.xml;

import galreBex.persistence.entity.EPerson;

/**Broker für EPerson*/
public class EPersonXMLBroker extends XMLBroker
{
  public static final String ELEMENT_NAME     = "EPerson";

  @Override
  protected void addAssociatedObject(final Persistent parent, final Persistent newChild,
      final String associationName) {
    }

  @Override
  protected Object addValue(final Object persistent, final String key, final Object value) 
  {
    ((EPerson) persistent).setValue(key, value);
    return persistent;
  }

  @Override
  protected Object getValue(final Object persistent, final String key) {
    return ((EPerson) persistent).getValue(key);
  }

  @Override
  protected AssociationTable getAssociatedObjectsFrom(final Persistent persistent) {
    return null;
  }

  @Override
  protected Object getPersistentInstance() {
    // Each call returns a new, empty EPerson.
    return new EPerson();
  }

  @Override
  protected String getElementName() {
    return ELEMENT_NAME;
  }
}
