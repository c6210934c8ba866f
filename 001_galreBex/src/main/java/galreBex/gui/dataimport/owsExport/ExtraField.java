/*
 * Immutable description of one census extra field: its name, type and three flags. The constructor
 * is private, so the six constants below are the only instances. Equality and hashing compare all
 * five values.
 */
package galreBex.gui.dataimport.owsExport;

import java.util.Objects;

/**
 * Beschreibung eines Zusatzfelds (extra_field) des Wählerverzeichnisses (Census) der OWS.
 */
public final class ExtraField {

	/**
	 * Each constant is required and required on authentication; USERNAME and USER_ID are the only
	 * ones not marked private.
	 */
	public static final ExtraField EMAIL = new ExtraField("email", "email", true, true, true);
	public static final ExtraField TLF = new ExtraField("tlf", "tlf", true, true, true);
	public static final ExtraField USERNAME = new ExtraField("username", "text", true, false, true);
	public static final ExtraField PASSWORD = new ExtraField("password", "password", true, true, true);
	/** Der Name "PIN" wird beim Export durch den PIN-Alias der Wahl ersetzt. */
	public static final ExtraField PIN = new ExtraField("PIN", "text", true, true, true);
	public static final ExtraField USER_ID = new ExtraField("user_id", "text", true, false, true);

	private final String name;
	private final String type;
	private final boolean required;
	private final boolean privat;
	private final boolean requiredOnAuthentication;

	private ExtraField(String name, String type, boolean required, boolean privat, boolean requiredOnAuthentication) {
		this.name = name;
		this.type = type;
		this.required = required;
		this.privat = privat;
		this.requiredOnAuthentication = requiredOnAuthentication;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isPrivate() {
		return privat;
	}

	public boolean isRequiredOnAuthentication() {
		return requiredOnAuthentication;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The pattern test also returns false for null.
		if (!(obj instanceof ExtraField other)) {
			return false;
		}
		// Two fields are equal only if the name, the type and all three flags match.
		return name.equals(other.name) && type.equals(other.type) && required == other.required
				&& privat == other.privat && requiredOnAuthentication == other.requiredOnAuthentication;
	}

	@Override
	public int hashCode() {
		// Hashes the same five values that equals compares, so equal fields behave alike in hash
		// sets and maps.
		return Objects.hash(name, type, required, privat, requiredOnAuthentication);
	}

	@Override
	public String toString() {
		// Only the name is shown, for example "tlf" for TLF.
		return name;
	}
}
