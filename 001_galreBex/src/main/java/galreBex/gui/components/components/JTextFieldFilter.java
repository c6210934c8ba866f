/*
 * Plain text document that accepts an insertion only if every character appears in the given set
 * of allowed characters.
 */
package galreBex.gui.components.components;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Dokument fuer Textfelder, das nur die angegebenen Zeichen annimmt (z.B. "0123456789").
 */
public class JTextFieldFilter extends PlainDocument {

    private final String acceptedChars;

    /**
     * @param acceptedChars die erlaubten Zeichen
     */
    public JTextFieldFilter(String acceptedChars) {
        this.acceptedChars = acceptedChars;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
        // Null insertions are ignored instead of passed on.
        if (str == null) {
            return;
        }
        // The whole string is rejected if a single character is not allowed: with "0123456789",
        // pasting "12a" inserts nothing at all, not "12".
        for (char c : str.toCharArray()) {
            if (acceptedChars.indexOf(c) < 0) {
                return;
            }
        }
        super.insertString(offset, str, attr);
    }
}
