/*
 * Builds and runs the main application window: a toolbar on top, a split pane with the tree
 * navigator on the left and a desktop pane for form windows on the right, a hidden side desktop at
 * the line end, and a status bar at the bottom. Controllers call its public methods to open, save,
 * close and reopen internal frames, switch cursors, and keep the title, toolbar, menu and status
 * bar in step with the loaded EGalreBex object. Closing the window only sets the closing flag and
 * hands control to GCFrameController.quit(). Form frames read that flag in cancel().
 */
package galreBex.gui.components.frames;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import lombok.Getter;
import lombok.Setter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.components.components.GStatusbar;
import galreBex.gui.components.components.GToolBar;
import galreBex.gui.components.internalFrames.GFormularInternalFrame;
import galreBex.gui.components.internalFrames.GInternalFrame;
import galreBex.gui.components.menu.GMenuBar;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.controller.GCIconFactory;
import galreBex.gui.navigator.GCTreeController;
import galreBex.gui.navigator.GTreeNavigator;
import galreBex.licencing.CLicenceController;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EHierarchyInterface;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.properties.CProperty;

@SuppressWarnings(value = "serial")
public class GMainFrame extends JFrame {
    private static final Logger logger = LoggerFactory.getLogger(GMainFrame.class.getName());

    /**
     * Shown as the current file in the status bar from startup until setWahl or setProjectFile
     * replaces it.
     */
    public static final String NO_FILE_OPENED = "Keine Datei geöffnet";

    /**
     * Appended by fensterTitel when the project is modified; the leading spaces keep it apart from
     * the name in the title bar.
     */
    static final String TITEL_ZUSATZ_GEAENDERT = "     (geändert)";
    private final JSplitPane spSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    private final GToolBar gtbToolBar = new GToolBar();
    private final GMenuBar gMenuBar = new GMenuBar();
    private final JDesktopPane dpDesktop = new JDesktopPane();
    /**
     * Second desktop at the LINE_END border; it stays invisible until addBrireFenInternalFrame
     * puts a frame into it.
     */
    private final JDesktopPane dpLineEnd = new JDesktopPane();
    private final GStatusbar status = new GStatusbar();

    private GTreeNavigator navigator;

    /**
     * Set to true by the window listener before quit() runs, so GFormularInternalFrame.cancel
     * skips its save prompt while the application shuts down.
     */
    @Setter
    @Getter
    private boolean closing;

    /**
     * initTreeNavigator must run before initSplitPane, which installs the navigator as the left
     * component and would otherwise receive null. DO_NOTHING_ON_CLOSE leaves closing entirely to
     * the window listener.
     */
    public GMainFrame() {
        setLayout(new BorderLayout());

        initTreeNavigator();
        initSplitPane();
        initToolBar();
        initMenuBar();
        initDesktop();
        initStatusBar();
        initWindowEvents();

        setIconImage(((ImageIcon) GCIconFactory.getInstance().getIcon("Icon_Galrebex_Title.png")).getImage());
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    }

    /**
     * BorderLayout holds one component per constraint, so adding again simply re-places the
     * toolbar. validate() makes the change show without a resize.
     */
    public void setToolBarVisible(boolean v) {
        if (v) {
            getContentPane().add(gtbToolBar, BorderLayout.PAGE_START);
        } else {
            getContentPane().remove(gtbToolBar);
        }
        getContentPane().validate();
    }

    public void setStatusBarVisible(boolean v) {
        if (v) {
            getContentPane().add(status, BorderLayout.PAGE_END);
        } else {
            getContentPane().remove(status);
        }
        getContentPane().validate();
    }

