/*
 * Drives the main window's online-election menu: the export wizard as a first-generation,
 * second-generation, nomination and voter-directory check export, ballot preview, SmartLink
 * testing and voter-group control. Before each test the main window is opened, an output folder is
 * created under the test home, and a two-group election gets version, ID, period, shared secret,
 * domain and SmartLink settings. menue() clicks a menu item later on the event thread and waits on
 * the test thread until KonfigDialoge hands over the opened modal dialog; the test then steps
 * through it with invokeAndWait calls. Output files land in the temporary folder, where the
 * assertions read them back. The preview tests need a server whose domain comes from a system
 * property and are skipped when it is blank.
 */
package galreBex.gui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import galreBex.TestHome;
import galreBex.gui.dataimport.owsExport.OWSAuthMethods;
import galreBex.gui.dataimport.owsExport.OwsParamsStep.OWSVersion;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.properties.CProperty;
import galreBex.persistence.properties.OWSVerzeichnis;

/**
 * Menü Online-Wahl: der Export-Assistent (drei Varianten), die Vorschau gegen den OWS-Stand-in, SmartLink testen und
 * Wählergruppen kontrollieren, über die Menüpunkte des Hauptfensters.
 */
class OwsWizardMenueTest {

	/**
	 * Blank by default; then the preview tests are skipped and the election uses "ows.test" as its
	 * domain.
	 */
	private static final String DOMAIN = System.getProperty("ows.standin.domain", "");

	private EGalreBex wahl;
	private OWSVerzeichnis ov;
	private Path dir;

	@BeforeEach
	void wahlMitZweiGruppen() throws Exception {
		KonfigDialoge.hauptfenster();
		// Wizard outputs are written next to the paths given to it, so every test reads its
		// results from this folder.
		dir = Files.createTempDirectory(TestHome.home(), "ows");
		wahl = OnlineWahlMenueTest.wahlMitZweiGruppen(true);
		ov = wahl.getOwsVerzeichnis();
		ov.setOwsVersion(OWSVersion.v110.version());
		ov.setElectionID(4710);
		ov.setOwsStartDate("01.06.2030 08:00");
		ov.setOwsEndDate("08.06.2030 18:00");
		ov.setSharedSecret("geheim");
		ov.setDomainName(DOMAIN.isBlank() ? "ows.test" : DOMAIN);
		ov.setOwsPermanentSmartLinkInUse(true);
		ov.setAuthMethods(List.of(OWSAuthMethods.SMART_LINK));
		// Cleared so failure texts list only messages shown during the test itself.
		KonfigDialoge.meldungen.clear();
	}

	/** Wird auf der Seite "Parameter der Wahl" des Assistenten ausgeführt, bevor sie mit "Weiter" verlassen wird. */
	private java.util.function.Consumer<JDialog> parameter = d -> {};

	/** Das Eingabefeld hinter der Beschriftung im Dialog. */
	private static java.awt.Component feld(JDialog d, String beschriftung) {
		// The label must match the given text exactly; orElseThrow fails the test if none does.
		JLabel l = alle(d.getContentPane(), JLabel.class).stream().filter(x -> beschriftung.equals(x.getText())).findFirst().orElseThrow();
		// Precondition: the input field directly follows its label within the same parent.
		return l.getParent().getComponent(List.of(l.getParent().getComponents()).indexOf(l) + 1);
	}

	/** Wählt den Menüpunkt des Hauptfensters (ohne zu warten) und liefert den Dialog, den er öffnet. */
	private static JDialog menue(String text) throws Exception {
		// One-element array as a holder the lambda can write to.
		JDialog[] dlg = new JDialog[1];
		// Queued before the click, so the answerer hands the dialog to this handler, which only
		// stores it and leaves it open.
		KonfigDialoge.aktion(d -> dlg[0] = d);
		// invokeLater, not invokeAndWait: the dialog is modal, and waiting for the click would
		// block until it closes.
		SwingUtilities.invokeLater(() -> item(GCFrameController.getInstance().getMainFrame().getJMenuBar(), text).doClick());
		// Polls for at most 200 times 50 ms, about 10 seconds.
		for (int i = 0; i < 200 && dlg[0] == null; i++) Thread.sleep(50);
		assertNotNull(dlg[0], text + ": kein Dialog; " + KonfigDialoge.meldungen);
		return dlg[0];
	}

