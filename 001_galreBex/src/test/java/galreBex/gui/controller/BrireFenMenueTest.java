/*
 * Drives the brireFen scan-form workflow end to end in the running main window, using the
 * controller methods that the menu calls. A one-time setup builds an election with one group of
 * three candidates. Seven ordered tests then share the static wahl, gruppe and formId, and the
 * order is required. Test 4 prints the scan sheet and fixes formId. Tests 5 and 7 read that form's
 * reference image and description, and test 6 works in the analysis pane that test 5 leaves open.
 * Scanned pages are drawn from the reference image plus crosses and written as multi-page TIFFs.
 */
package galreBex.gui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import brireFen.Context;
import galreBex.TestHome;
import galreBex.gui.components.components.GBrireFenStimmenAnalysePane;
import galreBex.gui.components.components.GBrireFenStimmenReferencePane;
import galreBex.gui.components.components.GBrireFenStimmenSplittingPane;
import galreBex.gui.components.dialogs.GBrireFenEigenschaftenDialog;
import galreBex.gui.components.menu.GBrireFenMenu;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.PrintVerzeichnis;
import galreBex.persistence.properties.CProperty;
import galreBex.persistence.properties.CRestoreWorkspace;
import galreBex.print.BrireFenBogen;
import galreBex.print.DocGenerator;
import galreBex.stimmen.stimmenModel.EpError;
import galreBex.stimmen.stimmenModel.Formular;
import galreBex.stimmen.stimmenModel.FormularFactory;
import galreBex.stimmen.stimmenModel.formularModel.Answer;
import galreBex.stimmen.stimmenModel.formularModel.Position;

