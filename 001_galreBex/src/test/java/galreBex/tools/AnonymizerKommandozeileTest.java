/*
 * Tests two command-line tools by starting each one's main in a separate JVM. The child gets the
 * test classpath and the shared test home, and the checks rely on its exit code. The .whl tool is
 * checked by opening its output as a second election. The SQLite tool is checked through the raw
 * file bytes and a JDBC query on the copy. A third test checks that an unknown column stops the
 * run without creating a copy.
 */
package galreBex.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import galreBex.TestHome;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.EUniGruppe;

/** Die beiden Kommandozeilen-Werkzeuge, gestartet wie im README (eigene JVM, eigenes main). */
class AnonymizerKommandozeileTest {

	/**
	 * Shared with the child JVMs through -Dgalrebex.home, so the tools and the tests see the same
	 * files.
	 */
	private static final Path HOME = TestHome.home();

	/** Startet die Klasse in einer eigenen JVM mit dem Klassenpfad der Tests; liefert den Exit-Code. */
	private static int starte(Class<?> werkzeug, String... args) throws Exception {
		// Uses the java binary of the running JVM and its classpath, so the child finds the tool
		// class and its libraries.
		List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Dgalrebex.home=" + HOME, "-cp", System.getProperty("java.class.path"), werkzeug.getName()));
		cmd.addAll(List.of(args));
		// Output and errors go to <tool>.log in the home directory; waitFor blocks until the child
		// ends and returns its exit code.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(HOME.resolve(werkzeug.getSimpleName() + ".log").toFile()).start();
		return p.waitFor();
	}

	@BeforeAll
	static void hauptfenster() throws Exception {
		galreBex.gui.controller.KonfigDialoge.hauptfenster(); // Speichern der Ausgangs-.whl braucht es
	}

	@Test
	void whlAnonymizerErsetztWahlGremiumUndGruppennamen() throws Exception {
		CKandidatenVerwaltung ckv = CKandidatenVerwaltung.getInstance();
		// Identifying text is placed in every field checked below: election, institution,
		// abbreviation, body, group name, short name and contact text.
		EGalreBex wahl = ckv.neueWahl();
		wahl.setNameWahl("Senatswahl Quastenberg");
		wahl.setNameInstitution("Universität Zaunkönig");
		wahl.setKuerzel("SQZ");
		wahl.getGremium(0).setName("Großer Senat");
		EUniGruppe gruppe = wahl.getGremium(0).getGruppe(0);
		gruppe.setName("Hochschullehrer Wilmsdorf");
		gruppe.setNameKurz("HLW");
		wahl.getTextVerzeichnise().get(0).setValue("txtKontakt", "Wahlamt, Tel. 0351 463-12345, Sprechstunde am 02.03.2027");
		Path ein = Files.createDirectories(HOME.resolve("whl-ein"));
		Path aus = HOME.resolve("whl-aus");
		// The tool takes the input folder, the output folder and --apply; exit code 0 means the
		// run succeeded.
		ckv.speichereWahlUnter(ein.resolve("senat.whl").toString(), true);

		assertEquals(0, starte(WhlAnonymizer.class, ein.toString(), aus.toString(), "--apply"));

		// Opened as the second election, so the current election stays unchanged.
		ckv.oeffneZweitWahl(aus.resolve("senat.whl").toString());
		EGalreBex anonym = ckv.getZweitWahl();
		// Joining with "|" lets one contains-check per original cover all six fields; the prefix
		// check then expects numbered replacements starting at 1.
		String namen = String.join("|", anonym.getNameWahl(), anonym.getNameInstitution(), anonym.getKuerzel(),
				anonym.getGremium(0).getName(), anonym.getGremium(0).getGruppe(0).getName(),
				anonym.getGremium(0).getGruppe(0).getKurzName());
		for (String original : List.of("Quastenberg", "Zaunkönig", "SQZ", "Großer Senat", "Wilmsdorf", "HLW")) {
			assertFalse(namen.contains(original), original + " in " + namen);
		}
		assertTrue(namen.startsWith("Musterwahl 1|Musterinstitution 1|"), namen);
		String kontakt = (String) anonym.getTextVerzeichnise().get(0).getValue("txtKontakt");
		// In free text only the phone number is replaced and the date kept; the expected string
		// pins down both.
		assertEquals("Wahlamt, Tel. +49 30 0000001, Sprechstunde am 02.03.2027", kontakt, "die Telefonnummer ersetzt, das Datum bleibt");
	}

