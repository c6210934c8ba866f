package galreBex.gui.components.internalFrames.listPanels;

import javax.swing.AbstractListModel;

import galreBex.gui.swing.MutableListModel;
import galreBex.persistence.entity.EUniElement;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;

/**
 * Model für die Anzeigen der Wahlgruppen eines Gremiums.
 */
class GruppenListModel extends AbstractListModel<EUniElement>
    implements MutableListModel {

  private EUniGremium item;

  /**
   * @param gr EUniGremium
   */
  public GruppenListModel(EUniGremium gr) {
    item = gr;
  }

  /**
   * @param index int
   */
  public void removeElementAt(int index) {
    // The gremium is changed first; both events carry null values, and the list event is fired
    // last so size reads already reflect the removal.
    item.remGruppe(index);
    // GruppenListPanel reacts to this with fireContentChanged(null).
    item.firePropertyChange("gremium.changed", null, null);

    item.firePropertyChange("gruppe.removed", null, null);
    fireIntervalRemoved(this, index, index);
  }

  /**
   * @return int
   */
  public int getSize() {
    return item.getAnzahlGruppen();
  }

  /**
   * @param index int
   * @return EUniElement
   */
  public EUniElement getElementAt(int index) {
    return item.getGruppe(index);
  }

  /**
   * @param obj EUniElement
   * @param index int
   */
  public void addElement(EUniElement obj, int index) {
    // obj must be an EUniGruppe, otherwise the cast throws ClassCastException.
    item.addGruppe((EUniGruppe) obj, index);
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
    // i is -1 when element is not among the gruppen.
    int i = item.getGruppen().indexOf(element);
    fireContentsChanged(this, i, i);
  }

}
