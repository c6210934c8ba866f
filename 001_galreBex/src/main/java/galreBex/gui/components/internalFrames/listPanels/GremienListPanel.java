package galreBex.gui.components.internalFrames.listPanels;

import java.beans.PropertyChangeEvent;

import galreBex.gui.navigator.GCTreeController;
import galreBex.persistence.entity.EHierarchyInterface;
import galreBex.persistence.entity.EUniElement;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EGalreBex;

/**
 * Panel, das die Liste der Gremien einer Wahl anzeigt.
 */
public class GremienListPanel extends GListPanel {

  private EGalreBex item;

  /**
   * @param w EGalreBex
   */
  public GremienListPanel(EGalreBex w) {
    // Orientation 3 puts the buttons in a row under the list.
    super(new GremienListModel(w), "Gremien", 3);
    item = w;
    // The entity keeps this panel as a listener until removePropetyChangeListener is called.
    item.addPropertyChangeListener(this);
  }

  /**
   * @return EUniElement
   */
  protected EUniElement createElement() {
    return new EUniGremium(true);
  }

  /**
   * Öffnet obj über den GCTreeController.
   * @param obj Object
   */
  protected void edit(Object obj) {
    // obj must implement EHierarchyInterface, otherwise the cast throws ClassCastException.
    GCTreeController.getInstance().browseEntity((EHierarchyInterface)obj);
  }

  /**
   * Reagiert auf Eigenschaftsänderungen, für die sich das Panel interessiert.<br>
   * gremium.add    meldet die neu eingefügten Gremien an das Model<br>
   * gremium.changed  wird immer aufgerufen, wenn sich ein Gremium ändert<br>
   * wahl.changed  wird immer aufgerufen, wenn sich ein Gremium ändert
   * @param evt PropertyChangeEvent
   */
  public void propertyChange(PropertyChangeEvent evt) {

    // For gremium.add the old value is the first and the new value the last inserted index, both
    // as Integer; a missing value throws NullPointerException.
    if (evt.getPropertyName().equals("gremium.add"))
      model.fireIntervalAdded(((Integer) evt.getOldValue()).intValue(),
          ( (Integer) evt.getNewValue()).intValue());
    else if (evt.getPropertyName().equals("gremium.changed") ||
             evt.getPropertyName().equals("wahl.changed")) {
      // The new value must be an EUniElement or null; for wahl.changed it is the EGalreBex itself.
      model.fireContentChanged((EUniElement) evt.getNewValue());
    }
  }

  /**
   * @param first int
   * @param second int
   */
  protected void swapListElements(int first, int second) {
    // The positions are sent as old and new values of the event after the entity has swapped them.
    item.swapElements(first, second);
    item.firePropertyChange("gremium.elements.swapped", first, second);
  }

  /**
   * @see GListPanel#removePropetyChangeListener()
   */
  public void removePropetyChangeListener() {
    item.removePropertyChangeListener(this);
  }

}