    /**
     * Relies on every frame in the main desktop being a GInternalFrame, because each is cast to
     * reach its own cursor method; frames in the line-end desktop are not touched.
     */
    public void waitCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        JInternalFrame[] frames = dpDesktop.getAllFrames();
        for (JInternalFrame frame : frames) {
            ((GInternalFrame) frame).waitCursor();
        }
    }

    public void normalCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        JInternalFrame[] frames = dpDesktop.getAllFrames();
        for (JInternalFrame frame : frames) {
            ((GInternalFrame) frame).normalCursor();
        }
    }

    private void initTreeNavigator() {
        navigator = new GTreeNavigator();
    }

    private void initSplitPane() {
        add(spSplitPane, BorderLayout.CENTER);
        // The custom divider ignores any border the look and feel tries to set, so the 5-pixel
        // divider is drawn bare.
        spSplitPane.setUI(new BasicSplitPaneUI() {
            @Override
            public BasicSplitPaneDivider createDefaultDivider() {
                return new BasicSplitPaneDivider(this) {
                    @Override
                    public void setBorder(Border border) {
                        super.setBorder(null);
                    }
                };
            }
        });
        // Insets are top 1, left 5, bottom 1, right 1, which matches the 5-pixel left margin of
        // the status bar border.
        spSplitPane.setBorder(new EmptyBorder(1, 5, 1, 1));
        spSplitPane.setOneTouchExpandable(false);
        spSplitPane.setDividerSize(5);
        spSplitPane.setLeftComponent(navigator);
        spSplitPane.setRightComponent(dpDesktop);
    }

    private void initWindowEvents() {
        // Runs on JVM exit however the exit is reached, and clears the lock flag in CProperty only
        // if it is still set.
        Runtime.getRuntime().addShutdownHook(new Thread("shutdownhook") {
            @Override
            public void run() {
                if (CProperty.getInstance().getLockStatus()) {
                    CProperty.getInstance().setLockStatus(false);
                }
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closing = true;
                GCFrameController.getInstance().quit();
            }
        });
    }

    private void initToolBar() {
        add(gtbToolBar, BorderLayout.PAGE_START);
    }

    private void initMenuBar() {
        setJMenuBar(gMenuBar);
    }

    private void initDesktop() {
        // Requests the faster drag mode, which repaints less while an internal frame is being
        // dragged.
        dpDesktop.putClientProperty("JDesktopPane.dragMode", "faster");
        dpDesktop.setBackground(Color.WHITE);
        dpLineEnd.setVisible(false);
        // Under BorderLayout.LINE_END only the 460-pixel width counts; the height stretches to
        // fill the space between the top and bottom bars.
        dpLineEnd.setPreferredSize(new Dimension(460, 800));
        add(dpLineEnd, BorderLayout.LINE_END);
    }

    private void initStatusBar() {
        status.setBorder(new EmptyBorder(0, 5, 2, 5));
        add(status, BorderLayout.SOUTH);
        status.setCurrentFile(NO_FILE_OPENED);
        // The working directory shown at startup comes from the stored properties.
        setWorkingDirectory(CProperty.getInstance().getArbeitsverzeichnis());
    }

    /**
     * setSelected can be vetoed with an exception; it is only logged, and the frame stays on the
     * desktop in front.
     */
    public void addInternalFrame(JInternalFrame frame) {
        frame.setVisible(true);
        dpDesktop.add(frame);
        frame.moveToFront();
        try {
            frame.setSelected(true);
        } catch (Exception e) {
            logger.error("Fehler", e);
        }
    }

    /**
     * The side desktop is made visible and the frame maximized, so the frame fills the whole
     * 460-pixel column.
     */
    public void addBrireFenInternalFrame(JInternalFrame frame) {
        frame.setVisible(true);
        dpLineEnd.add(frame);
        dpLineEnd.setVisible(true);
        frame.moveToFront();
        try {
            frame.setSelected(true);
            frame.setMaximum(true);
        } catch (Exception e) {
            logger.error("Fehler", e);
        }
        repaint();
    }

    /**
     * Removing the frames as well as hiding the desktop means the next addBrireFenInternalFrame
     * starts with an empty column.
     */
    public void hideBrireFenFrame() {
        dpLineEnd.setVisible(false);
        dpLineEnd.removeAll();
        repaint();
    }

    /**
     * Visibility of the side desktop doubles as the shown flag, since adding and hiding always
     * change the two together.
     */
    public boolean isBrireFenFrameShown() {
        return dpLineEnd.isVisible();
    }

    /**
     * Only frames marked as changed are saved. A failing save, or a frame that is not a
     * GFormularInternalFrame and so fails the cast, is logged, and the loop goes on with the next
     * frame.
     */
    public void saveAllInternalFrames() {
        JInternalFrame[] frames = dpDesktop.getAllFrames();
        for (JInternalFrame frame : frames) {
            try {
                GFormularInternalFrame iFrame = (GFormularInternalFrame) frame;
                if (iFrame.istGeaendert()) {
                    iFrame.save();
                    iFrame.setGeaendert(false);
                }
            } catch (Exception e) {
                logger.error("Fehler", e);
            }
        }
    }

    /**
     * Returns the last dialog answer, or NO_OPTION if no form is changed. Cancel stops at once and
     * leaves later frames unasked. For example, answers Yes, No, Yes on three changed forms return
     * YES_OPTION.
     */
    public int applyAllChangesInInternalFrames() {
        int state = JOptionPane.NO_OPTION;
        for (JInternalFrame f : dpDesktop.getAllFrames()) {
            if (f instanceof GFormularInternalFrame) {
                GFormularInternalFrame frame = (GFormularInternalFrame) f;
                if (frame.istGeaendert()) {
                    state = GCDialogController.showConfirmDialog_YNC("Möchten Sie Ihre Änderungen an:\n"
                            + frame.getTitle() + "\nspeichern?");
                    if (state == JOptionPane.CANCEL_OPTION)
                        return state;
                    if (state == JOptionPane.YES_OPTION)
                        frame.ok();
                }
            }
        }
        return state;
    }

    /**
     * closes all internalFrames and returns a ArrayList of all types of open
     * Frames
     *
     * @return List<EHierarchyInterface>
     */

    public List<EHierarchyInterface> closeAllFrames() {
        // Entities are collected in the order getAllFrames reports them, which is the order
        // restartAllFrames reopens them in.
        List<EHierarchyInterface> closedFrames = new ArrayList<EHierarchyInterface>();
        for (JInternalFrame f : dpDesktop.getAllFrames()) {
            if (f instanceof GFormularInternalFrame) {
                GFormularInternalFrame frame = (GFormularInternalFrame) f;
                closedFrames.add(frame.getRepresentedEntity());
                frame.closeGInternalFrame();
            } else {
                f.dispose();
            }
        }
        // Clears any leftover components only once no internal frame remains.
        if (getInternalFrames().length == 0) {
            dpDesktop.removeAll();
        }
        return closedFrames;
    }

    /**
     * closes and reopens all InternalFrames
     */
    public void restartAllFrames() {
        // Each frame is reopened by browsing its entity through the tree controller, not by
        // reusing the closed frame.
        List<EHierarchyInterface> closedFrames = closeAllFrames();
        for (EHierarchyInterface entity : closedFrames) {
            GCTreeController.getInstance().browseEntity(entity);
        }

    }

    public void setDeviderLocation(int pixel) {
        spSplitPane.setDividerLocation(pixel);
    }

    public int getDeviderLocation() {
        return spSplitPane.getDividerLocation();
    }

    public JInternalFrame[] getInternalFrames() {
        return dpDesktop.getAllFrames();
    }

    /**
     * Setzt Titel in der Titelzeile und speichert den Projektpfad, der in der
     * Statuszeile angezeigt wird
     *
     * @param wahl
     * @param projektpfad
     */
    public void setWahl(EGalreBex wahl, String projektpfad) {
        // The desktop is emptied before the navigator and toolbar switch to the new object. The
        // invalidate/validate pair around them makes the layout recalculate once.
        dpDesktop.removeAll();
        invalidate();
        navigator.setWahl(wahl);
        gtbToolBar.setWahl(wahl);
        validate();
        repaint();
        status.setCurrentFile(projektpfad);
        // The status bar shows the Wahl identifier only when the licence check allows it.
        if (CLicenceController.getInstance().isLicenceEWahlOderBrireFen()) {
            status.setCurrentWahlKennung(wahl.getWahlKennung());
        }

        setTitle(fensterTitel(wahl, false));
        status.setMessage("Wahl geöffnet");
        // The status bar becomes a property listener of the object, so it updates from changes
        // made to it.
        wahl.addPropertyChangeListener(status);
        GCTreeController gc = GCTreeController.getInstance();
        gc.expandGruppen();
    }

    public void setProjectFile(String projektpfad) {
        status.setCurrentFile(projektpfad);
    }

    public void setWorkingDirectory(String dirName) {
        status.setCurrentWorkingDirectory(dirName);
    }

    public void setStatusMessage(String message) {
        status.setMessage(message);
    }

    /**
     * Toolbar, status bar and menu are always toggled together. The title changes only when a Wahl
     * is loaded, because fensterTitelDesProjekts returns null otherwise.
     */
    public void setGeaendert(boolean geaendert) {
        gtbToolBar.setSaveToolEnabled(geaendert);
        status.setModified(geaendert);
        gMenuBar.setSaveItemEnabled(geaendert);
        String titel = fensterTitelDesProjekts(geaendert);
        if (titel != null) {
            setTitle(titel);
        }
    }

    static String fensterTitel(EGalreBex wahl, boolean geaendert) {
        // Example: a name "Wahl A" with geaendert true gives "Wahl A     (geändert)"; with false
        // it gives just "Wahl A".
        return wahl.getNameWahl() + (geaendert ? TITEL_ZUSATZ_GEAENDERT : "");
    }

    static String fensterTitelDesProjekts(boolean geaendert) {
        EGalreBex wahl = CKandidatenVerwaltung.getInstance().getWahl();
        return wahl == null ? null : fensterTitel(wahl, geaendert);
    }

    public GMenuBar getGMenuBar() {
        return gMenuBar;
    }

    public void hideNavigator() {
        // Location 0 collapses the navigator; showNavigator brings it back from the components'
        // preferred sizes.
        spSplitPane.setDividerLocation(0);
    }

    public void showNavigator() {
        spSplitPane.resetToPreferredSizes();
    }

    public JInternalFrame getSelectedFrame() {
        return dpDesktop.getSelectedFrame();
    }

    /**
     * Methode zum Festellen der notwendigen Breite des angezeigten Textes
     *
     * @param text
     * @param font
     * @return notwendite Breite
     */
    public double getTextWidth(String text, Font font) {
        // The early return is needed because TextLayout rejects an empty string with an exception.
        if (text.isEmpty()) {
            return 0;
        }

        // The frame must be displayable, since getGraphics returns null before that.
        FontRenderContext frc = ((Graphics2D) getGraphics()).getFontRenderContext();
        TextLayout layout = new TextLayout(text, font, frc);
        Rectangle2D bounds = layout.getBounds();
        // convert the width to points using the screen resolution
        double size = bounds.getWidth() * 72 / getToolkit().getScreenResolution();
        // factor for quasi correct alignment:
        size *= 1.35;
        // Tiny slimy hack because real bold text is wider:
        if (font.isBold()) {
            size *= 1.08;
        }
        // Example: a 100-pixel bounds width at 96 dpi gives 100*72/96 = 75 points, times 1.35 =
        // 101.25, and for a bold font times 1.08 = 109.35.
        return size;
    }
}
