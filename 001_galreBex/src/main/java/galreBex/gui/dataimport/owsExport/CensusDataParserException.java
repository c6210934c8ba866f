package galreBex.gui.dataimport.owsExport;

/**
 * Exception Klasse, falls beim Einlesen des Wählerverzeichnisses ein Fehler entsteht
 */
public class CensusDataParserException extends Exception {

	/**
	 * Checked exception; its message is shown to the user in dialogs.
	 */
	public CensusDataParserException(String msg) {
		super(msg);
	}

	
}
