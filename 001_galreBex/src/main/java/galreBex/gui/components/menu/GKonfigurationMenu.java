/*
 * Builds the "Konfiguration" menu. Four fixed entries open the controller's configuration windows,
 * and a submenu edits the default gender separator stored in CProperty. A working-directory
 * submenu lists the projects afresh each time it opens. The gender submenu, in contrast, is built
 * only once, at construction, from CProperty's list of separators.
 */
package galreBex.gui.components.menu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCIconFactory;
import galreBex.persistence.properties.CProperty;

public class GKonfigurationMenu extends JMenu {
    /**
     * Fixed slots: index 0 is the election rules, 1 the document layout, 2 the text blocks and 3
     * the person data. initEvents relies on this index mapping.
     */
    private final JMenuItem[] miKonfiguration = new JMenuItem[4];
    private JMenuItem miOffice;
    private JMenu miArbeitsverzeichnis;

    /**
     * initEvents runs after the items are added, which works because initMenuItems has already
     * filled all four slots.
     */
    public GKonfigurationMenu() {
        super("Konfiguration");
        setMnemonic('K');
        initMenuItems();
        addMenuItemsToContainer();
        initEvents();

    }

    private void initMenuItems() {
        miKonfiguration[0] = new JMenuItem("Wahlordnung");
        miKonfiguration[0].setToolTipText("Einstellen der Bestimmungen der Wahlordnung");
        miKonfiguration[1] = new JMenuItem("Layout der Dokumente");
        miKonfiguration[1].setToolTipText("Layout-Einstellungen von Stimmzetteln und den Bekanntmachungen");
        miKonfiguration[2] = new JMenuItem("Textbausteine");
        miKonfiguration[2].setToolTipText("Formulierungen auf den Dokumenten festlegen");
        miKonfiguration[3] = new JMenuItem("Personendaten");
        miKonfiguration[3].setToolTipText("Welche Personendaten werden benötig?");
    }

    private void addMenuItemsToContainer() {
        for (JMenuItem jMenuItem : miKonfiguration) {
            add(jMenuItem);
        }
        addSeparator();

        add(getGenderSeparatorMenu());
        add(getMiOffice());
        add(getMiArbeitsverzeichnis());
    }

    private void initEvents() {
        miKonfiguration[1].addActionListener(e -> GCDialogController.getInstance().showLayoutKarteiFrame());
        miKonfiguration[0].addActionListener(e -> GCDialogController.getInstance().showWahlordnungKarteiFrame());
        miKonfiguration[2].addActionListener(e -> GCDialogController.getInstance().showTexteKarteiFrame());
        miKonfiguration[3].addActionListener(e -> GCDialogController.getInstance().showPersonenDatenDialog());
    }

    /**
     * Creates one checkbox per separator and preselects the one equal to the stored default. The
     * group acts like a radio group that may also be left with nothing selected.
     */
    private JMenu getGenderSeparatorMenu() {
        JMenu umGenderSeparator = new JMenu("Gender-Trennzeichen");
        CProperty.getInstance().getGenderSeparators().forEach(gs -> {
            JCheckBoxMenuItem cbMi = new JCheckBoxMenuItem(gs);
            cbMi.setSelected(CProperty.getInstance().getDefaultGenderSeparator().equals(gs));
            // Checking an item stores its text as the default, and unchecking the selected item
            // stores an empty string. Example with three separators where the second is checked:
            // clicking the first stores its text, and the loop then clears the second and third.
            cbMi.addActionListener(e -> {
                if (cbMi.isSelected()) {
                    CProperty.getInstance().setDefaultGenderSeparator(cbMi.getText());
                } else {
                    CProperty.getInstance().setDefaultGenderSeparator("");
                }
                // höchstens ein Trennzeichen darf ausgewählt sein
                for (int i = 0; i < umGenderSeparator.getMenuComponents().length; i++) {
                    Component c = umGenderSeparator.getMenuComponents()[i];
                    // Non-checkbox components are skipped, and the clicked item is left as it is,
                    // so its new state survives the loop.
                    if (c instanceof JCheckBoxMenuItem cbi) {
                        if (cbi != cbMi) {
                            cbi.setSelected(false);
                        }
                    }
                }
            });
            umGenderSeparator.add(cbMi);
        });
        return umGenderSeparator;
    }

    private JMenuItem getMiOffice() {
        if (miOffice == null) {
            miOffice = new JMenuItem("Office-System");
            miOffice.setToolTipText("Wählen Sie Microsoft-Office oder Open/Libre-Office.");
            miOffice.addActionListener((ActionEvent e) -> {
                GCDialogController.getInstance().showOfficeWaehlenDialog();
            });
        }
        return miOffice;
    }

    private JMenu getMiArbeitsverzeichnis() {
        if (miArbeitsverzeichnis == null) {
            miArbeitsverzeichnis = new JMenu("Arbeitsverzeichnis");
            miArbeitsverzeichnis.setMnemonic('A');
            miArbeitsverzeichnis.addMenuListener(new MenuListener() {
                @Override
                public void menuSelected(MenuEvent e) {
                    fillAVMenue();
                }

                @Override
                public void menuDeselected(MenuEvent e) {
                }

                @Override
                public void menuCanceled(MenuEvent e) {
                }
            });
        }
        return miArbeitsverzeichnis;
    }

    /**
     * Rebuilt each time the menu opens: an "open other" entry with the load icon, a separator,
     * then one entry per project name in the controller's list order. An empty list leaves only
     * the first entry and the separator.
     */
    private void fillAVMenue() {
        if (miArbeitsverzeichnis != null) miArbeitsverzeichnis.removeAll();
        JMenuItem open = new JMenuItem("Öffnen andere ...", GCIconFactory.getInstance().getIcon("Icon_Laden.png", 16, 16));
        open.addActionListener(e -> GCDialogController.getInstance().showArbeitsverzeichnisDialog());
        miArbeitsverzeichnis.add(open);
        miArbeitsverzeichnis.addSeparator();
        List<String> projects = GCDialogController.getInstance().getListOfProjects();
        for (String project : projects) {
            JMenuItem miProject = new JMenuItem(project);
            // The project name serves as the action command, and the listener passes it on to
            // openArbeitsverzeihnisByName.
            miProject.setActionCommand(project);
            miProject.addActionListener(e -> GCDialogController.getInstance().openArbeitsverzeihnisByName(e.getActionCommand()));
            miArbeitsverzeichnis.add(miProject);
        }
    }

}
