/*
 * Saves and opens .whl files through CKandidatenVerwaltung. Before each test a new election is
 * activated on the event thread and filled with a body, a group, a list and two candidates. inhalt
 * flattens an election into indented lines, so an election read back can be compared with the
 * original in one assertion. Encrypted saves must not begin with the ZIP signature, and
 * unencrypted ones must. Further tests cover OWS settings stored in the file, the rejection of a
 * file that is neither ZIP nor decryptable, and the automatic backup in the temp path.
 */
package galreBex.persistence.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import galreBex.TestHome;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.controller.GalreBexFileExtensions;
import galreBex.gui.controller.GalreBexFileFilter;
import galreBex.gui.dataimport.owsExport.OWSAuthMethods;
import galreBex.gui.dataimport.owsExport.OidcProvider;
import galreBex.licencing.CryptoException;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.EPerson;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.EUniListe;
import galreBex.persistence.properties.OWSVerzeichnis;

/**
 * Speichern und Öffnen einer .whl-Datei über CKandidatenVerwaltung, wie es die Menüs Datei und Funktionen tun.
 * Speichern übernimmt zuerst die offenen Formulare des Hauptfensters, daher braucht der Test ein Hauptfenster (DISPLAY).
 */
class WahlSpeichernTest {

	/**
	 * The four bytes "PK", 3, 4 that begin a ZIP local file header.
	 */
	private static final byte[] ZIP_SIGNATUR = {'P', 'K', 3, 4};

	@TempDir
	Path ordner;

	/**
	 * A singleton, so the election and file set up in one test are the state the next test starts
	 * from.
	 */
	private final CKandidatenVerwaltung ckv = CKandidatenVerwaltung.getInstance();

	@BeforeAll
	static void hauptfenster() throws Exception {
		TestHome.home();
		// Fails early, with a hint, when no display is available.
		assertFalse(GraphicsEnvironment.isHeadless(), "Speichern braucht das Hauptfenster: Tests mit DISPLAY starten (z.B. xvfb-run)");
		SwingUtilities.invokeAndWait(() -> {
			// The main frame is created only if none exists yet, so later test classes reuse it.
			if (GCFrameController.getInstance().getMainFrame() == null) GCFrameController.getInstance().showMainFrame();
		});
	}

