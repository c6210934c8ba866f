package galreBex.tools;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import galreBex.persistence.properties.OWSVerzeichnis;

/**
 * Erzeugt zum Testen einen SmartLink aus den Angaben der Wahl und den im Dialog eingetragenen Eingaben.
 * Host bzw. Basis der Anmelde-URL und der Zeitpunkt gelten nur für den einzelnen Versuch;
 * Election-Event-Id und Mandant (2. Generation) werden in die Wahl übernommen.
 */
public class SmartLinkProbe {

	/** Format des Zeitpunkts: TT.MM.JJJJ hh:mm:ss */
	public static final DateTimeFormatter ZEITPUNKT = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
	private static final DateTimeFormatter WAHLZEIT = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");

	static final String GENERATION_1 = "1. Generation";
	static final String GENERATION_2 = "2. Generation";

	/** voreingestellte Gültigkeit eines Links der 2. Generation (smart-link-timeout-secs) */
	static final int GEN2_GUELTIG_SEKUNDEN = 90;
	/** voreingestellte Toleranz für Links aus der Zukunft (smart-link-clock-skew-secs) */
	static final int GEN2_TOLERANZ_SEKUNDEN = 5;

	/** Angaben der Wahl, die der Dialog anzeigt */
	public record Kopfangaben(String basis, String generation, String kennung) {
	}

	/** Eingaben eines Versuchs */
	public record Eingaben(String kennung, String sharedSecret, String basis, String zeitpunkt) {
	}

	/** Ergebnis eines Versuchs: der Link oder die Meldung, warum keiner erzeugt wurde */
	public record Ergebnis(boolean istGelungen, String link, String meldung) {
		static Ergebnis gelungen(String link) {
			return new Ergebnis(true, link, "");
		}

		static Ergebnis fehlgeschlagen(String meldung) {
			return new Ergebnis(false, "", meldung);
		}
	}

	private SmartLinkProbe() {
	}

	/**
	 * @return Generation, Kennung (Wahl-Id bzw. Election-Event-Id) und Basis (Host bzw. Basis der Anmelde-URL) der Wahl
	 */
	public static Kopfangaben kopfangaben(OWSVerzeichnis ov) {
		if (ov.isSecondGen()) {
			return new Kopfangaben(
					SmartLinkGenerator.anmeldeBasisGen2(ov.getOwsV2KeycloakName(), ov.getOwsV2Environment(), ov.getOwsV2Domain()),
					GENERATION_2, leer(ov.getErzeugteEventKennung()));
		}
		return new Kopfangaben(leer(ov.getDomainName()), GENERATION_1, String.valueOf(ov.getElectionID()));
	}

	/**
	 * @param uhr Uhr für "jetzt"; null = Systemuhr
	 * @return vorbelegter Zeitpunkt: bei dauerhaften SmartLinks der 1. Generation der Wahlbeginn, sonst jetzt
	 */
	public static String vorbelegterZeitpunkt(OWSVerzeichnis ov, Clock uhr) {
		if (SmartLinkKonfiguration.permanenteGen1LinksErzeugen(ov)) {
			LocalDateTime start = wahlbeginn(ov);
			if (start != null) {
				return start.format(ZEITPUNKT);
			}
		}
		return LocalDateTime.now(uhr(uhr)).format(ZEITPUNKT);
	}

	/**
	 * @return Erläuterung zum Feld Zeitpunkt
	 */
	public static String mouseoverZeitpunkt(OWSVerzeichnis ov) {
		String vorbelegung = SmartLinkKonfiguration.permanenteGen1LinksErzeugen(ov)
				? "Vorbelegt ist der Wahlbeginn, wie bei den dauerhaften SmartLinks des Exports."
				: "Vorbelegt ist der Zeitpunkt, zu dem der Dialog geöffnet wurde.";
		return "Zeitpunkt, zu dem der Link ausgestellt gilt (Ortszeit dieses Rechners), im Format TT.MM.JJJJ hh:mm:ss.\n\n"
				+ vorbelegung + "\n\nBleibt das Feld leer, gilt der Zeitpunkt des Erzeugens.";
	}

