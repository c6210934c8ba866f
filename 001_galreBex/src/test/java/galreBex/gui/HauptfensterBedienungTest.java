/*
 * Drives the whole program through its own UI: the static setup starts galreBex.Main in a temp
 * home and waits for the main frame, then eight ordered tests call the methods behind the menus,
 * the toolbar and the navigator. Modal dialogs are answered from the test thread through Dialoge:
 * an action is started on the EDT with aufEdt, the test answers each dialog in the order it
 * appears, and fertig waits for the action to finish. The tests share state and must run in their
 * @Order sequence: test 3 builds the election that test 4 saves to whl, and tests 5 to 8 reuse
 * that file and the backups.
 */
package galreBex.gui;

import static galreBex.gui.Dialoge.antworte;
import static galreBex.gui.Dialoge.aufEdt;
import static galreBex.gui.Dialoge.aufEdtLesen;
import static galreBex.gui.Dialoge.aufEdtWarten;
import static galreBex.gui.Dialoge.fertig;
import static galreBex.gui.Dialoge.text;
import static galreBex.gui.Dialoge.waehle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import galreBex.Main;
import galreBex.TestHome;
import galreBex.gui.components.internalFrames.GFormularInternalFrame;
import galreBex.gui.components.components.GLizenzPanel;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.controller.GCSelectedElementController;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.EHierarchyInterface;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniListe;
import galreBex.persistence.properties.CProperty;

