package galreBex.gui.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import galreBex.gui.components.dialogs.GSitzverteilungRechnerDialog;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.EUniListe;
import galreBex.persistence.properties.CProperty;
import galreBex.persistence.properties.CRestoreWorkspace;

/**
 * Zählen, Status und Auswertung über die Menü-Methoden (Funktionen-Menü), im laufenden Programm;
 * Meldungen und Rückfragen beantwortet ein Timer im EDT mit OK/Ja und merkt sich ihre Texte.
 */
class AuswertungMenueTest {

	private final GCDialogController ctl = GCDialogController.getInstance();
	private EGalreBex wahl;
	private EUniGruppe listenwahl, mehrheitswahl;

	@BeforeEach
	void neueWahl() throws Exception {
		hauptfenster();
		SwingUtilities.invokeAndWait(() -> {
			wahl = CKandidatenVerwaltung.getInstance().neueWahl();
			listenwahl = gruppe(0, 5, 1);
			mehrheitswahl = gruppe(1, 2, 2);
			GCFrameController.getInstance().setWahl(wahl, GCFrameController.NEW_WAHL);
		});
	}

	private static final List<String> meldungen = new ArrayList<>();
	private static final Set<Window> erledigt = Collections.newSetFromMap(new IdentityHashMap<>());
	private static Consumer<JDialog> naechsterDialog;

	/** Hauptfenster in einer Temp-Heimat; ein Timer beantwortet die modalen Dialoge. */
	private static void hauptfenster() throws Exception {
		if (System.getProperty(CProperty.HOME_SYSTEM_PROPERTY) == null) {
			System.setProperty(CProperty.HOME_SYSTEM_PROPERTY, Files.createTempDirectory("galrebex-test").toString());
		}
		SwingUtilities.invokeAndWait(() -> {
			if (GCFrameController.getInstance().getMainFrame() != null) return;
			CRestoreWorkspace.getInstance().checkDemoWorkspace(); // wie Main beim ersten Start
			GCFrameController.getInstance().showMainFrame();
			if (meldungen.isEmpty() && erledigt.isEmpty()) new Timer(100, e -> beantworte()).start();
		});
	}

	private static void beantworte() {
		erledigt.removeIf(w -> !w.isShowing());
		for (Window w : Window.getWindows()) {
			if (!(w instanceof JDialog d) || !d.isShowing() || !erledigt.add(d)) continue;
			JOptionPane pane = finde(d, JOptionPane.class, null);
			if (pane != null) {
				meldungen.add(String.valueOf(pane.getMessage()));
				pane.setValue(pane.getOptionType() == JOptionPane.DEFAULT_OPTION ? JOptionPane.OK_OPTION : JOptionPane.YES_OPTION);
			} else if (naechsterDialog != null) {
				naechsterDialog.accept(d);
				naechsterDialog = null;
			}
		}
	}

	private static <T extends Component> T finde(Container c, Class<T> klasse, String text) {
		for (Component k : c.getComponents()) {
			if (klasse.isInstance(k) && (text == null || ((AbstractButton) k).getText().equals(text))) return klasse.cast(k);
			if (k instanceof Container innen && finde(innen, klasse, text) != null) return finde(innen, klasse, text);
		}
		return null;
	}

	private static void klick(JDialog d, String text) {
		finde(d.getContentPane(), AbstractButton.class, text).doClick();
	}

	private EUniGruppe gruppe(int nr, int sitze, int verfahren) {
		EUniGruppe g = wahl.getGremium(0).getGruppe(nr);
		g.setAnzahlSitze(sitze);
		g.setWahlverfahren(verfahren);
		g.setAnzahlStimmenProWaehler();
		g.setStatus(EUniGruppe.STATUS_WAHLVERFAHREN_FERTIG_2);
		return g;
	}

	/** Je Liste die Stimmen ihrer Kandidaten; Kandidat "L1K2" ist der zweite der ersten Liste. */
	private void listen(int[]... stimmen) {
		for (int l = 0; l < stimmen.length; l++) {
			EUniListe liste = new EUniListe(listenwahl);
			liste.setName("Liste " + (l + 1));
			liste.setListenArt(1);
			for (int k = 0; k < stimmen[l].length; k++) {
				EUniKandidat kandidat = new EUniKandidat(liste);
				kandidat.getPersonenDaten().setNachname("L" + (l + 1) + "K" + (k + 1));
				kandidat.setAnzahlStimmbezirke(1);
				kandidat.setStimmenZahl(0, stimmen[l][k]);
				liste.addKandidat(kandidat);
			}
			listenwahl.addListe(liste);
		}
		urne(listenwahl, 100);
	}

