/*
 * Puts a JTextArea in the LabelComponent label-plus-component container, with a light grey
 * one-pixel frame, inner padding and word wrapping. Text, editability, key listener, tooltip and
 * document-filter calls are forwarded to the area, and text read back is trimmed.
 */
package galreBex.gui.customSwingComponents;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

public class LabelTextArea extends LabelComponent<JTextArea> {

    public LabelTextArea(String label) {
        // The label position defaults to BorderLayout.NORTH, a value that is handed on to
        // LabelComponent.
        this(label, BorderLayout.NORTH);
    }

    public LabelTextArea(String label, String labelOrientation) {
        super(new JTextArea(), label, labelOrientation);

        getComponent().setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229, 229, 229)),
                BorderFactory.createEmptyBorder(2, 4, 2, 4)
        ));
        // Line wrap together with word wrap style breaks long lines at word boundaries instead of
        // widening the area.
        getComponent().setLineWrap(true);
        getComponent().setWrapStyleWord(true);
    }

    public void addActionListener(ActionListener action) {

    }

    public void addKeyListener(KeyListener action) {
        getComponent().addKeyListener(action);
    }

    public void setText(String text) {
        getComponent().setText(text);
    }

    public void setEditable(boolean editable) {
        getComponent().setEditable(editable);
    }

    public void setToolTipText(String text) {
        getComponent().setToolTipText(text);
    }

    /**
     * Casts the area's document to PlainDocument, the kind a default JTextArea creates. Installing
     * a different document type later would make this cast fail.
     */
    public void setFilter(DocumentFilter filter) {
        ((PlainDocument) getComponent().getDocument()).setDocumentFilter(filter);
    }

    /**
     * Leading and trailing whitespace is trimmed, so "  a b \n" reads back as "a b".
     */
    public String getText() {
        return getComponent().getText().trim();
    }
}
