package galreBex.gui.swing;

import javax.swing.ListModel;

import galreBex.persistence.entity.EUniElement;

/**
 * Listenmodell der Elementlisten (Gremien, Gruppen, Listen, Kandidaten), das veraendert werden kann
 * und seine Beobachter ueber Aenderungen benachrichtigt.
 */
public interface MutableListModel extends ListModel<EUniElement> {

  /**
   * Entfernt das Element an der Stelle index.
   */
  void removeElementAt(int index);

  /**
   * Fuegt das Element an der Stelle index ein.
   */
  void addElement(EUniElement obj, int index);

  /**
   * Meldet den Beobachtern, dass Elemente von start bis end hinzugekommen sind.
   */
  void fireIntervalAdded(int start, int end);

  /**
   * Meldet den Beobachtern, dass sich das Element geaendert hat.
   */
  void fireContentChanged(EUniElement element);
}
