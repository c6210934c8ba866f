/*
 * Checked exception whose only content is the message passed to Exception.
 */
package galreBex.print;

public class DocGeneratorException extends Exception {

	public DocGeneratorException(String msg) {
		super(msg);
	}
}
