package galreBex.gui.components.internalFrames.listPanels;

import javax.swing.AbstractListModel;

import galreBex.gui.swing.MutableListModel;
import galreBex.persistence.entity.EUniElement;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EGalreBex;

/**
 * Model für die Anzeigen der Gremien bei einem EGalreBex-Objekt.
 */
public class GremienListModel extends AbstractListModel<EUniElement>
    implements MutableListModel {

  private EGalreBex item;

  /**
   * @param w EGalreBex
   */
  public GremienListModel(EGalreBex w) {
    item = w;
  }

  /**
   * @param index int
   */
  public void removeElementAt(int index) {
    // The entity is changed before the list event, so listeners such as the count label already
    // see the new size.
    item.remGremium(index);
    // Sends the EGalreBex itself as the new value; GremienListPanel passes it on to
    // fireContentChanged.
    item.firePropertyChange("wahl.changed", null, item);
    fireIntervalRemoved(this, index, index);
  }

  /**
   * @return int
   */
  public int getSize() {
    return item.getAnzahlGremien();
  }

  /**
   * @param index int
   * @return EUniElement
   */
  public EUniElement getElementAt(int index) {
    return item.getGremium(index);
  }

  /**
   * @param obj EUniElement
   * @param index int
   */
  public void addElement(EUniElement obj, int index) {
    // obj must be an EUniGremium, otherwise the cast throws ClassCastException.
    item.addGremium((EUniGremium) obj, index);
    fireIntervalAdded(this, index, index);
  }

  /**
   * Allgemeinmachung
   * @param start int
   * @param end int
   */
  public void fireIntervalAdded(int start, int end) {
    fireIntervalAdded(this, start, end);
  }

  /**
   * Allgemeinmachung
   * @param element EUniElement
   */
  public void fireContentChanged(EUniElement element) {
    // i is -1 when element is not among the gremien.
    int i = item.getGremien().indexOf(element);
    fireContentsChanged(this, i, i);
  }

}
