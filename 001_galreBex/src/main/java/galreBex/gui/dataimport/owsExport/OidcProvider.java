/*
 * Holds the settings of one OpenID Connect provider as a string-keyed map that the persistence
 * layer reads and writes generically through getKeys, getValue and setValue. The typed getters
 * read the same map and always return a string. The object id is created lazily by getOID unless
 * setOID has supplied one first.
 */
package galreBex.gui.dataimport.owsExport;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import galreBex.persistence.xml.OIDGenerator;
import galreBex.persistence.xml.Persistent;

/**
 * Angaben eines OpenID-Connect-Anbieters für das Verfahren {@link OWSAuthMethods#OIDC}; werden in der .whl gespeichert.
 */
public class OidcProvider implements Persistent {

	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";
	public static final String ICON = "icon";
	public static final String AUTHORIZATION_ENDPOINT = "authorizationEndpoint";
	public static final String CLIENT_ID = "clientID";
	public static final String CLIENT_SECRET = "clientSecret";
	public static final String ISSUER = "issuer";
	public static final String SCOPE = "scope";
	public static final String TOKEN_ENDPOINT = "tokenEndpoint";
	public static final String JWKS_URI = "jwksUri";
	public static final String LOGOUT_URI = "logoutUri";
	public static final String CLAIM = "claim";

	/**
	 * Fixes which entries exist and in what order. The constructor seeds each of them, and because
	 * the map is a LinkedHashMap, getKeys returns them in this order.
	 */
	private static final String[] KEYS = { ID, TITLE, DESCRIPTION, ICON, AUTHORIZATION_ENDPOINT, CLIENT_ID,
			CLIENT_SECRET, ISSUER, SCOPE, TOKEN_ENDPOINT, JWKS_URI, LOGOUT_URI, CLAIM };

	/**
	 * Starts with every KEYS entry set to "". setValue can add further keys, which then also
	 * appear in getKeys.
	 */
	private final Map<String, Object> myDict = new LinkedHashMap<>();
	private String oid = null;

	/**
	 * @param id Kennung des Anbieters; alle übrigen Angaben sind zunächst leer
	 */
	public OidcProvider(String id) {
		for (String key : KEYS) {
			myDict.put(key, "");
		}
		// Runs after the loop and replaces the seeded blank. Replacing an existing key keeps its
		// first position in a LinkedHashMap. A null id is stored as "".
		myDict.put(ID, id == null ? "" : id);
	}

	@Override
	public Set<String> getKeys() {
		return myDict.keySet();
	}

	@Override
	public Object getValue(String key) {
		return myDict.get(key);
	}

	@Override
	public <T> void setValue(String key, T value) {
		// A null value becomes "", so getValue never returns null for a key that has been set. Any
		// other value is stored as given, not converted to a string.
		myDict.put(key, value == null ? "" : value);
	}

	@Override
	public void setOID(String oid) {
		this.oid = oid;
	}

	@Override
	public String getOID() {
		// Generates an id on the first call and keeps it, so repeated calls return the same value.
		// Passing null to setOID causes a fresh id on the next call.
		if (oid == null) {
			oid = OIDGenerator.getOID();
		}
		return oid;
	}

	private String get(String key) {
		// Uses toString of the stored object, so a non-string value set through setValue still
		// comes back as text. A key with no entry yields "".
		Object v = myDict.get(key);
		return v == null ? "" : v.toString();
	}

	public String getId() {
		return get(ID);
	}

	public String getTitle() {
		return get(TITLE);
	}

	public String getDescription() {
		return get(DESCRIPTION);
	}

	public String getIcon() {
		return get(ICON);
	}

	public String getAuthorizationEndpoint() {
		return get(AUTHORIZATION_ENDPOINT);
	}

	public String getClientID() {
		return get(CLIENT_ID);
	}

	public String getClientSecret() {
		return get(CLIENT_SECRET);
	}

	public String getIssuer() {
		return get(ISSUER);
	}

	public String getScope() {
		return get(SCOPE);
	}

	public String getTokenEndpoint() {
		return get(TOKEN_ENDPOINT);
	}

	public String getJwksUri() {
		return get(JWKS_URI);
	}

	public String getLogoutUri() {
		return get(LOGOUT_URI);
	}

	public String getClaim() {
		return get(CLAIM);
	}
}
