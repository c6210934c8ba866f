/*
 * Checked exception carrying a message and, optionally, the exception that caused it;
 * StimmenHinweisException extends it.
 */
package galreBex.stimmen;

public class StimmenException extends Exception {

    private static final long serialVersionUID = -4306687599921543179L;

    public StimmenException(final String msg, final Throwable e) {
        super(msg, e);
    }

    public StimmenException(final String msg) {
        super(msg);
    }
}