/**
 * Das brireFen-Menü, der Toolbar-Knopf und das brireFen-Fenster im laufenden Programm, mit der Demolizenz: das Menü
 * ist gesperrt, die Jobs laufen über die Controller-Methoden, die das Menü aufruft. Ein Scanbogen für eine Gruppe mit
 * drei Kandidat*innen wird gedruckt, angekreuzt als tif-Stapel in den überwachten Scan-Ordner gelegt, erkannt und
 * über das Analyse-Fenster gezählt; die Seite mit unlesbarem Barcode wird gemeldet.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BrireFenMenueTest {

	/**
	 * One controller instance serves all tests, so the recognition started in test 5 is stopped in
	 * the same test before test 7 reads references.
	 */
	private static final GCBrireFenController ctl = GCBrireFenController.getInstance();
	private static CProperty cp;
	private static EGalreBex wahl;
	private static EUniGruppe gruppe;
	/**
	 * Set inside the print loop of scanbogenGedruckt, so it ends as the form number of the docx
	 * sheet; tests 5 to 7 use that number.
	 */
	private static int formId;

	@BeforeAll
	static void programm() throws Exception {
		TestHome.home();
		CRestoreWorkspace.getInstance().checkDemoWorkspace(); // wie galreBex.Main beim ersten Start
		CRestoreWorkspace.getInstance().checkWorkspace();
		KonfigDialoge.hauptfenster();
		cp = CProperty.getInstance();
		// The election is built and installed on the EDT, the thread on which the rest of the
		// tests run controller calls.
		SwingUtilities.invokeAndWait(() -> {
			wahl = wahlMitDreiKandidaten();
			gruppe = wahl.getGremium(0).getGruppe(0);
			GCFrameController.getInstance().setWahl(wahl, GCFrameController.NEW_WAHL);
		});
	}

	/** Mit der Demolizenz ist das Menü gesperrt; der Toolbar-Knopf zeigt und verbirgt das brireFen-Fenster. */
	@Test
	@Order(1)
	void menueGesperrtToolbarZeigtFenster() throws Exception {
		// The menu is constructed on the EDT. Under the demo licence it comes up disabled.
		assertFalse(aufEdt(() -> new GBrireFenMenu().isEnabled()));
		AbstractButton knopf = KonfigDialoge.finde(hauptfenster(), AbstractButton.class, "brireFen");
		// Each click toggles the brireFen frame, so two clicks must show it and then hide it
		// again.
		SwingUtilities.invokeAndWait(knopf::doClick);
		assertTrue(aufEdt(() -> GCFrameController.getInstance().getMainFrame().isBrireFenFrameShown()));
		SwingUtilities.invokeAndWait(knopf::doClick);
		assertFalse(aufEdt(() -> GCFrameController.getInstance().getMainFrame().isBrireFenFrameShown()));
	}

	/** Fehlt zu einem Formular das Referenzbild, warnt OK bei "Unerlaubte Zusätze suchen"; Ja übernimmt. */
	@Test
	@Order(2)
	void fehlendeReferenzWarnt() throws Exception {
		// Copying 9000.xml creates a form description 77 that has no matching reference image.
		// Ticking the box then makes the dialog list 77 as missing.
		Path formulare = Paths.get(cp.getFolderBrireFenFormular());
		Files.copy(formulare.resolve("9000.xml"), formulare.resolve("77.xml"));
		// The copy is deleted in finally, so a failing dialog does not leave form 77 behind for
		// later tests.
		try {
			eigenschaften(d -> KonfigDialoge.klick(d, "Unerlaubte Zusätze suchen"));
		} finally {
			Files.delete(formulare.resolve("77.xml"));
		}
		// The warning is the last recorded message. KonfigDialoge answers it with OK or Yes, which
		// keeps the setting, as the next assertion checks.
		String warnung = KonfigDialoge.meldungen.get(KonfigDialoge.meldungen.size() - 1);
		assertTrue(warnung.contains("Referenzbilder") && warnung.contains("77"), warnung);
		assertTrue(cp.getBrireFenUnauthAdditions());
	}

	/** Die Einstellungen (Empfohlene Werte, Schwellwert geändert) werden gespeichert und von der Erkennung benutzt. */
	@Test
	@Order(3)
	void eigenschaftenGespeichertUndBenutzt() throws Exception {
		// "Empfohlene" is clicked first so that the spinner value 7 then overrides the recommended
		// threshold. The check at 133 shows that the recommended values switch the additions
		// search off again after test 2 turned it on.
		eigenschaften(d -> {
			KonfigDialoge.klick(d, "Empfohlene");
			spinner(d, "Warnung wird gegeben").setValue(7);
		});
		// Context holds the values the recognition reads, so OK must have pushed the dialog values
		// there as well as into the property file.
		assertEquals(7, Context.minFillFactor);
		assertFalse(Context.illegalMarks);
		String datei = Files.readString(Paths.get(cp.getGalreBexHome(), CProperty.PROPERTY_DATEI));
		assertTrue(datei.contains("brireFen.min=7") && datei.contains("brireFen.unauthAdditions=false"), datei);
	}

	/**
	 * Mit der Demolizenz druckt ausgabeStimmzettel keinen Scanbogen; dahinter (wie ausgabeStimmzettel mit Lizenz) als
	 * odt und docx: Formularbeschreibung mit den drei Kästchen und Vergleichsbild im Formular-Ordner.
	 */
	@Test
	@Order(4)
	void scanbogenGedruckt() throws Exception {
		String ausgabe = cp.getArbeitsverzeichnis() + "ausgabe" + File.separator;
		// The form number only advances when a scan sheet is produced. With the demo licence it
		// must therefore stay at this value.
		int vorher = cp.getFormId();
		SwingUtilities.invokeAndWait(() -> GCDialogController.getInstance().ausgabeStimmzettel(2));
		assertTrue(new File(ausgabe).list((d, n) -> n.startsWith("stimmzettel_")).length > 0);
		assertEquals(vorher, cp.getFormId(), "Demolizenz: kein Scanbogen");
		for (String ext : new String[] { "odt", "docx" }) {
			formId = cp.getFormId();
			// The flag is set before each direct DocGenerator call. The form-number advance
			// checked below shows that a scan sheet is then generated.
			PrintVerzeichnis.brireFenInAction = true;
			new DocGenerator(ext, ausgabe, ausgabe + "xml" + File.separator).stimmzettel(wahl,
					new File(ausgabe + "scanbogen." + ext), gruppe);
			// Each scan sheet takes one form number. Example: if formId is 5, odt moves the
			// counter to 6, the loop then sets formId to 6, and docx moves the counter to 7.
			assertEquals(formId + 1, cp.getFormId());
			assertTrue(new File(cp.getFolderBrireFenFormular(), formId + ".tif").exists(), ext);
			assertEquals(3, formular().answers().size(), ext);
			File[] dokumente = new File(ausgabe).listFiles((d, n) -> n.startsWith("scanbogen") && n.endsWith("." + ext));
			assertTrue(dokumente.length > 0, ext);
		}
	}

	/** Erkennung starten, Stapel im Scan-Ordner: Fortschritt im Auspack- und Analyse-Fenster; Stoppen beendet. */
	@Test
	@Order(5)
	void erkennungMitFortschritt() throws Exception {
		// The reference image of the docx form, saved in the form folder when the sheet was
		// printed.
		BufferedImage form = ImageIO.read(new File(cp.getFolderBrireFenFormular(), formId + ".tif"));
		List<Answer> k = formular().answers();
		PrintVerzeichnis pv = wahl.getPrintVerzeichnis();
		// The stack is written in the test home and only moved into the watched tif folder after
		// startErkennung, so that folder receives a finished file.
		Path stapel = TestHome.home().resolve("stapel.tif");
		// Page 1 crosses Adler and Christ with a readable barcode. Page 2 crosses Bauer with the
		// barcode blanked, which is why test 6 expects 1, 0, 1.
		schreibeTiff(stapel, seite(form, pv, List.of(k.get(0), k.get(2)), true), seite(form, pv, List.of(k.get(1)), false));

		SwingUtilities.invokeAndWait(ctl::startErkennung);
		assertTrue(ctl.isGestartet());
		Files.move(stapel, Paths.get(cp.getFolderBrireFenTiff(), "stapel.tif"));
		// Polls until the analysis pane exists and its import button is enabled, which marks the
		// end of the analysis.
		GBrireFenStimmenAnalysePane analyse = warte(() -> {
			GBrireFenStimmenAnalysePane p = KonfigDialoge.finde(hauptfenster(), GBrireFenStimmenAnalysePane.class, null);
			return p != null && KonfigDialoge.finde(p, AbstractButton.class, "Importiere").isEnabled() ? p : null;
		});
		JProgressBar balken = KonfigDialoge.finde(analyse, JProgressBar.class, null);
		assertEquals("Stapel stapel: 2 Stimmzettel analysiert.", balken.getString());
		JProgressBar auspacken = KonfigDialoge.finde(KonfigDialoge.finde(hauptfenster(),
				GBrireFenStimmenSplittingPane.class, null), JProgressBar.class, null);
		// A full bar means every page of the stack was unpacked.
		assertEquals(auspacken.getMaximum(), auspacken.getValue());

		SwingUtilities.invokeAndWait(ctl::stopErkennung);
		assertFalse(ctl.isGestartet());
		// The maximum before the stop is remembered. A file dropped afterwards must not raise it
		// if the watcher really stopped.
		int ausgepackt = auspacken.getMaximum();
		Path danach = Paths.get(cp.getFolderBrireFenTiff(), "danach.tif");
		schreibeTiff(danach, seite(form, pv, List.of(), true));
		// A fixed wait gives a still-running watcher time to pick the file up, which would make
		// the check below fail.
		Thread.sleep(5000);
		assertEquals(ausgepackt, (int) aufEdt(auspacken::getMaximum), "nach dem Stopp nicht mehr ausgepackt");
		// The file is removed so that later tests and the next recognition run do not see it.
		Files.delete(danach);
	}

	/** Im Analyse-Fenster: Testen zählt nichts, Importieren zählt die Kreuze und meldet die unlesbare Seite. */
	@Test
	@Order(6)
	void ergebnisImFensterGezaehlt() throws Exception {
		// The pane is still open from test 5; this test depends on that order.
		GBrireFenStimmenAnalysePane analyse = aufEdt(
				() -> KonfigDialoge.finde(hauptfenster(), GBrireFenStimmenAnalysePane.class, null));
		SwingUtilities.invokeAndWait(KonfigDialoge.finde(analyse, AbstractButton.class, "Testen")::doClick);
		assertEquals(List.of(0, 0, 0), stimmen());
		int vorher = KonfigDialoge.meldungen.size();
		SwingUtilities.invokeAndWait(KonfigDialoge.finde(analyse, AbstractButton.class, "Importiere")::doClick);
		// Only page 1 is counted: Adler 1, Bauer 0, Christ 1. Page 2 is rejected because of its
		// unreadable barcode.
		assertEquals(List.of(1, 0, 1), stimmen());
		List<String> neu = KonfigDialoge.meldungen.subList(vorher, KonfigDialoge.meldungen.size());
		assertTrue(neu.stream().anyMatch(m -> m.contains("Stimmzettel Nr. 2 nicht in Ordnung")), neu.toString());
		String protokoll = Files.readString(Paths.get(cp.getFolderBrireFenStimmen(), "stapel-imp.html"));
		assertTrue(protokoll.contains(EpError.BAR_CODE.msg));
		// After the import the analysis pane must be gone from the main window.
		assertNull(aufEdt(() -> KonfigDialoge.finde(hauptfenster(), GBrireFenStimmenAnalysePane.class, null)));
	}

	/** Ein leerer Referenzstimmzettel wird eingelesen: Referenzbild im Formular-Ordner, Meldung im Fenster. */
	@Test
	@Order(7)
	void referenzEingelesen() throws Exception {
		File bild = new File(cp.getFolderBrireFenFormular(), formId + ".tif");
		BufferedImage form = ImageIO.read(bild);
		Path referenz = TestHome.home().resolve("referenz.tif");
		// The reference page has no crosses but does carry the barcode.
		schreibeTiff(referenz, seite(form, wahl.getPrintVerzeichnis(), List.of(), true));
		// Deleting the image makes checkReferenceImages list formId, so the import below has
		// something to restore.
		Files.delete(bild.toPath());
		assertTrue(ctl.checkReferenceImages().contains(String.valueOf(formId)));

		SwingUtilities.invokeAndWait(() -> ctl.referenzenEinlesen(referenz));
		// Waits until the reference pane's OK button is enabled and then returns its progress bar.
		JProgressBar balken = warte(() -> {
			GBrireFenStimmenReferencePane p = KonfigDialoge.finde(hauptfenster(), GBrireFenStimmenReferencePane.class, null);
			return p != null && KonfigDialoge.finde(p, AbstractButton.class, "OK").isEnabled()
					? KonfigDialoge.finde(p, JProgressBar.class, null) : null;
		});
		assertEquals("Stapel referenz: 1 Referenz-Stimmzettel analysiert.", balken.getString());
		assertTrue(bild.exists());
		// An empty result means no form description is left without a reference image.
		assertEquals("", ctl.checkReferenceImages());
		assertEquals(3, formular().answers().size());
	}

	// ------------------------------------------------------------------------------------------------

	private static final int DPI = 300;

	/** Neue Wahl mit Wahlkennung; Gruppe 0: Mehrheitswahl, 2 Stimmen, Kandidaten Adler, Bauer, Christ, brireFen-Scanbogen. */
	private static EGalreBex wahlMitDreiKandidaten() {
		EGalreBex wahl = CKandidatenVerwaltung.getInstance().neueWahl();
		wahl.makeWahlKennung(); // wie GCDialogController.setWahlkennung("")
		EUniGruppe gruppe = wahl.getGremium(0).getGruppe(0);
		// Seats and votes per voter are both 2, so one ballot may cross two of the three
		// candidates.
		gruppe.setWahlverfahren(2);
		gruppe.setAnzahlSitze(2);
		gruppe.setAnzahlStimmenProWaehler(2);
		for (String name : new String[] { "Adler", "Bauer", "Christ" }) {
			EUniKandidat k = new EUniKandidat(gruppe);
			k.getPersonenDaten().setNachname(name);
			gruppe.addEinzelKandidat(k);
		}
		// The group is marked as having its candidates complete before the scan-sheet layout flag
		// is set.
		gruppe.setStatus(EUniGruppe.STATUS_KANDIDATEN_FERTIG_3);
		wahl.getLayoutVerzeichnis().setValue("szBrireFenStimmzettel", true);
		return wahl;
	}

	/**
	 * Die Seite eines Scans: das Vergleichsbild (Bereich zwischen den Eckmarken) auf dem Papier, mit
	 * Kreuzen in den Kästchen an den Positionen (1/10 mm ab der Eckmarke) der Formularbeschreibung.
	 */
	private static BufferedImage seite(BufferedImage form, PrintVerzeichnis pv, List<Answer> kreuze, boolean barcode) {
		// Pixels per millimetre at 300 dpi, about 11.811. A 210 mm wide sheet gives round(210 ×
		// 11.811) = 2480 pixels.
		double px = DPI / 25.4;
		double rand = BrireFenBogen.ECKE_ABSTAND;
		BufferedImage seite = new BufferedImage((int) Math.round(pv.getPapierBreite() * px),
				(int) Math.round(pv.getPapierHoehe() * px), BufferedImage.TYPE_BYTE_BINARY);
		Graphics2D g = seite.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, seite.getWidth(), seite.getHeight());
		// After scaling, every coordinate below is in millimetres on the page.
		g.scale(px, px);
		// Stretches the reference image to the area inside the corner marks: the paper size minus
		// the corner margin on each side, shifted by that margin.
		g.drawImage(form, new java.awt.geom.AffineTransform((pv.getPapierBreite() - 2 * rand) / form.getWidth(), 0, 0, (pv.getPapierHoehe() - 2 * rand) / form.getHeight(), rand, rand), null);
		// der Barcode reicht 0.4 mm unter die Eckmarken, also über das Vergleichsbild hinaus
		double bx = (pv.getPapierBreite() - BrireFenBogen.BARCODE_BREITE) / 2;
		double by = pv.getPapierHoehe() - rand - BrireFenBogen.BARCODE_HOEHE + 0.4;
		// The frame is inset by 0.15 mm, half of the 0.3 mm stroke, so the black outline stays
		// inside the barcode area. Without a barcode, a 3 mm white stroke plus fill wipes out the
		// area and a margin around it.
		Rectangle2D.Double rahmen = new Rectangle2D.Double(bx + 0.15, by + 0.15, BrireFenBogen.BARCODE_BREITE - 0.3,
				BrireFenBogen.BARCODE_HOEHE - 0.3);
		g.setColor(barcode ? Color.BLACK : Color.WHITE);
		g.setStroke(new BasicStroke(barcode ? 0.3f : 3f));
		g.draw(rahmen);
		if (!barcode) {
			g.fill(rahmen);
		}
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(0.5f));
		for (Answer a : kreuze) {
			Position p = a.getPosition();
			// Positions are in tenths of a millimetre from the corner mark. An xcoord of 250 gives
			// a box starting 25 mm to the right of the margin.
			double x = rand + p.getXcoord() / 10.0;
			double y = rand + p.getYcoord() / 10.0;
			double w = p.getWidth() / 10.0;
			double h = p.getHeight() / 10.0;
			// The two diagonals of the box form the cross.
			g.draw(new Line2D.Double(x, y, x + w, y + h));
			g.draw(new Line2D.Double(x + w, y, x, y + h));
		}
		g.dispose();
		return seite;
	}

	/** mehrseitiges tif mit der Auflösung (XResolution/YResolution) */
	private static void schreibeTiff(Path datei, BufferedImage... seiten) throws Exception {
		// Takes the first writer registered for TIFF. If none is registered, next() throws.
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(datei.toFile())) {
			writer.setOutput(out);
			// Sequence mode lets all pages go into one file, one image per writeToSequence call.
			writer.prepareWriteSequence(null);
			for (BufferedImage seite : seiten) {
				// Each page gets its own default metadata, because the pages may differ in image
				// type.
				IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(seite),
						writer.getDefaultWriteParam());
				String format = meta.getNativeMetadataFormatName();
				IIOMetadataNode ifd = new IIOMetadataNode("TIFFIFD");
				// Both tags get a single rational DPI/1, so every page records 300 dpi.
				for (int tag : new int[] { 282, 283 }) {
					IIOMetadataNode wert = new IIOMetadataNode("TIFFRational");
					wert.setAttribute("value", DPI + "/1");
					IIOMetadataNode werte = new IIOMetadataNode("TIFFRationals");
					werte.appendChild(wert);
					IIOMetadataNode feld = new IIOMetadataNode("TIFFField");
					feld.setAttribute("number", String.valueOf(tag));
					feld.appendChild(werte);
					ifd.appendChild(feld);
				}
				IIOMetadataNode root = new IIOMetadataNode(format);
				root.appendChild(ifd);
				// The tags are merged into the writer's native format rather than replacing the
				// default tree.
				meta.mergeTree(format, root);
				writer.writeToSequence(new IIOImage(seite, null, meta), writer.getDefaultWriteParam());
			}
			writer.endWriteSequence();
		} finally {
			// The writer is disposed in finally even when writing fails; the stream is closed by
			// try-with-resources.
			writer.dispose();
		}
	}

	/** Der Einstellungsdialog, wie ihn das Menü öffnet; die Aktion, dann OK. */
	private static void eigenschaften(Consumer<JDialog> aktion) throws Exception {
		// The action must be queued before setVisible, because the modal dialog blocks the EDT
		// call until it closes. The KonfigDialoge timer picks the action up and ends with OK.
		KonfigDialoge.aktion(d -> {
			aktion.accept(d);
			KonfigDialoge.klick(d, "OK");
		});
		SwingUtilities.invokeAndWait(() -> new GBrireFenEigenschaftenDialog().setVisible(true));
	}

	/**
	 * Depth-first search for the first spinner with exactly this tooltip. Returns null when there
	 * is none.
	 */
	private static JSpinner spinner(Container c, String tooltip) {
		for (Component k : c.getComponents()) {
			if (k instanceof JSpinner s && tooltip.equals(s.getToolTipText())) return s;
			JSpinner s = k instanceof Container innen ? spinner(innen, tooltip) : null;
			if (s != null) return s;
		}
		return null;
	}

	/**
	 * Reads the description for formId fresh from the form folder on each call, so changes to the
	 * files on disk are seen.
	 */
	private static Formular formular() {
		FormularFactory ff = new FormularFactory();
		ff.setFormularXmlPath(Paths.get(cp.getFolderBrireFenFormular()));
		return ff.get(formId);
	}

	/**
	 * Counts in candidate order, that is Adler, Bauer, Christ.
	 */
	private static List<Integer> stimmen() {
		return gruppe.getEinzelKandidaten().stream().map(EUniKandidat::getStimmenZahl).toList();
	}

	private static Container hauptfenster() {
		return GCFrameController.getInstance().getMainFrame().getContentPane();
	}

	/**
	 * Runs the query on the EDT and hands its result back. Checked exceptions are wrapped in
	 * IllegalStateException, which invokeAndWait passes on wrapped in an
	 * InvocationTargetException.
	 */
	private static <T> T aufEdt(Callable<T> c) throws Exception {
		AtomicReference<T> r = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.set(c.call());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return r.get();
	}

	/** Wartet (höchstens 2 Minuten) bis die Abfrage auf dem EDT etwas liefert. */
	private static <T> T warte(Callable<T> c) throws Exception {
		// 240 tries with 500 ms between them make the two-minute limit.
		for (int i = 0; i < 240; i++) {
			T t = aufEdt(c);
			if (t != null) return t;
			Thread.sleep(500);
		}
		throw new AssertionError("Zeitüberschreitung");
	}
}
