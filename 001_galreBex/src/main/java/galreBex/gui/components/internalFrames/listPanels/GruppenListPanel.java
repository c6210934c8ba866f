package galreBex.gui.components.internalFrames.listPanels;

import java.beans.PropertyChangeEvent;

import galreBex.gui.navigator.GCTreeController;
import galreBex.persistence.entity.EHierarchyInterface;
import galreBex.persistence.entity.EUniElement;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;

/**
 * Panel, das die Liste der Wahlgruppen eines Gremiums anzeigt.
 */
public class GruppenListPanel extends GListPanel {

  private EUniGremium item;

  /**
   * @param gremium EUniGremium
   */
  public GruppenListPanel(EUniGremium gremium) {
    // Example label: 2 groups give "2 Gruppe(n)".
    super(new GruppenListModel(gremium), "Gruppe(n)", 3);
    item = gremium;
    item.addPropertyChangeListener(this);
  }

  /**
   * @return EUniElement
   */
  protected EUniElement createElement() {
    // The new group is created with the gremium it belongs to.
    return new EUniGruppe(item);
  }

  protected void edit(Object obj) {
    GCTreeController.getInstance().browseEntity((EHierarchyInterface)obj);
  }

  /**
   * Reagiert auf Eigenschaftsänderungen, für die sich das Panel interessiert.<br>
   * gruppe.add    meldet die neu eingefügten Gruppen an das Model<br>
   * gremium.changed  wird immer aufgerufen, wenn sich ein Gremium ändert<br>
   * gruppe.changed  wird immer aufgerufen, wenn sich eine Gruppe ändert
   * @param evt PropertyChangeEvent
   */
  public void propertyChange(PropertyChangeEvent evt) {

    // For gruppe.add the old value is the first and the new value the last inserted index, both as
    // Integer.
    if (evt.getPropertyName().equals("gruppe.add"))
      model.fireIntervalAdded(((Integer) evt.getOldValue()).intValue(),
          ( (Integer) evt.getNewValue()).intValue());
    else if (evt.getPropertyName().equals("gremium.changed") ||
             evt.getPropertyName().equals("gruppe.changed")) {
      // The new value must be an EUniElement or null; the removal in GruppenListModel sends
      // gremium.changed with null.
      model.fireContentChanged((EUniElement) evt.getNewValue());
    }
  }

  /**
   * @param first int
   * @param second int
   */
  protected void swapListElements(int first, int second) {
    // The positions are sent as old and new values of the event after the gremium has swapped
    // them.
    item.swapElements(first, second);
    item.firePropertyChange("gruppe.elements.swapped", first, second);
  }

  /**
   * @see GListPanel#removePropetyChangeListener()
   */
  public void removePropetyChangeListener() {
    item.removePropertyChangeListener(this);
  }

}
