package galreBex.gui.controller;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.common.io.Files;

import brireFen.BallotRecognizer;
import brireFen.Context;
import brireFen.DirectoryContentChangeListener;
import brireFen.DirectoryWatcher;

import galreBex.gui.components.frames.GMainFrame;
import galreBex.gui.components.internalFrames.GBrireFenInternalFrame;
import galreBex.persistence.properties.BrireFenProperty;
import galreBex.persistence.properties.CProperty;

/**
 * Steuert brireFen: Überwachung des Scan-Ordners (tiff) mit der Stimmzettel-Erkennung,
 * das brireFen-Panel mit dem Fortschritt der Stapel, das Einlesen von
 * Referenzstimmzetteln und die brireFen Einstellungen.
 */
public class GCBrireFenController {

    private static final Logger logger = LoggerFactory.getLogger(GCBrireFenController.class.getName());

    private static final String TITLE = "brireFen";
    private static final String TITLE_MISSING_REFS = "Fehlende Referenzbilder";
    /**
     * %s is filled with the comma-separated form names returned by checkReferenceImages.
     */
    private static final String MSG_MISSING_REFS = "Für die folgenden Stimmzettel-Formulare fehlen die Referenzbilder,\n"
            + "die für die Prüfung auf unerlaubte Zusätze benötigt werden:\n\n%s\n\n"
            + "Lesen Sie dafür die leeren Referenzstimmzettel ein.\n"
            + "Wollen Sie die Einstellungen trotzdem übernehmen?";

    private static GCBrireFenController instance;

    private GBrireFenInternalFrame brireFenFrame;

    /**
     * One listener serves both the running recognition and the reading of references, so all
     * progress reaches the same panel.
     */
    private final BallotProgressListener fortschritt = new FortschrittWeiterleitung();

    /**
     * This is non-null exactly while recognition runs, and isGestartet relies on that.
     */
    private DirectoryWatcher ordnerUeberwachung;

    private GCBrireFenController() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized GCBrireFenController getInstance() {
        if (instance == null) {
            instance = new GCBrireFenController();
        }
        return instance;
    }

    /**
     * Zeigt das brireFen-Panel an oder verbirgt es (Toolbar-Button "brireFen").
     */
    public void showHideBrireFenPane(ActionEvent evt) {
        // The panel is built once and then reused, so hiding it keeps the progress shown so far.
        GMainFrame mainFrame = GCFrameController.getInstance().getMainFrame();
        if (mainFrame.isBrireFenFrameShown()) {
            mainFrame.hideBrireFenFrame();
        } else {
            mainFrame.addBrireFenInternalFrame(getBrireFenFrame());
        }
    }

    /**
     * Startet die Stimmzettel-Erkennung und die Überwachung des Scan-Ordners
     * (CProperty.getFolderBrireFenTiff()). Jede neue tif-Datei dort wird ausgepackt und analysiert.
     */
    public synchronized void startErkennung() {
        // A second start is ignored, so clicking start twice never creates a second watcher.
        if (isGestartet()) {
            return;
        }
        // Context must be filled from the current settings before the recognizer starts and before
        // Context.tiffPath is read below.
        Context.setContex();
        DirectoryContentChangeListener listener = BallotRecognizer.start(fortschritt);
        ordnerUeberwachung = new DirectoryWatcher(Paths.get(Context.tiffPath), listener);
        ordnerUeberwachung.start();
        logger.info("brireFen gestartet, Scan-Ordner: {}", Context.tiffPath);
    }

    /**
     * Beendet die Überwachung des Scan-Ordners und die Stimmzettel-Erkennung.
     */
    public synchronized void stopErkennung() {
        // This also works when nothing was started. The recognizer is stopped anyway, and clearing
        // the field lets start run again.
        if (ordnerUeberwachung != null) {
            ordnerUeberwachung.stop();
            ordnerUeberwachung = null;
        }
        BallotRecognizer.stop();
        logger.info("brireFen beendet");
    }

    public synchronized boolean isGestartet() {
        return ordnerUeberwachung != null;
    }