	private static void urne(EUniGruppe g, int stimmzettel) {
		g.setAnzahlWahlberechtigte(stimmzettel);
		g.setAnzahlWaehler(stimmzettel);
		g.setAnzahlGueltigeSZ(stimmzettel);
	}

	/** Führt die Menü-Aktion im EDT aus; liefert die Texte der Meldungen und Rückfragen. */
	private static List<String> menue(Runnable aktion) throws Exception {
		meldungen.clear();
		SwingUtilities.invokeAndWait(aktion);
		return List.copyOf(meldungen);
	}

	/** Die Menü-Aktion zeigt eine Meldung oder Rückfrage mit diesem Text. */
	private static void meldet(String text, Runnable aktion) throws Exception {
		List<String> texte = menue(aktion);
		assertTrue(texte.stream().anyMatch(t -> t.contains(text)), () -> "\"" + text + "\" fehlt in " + texte);
	}

	/** Kandidateneingabe fertig, Auszählung fertig, Sitzverteilung starten: jeweils "alle Bereiche". */
	private void auszaehlenUndAuswerten() throws Exception {
		meldet("Für 1 ", () -> ctl.setStatusAlleGruppen(3));
		meldet("Für 1 ", () -> ctl.setStatusAlleGruppen(5));
		meldet("Für 1 ", () -> ctl.setStatusAlleGruppen(6));
		assertEquals(EUniGruppe.STATUS_AUSGEWERTET_6, listenwahl.getStatus());
	}

	private int[] sitze() {
		return listenwahl.getListen().stream().mapToInt(EUniListe::getAnzahlSitze).toArray();
	}

	private static List<String> gewaehlte(EUniGruppe g) {
		return g.getAlleKandidaten().stream().filter(EUniKandidat::isGewaehlt)
				.map(k -> k.getPersonenDaten().getNachname()).sorted().toList();
	}

	/**
	 * Zwei Listen, 5 Sitze, Wahlordnung: d'Hondt. Liste 1: 30+20+10+5 = 65 Stimmen, Liste 2: 20+10+5 = 35.
	 * Höchstzahlen 65/1=65, 35/1=35, 65/2=32,5, 65/3=21,7, 35/2=17,5 | 65/4=16,25, 35/3=11,7:
	 * Sitze Liste 1, 2, 1, 1, 2 -> Liste 1: 3 Sitze (L1K1..K3), Liste 2: 2 Sitze (L2K1, L2K2).
	 */
	@Test
	void listenwahlNachDHondt() throws Exception {
		listen(new int[] {30, 20, 10, 5}, new int[] {20, 10, 5});
		auszaehlenUndAuswerten();

		assertArrayEquals(new int[] {3, 2}, sitze());
		assertEquals(List.of("L1K1", "L1K2", "L1K3", "L2K1", "L2K2"), gewaehlte(listenwahl));
		SwingUtilities.invokeAndWait(() -> GCSelectedElementController.getInstance().setSelectedElement(listenwahl));
		meldet("\n\n1 2", ctl::nachruecken);
		File protokoll = new File(CProperty.getInstance().getArbeitsverzeichnis() + "ausgabe", "Auswertung_NeuGremium_Professoren.html");
		assertTrue(Files.readString(protokoll.toPath()).contains("Sitzverteilung d'Hondt"), protokoll + " fehlt");
	}

	/** Mehrheitswahl, 2 Sitze: die zwei mit den meisten Stimmen sind gewählt. */
	@Test
	void mehrheitswahlGewaehlte() throws Exception {
		int[] stimmen = {7, 9, 4};
		for (int i = 0; i < stimmen.length; i++) {
			EUniKandidat k = new EUniKandidat(mehrheitswahl);
			k.getPersonenDaten().setNachname("M" + (i + 1));
			k.setStimmenZahl(0, stimmen[i]);
			mehrheitswahl.addEinzelKandidat(k);
		}
		urne(mehrheitswahl, 10);
		listenwahl.setAnzahlSitze(0);
		listenwahl.setStatus(0);
		meldet("Für 1 ", () -> ctl.setStatusAlleGruppen(3));
		menue(() -> ctl.setStatusAlleGruppen(5));
		menue(() -> ctl.setStatusAlleGruppen(6));

		assertEquals(EUniGruppe.STATUS_AUSGEWERTET_6, mehrheitswahl.getStatus());
		assertEquals(List.of("M1", "M2"), gewaehlte(mehrheitswahl));
	}

