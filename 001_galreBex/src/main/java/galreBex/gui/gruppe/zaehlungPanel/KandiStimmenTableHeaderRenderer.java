/*
 * Renders each table header cell as a freshly built light grey panel with a one-pixel top and
 * right border around a label showing the header text.
 */
package galreBex.gui.gruppe.zaehlungPanel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class KandiStimmenTableHeaderRenderer	implements TableCellRenderer
{
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		JPanel cmp = new JPanel();
		cmp.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 1, new Color(229,229,229)));
		// The cast requires every header value to be a String.
		JLabel label = new JLabel((String) value);
		cmp.add(label);
		cmp.setBackground(new Color(249,249,249));
		return cmp;
	}
}
