package galreBex.licencing;

/**
 * Die Angaben einer Lizenz.
 */
public interface ILicence {

	/** Name des Zusatzpakets brireFen */
	String PAKET_BRIREFEN = "Paket brireFen";
	/** Name des Zusatzpakets eWAHL */
	String PAKET_EWAHL = "Paket eWAHL";

	/**
	 * @return Höchstzahl der Wahlberechtigten je Wahlbereich
	 */
	int maxAnzahlWaehler();

	/**
	 * @return ob die Lizenz eine befristete Vollversion ist (dann gelten getJahr/getMonat/getTag als Ablaufdatum)
	 */
	boolean isBefristeteVollversion();

	/** @return Jahr des Ablaufdatums */
	int getJahr();

	/** @return Monat des Ablaufdatums, 0-basiert (Januar = 0) */
	int getMonat();

	/** @return Tag des Ablaufdatums */
	int getTag();

	/** @return Lizenztyp zur Anzeige */
	String getTypStr();

	/**
	 * @param paket Name des Zusatzpakets, z.B. {@link #PAKET_BRIREFEN}
	 * @return ob das Zusatzpaket lizenziert ist
	 */
	boolean isPaketEnabled(String paket);
}
