package galreBex.tools;

import java.util.Set;

import galreBex.gui.dataimport.owsExport.OWSAuthMethods;
import galreBex.persistence.properties.OWSVerzeichnis;

/**
 * Regel für den OWS-Export: welche Wähler:innen eine E-Mail-Adresse im Wählerverzeichnis erhalten.
 */
public class EmailRegel {

	/** Verfahren, deren Wählerdaten eine E-Mail-Adresse enthalten (E-Mail-Versand bzw. Feld email bei PIN/TAN) */
	private static final Set<OWSAuthMethods> MIT_ADRESSE = Set.of(OWSAuthMethods.EMAIL, OWSAuthMethods.EMAIL_OTP,
			OWSAuthMethods.PIN_TAN);

	private EmailRegel() {
	}

	/**
	 * @param authMethodName Name des Verfahrens ({@link OWSAuthMethods#name()})
	 * @param ov OWS-Einstellungen der Wahl
	 * @return ob für Wähler:innen dieses Verfahrens eine E-Mail-Adresse eingetragen wird
	 */
	public static boolean adresseEintragen(String authMethodName, OWSVerzeichnis ov) {
		return ov != null && MIT_ADRESSE.contains(OWSAuthMethods.valueOf(authMethodName));
	}
}
