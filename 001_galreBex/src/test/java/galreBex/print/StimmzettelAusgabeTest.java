package galreBex.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.properties.CProperty;

/** Stimmzettel-Ausgabe (Menü Ausgabe / Stimmzettel) als odt und docx. */
class StimmzettelAusgabeTest {

	@ParameterizedTest
	@CsvSource({"odt, content.xml", "docx, word/document.xml"})
	void stimmzettelEnthaeltAlleKandidaten(String ext, String teil) throws Exception {
		EGalreBex wahl = TestWahl.wahl();
		String pfad = CProperty.getInstance().getArbeitsverzeichnis() + "ausgabe" + File.separator;
		new File(pfad).mkdirs();
		new DocGenerator(ext, pfad, pfad + "xml" + File.separator)
				.stimmzettel(wahl, new File(pfad + "stimmzettel." + ext), wahl.getGremium(0).getGruppe(0));

		File doc = new File(pfad + "stimmzettel_de." + ext);
		try (ZipFile zip = new ZipFile(doc)) {
			if (ext.equals("odt")) {
				assertEquals("mimetype", zip.entries().nextElement().getName());
			}
			String text = new String(zip.getInputStream(zip.getEntry(teil)).readAllBytes(), StandardCharsets.UTF_8);
			for (String name : TestWahl.NAMEN) {
				assertTrue(text.contains(name), name + " fehlt im " + ext);
			}
		}
	}
}
