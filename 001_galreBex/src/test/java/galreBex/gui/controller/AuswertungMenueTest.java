/*
 * Drives the election program's menu controller on the Swing event thread against a real main
 * window, so counting, status changes, seat allocation and the Funktionen menu run as a user would
 * trigger them. Before each test a fresh election is created: group 0 of the first committee gets
 * 5 seats and group 1 gets 2 seats, both at status 2, and the frame is told to show it. Each menu
 * action goes through menue(), which clears the texts KonfigDialoge has recorded, runs the action
 * with invokeAndWait and returns a snapshot of the texts shown meanwhile. KonfigDialoge answers
 * the modal dialogs opened inside that call from its own timer, using the answers, files or dialog
 * handlers a test queued beforehand. Status moves up in the order 3, 5, 6, and several tests check
 * which jumps the program refuses.
 */
package galreBex.gui.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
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

/**
 * Zählen, Status und Auswertung über die Menü-Methoden (Funktionen-Menü), im laufenden Programm;
 * Meldungen und Rückfragen beantwortet {@link KonfigDialoge} mit OK/Ja und merkt sich ihre Texte.
 */
class AuswertungMenueTest {

	/**
	 * The singleton whose menu methods the tests call; it acts on the election that the frame
	 * controller was given in neueWahl.
	 */
	private final GCDialogController ctl = GCDialogController.getInstance();
	private EGalreBex wahl;
	/**
	 * Set up anew before every test: the first group takes the list tests, the second the majority
	 * tests.
	 */
	private EUniGruppe listenwahl, mehrheitswahl;

	@BeforeEach
	void neueWahl() throws Exception {
		// Opens the main window and starts the dialog answerer only once; later calls only reuse
		// them.
		KonfigDialoge.hauptfenster();
		// Entity changes and the frame update run on the event thread, and the test waits until
		// both are done.
		SwingUtilities.invokeAndWait(() -> {
			wahl = CKandidatenVerwaltung.getInstance().neueWahl();
			listenwahl = gruppe(0, 5, 1);
			mehrheitswahl = gruppe(1, 2, 2);
			// Runs after both groups are configured, so the frame shows them with their final
			// seats and status.
			GCFrameController.getInstance().setWahl(wahl, GCFrameController.NEW_WAHL);
		});
	}

