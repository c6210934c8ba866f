/*
 * Lazily created singleton that builds the Swing main window and routes window-level actions to
 * it: restoring and saving window geometry, opening one form per entity, keeping the recent-files
 * list, starting a new election and quitting. showMainFrame has to run first, because it creates
 * mainFrame, which most other methods use directly. Quitting and starting a new election both go
 * through saveIfNotSaved, and its JOptionPane result (0 yes, 1 no, 2 cancel) decides whether they
 * continue. Persistent settings are read from and written to the CProperty singleton, and the
 * election data is handled by CKandidatenVerwaltung.
 */
package galreBex.gui.controller;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.nio.file.FileSystems;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import lombok.Getter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.application.formular.FormularZuordnung;
import galreBex.gui.components.frames.GMainFrame;
import galreBex.gui.components.internalFrames.GFormularInternalFrame;
import galreBex.gui.components.internalFrames.GGremiumInternalFrame;
import galreBex.gui.components.internalFrames.GGruppeInternalFrame;
import galreBex.gui.components.internalFrames.GInternalFrame;
import galreBex.gui.components.internalFrames.GKandidatInternalFrame;
import galreBex.gui.components.internalFrames.GListeInternalFrame;
import galreBex.gui.components.internalFrames.GPersonInternalFrame;
import galreBex.gui.components.internalFrames.GWahlInternalFrame;
import galreBex.gui.navigator.GCTreeController;
import galreBex.licencing.CLicenceController;
import galreBex.logging.UserActions;
import galreBex.logging.UserActionsLogger;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.controller.CWaehlerVerzeichnisVerwaltung;
import galreBex.persistence.entity.EHierarchyInterface;
import galreBex.persistence.entity.EPerson;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.EUniListe;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.properties.CProperty;

public class GCFrameController {
    private static final Logger logger = LoggerFactory.getLogger(GCFrameController.class.getName());
    public static final String SAVE_OR_NOT_TO_SAVE = "Das aktuelle Wahlprojekt wurde geändert.\n Wollen Sie vor dem Beenden speichern?";
    public static final String NEW_WAHL = "Neue Wahl";
    /**
     * Holds the single instance; it is created on the first getInstance call and never reset.
     */
    private static GCFrameController myInstance = null;
    @Getter
    private GMainFrame mainFrame;
    /**
     * The JVM working directory, read when the controller is created; getPath appends the platform
     * separator to it.
     */
    private final String path = System.getProperty("user.dir");
    private final String pathSep = FileSystems.getDefault().getSeparator();

    /**
     * Recently opened election file names, oldest first, at most five; showMainFrame replaces it
     * with the stored list.
     */
    private List<String> lastWhlFileNameVector = new ArrayList<>();

    private GCFrameController() {

    }

    public static GCFrameController getInstance() {
        if (myInstance == null)
            myInstance = new GCFrameController();
        return myInstance;
    }

    /**
     * The recent-files list is loaded before the main frame is built. The change and
     * backup-failure listeners are registered, the geometry and key bindings are applied and the
     * window is shown, all before the backup thread starts.
     */
    public void showMainFrame() {
        lastWhlFileNameVector = CProperty.getInstance().getLastWhlFileNamesVector();
        mainFrame = new GMainFrame();
        CKandidatenVerwaltung.getInstance().addAenderungsstandListener(new MainFrameAenderungsstandListener());
        CKandidatenVerwaltung.getInstance().addBackupFehlerListener(new DialogBackupFehlerListener());
        setWindowPropertiesFromFile();
        installKeyBindings();
        mainFrame.setVisible(true);
        
        CKandidatenVerwaltung.getInstance().startBackupThread();
    }
    
    public double getTextWidth(String text, Font font) {
    	return mainFrame.getTextWidth(text, font);
    }