    /**
     * Liest einen Stapel leerer Stimmzettel (tif) als Referenz ein: für jede Formular-Nummer
     * entstehen im Formular-Ordner das ausgerichtete Referenzbild (tif) und die Formular-XML
     * mit den Kästchen-Maßen.
     */
    public void referenzenEinlesen(Path tifStapel) {
        // Loads the current settings into Context so the references use the folders configured
        // right now.
        Context.setContex();
        new BallotRecognizer(fortschritt).prepareRefernces(tifStapel);
    }

    /**
     * Prüft, ob zu jedem Formular (xml) im Formular-Ordner das Referenzbild (tif) vorhanden ist.
     *
     * @return die Formulare ohne Referenzbild, ein leerer String, wenn keines fehlt
     */
    public String checkReferenceImages() {
        // Example: a folder with a.xml, b.xml and a.tif gives "b". Only the extension ".tif"
        // counts, so a file b.tiff is not found.
        Path formularPath = Paths.get(CProperty.getInstance().getFolderBrireFenFormular());
        List<String> fehlende = new ArrayList<>();
        try (DirectoryStream<Path> formulare = java.nio.file.Files.newDirectoryStream(formularPath, "*.xml")) {
            for (Path formular : formulare) {
                String formularName = Files.getNameWithoutExtension(formular.getFileName().toString());
                if (!java.nio.file.Files.exists(formularPath.resolve(formularName + ".tif"))) {
                    fehlende.add(formularName);
                }
            }
        } catch (IOException e) {
            // An unreadable folder is only logged. The forms found up to then are still returned,
            // so the result may be empty.
            logger.error("Formular-Ordner {} nicht lesbar", formularPath, e);
        }
        // Sorted by name so the list in the warning is stable.
        fehlende.sort(null);
        return String.join(", ", fehlende);
    }

    /**
     * Warnt vor fehlenden Referenzbildern.
     *
     * @return 0, wenn trotzdem fortgefahren werden soll, 1 für Abbruch
     */
    public static int showWarningMissingRefs(String missingRefs) {
        // Yes gives 0 and No gives 1. Closing the dialog gives -1, which is neither.
        return JOptionPane.showConfirmDialog(GCFrameController.getInstance().getMainFrame(),
                String.format(MSG_MISSING_REFS, missingRefs), TITLE_MISSING_REFS,
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Übernimmt die brireFen Einstellungen in die Programm-Einstellungen und in die
     * laufende Erkennung (ab dem nächsten Stapel).
     */
    public void setEigenschaften(BrireFenProperty prop) {
        CProperty cp = CProperty.getInstance();
        // der stille Modus wird im Dialog nicht eingestellt und bleibt erhalten
        prop.setSilent(cp.isBrireFenSilent());
        // The settings are stored before Context.setContex, so the context is rebuilt from the new
        // values.
        cp.setBrireFenProperty(prop);
        Context.setContex();
    }

    /**
     * Created lazily. The progress callbacks call this on the event thread, so the frame is
     * created there too.
     */
    private GBrireFenInternalFrame getBrireFenFrame() {
        if (brireFenFrame == null) {
            brireFenFrame = new GBrireFenInternalFrame(TITLE);
        }
        return brireFenFrame;
    }

    /**
     * Leitet den Fortschritt der Erkennung (aus deren Threads) an das brireFen-Panel weiter.
     * Im stillen Modus (ohne Panel) werden die Stimmen eines fertig analysierten Stapels
     * gleich importiert.
     */
    private class FortschrittWeiterleitung implements BallotProgressListener {

        @Override
        public void progressChanged(String message, Types type) {
            // Callbacks arrive on recognition threads, and Swing components may only be touched on
            // the event thread, hence invokeLater.
            SwingUtilities.invokeLater(() -> getBrireFenFrame().progressChanged(message, type));
        }

        @Override
        public void start(String message, int maximum, Types type) {
            SwingUtilities.invokeLater(() -> getBrireFenFrame().start(message, maximum, type));
        }

        @Override
        public void done(String action, String fileName, Types type) {
            // The panel is updated first. Only finished analyses are then imported, and fileName
            // is the result file handed to the import.
            SwingUtilities.invokeLater(() -> {
                getBrireFenFrame().done(action, fileName, type);
                if (type == Types.ANALYSE && CProperty.getInstance().isBrireFenSilent()) {
                    GCDialogController.getInstance().importiereStimmenDoIt(fileName);
                }
            });
        }
    }
}
