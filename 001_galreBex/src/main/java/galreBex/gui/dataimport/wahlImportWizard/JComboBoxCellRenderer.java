/*
 * Table cell renderer that draws each cell as an editable combo box showing the cell's value, with
 * the table's selection or normal colours.
 */
package galreBex.gui.dataimport.wahlImportWizard;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Zeigt den Wert einer Tabellenzelle als Auswahlliste an.
 */
public class JComboBoxCellRenderer extends JComboBox<String> implements TableCellRenderer {

    private static final long serialVersionUID = 1L;

    public JComboBoxCellRenderer(String[] items) {
        super(items);
        // Being editable lets setSelectedItem show a value that is not among the items.
        this.setEditable(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        if (isSelected) {
            setBackground(table.getSelectionBackground());
        } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        setSelectedItem(value);
        // The same component is returned for every cell, so all its state is set fresh on each
        // call.
        return this;
    }
}
