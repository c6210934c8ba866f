/*
 * Spinner-based number field limited to integer text, with a step size kept in the inherited
 * intInc field. A key listener on the editor warns about any typed character that is not a digit.
 * increase and decrease build the next text value from the current text.
 */
package galreBex.gui.customSwingComponents;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JSpinner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.controller.GCDialogController;

public class IntegerNumberField extends NumberField {
	private static final Logger logger = LoggerFactory.getLogger(IntegerNumberField.class.getName());
	
	public IntegerNumberField(ImageIcon cursor) {
		super(cursor);
		
		initConstraint();
		
	}
	public IntegerNumberField() {
		super();
		
		initConstraint();
	}
	private void initConstraint() {
		// The spinner editor must be a JSpinner.DefaultEditor, or the cast throws
		// ClassCastException.
		Component editor = getEditor();
		((JSpinner.DefaultEditor) editor).getTextField().addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				String key = String.valueOf(e.getKeyChar());
				// Digits, backspace, carriage return and line feed pass silently. Any other key
				// shows the warning, but the event is not consumed here.
				if (!key.matches("[0-9\b]*|\r|\n")) {
					GCDialogController.showErrorMessage("Achtung!\nSie haben das Zeichen " + key + " eingegeben."+ "\nBitte geben Sie eine Ziffer ein! ");
				}
				
			}
		});
	}
	@Override
	protected String increase() {
		if(!getText().isEmpty()) {
			return Integer.valueOf(Integer.parseInt(getText()) + intInc).toString();
		}
		else
			return "0";
	}
	@Override
	protected String decrease() {
		if(!getText().isEmpty()) {
			return Integer.valueOf(Integer.parseInt(getText()) - intInc).toString();
		}
		else
			return "0";
	}
	
	public void setValue(int value) {
		super.setNumber(value);		
	}
	
	/**
	 * Sets the inherited intInc step used by increase and decrease.
	 */
	public void setIncrement(int inc) {
		intInc = inc;
	}
	public int getIncrement() {
		return intInc;
	}

}
