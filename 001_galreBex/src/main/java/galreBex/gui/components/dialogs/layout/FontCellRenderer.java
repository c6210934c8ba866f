/*
 * Shows each list entry in the font it names, at the list's own font size. A shared
 * DefaultListCellRenderer builds the label with the usual colours and selection, and only the font
 * is then replaced.
 */
package galreBex.gui.components.dialogs.layout;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Zeigt jeden Schriftartnamen einer Auswahlliste in der Schriftart selbst an.
 *
 * @param <T> Typ der Eintraege (Schriftartnamen)
 */
public class FontCellRenderer<T> implements ListCellRenderer<T> {

	private final DefaultListCellRenderer renderer = new DefaultListCellRenderer();

	@Override
	public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean isSelected,
			boolean cellHasFocus) {
		JLabel label = (JLabel) renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value != null) {
			// A null entry keeps the list font. Any other entry's toString() becomes the font
			// name, and Java falls back to a default family when that name is unknown.
			Font font = new Font(value.toString(), Font.PLAIN, list.getFont().getSize());
			label.setFont(font);
		}
		return label;
	}
}
