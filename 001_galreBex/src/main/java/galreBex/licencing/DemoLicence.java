package galreBex.licencing;

import java.util.Set;

/**
 * Die Demolizenz: Typ Demo, begrenzte Anzahl Wahlberechtigter, keine Zusatzpakete, kein Ablaufdatum.
 * Sie ist die einzige Lizenz, die das Programm kennt.
 */
final class DemoLicence implements ILicence {

	/**
	 * Package-visible so LicenceReader can compare a licence file against exactly these values.
	 */
	static final String TYP = "Demo";
	static final int MAX_ANZAHL_WAEHLER = 100;
	/**
	 * Empty, so isPaketEnabled is always false; a null paket throws NullPointerException, as
	 * Set.of sets reject null lookups.
	 */
	private static final Set<String> PAKETE = Set.of();

	DemoLicence() {
	}

	@Override
	public int maxAnzahlWaehler() {
		return MAX_ANZAHL_WAEHLER;
	}

	@Override
	public boolean isBefristeteVollversion() {
		// die Demolizenz ist weder Vollversion noch befristet
		return false;
	}

	// Die Demolizenz hat kein Ablaufdatum; die Datumsangaben sind nur bei befristeten Vollversionen belegt.
	@Override
	public int getJahr() {
		return 0;
	}

	@Override
	public int getMonat() {
		return 0;
	}

	@Override
	public int getTag() {
		return 0;
	}

	@Override
	public String getTypStr() {
		return TYP;
	}

	@Override
	public boolean isPaketEnabled(String paket) {
		return PAKETE.contains(paket);
	}

	@Override
	public String toString() {
		return "Lizenz " + TYP + " (max. " + MAX_ANZAHL_WAEHLER + " Wahlberechtigte, keine Zusatzpakete, unbefristet)";
	}
}
