package galreBex.licencing;

/**
 * Fehler beim Ver- oder Entschlüsseln (Dateien, gespeicherte Zugangsdaten, Lizenzangaben).
 */
public class CryptoException extends Exception {

	/**
	 * Checked: callers of encryptCurrentDate must catch or declare it.
	 */
	private static final long serialVersionUID = 1L;

	public CryptoException(String message) {
		super(message);
	}

	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
