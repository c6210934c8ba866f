/*
 * Builds the "Hilfe" menu, whose five entries each call one dialog-controller method: manual,
 * license dialog, license terms, update check and program info.
 */
package galreBex.gui.components.menu;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import galreBex.gui.controller.GCDialogController;

public class GHilfeMenu extends JMenu {

    public GHilfeMenu() {
        super("Hilfe");
        setMnemonic(KeyEvent.VK_H);

        // The local variable mi is reused for every entry. Each listener is attached before mi is
        // reassigned, so each click reaches its own controller call.
        JMenuItem mi = new JMenuItem("Handbuch");
        mi.addActionListener(e -> {
            GCDialogController.getInstance().showHandbuch();
        });
        add(mi);
        addSeparator();

        mi = new JMenuItem("Lizenz");
        mi.setMnemonic('B');
        mi.setToolTipText("... ansehen oder neue Lizenz angeben");
        mi.addActionListener((ActionEvent e) -> GCDialogController.getInstance().showLizenzDialog());
        add(mi);
        mi = new JMenuItem("Lizenzbedingungen");
        mi.setMnemonic('L');
        mi.addActionListener((ActionEvent e) -> GCDialogController.getInstance().lizenzBedingungen());
        add(mi);
        addSeparator();


        mi = new JMenuItem("Updates suchen");
        mi.setMnemonic('C');
        mi.addActionListener((ActionEvent e) -> GCDialogController.getInstance().checkNewVersion(false));
        add(mi);
        mi = new JMenuItem("Über das Programm");
        mi.setMnemonic('P');
        mi.addActionListener((ActionEvent e) -> GCDialogController.getInstance().showProgrammInfo());
        add(mi);
    }
}