	/**
	 * @return Satz darüber, wie lange ein erzeugter Link gilt
	 */
	public static String gueltigkeitsSatz(OWSVerzeichnis ov) {
		if (ov.isSecondGen()) {
			return "Die Onlinewahl nimmt den Link nur in den ersten " + GEN2_GUELTIG_SEKUNDEN
					+ " Sekunden nach dem Zeitpunkt an (Voreinstellung des Realm-Attributs smart-link-timeout-secs);"
					+ " Links mit einem Zeitpunkt in der Zukunft lehnt sie ab (Toleranz " + GEN2_TOLERANZ_SEKUNDEN
					+ " Sekunden).";
		}
		if (SmartLinkKonfiguration.permanenteGen1LinksErzeugen(ov)) {
			return "Die Wahl verwendet dauerhafte SmartLinks: der Link gilt ab dem Zeitpunkt bis zum Wahlende ("
					+ leer(ov.getOwsEndDate()) + ").";
		}
		return "Die Onlinewahl nimmt den Link nur kurz nach dem Zeitpunkt an; wie lange, legt ihre Konfiguration fest.";
	}

	/**
	 * Übernimmt die nachgetragene Election-Event-Id und den Mandanten in die Wahl (nur 2. Generation, nur
	 * ausgefüllte Angaben).
	 */
	public static void uebernimmNachtraege(OWSVerzeichnis ov, String eventId, String mandant) {
		if (!ov.isSecondGen()) {
			return;
		}
		if (eventId != null && !eventId.isBlank()) {
			ov.setErzeugteEventKennung(eventId.trim());
		}
		if (mandant != null && !mandant.isBlank()) {
			ov.setTenantID(mandant.trim());
		}
	}

	/**
	 * @param uhr Uhr für einen leeren Zeitpunkt; null = Systemuhr
	 * @return der erzeugte Link oder die Meldung, was fehlt
	 */
	public static Ergebnis erzeugeAusEingaben(OWSVerzeichnis ov, Eingaben eingaben, Clock uhr) {
		String kennung = leer(eingaben.kennung()).trim();
		String sharedSecret = leer(eingaben.sharedSecret());
		String basis = leer(eingaben.basis()).trim();
		if (sharedSecret.isBlank()) {
			return Ergebnis.fehlgeschlagen("Bitte tragen Sie das Shared Secret ein.");
		}
		if (kennung.isEmpty()) {
			return Ergebnis.fehlgeschlagen("Bitte tragen Sie die Kennung (Benutzername) ein.");
		}
		if (kennung.contains(":")) {
			return Ergebnis.fehlgeschlagen("Die Kennung darf keinen Doppelpunkt enthalten.");
		}
		if (basis.isEmpty()) {
			return Ergebnis.fehlgeschlagen(ov.isSecondGen()
					? "Bitte tragen Sie die Basis der Anmelde-URL ein."
					: "Bitte tragen Sie den Host ein.");
		}
		LocalDateTime zeitpunkt;
		String z = leer(eingaben.zeitpunkt()).trim();
		if (z.isEmpty()) {
			zeitpunkt = LocalDateTime.now(uhr(uhr));
		} else {
			try {
				zeitpunkt = LocalDateTime.parse(z, ZEITPUNKT);
			} catch (DateTimeParseException e) {
				return Ergebnis.fehlgeschlagen("Der Zeitpunkt \"" + z + "\" hat nicht das Format TT.MM.JJJJ hh:mm:ss.");
			}
		}

		if (ov.isSecondGen()) {
			String eventId = leer(ov.getErzeugteEventKennung()).trim();
			String mandant = leer(ov.getTenantID()).trim();
			if (eventId.isEmpty()) {
				return Ergebnis.fehlgeschlagen("Die Wahl hat noch keine Election-Event-Id. Bitte tragen Sie sie ein.");
			}
			if (mandant.isEmpty()) {
				return Ergebnis.fehlgeschlagen("Die Wahl hat noch keinen Mandanten. Bitte tragen Sie ihn ein.");
			}
			return Ergebnis.gelungen(
					SmartLinkGenerator.generateGen2(basis, mandant, eventId, kennung, sharedSecret, zeitpunkt));
		}
		if (ov.getElectionID() <= 0) {
			return Ergebnis.fehlgeschlagen("Die Wahl hat keine Wahl-Id der Onlinewahl.");
		}
		return Ergebnis.gelungen(SmartLinkGenerator.generateGen1(kennung, sharedSecret,
				String.valueOf(ov.getElectionID()), basis, zeitpunkt,
				ov.getAuthMethods() != null && ov.getAuthMethods().size() > 1));
	}

	/** @return der Wahlbeginn der OWS-Einstellungen oder null */
	static LocalDateTime wahlbeginn(OWSVerzeichnis ov) {
		String start = ov.getOwsStartDate();
		if (start == null || start.isBlank()) {
			return null;
		}
		try {
			return LocalDateTime.parse(start.trim(), WAHLZEIT);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	private static Clock uhr(Clock uhr) {
		return uhr == null ? Clock.systemDefaultZone() : uhr;
	}

	private static String leer(String s) {
		return s == null ? "" : s;
	}
}
