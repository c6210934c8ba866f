package galreBex.print;

import java.util.List;

import galreBex.TestHome;
import galreBex.application.auswertung.Auswertung;
import galreBex.application.auswertung.los.ZufallsLosStrategie;
import galreBex.gui.controller.GCDialogController;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniKandidat;

/** Baut in der Test-Heimat ({@link TestHome}) eine kleine Wahl (ein Wahlbereich, Mehrheitswahl) wie die Oberfläche. */
public final class TestWahl {

	/**
	 * STIMMEN[i] belongs to NAMEN[i]; zaehlen and WahlergebnisXlsxTest rely on this pairing.
	 */
	public static final List<String> NAMEN = List.of("Quastenberg", "Wilmsdorfer", "Zaunkoenig");

	private TestWahl() {}

	/** Neue Wahl mit einem Wahlbereich, 2 Sitzen und den drei Kandidaten; Kandidateneingabe fertig. */
	public static EGalreBex wahl() {
		// Sets up the test home before any wahl is created.
		TestHome.home();
		EGalreBex wahl = CKandidatenVerwaltung.getInstance().neueWahl();
		wahl.setNameWahl("Testwahl");
		wahl.makeWahlKennung();
		EUniGruppe gruppe = wahl.getGremium(0).getGruppe(0);
		gruppe.setAnzahlSitze(2);
		gruppe.setWahlverfahren(2);
		gruppe.setStatus(EUniGruppe.STATUS_WAHLVERFAHREN_FERTIG_2);
		for (String name : NAMEN) {
			EUniKandidat k = new EUniKandidat(gruppe);
			k.getPersonenDaten().setNachname(name);
			k.getPersonenDaten().setVorname("Vor" + name);
			gruppe.addEinzelKandidat(k);
		}
		GCDialogController.getInstance().setKandidateneingabeFertig(gruppe, false);
		return wahl;
	}

	/**
	 * 5 + 3 + 1 = 9 votes spread over 6 valid ballots.
	 */
	public static final int[] STIMMEN = {5, 3, 1};

	/** Zählt die Stimmen 5, 3, 1 bei 6 Wählern ein (Status 5). */
	public static EUniGruppe zaehlen(EGalreBex wahl) {
		EUniGruppe gruppe = wahl.getGremium(0).getGruppe(0);
		for (int i = 0; i < STIMMEN.length; i++) {
			// Votes go to candidates in the order of getAlleKandidaten, which must follow NAMEN.
			gruppe.getAlleKandidaten().get(i).setStimmenZahl(0, STIMMEN[i]);
		}
		gruppe.setAnzahlWahlberechtigte(20);
		gruppe.setAnzahlWaehler(6);
		gruppe.setAnzahlGueltigeSZ(6);
		gruppe.setStatus(EUniGruppe.STATUS_FERTIG_GEZAEHLT_5);
		return gruppe;
	}

	/** Zählt ein und wertet den Wahlbereich aus (Status 6). */
	public static EUniGruppe auszaehlen(EGalreBex wahl) {
		EUniGruppe gruppe = zaehlen(wahl);
		// The counts 5, 3, 1 hold no tie between candidates.
		new Auswertung(gruppe, new ZufallsLosStrategie(), new ZufallsLosStrategie()).auswerten();
		return gruppe;
	}
}
