/*
 * Copies chosen groups from a source election into a target election by index, asking the injected
 * callback for each one. A name already present in the target leads to a replace question,
 * otherwise to an import question. A confirmed group has its candidate OIDs cleared, is inserted,
 * and the change is written to the user-action log. The outcome sorts each processed name into
 * added, replaced or skipped.
 */
package galreBex.application.gremiumImport;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.logging.UserActions;
import galreBex.logging.UserActionsLogger;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.EGalreBex;

/**
 * Fachlogik des Gremien-Imports aus einem anderen Wahlvorgang: uebernimmt
 * ausgewaehlte Gremien in die Zielwahl. Ueber den Import und bei
 * Namenskonflikten ueber das Ersetzen entscheidet der Anwender je Gremium.
 */
public class GremiumImport {

	private static final Logger logger = LoggerFactory.getLogger(GremiumImport.class.getName());

	private final GremiumImportRueckfrage rueckfrage;

	public GremiumImport(GremiumImportRueckfrage rueckfrage) {
		// Rejecting null here means importiere never has to check the callback.
		if (rueckfrage == null) {
			throw new IllegalArgumentException(
					"Gremium-Import ohne Rückfrage-Naht ist nicht vorgesehen");
		}
		this.rueckfrage = rueckfrage;
	}

	/**
	 * Uebernimmt die ausgewaehlten Gremien aus <code>quellWahl</code> in
	 * <code>zielWahl</code>.
	 *
	 * @param auswahl
	 *            Indizes der Gremien in <code>quellWahl</code>
	 */
	public GremiumImportErgebnis importiere(EGalreBex zielWahl, EGalreBex quellWahl, List<Integer> auswahl) {
		// Fails before any change; an empty selection just yields an empty result.
		if (zielWahl == null || quellWahl == null || auswahl == null) {
			throw new IllegalArgumentException("Gremium-Import ohne Zielwahl, Quellwahl oder Auswahl");
		}
		List<String> hinzugefuegt = new ArrayList<>();
		List<String> ersetzt = new ArrayList<>();
		List<String> uebersprungen = new ArrayList<>();

		for (Integer idx : auswahl) {
			EUniGremium neuGremium = quellWahl.getGremium(idx);
			// Indices for which the source returns null are logged and appear in none of the three
			// result lists.
			if (neuGremium == null) {
				logger.warn("Gremium-Import: Auswahlindex {} zeigt auf kein Gremium der Quellwahl", idx);
				continue;
			}
			String name = neuGremium.getName();
			// A non-negative value is the target index of the group with this name, e.g. 2 means
			// the group at index 2 would be replaced.
			int nr = zielWahl.istGremienNameVorhanden(name);
			if (nr >= 0) {
				EUniGremium vorhandenes = zielWahl.getGremium(nr);
				if (!rueckfrage.bestaetigeErsetzen(vorhandenes, neuGremium)) {
					uebersprungen.add(name);
					continue;
				}
				// The deletion entry records the old group's area and candidate counts and comes
				// before the addition entry.
				protokolliereErsetzen(zielWahl, vorhandenes);
				vergebeNeueOids(neuGremium);
				// The new group is given the same index nr, so it takes the replaced group's slot.
				zielWahl.remGremium(nr);
				zielWahl.addGremium(neuGremium, nr);
				protokolliereImport(zielWahl, neuGremium);
				ersetzt.add(name);
			} else {
				// ohne Namenskonflikt genuegt die allgemeine Import-Bestaetigung
				if (!rueckfrage.bestaetigeImport(neuGremium)) {
					uebersprungen.add(name);
					continue;
				}
				vergebeNeueOids(neuGremium);
				zielWahl.addGremium(neuGremium);
				protokolliereImport(zielWahl, neuGremium);
				hinzugefuegt.add(name);
			}
		}
		// The record copies all three lists into unmodifiable ones.
		return new GremiumImportErgebnis(hinzugefuegt, ersetzt, uebersprungen);
	}

	/**
	 * Setzt die OIDs aller Kandidaten samt Personendaten und Vertretung
	 * zurueck, damit das Gremium neu angelegt wird.
	 */
	static void vergebeNeueOids(EUniGremium gremium) {
		// Only candidates, their personal data and their representation lose OIDs; the group
		// object itself is not touched, and null personal data or representation is skipped.
		for (EUniKandidat kandidat : gremium.getAlleKandidaten()) {
			kandidat.setOID(null);
			if (kandidat.getPersonenDaten() != null) {
				kandidat.getPersonenDaten().setOID(null);
			}
			if (kandidat.getVertretung() != null) {
				kandidat.getVertretung().setOID(null);
			}
		}
	}

	/**
	 * Logged as a deletion under the target election's name.
	 */
	private void protokolliereErsetzen(EGalreBex zielWahl, EUniGremium vorhandenes) {
		UserActionsLogger.logg(UserActions.GELOESCHT, zielWahl.getNameWahl(),
				"Gremium: " + vorhandenes.getName()
						+ " (durch Gremium-Import ersetzt: " + vorhandenes.getAnzahlGruppen()
						+ " Wahlbereich(e), " + vorhandenes.getAlleKandidaten().size() + " Kandidat(inn)en)");
	}

	/**
	 * Logged as an addition for both new and replacing groups.
	 */
	private void protokolliereImport(EGalreBex zielWahl, EUniGremium neuGremium) {
		UserActionsLogger.logg(UserActions.HINZUGEFUEGT, zielWahl.getNameWahl(),
				"Gremium: " + neuGremium.getName() + " (aus einem anderen Wahlvorgang importiert)");
	}
}