	@Test
	void owsSqliteAnonymizerErsetztNamenUndLaesstZahlen() throws Exception {
		// Minimal database with three tables: names and descriptions to be replaced, a JSON
		// annotation, and a vote count that must survive.
		Path ein = HOME.resolve("ergebnisse.db");
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + ein); Statement st = c.createStatement()) {
			st.execute("CREATE TABLE election (id TEXT PRIMARY KEY, tenant_id TEXT, name TEXT, description TEXT)");
			st.execute("CREATE TABLE candidate (id TEXT PRIMARY KEY, election_id TEXT, name TEXT, annotations TEXT)");
			st.execute("CREATE TABLE results_contest_candidate (id TEXT PRIMARY KEY, candidate_id TEXT, cast_votes INTEGER)");
			st.execute("INSERT INTO election VALUES ('e1', 'mandant-quastenberg', 'Senatswahl Quastenberg', 'Wahl der Universität Zaunkönig')");
			st.execute("INSERT INTO candidate VALUES ('k1', 'e1', 'Jörg Wilmsdorfer', '{\"szid\":\"1001\",\"fakultaet\":\"Physik Zaunkönig\"}')");
			st.execute("INSERT INTO results_contest_candidate VALUES ('r1', 'k1', 42)");
		}
		Path aus = HOME.resolve("anonym").resolve("ergebnisse.db");

		assertEquals(0, starte(OwsResultsSqliteAnonymizer.class, ein.toString(), aus.toString(), "--apply"));

		// Searches the whole output file, not just query results, so any byte of an original name
		// left in the database fails, including the lowercase tenant id.
		String inhalt = new String(Files.readAllBytes(aus), java.nio.charset.StandardCharsets.UTF_8);
		for (String original : List.of("Quastenberg", "quastenberg", "Zaunk", "Wilmsdorfer", "Physik")) {
			assertFalse(inhalt.contains(original), original);
		}
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + aus); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT c.name, c.annotations, r.cast_votes FROM candidate c "
						+ "JOIN results_contest_candidate r ON r.candidate_id = c.id")) {
			assertTrue(rs.next());
			assertEquals("Musterkandidat 1", rs.getString(1));
			// Inside the JSON annotation the id value is kept while the faculty text is gone; the
			// vote count stays 42.
			assertTrue(rs.getString(2).contains("\"szid\":\"1001\""), rs.getString(2));
			assertEquals(42, rs.getInt(3));
		}
	}

	/** Eine Spalte ohne Regel blockiert den Lauf (Exit 1), es entsteht keine Kopie. */
	@Test
	void owsSqliteAnonymizerVerweigertUnbekannteSpalte() throws Exception {
		Path ein = HOME.resolve("fremd.db");
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + ein); Statement st = c.createStatement()) {
			// The email column has no rule, so the tool must stop with exit code 1.
			st.execute("CREATE TABLE candidate (id TEXT PRIMARY KEY, name TEXT, email TEXT)");
			st.execute("INSERT INTO candidate VALUES ('k1', 'Jörg Wilmsdorfer', 'joerg@example.org')");
		}
		Path aus = HOME.resolve("fremd-anonym.db");
		assertEquals(1, starte(OwsResultsSqliteAnonymizer.class, ein.toString(), aus.toString(), "--apply"));
		// A blocked run must not leave a partial output file.
		assertFalse(Files.exists(aus));
	}
}
