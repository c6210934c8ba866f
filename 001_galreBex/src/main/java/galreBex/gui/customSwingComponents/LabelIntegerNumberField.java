/*
 * Pairs a JLabel with an IntegerNumberField spinner in one left-aligned FlowLayout panel, and
 * forwards value, increment, listener, tooltip and enabled calls to that spinner. Each constructor
 * creates both children, fixes the field's size and only then calls initLayout. The label position
 * must therefore be set before initLayout runs, as the third constructor does. Range and minimum
 * bypass the field and are written straight into the spinner's SpinnerNumberModel.
 */
package galreBex.gui.customSwingComponents;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import lombok.Getter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LabelIntegerNumberField extends JPanel {
    private static final Logger logger = LoggerFactory.getLogger(LabelIntegerNumberField.class.getName());

    /**
     * These are compared by reference in initLayout, so callers must pass these exact constants.
     * Any other object, even an equal string, gets the field-then-label order.
     */
    public static final Object LABEL_ALIGN_WEST = "West";
    public static final Object LABEL_ALIGN_EAST = "East";

    @Getter
    private final JLabel label;
    @Getter
    private final IntegerNumberField component;

    /**
     * East is the default: the number field comes first and the label follows it.
     */
    private Object align = LABEL_ALIGN_EAST;

    public LabelIntegerNumberField(String text) {
        label = new JLabel(text);
        component = new IntegerNumberField();

        // The field is fixed at 50 by 20 pixels, because setNumberFieldSize sets its preferred,
        // minimum and maximum size to the same value.
        setNumberFieldSize(50, 20);
        initLayout();
    }

    public LabelIntegerNumberField(String text, int numberFieldWidth) {
        label = new JLabel(text);
        component = new IntegerNumberField();

        setNumberFieldSize(numberFieldWidth, 20);
        initLayout();
    }

    public LabelIntegerNumberField(String text, Object labelAlign) {
        label = new JLabel(text);
        component = new IntegerNumberField();

        setNumberFieldSize(50, 20);
        align = labelAlign;
        initLayout();
    }

    private void initLayout() {
        // The layout has zero gaps. The 8-pixel spacing comes from an empty border on whichever
        // side of the label faces the field.
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        if (align == LABEL_ALIGN_WEST) {
            label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 8));
            add(label);
            add(component);
        } else {
            label.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
            add(component);
            add(label);
        }
    }

    public void addActionListener(ActionListener action) {
        component.addActionListener(action);
    }

    public void addValueChangedListener(ActionListener action) {
        component.addValueChangedListener(action);
    }

    public void setValue(int value) {
        component.setValue(value);
    }

    public int getValue() {
        // This reads the field's getInt. getText below formats the same int, so a value of 42
        // reads back as "42".
        return component.getInt();
    }

    public void setIncrement(int inc) {
        component.setIncrement(inc);
    }

    public int getIncrement() {
        return component.getIncrement();
    }

    /**
     * Assumes the spinner's model is a SpinnerNumberModel; any other model type raises
     * ClassCastException. Only the bounds change here; this method does not touch the current
     * value.
     */
    public void setRange(int min, int max) {
        ((SpinnerNumberModel) getSpinner().getModel()).setMinimum(min);
        ((SpinnerNumberModel) getSpinner().getModel()).setMaximum(max);
    }

    public void setMinimum(int min) {
        ((SpinnerNumberModel) getSpinner().getModel()).setMinimum(min);
    }

    public void setColumnSize(int columns) {
        component.setColumnSize(columns);
    }

    /**
     * All three sizes get the same Dimension, so the field keeps this size in this panel's
     * FlowLayout, which lays children out at their preferred size.
     */
    public void setNumberFieldSize(int width, int height) {
        component.setPreferredSize(new Dimension(width, height));
        component.setMinimumSize(new Dimension(width, height));
        component.setMaximumSize(new Dimension(width, height));
    }

    public void setLabelText(String text) {
        label.setText(text);
    }

    /**
     * Only the spinner gets the tooltip; the label and this panel are left without one.
     */
    public void setToolTipText(String text) {
        component.setToolTipText(text);
    }

    /**
     * Passes the flag on to both children, since disabling the panel alone would leave the label
     * and spinner looking and acting enabled.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        component.setEnabled(enabled);
        label.setEnabled(enabled);
    }

    public String getText() {
        return Integer.toString(getValue());
    }

    /**
     * Returns the field itself as a JSpinner; setRange and setMinimum reach its model through
     * this.
     */
    public JSpinner getSpinner() {
        return component;
    }

    public void focusText(boolean b) {
        component.focusText(b);
    }
}
