/*
 * Maps the top-level EGalreBex object and its children: Gremien, the Layout, Print, Texte and OWS
 * directories, and one Wahlordnung directory. getAssociatedObjectsFrom collects these children
 * into an AssociationTable under one name per kind. Both addAssociatedObject and addValue route a
 * child back by the same name, so the six names must match in all three methods. addValue treats
 * any other key as a plain attribute and passes it to setValue.
 */
package galreBex.persistence.xml;

import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.LayoutVerzeichnis;
import galreBex.persistence.entity.PrintVerzeichnis;
import galreBex.persistence.entity.TexteVerzeichnis;
import galreBex.persistence.entity.WahlordnungVerzeichnis;
import galreBex.persistence.properties.OWSVerzeichnis;

/**Broker fuer EGalreBex*/
public class EGalreBexXMLBroker extends XMLBroker {

	public static final String ELEMENT_NAME = "EGalreBex";
	/**
	 * Name of the Gremium association, used by both the collecting and the routing methods.
	 */
	public static final String GREMIUM      = "Gremium";

	@Override
	protected void addAssociatedObject(final Persistent parent, final Persistent newChild,
			final String associationName) {
		// These are separate ifs, not an else-if chain, but each name matches at most one of them,
		// so a child is added once. An unknown name adds nothing.
		if (associationName.equals(GREMIUM)) {
		  ((EGalreBex) parent).addGremium((EUniGremium) newChild);
		}
                if (associationName.equals("LayoutVerzeichnis")) {
		  ((EGalreBex) parent).addLayoutVerzeichnis((LayoutVerzeichnis) newChild);
		}
                if (associationName.equals("WahlordnungVerzeichnis")) {
		  ((EGalreBex) parent).setWahlOrdnungVerzeichnis((WahlordnungVerzeichnis) newChild);
		}
                if (associationName.equals("PrintVerzeichnis")) {
		  ((EGalreBex) parent).addPrintVerzeichnis((PrintVerzeichnis) newChild);
		}
                if (associationName.equals("TexteVerzeichnis")) {
		  ((EGalreBex) parent).addTexteVerzeichnis((TexteVerzeichnis) newChild);
                }
                if (associationName.equals("OWSVerzeichnis")) {
                  ((EGalreBex) parent).addOwsVerzeichnis((OWSVerzeichnis) newChild);
                }
	}

	@Override
	protected Object addValue(final Object persistent, final String key, final Object value) {
	  // Unlike addAssociatedObject, this method does not drop unknown keys; they fall through to
	  // setValue. It returns the same instance it was given.
	  if(key.equals(GREMIUM))
	  {
	    ((EGalreBex) persistent).addGremium((EUniGremium)value);
	  }
	  else if(key.equals("LayoutVerzeichnis"))
	  {
	    ((EGalreBex) persistent).addLayoutVerzeichnis((LayoutVerzeichnis)value);
	  }
	  else if(key.equals("WahlordnungVerzeichnis"))
	  {
	    ((EGalreBex) persistent).setWahlOrdnungVerzeichnis(((WahlordnungVerzeichnis)value));
	  }
	  else if(key.equals("PrintVerzeichnis"))
	  {
	    ((EGalreBex) persistent).addPrintVerzeichnis((PrintVerzeichnis)value);
	  }
	  else if(key.equals("TexteVerzeichnis"))
	  {
	    ((EGalreBex) persistent).addTexteVerzeichnis((TexteVerzeichnis)value);
	  }
	  else if(key.equals("OWSVerzeichnis"))
	  {
	    ((EGalreBex) persistent).addOwsVerzeichnis((OWSVerzeichnis)value);
	  }
	  else 
	  {
	    ((EGalreBex) persistent).setValue(key, value);
	  }
		return persistent;
	}

	@Override
	protected Object getValue(final Object persistent, final String key) {
            return ((EGalreBex) persistent).getValue(key);
	}

	@Override
  protected AssociationTable getAssociatedObjectsFrom(final Persistent persistent) {
		// Each association list keeps the order in which the entity's getters return the children.
		final AssociationTable assTable = new AssociationTable();
                
		for (Persistent p : ((EGalreBex)persistent).getGremien()) {
			assTable.addAssociatedObject(GREMIUM, p);
		}
                for (Persistent p : ((EGalreBex)persistent).getTextVerzeichnise()) {
                  assTable.addAssociatedObject("TexteVerzeichnis", p);
                }
                for (Persistent p : ((EGalreBex)persistent).getLayoutVerzeichnisse()) {
                  assTable.addAssociatedObject("LayoutVerzeichnis", p);
                }
                for (Persistent p : ((EGalreBex)persistent).getPrintVerzeichnisse()) {
                  assTable.addAssociatedObject("PrintVerzeichnis", p);
                }
                for (Persistent p : ((EGalreBex)persistent).getOwsVerzeichnisse()) {
                  assTable.addAssociatedObject("OWSVerzeichnis", p);
                }
                // The Wahlordnung directory is a single object and is added without a null check.
                // This association therefore always holds exactly one entry, and that entry is
                // null if no directory is set.
                assTable.addAssociatedObject("WahlordnungVerzeichnis", ((EGalreBex)persistent).getWahlordnungVerzeichnis());
		return assTable;
	}

	@Override
	protected Object getPersistentInstance() {
		return new EGalreBex();
	}

	@Override
	protected String getElementName() {
		return ELEMENT_NAME;
	}
}
