package galreBex.gui.components.components;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

/**
 * JTabbedPane der galreBex-Fenster, die beim Schliessen des Fensters ihre Registerkarten und
 * Beobachter freigibt.
 */
public class GTabbedPane extends JTabbedPane {

    /**
     * Entfernt alle Beobachter und Registerkarten (beim Schliessen des Fensters).
     */
    public void dispose() {
        // Listeners registered on the selection model itself are removed only for a
        // DefaultSingleSelectionModel.
        if (getModel() instanceof DefaultSingleSelectionModel model) {
            for (ChangeListener l : model.getChangeListeners()) {
                model.removeChangeListener(l);
            }
        }
        // getChangeListeners returns an array, so removing inside the loop is allowed.
        for (ChangeListener l : getChangeListeners()) {
            removeChangeListener(l);
        }
        removeAll();
    }
}
