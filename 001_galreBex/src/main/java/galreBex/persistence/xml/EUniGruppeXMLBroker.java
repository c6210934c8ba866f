/*
 * Maps EUniGruppe with its children: single candidates, lists, list connections, and one each of
 * the Layout, Print and OWS directories. getAssociatedObjectsFrom gathers them under six
 * association names. addAssociatedObject and addValue route each name back, using add methods for
 * the three collections and setters for the three single directories. addValue sets any other key
 * as a plain attribute.
 */
package galreBex.persistence.xml;

import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.EUniListe;
import galreBex.persistence.entity.EUniVector;
import galreBex.persistence.entity.LayoutVerzeichnis;
import galreBex.persistence.entity.PrintVerzeichnis;
import galreBex.persistence.properties.OWSVerzeichnis;

/**Broker für EUniGruppe*/
public class EUniGruppeXMLBroker extends XMLBroker 
{
  public static final String ELEMENT_NAME = "EUniGruppe";

  public static final String KANDIDAT       = "Kandidat";
  public static final String LISTE          = "Liste";
  public static final String LISTEN_VERBINDUNGEN = "ListenVerbindungen";

  @Override
  protected void addAssociatedObject(final Persistent parent, final Persistent newChild,
      final String associationName) 
  {
    // The names are tested in an else-if chain; a name that matches none of the six leaves the
    // group unchanged.
    if (associationName.equals(KANDIDAT)) 
    {
      ((EUniGruppe) parent).addEinzelKandidat((EUniKandidat) newChild);
    }
    else if (associationName.equals(LISTEN_VERBINDUNGEN)) 
    {
      ((EUniGruppe) parent).addListenVerbindung((EUniVector<Integer>) newChild);
    }
    else if (associationName.equals(LISTE)) 
    {
      ((EUniGruppe) parent).addListe((EUniListe) newChild);
    }
    else if (associationName.equals("LayoutVerzeichnis")) 
    {
      ((EUniGruppe) parent).setLv((LayoutVerzeichnis) newChild);
    }
    else if (associationName.equals("PrintVerzeichnis")) 
    {
      ((EUniGruppe) parent).setPv((PrintVerzeichnis) newChild);
    }
    else if (associationName.equals("OWSVerzeichnis")) 
    {
      ((EUniGruppe) parent).setOv((OWSVerzeichnis) newChild);
    }
  }

  @Override
  protected Object addValue(final Object persistent, final String key,
      final Object value) 
  {
    // Routing matches addAssociatedObject, except that an unmatched key is not dropped: it reaches
    // setValue, and the group is returned.
    if(key.equals(KANDIDAT))
    {
      ((EUniGruppe) persistent).addEinzelKandidat((EUniKandidat) value);
    }
    else if(key.equals(LISTEN_VERBINDUNGEN))
    {
      ((EUniGruppe) persistent).addListenVerbindung((EUniVector<Integer>) value);
    }
    else if(key.equals(LISTE))
    {
      ((EUniGruppe) persistent).addListe((EUniListe) value);
    }
    else if(key.equals("LayoutVerzeichnis"))
    {
      ((EUniGruppe) persistent).setLv((LayoutVerzeichnis) value);
    }
    else if(key.equals("PrintVerzeichnis"))
    {
      ((EUniGruppe) persistent).setPv((PrintVerzeichnis) value);
    }
    else if(key.equals("OWSVerzeichnis"))
    {
      ((EUniGruppe) persistent).setOv((OWSVerzeichnis) value);
    }
    else
    {
      ((EUniGruppe) persistent).setValue(key, value);
    }
    return persistent;
  }

  @Override
  protected Object getValue(final Object persistent, final String key) {
    return ((EUniGruppe) persistent).getValue(key);
  }
  
  @Override
  protected AssociationTable getAssociatedObjectsFrom(final Persistent persistent) 
  {
    // For example, a group with 2 candidates and no lists gives Kandidat with 2 entries, no Liste
    // or ListenVerbindungen name, and one entry for each of the three directories.
    AssociationTable assTable = new AssociationTable();
    
    for (Persistent p : ((EUniGruppe) persistent).getEinzelKandidaten()) 
    {
      assTable.addAssociatedObject(KANDIDAT, p);
    }
    for (Persistent p: ((EUniGruppe) persistent).getListen())
    {
      assTable.addAssociatedObject(LISTE, p);
    }
    for (Persistent p: ((EUniGruppe) persistent).getListenVerbindungen())
    {
      assTable.addAssociatedObject(LISTEN_VERBINDUNGEN, p);
    }
    // The three directories are added without a null check, so each of these names is present with
    // one entry even when its getter returns null.
    assTable.addAssociatedObject("LayoutVerzeichnis", ((EUniGruppe) persistent).getLv());
    assTable.addAssociatedObject("PrintVerzeichnis", ((EUniGruppe) persistent).getPv());
    assTable.addAssociatedObject("OWSVerzeichnis", ((EUniGruppe) persistent).getOv());
    
    return assTable;
  }
  
  @Override
  protected Object getPersistentInstance() {
    // Each call returns a new, empty group for reading into.
    return new EUniGruppe();
  }

  @Override
  protected String getElementName() {
    return ELEMENT_NAME;
  }
}
