/*
 * Maps EUniListe and its candidates. getAssociatedObjectsFrom files each candidate under Kandidat
 * in list order, and reading adds them back with addKandidat. addValue sets any other key as a
 * plain attribute.
 */
package galreBex.persistence.xml;

import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.EUniListe;

/**Broker für EUniListe*/
public class EUniListeXMLBroker extends XMLBroker {

  public static final String ELEMENT_NAME  = "EUniListe";
  
  public static final String KANDIDAT = "Kandidat";
  public static final String VERBUND_LISTE = "VerbundListen";

  /**
   * The association name is not checked: every child is cast to EUniKandidat and added, whatever
   * name it arrived under.
   */
  @Override
  protected void addAssociatedObject(final Persistent parent, final Persistent newChild,
      final String associationName) 
  {
    ((EUniListe) parent).addKandidat((EUniKandidat) newChild);
  }

  @Override
  protected Object addValue(final Object persistent, final String key,
      final Object value) 
  {
    if(key.equals(KANDIDAT)) 
    {
      ((EUniListe) persistent).addKandidat((EUniKandidat) value);
    }
    else 
    {
      ((EUniListe) persistent).setValue(key, value);
    }
    return persistent;
  }
  

  @Override
  protected Object getValue(final Object persistent, final String key) {
    return ((EUniListe) persistent).getValue(key);
  }
  
  @Override
  protected AssociationTable getAssociatedObjectsFrom(final Persistent persistent) 
  {
    AssociationTable assTable = new AssociationTable();
    
    // A list without candidates gives a table with no association names at all.
    for (Persistent p : ((EUniListe) persistent).getKandidaten()) 
    {
      assTable.addAssociatedObject(KANDIDAT, p);
    }
    
    return assTable;
  }
  
  @Override
  protected Object getPersistentInstance() {
    return new EUniListe();
  }

  @Override
  protected String getElementName() {
    return ELEMENT_NAME;
  }
}
