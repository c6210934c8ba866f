/*
 * Renders EUniElement values in a Swing list or combo box with one reused label: EUniGruppe shows
 * getKurzName, EUniGremium shows getKuerzel, and any other value shows toString, each with a 16x16
 * icon and colours that follow the list's selection state.
 */
package galreBex.gui.components.components;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import galreBex.persistence.entity.EUniElement;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;

/**
 * The same label instance is returned for every cell, so each call must reset every property it
 * uses.
 */
public class GWahlComboBoxCellRenderer extends JLabel implements ListCellRenderer<EUniElement> {

	@Override
	public Component getListCellRendererComponent(JList<? extends EUniElement> list,
			EUniElement value, int index, boolean isSelected, boolean cellHasFocus) {
		
		if (value != null) {
			if(value instanceof EUniGruppe) {
				setText(((EUniGruppe)value).getKurzName());
			} else if(value instanceof EUniGremium) {
				setText(((EUniGremium)value).getKuerzel());
			} else {
				setText(value.toString());
			}
			setIcon(value.getIcon(16, 16));
		} else {
			// Clearing both text and icon for null keeps the previous cell's content from showing.
			setText("");
			setIcon(null);
		}
		// A JLabel is not opaque by default, so without this the selection background would not be
		// painted.
		setOpaque(true);
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		return this;
	}

}
