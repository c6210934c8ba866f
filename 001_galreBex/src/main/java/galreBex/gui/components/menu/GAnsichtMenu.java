/*
 * Builds the "Ansicht" menu from three check items, each starting selected, that show or hide the
 * main frame's toolbar, status bar and navigator through the GCFrameController singleton.
 */
package galreBex.gui.components.menu;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

import galreBex.gui.controller.GCFrameController;

public class GAnsichtMenu extends JMenu {

  public GAnsichtMenu() {
    super("Ansicht");
    JCheckBoxMenuItem mi = new JCheckBoxMenuItem("Werkzeugleiste");
    mi.setSelected(true);
    // A change listener also fires on arming and rollover, so the toolbar visibility may be set
    // repeatedly to the same selection state.
    mi.addChangeListener(e -> {
      JCheckBoxMenuItem m = (JCheckBoxMenuItem) e.getSource();
      GCFrameController.getInstance().getMainFrame().setToolBarVisible(m.isSelected());
    });
    add(mi);

    mi = new JCheckBoxMenuItem("Statusleiste");
    mi.setSelected(true);
    mi.addChangeListener(e -> {
      JCheckBoxMenuItem m = (JCheckBoxMenuItem) e.getSource();
      GCFrameController.getInstance().getMainFrame().setStatusBarVisible(m.isSelected());
    });
    add(mi);

    mi = new JCheckBoxMenuItem("Zeige Navigator");
    mi.setSelected(true);
    // An action listener runs only when the item is actually toggled, choosing show or hide from
    // the new selection.
    mi.addActionListener(e -> {
      JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getSource();
      if (item.isSelected()) {
        GCFrameController.getInstance().getMainFrame().showNavigator();
      } else {
        GCFrameController.getInstance().getMainFrame().hideNavigator();
      }
    });
    add(mi);
  }

}
