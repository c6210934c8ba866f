/*
 * Base spinner for numeric input, built on the default SpinnerNumberModel; both constructors raise
 * the model's minimum to 0. Values are written through the typed setNumber overloads and read with
 * getInt, getFloat or getDouble, each of which casts the current value, so the reader must match
 * the type last stored. Subclasses supply increase and decrease and may use the three increment
 * fields. Change events are adapted into ActionListener calls, and focusText makes the editor's
 * text select itself on focus and on value change.
 */
package galreBex.gui.customSwingComponents;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ImageIcon;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class NumberField extends JSpinner {
    /**
     * Step sizes for each number type, all starting at 1; this class only declares them for
     * subclasses.
     */
    protected double doubleInc = 1.0d;
    protected float floatInc = 1.0f;
    protected int intInc = 1;

    public NumberField() {
        super();

        ((SpinnerNumberModel) getModel()).setMinimum(0);
    }

    public NumberField(ImageIcon cursor) {
        super();

        ((SpinnerNumberModel) getModel()).setMinimum(0);
    }

    public String getText() {
        return getValue().toString();
    }

    protected abstract String increase();

    protected abstract String decrease();

    /**
     * Every model change, whatever caused it, reaches the action as an ACTION_PERFORMED event with
     * this spinner as source and the command "change".
     */
    public void addValueChangedListener(final ActionListener action) {
        addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                action.actionPerformed(new ActionEvent(NumberField.this, ActionEvent.ACTION_PERFORMED, "change"));
            }
        });
    }

    protected void setNumber(int number) {
        getModel().setValue(Integer.valueOf(number));
    }

    protected void setNumber(float number) {
        getModel().setValue(Float.valueOf(number));
    }

    protected void setNumber(double number) {
        getModel().setValue(Double.valueOf(number));
    }

    public int getInt() {
        // The stored value must be an Integer; after setNumber(2.5d) stored a Double, this cast
        // throws ClassCastException.
        return (Integer) getValue();
    }

    public float getFloat() {
        return (Float) getValue();
    }

    public double getDouble() {
        return (Double) getValue();
    }

    /**
     * Works the same as addValueChangedListener: the action runs on every value change, not when
     * Enter is pressed.
     */
    public void addActionListener(final ActionListener action) {
        addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                action.actionPerformed(new ActionEvent(NumberField.this, ActionEvent.ACTION_PERFORMED, "change"));
            }
        });
    }

    /**
     * The width is 10 pixels per column, so 5 columns give 50 pixels; the height is kept from the
     * current preferred size.
     */
    public void setColumnSize(int columns) {
        Dimension d = super.getPreferredSize();

        setPreferredSize(new Dimension(columns * 10, d.height));
    }

    /**
     * Assumes the editor is a DefaultEditor, as JSpinner's number editor is, and puts the tooltip
     * on its text field rather than on the spinner.
     */
    public void setToolTipText(String text) {
        ((DefaultEditor) getEditor()).getTextField().setToolTipText(text);
    }

    public void focusText(boolean b) {
        // Passing false adds nothing and leaves any listeners added by an earlier true call in
        // place. Each further true call adds another pair of listeners.
        if (b) {
            JFormattedTextField tf = ((DefaultEditor) getEditor()).getTextField();

            tf.addFocusListener(new FocusListener() {
                public void focusLost(FocusEvent e) {
                }

                public void focusGained(FocusEvent e) {
                    focusText();
                }

            });

            // The text is also reselected after each value change, so a stepped value is
            // highlighted and can be typed over.
            getModel().addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    focusText();
                }
            });
        }
    }

    private void focusText() {
        // Uses invokeLater so the selection runs after the current focus or change event has been
        // handled and the editor shows its updated text.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JFormattedTextField tf = ((DefaultEditor) getEditor()).getTextField();
                tf.selectAll();
            }
        });

    }

}
