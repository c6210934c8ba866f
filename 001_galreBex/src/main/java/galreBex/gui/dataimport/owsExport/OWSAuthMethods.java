package galreBex.gui.dataimport.owsExport;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Authentifizierungsverfahren der OWS.
 * <p>
 * {@link #toString()} liefert den Namen der Konstanten (Schlüssel der Wählerverzeichnis-Pfade, Speicherung in der .whl).
 */
public enum OWSAuthMethods {

	EMAIL("email", List.of(ExtraField.EMAIL), 1,
			"E-Mail", "Email", "E-mail", "Correo electrónico"),
	EMAIL_OTP("email-otp", List.of(ExtraField.EMAIL), 1,
			"E-Mail-Einmalcode", "Email OTP", "Code à usage unique par e-mail", "Código de un solo uso por correo"),
	SMS("sms", List.of(ExtraField.TLF), 1,
			"SMS", "SMS", "SMS", "SMS"),
	SMS_OTP("sms-otp", List.of(ExtraField.TLF), 1,
			"SMS-Einmalcode", "SMS OTP", "Code à usage unique par SMS", "Código de un solo uso por SMS"),
	/**
	 * The first two fields, USERNAME and PASSWORD, are required; EMAIL is taken over only if
	 * another chosen method needs it.
	 */
	USER_AND_PASS("user-and-password", List.of(ExtraField.USERNAME, ExtraField.PASSWORD, ExtraField.EMAIL), 2,
			"Benutzername und Passwort", "User and Password", "Identifiant et mot de passe", "Usuario y contraseña"),
	/**
	 * PIN_TAN sends the same auth method as USER_AND_PASS and differs only in its fields. Only the
	 * constant name tells the two apart.
	 */
	PIN_TAN("user-and-password", List.of(ExtraField.PIN, ExtraField.PASSWORD, ExtraField.EMAIL), 2,
			"PIN und TAN", "PIN and TAN", "PIN et TAN", "PIN y TAN"),
	/**
	 * Only USER_ID is required, and EMAIL is optional.
	 */
	SMART_LINK("smart-link", List.of(ExtraField.USER_ID, ExtraField.EMAIL), 1,
			"SmartLink", "Smart Link", "Smart Link", "Smart Link"),
	OIDC("openid-connect", List.of(ExtraField.USER_ID), 1,
			"OpenID Connect", "OpenID Connect", "OpenID Connect", "OpenID Connect");

	private final String authMethod;
	private final List<ExtraField> extraFields;
	private final int numberOfRequiredFields;
	private final String de;
	private final String en;
	private final String fr;
	private final String es;

	OWSAuthMethods(String authMethod, List<ExtraField> extraFields, int numberOfRequiredFields,
			String de, String en, String fr, String es) {
		this.authMethod = authMethod;
		this.extraFields = extraFields;
		this.numberOfRequiredFields = numberOfRequiredFields;
		this.de = de;
		this.en = en;
		this.fr = fr;
		this.es = es;
	}

	/**
	 * @return Name des Verfahrens in der OWS (census auth_method)
	 */
	public String getAuthMethod() {
		return authMethod;
	}

	/**
	 * @return die Zusatzfelder des Verfahrens; die ersten {@link #getNumberOfRequiredFields()} sind Pflicht,
	 *         die übrigen werden übernommen, wenn ein weiteres gewähltes Verfahren sie verlangt
	 */
	public List<ExtraField> getExtraFields() {
		return extraFields;
	}

	public int getNumberOfRequiredFields() {
		return numberOfRequiredFields;
	}

	/**
	 * @return Bezeichnung des Verfahrens je Sprachcode ("de", "en", "fr", "es")
	 */
	public Map<String, String> getTranslation() {
		// A new map is built on every call, so callers may change it. The insertion order de, en,
		// fr, es is kept.
		Map<String, String> res = new LinkedHashMap<>();
		res.put("de", de);
		res.put("en", en);
		res.put("fr", fr);
		res.put("es", es);
		return res;
	}

	@Override
	public String toString() {
		// name() is used instead of authMethod because two constants share "user-and-password",
		// and only the constant name keeps them distinct when saved.
		return name();
	}
}
