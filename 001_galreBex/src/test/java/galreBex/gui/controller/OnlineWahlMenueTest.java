/*
 * Exercises the online-election actions of GCOwsController against an OWS test server whose
 * address and credentials come from the ows.standin.* system properties. Without the domain
 * property, every test is skipped in setup. Each test builds a fresh two-group election and
 * exports it as the export wizard would. It then uploads through a file dialog answered by
 * KonfigDialoge, casts votes with direct POST requests, and checks the imported counts. Generation
 * 1 uses a JSON file with one election ID per group. Generation 2 uses a ZIP file and a single
 * event identifier.
 */
package galreBex.gui.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import galreBex.gui.dataimport.owsExport.OWSAuthMethods;
import galreBex.gui.dataimport.owsExport.OwsParamsStep.OWSVersion;
import galreBex.gui.dataimport.owsExport.OwsVoter;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.properties.CProperty;
import galreBex.persistence.properties.OWSVerzeichnis;

/**
 * Das Menü Online-Wahl gegen den OWS-Stand-in (stubs/ows-standin.sh): über die Controller-Aufrufe des Menüs;
 * ohne die JVM-Schalter des Stand-ins (ows.standin.*) wird übersprungen.
 */
class OnlineWahlMenueTest {

	/**
	 * Empty when the property is absent, which the assumption in setup turns into a skipped test.
	 */
	private static final String DOMAIN = System.getProperty("ows.standin.domain", "");

	private final GCOwsController ows = GCOwsController.getInstance();
	private EGalreBex wahl;
	private OWSVerzeichnis ov;

	@BeforeEach
	void wahlMitZweiGruppen() throws Exception {
		// assumeFalse aborts the test as skipped, not failed, when no server is configured.
		assumeFalse(DOMAIN.isBlank(), "OWS stand-in not started (stubs/ows-standin.sh start)");
		KonfigDialoge.hauptfenster();
		wahl = wahlMitZweiGruppen(false);
		ov = wahl.getOwsVerzeichnis();
		// These connection settings are shared by both generations; the generation 2 fields are
		// added in gen2Hochladen.
		ov.setOwsVersion(OWSVersion.v110.version());
		ov.getAuthMethods().add(OWSAuthMethods.SMART_LINK);
		ov.setInstanceUrl("https://" + DOMAIN);
		ov.setInstanceMgrName(System.getProperty("ows.standin.user"));
		ov.setInstanceMgrPass(System.getProperty("ows.standin.password"));
		// Cleared after the setup, so message indexes in the tests count only that test's own
		// messages.
		KonfigDialoge.meldungen.clear();
	}

	/**
	 * Neue Wahl "Onlinewahl" mit Kennung, im Hauptfenster: Gruppen 0 und 1 je 1 Sitz, Mehrheitswahl, Kandidaten
	 * Anna0/Bert0 und Anna1/Bert1, Eingabe fertig; mit Wählergruppen G0 und G1, wenn verlangt.
	 */
	static EGalreBex wahlMitZweiGruppen(boolean waehlergruppen) throws Exception {
		// A one-element array carries the election out of the EDT lambda.
		EGalreBex[] wahl = new EGalreBex[1];
		SwingUtilities.invokeAndWait(() -> {
			wahl[0] = CKandidatenVerwaltung.getInstance().neueWahl();
			wahl[0].setNameWahl("Onlinewahl");
			wahl[0].makeWahlKennung();
			for (int nr = 0; nr < 2; nr++) {
				EUniGruppe g = wahl[0].getGremium(0).getGruppe(nr);
				g.setAnzahlSitze(1);
				g.setWahlverfahren(2);
				g.setAnzahlStimmenProWaehler();
				g.setStatus(EUniGruppe.STATUS_WAHLVERFAHREN_FERTIG_2);
				if (waehlergruppen) g.setWaehlerGruppen("G" + nr);
				for (String name : new String[] {"Anna" + nr, "Bert" + nr}) {
					EUniKandidat k = new EUniKandidat(g);
					k.getPersonenDaten().setNachname(name);
					g.addEinzelKandidat(k);
				}
				// Each group is marked as finished, which the export relies on.
				GCDialogController.getInstance().setKandidateneingabeFertig(g, false);
			}
			GCFrameController.getInstance().setWahl(wahl[0], GCFrameController.NEW_WAHL);
		});
		return wahl[0];
	}

