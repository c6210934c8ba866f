/*
 * Document filter that lets an insertion or replacement through only if its text consists of
 * digits.
 */
package galreBex.gui.components.components;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Filter fuer Textfelder, der nur Ziffern durchlaesst.
 */
public class NumberFilter extends DocumentFilter {

    @Override
    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
        // A null string fails istZahl and is dropped; an empty string passes, because allMatch is
        // true for no characters.
        if (istZahl(string)) {
            super.insertString(fb, offset, string, attr);
        }
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        // Null or empty replacement text is let through so that deleting selected text still
        // works; "12a" is rejected as a whole.
        if (text == null || text.isEmpty() || istZahl(text)) {
            super.replace(fb, offset, length, text, attrs);
        }
    }

    private boolean istZahl(String text) {
        // Character.isDigit also accepts digits of other scripts, not only 0 to 9.
        return text != null && text.chars().allMatch(Character::isDigit);
    }
}
