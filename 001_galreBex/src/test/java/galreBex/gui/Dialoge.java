package galreBex.gui;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Beantwortet die modalen Dialoge (JOptionPane, JFileChooser), die eine Menüaktion öffnet, ohne Menschen:
 * die Aktion läuft mit {@link #aufEdt} auf dem EDT, der Test wartet auf den Dialog und antwortet.
 */
final class Dialoge {

	/**
	 * Upper bound for each wait on an action or on a dialog to appear.
	 */
	private static final long WARTEZEIT_MS = 15_000;

	private Dialoge() {}

	/** Startet die Aktion auf dem EDT, ohne auf sie zu warten (ein modaler Dialog hält sie an). */
	static CompletableFuture<Void> aufEdt(Runnable aktion) {
		CompletableFuture<Void> f = new CompletableFuture<>();
		// invokeLater, not invokeAndWait: a modal dialog blocks the action inside the EDT, and the
		// test thread must stay free to answer it.
		SwingUtilities.invokeLater(() -> {
			try {
				aktion.run();
				f.complete(null);
			} catch (Throwable t) {
				f.completeExceptionally(t);
			}
		});
		return f;
	}

	static void aufEdtWarten(Runnable aktion) {
		fertig(aufEdt(aktion));
	}

	/** Wartet, bis die Aktion fertig ist; hängt sie an einem Dialog, nennt der Fehler dessen Text. */
	static void fertig(CompletableFuture<?> f) {
		try {
			f.get(WARTEZEIT_MS, TimeUnit.MILLISECONDS);
		} catch (TimeoutException e) {
			List<String> offen = new ArrayList<>();
			// The hanging dialogs are closed before failing, so the EDT is free for the following
			// tests.
			aufEdtLesen(() -> {
				for (JOptionPane p : sichtbare(JOptionPane.class)) {
					offen.add(String.valueOf(p.getMessage()));
					p.setValue(JOptionPane.CLOSED_OPTION);
				}
				for (JFileChooser c : sichtbare(JFileChooser.class)) {
					offen.add(c.getDialogTitle());
					c.cancelSelection();
				}
				return null;
			});
			fail("Aktion hängt an einem Dialog: " + offen);
		} catch (Exception e) {
			// An ExecutionException is unwrapped to the action's own error.
			throw new AssertionError(e.getCause() != null ? e.getCause() : e);
		}
	}

	/** Antwortet dem nächsten JOptionPane mit dem Wert (z.B. JOptionPane.YES_OPTION) und gibt ihn zurück. */
	static JOptionPane antworte(Object wert) {
		JOptionPane pane = warteAuf(JOptionPane.class);
		aufEdtLesen(() -> {
			// Setting the value closes the dialog that shows the pane.
			pane.setValue(wert);
			return null;
		});
		return pane;
	}

	static String text(JOptionPane pane) {
		return String.valueOf(pane.getMessage());
	}

	/** Wählt im nächsten JFileChooser die Dateien und bestätigt; gibt den Chooser zurück. */
	static JFileChooser waehle(File... dateien) {
		JFileChooser chooser = warteAuf(JFileChooser.class);
		aufEdtLesen(() -> {
			if (chooser.isMultiSelectionEnabled()) chooser.setSelectedFiles(dateien);
			// dateien must hold at least one file.
			chooser.setSelectedFile(dateien[0]);
			chooser.approveSelection();
			return null;
		});
		return chooser;
	}

	static <T extends Component> T warteAuf(Class<T> typ) {
		long ende = System.currentTimeMillis() + WARTEZEIT_MS;
		// Polls every 50 ms; each look at the windows runs on the EDT.
		while (System.currentTimeMillis() < ende) {
			List<T> gefunden = aufEdtLesen(() -> sichtbare(typ));
			if (!gefunden.isEmpty()) return gefunden.get(0);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return fail("Kein " + typ.getSimpleName() + " erschienen; offen: "
				+ aufEdtLesen(() -> sichtbare(JOptionPane.class).stream().map(Dialoge::text).toList()));
	}

	private static <T extends Component> List<T> sichtbare(Class<T> typ) {
		List<T> liste = new ArrayList<>();
		// Only showing JDialogs count. Called from the EDT through aufEdtLesen.
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) sammle(w, typ, liste);
		}
		return liste;
	}

	static <T extends Component> void sammle(Container c, Class<T> typ, List<T> liste) {
		for (Component k : c.getComponents()) {
			// A match is searched further, since a component may contain others of the same type.
			if (typ.isInstance(k)) liste.add(typ.cast(k));
			if (k instanceof Container kc) sammle(kc, typ, liste);
		}
	}

	interface Lesen<T> {
		T lies() throws Exception;
	}

	/**
	 * Must not be called on the EDT, where invokeAndWait throws. Exceptions from lesen arrive as
	 * AssertionError.
	 */
	static <T> T aufEdtLesen(Lesen<T> lesen) {
		AtomicReference<T> ergebnis = new AtomicReference<>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					ergebnis.set(lesen.lies());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
		} catch (Exception e) {
			throw new AssertionError(e.getCause() != null ? e.getCause() : e);
		}
		return ergebnis.get();
	}
}
