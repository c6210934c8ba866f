package galreBex.gui.components.internalFrames.listPanels;

import java.beans.PropertyChangeEvent;

import galreBex.gui.navigator.GCTreeController;
import galreBex.persistence.entity.EHierarchyInterface;
import galreBex.persistence.entity.EUniElement;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.EUniListe;

/**
 * Panel, das die Kandidaten eines Elternobjekts anzeigt.
 * Reagiert auf Änderungen des Elternobjekts, das die Liste verwaltet
 * (EUniGruppe oder EUniListe).
 */
public class KandidatenListPanel extends GListPanel {

  private EUniElement item;

  /**
   * Konstruktor für KandidatenListPanel.
   * @param el EUniElement (muss List- oder Gruppen-Objekt sein)
   * @param panelLabel String
   */
  public KandidatenListPanel(EUniElement el, String panelLabel) {
    // panelLabel becomes the suffix of the count label.
    super(new KandidatenListModel(el), panelLabel, 3);
    item = el;
    item.addPropertyChangeListener(this);
  }

  /**
   * @return EUniElement (neuer EUniKandidat)
   */
  protected EUniElement createElement() {
    // Every item that is not an EUniGruppe is cast to EUniListe; other types throw
    // ClassCastException.
    if (item instanceof EUniGruppe) {
      return new EUniKandidat((EUniGruppe)item);
    } else
      return new EUniKandidat((EUniListe)item);
  }

  protected void edit(Object obj) {
    GCTreeController.getInstance().browseEntity((EHierarchyInterface)obj);
  }

  /**
   * Diverse Änderungen des Elternobjekts werden vom Panel berücksichtigt.<br>
   * Reagiert auf PropertyChange-Ereignisse für folgende Eigenschaftsänderungen:<br>
   * liste.kandidat.add, gruppe.kandidat.add    meldet die neu eingefügten Kandidaten an das Model<br>
   * kandidat.changed, person.changed      wenn sich ein Kandidat des Elternobjekts ändert<br>
   * gruppe.kandidat.sorted, gruppe.kandidat.gelost, gruppe.changed  wenn sich das Elternobjekt ändert
   * @param evt PropertyChangeEvent
   */
  public void propertyChange(PropertyChangeEvent evt) {

    // Both add events carry the first and last inserted index as Integer old and new values.
    if (evt.getPropertyName().equals("gruppe.kandidat.add") ||
        evt.getPropertyName().equals("liste.kandidat.add")) {
      model.fireIntervalAdded(((Integer) evt.getOldValue()).intValue(),
          ( (Integer) evt.getNewValue()).intValue());
    } else if (evt.getPropertyName().equals("kandidat.changed") ||
               evt.getPropertyName().equals("person.changed")) {
      // The new value is the changed candidate or person, passed on as an EUniElement.
      model.fireContentChanged((EUniElement) evt.getNewValue());
    } else if (evt.getPropertyName().equals("gruppe.kandidat.sorted") ||
               evt.getPropertyName().equals("gruppe.kandidat.gelost") ||
               evt.getPropertyName().equals("gruppe.changed")) {
      // Parent-level changes pass the parent itself rather than a candidate.
      model.fireContentChanged(item);
    }

  }

  /**
   * Verstellt die Kandidaten in der Liste. Die Verstellung wird vom Elternobjekt
   * gemeldet (gruppe.kandidat.elements.swapped bzw. liste.kandidat.elements.swapped).
   * @param first int
   * @param second int
   */
  protected void swapListElements(int first, int second) {
    // For a group only the single candidates are swapped. For other item types nothing is swapped
    // and no event is sent, although GListPanel still moves the selection.
    if (item instanceof EUniListe) {
      ( (EUniListe) item).swapElements(first, second);
      item.firePropertyChange("liste.kandidat.elements.swapped", first, second);
    } else if (item instanceof EUniGruppe) {
      ( (EUniGruppe) item).swapEinzehlKandidatenElements(first,
          second);
      item.firePropertyChange("gruppe.kandidat.elements.swapped", first, second);
    }
  }

  /**
   * @see GListPanel#removePropetyChangeListener()
   */
  public void removePropetyChangeListener() {
    item.removePropertyChangeListener(this);
  }

}