	/**
	 * Depth-first search through the menu bar; returns the first item with exactly this text, or
	 * null.
	 */
	private static JMenuItem item(MenuElement m, String text) {
		for (MenuElement e : m.getSubElements()) {
			if (e instanceof JMenuItem mi && text.equals(mi.getText())) return mi;
			JMenuItem mi = item(e, text);
			if (mi != null) return mi;
		}
		return null;
	}

	private static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	private static void weiter(JDialog d) throws Exception {
		edt(() -> KonfigDialoge.klick(d, "Weiter"));
	}

	/** Alle Komponenten der Klasse im Dialog, in Reihenfolge. */
	private static <T extends java.awt.Component> List<T> alle(java.awt.Container c, Class<T> k) {
		List<T> res = new java.util.ArrayList<>();
		for (java.awt.Component x : c.getComponents()) {
			if (k.isInstance(x)) res.add(k.cast(x));
			if (x instanceof java.awt.Container in) res.addAll(alle(in, k));
		}
		return res;
	}

	/** Wahlverzeichnisse: SmartLink als Text (Latin-1), PIN/TAN als Excel mit PIN. */
	private File[] wahlverzeichnisse() throws Exception {
		File txt = dir.resolve("wvz.txt").toFile();
		// Semicolon-separated text in ISO-8859-1; the umlaut name checks that the file is read
		// with that charset.
		Files.writeString(txt.toPath(), "Name;Gruppe\nanna@example.org;G0\nbört;G1\n", StandardCharsets.ISO_8859_1);
		File xlsx = dir.resolve("wvz.xlsx").toFile();
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
			var s = wb.createSheet();
			// The Excel directory adds a Pin column; one of its names also appears in the text
			// directory.
			String[][] zeilen = {{"Name", "Gruppe", "Pin"}, {"anna@example.org", "G0", "1234"}, {"carl", "G1", "5678"}};
			for (int r = 0; r < zeilen.length; r++) {
				var row = s.createRow(r);
				for (int c = 0; c < 3; c++) row.createCell(c).setCellValue(zeilen[r][c]);
			}
			wb.write(out);
		}
		return new File[] {txt, xlsx};
	}

	/**
	 * Geht den Assistenten des Menüpunkts mit den Wahlverzeichnissen (je Anmeldeverfahren) bis zum Ende durch und
	 * liefert den Text der letzten Seite.
	 */
	private String assistent(String menuePunkt, File json, File... wvz) throws Exception {
		JDialog d = menue(menuePunkt);
		weiter(d); // Einstieg
		// The hook runs on the parameter page before Weiter leaves it.
		edt(() -> parameter.accept(d));
		weiter(d); // Parameter (aus den Einstellungen der Wahl)
		edt(() -> {
			List<JTextField> pfade = alle(d.getContentPane(), JTextField.class);
			// The first text fields take the directory paths in order; the last one always takes
			// the JSON output path.
			for (int i = 0; i < wvz.length; i++) pfade.get(i).setText(wvz[i].getPath());
			pfade.get(pfade.size() - 1).setText(json.getPath());
		});
		weiter(d); // Pfade
		// Column 0 of each mapping table holds a header of the directory file, column 1 the target
		// field; unknown headers get null.
		Map<String, String> zuordnung = Map.of("Name", "Zugangsname", "Gruppe", "Wählergruppe", "Pin", "PIN");
		edt(() -> alle(d.getContentPane(), JTable.class).forEach(t -> {
			for (int r = 0; r < t.getRowCount(); r++) t.setValueAt(zuordnung.get(t.getValueAt(r, 0)), r, 1);
		}));
		weiter(d); // Spaltenzuordnung
		weiter(d); // Wählergruppen
		String[] text = new String[1];
		edt(() -> {
			text[0] = alle(d.getContentPane(), javax.swing.JEditorPane.class).get(0).getText();
			// Finishes when the default button is Fertig, otherwise cancels, so a run that stops
			// early still closes the wizard.
			KonfigDialoge.klick(d, d.getRootPane().getDefaultButton().getText().startsWith("Fertig") ? "Fertig" : "Abbrechen");
		});
		return text[0];
	}

	private static JsonNode json(File f) throws Exception {
		return new ObjectMapper().readTree(f);
	}

	@Test
	void assistentGen1MitTextUndExcelWahlverzeichnis() throws Exception {
		ov.getAuthMethods().add(OWSAuthMethods.PIN_TAN);
		ov.setPinAlias("PIN");
		ov.setTanAlias("TAN");
		File json = dir.resolve("ows.json").toFile();
		String text = assistent("Konfigurationsdatei exportieren", json, wahlverzeichnisse());
		assertTrue(text.contains("SmartLink-Zugangsdaten-ows.txt"), text + KonfigDialoge.meldungen);
		assertTrue(Files.readString(dir.resolve("SmartLink-Zugangsdaten-ows.txt")).contains("geheim"));
		assertTrue(Files.exists(dir.resolve("wvz-PIN-TAN-SmartLink.xlsx")));
		JsonNode wahlen = json(json);
		// The first node carries the voters; the others are one per group.
		assertEquals(3, wahlen.size()); // Wahlereignis und zwei Wahlbereiche
		assertTrue(wahlen.toString().contains("Anna1"));
		Map<String, JsonNode> waehler = new java.util.HashMap<>();
		// Voters are keyed by their user ID, so directory entries with the same name merge into
		// one.
		wahlen.get(0).at("/census/voters").forEach(v -> waehler.put(v.at("/metadata/user_id").asText(), v.get("metadata")));
		assertEquals(java.util.Set.of("anna@example.org", "bört", "carl"), waehler.keySet());
		// Anna steht in beiden Verzeichnissen: die PIN kommt aus dem Excel-Verzeichnis, die Adresse ist ihr Name
		assertEquals("1234", waehler.get("anna@example.org").get("PIN").asText());
		assertEquals("anna@example.org", waehler.get("anna@example.org").get("email").asText());
		assertEquals("G1", waehler.get("bört").get("voter_group").asText());
		// No TAN column exists, so an 8-character password is generated.
		assertEquals(8, waehler.get("carl").get("password").asText().length(), "TAN erzeugt");
	}

	/** Was die Parameterseite setzt, kommt in die Ausgabe und bleibt die OWS-Einstellung der Wahl. */
	@Test
	void assistentParameterBleibenBeiDerWahl() throws Exception {
		// Changes ID and secret on the parameter page; the run must write and store both.
		parameter = d -> {
			((JTextField) feld(d, "Wahl-ID")).setText("4300");
			((JTextField) feld(d, "Shared Secret")).setText("neues-geheimnis");
		};
		assistent("Konfigurationsdatei exportieren", dir.resolve("ows.json").toFile(), wahlverzeichnisse()[0]);
		assertTrue(Files.readString(dir.resolve("SmartLink-Zugangsdaten-ows.txt")).contains("neues-geheimnis"));
		// The wizard writes the parameters back into the election's OWS settings.
		assertEquals(4300, wahl.getOwsVerzeichnis().getElectionID());
		assertEquals("neues-geheimnis", wahl.getOwsVerzeichnis().getSharedSecret());
	}

	/** Ein Text-Wahlverzeichnis mit Komma als Trenner wird nach Spalten gelesen wie eins mit Semikolon. */
	@Test
	void assistentTextMitKomma() throws Exception {
		// Comma as separator instead of semicolon; the columns must still split apart.
		File txt = Files.writeString(dir.resolve("wvz-komma.txt"), "Name,Gruppe\nanna@example.org,G1\n").toFile();
		File json = dir.resolve("komma.json").toFile();
		assistent("Konfigurationsdatei exportieren", json, txt);
		JsonNode waehler = json(json).get(0).at("/census/voters/0/metadata");
		assertEquals("anna@example.org", waehler.get("user_id").asText());
		assertEquals("G1", waehler.get("voter_group").asText());
	}

	/** E-Mail: die Kopfzeile der Wähler-CSV für den Stapelimport nennt so viele Spalten, wie die Zeilen haben. */
	@Test
	void assistentEmailCsvKopfzeile() throws Exception {
		ov.setAuthMethods(List.of(OWSAuthMethods.EMAIL));
		assistent("Konfigurationsdatei exportieren", dir.resolve("mail.json").toFile(), wahlverzeichnisse()[0]);
		File[] csv = dir.toFile().listFiles((d, n) -> n.startsWith("voters_batch_"));
		List<String> zeilen = Files.readAllLines(csv[0].toPath());
		// split with limit -1 keeps trailing empty fields, which a plain split would drop from the
		// data row.
		assertEquals(zeilen.get(0).split(";").length, zeilen.get(1).split(";", -1).length, zeilen.toString());
	}

	@Test
	void assistentGen2SchreibtZip() throws Exception {
		// Second-generation settings, without which the zip is not produced.
		ov.setSecondGen(true);
		ov.setTenantID("mandant");
		ov.setErzeugteEventKennung("ereignis");
		ov.setOwsV2Domain("ows.test");
		ov.setOwsV2KeycloakName("auth");
		File json = dir.resolve("sg.json").toFile();
		String text = assistent("Konfigurationsdatei exportieren", json, wahlverzeichnisse()[0]);
		assertTrue(text.contains("SmartLink-Zugangsdaten"), text + KonfigDialoge.meldungen);
		// Exactly one zip with this suffix must exist in the folder.
		File[] zip = dir.toFile().listFiles((d, n) -> n.endsWith("_sg_out.zip"));
		assertEquals(1, zip.length, text + KonfigDialoge.meldungen);
		try (var z = new java.util.zip.ZipFile(zip[0])) {
			assertTrue(z.size() > 0);
		}
	}

	@Test
	void assistentNominierungOhneKandidaten() throws Exception {
		File json = dir.resolve("nom.json").toFile();
		assistent("Nominierungswahl exportieren", json, wahlverzeichnisse()[0]);
		String inhalt = Files.readString(json.toPath());
		// Nominations allow write-ins and carry no candidates.
		assertTrue(inhalt.contains("\"allow_writeins\" : true"), inhalt);
		assertFalse(inhalt.contains("Anna0"), "keine Kandidat*innen bei der Nominierung");
	}

	@Test
	void assistentWvzPruefungVerweigertFehlerhaftesVerzeichnis() throws Exception {
		File wvz = dir.resolve("wvz.txt").toFile();
		// G9 matches no group, so the check must reject the directory.
		Files.writeString(wvz.toPath(), "Name;Gruppe\nanna;G0\ndora;G9\n");
		File json = dir.resolve("pruef.json").toFile();
		String text = assistent("Wahlverzeichnis-Prüfung exportieren", json, wvz);
		assertTrue(text.contains("<b>nicht</b>"), text + KonfigDialoge.meldungen);
		// On rejection no JSON is written, only the HTML protocol named after the JSON file.
		assertFalse(json.exists());
		String protokoll = Files.readString(dir.resolve("pruef-wvz-pruefung.html"));
		assertTrue(protokoll.contains("dora") && protokoll.contains("Keinem Wahlbereich zugeordnet"), protokoll);
	}

	/** Vorschau eines Wahlbereichs: die Adresse des Stand-ins kommt bis zum Browser-Aufruf (hier ohne Browser). */
	private String vorschau() throws Exception {
		KonfigDialoge.meldungen.clear();
		// Group 1 is previewed; no browser can be opened here, so the address ends up in a
		// message.
		edt(() -> GCDialogController.getInstance().previewOwsBallot(wahl.getGremium(0).getGruppe(1)));
		String m = KonfigDialoge.meldungen.toString();
		assertTrue(m.contains("Die Vorschau kann nicht im Browser angezeigt werden:\nhttps://"), m);
		// The address runs from its scheme to the closing bracket of the list's toString, so it
		// must be in the last recorded message.
		String url = m.substring(m.indexOf("https://"), m.lastIndexOf(']'));
		HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
				HttpResponse.BodyHandlers.ofString());
		// A plain GET to the preview address must succeed with status 200.
		assertEquals(200, r.statusCode(), url);
		return r.body();
	}

	@Test
	void vorschauGen1() throws Exception {
		assumeFalse(DOMAIN.isBlank(), "OWS stand-in not started (stubs/ows-standin.sh start)");
		CProperty p = CProperty.getInstance();
		p.setOwsPreviewDomain(DOMAIN);
		p.setOwsPreviewUsername(System.getProperty("ows.standin.user"));
		p.setOwsPreviewUserpassword(System.getProperty("ows.standin.password").getBytes());
		String stimmzettel = vorschau();
		// The preview holds candidate Anna1 and not Anna0.
		assertTrue(stimmzettel.contains("Anna1") && !stimmzettel.contains("Anna0"), stimmzettel);
	}

	/** Vor jedem Export: die Vorschau mit den OWS-Einstellungen, mit denen eine neue Wahl beginnt. */
	@Test
	void vorschauGen1EinerNeuenWahl() throws Exception {
		// With all OWS settings cleared, the preview must work from the defaults a new election
		// starts with.
		wahl.getOwsVerzeichnisse().clear();
		vorschauGen1();
	}

	@Test
	void vorschauGen2() throws Exception {
		assumeFalse(DOMAIN.isBlank(), "OWS stand-in not started (stubs/ows-standin.sh start)");
		// Second generation uses its own preview settings: tenant, user, client secret, domain,
		// environment and Keycloak name.
		ov.setSecondGen(true);
		CProperty p = CProperty.getInstance();
		p.setOwsPreviewTenantID(System.getProperty("ows.standin.tenant"));
		p.setOwsPreviewV2Username(System.getProperty("ows.standin.user"));
		p.setOwsPreviewV2Userpassword(System.getProperty("ows.standin.password").getBytes());
		p.setOwsPreviewClientSecret(System.getProperty("ows.standin.secret").getBytes());
		p.setOwsPreviewV2Domain(DOMAIN);
		p.setOwsPreviewEnvironment(System.getProperty("ows.standin.env"));
		p.setOwsPreviewKeycloakName(System.getProperty("ows.standin.kc"));
		String stimmzettel = vorschau();
		assertTrue(stimmzettel.contains("Anna1") && !stimmzettel.contains("Anna0"), stimmzettel);
	}

	@Test
	void smartLinkTesten() throws Exception {
		JDialog d = menue("SmartLink testen");
		String[] link = new String[1];
		edt(() -> {
			List<JTextField> felder = alle(d.getContentPane(), JTextField.class);
			// The first editable empty field receives the access name.
			felder.stream().filter(f -> f.isEditable() && f.getText().isEmpty()).findFirst().orElseThrow().setText("anna");
			KonfigDialoge.klick(d, "Link erzeugen");
			link[0] = alle(d.getContentPane(), javax.swing.JTextArea.class).get(0).getText();
			KonfigDialoge.klick(d, "Schließen");
		});
		// The link must start with the election's domain and a login path that contains the
		// election ID.
		assertTrue(link[0].startsWith("https://" + ov.getDomainName() + "/election/4710/public/login"), link[0] + KonfigDialoge.meldungen);
	}

	@Test
	void waehlergruppenKontrollieren() throws Exception {
		JDialog d = menue("Wählergruppen kontrollieren");
		edt(() -> {
			JTable t = alle(d.getContentPane(), JTable.class).get(0);
			// Row 1 holds group 1 with voter group G1; OK saves G7.
			assertEquals("G1", t.getValueAt(1, 1));
			t.setValueAt("G7", 1, 1);
			KonfigDialoge.klick(d, "OK");
		});
		assertEquals("G7", wahl.getGremium(0).getGruppe(1).getWaehlerGruppen());
		JDialog d2 = menue("Wählergruppen kontrollieren");
		edt(() -> {
			alle(d2.getContentPane(), JTable.class).get(0).setValueAt("G8", 1, 1);
			// Queued before Abbrechen, so the question that cancelling raises is answered No and
			// G7 stays.
			KonfigDialoge.antwort(JOptionPane.NO_OPTION); // Änderungen nicht beibehalten
			KonfigDialoge.klick(d2, "Abbrechen");
		});
		assertEquals("G7", wahl.getGremium(0).getGruppe(1).getWaehlerGruppen());
	}
}
