package galreBex.gui.components.internalFrames.listPanels;

import javax.swing.AbstractListModel;

import galreBex.gui.swing.MutableListModel;
import galreBex.persistence.entity.EUniElement;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniListe;

/**
 * Model für die Anzeigen der Listenliste einer Gruppe
 */
class ListenListModel extends AbstractListModel<EUniElement>
    implements MutableListModel {

    private EUniGruppe item;

    /**
     * @param gru EUniGruppe
     */
    public ListenListModel(EUniGruppe gru) {
        item = gru;
    }

    /**
     * @param index int
     */
    public void removeElementAt(int index) {
        // The group is changed before the list event, so the size reported afterwards is already
        // reduced.
        item.remListe(index);

        // Sent with null values; listeners get no changed element.
        item.firePropertyChange("gruppe.changed", null, null);
        fireIntervalRemoved(this, index, index);
    }

    /**
     * @return int
     */
    public int getSize() {
        return item.getAnzahlListen();
    }

    /**
     * @param index int
     * @return EUniElement
     */
    public EUniElement getElementAt(int index) {
        return item.getListe(index);
    }

    /**
     * @param obj EUniElement
     * @param index int
     */
    public void addElement(EUniElement obj, int index) {
        // obj must be an EUniListe, otherwise the cast throws ClassCastException.
        item.addListe((EUniListe) obj, index);
        fireIntervalAdded(this, index, index);
    }

    /**
     * Meldet alle neuen Listen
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
        // i is -1 when element is not among the lists of the group.
        int i = item.getListen().indexOf(element);
        fireContentsChanged(this, i, i);
    }

}
