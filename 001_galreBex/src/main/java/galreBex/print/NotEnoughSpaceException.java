package galreBex.print;

/**
 * Wird geworfen, falls auf der Seite nicht genug Platz vorhanden ist.
 *
 */

public class NotEnoughSpaceException extends Exception {

	/**
	 * Carries no message. The exception type alone signals the missing space.
	 */
	public NotEnoughSpaceException() {
		super();
	}

}
