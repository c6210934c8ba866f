package galreBex.tools;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import galreBex.persistence.properties.OWSVerzeichnis;
import galreBex.util.StringUtil;

/**
 * Zugangsdaten für das System der Kund:in, das SmartLinks zur Wahl ausstellt: Kennungen der Wahl,
 * Shared Secret und Aufbau von Link und auth-token. Sie werden neben der JSON-Datei des OWS-Exports abgelegt.
 */
public class SmartLinkZugangsdaten {

	private static final String DATEI_PRAEFIX = "SmartLink-Zugangsdaten-";
	private static final String NL = System.lineSeparator();

	private SmartLinkZugangsdaten() {
	}

	/**
	 * @param jsonFilePath Pfad der exportierten JSON-Datei
	 * @return Pfad der Zugangsdaten-Datei im Verzeichnis der JSON-Datei, oder null, wenn kein Verzeichnis ableitbar ist
	 */
	public static Path zielpfad(String jsonFilePath) {
		if (jsonFilePath == null || jsonFilePath.isBlank()) {
			return null;
		}
		Path verzeichnis = Paths.get(jsonFilePath).toAbsolutePath().getParent();
		if (verzeichnis == null) {
			return null;
		}
		return verzeichnis.resolve(DATEI_PRAEFIX + StringUtil.fileFromPathWithoutSuffix(jsonFilePath) + ".txt");
	}

	/**
	 * Schreibt den Text (UTF-8) in die Datei; eine vorhandene Datei wird ersetzt.
	 *
	 * @return der Pfad der geschriebenen Datei
	 */
	public static Path schreibe(Path ziel, String text) throws IOException {
		return Files.writeString(ziel, text, StandardCharsets.UTF_8);
	}

	/**
	 * @return der Text der Zugangsdaten
	 * @throws IllegalArgumentException wenn eine dafür nötige Angabe der Wahl fehlt
	 */
	public static String text(OWSVerzeichnis ov) {
		String sharedSecret = pflicht(ov.getSharedSecret(), "Die Wahl hat kein Shared Secret.");
		StringBuilder sb = new StringBuilder();
		sb.append("SmartLink-Zugangsdaten").append(NL).append(NL);
		String wahlId;
		String link;
		if (ov.isSecondGen()) {
			String mandant = pflicht(ov.getTenantID(), "Die Wahl hat keinen Mandanten (Tenant ID).");
			wahlId = pflicht(ov.getErzeugteEventKennung(), "Die Wahl hat noch keine Election-Event-Id.");
			String basis = pflicht(SmartLinkGenerator.anmeldeBasisGen2(ov.getOwsV2KeycloakName(),
					ov.getOwsV2Environment(), ov.getOwsV2Domain()), "Die Wahl hat keinen Domainnamen der Onlinewahl.");
			String realm = SmartLinkGenerator.realm(mandant, wahlId);
			sb.append("Generation:        ").append(SmartLinkProbe.GENERATION_2).append(NL);
			sb.append("Mandant:           ").append(mandant).append(NL);
			sb.append("Election-Event-Id: ").append(wahlId).append(NL);
			sb.append("Realm:             ").append(realm).append(NL);
			sb.append("sharedSecret:      ").append(sharedSecret).append(NL);
			link = basis + "/realms/" + realm + "/election/" + wahlId + "/public/login?auth-token=<auth-token>";
		} else {
			if (ov.getElectionID() <= 0) {
				throw new IllegalArgumentException("Die Wahl hat keine Wahl-Id der Onlinewahl.");
			}
			wahlId = String.valueOf(ov.getElectionID());
			String domain = pflicht(ov.getDomainName(), "Die Wahl hat keinen Domainnamen der Onlinewahl.");
			boolean mehrere = ov.getAuthMethods().size() > 1;
			sb.append("Generation:        ").append(SmartLinkProbe.GENERATION_1).append(NL);
			sb.append("electionID:        ").append(wahlId).append(NL);
			sb.append("domain:            ").append(domain).append(NL);
			sb.append("sharedSecret:      ").append(sharedSecret).append(NL);
			link = "https://" + domain + "/election/" + wahlId
					+ (mehrere ? "/public/login-alt/" + SmartLinkGenerator.alternativeKennung() : "/public/login")
					+ "?auth-token=<auth-token>";
		}
		sb.append(NL);
		sb.append("Link:       ").append(link).append(NL);
		sb.append("auth-token: ").append(SmartLinkGenerator.KHMAC_PRAEFIX).append("<code>/<Nachricht>").append(NL);
		sb.append("Nachricht:  <Benutzerkennung>:AuthEvent:").append(wahlId).append(":vote:<Unix-Zeit in Sekunden>")
				.append(NL);
		sb.append("code:       HMAC-SHA256 der Nachricht mit dem sharedSecret, hexadezimal in Kleinbuchstaben").append(NL);
		sb.append(NL);
		sb.append("Der auth-token wird URL-kodiert angehängt. Die Benutzerkennung ist die BenutzerID des")
				.append(" Wählerverzeichnisses und darf keinen Doppelpunkt enthalten.").append(NL);
		sb.append(SmartLinkProbe.gueltigkeitsSatz(ov)).append(NL);
		sb.append("Das sharedSecret ist geheim zu halten; Links werden nur im eigenen System (Server) erzeugt.").append(NL);
		return sb.toString();
	}

	private static String pflicht(String wert, String meldung) {
		if (wert == null || wert.isBlank()) {
			throw new IllegalArgumentException(meldung);
		}
		return wert.trim();
	}
}
