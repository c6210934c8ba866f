/*
 * Checks that restoring the demo data into an empty program home creates the expected folder tree.
 * It also checks that the licence file and the four XML parts under ausgabe/xml are copied byte
 * for byte from the bundled resources. The test first removes the demo directory and license.lic,
 * so that checkDemoWorkspace runs as on a first start. It then compares each written file with the
 * same resource loaded through ressource.
 */
package galreBex.persistence.properties;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.io.file.PathUtils;
import org.junit.jupiter.api.Test;

import galreBex.TestHome;

/** Funktionen / "Demodaten wiederherstellen" (wie der erste Start) in einer leeren Programm-Heimat. */
class DemoWorkspaceTest {

	private static byte[] ressource(String pfad) throws Exception {
		// The path starts with a slash, so it resolves from the classpath root rather than from
		// the package of CRestoreWorkspace.
		try (InputStream in = CRestoreWorkspace.class.getResourceAsStream(pfad)) {
			// A missing resource yields null here, and the assertion fails with the path as its
			// message before readAllBytes is reached.
			assertNotNull(in, pfad);
			return in.readAllBytes();
		}
	}

	@Test
	void demoWorkspaceInLeerenOrdner() throws Exception {
		Path home = TestHome.home();
		Path demo = Path.of(CProperty.getInstance().getDemoProjektVerzeichnis());
		// Any demo tree left from an earlier run is removed, so the restore really starts from an
		// empty folder.
		if (Files.exists(demo)) PathUtils.deleteDirectory(demo);
		Files.deleteIfExists(home.resolve("license.lic"));

		CRestoreWorkspace.getInstance().checkDemoWorkspace();

		for (String ordner : List.of("ausgabe", "ausgabe/xml", "whl", "waehler", "termine", "stimmen", "doc",
				"brirefen/tiff", "brirefen/formular", "brirefen/nonforms", "brirefen/archive", "brirefen/stimmzettel",
				"brirefen/debug", "brirefen/img", "brirefen/result")) {
			assertTrue(Files.isDirectory(demo.resolve(ordner)), ordner);
		}
		// The licence has to match the bundled /license.lic byte for byte, not just exist.
		assertArrayEquals(ressource("/license.lic"), Files.readAllBytes(home.resolve("license.lic")));
		for (String xml : List.of("content.xml", "meta.xml", "settings.xml", "styles.xml")) {
			// Each of the four XML parts is compared with its resource under
			// /workspace/ausgabe/xml, and the file name is used as the failure message.
			assertArrayEquals(ressource("/workspace/ausgabe/xml/" + xml), Files.readAllBytes(demo.resolve("ausgabe/xml/" + xml)), xml);
		}
	}
}
