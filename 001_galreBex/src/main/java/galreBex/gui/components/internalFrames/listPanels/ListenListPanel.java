package galreBex.gui.components.internalFrames.listPanels;

import java.beans.PropertyChangeEvent;

import galreBex.gui.navigator.GCTreeController;
import galreBex.persistence.entity.EHierarchyInterface;
import galreBex.persistence.entity.EUniElement;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniListe;

/**
 * Panel listing the Listen of one EUniGruppe. It registers itself as a listener on that group, and
 * new entries are created as children of that group.
 */
public class ListenListPanel extends GListPanel {

  /**
   * Parent element
   */
  private EUniGruppe item = null;

  /**
   * Konstruktor mit Gruppe als Parameter.
   *
   * @param gru EUniGruppe
   */
  public ListenListPanel(EUniGruppe gru) {
    super(new ListenListModel(gru), "Liste(n)", 3);
    item = gru;
    // The group keeps a reference to this panel until removePropetyChangeListener is called, so
    // that must happen when the panel is discarded.
    item.addPropertyChangeListener(this);
  }


  @Override
  protected EUniElement createElement() {
    return new EUniListe(item);
  }


  @Override
  protected void edit(Object obj) {
    GCTreeController.getInstance().browseEntity((EHierarchyInterface) obj);
  }


  /**
   * Fuegt Eintrag hinzu oder aktualisiert Eintrag.
   *
   * @param evt PropertyChangeEvent
   * @see GListPanel#propertyChange
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName().equals("liste.add")) {
      // The old and new values of "liste.add" must be Integers holding the interval bounds; any
      // other type throws ClassCastException here.
      model.fireIntervalAdded((Integer) evt.getOldValue(), (Integer) evt.getNewValue());
      // The interval is announced on the current model first. Then a fresh model is built from the
      // group, so the list reflects the group's current entries.
      tList.setModel(new ListenListModel(item));
    } else if (evt.getPropertyName().equals("liste.gelost") || evt.getPropertyName().equals("liste.changed")
        || evt.getPropertyName().equals("gruppe.changed")) {
      model.fireContentChanged(item);
    }
  }


  /**
   * Vertauscht zwei Eintraege der Liste und meldet die Aenderung.
   *
   * @param first int
   * @param second int
   */
  @Override
  protected void swapListElements(int first, int second) {
    item.swapListeElements(first, second);
    // The indices travel as the old and new values. This panel's own propertyChange ignores
    // "liste.elements.swapped".
    item.firePropertyChange("liste.elements.swapped", first, second);
  }


  @Override
  public void removePropetyChangeListener() {
    item.removePropertyChangeListener(this);
  }
}