	/**
	 * Gleichstand um den letzten Sitz: 30 gegen 30 Stimmen, 5 Sitze; die Höchstzahlen 30, 30, 15, 15 vergeben
	 * vier Sitze, um den fünften stehen 10 gegen 10. Von Hand gelost (Zahl 2 = Liste 2) und vom Computer.
	 */
	@Test
	void gleichstandWirdGelost() throws Exception {
		wahl.getWahlordnungVerzeichnis().setComputerWuerfelt(false);
		listen(new int[] {15, 10, 5}, new int[] {15, 10, 5});
		AtomicBoolean gelost = new AtomicBoolean();
		naechsterDialog = (d -> {
			gelost.set(d.getTitle().equals("Manuell losen"));
			klick(d, "2");
		});
		auszaehlenUndAuswerten();
		assertTrue(gelost.get());
		assertArrayEquals(new int[] {2, 3}, sitze());
		assertTrue(listenwahl.getListe(1).isLetzterSitzGelost());

		neueWahl();
		listen(new int[] {15, 10, 5}, new int[] {15, 10, 5});
		auszaehlenUndAuswerten();
		int[] sitze = sitze();
		int gewinner = sitze[0] == 3 ? 0 : 1;
		assertEquals(2, sitze[1 - gewinner], "Sitze " + sitze[0] + ":" + sitze[1]);
		assertTrue(listenwahl.getListe(gewinner).isLetzterSitzGelost());
		assertFalse(listenwahl.getListe(1 - gewinner).isLetzterSitzGelost());
	}

	/** Statuswechsel, die das Programm ablehnt, und die Rückschritte, die es erlaubt. */
	@Test
	void statuswechselAbgelehnt() throws Exception {
		SwingUtilities.invokeAndWait(() -> GCSelectedElementController.getInstance().setSelectedElement(listenwahl));
		meldet("nicht weiter zurückgesetzt", () -> ctl.setStatusZurueck(null, true));
		assertEquals(2, listenwahl.getStatus());

		listen(new int[] {90, 30}, new int[] {10});
		urne(listenwahl, 20);                            // 130 Stimmen bei 20 Wahlberechtigten
		menue(() -> ctl.setStatusAlleGruppen(3));
		meldet("Für 0 ", () -> ctl.setStatusAlleGruppen(6));
		meldet("größer als die der Wahlberechtigten", () -> ctl.setStatusAlleGruppen(5));
		menue(() -> ctl.setStatusAlleGruppen(6));
		assertEquals(6, listenwahl.getStatus());
		menue(() -> ctl.setStatusZurueck(null, true));
		assertEquals(5, listenwahl.getStatus());
		menue(() -> ctl.backToState(3));
		assertEquals(3, listenwahl.getStatus());
	}

	/** Ein Wahlbereich mit Sitzen, aber ohne Kandidaten, kann die Kandidateneingabe nicht abschließen. */
	@Test
	void leereGruppe() throws Exception {
		AtomicBoolean fertig = new AtomicBoolean(true);
		meldet("noch keine Kandidat", () -> fertig.set(ctl.setKandidateneingabeFertig(listenwahl, true)));
		assertFalse(fertig.get());
		assertEquals(2, listenwahl.getStatus());
		meldet("Für 0 ", () -> ctl.setStatusAlleGruppen(3));
		assertEquals(2, listenwahl.getStatus());
	}

	/** Sitzverteilung-Rechner: 10 gegen 10 Stimmen um einen Sitz, der Computer lost. */
	@Test
	void sitzverteilungRechnerMitLos() throws Exception {
		menue(ctl::showDHondtRechnerFrame);
		JTable tabelle = null;
		for (Window w : Window.getWindows()) {
			if (w instanceof GSitzverteilungRechnerDialog d && d.isShowing()) tabelle = finde(d, JTable.class, null);
		}
		JTable t = tabelle;
		Window dialog = SwingUtilities.getWindowAncestor(t);
		List<String> texte = menue(() -> {
			finde((Container) dialog, JSpinner.class, null).setValue(1);
			((DefaultTableModel) t.getModel()).setRowCount(2);
			t.setValueAt("10", 0, 1);
			t.setValueAt("10", 1, 1);
			finde((Container) dialog, AbstractButton.class, "Berechnen").doClick();
		});
		assertEquals(List.of(), texte);
		assertEquals(1, (Integer) t.getValueAt(0, 2) + (Integer) t.getValueAt(1, 2));
		SwingUtilities.invokeAndWait(dialog::dispose);
	}
}