/**
 * Das Programm wie ein Benutzer: galreBex.Main öffnet das Hauptfenster, dann die Aufrufe der Menüs,
 * der Werkzeugleiste und des Navigators (Dialoge beantwortet {@link Dialoge}). Braucht ein DISPLAY (Xvfb).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HauptfensterBedienungTest {

	private static GCFrameController fc;
	private static GCDialogController dc;
	private static CKandidatenVerwaltung ckv;
	private static File whl;

	@BeforeAll
	static void programmStarten() throws Exception {
		TestHome.home(); // vor allen Singletons: nie das echte ~/galreBex
		fc = GCFrameController.getInstance();
		dc = GCDialogController.getInstance();
		ckv = CKandidatenVerwaltung.getInstance();
		// Fails early without a display, because every later step needs a real, showing frame.
		assertFalse(GraphicsEnvironment.isHeadless(), "Tests mit DISPLAY starten (z.B. xvfb-run)");
		aufEdtWarten(() -> {
			// ein anderer Test kann schon ein Hauptfenster geöffnet haben; Main startet frisch ohne letztes Projekt
			if (fc.getMainFrame() != null) fc.getMainFrame().dispose();
			CProperty.getInstance().setLastXMLFileName("");
		});
		// Taken after any old frame was disposed; the loop below waits until the controller holds
		// a different frame that is showing.
		Object alt = fc.getMainFrame();
		Main.main(new String[0]);
		// Waits at most 30 seconds and polls every 100 ms; on timeout the loop ends without
		// failing, and test 1 then reports the invisible frame.
		long ende = System.currentTimeMillis() + 30_000;
		while (System.currentTimeMillis() < ende
				&& !aufEdtLesen(() -> fc.getMainFrame() != alt && fc.getMainFrame().isShowing())) {
			Thread.sleep(100);
		}
		// The file name that test 4 saves to and tests 5 to 8 open again.
		whl = new File(dc.getWhlPfad(), "Senatswahl.whl");
	}

	@Test
	@Order(1)
	void startOeffnetHauptfensterMitNeuerWahl() {
		assertTrue(aufEdtLesen(() -> fc.getMainFrame().isShowing()), "Hauptfenster nicht sichtbar");
		assertTrue(fc.getMainFrame().getTitle().startsWith(GCFrameController.NEW_WAHL), fc.getMainFrame().getTitle());
		assertNotNull(ckv.getWahl());
		assertTrue(CProperty.getInstance().getLockStatus(), "Einzelinstanz-Sperre nicht gesetzt");
	}

	@Test
	@Order(2)
	void neueWahlFragtNachSpeichern() {
		EGalreBex alt = ckv.getWahl();
		// Marking the election as changed is what makes makeNeueWahl ask whether to save.
		ckv.setGeaendert(true);
		CompletableFuture<Void> f = aufEdt(fc::makeNeueWahl);
		// The two answers must come in the order the dialogs appear, because each antworte waits
		// for the next visible JOptionPane: first the question containing "schließen" gets YES,
		// then the save question gets NO, so nothing is saved and the file stays null.
		assertTrue(text(antworte(JOptionPane.YES_OPTION)).contains("schließen"));
		assertEquals(GCFrameController.SAVE_OR_NOT_TO_SAVE, text(antworte(JOptionPane.NO_OPTION)));
		fertig(f);
		assertNotSame(alt, ckv.getWahl());
		assertEquals(null, ckv.getFile());
	}

	/** Gremium, Gruppe, Liste und Kandidaten: Navigator (Doppelklick) und die Hinzufügen-Knöpfe der Formulare. */
	@Test
	@Order(3)
	void eingabeUeberNavigatorUndFormulare() {
		EGalreBex wahl = ckv.getWahl();
		int gremien = wahl.getGremien().size();
		// The election is the parent, so the Add button creates a committee, which is appended at
		// index gremien.
		neuesElement(wahl, f -> tippe(f, "Name", "Senat"));
		assertEquals(gremien + 1, wahl.getGremien().size());
		EUniGremium senat = wahl.getGremien().get(gremien);
		assertEquals("Senat", senat.getName());

		int gruppen = senat.getGruppen().size();
		neuesElement(senat, f -> {
			tippe(f, "Name", "Hochschullehrer");
			// Seats and method are set through the spinner and combo box next to their labels, the
			// same way a user would.
			feld(f, "Anzahl zu vergebende Sitze", JSpinner.class).setValue(2);
			feld(f, "Wahlverfahren", JComboBox.class).setSelectedItem("Listenwahl");
		});
		assertEquals(gruppen + 1, senat.getGruppen().size());
		EUniGruppe gruppe = senat.getGruppen().get(gruppen);
		assertEquals("Hochschullehrer", gruppe.getName());

		neuesElement(gruppe, f -> tippe(f, "Kennwort der Liste", "Liste Zukunft"));
		// The new list is taken as the last one, because the group may already hold lists.
		EUniListe liste = gruppe.getListen().get(gruppe.getListen().size() - 1);
		assertEquals("Liste Zukunft", liste.getName());

		// The candidates are added one after another, and the assertion below checks that they
		// keep this order.
		for (String name : List.of("Quastenberg", "Zaunkönig")) {
			neuesElement(liste, f -> {
				tippe(f, "Nachname", name);
				tippe(f, "Vorname", "Vor" + name);
			});
		}
		assertEquals(List.of("Quastenberg", "Zaunkönig"),
				liste.getKandidaten().stream().map(k -> k.getPersonenDaten().getNachname()).toList());
		assertFalse(ckv.isWahlSaved());
	}

	/** Speichern (Werkzeugleiste), Schließen (Neue Wahl), Öffnen über Datei/Öffnen und über die Liste der letzten Dateien. */
	@Test
	@Order(4)
	void speichernSchliessenOeffnen() {
		// With no file yet, the save method opens a file chooser. The name is given without a
		// suffix, and the assertions expect the saved file to be Senatswahl.whl.
		CompletableFuture<Void> f = aufEdt(() -> dc.showSaveDialogIfNecessary(true));
		waehle(new File(whl.getParentFile(), "Senatswahl"));
		fertig(f);
		assertTrue(whl.isFile());
		assertEquals(whl.getAbsolutePath(), ckv.getFile());
		assertTrue(ckv.isWahlSaved());

		// The election was just saved, so only one question comes, and YES answers it.
		f = aufEdt(fc::makeNeueWahl);
		antworte(JOptionPane.YES_OPTION);
		fertig(f);
		assertEquals(null, ckv.getFile());

		f = aufEdt(dc::showOpenDialog);
		// The empty new election still counts as changed here, so the save question comes before
		// the chooser; NO skips saving.
		assertEquals(GCFrameController.SAVE_OR_NOT_TO_SAVE, text(antworte(JOptionPane.NO_OPTION)));
		waehle(whl);
		fertig(f);
		assertEquals(whl.getAbsolutePath(), ckv.getFile());
		assertTrue(ckv.getWahl().getGremien().stream().anyMatch(g -> g.getName().equals("Senat")));
		assertTrue(ckv.isWahlSaved(), "geöffnet und unverändert, also gespeichert");

		// Run with aufEdtWarten, so any dialog opened here would time out and fail the test.
		aufEdtWarten(fc::aktiviereNeueWahl);
		JMenuItem zuletzt = letzteDateien().stream().filter(m -> m.getText().equals(whl.getName())).findFirst()
				.orElseThrow(() -> new AssertionError("Datei fehlt in 'Öffne vorherige'"));
		f = aufEdt(zuletzt::doClick);
		antworte(JOptionPane.NO_OPTION);
		fertig(f);
		assertEquals(whl.getAbsolutePath(), ckv.getFile());
		assertTrue(ckv.getWahl().getGremien().stream().anyMatch(g -> g.getName().equals("Senat")));

		// The last entry of the recent-files menu clears the list; afterwards that entry is the
		// only one left.
		aufEdtWarten(letzteDateien().get(letzteDateien().size() - 1)::doClick); // "alle Einträge löschen"
		assertEquals(List.of("alle Einträge löschen"), letzteDateien().stream().map(JMenuItem::getText).toList());
	}

	@Test
	@Order(5)
	void speichernUnverschluesseltUnter() throws Exception {
		aufEdtWarten(() -> dc.setUnencrSave(true));
		assertTrue(menueEintrag("Speichern (unverschlüsselt) unter...").isVisible());
		File klar = new File(whl.getParentFile(), "klar.whl");
		CompletableFuture<Void> f = aufEdt(() -> dc.saveAs(false));
		waehle(klar);
		fertig(f);
		assertEquals(klar.getAbsolutePath(), ckv.getFile());
		// A ZIP file starts with the bytes "PK". ISO-8859-1 turns each byte into exactly one char,
		// so the first two chars are those bytes.
		assertEquals("PK", new String(Files.readAllBytes(klar.toPath()), 0, 2, "ISO-8859-1"), "unverschlüsselt ist ein ZIP");
		aufEdtWarten(() -> dc.setUnencrSave(false));
		assertFalse(menueEintrag("Speichern (unverschlüsselt) unter...").isVisible());
	}

	/** Funktionen / Sicherheitskopie: laden (Liste im Dateidialog), eine löschen, alle löschen. */
	@Test
	@Order(6)
	void sicherungenLadenUndLoeschen() throws Exception {
		// Two calls write two backup files. The assertion of exactly 2 needs the temp folder to
		// hold no other .whl files.
		ckv.speichereWahlTemp(true); // so schreibt der Backup-Thread
		ckv.speichereWahlTemp(false);
		File temp = new File(ckv.getTempPath());
		File[] sicherungen = temp.listFiles((d, n) -> n.endsWith(".whl"));
		assertEquals(2, sicherungen.length);

		CompletableFuture<Void> f = aufEdt(dc::backupOpen);
		JFileChooser chooser = waehle(sicherungen[0]);
		fertig(f);
		// The chooser must open in the backup folder and list the second backup too.
		assertEquals(temp.getCanonicalFile(), chooser.getCurrentDirectory().getCanonicalFile());
		assertTrue(chooser.accept(sicherungen[1]), "Sicherung nicht gelistet");
		assertTrue(ckv.getWahl().getGremien().stream().anyMatch(g -> g.getName().equals("Senat")));
		// A loaded backup must not become the save target, so the file stays null.
		assertEquals(null, ckv.getFile(), "Sicherung darf nicht Speicherziel werden");

		f = aufEdt(() -> dc.backupDelete(false));
		waehle(sicherungen[0]);
		// The confirmation after deleting the one chosen backup starts with the count "1 ".
		assertTrue(text(antworte(JOptionPane.OK_OPTION)).startsWith("1 "));
		fertig(f);
		assertFalse(sicherungen[0].exists());
		assertTrue(sicherungen[1].exists());

		// Deleting all backups asks first (YES) and then reports (OK); the folder is then empty of
		// .whl files.
		f = aufEdt(() -> dc.backupDelete(true));
		antworte(JOptionPane.YES_OPTION);
		antworte(JOptionPane.OK_OPTION);
		fertig(f);
		assertEquals(0, temp.listFiles((d, n) -> n.endsWith(".whl")).length);
	}

	/** Hilfe: Lizenz, Über das Programm, Handbuch (ohne Browser: nur bis zum Aufruf des Desktops). */
	@Test
	@Order(7)
	void hilfeMenue() {
		CompletableFuture<Void> f = aufEdt(dc::showLizenzDialog);
		JOptionPane lizenz = antworte(JOptionPane.OK_OPTION);
		fertig(f);
		// The license dialog passes a GLizenzPanel as its message, so its labels can be searched
		// for the demo text.
		GLizenzPanel panel = (GLizenzPanel) lizenz.getMessage();
		List<JLabel> labels = new ArrayList<>();
		Dialoge.sammle(panel, JLabel.class, labels);
		assertTrue(labels.stream().anyMatch(l -> l.getText().contains("Demo")), "Demo-Lizenz nicht angezeigt");

		f = aufEdt(dc::showProgrammInfo);
		assertTrue(text(antworte(JOptionPane.OK_OPTION)).contains(CProperty.getInstance().getProgVersion()));
		fertig(f);

		f = aufEdt(dc::showHandbuch);
		// ohne Browser meldet das Programm, dass es die Onlinehilfe nicht zeigen kann: der Handbuch-Aufruf ist angekommen
		assertTrue(text(antworte(JOptionPane.OK_OPTION)).contains("Die Onlinehilfe kann nicht angezeigt werden"));
		fertig(f);
	}

	/** Beenden fragt nach dem Speichern; Abbrechen lässt das Programm laufen, Ja speichert (System.exit nicht getestet). */
	@Test
	@Order(8)
	void beendenFragtNachSpeichern() {
		// Reopens whl by its path; the question about the loaded backup is answered NO.
		CompletableFuture<Void> f = aufEdt(() -> dc.openVorigesProjekt(whl.getAbsolutePath()));
		antworte(JOptionPane.NO_OPTION); // die geladene Sicherung nicht speichern
		fertig(f);
		ckv.getWahl().setNameWahl("Geändert");
		ckv.setGeaendert(true);
		f = aufEdt(fc::quit);
		// CANCEL at the save question must stop the quit, so the frame stays showing and the
		// election stays unsaved.
		assertEquals(GCFrameController.SAVE_OR_NOT_TO_SAVE, text(antworte(JOptionPane.CANCEL_OPTION)));
		fertig(f);
		assertTrue(fc.getMainFrame().isShowing());
		assertFalse(ckv.isWahlSaved());

		long vorher = whl.lastModified();
		// saveIfNotSaved returns the dialog answer. The future takes that value from the EDT, and
		// join waits for it after the test has answered YES.
		CompletableFuture<Integer> g = new CompletableFuture<>();
		aufEdt(() -> g.complete(fc.saveIfNotSaved()));
		antworte(JOptionPane.YES_OPTION);
		assertEquals(JOptionPane.YES_OPTION, g.join());
		assertTrue(ckv.isWahlSaved());
		// Uses >= because a file time with coarse resolution can stay equal after a quick rewrite.
		assertTrue(whl.lastModified() >= vorher);
	}

	// --- Hilfen -------------------------------------------------------------------------------------------------

	/** Öffnet das Formular des Elements (Navigator-Doppelklick), klickt „Hinzufügen“ und füllt das neue Formular aus. */
	private static void neuesElement(EHierarchyInterface eltern, Consumer<GFormularInternalFrame> ausfuellen) {
		// Selecting the parent opens its form as the selected internal frame, the same as a double
		// click in the navigator.
		aufEdtWarten(() -> GCSelectedElementController.getInstance().setSelectedElement(eltern));
		GFormularInternalFrame formular = (GFormularInternalFrame) fc.getMainFrame().getSelectedFrame();
		assertEquals(eltern, formular.getRepresentedEntity());
		// Add must open a new form that becomes the selected frame; assertNotSame fails if the old
		// form is still selected.
		aufEdtWarten(() -> formular.getList().getBAdd().doClick());
		GFormularInternalFrame neu = (GFormularInternalFrame) fc.getMainFrame().getSelectedFrame();
		assertNotSame(formular, neu, "Hinzufügen öffnet kein Formular");
		// Filling in the form and ok run together on the EDT, and fertig waits for both to finish.
		fertig(aufEdt(() -> {
			ausfuellen.accept(neu);
			neu.ok();
		}));
	}

	private static void tippe(GFormularInternalFrame formular, String label, String text) {
		feld(formular, label, JTextField.class).setText(text);
	}

	/** Das erste Feld der Klasse neben dem Label (im selben Container), dessen Text mit dem Namen beginnt. */
	private static <T extends Component> T feld(GFormularInternalFrame formular, String label, Class<T> typ) {
		List<JLabel> labels = new ArrayList<>();
		Dialoge.sammle(formular, JLabel.class, labels);
		for (JLabel l : labels) {
			if (l.getText() == null || !l.getText().startsWith(label) || !l.isShowing()) continue;
			List<T> felder = new ArrayList<>();
			Dialoge.sammle(l.getParent(), typ, felder);
			if (!felder.isEmpty()) return felder.get(0);
		}
		throw new AssertionError("Kein Feld '" + label + "' in " + formular.getTitle()
				+ labels.stream().map(JLabel::getText).toList());
	}

	private static List<JMenuItem> letzteDateien() {
		JMenu vorige = (JMenu) menueEintrag("Öffne vorherige");
		List<JMenuItem> items = new ArrayList<>();
		// Only JMenuItem components are collected, so separators are skipped.
		for (Component c : vorige.getMenuComponents()) {
			if (c instanceof JMenuItem m) items.add(m);
		}
		return items;
	}

	private static JMenuItem menueEintrag(String text) {
		JMenu datei = fc.getMainFrame().getGMenuBar().getFileMenu();
		// Searches only the direct entries of the File menu, not submenus, and matches the exact
		// text.
		for (Component c : datei.getMenuComponents()) {
			if (c instanceof JMenuItem m && text.equals(m.getText())) return m;
		}
		throw new AssertionError("Kein Menüeintrag " + text);
	}
}