	/**
	 * Configures the group with index nr in the first committee: seats, voting method and votes
	 * per voter, then status 2, the state from which the status menu steps start.
	 */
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
		// Each int array is one list, and each of its values is the vote count of one candidate;
		// lists and candidates are numbered from 1 in their names.
		for (int l = 0; l < stimmen.length; l++) {
			EUniListe liste = new EUniListe(listenwahl);
			liste.setName("Liste " + (l + 1));
			liste.setListenArt(1);
			for (int k = 0; k < stimmen[l].length; k++) {
				EUniKandidat kandidat = new EUniKandidat(liste);
				kandidat.getPersonenDaten().setNachname("L" + (l + 1) + "K" + (k + 1));
				// One voting district per candidate, so the votes set next at index 0 are the
				// candidate's whole count.
				kandidat.setAnzahlStimmbezirke(1);
				kandidat.setStimmenZahl(0, stimmen[l][k]);
				liste.addKandidat(kandidat);
			}
			listenwahl.addListe(liste);
		}
		// 100 ballots; in the d'Hondt test the list votes 65 + 35 also total 100.
		urne(listenwahl, 100);
	}

	/**
	 * Sets entitled voters, voters and valid ballots all to the same count, so turnout checks see
	 * no contradiction.
	 */
	private static void urne(EUniGruppe g, int stimmzettel) {
		g.setAnzahlWahlberechtigte(stimmzettel);
		g.setAnzahlWaehler(stimmzettel);
		g.setAnzahlGueltigeSZ(stimmzettel);
	}

	/** Führt die Menü-Aktion im EDT aus; liefert die Texte der Meldungen und Rückfragen. */
	private static List<String> menue(Runnable aktion) throws Exception {
		// Cleared first so the returned list holds only what this action showed.
		KonfigDialoge.meldungen.clear();
		// Dialogs opened inside the action are modal and nest an event loop; the answerer's timer
		// fires in that loop, so they are answered before invokeAndWait returns.
		SwingUtilities.invokeAndWait(aktion);
		return List.copyOf(KonfigDialoge.meldungen);
	}

	/** Die Menü-Aktion zeigt eine Meldung oder Rückfrage mit diesem Text. */
	private static void meldet(String text, Runnable aktion) throws Exception {
		List<String> texte = menue(aktion);
		// Matches a substring of any recorded text; the failure message, listing every text, is
		// built only when the assertion fails.
		assertTrue(texte.stream().anyMatch(t -> t.contains(text)), () -> "\"" + text + "\" fehlt in " + texte);
	}

	/** Kandidateneingabe fertig, Auszählung fertig, Sitzverteilung starten: jeweils "alle Bereiche". */
	private void auszaehlenUndAuswerten() throws Exception {
		// The trailing space in "Für 1 " keeps a count such as 12 from matching. Only the list
		// group has candidates, so one group is switched at each of the three steps 3, 5 and 6,
		// which must come in this order.
		meldet("Für 1 ", () -> ctl.setStatusAlleGruppen(EUniGruppe.STATUS_KANDIDATEN_FERTIG_3));
		meldet("Für 1 ", () -> ctl.setStatusAlleGruppen(EUniGruppe.STATUS_FERTIG_GEZAEHLT_5));
		meldet("Für 1 ", () -> ctl.setStatusAlleGruppen(EUniGruppe.STATUS_AUSGEWERTET_6));
		assertEquals(EUniGruppe.STATUS_AUSGEWERTET_6, listenwahl.getStatus());
	}

	/**
	 * Seats per list, in the group's list order.
	 */
	private int[] sitze() {
		return listenwahl.getListen().stream().mapToInt(EUniListe::getAnzahlSitze).toArray();
	}

	/**
	 * Names are sorted, so the expected lists do not depend on the order in which the program
	 * keeps candidates.
	 */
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

		// Index 0 is list 1 with 3 seats and index 1 is list 2 with 2, matching the quotient trace
		// above.
		assertArrayEquals(new int[] {3, 2}, sitze());
		assertEquals(List.of("L1K1", "L1K2", "L1K3", "L2K1", "L2K2"), gewaehlte(listenwahl));
		// The next menu actions take no group argument; selecting the list group gives them their
		// target, as a user's click in the tree would.
		SwingUtilities.invokeAndWait(() -> GCSelectedElementController.getInstance().setSelectedElement(listenwahl));
		meldet("\n\n1 2", ctl::nachruecken);
		// An empty list means the evaluation protocol was written without any message or question.
		assertEquals(List.of(), menue(ctl::ausgabeAuswerteProtokoll));
		// The protocol file lies in the output folder of the working directory, and its name joins
		// the committee name and the group name.
		File protokoll = new File(CProperty.getInstance().getArbeitsverzeichnis() + "ausgabe", "Auswertung_NeuGremium_Professoren.html");
		assertTrue(Files.readString(protokoll.toPath()).contains("Sitzverteilung d'Hondt"), protokoll + " fehlt");
	}

	/** Mehrheitswahl, 2 Sitze: die zwei mit den meisten Stimmen sind gewählt. */
	@Test
	void mehrheitswahlGewaehlte() throws Exception {
		// M1 has 7, M2 has 9 and M3 has 4 votes; with 2 seats M2 and M1 win, and sorting gives M1,
		// M2.
		int[] stimmen = {7, 9, 4};
		for (int i = 0; i < stimmen.length; i++) {
			EUniKandidat k = new EUniKandidat(mehrheitswahl);
			k.getPersonenDaten().setNachname("M" + (i + 1));
			k.setStimmenZahl(0, stimmen[i]);
			mehrheitswahl.addEinzelKandidat(k);
		}
		urne(mehrheitswahl, 10);
		// With 0 seats and status 0 the list group drops out of "all groups"; with seats but no
		// candidates it would block the candidate step, as leereGruppe shows.
		listenwahl.setAnzahlSitze(0);
		listenwahl.setStatus(EUniGruppe.STATUS_KEINE_WAHL_0);
		meldet("Für 1 ", () -> ctl.setStatusAlleGruppen(EUniGruppe.STATUS_KANDIDATEN_FERTIG_3));
		// Messages are not checked here; the default answers OK or Yes let both steps go through.
		menue(() -> ctl.setStatusAlleGruppen(EUniGruppe.STATUS_FERTIG_GEZAEHLT_5));
		menue(() -> ctl.setStatusAlleGruppen(EUniGruppe.STATUS_AUSGEWERTET_6));

		assertEquals(EUniGruppe.STATUS_AUSGEWERTET_6, mehrheitswahl.getStatus());
		assertEquals(List.of("M1", "M2"), gewaehlte(mehrheitswahl));
	}

	/** Mehrheitswahl, eine Liste und Einzelkandidaten, Gleichstand um den letzten Sitz: Losen abgebrochen, die Liste bleibt. */
	@Test
	void mehrheitswahlLosAbgebrochen() throws Exception {
		wahl.getWahlordnungVerzeichnis().setMehrheitswahlEineListe(true);
		// Turns off automatic drawing, so a tie opens the manual lot dialog that the handler
		// queued below closes.
		wahl.getWahlordnungVerzeichnis().setComputerWuerfelt(false);
		EUniListe liste = new EUniListe(mehrheitswahl);
		EUniKandidat k = new EUniKandidat(liste);
		// The list candidate's 9 votes win the first of 2 seats; E1 and E2 tie at 5 each for the
		// second.
		k.setStimmenZahl(0, 9);
		liste.addKandidat(k);
		mehrheitswahl.addListe(liste);
		einzelkandidaten("E1", "E2");
		mehrheitswahl.getEinzelKandidaten().forEach(e -> e.setStimmenZahl(0, 5));
		urne(mehrheitswahl, 10);
		listenwahl.setAnzahlSitze(0);
		listenwahl.setStatus(EUniGruppe.STATUS_KEINE_WAHL_0);
		// Queued before the status steps; it serves the first dialog that is neither a message nor
		// a file chooser, which here is the lot dialog.
		KonfigDialoge.aktion(d -> KonfigDialoge.klick(d, "Abbrechen"));
		menue(() -> ctl.setStatusAlleGruppen(EUniGruppe.STATUS_KANDIDATEN_FERTIG_3));
		menue(() -> ctl.setStatusAlleGruppen(EUniGruppe.STATUS_FERTIG_GEZAEHLT_5));
		menue(() -> ctl.setStatusAlleGruppen(EUniGruppe.STATUS_AUSGEWERTET_6));
		// After the lot is cancelled, the list still holds its single candidate.
		assertEquals(1, liste.getAnzahlKandidaten());
	}

	/**
	 * Gleichstand um den letzten Sitz: 30 gegen 30 Stimmen, 5 Sitze; die Höchstzahlen 30, 30, 15, 15 vergeben
	 * vier Sitze, um den fünften stehen 10 gegen 10. Von Hand gelost (Zahl 2 = Liste 2) und vom Computer.
	 */
	@Test
	void gleichstandWirdGelost() throws Exception {
		// Manual drawing first, so the handler below can pick the winner and the result is fixed.
		wahl.getWahlordnungVerzeichnis().setComputerWuerfelt(false);
		listen(new int[] {15, 10, 5}, new int[] {15, 10, 5});
		AtomicBoolean gelost = new AtomicBoolean();
		KonfigDialoge.aktion(d -> {
			// Records whether the handled dialog really is the manual lot dialog before clicking
			// the option "2".
			gelost.set(d.getTitle().equals("Manuell losen"));
			KonfigDialoge.klick(d, "2");
		});
		auszaehlenUndAuswerten();
		assertTrue(gelost.get());
		// List 2 won the draw, so it has 3 seats and list 1 has 2.
		assertArrayEquals(new int[] {2, 3}, sitze());
		assertTrue(listenwahl.getListe(1).isLetzterSitzGelost());

		// Second run in a fresh election, where automatic drawing is left as the new election sets
		// it; the winner is random, so it is read from the seat counts.
		neueWahl();
		listen(new int[] {15, 10, 5}, new int[] {15, 10, 5});
		auszaehlenUndAuswerten();
		int[] sitze = sitze();
		// Whichever list holds 3 seats won the draw; the other one must hold 2.
		int gewinner = sitze[0] == 3 ? 0 : 1;
		assertEquals(2, sitze[1 - gewinner], "Sitze " + sitze[0] + ":" + sitze[1]);
		// Only the winning list is marked as having drawn its last seat.
		assertTrue(listenwahl.getListe(gewinner).isLetzterSitzGelost());
		assertFalse(listenwahl.getListe(1 - gewinner).isLetzterSitzGelost());
	}

	/** Statuswechsel, die das Programm ablehnt, und die Rückschritte, die es erlaubt. */
	@Test
	void statuswechselAbgelehnt() throws Exception {
		SwingUtilities.invokeAndWait(() -> GCSelectedElementController.getInstance().setSelectedElement(listenwahl));
		// At status 2 one step back is refused, and the protocol output is refused because nothing
		// has been evaluated yet.
		meldet("nicht weiter zurückgesetzt", () -> ctl.setStatusZurueck(null, true));
		meldet("noch nicht ausgewertet", ctl::ausgabeAuswerteProtokoll);
		assertEquals(2, listenwahl.getStatus());

		// List 1 has 90 + 30 votes and list 2 has 10, 130 in all; urne then lowers the ballot
		// counts to 20.
		listen(new int[] {90, 30}, new int[] {10});
		urne(listenwahl, 20);                            // 130 Stimmen bei 20 Wahlberechtigten
		menue(() -> ctl.setStatusAlleGruppen(EUniGruppe.STATUS_KANDIDATEN_FERTIG_3));
		// Jumping from 3 straight to 6 switches no group, so the text reports 0.
		meldet("Für 0 ", () -> ctl.setStatusAlleGruppen(EUniGruppe.STATUS_AUSGEWERTET_6));
		// Step 5 warns that the votes exceed the entitled voters; the default Yes or OK goes on
		// anyway, which is why status 6 is reached next.
		meldet("größer als die der Wahlberechtigten", () -> ctl.setStatusAlleGruppen(EUniGruppe.STATUS_FERTIG_GEZAEHLT_5));
		menue(() -> ctl.setStatusAlleGruppen(EUniGruppe.STATUS_AUSGEWERTET_6));
		assertEquals(6, listenwahl.getStatus());
		// One step back from 6 lands on 5, while backToState can jump several steps, here from 5
		// to 3.
		menue(() -> ctl.setStatusZurueck(null, true));
		assertEquals(5, listenwahl.getStatus());
		menue(() -> ctl.backToState(EUniGruppe.STATUS_KANDIDATEN_FERTIG_3));
		assertEquals(3, listenwahl.getStatus());
	}

	/** Ein Wahlbereich mit Sitzen, aber ohne Kandidaten, kann die Kandidateneingabe nicht abschließen. */
	@Test
	void leereGruppe() throws Exception {
		// Starts as true, so the later assertFalse proves the method returned false rather than
		// never ran.
		AtomicBoolean fertig = new AtomicBoolean(true);
		// The list group has 5 seats but no candidates, so finishing candidate entry is refused
		// with a message.
		meldet("noch keine Kandidat", () -> fertig.set(ctl.setKandidateneingabeFertig(listenwahl, true)));
		assertFalse(fertig.get());
		assertEquals(2, listenwahl.getStatus());
		meldet("Für 0 ", () -> ctl.setStatusAlleGruppen(EUniGruppe.STATUS_KANDIDATEN_FERTIG_3));
		assertEquals(2, listenwahl.getStatus());
	}

	/**
	 * Sets the program's selected element on the event thread and waits, as menu actions read that
	 * selection.
	 */
	private static void waehle(galreBex.persistence.entity.EHierarchyInterface element) throws Exception {
		SwingUtilities.invokeAndWait(() -> GCSelectedElementController.getInstance().setSelectedElement(element));
	}

	/**
	 * Adds individual candidates with no votes to the majority group, in the given order.
	 */
	private void einzelkandidaten(String... namen) {
		for (String name : namen) {
			EUniKandidat k = new EUniKandidat(mehrheitswahl);
			k.getPersonenDaten().setNachname(name);
			mehrheitswahl.addEinzelKandidat(k);
		}
	}

	private List<String> einzelNamen() {
		return mehrheitswahl.getEinzelKandidaten().stream().map(k -> k.getPersonenDaten().getNachname()).toList();
	}

	// ---------------------------------------- Funktionen-Menü ----------------------------------------

	/** Kandidat suchen: der eingegebene Namensanfang findet die Person mit ihrem Wahlbereich. */
	@Test
	void kandidatSuchen() throws Exception {
		listen(new int[] {1}, new int[] {1});
		// Queued text for the search input dialog; of the two candidates, only L2K1 begins with
		// "L2".
		KonfigDialoge.antwort("L2");
		// The result text joins the group's long name and the candidate's last name.
		meldet(listenwahl.getNameLang() + ": L2K1", ctl::suchePerson);
	}

	/** Wahlkennung bearbeiten: Ziffern werden übernommen, eine führende 0 wird abgewiesen. */
	@Test
	void wahlkennung() throws Exception {
		// The first code is accepted; the second is rejected with a message and the stored code
		// stays "4711".
		KonfigDialoge.antwort("4711");
		menue(ctl::setWahlkennung);
		assertEquals("4711", wahl.getWahlKennung());
		KonfigDialoge.antwort("0815");
		meldet("nur aus Ziffern", ctl::setWahlkennung);
		assertEquals("4711", wahl.getWahlKennung());
	}

	/** Wählergruppen (wie die Assistenten sie übernehmen) und die Wahlbereiche mit gleicher Kodierung. */
	@Test
	void waehlergruppen() throws Exception {
		// Assigns voter group "P" to both groups by their short names; the lookup then returns
		// both, in committee order.
		menue(() -> ctl.setWaelergruppen(java.util.Map.of(listenwahl.getKurzNameLang(), "P", mehrheitswahl.getKurzNameLang(), "P")));
		assertEquals(List.of(listenwahl, mehrheitswahl), ctl.votergroupExist("P"));
	}

	/** Listenreihenfolge losen (der Computer lost): dieselben Listen, als gelost markiert. */
	@Test
	void listenreihenfolgeLosen() throws Exception {
		listen(new int[] {1}, new int[] {1}, new int[] {1});
		waehle(listenwahl);
		// The answer Yes to the question lets the computer draw the list order.
		meldet("Soll der Computer losen?", ctl::listenReihenfolgeLosen);
		assertTrue(listenwahl.istListenReihenfolgeGelost());
		// The drawn order is random, so only the set of names is compared, after sorting.
		assertEquals(List.of("Liste 1", "Liste 2", "Liste 3"),
				listenwahl.getListen().stream().map(EUniListe::getName).sorted().toList());
	}

	/** Einzelkandidaten alphabetisch sortieren, dann ihre Reihenfolge losen. */
	@Test
	void einzelkandidatenSortierenUndLosen() throws Exception {
		einzelkandidaten("Cesar", "Anton", "Berta");
		waehle(mehrheitswahl);
		menue(ctl::sortiereKandidaten);
		assertEquals(List.of("Anton", "Berta", "Cesar"), einzelNamen());
		// Drawing shuffles the sorted candidates, so only the sorted names are compared
		// afterwards.
		menue(ctl::sortiereEinzelkandidatenGelost);
		assertTrue(mehrheitswahl.istEinzelKandidatenReihenfolgeGelost());
		assertEquals(List.of("Anton", "Berta", "Cesar"), einzelNamen().stream().sorted().toList());
	}

	/** Kandidaten nummerieren (aus der Wahlordnung): Stimmzettel, Wahlvorschläge und Ergebnis mit Nummern. */
	@Test
	void kandidatenNummerieren() throws Exception {
		menue(() -> ctl.applyKandidatenNummerieren(true));
		// The election's first layout settings; one flag each for ballot, nominations and result
		// must be set.
		var lv = wahl.getLayoutVerzeichnisse().get(0);
		assertTrue(lv.szKandidatenNumerieren() && lv.wvKandidatenNumerieren() && lv.weKandidatenNumerieren());
	}

	/** Alle Kandidaten entfernen: die Struktur bleibt; die Aktion steht im Logbuch, das sich öffnen lässt. */
	@Test
	void alleKandidatenEntfernenUndLogbuch() throws Exception {
		// Three list candidates and one individual candidate, four in all, to be removed.
		listen(new int[] {1, 2}, new int[] {3});
		einzelkandidaten("Anton");
		// The confirmation question is answered Yes by default.
		meldet("wirklich alle Kandidat", ctl::alleKandidatenAusWahlEntfernen);
		assertEquals(List.of(), wahl.getAlleKandidaten());
		// The committee still has four groups, because only candidates are removed.
		assertEquals(4, wahl.getGremium(0).getAnzahlGruppen());

		List<String> logbuecher = ctl.getListOfProtocolFileNames();
		// The first listed log file is resolved against the log directory; it must record the
		// removal.
		File logbuch = galreBex.logging.UserActionsLogger.getLogbuchVerzeichnis().resolve(logbuecher.get(0)).toFile();
		assertTrue(Files.readString(logbuch.toPath()).contains("alle Kandidat"), logbuch + " ohne die Aktion");
		// Opening the log shows no message or question.
		assertEquals(List.of(), menue(() -> ctl.openCurrentProtocol(logbuecher.get(0))));
	}

	/** Zweitstimme abschalten: die Rückfrage abbrechen behält die Zuordnung, bestätigen verwirft sie. */
	@Test
	void zweitstimmeAbschaltenRueckfrage() throws Exception {
		wahl.getWahlordnungVerzeichnis().setErstZweitStimme(true);
		// The majority group refers to the list group for second votes, which turning off the
		// option must keep or clear.
		mehrheitswahl.setZweitStimmeGruppe(listenwahl.getNameLang());
		// Two rounds on the same election: cancelling keeps the option on, so in the second round
		// the same checkbox click turns it off again.
		for (String antwort : List.of("Abbrechen", "Erfasste Zweitstimmen löschen und Option abschalten")) {
			// The checkbox click toggles the option off, and saving raises the question that the
			// queued answer then resolves.
			KonfigDialoge.aktion(d -> {
				KonfigDialoge.klick(d, "Prinzip der Erststimme");
				KonfigDialoge.klick(d, "Speichern");
			});
			KonfigDialoge.antwort(antwort);
			meldet("Sie schalten das Prinzip der Erststimme - Zweitstimme ab", ctl::showWahlordnungKarteiFrame);
			// Only the confirming answer clears the option and empties the second-vote group;
			// cancelling leaves both as they were.
			boolean verworfen = antwort.startsWith("Erfasste");
			assertEquals(!verworfen, CKandidatenVerwaltung.getInstance().getWahl().getWahlordnungVerzeichnis().isErstZweitStimme());
			assertEquals(verworfen ? "" : listenwahl.getNameLang(), mehrheitswahl.getZweitStimmeGruppe());
		}
	}

	/** Listenverbindung: beide Listen wählen, verbinden, speichern. */
	@Test
	void listenverbindung() throws Exception {
		listen(new int[] {1}, new int[] {1});
		waehle(listenwahl);
		KonfigDialoge.aktion(d -> verbinde(d, "Speichern"));
		menue(ctl::listenVerbindungen);
		// The two lists, by index 0 and 1, form one connection.
		assertEquals(List.of(List.of(0, 1)), listenwahl.getListenVerbindungen());
	}

	/** Wahlbereichsverbindung: bei verschiedenen Wählergruppen abgewiesen, bei gleichen gespeichert. */
	@Test
	void gruppenverbindung() throws Exception {
		listenwahl.setWaehlerGruppen("P");
		mehrheitswahl.setWaehlerGruppen("S");
		waehle(wahl.getGremium(0));
		// The NO answer is queued only after Speichern returns, so the error message shown on
		// saving gets the default OK and NO goes to the save question that Abbrechen raises.
		KonfigDialoge.aktion(d -> {
			verbinde(d, "Speichern");
			KonfigDialoge.antwort(javax.swing.JOptionPane.NO_OPTION); // Änderungen nicht speichern
			KonfigDialoge.klick(d, "Abbrechen");
		});
		meldet("unterschiedliechen Wählegruppenkodierungen", ctl::gruppenVerbindungen);
		// Nothing is stored after the refused save.
		assertEquals(List.of(), wahl.getGremium(0).getGruppenVerbindungen());

		// With equal voter groups, the same steps now save the connection.
		mehrheitswahl.setWaehlerGruppen("P");
		KonfigDialoge.aktion(d -> verbinde(d, "Speichern"));
		menue(ctl::gruppenVerbindungen);
		assertEquals(List.of(List.of(0, 1)), wahl.getGremium(0).getGruppenVerbindungen());
	}

	/** Gremium "nur ein Wahlbereich": die Auswahl übers Fenster schließen bricht ab wie "Abbrechen", kein Wahlbereich geht verloren. */
	@Test
	void einWahlbereichAuswahlGeschlossen() throws Exception {
		int vorher = wahl.getGremium(0).getGruppen().size();
		// Closes the group choice through its window, not through a button.
		KonfigDialoge.aktion(d -> d.dispatchEvent(new java.awt.event.WindowEvent(d, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		AtomicBoolean gewaehlt = new AtomicBoolean(true);
		// The result starts as true, so a false afterwards shows the method reported that nothing
		// was chosen.
		menue(() -> gewaehlt.set(ctl.showWelcheGruppeDialog(wahl.getGremium(0))));
		assertFalse(gewaehlt.get());
		assertEquals(vorher, wahl.getGremium(0).getGruppen().size());
	}

	/** Im Verbindungsdialog die ersten beiden Einträge verbinden und den Knopf drücken. */
	private static void verbinde(javax.swing.JDialog d, String knopf) {
		// The first list in the dialog holds the entries to connect; entries 0 and 1 are selected.
		KonfigDialoge.finde(d.getContentPane(), javax.swing.JList.class, null).setSelectedIndices(new int[] {0, 1});
		KonfigDialoge.klick(d, "Verbinden");
		KonfigDialoge.klick(d, knopf);
	}

	/** Wahlberechtigte zählen: Excel-Liste, Felder "Gruppe" und "Status" wählen, Werte "P" und "S": zwei Zeilen zählen. */
	@Test
	void wahlberechtigteZaehlen(@org.junit.jupiter.api.io.TempDir java.nio.file.Path ordner) throws Exception {
		File xlsx = ordner.resolve("waehler.xlsx").toFile();
		try (var wb = new org.apache.poi.xssf.usermodel.XSSFWorkbook(); var out = new java.io.FileOutputStream(xlsx)) {
			var blatt = wb.createSheet("Wähler");
			// Counting rows with Gruppe "P" and Status "S" gives A and C, so 2; B fails on Gruppe
			// and D on Status.
			String[][] zeilen = {{"Name", "Gruppe", "Status"}, {"A", "P", "S"}, {"B", "S", "P"}, {"C", "P", "S"}, {"D", "P", "P"}};
			for (int r = 0; r < zeilen.length; r++) {
				var zeile = blatt.createRow(r);
				for (int c = 0; c < 3; c++) zeile.createCell(c).setCellValue(zeilen[r][c]);
			}
			wb.write(out);
		}
		// The next file chooser gets this file.
		KonfigDialoge.datei(xlsx);
		KonfigDialoge.aktion(d -> {
			javax.swing.JList<?> felder = KonfigDialoge.finde(d.getContentPane(), javax.swing.JList.class, null);
			// Waits at most 100 times 50 ms for the three headers; warte keeps the event queue
			// running meanwhile, since this handler runs on the event thread.
			for (int i = 0; i < 100 && felder.getModel().getSize() < 3; i++) warte(); // Überschriften werden im Hintergrund gelesen
			// Fields 1 and 2 are "Gruppe" and "Status"; index 0 is "Name".
			for (int feld : new int[] {1, 2}) {
				felder.setSelectedIndex(feld);
				KonfigDialoge.klick(d, "Auswählen");
			}
			KonfigDialoge.klick(d, "Weiter");
			var seite = KonfigDialoge.finde(d.getContentPane(), galreBex.gui.dataimport.GWahlberechtigteZaehlenPanel_3.class, null);
			// The south part of this page holds one container per chosen field, in the order they
			// were chosen.
			var felderUnten = (java.awt.Container) ((java.awt.BorderLayout) seite.getLayout()).getLayoutComponent(java.awt.BorderLayout.SOUTH);
			String[] gewaehlt = {"P", "S"}; // je Feld sein Wert: "S" in der Gruppe oder "P" im Status zählt nicht
			for (int f = 0; f < 2; f++) {
				javax.swing.JList<?> werte = KonfigDialoge.finde((java.awt.Container) felderUnten.getComponent(f), javax.swing.JList.class, null);
				String wert = gewaehlt[f];
				// Selects the index whose value equals the wanted one; if the value is missing,
				// orElseThrow fails the handler.
				werte.setSelectedIndex(java.util.stream.IntStream.range(0, werte.getModel().getSize())
						.filter(i -> wert.equals(werte.getModel().getElementAt(i))).findFirst().orElseThrow());
			}
			KonfigDialoge.klick(d, "Weiter");
			KonfigDialoge.klick(d, "Fertig");
		});
		java.util.concurrent.atomic.AtomicInteger anzahl = new java.util.concurrent.atomic.AtomicInteger();
		menue(() -> anzahl.set(ctl.wahlberechtigteZaehlen()));
		assertEquals(2, anzahl.get());

		listenwahl.setAnzahlWahlberechtigte(7); // Funktionen › Wahlberechtigte zählen, Dateiauswahl abgebrochen: keine Rückfrage, die Zahl bleibt
		waehle(listenwahl);
		// Cancels the file chooser that the menu item opens.
		KonfigDialoge.aktion(d -> KonfigDialoge.finde(d.getContentPane(), javax.swing.JFileChooser.class, null).cancelSelection());
		// Takes the item from a new instance of the Funktionen menu, so the click follows the
		// menu's own path, not a controller method.
		javax.swing.JMenuItem zaehlen = (javax.swing.JMenuItem) java.util.Arrays.stream(new galreBex.gui.components.menu.GFunktionMenu().getMenuComponents())
				.filter(c -> c instanceof javax.swing.JMenuItem m && m.getText().equals("Wahlberechtigte zählen")).findFirst().orElseThrow();
		assertEquals(List.of(), menue(zaehlen::doClick));
		assertEquals(7, listenwahl.getAnzahlWahlberechtigte());
	}

	/** Wahlberechtigte zählen (alle Bereiche): Spalte "Gruppe" als Wählergruppe; je Wahlbereich die Zeilen seiner Gruppe. */
	@Test
	void wahlberechtigteAlleBereiche(@org.junit.jupiter.api.io.TempDir java.nio.file.Path ordner) throws Exception {
		File xlsx = ordner.resolve("wvz.xlsx").toFile();
		try (var wb = new org.apache.poi.xssf.usermodel.XSSFWorkbook(); var out = new java.io.FileOutputStream(xlsx)) {
			var blatt = wb.createSheet("Wähler");
			// The group column reads P, S, P, P below its header, which gives 3 rows for P and 1
			// for S.
			String[] gruppen = {"Gruppe", "P", "S", "P", "P"};
			for (int r = 0; r < gruppen.length; r++) {
				var zeile = blatt.createRow(r);
				zeile.createCell(0).setCellValue(r == 0 ? "Name" : "W" + r);
				zeile.createCell(1).setCellValue(gruppen[r]);
			}
			wb.write(out);
		}
		listenwahl.setWaehlerGruppen("P");
		mehrheitswahl.setWaehlerGruppen("S");
		listenwahl.setStatus(EUniGruppe.STATUS_KANDIDATEN_FERTIG_3);    // der Assistent zählt nur für Wahlbereiche ab Status 3
		mehrheitswahl.setStatus(EUniGruppe.STATUS_KANDIDATEN_FERTIG_3);
		java.util.concurrent.atomic.AtomicInteger teile = new java.util.concurrent.atomic.AtomicInteger();
		KonfigDialoge.aktion(d -> {
			// Leaves the intro page, then enters the file path.
			KonfigDialoge.klick(d, "Weiter");
			KonfigDialoge.finde(d.getContentPane(), javax.swing.JTextField.class, null).setText(xlsx.getPath());
			KonfigDialoge.klick(d, "Weiter");
			// Row 1 is the "Gruppe" column, mapped to the voter-group target.
			KonfigDialoge.finde(d.getContentPane(), JTable.class, null).setValueAt("Wählergruppe", 1, 1);
			KonfigDialoge.klick(d, "Weiter");
			// Going back resets the mapping, so it is set again before moving forward.
			KonfigDialoge.klick(d, "< Zurück"); // zurück und wieder weiter: die Seite zeigt die Wahlbereiche einmal
			KonfigDialoge.finde(d.getContentPane(), JTable.class, null).setValueAt("Wählergruppe", 1, 1);
			KonfigDialoge.klick(d, "Weiter");
			// Two components on this page show that the group list was added only once after
			// returning.
			teile.set(KonfigDialoge.finde(d.getContentPane(), galreBex.gui.dataimport.wahlberechtigteAlleBereiche.WaehlerAnzahlStepWBAB.class, null).getComponentCount());
			KonfigDialoge.klick(d, "Fertig");
		});
		assertEquals(List.of(), menue(ctl::wahlberechtigteZaehlenAlleBereiche));
		assertEquals(2, teile.get(), "Text und Tabelle der Wahlbereiche");
		// The list group (voter group P) counts 3 entitled voters and the majority group (S)
		// counts 1.
		assertEquals(3, listenwahl.getAnzahlWahlberechtigte());
		assertEquals(1, mehrheitswahl.getAnzahlWahlberechtigte());
	}

	/** Wartet 50 ms, ohne die Ereigniswarteschlange anzuhalten: die gelesenen Überschriften kommen über sie. */
	private static void warte() {
		// A secondary loop blocks the caller while events go on being dispatched; a plain sleep on
		// the event thread would stall the header results that come through the queue.
		java.awt.SecondaryLoop schleife = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		// Fires once after 50 ms and ends the loop, so enter() returns.
		javax.swing.Timer timer = new javax.swing.Timer(50, e -> schleife.exit());
		timer.setRepeats(false);
		timer.start();
		schleife.enter();
	}

	/** Zählen im Wahlbereich-Fenster: Plus-Dialog addiert 5 Stimmen, Rückgängig und Wiederherstellen. */
	@Test
	void stimmenEingebenUndRueckgaengig() throws Exception {
		listen(new int[] {0, 0}, new int[] {0});
		// Status 3 makes the frame show the counting panel for the selected group.
		listenwahl.setStatus(EUniGruppe.STATUS_KANDIDATEN_FERTIG_3);
		waehle(listenwahl);
		EUniKandidat k = listenwahl.getListe(0).getKandidat(0);
		var panel = KonfigDialoge.finde(GCFrameController.getInstance().getMainFrame().getContentPane(),
				galreBex.gui.gruppe.zaehlungPanel.GKandidatenZaehlungPanel.class, null);
		JTable tabelle = KonfigDialoge.finde(panel, galreBex.gui.gruppe.KandidatenStimmenTable.class, null);
		// Handles the add-votes dialog: 5 in the spinner, then OK.
		KonfigDialoge.aktion(d -> {
			KonfigDialoge.finde(d.getContentPane(), JSpinner.class, null).setValue(5);
			KonfigDialoge.klick(d, "OK");
		});
		menue(() -> {
			for (int r = 0; r < tabelle.getRowCount(); r++) {
				for (int c = 0; c < tabelle.getColumnCount(); c++) {
					// The model holds candidate objects; the cell whose value is k itself is
					// selected, so the add button acts on it.
					if (tabelle.getModel().getValueAt(r, c) == k) tabelle.changeSelection(r, c, false, false);
				}
			}
			// The buttons are private fields of the panel, read by reflection.
			knopf(panel, "bAddVotes").doClick();
		});
		assertEquals(5, k.getStimmenZahl(0));
		// Undo asks first, and the default Yes resets to 0; redo likewise sets 5 again.
		meldet("auf 0 zurücksetzen", () -> knopf(panel, "bUndo").doClick());
		assertEquals(0, k.getStimmenZahl(0));
		meldet("wieder auf 5 setzen", () -> knopf(panel, "bRedo").doClick());
		assertEquals(5, k.getStimmenZahl(0));
		// Confirming the end of counting moves the group to status 5, after which undo is
		// disabled.
		meldet("fertig ausgezählt?", () -> knopf(panel, "bAuszaehlungFertig").doClick());
		assertEquals(EUniGruppe.STATUS_FERTIG_GEZAEHLT_5, listenwahl.getStatus());
		assertFalse(knopf(panel, "bUndo").isEnabled(), "Rückgängig nach Auszählung fertig");
	}

	/**
	 * Reads a field declared on the panel's own class, not on its superclasses; a missing field or
	 * failed access fails the test with an AssertionError.
	 */
	private static AbstractButton knopf(Object panel, String feld) {
		try {
			var f = panel.getClass().getDeclaredField(feld);
			f.setAccessible(true);
			return (AbstractButton) f.get(panel);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Sitzverteilung-Rechner: 10 gegen 10 Stimmen um einen Sitz, der Computer lost. */
	@Test
	void sitzverteilungRechnerMitLos() throws Exception {
		menue(ctl::showDHondtRechnerFrame);
		JTable tabelle = null;
		// The calculator is found among all windows, as the showing instance of its dialog class.
		for (Window w : Window.getWindows()) {
			if (w instanceof GSitzverteilungRechnerDialog d && d.isShowing()) tabelle = KonfigDialoge.finde(d, JTable.class, null);
		}
		// Effectively final copy of the table, so the lambda can use it.
		JTable t = tabelle;
		Window dialog = SwingUtilities.getWindowAncestor(t);
		List<String> texte = menue(() -> {
			KonfigDialoge.finde(dialog, JSpinner.class, null).setValue(1);
			((DefaultTableModel) t.getModel()).setRowCount(2);
			t.setValueAt("10", 0, 1);
			t.setValueAt("10", 1, 1);
			KonfigDialoge.finde(dialog, AbstractButton.class, "Berechnen").doClick();
		});
		// The computer draws without asking, so no message or question appears.
		assertEquals(List.of(), texte);
		// Whoever wins the draw, column 2 holds 1 seat in total across both rows.
		assertEquals(1, (Integer) t.getValueAt(0, 2) + (Integer) t.getValueAt(1, 2));
		// Disposed so that later tests do not find this dialog.
		SwingUtilities.invokeAndWait(dialog::dispose);
	}
}
