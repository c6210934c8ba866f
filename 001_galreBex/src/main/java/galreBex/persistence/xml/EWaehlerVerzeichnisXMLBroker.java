/*
 * Maps the voter register EWaehlerVerzeichnis and the persons in it. getAssociatedObjectsFrom
 * files every person under Person, and reading puts them back with putPerson.
 */
package galreBex.persistence.xml;

import galreBex.persistence.entity.EPerson;
import galreBex.persistence.entity.EWaehlerVerzeichnis;

/**Broker für EWaehlerVerzeichnis*/
public class EWaehlerVerzeichnisXMLBroker extends XMLBroker
{
  public static final String ELEMENT_NAME  = "EWaehlerVerzeichnis";

  public static final String PERSON = "Person";
  
  /**
   * The association name is ignored; every child is cast to EPerson and put into the register.
   */
  @Override
  protected void addAssociatedObject(final Persistent parent, final Persistent newChild,
      final String associationName)
  {
    ((EWaehlerVerzeichnis) parent).putPerson((EPerson) newChild);
  }

  @Override
  protected Object addValue(final Object persistent, final String key,
      final Object value) 
  {
    // Routing goes by the value's type, not the key: any EPerson is put in as a person whatever
    // its key, and everything else goes to setValue.
    if (value instanceof EPerson)
    {
      ((EWaehlerVerzeichnis) persistent).putPerson((EPerson) value);
    }
    else
    {
      ((EWaehlerVerzeichnis) persistent).setValue(key, value);
    }
    return persistent;
  }

  @Override
  protected Object getValue(final Object persistent, final String key) {
    return ((EWaehlerVerzeichnis) persistent).getValue(key);
  }
  
  @Override
  protected AssociationTable getAssociatedObjectsFrom(final Persistent persistent) 
  {
    AssociationTable assTable = new AssociationTable();
    
    for (Persistent p : ((EWaehlerVerzeichnis) persistent).getPersonen())
    {
      assTable.addAssociatedObject(PERSON, p);
    }
    
    return assTable;
  }
  
  @Override
  protected Object getPersistentInstance() {
    return new EWaehlerVerzeichnis();
  }

  @Override
  protected String getElementName() {
    return ELEMENT_NAME;
  }
}
