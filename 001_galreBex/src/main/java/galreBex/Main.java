/*
 * Starts the program on the Swing event thread. It applies the look and feel, reads the properties
 * and prepares the workspace, creating the demo workspace when the home folder has no licence
 * file. It then initialises the licence controller and checks the lock flag, asking whether to
 * start anyway. Next it sets the lock and shows the main frame. Finally it opens the project given
 * on the command line or the last opened one, or a new election if neither exists, and syncs two
 * menu entries with the settings.
 */
package galreBex;

import java.io.File;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.licencing.CLicenceController;
import galreBex.persistence.properties.CProperty;
import galreBex.persistence.properties.CRestoreWorkspace;

/**
 * Start des Programms: Look and Feel, Einstellungen, Arbeitsverzeichnis, Lizenz, Einzelinstanz-Sperre,
 * Hauptfenster und das zu öffnende Wahlprojekt (Kommandozeile, zuletzt geöffnetes oder neue Wahl).
 */
public class Main {
    private static final Logger logger = LoggerFactory.getLogger(Main.class.getName());

    public static void main(String[] args) {
        // All start-up work creates Swing components, so it runs on the event dispatch thread.
        SwingUtilities.invokeLater(() -> start(args));
    }

    private static void start(String[] args) {
        GCFrameController frameController = GCFrameController.getInstance();
        frameController.setLookAndFeelFromFile();

        CProperty property = CProperty.getInstance();
        logger.info("Start {} {}", property.getProgName(), property.getProgVersion());
        CRestoreWorkspace workspace = CRestoreWorkspace.getInstance();
        // The home path is joined with the file name directly, so it must already end with a
        // separator.
        if (!new File(property.getGalreBexHome() + "license.lic").exists()) {
            workspace.checkDemoWorkspace(); // erster Start: Demoprojekt und Demolizenz anlegen
        }
        workspace.checkWorkspace();
        // Called only so the licence controller is created at this point of the start-up.
        CLicenceController.getInstance();

        // A set lock flag means another instance is running or the last run did not clear it;
        // declining the question ends the program before the main frame is shown.
        if (property.getLockStatus()
                && !GCDialogController.showConfirmDialog("Das Programm läuft vermutlich bereits oder wurde nicht ordnungsgemäß beendet.\n\n"
                        + "Trotzdem starten?")) {
            System.exit(0);
        }
        property.setLockStatus(true);

        frameController.showMainFrame();

        // The first command-line argument takes precedence over the last opened file; a blank or
        // missing path falls through to a new election.
        String projekt = args.length > 0 ? args[0] : property.getLastXMLFileName();
        if (projekt != null && !projekt.isBlank() && new File(projekt).exists()) {
            GCDialogController.getInstance().openVorigesProjekt(projekt);
        } else {
            frameController.aktiviereNeueWahl();
        }

        frameController.getMainFrame().getGMenuBar().selectFileLock(property.isFileLock());
        frameController.getMainFrame().getGMenuBar().getFileMenu()
                .enableUnencryptedSave(GCDialogController.getInstance().isUnencrSave());
    }
}