    public void quit() {
        int ret = saveIfNotSaved();

        // Only 0 or 1, yes or no to the save question, continues; cancel keeps the application
        // running untouched.
        if (ret == 0 || ret == 1) {
            mainFrame.closeAllFrames();
            
            // Datei Freigeben und SpeicherVerzeichnis freigeben
            
            CKandidatenVerwaltung.getInstance().setFileFreigabe();
            // save Properties
            saveWindowProperties();
            CProperty.getInstance().setLockStatus(false);
            // A failure while recording the last-use date is only logged, so quitting still
            // proceeds.
            try {
                CProperty.getInstance().updateLastUse(CLicenceController.getInstance().encryptCurrentDate());
            } catch (Exception e) {
                logger.error("UpdateLastUse", e);
            }
            
            GCOwsPreviewController.getInstance().closePreview();
            
            // The JVM exits only when closing removed every internal frame; if some remain, the
            // closing flag is reset and the application keeps running.
            if (getInternalFrames().length == 0) {
                mainFrame.dispose();
                System.exit(0);
            } else {
                mainFrame.setClosing(false);
            }
        }
    }
    
      
    /**
     * Returns CANCEL_OPTION at once when applying form changes was cancelled, and then asks
     * nothing more. Otherwise it asks separately about changed voter directories and refreshes the
     * election. If the election is unsaved, it returns the yes/no/cancel answer, and a yes opens
     * the save dialog. If the election is already saved, it returns the value from
     * applyAllChangesInInternalFrames.
     */
    public int saveIfNotSaved() {

        int ret = mainFrame.applyAllChangesInInternalFrames();

        if (ret != JOptionPane.CANCEL_OPTION) {
            if (CWaehlerVerzeichnisVerwaltung.getInstance().istGeaendert()
                    && GCDialogController.showConfirmDialog("Sollen die geänderten Wahlverzeichnisse gespeichert werden?")) {
                GCDialogController.getInstance().wvzSpeichernGeaenderte();
                UserActionsLogger.logg(UserActions.GESPEICHERT, GCDialogController.getInstance().wvzName(), "Wahlverzeichnis");
            }
           
            GCDialogController.getInstance().aktualisierenWahlvorgang();

            if (!CKandidatenVerwaltung.getInstance().isWahlSaved()) {
                ret = GCDialogController.showConfirmDialog_YNC(SAVE_OR_NOT_TO_SAVE);
                if (ret == JOptionPane.YES_OPTION) {
                    GCDialogController.getInstance().showSaveDialogIfNecessary(true);
                }
            }
        }
        return ret;
    }

    /**
     * Writes size, position, divider location and window state to CProperty;
     * setWindowPropertiesFromFile reads the same values back.
     */
    public void saveWindowProperties() {
        CProperty.getInstance().setHeight(mainFrame.getHeight());
        CProperty.getInstance().setWidth(mainFrame.getWidth());
        CProperty.getInstance().setX(mainFrame.getX());
        CProperty.getInstance().setY(mainFrame.getY());
        CProperty.getInstance().setDeviderLocation(mainFrame.getDeviderLocation());
        CProperty.getInstance().setWindowState(mainFrame.getExtendedState());
    }

    public void setWindowPropertiesFromFile() {

        int y = CProperty.getInstance().getY();
        int x = CProperty.getInstance().getX();

        // Only the stored top-left corner is checked against the screen. An off-screen value, e.g.
        // x = -40, or x = 3000 on a 1920 pixel wide screen, is reset to 0, while the width and
        // height are used unchanged.
        if ((x < 0) || (x > Toolkit.getDefaultToolkit().getScreenSize().getWidth()))
            x = 0;
        if ((y < 0) || (y > Toolkit.getDefaultToolkit().getScreenSize().getHeight()))
            y = 0;

        mainFrame.setSize(CProperty.getInstance().getWidth(), CProperty.getInstance().getHeight());
        mainFrame.setLocation(x, y);

        mainFrame.setDeviderLocation(CProperty.getInstance().getDeviderLocation());

        mainFrame.setTitle(CProperty.getInstance().getProgName());
        mainFrame.setExtendedState(CProperty.getInstance().getWindowState());

    }

