package galreBex.tools;

import java.util.function.Supplier;

import galreBex.gui.dataimport.owsExport.OwsVoter;
import galreBex.persistence.properties.OWSVerzeichnis;

/**
 * Regeln für PIN und Ersatzadresse der Wähler:innen im OWS-Export.
 */
public class PinRegel {

	/** reservierte Domain (RFC 2606) für Ersatzadressen; an sie wird nichts zugestellt */
	static final String ERSATZ_DOMAIN = "example.org";

	private PinRegel() {
	}

	/**
	 * @param voter Wähler:in
	 * @param ov OWS-Einstellungen der Wahl
	 * @param zufall liefert eine neue zufällige Zeichenkette (Länge und Alphabet der PIN/TAN der Wahl)
	 * @return die im Wählerverzeichnis angegebene PIN, sonst eine zufällige
	 */
	public static String pin(OwsVoter voter, OWSVerzeichnis ov, Supplier<String> zufall) {
		if (voter.getPin() != null && !voter.getPin().isBlank()) {
			return voter.getPin().trim();
		}
		return zufall.get();
	}

	/**
	 * Ersatzadresse, wenn der Zugangsname keine E-Mail-Adresse ist: der Zugangsname (ohne Leer- und
	 * Sonderzeichen) bzw. die PIN an der reservierten Domain {@value #ERSATZ_DOMAIN}.
	 *
	 * @param voter Wähler:in
	 * @param ov OWS-Einstellungen der Wahl
	 * @return Ersatzadresse
	 */
	public static String ersatzAdresse(OwsVoter voter, OWSVerzeichnis ov) {
		String basis = voter.getName();
		if (basis == null || basis.isBlank()) {
			basis = voter.getPin();
		}
		String lokal = basis == null ? "" : basis.trim().replaceAll("[^A-Za-z0-9._-]", "_");
		if (lokal.isEmpty()) {
			lokal = voter.getUuid() == null ? "waehler" : voter.getUuid();
		}
		return lokal + "@" + ERSATZ_DOMAIN;
	}
}
