/*
 * Combo box wrapped with a caption label through LabelComponent, which forwards selection,
 * editing, tooltip and listener calls to the inner JComboBox. ersetzeEintraege swaps the whole
 * item list without the registered listeners seeing the change.
 */
package galreBex.gui.customSwingComponents;

import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class LabelComboBox<E> extends LabelComponent<JComboBox<E>>{
	

	public LabelComboBox(String label) {
		super(new JComboBox<E>(), label);
	}
	public LabelComboBox(String label, E[] items) {
		super(new JComboBox<E>(items), label);
	}
	public LabelComboBox(String label, String orientation) {
		super(new JComboBox<E>(), label,orientation);
	}
	public LabelComboBox(String label, E[] items, String orientation) {
		super(new JComboBox<E>(items), label,orientation);
	}
	
	public void addActionListener(ActionListener e) {
		getComponent().addActionListener(e);
	}
	
	public void setSelectedItem(E obj) {
		getComponent().setSelectedItem(obj);
	}
	/**
	 * Installs a new model built from the array and selects auswahl. The finally block adds the
	 * saved listeners back in their original order even if setting the model throws.
	 */
	public void ersetzeEintraege(E[] eintraege, E auswahl) {
		JComboBox<E> box = getComponent();
		// Listener vorübergehend entfernen, damit der Modellwechsel keine Aktionen auslöst
		ActionListener[] zuhoerer =  box.getActionListeners();
		for(ActionListener l: zuhoerer) { box.removeActionListener(l);}
		try {
			box.setModel(new DefaultComboBoxModel<E>(eintraege));
			box.setSelectedItem(auswahl);
		}
		finally {
			for(ActionListener l: zuhoerer) {box.addActionListener(l);}
		}
	}
	public void setEditable(boolean edit) {
		getComponent().setEditable(edit);
	}
	/**
	 * The tooltip is set on the combo box itself, not on the surrounding panel.
	 */
	@Override
	public void setToolTipText(String text) {
		getComponent().setToolTipText(text);
	}
	
	/**
	 * JComboBox returns Object here, so the value is cast to E without a check.
	 */
	@SuppressWarnings("unchecked")
	public E getSelectedItem(){
		return (E) getComponent().getSelectedItem();
	}
	public int getSelectedIndex(){
		return ((JComboBox<E>) getComponent()).getSelectedIndex();
	}
	
	
}