	/** Datei / Neue Wahl (wie GCFrameController.makeNeueWahl nach den Rückfragen), dann ein Gremium mit einer neuen Gruppe, einer Liste und zwei Kandidaten. */
	@BeforeEach
	void neueWahl() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The file is reset, so each test starts with an election that has no file.
			ckv.setFile(null);
			GCFrameController.getInstance().aktiviereNeueWahl();
			EGalreBex wahl = ckv.getWahl();
			wahl.setNameWahl("Senatswahl");
			EUniGremium gremium = wahl.getGremium(0);
			gremium.setName("Senat");
			// The new group goes into the first body of the fresh election.
			EUniGruppe gruppe = new EUniGruppe(gremium);
			gruppe.setName("Hochschullehrer");
			gruppe.setNameKurz("HL");
			gruppe.setWahlverfahren(1);
			gremium.addGruppe(gruppe);
			EUniListe liste = new EUniListe(gruppe);
			liste.setName("Liste Zukunft");
			gruppe.addListe(liste);
			for (String name : List.of("Quastenberg", "Zaunkoenig")) {
				EUniKandidat k = new EUniKandidat(liste);
				k.getPersonenDaten().setNachname(name);
				k.getPersonenDaten().setVorname("Vor" + name);
				// Example: the first candidate gets the person number "Nr-Quastenberg".
				k.getPersonenDaten().setPersonenNummer("Nr-" + name);
				liste.addKandidat(k);
			}
		});
	}

	/** Was beim Lesen gleich sein muss: Namen, Aufbau, Kandidaten (mit ihren Personendaten). */
	private static List<String> inhalt(EGalreBex wahl) {
		List<String> zeilen = new ArrayList<>();
		// Example line: "Wahl Senatswahl" followed by the election's identifier.
		zeilen.add("Wahl " + wahl.getNameWahl() + " " + wahl.getWahlKennung());
		for (EUniGremium gremium : wahl.getGremien()) {
			zeilen.add(" Gremium " + gremium.getName());
			for (EUniGruppe gruppe : gremium.getGruppen()) {
				zeilen.add("  Gruppe " + gruppe.getName() + "/" + gruppe.getKurzName() + " Verfahren " + gruppe.getWahlverfahrenNr());
				for (EUniListe liste : gruppe.getListen()) {
					zeilen.add("   Liste " + liste.getName() + " Art " + liste.getListenArt());
					for (EUniKandidat k : liste.getKandidaten()) {
						// Candidate lines are indented by four spaces, which the count in the
						// first test relies on. The final flag checks that each candidate's link
						// back to its list is restored on reading.
						zeilen.add("    " + k.getPersonenDaten().getNameVorname() + " "
								+ k.getPersonenDaten().getAttribut(EPerson.ATTRIBUT_PERSONEN_NR) + " " + (k.getListe() == liste));
					}
				}
			}
		}
		return zeilen;
	}

	private static boolean istZip(Path datei) throws Exception {
		// copyOf pads a file shorter than four bytes with zeros, so it compares as not ZIP instead
		// of throwing.
		return Arrays.equals(ZIP_SIGNATUR, Arrays.copyOf(Files.readAllBytes(datei), 4));
	}

	private void oeffneUndVergleiche(List<String> erwartet, Path datei) throws Exception {
		ckv.oeffneWahl(datei.toString());
		EGalreBex gelesen = ckv.getWahl();
		assertTrue(CKandidatenVerwaltung.checkXmlVersion(gelesen.getXmlVersion()));
		assertTrue(CKandidatenVerwaltung.checkLastUsedVersion(gelesen.getLastUsedVersion()));
		assertEquals(erwartet, inhalt(gelesen), datei.toString());
		// Opening a file makes it the current file.
		assertEquals(datei.toString(), ckv.getFile());
	}

	/** Speichern unter (verschlüsselt) und Speichern (unverschlüsselt) unter: beide Dateien lesen sich gleich zurück. */
	@Test
	void speichernVerschluesseltUndUnverschluesseltUndOeffnen() throws Exception {
		List<String> erwartet = inhalt(ckv.getWahl());
		// Exactly two candidate lines are expected, one for each candidate.
		assertEquals(2, erwartet.stream().filter(z -> z.startsWith("    ")).count(), String.join("\n", erwartet));

		Path verschluesselt = ordner.resolve("verschluesselt.whl");
		ckv.speichereWahlUnter(verschluesselt.toString(), true);
		assertTrue(ckv.isWahlSaved());
		assertFalse(istZip(verschluesselt), "verschlüsselt gespeichert ist kein ZIP");

		// The path is given without an extension; the check below expects the file as offen.whl.
		ckv.speichereWahlUnter(ordner.resolve("offen").toString(), false);
		Path unverschluesselt = ordner.resolve("offen.whl");
		assertTrue(istZip(unverschluesselt), "unverschlüsselt gespeichert ist ein ZIP mit .whl-Endung");

		oeffneUndVergleiche(erwartet, unverschluesselt);
		// The unencrypted file is read first and the encrypted one second, so both must restore
		// the same content.
		oeffneUndVergleiche(erwartet, verschluesselt);

		// Datei / Speichern der geöffneten Wahl mit OWS-Einstellungen, die in der .whl mitreisen
		OWSVerzeichnis ows = ckv.getWahl().getOwsVerzeichnis();
		ows.setAuthMethods(List.of(OWSAuthMethods.EMAIL, OWSAuthMethods.OIDC));
		ows.setOidcProviders(List.of(new OidcProvider("uni-sso")));
		ows.setDomainName("wahl.example.org");
		ows.setElectionID(4711);
		ows.setSecondGen(true);
		// speichereWahl writes to the current file, which is the encrypted one opened last.
		ckv.speichereWahl(true);
		oeffneUndVergleiche(erwartet, verschluesselt);
		ows = ckv.getWahl().getOwsVerzeichnis();
		assertEquals(List.of(OWSAuthMethods.EMAIL, OWSAuthMethods.OIDC), ows.getAuthMethods());
		assertEquals(List.of("uni-sso"), ows.getOidcProviders().stream().map(OidcProvider::getId).toList());
		assertEquals("wahl.example.org", ows.getDomainName());
		assertEquals(4711, ows.getElectionID());
		assertTrue(ows.isSecondGen());
	}

	/** Eine Datei, die weder ZIP noch entschlüsselbar ist, wird mit CryptoException abgelehnt; die offene Wahl bleibt. */
	@Test
	void fremdeDateiWirdAbgelehnt() throws Exception {
		Path fremd = Files.writeString(ordner.resolve("fremd.whl"), "Dies ist keine Wahldatei, nur Text.", StandardCharsets.UTF_8);
		EGalreBex offen = ckv.getWahl();
		String datei = ckv.getFile();
		// The open must fail with CryptoException, and the election and file that were open must
		// stay as they were.
		assertThrows(CryptoException.class, () -> ckv.oeffneWahl(fremd.toString()));
		assertSame(offen, ckv.getWahl());
		assertEquals(datei, ckv.getFile());
	}

	/** Das automatische Backup schreibt eine verschlüsselte Sicherung, die "frühere Sicherung laden" anbietet und öffnet. */
	@Test
	void backupGeschriebenUndGelistet() throws Exception {
		List<String> erwartet = inhalt(ckv.getWahl());
		File temp = new File(ckv.getTempPath());
		// The listing before the backup is kept so that only the new file is counted.
		List<File> vorher = Arrays.asList(temp.listFiles());
		ckv.setGeaendert(true);

		ckv.fuehreBackupAus();

		GalreBexFileFilter filter = new GalreBexFileFilter(GalreBexFileExtensions.GALREBEX_FILE);
		// Only files that the .whl filter accepts are counted.
		List<File> neu = new ArrayList<>(Arrays.asList(temp.listFiles(f -> f.isFile() && filter.accept(f))));
		neu.removeAll(vorher);
		assertEquals(1, neu.size(), "eine neue Sicherung in " + temp);
		// The backup of an election that was never saved is expected to have a name starting with
		// "NeuWahl_".
		assertTrue(neu.get(0).getName().startsWith("NeuWahl_"), neu.get(0).getName());
		assertTrue(ckv.isBackupSaved());
		assertFalse(istZip(neu.get(0).toPath()), "Sicherungen sind verschlüsselt");
		// The backup must not count as corrupt and must open to the same content as the original.
		assertFalse(CKandidatenVerwaltung.isProjectCorrupt(neu.get(0).getPath()));
		oeffneUndVergleiche(erwartet, neu.get(0).toPath());
	}
}
