package galreBex.tools;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import galreBex.gui.dataimport.owsExport.OWSAuthMethods;
import galreBex.persistence.properties.OWSVerzeichnis;

/**
 * Schreibt die SmartLink-Einstellungen als Realm-Attribute in den Keycloak-Realm eines Wahl-Events (2. Generation):
 * <code>smart-link-enabled</code> und <code>smart-link-shared-secret</code>.
 */
public class SmartLinkRealmAttribute {

	static final String ATTRIBUTES = "attributes";
	static final String ENABLED = "smart-link-enabled";
	static final String SHARED_SECRET = "smart-link-shared-secret";

	private SmartLinkRealmAttribute() {
	}

	/**
	 * @return ob für die Wahl das Verfahren SmartLink gewählt ist
	 */
	public static boolean istGewaehlt(OWSVerzeichnis ov) {
		return ov.getAuthMethods() != null && ov.getAuthMethods().contains(OWSAuthMethods.SMART_LINK);
	}

	/**
	 * Schaltet den SmartLink im Realm ein (mit dem Shared Secret der Wahl) oder aus.
	 *
	 * @param keycloakRealm der Realm (keycloak_event_realm)
	 * @param ov OWS-Einstellungen der Wahl
	 */
	public static void schreibe(ObjectNode keycloakRealm, OWSVerzeichnis ov) {
		JsonNode vorhanden = keycloakRealm.get(ATTRIBUTES);
		ObjectNode attribute = vorhanden instanceof ObjectNode o ? o : keycloakRealm.putObject(ATTRIBUTES);
		if (istGewaehlt(ov)) {
			attribute.put(ENABLED, "true");
			attribute.put(SHARED_SECRET, ov.getSharedSecret() == null ? "" : ov.getSharedSecret());
		} else {
			attribute.put(ENABLED, "false");
			attribute.remove(SHARED_SECRET);
		}
	}
}
