package galreBex.stimmen;

/** Exception, die einen Hinweis enthält. */
public class StimmenHinweisException extends StimmenException {

    private static final long serialVersionUID = 1L;

    /**
     * Takes only a message, so no cause is attached.
     */
    public StimmenHinweisException(final String msg) {
        super(msg);
    }

}
