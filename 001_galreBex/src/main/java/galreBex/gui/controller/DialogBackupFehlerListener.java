/*
 * Reports a failed backup to the user as an error dialog, queued on the Swing event thread via
 * invokeLater.
 */
package galreBex.gui.controller;

import javax.swing.SwingUtilities;

import galreBex.persistence.controller.BackupFehlerListener;

/**
 * Plain-Implementierung des BackupFehlerListener fuer die Swing-GUI.
 */
public class DialogBackupFehlerListener implements BackupFehlerListener {
  @Override
  public void backupFehlgeschlagen(String meldung) {
      SwingUtilities.invokeLater(() -> GCDialogController.showErrorMessage(meldung));
  }
}
