/*
 * Maps EUniFont to the element "Font" as flat attributes passed through setValue and getValue. A
 * font has no children, so the association hooks do nothing or return null.
 */
package galreBex.persistence.xml;

import galreBex.persistence.entity.EUniFont;

/**Broker für einen Font*/
public class EUniFontXMLBroker extends XMLBroker 
{
  public static final String ELEMENT_NAME  = "Font";

  @Override
  protected void addAssociatedObject(final Persistent parent, final Persistent newChild,
      final String associationName) {
    }

  @Override
  protected Object addValue(final Object persistent, final String key, final Object value) 
  {
    ((EUniFont) persistent).setValue(key, value);
    return persistent;
  }

  @Override
  protected Object getValue(final Object persistent, final String key) {
    return ((EUniFont) persistent).getValue(key);
  }
  
  @Override
  protected AssociationTable getAssociatedObjectsFrom(final Persistent persistent) 
  {
    return null;
  }

  @Override
  protected Object getPersistentInstance() {
    // Each call builds a new font from the fixed constructor arguments "Arial", 0 and 12, which
    // serve as its starting values.
    return new EUniFont("Arial", 0, 12);
  }

  @Override
  protected String getElementName() {
    return ELEMENT_NAME;
  }
}
