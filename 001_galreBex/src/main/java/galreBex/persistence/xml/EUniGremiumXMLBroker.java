/*
 * Maps EUniGremium and its two kinds of children, Gruppen and Gruppen-Verbindungen.
 * getAssociatedObjectsFrom files them under GRUPPE and GRUPPEN_VERBINDUNG. addAssociatedObject and
 * addValue route children with those names back to the matching add method. addValue sets any
 * other key as a plain attribute through setValue.
 */
package galreBex.persistence.xml;

import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniVector;

/**Broker für EUniGremium*/
public class EUniGremiumXMLBroker extends XMLBroker 
{
  public static final String ELEMENT_NAME = "EUniGremium";
  
  public static final String GRUPPE       = "Gruppe";
  public static final String GRUPPEN_VERBINDUNG = "GruppenVerbindung";

  @Override
  protected void addAssociatedObject(final Persistent parent, final Persistent newChild,
      final String associationName) 
  {
      // A name that matches neither constant is ignored, so a child under an unknown association
      // is dropped.
      if (associationName.equals(GRUPPE))
      {
        ((EUniGremium) parent).addGruppe((EUniGruppe) newChild);
      }
      else if (associationName.equals(GRUPPEN_VERBINDUNG))
      {
        ((EUniGremium) parent).addGruppenVerbindung((EUniVector<Integer>) newChild);        
      }
  }

  @Override
  protected Object addValue(final Object persistent, final String key, final Object value) 
  {
    if(key.equals(GRUPPE))
    {
      ((EUniGremium) persistent).addGruppe((EUniGruppe) value);
    }
    else if(key.equals(GRUPPEN_VERBINDUNG))
    {
      ((EUniGremium) persistent).addGruppenVerbindung((EUniVector<Integer>) value);
    }
    else
    {
      ((EUniGremium) persistent).setValue(key, value);
    }
    return persistent;
  }

  @Override
  protected Object getValue(final Object persistent, final String key) {
    return ((EUniGremium) persistent).getValue(key);
  }
  
  @Override
  protected AssociationTable getAssociatedObjectsFrom(final Persistent persistent) 
  {
    // An empty Gremium with no Gruppen and no Verbindungen gives a table with no association
    // names, because AssociationTable creates a name's list only on the first add.
    AssociationTable assTable = new AssociationTable();
    
    ((EUniGremium) persistent).getGruppen().forEach(p -> assTable.addAssociatedObject(GRUPPE, p));
    ((EUniGremium) persistent).getGruppenVerbindungen().forEach(p -> assTable.addAssociatedObject(GRUPPEN_VERBINDUNG, p));
    
    return assTable;
  }
  
  @Override
  protected Object getPersistentInstance() {
    return new EUniGremium();
  }

  @Override
  protected String getElementName() {
    return ELEMENT_NAME;
  }
}