	/**
	 * Runs the controller call synchronously on the EDT. The dialogs it opens are answered by the
	 * KonfigDialoge timer in the meantime.
	 */
	private static void menue(Runnable aktion) throws Exception {
		SwingUtilities.invokeAndWait(aktion);
	}

	/**
	 * Only the status code matters, so the response body is discarded.
	 */
	private static int post(String pfad, String body) throws Exception {
		HttpRequest req = HttpRequest.newBuilder(URI.create("https://" + DOMAIN + "/" + pfad)).POST(HttpRequest.BodyPublishers.ofString(body)).build();
		return HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.discarding()).statusCode();
	}

	/** Wie der Export-Assistent (OwsFinalStep): die Konfigurationsdatei mit dem Wählerverzeichnis w1, w2. */
	private File exportieren(boolean secondGen) throws Exception {
		ov.setSecondGen(secondGen);
		// Example: nanoTime % 100000 = 12345 gives 700 + 123450 = 124150. The ID thus ends in 0,
		// and the group elections are addressed as id + 1 and id + 2.
		ov.setElectionID(700 + (int) (System.nanoTime() % 100000) * 10);
		List<OwsVoter> census = new ArrayList<>();
		for (String w : List.of("w1", "w2")) {
			OwsVoter v = new OwsVoter();
			v.setUserId(w);
			v.setName(w);
			v.setEmail(w + "@example.org");
			census.add(v);
		}
		ov.setCensusData(census);
		File aus = Files.createDirectories(Path.of(CProperty.getInstance().getArbeitsverzeichnis(), "ausgabe")).toFile();
		File json = new File(aus, "ows_" + ov.getElectionID() + ".json");
		boolean[] ok = new boolean[1];
		// The array carries the export result out of the lambda. On failure the recorded messages
		// become the assertion text.
		menue(() -> ok[0] = GCDialogController.getInstance().ausgabeStimmzettelJson(ov, json.getPath(),
				new File(aus, "wvz_" + ov.getElectionID() + ".xlsx").getPath(), false, false));
		assertTrue(ok[0], KonfigDialoge.meldungen.toString());
		if (!secondGen) return json;
		// Generation 2 must leave exactly one file ending in _sg_out.zip in the output folder; it
		// is returned for the upload.
		File[] zip = aus.listFiles((d, n) -> n.endsWith("_sg_out.zip"));
		assertEquals(1, zip.length);
		return zip[0];
	}

	private int[] stimmen(int gruppe) {
		// Counts from index 0 of each candidate's vote numbers, in candidate order Anna, Bert.
		return wahl.getGremium(0).getGruppe(gruppe).getAlleKandidaten().stream().mapToInt(k -> k.getStimmenZahl(0)).toArray();
	}

	@Test
	void gen1HochladenWaehlenAuszaehlenImportieren() throws Exception {
		// The exported file is queued first, so the upload's file chooser picks it.
		KonfigDialoge.datei(exportieren(false));
		menue(() -> ows.wahlHochladen());
		int id = ov.getElectionID();
		menue(() -> ows.wahlStarten());
		// ein zweites Starten lehnt das OWS ab: gemeldet wird das, nicht "gestartet"
		KonfigDialoge.meldungen.clear();
		menue(() -> ows.wahlStarten());
		// The refusal is expected as the second message recorded after clearing.
		assertTrue(KonfigDialoge.meldungen.get(1).startsWith("Online-Wahlsystem: Starten ist fehlgeschlagen."), KonfigDialoge.meldungen.toString());
		// das Wählerverzeichnis kommt gesperrt an: ohne Freischalten darf w1 nicht wählen
		assertEquals(400, post("standin/vote/" + (id + 1) + "?voter=w1", "[[0]]"));
		menue(() -> ows.wahlberechtigteFreischalten(true));
		KonfigDialoge.meldungen.clear();
		menue(() -> ows.wahlberechtigte());
		assertTrue(KonfigDialoge.meldungen.get(0).contains("2 Wahlberechtigte:\nw1\nw2"), KonfigDialoge.meldungen.toString());
		// w1 wählt Anna0 und Bert1, w2 wählt Anna0 und Anna1
		assertEquals(200, post("standin/vote/" + (id + 1) + "?voter=w1", "[[0]]"));
		assertEquals(200, post("standin/vote/" + (id + 2) + "?voter=w1", "[[1]]"));
		assertEquals(200, post("standin/vote/" + (id + 1) + "?voter=w2", "[[0]]"));
		assertEquals(200, post("standin/vote/" + (id + 2) + "?voter=w2", "[[0]]"));
		// Auszählen, solange die Wahl läuft, lehnt das OWS ab: gemeldet wird das, nicht "gestartet"
		KonfigDialoge.meldungen.clear();
		menue(() -> ows.auszaehlen());
		assertTrue(KonfigDialoge.meldungen.get(1).startsWith("Online-Wahlsystem: Auszählen ist fehlgeschlagen."), KonfigDialoge.meldungen.toString());
		// The order matters: end the election, allow counting, count, then fetch the results into
		// the election.
		menue(() -> ows.wahlBeenden());
		menue(() -> ows.auszaehlungErlauben());
		assertTrue(KonfigDialoge.meldungen.contains("Die Auszählung der Online-Wahl " + id + " ist erlaubt."), KonfigDialoge.meldungen.toString());
		menue(() -> ows.auszaehlen());
		menue(() -> ows.ergebnisse());
		assertArrayEquals(new int[] {2, 0}, stimmen(0));
		assertArrayEquals(new int[] {1, 1}, stimmen(1));
	}

	@Test
	void falschesPasswortWirdGemeldet() throws Exception {
		// A wrong manager password must make the upload report
		// GCOwsController.ANMELDUNG_FEHLGESCHLAGEN.
		ov.setInstanceMgrPass("falsch");
		KonfigDialoge.datei(exportieren(false));
		menue(() -> ows.wahlHochladen());
		assertTrue(KonfigDialoge.meldungen.stream().anyMatch(m -> m.contains(GCOwsController.ANMELDUNG_FEHLGESCHLAGEN)),
				KonfigDialoge.meldungen.toString());
	}

	/** Gen 2: exportiert (ZIP) und lädt hoch; liefert die Kennung des Wahlereignisses. */
	private String gen2Hochladen() throws Exception {
		// The generation 2 connection details come from further system properties of the test
		// server.
		ov.setTenantID(System.getProperty("ows.standin.tenant"));
		ov.setTenantClientSecret(System.getProperty("ows.standin.secret"));
		ov.setOwsV2Domain(DOMAIN);
		ov.setOwsV2Environment(System.getProperty("ows.standin.env"));
		ov.setOwsV2KeycloakName(System.getProperty("ows.standin.kc"));
		KonfigDialoge.datei(exportieren(true));
		menue(() -> ows.wahlHochladen());
		// The upload stores the generated event identifier in the directory, and the votes are
		// addressed to it.
		String ereignis = ov.getErzeugteEventKennung();
		assertTrue(KonfigDialoge.meldungen.contains("Das Wahlereignis wurde angelegt: " + ereignis), KonfigDialoge.meldungen.toString());
		return ereignis;
	}

	@Test
	void gen2WaehlenAuszaehlenImportieren() throws Exception {
		String ereignis = gen2Hochladen();
		menue(() -> ows.wahlberechtigteFreischalten(true));
		// je Contest die Indexe der gewählten Kandidaten: w1 wählt Anna0 und Bert1, w2 wählt Anna0 und Anna1
		assertEquals(200, post("standin/v2/vote/" + ereignis + "?voter=w1", "[[0],[1]]"));
		assertEquals(200, post("standin/v2/vote/" + ereignis + "?voter=w2", "[[0],[0]]"));
		// The tally is triggered directly on the server, so the menu only has to fetch the
		// results.
		assertEquals(200, post("standin/v2/tally/" + ereignis, ""));
		menue(() -> ows.ergebnisse());
		assertArrayEquals(new int[] {2, 0}, stimmen(0));
		assertArrayEquals(new int[] {1, 1}, stimmen(1));
	}

	@Test
	void gen2HochladenUndWahlberechtigteSperren() throws Exception {
		String ereignis = gen2Hochladen();
		menue(() -> ows.wahlberechtigteFreischalten(false));
		// While voters are locked a vote is answered with 400, and after unlocking with 200, even
		// with an empty body.
		assertEquals(400, post("standin/v2/vote/" + ereignis + "?voter=w1", ""));
		menue(() -> ows.wahlberechtigteFreischalten(true));
		assertEquals(200, post("standin/v2/vote/" + ereignis + "?voter=w1", ""));
		KonfigDialoge.meldungen.clear();
		menue(() -> ows.wahlberechtigte());
		assertTrue(KonfigDialoge.meldungen.get(0).contains("2 Wahlberechtigte:"), KonfigDialoge.meldungen.toString());
	}
}
