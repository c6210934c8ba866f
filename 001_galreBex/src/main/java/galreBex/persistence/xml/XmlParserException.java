package galreBex.persistence.xml;

/**
 * Eine Exception, die alle im Zusammenhang mit (de-)serialisieren
 * von XML-Dateien auftretenden Fehler abfängt
 * 
 */

public class XmlParserException extends Exception {
	private static final long serialVersionUID = -5353376399730004927L;

	/**
	 * Keeps the underlying error as the cause.
	 */
	public XmlParserException(String msg, Throwable e) {
		super(msg, e);
	}

}
