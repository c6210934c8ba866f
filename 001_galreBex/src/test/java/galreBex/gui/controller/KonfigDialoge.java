package galreBex.gui.controller;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import galreBex.TestHome;
import galreBex.persistence.properties.CRestoreWorkspace;

/**
 * Beantwortet die modalen Dialoge, die ein Test auslöst, wie ein Benutzer: Meldungen und Rückfragen mit OK/Ja
 * (der Text wird gemerkt), Dateiauswahl mit der nächsten Datei, eigene Dialoge mit der nächsten Aktion.
 */
public final class KonfigDialoge {

	public static final List<String> meldungen = Collections.synchronizedList(new ArrayList<>());
	private static final Queue<Object> antworten = new ArrayDeque<>();
	private static final Set<Window> erledigt = Collections.newSetFromMap(new IdentityHashMap<>());
	private static Timer timer;

	private KonfigDialoge() {}

	/** Hauptfenster des Programms in der Test-Heimat (braucht DISPLAY), dazu der Beantworter. */
	public static void hauptfenster() throws Exception {
		TestHome.home();
		SwingUtilities.invokeAndWait(() -> {
			if (GCFrameController.getInstance().getMainFrame() == null) {
				CRestoreWorkspace.getInstance().checkDemoWorkspace(); // wie Main beim ersten Start: Demoprojekt anlegen
				GCFrameController.getInstance().showMainFrame();
			}
			if (timer == null) {
				timer = new Timer(100, e -> beantworte());
				timer.start();
			}
		});
	}

	/** Die nächste Dateiauswahl wählt diese Datei. */
	public static synchronized void datei(File f) {
		antworten.add(f);
	}

	/** Der nächste Dialog (ohne Meldung, ohne Dateiauswahl) wird so bedient. */
	public static synchronized void aktion(Consumer<JDialog> aktion) {
		antworten.add(aktion);
	}

	/**
	 * Die nächste Meldung oder Rückfrage wird so beantwortet (eine ihrer Optionen oder z.B. JOptionPane.NO_OPTION;
	 * bei einem Eingabedialog: der eingegebene Text, dann OK).
	 */
	public static synchronized void antwort(Object wert) {
		antworten.add(new Antwort(wert));
	}

	private record Antwort(Object wert) {}

	@SuppressWarnings("unchecked")
	private static synchronized void beantworte() {
		erledigt.removeIf(w -> !w.isShowing());
		if (oeffnetNoch()) return;
		for (Window w : Window.getWindows()) {
			if (!(w instanceof JDialog d) || !d.isShowing() || erledigt.contains(d)) continue;
			JOptionPane pane = finde(d, JOptionPane.class, null);
			JFileChooser fc = finde(d, JFileChooser.class, null);
			if (pane != null) {
				erledigt.add(d);
				meldungen.add(String.valueOf(pane.getMessage()));
				Object wert = antworten.peek() instanceof Antwort ? ((Antwort) antworten.poll()).wert() : null;
				if (wert != null && pane.getWantsInput()) { // Eingabedialog: die Antwort ist der eingegebene Text
					pane.setInputValue(wert);
					wert = null;
				}
				pane.setValue(wert != null ? wert
						: pane.getOptionType() == JOptionPane.DEFAULT_OPTION ? JOptionPane.OK_OPTION : JOptionPane.YES_OPTION);
			} else if (fc != null && antworten.peek() instanceof File f) {
				erledigt.add(d);
				antworten.poll();
				fc.setSelectedFile(f);
				fc.approveSelection();
			} else if (antworten.peek() instanceof Consumer<?> c) {
				erledigt.add(d);
				antworten.poll();
				SwingUtilities.invokeLater(() -> ((Consumer<JDialog>) c).accept(d)); // der Timer feuert erst nach Rückkehr wieder
			}
		}
	}

	/**
	 * Ob ein Thread gerade einen modalen Dialog öffnet, aber noch nicht auf ihn wartet: schlösse der Timer ihn jetzt,
	 * wartete der Thread (außerhalb des EDT) ewig.
	 */
	private static boolean oeffnetNoch() {
		for (StackTraceElement[] stapel : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stapel) {
				if (e.getClassName().equals("java.awt.WaitDispatchSupport") && e.getMethodName().equals("enter")) break;
				if (e.getClassName().equals("java.awt.Dialog") && e.getMethodName().equals("show")) return true;
			}
		}
		return false;
	}

	/** Sucht im Container die erste Komponente der Klasse, deren Text (bei Knöpfen) mit text beginnt. */
	public static <T extends Component> T finde(Container c, Class<T> klasse, String text) {
		for (Component k : c.getComponents()) {
			if (klasse.isInstance(k) && (text == null || (k instanceof AbstractButton b && b.getText().trim().startsWith(text)))) {
				return klasse.cast(k);
			}
			if (k instanceof Container innen) {
				T t = finde(innen, klasse, text);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** Klickt im Dialog den Knopf (oder das Kästchen), dessen Text so beginnt. */
	public static void klick(JDialog d, String text) {
		AbstractButton b = finde(d.getContentPane(), AbstractButton.class, text);
		if (b == null) throw new AssertionError("Kein Knopf \"" + text + "\" in " + d.getTitle());
		b.doClick();
	}
}
