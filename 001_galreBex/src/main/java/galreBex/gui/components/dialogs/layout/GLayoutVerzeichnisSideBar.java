/*
 * Lists the names of the stored layout templates and lets the user select, add, rename and delete
 * them. Each action first updates the layout, print and online-voting entries held by
 * CLayoutVerwaltung, then the list model. It is then announced to property-change listeners as
 * "lv.changed", "lv.add", "lv.rename" or "lv.remove", with the affected name as the new value.
 * While the static programmaticChange flag is set, as during construction, "lv.changed" and
 * "lv.add" are not fired.
 */
package galreBex.gui.components.dialogs.layout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;

import galreBex.gui.controller.GCDialogController;
import galreBex.persistence.controller.CLayoutVerwaltung;
import galreBex.persistence.entity.LayoutVerzeichnis;
import galreBex.persistence.entity.PrintVerzeichnis;
import galreBex.persistence.properties.OWSVerzeichnis;

public class GLayoutVerzeichnisSideBar extends JPanel {

    private final JList<String> lLayoutList;
    private final DefaultListModel<String> lModel;
    /**
     * Static, so one value is shared by every sidebar instance.
     */
    protected static boolean programmaticChange = false;

    public GLayoutVerzeichnisSideBar() {

        setLayout(new BorderLayout());

        // This frame-and-padding border goes on the list below; the panel itself only gets plain
        // padding.
        Border border = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229, 229, 229)), BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Set so that selecting the first entry during construction does not fire "lv.changed".
        programmaticChange = true;

        // Bottom Panel
        JPanel bPannel = new JPanel();
        bPannel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        // Three rows in one column, 3 pixels apart, one row per button.
        bPannel.setLayout(new GridLayout(3, 1, 0, 3));

        JButton bAdd = new JButton("Hinzufügen");
        bAdd.addActionListener((ActionEvent e) -> add());
        bPannel.add(bAdd);

        JButton bRename = new JButton("Umbenennen");
        bRename.addActionListener((ActionEvent e) -> rename());
        bPannel.add(bRename);

        JButton bRemove = new JButton("Löschen");
        bRemove.addActionListener((ActionEvent e) -> remove());
        bPannel.add(bRemove);

        add(bPannel, BorderLayout.SOUTH);

        // Center Panel
        lModel = new DefaultListModel<>();
        lModel.addAll(CLayoutVerwaltung.getInstance().getNames());

        lLayoutList = new JList<>(lModel);
        lLayoutList.setBorder(border);
        // The old value "" differs from any non-empty name, so the event is not dropped as
        // unchanged. The "Standard" entry can be neither renamed nor deleted, because its buttons
        // are disabled whenever it is selected.
        lLayoutList.addListSelectionListener((ListSelectionEvent e) -> {
            String selectedEl = lLayoutList.getSelectedValue();
            if (selectedEl != null) {
                if (!programmaticChange)
                    firePropertyChange("lv.changed", "", selectedEl);

                if (lLayoutList.getSelectedValue().equals("Standard")) {
                    bRemove.setEnabled(false);
                    bRename.setEnabled(false);
                } else {
                    bRemove.setEnabled(true);
                    bRename.setEnabled(true);
                }
            }
        });
        lLayoutList.setSelectedIndex(0);

        JScrollPane scrollPane = new JScrollPane(lLayoutList);

        add(scrollPane, BorderLayout.CENTER);

        // North Panel
        JLabel lTitle = new JLabel("Layoutvorlagen");
        lTitle.setBorder(new EmptyBorder(5, 5, 5, 5));

        add(lTitle, BorderLayout.NORTH);
        programmaticChange = false;
    }

    private void add() {
        String lvName = GCDialogController.showTextInputDialog("Bitte geben Sie einen Namen für das neue Layout ein.", "Layoutname");
        // null means the input dialog was cancelled; a name already in the list is ignored without
        // a message.
        if (lvName != null && !lModel.contains(lvName)) {
            String selLV = lLayoutList.getSelectedValue();
            // The new template starts as a copy of the selected one in all three parts. For
            // example, adding "Plakat" while "Standard" is selected registers three copies of
            // "Standard", each renamed "Plakat".
            LayoutVerzeichnis lvCp = new LayoutVerzeichnis(CLayoutVerwaltung.getInstance().getLayoutByName(selLV));
            PrintVerzeichnis pvCp = new PrintVerzeichnis(CLayoutVerwaltung.getInstance().getPrintByName(selLV));
            OWSVerzeichnis ovCp = new OWSVerzeichnis(CLayoutVerwaltung.getInstance().getOwsByName(selLV));

            lvCp.setName(lvName);
            pvCp.setName(lvName);
            ovCp.setName(lvName);

            CLayoutVerwaltung.getInstance().addLayout(lvCp);
            CLayoutVerwaltung.getInstance().addPrint(pvCp);
            CLayoutVerwaltung.getInstance().addOws(ovCp);

            lModel.add(lModel.size(), lvName);
            // Selecting the new entry fires "lv.changed" before "lv.add" below, so listeners
            // switch to the new template first.
            lLayoutList.setSelectedIndex(lModel.size() - 1);

            if (!programmaticChange)
                firePropertyChange("lv.add", "", lvName);
        }
    }

    private void rename() {
        String lvName = GCDialogController.showTextInputDialog("Bitte geben Sie einen neuen Namen ein", "Layoutname");
        if (lvName != null) {
            // The old name is read before the model is overwritten, because it is sent as the old
            // value of "lv.rename".
            String selLV = lLayoutList.getSelectedValue();
            CLayoutVerwaltung.getInstance().renameLayout(selLV, lvName);
            lModel.setElementAt(lvName, lLayoutList.getSelectedIndex());
            firePropertyChange("lv.rename", selLV, lvName);
        }
    }

    private void remove() {
        String selLV = lLayoutList.getSelectedValue();
        CLayoutVerwaltung.getInstance().removeLayout(selLV);
        lModel.removeElement(selLV);
        // If this changes the selection, it fires "lv.changed" for the first entry before
        // "lv.remove" is sent.
        lLayoutList.setSelectedIndex(0);

        firePropertyChange("lv.remove", "", selLV);
    }
}
