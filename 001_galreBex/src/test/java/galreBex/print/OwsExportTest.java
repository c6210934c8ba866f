/*
 * Exercises the two OWS export paths of DocGenerator on the small election built by TestWahl. The
 * first generation produces a JSON list that is read back into Election objects the same way the
 * upload does. The second generation produces a ZIP whose event JSON is parsed as a tree. Both
 * tests build the election through wahl() and write into the ausgabe folder of the working
 * directory. Both then check that the single group's name appears in the question or contest title
 * and that every surname from NAMEN turns up among the answers or candidates.
 */
package galreBex.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.velnomex.model.owsModel.Election;
import galreBex.gui.dataimport.owsExport.OWSAuthMethods;
import galreBex.gui.dataimport.owsExport.OwsParamsStep.OWSVersion;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.properties.CProperty;
import galreBex.persistence.properties.OWSVerzeichnis;
import galreBex.stimmen.owsJsonModel.Answer;

/** Export einer Wahl für das Online-Wahlsystem: Generation 1 (JSON) und Generation 2 (ZIP mit dem Wahlereignis). */
class OwsExportTest {

	private static String ausgabe() {
		// The path ends with the separator, so callers can append a file name directly; mkdirs
		// leaves an existing folder untouched.
		String pfad = CProperty.getInstance().getArbeitsverzeichnis() + "ausgabe" + File.separator;
		new File(pfad).mkdirs();
		return pfad;
	}

	/** Die Wahl mit den Angaben, die der Export-Assistent (OwsParamsStep) mindestens setzt. */
	private static EGalreBex wahl(boolean secondGen) {
		EGalreBex wahl = TestWahl.wahl();
		OWSVerzeichnis ov = wahl.getOwsVerzeichnis();
		// The generation flag decides which export path the test drives: false for JSON only, true
		// for the ZIP.
		ov.setSecondGen(secondGen);
		ov.setOwsVersion(OWSVersion.v110.version());
		ov.getAuthMethods().add(OWSAuthMethods.SMART_LINK);
		return wahl;
	}

	@Test
	void gen1JsonEnthaeltFrageUndAntworten() throws Exception {
		EGalreBex wahl = wahl(false);
		// The generator gets its own OWSVerzeichnis built from the election's one; toJson returns
		// a list, and only its first string is used.
		String json = new DocGenerator("json", ausgabe() + "ows_upload.json", null,
				new OWSVerzeichnis(wahl.getOwsVerzeichnis()), false, false, false).toJson(wahl).get(0);

		// wie OwsService.createElections
		List<Election> wahlen = new ObjectMapper().readValue(json, new TypeReference<List<Election>>() {});
		// The test election has one group, so exactly one election with one question is expected.
		assertEquals(1, wahlen.size());
		assertEquals(1, wahlen.get(0).getQuestions().size());
		String titel = wahlen.get(0).getQuestions().get(0).getTitle();
		assertTrue(titel.contains(wahl.getGremium(0).getGruppe(0).getName()), titel);
		List<String> antworten = new ArrayList<>();
		for (Answer a : wahlen.get(0).getQuestions().get(0).getAnswers()) {
			antworten.add(a.getText());
		}
		// The check uses contains instead of equality, since an answer text may hold more than the
		// surname, for example the first name "Vor" plus the surname.
		for (String name : TestWahl.NAMEN) {
			assertTrue(antworten.stream().anyMatch(a -> a.contains(name)), name + " fehlt: " + antworten);
		}
	}

	@Test
	void gen2ZipEnthaeltWahlbereichUndKandidaten() throws Exception {
		EGalreBex wahl = wahl(true);
		String jsonPfad = ausgabe() + "ows_sg.json";
		DocGenerator gen = new DocGenerator("json", jsonPfad, null, new OWSVerzeichnis(wahl.getOwsVerzeichnis()), true,
				false, false);
		// The test expects the call to return 1 for this one-group election.
		assertEquals(1, gen.stimmzettelToXML(wahl, new File(jsonPfad), null));

		// listFiles returns null when the folder cannot be listed, hence the null check before the
		// count of exactly one ZIP.
		File[] zips = new File(ausgabe()).listFiles((d, n) -> n.endsWith("_sg_out.zip"));
		assertNotNull(zips);
		assertEquals(1, zips.length);
		JsonNode event;
		try (ZipFile zip = new ZipFile(zips[0])) {
			// The event JSON has a fixed entry name; getEntry returns null when it is absent.
			ZipEntry eintrag = zip.getEntry("export_election_event_ows_sg.json");
			assertNotNull(eintrag);
			// The tree is read while the ZipFile is still open, because its entry stream is closed
			// with it.
			event = new ObjectMapper().readTree(zip.getInputStream(eintrag));
		}
		assertEquals(1, event.get("contests").size());
		String contest = event.get("contests").get(0).get("name").asText();
		// The contest name has to carry the group name, just as the question title does in
		// generation 1.
		assertTrue(contest.contains(wahl.getGremium(0).getGruppe(0).getName()), contest);
		List<String> kandidaten = new ArrayList<>();
		event.get("candidates").forEach(c -> kandidaten.add(c.get("name").asText()));
		for (String name : TestWahl.NAMEN) {
			assertTrue(kandidaten.stream().anyMatch(k -> k.contains(name)), name + " fehlt: " + kandidaten);
		}
	}
}
