package galreBex.tools;

import galreBex.gui.dataimport.owsExport.OWSAuthMethods;
import galreBex.persistence.properties.OWSVerzeichnis;

/**
 * Einstellungen zum SmartLink im OWS-Export.
 */
public class SmartLinkKonfiguration {

	private SmartLinkKonfiguration() {
	}

	/**
	 * @return ob beim Export dauerhafte SmartLinks der 1. Generation je Wähler:in erzeugt werden:
	 *         SmartLink gewählt, dauerhafte SmartLinks eingeschaltet und keine Wahl der 2. Generation
	 */
	public static boolean permanenteGen1LinksErzeugen(OWSVerzeichnis ov) {
		return ov.getAuthMethods() != null && ov.getAuthMethods().contains(OWSAuthMethods.SMART_LINK)
				&& ov.isOwsPermanentSmartLinkInUse() && !ov.isSecondGen();
	}
}
