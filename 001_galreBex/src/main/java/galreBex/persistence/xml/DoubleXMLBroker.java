/*
 * Converts Double values to and from the element "Double". No instance state or associations are
 * kept, so the child hooks do nothing or return null.
 */
package galreBex.persistence.xml;

/**Broker für Double*/
public class DoubleXMLBroker extends XMLBroker
{
  public static final String ELEMENT_NAME  = "Double";

  @Override
  protected void addAssociatedObject(final Persistent parent, final Persistent newChild,
      final String associationName) {
    }

  @Override
  protected Object addValue(final Object persistent, final String key, final Object value) 
  {
    // Double.valueOf throws NumberFormatException on text that is not a number; for example "1.5"
    // gives 1.5 and "1,5" fails.
    return Double.valueOf((String)value);
  }


  @Override
  protected Object getValue(final Object persistent, final String attribute) {
    return "![CDATA[" + persistent + "]]>";
  }

  @Override
  protected AssociationTable getAssociatedObjectsFrom(final Persistent persistent) {
    return null;
  }

  @Override
  protected Object getPersistentInstance() {
    // Persistent wird nicht benötigt
    return 0.0;
  }

  @Override
  protected String getElementName() {
    return ELEMENT_NAME;
  }
}
