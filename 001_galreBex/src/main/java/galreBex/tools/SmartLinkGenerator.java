package galreBex.tools;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.ZoneId;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import galreBex.gui.dataimport.owsExport.OWSAuthMethods;
import galreBex.licencing.HexTool;

/**
 * Erzeugt SmartLinks der OWS: Anmelde-Links mit einem HMAC-signierten auth-token.
 * <p>
 * auth-token: <code>khmac:///sha-256;&lt;code&gt;/&lt;nachricht&gt;</code>, Nachricht:
 * <code>&lt;Benutzerkennung&gt;:AuthEvent:&lt;Wahl-Id&gt;:vote:&lt;Unix-Zeit in Sekunden&gt;</code>, code: HMAC-SHA256
 * der Nachricht mit dem Shared Secret, hexadezimal in Kleinbuchstaben.
 * <ul>
 * <li>1. Generation: <code>https://&lt;domain&gt;/election/&lt;Wahl-Id&gt;/public/login?auth-token=…</code></li>
 * <li>2. Generation: <code>&lt;basis&gt;/realms/tenant-&lt;Mandant&gt;-event-&lt;Event-Id&gt;/election/&lt;Event-Id&gt;/public/login?auth-token=…</code></li>
 * </ul>
 */
public class SmartLinkGenerator {

	static final String KHMAC_PRAEFIX = "khmac:///sha-256;";
	private static final String HMAC = "HmacSHA256";

	private SmartLinkGenerator() {
	}

	/**
	 * SmartLink der 1. Generation mit dem Wahlbeginn als Zeitpunkt (dauerhafter Link).
	 *
	 * @param userId Benutzerkennung der Wähler:in
	 * @param sharedSecret Shared Secret der Wahl
	 * @param electionId Wahl-Id der OWS
	 * @param domain Host der OWS
	 * @param start Zeitpunkt des Links (Ortszeit)
	 * @param mehrereVerfahren ob die Wahl weitere Verfahren hat; dann meldet sich die Wähler:in über den
	 *            Anmeldeweg des alternativen Verfahrens SmartLink an
	 * @return der SmartLink
	 */
	public static String generateGen1(String userId, String sharedSecret, String electionId, String domain,
			LocalDateTime start, boolean mehrereVerfahren) {
		String token = authToken(userId, sharedSecret, electionId, start);
		String anmeldung = mehrereVerfahren ? "/public/login-alt/" + alternativeKennung() : "/public/login";
		return "https://" + domain + "/election/" + electionId + anmeldung + "?auth-token=" + kodiere(token);
	}

	/**
	 * SmartLink der 2. Generation (Anmeldung am Keycloak-Realm des Wahl-Events).
	 *
	 * @param basis Basis der Anmelde-URL, z.B. https://auth.example.org/auth
	 * @param mandant Mandant (Tenant-Id)
	 * @param eventId Election-Event-Id
	 * @param userId Benutzerkennung der Wähler:in
	 * @param sharedSecret Shared Secret der Wahl
	 * @param zeitpunkt Zeitpunkt des Links (Ortszeit)
	 * @return der SmartLink
	 */
	public static String generateGen2(String basis, String mandant, String eventId, String userId,
			String sharedSecret, LocalDateTime zeitpunkt) {
		String token = authToken(userId, sharedSecret, eventId, zeitpunkt);
		String b = basis.endsWith("/") ? basis.substring(0, basis.length() - 1) : basis;
		return b + "/realms/" + realm(mandant, eventId) + "/election/" + kodiere(eventId) + "/public/login?auth-token="
				+ kodiere(token);
	}

	/**
	 * Basis der Anmelde-URL der 2. Generation: der Keycloak-Server der Plattform,
	 * https://&lt;Auth-Name&gt;[-&lt;Umgebung&gt;].&lt;Domain&gt;/auth
	 *
	 * @return die Basis oder "", wenn keine Domain angegeben ist
	 */
	public static String anmeldeBasisGen2(String keycloakName, String umgebung, String domain) {
		if (domain == null || domain.isBlank()) {
			return "";
		}
		String name = keycloakName == null ? "" : keycloakName.trim();
		String env = umgebung == null || umgebung.isBlank() ? "" : "-" + umgebung.trim();
		return "https://" + name + env + "." + domain.trim() + "/auth";
	}

	/**
	 * @return Name des Keycloak-Realms eines Wahl-Events der 2. Generation
	 */
	public static String realm(String mandant, String eventId) {
		return "tenant-" + mandant + "-event-" + eventId;
	}

	/**
	 * @return der auth-token für Benutzerkennung, Wahl und Zeitpunkt
	 */
	public static String authToken(String userId, String sharedSecret, String electionId, LocalDateTime zeitpunkt) {
		long sekunden = zeitpunkt.atZone(ZoneId.systemDefault()).toEpochSecond();
		String nachricht = userId + ":AuthEvent:" + electionId + ":vote:" + sekunden;
		return KHMAC_PRAEFIX + hmac(sharedSecret, nachricht) + "/" + nachricht;
	}

	/** Kennung des alternativen Verfahrens SmartLink, wie sie der OWS-Export vergibt */
	static String alternativeKennung() {
		return OWSAuthMethods.SMART_LINK.getTranslation().get("en").toLowerCase().replaceAll(" ", "-");
	}

	private static String hmac(String sharedSecret, String nachricht) {
		try {
			Mac mac = Mac.getInstance(HMAC);
			mac.init(new SecretKeySpec(sharedSecret.getBytes(StandardCharsets.UTF_8), HMAC));
			return HexTool.toHexString(mac.doFinal(nachricht.getBytes(StandardCharsets.UTF_8))).toLowerCase();
		} catch (NoSuchAlgorithmException | InvalidKeyException e) {
			throw new IllegalStateException("HMAC-SHA256 nicht verfügbar", e);
		}
	}

	private static String kodiere(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
