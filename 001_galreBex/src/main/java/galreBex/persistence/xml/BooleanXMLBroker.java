/*
 * Converts booleans to and from the element "Boolean". The value itself is written and then read
 * back from text, so no instance or associations are kept.
 */
package galreBex.persistence.xml;

/**Broker für boole'sche Werte (boolean und Boolean)*/
public class BooleanXMLBroker extends XMLBroker
{
  public static final String ELEMENT_NAME  = "Boolean";

  public BooleanXMLBroker()
  {
    super(false);
  }

  @Override
  protected void addAssociatedObject(final Persistent parent, final Persistent newChild,
      final String associationName) {
    }

  @Override
  protected Object addValue(final Object persistent, final String key, final Object value) 
  {
    // Boolean.valueOf gives true only for "true" in any letter case; any other text, including
    // null, gives false.
    return Boolean.valueOf((String)value);
  }

  @Override
  protected Object getValue(final Object persistent, final String key) 
  {
    // The object itself is the value, so the key is ignored.
    return persistent;
  }

  @Override
  protected AssociationTable getAssociatedObjectsFrom(final Persistent persistent) 
  {
    return null;
  }

  @Override
  protected Object getPersistentInstance() {
    // wird nicht benötigt
    return false;
  }

  @Override
  protected String getElementName() {
    return ELEMENT_NAME;
  }
}
