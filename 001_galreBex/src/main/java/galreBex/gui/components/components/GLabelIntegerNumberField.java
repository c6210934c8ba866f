/*
 * Wraps LabelIntegerNumberField with the same three constructor forms; each passes its arguments
 * to the superclass first and then calls setRange with zero and Integer.MAX_VALUE, fixing the
 * lower bound at zero.
 */
package galreBex.gui.components.components;

import galreBex.gui.customSwingComponents.LabelIntegerNumberField;

public class GLabelIntegerNumberField extends LabelIntegerNumberField {

	public GLabelIntegerNumberField(String label) {
		super(label);
		setRange(0, Integer.MAX_VALUE);
	}
	
	public GLabelIntegerNumberField(String label, Object labelAlign) {
		super(label, labelAlign);
		setRange(0, Integer.MAX_VALUE);
	}
	
	public GLabelIntegerNumberField(String label, int numberFieldWidth) {
		super(label, numberFieldWidth);
		setRange(0, Integer.MAX_VALUE);
	}

}
