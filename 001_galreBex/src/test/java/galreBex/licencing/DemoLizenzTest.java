/*
 * Checks that the licence in effect is the demo licence: at most 100 voters, neither add-on
 * package, no time-limited full version and type "Demo". One test reads the licence through
 * CLicenceController after the demo workspace has been prepared, and checks that the shipped demo
 * elections stay within the cap. The other passes LicenceReader a file that claims a full version
 * and expects the same demo values.
 */
package galreBex.licencing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import galreBex.TestHome;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.properties.CProperty;
import galreBex.persistence.properties.CRestoreWorkspace;
import galreBex.persistence.xml.TableFactory;

/** Die Demolizenz gilt: Höchstzahl Wahlberechtigte, keine Zusatzpakete, auch wenn eine Lizenzdatei mehr behauptet. */
class DemoLizenzTest {

	private static void nurDemo(ILicence lizenz) {
		// Both tests share nurDemo, so they assert the same limits.
		assertEquals(100, lizenz.maxAnzahlWaehler());
		assertFalse(lizenz.isPaketEnabled(ILicence.PAKET_BRIREFEN));
		assertFalse(lizenz.isPaketEnabled(ILicence.PAKET_EWAHL));
		assertFalse(lizenz.isBefristeteVollversion());
		assertEquals("Demo", lizenz.getTypStr());
	}

	/** Wie GGruppeInternalFrame: Höchstzahl aus der Lizenz, checkWaehlerAnz bis zur Höchstzahl; keine Pakete. */
	@Test
	void demolizenzAusDemoWorkspace() throws Exception {
		TestHome.home();
		CRestoreWorkspace.getInstance().checkDemoWorkspace();
		CLicenceController controller = CLicenceController.getInstance();
		nurDemo(controller.getLicence());
		// Exactly the maximum of 100 voters must pass, so the limit is inclusive.
		assertTrue(controller.checkWaehlerAnz(controller.getLicence().maxAnzahlWaehler()));
		assertFalse(controller.isLicenceEWahlOderBrireFen());
		// The demo licence has no end date.
		assertEquals("unbefristet", controller.getGueltigBis());
		for (String whl : List.of("DemoWahl.whl", "BeispielWahlen.whl")) { // die Demowahlen halten die Demolizenz ein
			EGalreBex wahl = (EGalreBex) TableFactory.readFromFile(
					Path.of(CProperty.getInstance().getDemoProjektVerzeichnis(), "whl", whl).toString());
			// Every group in both demo elections has at most 100 eligible voters.
			assertTrue(wahl.getAlleGruppen().stream().allMatch(g -> g.getAnzahlWahlberechtigte() <= 100), whl);
		}
	}

	/** Eine Lizenzdatei, die eine Vollversion mit Paketen behauptet, ergibt doch nur die Demolizenz. */
	@Test
	void behaupteteVollversionErgibtDemo(@TempDir Path ordner) throws Exception {
		// The file claims a full version, 100000 voters, both packages and an end date.
		// LicenceReader must ignore all of it.
		Path datei = Files.writeString(ordner.resolve("license.lic"),
				"Typ=Vollversion\nMaxAnzahlWaehler=100000\nPakete=Paket brireFen, Paket eWAHL\nGueltigBis=31.12.2099\n",
				StandardCharsets.UTF_8);
		nurDemo(LicenceReader.leseLizenz(datei));
	}
}
