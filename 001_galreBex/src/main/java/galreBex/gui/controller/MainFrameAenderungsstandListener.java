package galreBex.gui.controller;

import javax.swing.SwingUtilities;

import galreBex.persistence.controller.AenderungsstandListener;

/**
 * Plain-Implementierung des AenderungsstandListener fuer die Swing-GUI:
 * zeigt den Aenderungsstand der Wahl im Hauptfenster an (Speichern-Knopf, Statuszeile, Menue, Titel).
 */
public class MainFrameAenderungsstandListener implements AenderungsstandListener {
  @Override
  public void aenderungsstandGeaendert(boolean geaendert) {
      // The callback may arrive on any thread, so the frame update is posted to the Swing event
      // thread. The main frame must exist when that task runs.
      SwingUtilities.invokeLater(() -> GCFrameController.getInstance().getMainFrame().setGeaendert(geaendert));
  }
}
