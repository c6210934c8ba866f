package galreBex;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import galreBex.persistence.properties.CProperty;

/** Die Programm-Heimat der Tests: ein Temp-Ordner, nie das echte ~/galreBex. */
public final class TestHome {

	private TestHome() {}

	/**
	 * Setzt galrebex.home auf einen frischen Temp-Ordner, falls noch nicht gesetzt (vor der ersten Benutzung von
	 * CProperty), und liefert die Heimat, die CProperty benutzt.
	 */
	public static Path home() {
		try {
			// This must run before CProperty is first used. A value set earlier, e.g. on the
			// command line, is kept.
			if (System.getProperty(CProperty.HOME_SYSTEM_PROPERTY) == null) {
				System.setProperty(CProperty.HOME_SYSTEM_PROPERTY, Files.createTempDirectory("galrebex-test").toString());
			}
			Path home = Path.of(CProperty.getInstance().getGalreBexHome()).toAbsolutePath();
			// Fails at once if the home resolved to the user's real program folder.
			assertNotEquals(Path.of(System.getProperty("user.home"), "galreBex").toAbsolutePath(), home, "nie die echte Heimat");
			// createDirectories also accepts an existing folder.
			return Files.createDirectories(home);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
