/*
 * Checks the personal-data dialog through dialog handlers registered before it opens. Adding a
 * field and the e-mail provider must reach the election, its candidates and a saved and reopened
 * file. A field name with a space must be refused with one message, and cancelling must leave the
 * field list unchanged. The main window is opened once for the class.
 */
package galreBex.gui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EGalreBex;
import galreBex.print.TestWahl;

/** Konfiguration / Personendaten mit E-Mail-Dialog: neues Feld und E-Mail-Provider, Wahl speichern und öffnen. */
class PersonendatenKonfigurierenTest {

	/**
	 * JUnit gives each test a new empty folder for the saved election file.
	 */
	@TempDir
	Path ordner;

	@BeforeAll
	static void start() throws Exception {
		KonfigDialoge.hauptfenster();
	}

	private static void eingabe(String text) {
		// Handler for one text prompt: writes the text into the dialog's text field and confirms
		// with OK.
		KonfigDialoge.aktion(t -> {
			KonfigDialoge.finde(t.getContentPane(), JTextField.class, null).setText(text);
			KonfigDialoge.klick(t, "OK");
		});
	}

	@Test
	void neuesFeldUndEmailProviderBleibenNachSpeichernUndOeffnen() throws Exception {
		TestWahl.wahl();
		// Handlers are registered in the order the dialogs are expected: the personal-data dialog,
		// the field-name prompt, then the provider prompt; the dialog itself opens only after all
		// of them are set.
		KonfigDialoge.aktion(d -> {
			KonfigDialoge.klick(d, "Neues Feld");
			KonfigDialoge.klick(d, "E-Mail hinzufügen");
			KonfigDialoge.klick(d, "Speichern");
		});
		eingabe("Raum");
		eingabe("@uni.example");
		GCDialogController.getInstance().showPersonenDatenDialog();

		EGalreBex wahl = CKandidatenVerwaltung.getInstance().getWahl();
		assertTrue(wahl.getLayoutVerzeichnis().getAusgewaehlteFeldBezeichner().containsAll(java.util.List.of("Raum", "E-Mail")));
		// The first candidate carries the new field with a single space as its value.
		assertEquals(" ", wahl.getAlleKandidaten().get(0).getPersonenDaten().getStringAttribut("Raum"), "Feld bei den Kandidaten");
		// The provider was entered as @uni.example and is stored without the leading @.
		assertEquals("uni.example", wahl.getTexteVerzeichnis().txtEmailProvider());

		String datei = ordner.resolve("personen.whl").toString();
		CKandidatenVerwaltung.getInstance().speichereWahlUnter(datei, true);
		// A fresh test election replaces the current one, so the checks after opening pass only if
		// the values came from the file.
		TestWahl.wahl();
		CKandidatenVerwaltung.getInstance().oeffneWahl(datei);
		wahl = CKandidatenVerwaltung.getInstance().getWahl();
		assertTrue(wahl.getLayoutVerzeichnis().getAusgewaehlteFeldBezeichner().contains("Raum"));
		assertEquals("uni.example", wahl.getTexteVerzeichnis().txtEmailProvider());
	}

	/** Ein Feldname mit Leerzeichen wird abgewiesen, die Eingabe wiederholt; Abbrechen lässt alles, wie es war. */
	@Test
	void feldnameMitLeerzeichenWirdAbgewiesen() throws Exception {
		TestWahl.wahl();
		KonfigDialoge.meldungen.clear();
		KonfigDialoge.aktion(d -> {
			KonfigDialoge.klick(d, "Neues Feld");
			KonfigDialoge.klick(d, "Abbrechen");
		});
		// The name with a space is refused and the prompt comes again, and the next handler
		// cancels it.
		eingabe("Raum 1");
		KonfigDialoge.aktion(t -> KonfigDialoge.klick(t, "Abbrechen"));
		GCDialogController.getInstance().showPersonenDatenDialog();

		// Exactly one message, the refusal; cancelling adds none.
		assertEquals(1, KonfigDialoge.meldungen.size(), KonfigDialoge.meldungen.toString());
		assertTrue(KonfigDialoge.meldungen.get(0).contains("Bezeichner beginnen mit einem Buchstaben"));
		assertFalse(CKandidatenVerwaltung.getInstance().getWahl().getLayoutVerzeichnis().getAusgewaehlteFeldBezeichner().contains("Raum 1"));
	}
}
