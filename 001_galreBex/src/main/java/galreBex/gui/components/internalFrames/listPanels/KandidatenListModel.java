/*
 * Adapts a parent element, either an EUniListe or an EUniGruppe, into a Swing list model of its
 * candidates. Each method checks the parent's runtime type and delegates to the matching candidate
 * accessor; for any other parent type the size is 0 and elements are null. Removals and insertions
 * change the parent first and then fire the list-data event, so listeners that read getSize see
 * the new count.
 */
package galreBex.gui.components.internalFrames.listPanels;

import javax.swing.AbstractListModel;

import galreBex.gui.swing.MutableListModel;
import galreBex.persistence.entity.EUniElement;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.EUniListe;

/**
 * Model für die Anzeigen von Kandidaten bei einem Elternobjekt (EUniListe, EUniGruppe).
 */
public class KandidatenListModel extends AbstractListModel<EUniElement>
    implements MutableListModel {

  /**
   * Parent whose candidates are shown; its type, checked on every call, decides which collection
   * is used.
   */
  private EUniElement item;

  /**
   * @param item EUniElement
   */
  public KandidatenListModel(EUniElement item) {
    this.item = item;
  }

  /**
   * @param index int
   */
  public void removeElementAt(int index) {
    if (item instanceof EUniListe) {
      ( (EUniListe) item).remKandidat(index);

      // Property event on the parent, fired in addition to the list-data event below.
      item.firePropertyChange("liste.changed", null, null);
    } else if (item instanceof EUniGruppe) {
      ( (EUniGruppe) item).remKandidat(index);

      item.firePropertyChange("gruppe.changed", null, null);
    }

    // Fires after the parent is changed, so getSize already returns the reduced count; it fires
    // even if the parent has neither type.
    fireIntervalRemoved(this, index, index);
  }

  /**
   * @return int
   */
  public int getSize() {
    int size = 0;
    if (item instanceof EUniListe) {
      size = ( (EUniListe) item).getAnzahlKandidaten();
    } else if (item instanceof EUniGruppe) {
      // A group counts only its single candidates, matching getEinzelKandidat below, so indices
      // line up.
      size = ( (EUniGruppe) item).getAnzahlEinzelKandidaten();
    }
    return size;
  }

  /**
   * @param index int
   * @return EUniElement
   */
  public EUniElement getElementAt(int index) {
    EUniElement el = null;
    if (item instanceof EUniListe) {
      el = ( (EUniListe) item).getKandidat(index);
    } else if (item instanceof EUniGruppe) {
      el = ( (EUniGruppe) item).getEinzelKandidat(index);
    }
    return el;
  }

  /**
   * @param obj EUniElement
   * @param index int
   */
  public void addElement(EUniElement obj, int index) {
    if (item instanceof EUniListe) {
      ( (EUniListe) item).addKandidat((EUniKandidat) obj, index);
    } else if (item instanceof EUniGruppe) {
      ( (EUniGruppe) item).addEinzelKandidat((EUniKandidat) obj, index);
    }
    // Reports a one-element interval, e.g. inserting at 2 reports [2, 2].
    fireIntervalAdded(this, index, index);
  }

  /**
   * Meldet neu eingefügte Kandidaten im angegebenen Bereich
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
    int i = 0;
    if (item instanceof EUniListe) {
      ( (EUniListe) item).getKandidaten().indexOf(element);
    } else if (item instanceof EUniGruppe) {
      ( (EUniGruppe) item).getListen().indexOf(element);
    }
    fireContentsChanged(this, i, i);
  }

}
