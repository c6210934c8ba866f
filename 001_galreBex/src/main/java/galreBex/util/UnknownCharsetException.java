package galreBex.util;

/**
 * Der Zeichensatz einer Textdatei konnte nicht erkannt werden.
 */
public class UnknownCharsetException extends Exception {

    /**
     * Exception is Serializable; the fixed UID keeps serialized instances compatible.
     */
    private static final long serialVersionUID = 1L;

    public UnknownCharsetException(String message) {
        super(message);
    }
}
