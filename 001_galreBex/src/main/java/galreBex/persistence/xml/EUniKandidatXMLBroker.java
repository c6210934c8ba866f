/*
 * Maps EUniKandidat with its person data, an optional Vertretung and a Stimmenzahl vector.
 * getAssociatedObjectsFrom always lists PersonenDaten, lists Vertretung only when it is set, and
 * lists StimmenzahlVector as an empty list. addAssociatedObject turns each name back into the
 * matching setter.
 */
package galreBex.persistence.xml;

import java.util.ArrayList;
import java.util.List;

import galreBex.persistence.entity.EPerson;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.EUniVector;

/**Broker für EUniKandidat*/
public class EUniKandidatXMLBroker extends XMLBroker 
{
  public static final String ELEMENT_NAME = "EUniKandidat";

  public static final String VERTRETUNG = "Vertretung";
  public static final String PERSONENDATEN = "PersonenDaten";
  public static final String STIMMENZAHL_VECTOR = "StimmenzahlVector";

  public EUniKandidatXMLBroker()
  {
    super(true);
  }

  @Override
  protected void addAssociatedObject(final Persistent parent, final Persistent newChild,
      final String associationName) 
  {
    // Any name other than Vertretung and StimmenzahlVector is taken as PersonenDaten, so a child
    // under an unknown name becomes the person data.
    if (associationName.equals(VERTRETUNG)) 
    {
      ((EUniKandidat) parent).setVertretung((EPerson) newChild);
    }
    else if (associationName.equals(STIMMENZAHL_VECTOR)) 
    {
      ((EUniKandidat) parent).setStimmenZahlVector((EUniVector) newChild);
    }
    else // PersonenDaten
    {
      ((EUniKandidat) parent).setPersonenDaten((EPerson) newChild);
    }
  }

  @Override
  protected Object addValue(final Object persistent, final String key,
      final Object value) 
  {
    // Only PersonenDaten is treated as a child here; Vertretung and StimmenzahlVector keys reach
    // setValue like plain attributes.
    if(key.equals(PERSONENDATEN))
    {
      ((EUniKandidat) persistent).setPersonenDaten((EPerson) value);
    }
    else
    {
      ((EUniKandidat) persistent).setValue(key, value);
    }
    return persistent;
  }

  @Override
  protected Object getValue(final Object persistent, final String key) {
    return ((EUniKandidat) persistent).getValue(key);
  }
  
  @Override
  protected AssociationTable getAssociatedObjectsFrom(final Persistent persistent) 
  {
    AssociationTable assTable = new AssociationTable();
    
    assTable.addAssociatedObject(PERSONENDATEN, ((EUniKandidat) persistent).getPersonenDaten());
    // The null check keeps the Vertretung name out of the table when no substitute is set.
    // PersonenDaten above is added even when it is null.
    if (((EUniKandidat) persistent).getVertretung() != null)
    {
      assTable.addAssociatedObject(VERTRETUNG, ((EUniKandidat) persistent).getVertretung());
    }
    // Der Stimmenzahl-Vektor wird als leere Liste abgelegt
    List<Persistent> stimmenZahlVector = new ArrayList<>();
    // The empty list still registers the name, so StimmenzahlVector appears in getAssociationNames
    // with no entries.
    assTable.addAssociatedObjectList(STIMMENZAHL_VECTOR, stimmenZahlVector);
    
    return assTable;
  }
  
  @Override
  protected Object getPersistentInstance() {
    return new EUniKandidat();
  }

  @Override
  protected String getElementName() {
    return ELEMENT_NAME;
  }
}