    /**
     * Always applies the platform's system look and feel, not a stored choice. If that fails, the
     * error is logged and the current look and feel stays; whichever is active then gets an
     * internal-frame border width of 1.
     */
    public void setLookAndFeelFromFile() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException
                | UnsupportedLookAndFeelException e) {
            logger.error("Fehler: Set Look and Feel von einer Datei fehlgeschlagen", e);
        }
        UIDefaults defs = UIManager.getLookAndFeel().getDefaults();

        defs.put("InternalFrame.borderWidth", 1);

    }

    public void setWahl(EGalreBex wahl, String file) {
        mainFrame.setWahl(wahl, file);
    }

    public String getPath() {
        return path + pathSep;
    }

    public String getUserPath() {
        return CProperty.getInstance().getArbeitsverzeichnis();
    }

    /**
     * Returns an empty array before showMainFrame has created the window, so quit and other
     * callers can test the length without checking for null.
     */
    public JInternalFrame[] getInternalFrames() {
        return mainFrame != null ? mainFrame.getInternalFrames() : new JInternalFrame[0];
    }

    /**
     * Besides answering, it brings a form that already shows the entity to the front. Only
     * GFormularInternalFrame windows are collected, in desktop order, so the index from
     * FormularZuordnung points into formulare; a negative index means no form shows the entity.
     */
    public boolean isEntityShown(EHierarchyInterface entity) {

        logger.debug("Welche Entity angezeigt: {} {}", entity == null ? "NULL" : entity.getClass().getName(),
                entity == null ? "NULL" : entity.toString());
        List<GFormularInternalFrame> formulare = new ArrayList<>();

        for (JInternalFrame frame : mainFrame.getInternalFrames()) {
            if (frame instanceof GFormularInternalFrame gframe) {
                formulare.add(gframe);
            }
        }
        List<EHierarchyInterface> dargestellt = formulare.stream().map(GFormularInternalFrame::getRepresentedEntity).toList();
        int index = FormularZuordnung.indexDesOffenenFormulars(dargestellt, entity);
        if (index < 0) {
            return false;
        }
        swapFrameToSurface(formulare.get(index));
        return true;
    }

    public int getHorizontalFrameMidPoint() {
        return mainFrame.getX() + mainFrame.getWidth() / 2;
    }

    public int getVerticalFrameMidPoint() {
        return mainFrame.getY() + mainFrame.getHeight() / 2;
    }

    /**
     * Saves all open forms first, then opens a new maximized form only if isEntityShown did not
     * already raise one. The form class follows the entity type, and a person form gets the flag
     * true, unlike showVertretungFrame.
     */
    public void showInternalFrame(EHierarchyInterface entity) {
        GInternalFrame frame;
        mainFrame.saveAllInternalFrames();
        if (!isEntityShown(entity)) {
            frame = null;
            if (entity instanceof EGalreBex wahl) {
                frame = new GWahlInternalFrame(wahl);
            } else if (entity instanceof EUniGremium gremium) {
                frame = new GGremiumInternalFrame(gremium);
            } else if (entity instanceof EUniGruppe gruppe) {
                frame = new GGruppeInternalFrame(gruppe);
            } else if (entity instanceof EUniListe liste) {
                frame = new GListeInternalFrame(liste);
            } else if (entity instanceof EUniKandidat kandidat) {
                frame = new GKandidatInternalFrame(kandidat);
            } else if (entity instanceof EPerson person) {
                frame = new GPersonInternalFrame(person, true);
            }
            showFrame(frame);
        }
    }

    public void showVertretungFrame(EUniKandidat kandidat) {
        showFrame(new GPersonInternalFrame(kandidat, false));
    }

    /**
     * The frame is added before it is maximized; if maximizing is vetoed, the error is logged and
     * the frame stays open at its own size.
     */
    private void showFrame(GInternalFrame frame) {
        assert frame != null;
        mainFrame.addInternalFrame(frame);
        try {
            frame.setMaximum(true);
        } catch (PropertyVetoException e) {
            logger.error("Fehler: Frame Eigenschaft zu setzen ist fehlgeschlagen.", e);
        }
    }

    /**
     * Raises the frame, then selects it; a vetoed selection is logged, and the frame stays raised
     * but unselected.
     */
    public void swapFrameToSurface(JInternalFrame frame) {
        frame.moveToFront();
        try {
            frame.setSelected(true);
        } catch (PropertyVetoException e) {
            logger.error("Fehler: Frame Eigenschaft zu setzen ist fehlgeschlagen.", e);
        }
    }

    public void closeAllInternalFrames() {
        mainFrame.closeAllFrames();
    }

    public void restartAllInternalFrames() {
        mainFrame.restartAllFrames();
    }

    /**
     * The new election is shown under the name NEW_WAHL, selected in the navigator and flagged as
     * changed.
     */
    public void aktiviereNeueWahl() {
        mainFrame.setWahl(CKandidatenVerwaltung.getInstance().neueWahl(), NEW_WAHL);
        GCSelectedElementController.getInstance().setWahlAsSelectedElement();
        CKandidatenVerwaltung.getInstance().setGeaendert(true);
    }
    
    /**
     * Runs only if the user agrees to close the current election and saveIfNotSaved returns 0 or
     * 1. The file is then released, the last XML name cleared, the recent list stored, the current
     * file unset and all forms closed. Only after that is the new election activated and its
     * identifier emptied.
     */
    public void makeNeueWahl() {
        if (GCDialogController.showConfirmDialog("Wollen Sie den aktuellen Wahlvorgang schließen?")) {
            int ret = saveIfNotSaved();
            
            if ( ret == 0 || ret == 1) {
                CKandidatenVerwaltung.getInstance().setFileFreigabe();
                CProperty.getInstance().setLastXMLFileName("");
                CProperty.getInstance().setLastWhlFileNamesVector(getInstance().getWhlFileNamesVector());
                
                CKandidatenVerwaltung.getInstance().setFile(null);                
                getInstance().closeAllInternalFrames();                
                aktiviereNeueWahl();    
                
                GCDialogController.getInstance().setWahlkennung("");
            }
        }    
    }

    public void setProjectFile(String file) {
        mainFrame.setProjectFile(file);
    }

    public void setWorkingDirectory(String dirName) {
        mainFrame.setWorkingDirectory(dirName);
    }

    public void setStatusMessage(String message) {
        mainFrame.setStatusMessage(message);
    }

    /**
     * The selected entity is read before the selected form is closed, and it is then reopened
     * through the navigator tree; with no selected form, nothing happens. The cast requires the
     * selected frame to be a GInternalFrame.
     */
    public void reloadSelectedFrame() {
        logger.info("Frame schliesen");
        EHierarchyInterface entity = GCSelectedElementController.getInstance().getSelectedElement();
        JInternalFrame selectedFrame = mainFrame.getSelectedFrame();
        if (selectedFrame != null) {
            ((GInternalFrame) selectedFrame).closeGInternalFrame();
            GCTreeController.getInstance().browseEntity(entity);
        }
    }

    public void addWhlFileName(String fileName) {

        // A name already in the list is ignored without moving it, updating the menu or storing
        // anything.
        if (lastWhlFileNameVector.contains(fileName))
            return;

        lastWhlFileNameVector.add(fileName);

        // Keeps at most five entries by dropping the oldest, e.g. a sixth name makes the size 6
        // and removes index 0, leaving five.
        if (lastWhlFileNameVector.size() > 5) {
            lastWhlFileNameVector.remove(0);

        }
        getMainFrame().getGMenuBar().getFileMenu().setMiWhlFileName(fileName);
        CProperty.getInstance().setLastWhlFileNamesVector(lastWhlFileNameVector);
        logger.debug("LastWHLFileNameVector Größe: {}, FileName: {}", lastWhlFileNameVector.size(), fileName);

    }

    /**
     * Returns the list itself, so changes made by the caller alter this controller's state.
     */
    public List<String> getWhlFileNamesVector() {
        return lastWhlFileNameVector;
    }

    /**
     * Empties the list, removes the matching menu entries and stores the empty list.
     */
    public void alleFileNamenLoeschen() {
        lastWhlFileNameVector.clear();
        getMainFrame().getGMenuBar().getFileMenu().removeUmItems();
        CProperty.getInstance().setLastWhlFileNamesVector(lastWhlFileNameVector);

    }


    /**
     * WHEN_IN_FOCUSED_WINDOW makes Ctrl+F and Ctrl+Z work wherever the focus is inside the main
     * window; each key stroke maps to an action name that the action map resolves.
     */
    private void installKeyBindings() {

        InputMap inpuMap = mainFrame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

        ActionMap actionMap = mainFrame.getRootPane().getActionMap();

        // F
        inpuMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK), "search_candidate");
        actionMap.put("search_candidate", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                GCDialogController.getInstance().suchePerson();
            }
        });

        // Z
        inpuMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), "reset_status");
        actionMap.put("reset_status", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                GCDialogController.getInstance().setStatusZurueck(null, true);
            }
        });

    }
}
