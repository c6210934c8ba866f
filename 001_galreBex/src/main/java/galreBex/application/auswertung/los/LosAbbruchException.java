/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package galreBex.application.auswertung.los;

public class LosAbbruchException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public LosAbbruchException(String message) {
		super(message);
	}
}
