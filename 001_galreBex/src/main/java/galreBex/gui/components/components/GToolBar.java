/*
 * Builds the main window's toolbar: seven labelled icon buttons kept in an array on the left, then
 * horizontal glue, then the handbook, brireFen and preview buttons at the right. Clicks from the
 * first six array buttons and from the handbook button go to one shared listener, which tells them
 * apart by object identity and forwards each to a controller singleton. The help button and the
 * two right-hand buttons get their own actions. The constructor's call order matters, because the
 * array must be filled before icons, the save state or listeners are touched. Outside code can
 * toggle the save button and hand in an election.
 */
package galreBex.gui.components.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.controller.GCIconFactory;
import galreBex.gui.controller.GCBrireFenController;
import galreBex.gui.customSwingComponents.IconButton;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EGalreBex;
import galreBex.util.Util;

/**
 * Eine neue Toolbar
 */
public class GToolBar extends JToolBar {

    // ==============================================================================
    // Konstanten
    // ==============================================================================
    private static final int IB_VERT_OFFSET = 30;
    /**
     * Both offsets go into every IconButton constructor in this class, so all ten buttons share
     * one size setting; what they control is decided by IconButton.
     */
    private static final int IB_HORIZ_OFFSET = 54;

    /**
     * Used only by setImages; the hover icons and the three right-hand buttons pass 32 directly,
     * so changing these values does not resize them.
     */
    private static final int ICON_WIDTH = 32, ICON_HEIGHT = 32;
    private static final String TOOL_TIP_NEU = "Neue Wahl beginnen";
    private static final String TOOL_TIP_LADEN = "Wahlvorgang laden";
    private static final String TOOL_TIP_SPEICHERN = "Wahlvorgang speichern";
    private static final String TOOL_TIP_WAHLORDNUNG = "Wahlordnung";
    private static final String TOOL_TIP_LAYOUT = "Layout";
    private static final String TOOL_TIP_TEXTBAUSTEINE = "Textbausteine";
    private static final String TOOL_TIP_HELP = "Online Hilfe";
    private static final String TOOL_TIP_MANUAL = "Öffnet das Handbuch";
    private static final String TOOL_TIP_BRIREFEN = "Zeige brireFen Panel an";
    private static final String TOOL_TIP_OWS_PREVIEW = "Online-Vorschau öffnen";

    // ==============================================================================
    // Objekte
    // ==============================================================================
    private final IconButton[] ibIcons = new IconButton[7];
    /**
     * The shared listener compares against whatever this field holds at click time, which is the
     * instance created and wired in initManualButton.
     */
    private IconButton ibManual = new IconButton();
    private final ToolbarActionListener toolbarActionListener = new ToolbarActionListener();

    /**
     * Dispatch goes by source: ibIcons[0] starts a new election, [1] opens the load dialog, [2]
     * saves, [3] to [5] open the Wahlordnung, layout and text frames, and the handbook button
     * opens the manual; any other source, including ibIcons[6], does nothing.
     */
    private class ToolbarActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == ibIcons[0]) {
                GCFrameController.getInstance().makeNeueWahl();
            } else if (evt.getSource() == ibIcons[1]) {
                GCDialogController.getInstance().showOpenDialog();
            } else if (evt.getSource() == ibIcons[2]) {
                GCDialogController.getInstance().showSaveDialogIfNecessary(true);
            } else if (evt.getSource() == ibIcons[3]) {
                GCDialogController.getInstance().showWahlordnungKarteiFrame();
            } else if (evt.getSource() == ibIcons[4]) {
                GCDialogController.getInstance().showLayoutKarteiFrame();
            } else if (evt.getSource() == ibIcons[5]) {
                GCDialogController.getInstance().showTexteKarteiFrame();
            } else if (evt.getSource() == ibManual) {
                GCDialogController.getInstance().showHandbuch();
            }
        }
    }

    /**
     * Konstruktor
     */
    public GToolBar() {
        super();
        this.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        this.setFloatable(false);
        this.setOpaque(true);
        // Must run first, because setImages, setSaveToolEnabled and initEvents all index into
        // ibIcons and would throw NullPointerException on unfilled slots.
        initButtons();
        setImages();
        // The glue absorbs the spare width, so buttons added after it sit at the right end of the
        // toolbar.
        this.add(Box.createHorizontalGlue());
        initManualButton();
        initBrireFenButton();
        initOWSPreviewButton();
        initEvents();
    }

    // ==============================================================================
    // Methoden
    // ==============================================================================

    /**
     * Erzeugt die Buttons mit Beschriftung und Icons.
     */
    private void initButtons() {
        // Buttons are added in array order, so the index also fixes position: index 0 is leftmost
        // and index 6 sits just before the glue.
        for (int i = 0; i < ibIcons.length; i++) { // ToolbarButtons
            ibIcons[i] = new IconButton(IB_VERT_OFFSET, IB_HORIZ_OFFSET);
            ibIcons[i].setContentAreaFilled(false);
            ibIcons[i].setVerticalTextPosition(SwingConstants.BOTTOM);
            ibIcons[i].setHorizontalTextPosition(SwingConstants.CENTER);
            this.add(ibIcons[i]);
        }

        // Save starts disabled until outside code enables it; this call must follow the loop,
        // since ibIcons[2] is null before it.
        this.setSaveToolEnabled(false);

        ibIcons[0].setToolTipText(TOOL_TIP_NEU);
        ibIcons[0].setText("Neue Wahl");

        ibIcons[1].setToolTipText(TOOL_TIP_LADEN);
        ibIcons[1].setText("Laden");

        ibIcons[2].setToolTipText(TOOL_TIP_SPEICHERN);
        ibIcons[2].setText("Speichern");

        ibIcons[3].setToolTipText(TOOL_TIP_WAHLORDNUNG);
        ibIcons[3].setText("Wahlordnung");

        ibIcons[4].setToolTipText(TOOL_TIP_LAYOUT);
        ibIcons[4].setText("Layout");

        ibIcons[5].setToolTipText(TOOL_TIP_TEXTBAUSTEINE);
        ibIcons[5].setText("Texte");

        ibIcons[6].setToolTipText(TOOL_TIP_HELP);
        ibIcons[6].setText("Hilfe");

        // Normal and hover images are paired per button; the normal names match those in
        // setImages, so swapping an icon means changing both places.
        ibIcons[0].initMouseHoverListene("Icon_New_Document.png", "Icon_New_Document_mouse_over.png", 32, 32);
        ibIcons[1].initMouseHoverListene("Icon_Laden.png", "Icon_Laden_mouse_over.png", 32, 32);
        ibIcons[2].initMouseHoverListene("Icon_speichern.png", "Icon_speichern_mouse_over.png", 32, 32);
        ibIcons[3].initMouseHoverListene("Icon_Wahlordnung.png", "Icon_Wahlordnung_mouse_over.png", 32, 32);
        ibIcons[4].initMouseHoverListene("Icon_layout.png", "Icon_layout_mouse_over.png", 32, 32);
        ibIcons[5].initMouseHoverListene("Icon_Textbaustein.png", "Icon_Textbaustein_mouse_over.png", 32, 32);
        ibIcons[6].initMouseHoverListene("Icon_hilfe.png", "Icon_hilfe_mouse_over.png", 32, 32);

    }

    /**
     * Icon, hover images and listener are all set here; being added after the glue makes this the
     * first right-hand button.
     */
    private void initManualButton() {
        ibManual = new IconButton(IB_VERT_OFFSET, IB_HORIZ_OFFSET);
        ibManual.setToolTipText(TOOL_TIP_MANUAL);
        ibManual.setText("Handbuch");
        ibManual.setContentAreaFilled(false);
        ibManual.setIcon(GCIconFactory.getInstance().getIcon("Icon_Manual.png", 32, 32));
        ibManual.initMouseHoverListene("Icon_Manual.png", "Icon_Manual_mouse_over.png", 32, 32);
        ibManual.setVerticalTextPosition(SwingConstants.BOTTOM);
        ibManual.setHorizontalTextPosition(SwingConstants.CENTER);

        this.add(ibManual);
        ibManual.addActionListener(toolbarActionListener);
    }

    private void initBrireFenButton() {
        IconButton ibBrireFen = new IconButton(IB_VERT_OFFSET, IB_HORIZ_OFFSET);
        ibBrireFen.setToolTipText(TOOL_TIP_BRIREFEN);
        ibBrireFen.setText("brireFen");
        ibBrireFen.setIcon(GCIconFactory.getInstance().getIcon("Icon_BrireFen.png", 32, 32));
        ibBrireFen.setContentAreaFilled(false);
        ibBrireFen.initMouseHoverListene("Icon_BrireFen.png", "Icon_BrireFen_mouse_over.png", 32, 32);
        ibBrireFen.setVerticalTextPosition(SwingConstants.BOTTOM);
        ibBrireFen.setHorizontalTextPosition(SwingConstants.CENTER);

        this.add(ibBrireFen);
        // A bound method reference sends clicks straight to showHideBrireFenPane, bypassing the
        // shared listener; getInstance() is evaluated once, when the reference is built.
        ibBrireFen.addActionListener(GCBrireFenController.getInstance()::showHideBrireFenPane);
    }

    private void initOWSPreviewButton() {
        IconButton ibOwsPreview = new IconButton(IB_VERT_OFFSET, IB_HORIZ_OFFSET);
        ibOwsPreview.setToolTipText(TOOL_TIP_OWS_PREVIEW);
        ibOwsPreview.setText("Vorschau");
        ibOwsPreview.setIcon(GCIconFactory.getInstance().getIcon("Icon_Online_Preview.png", 32, 32));
        ibOwsPreview.setContentAreaFilled(false);
        ibOwsPreview.initMouseHoverListene("Icon_Online_Preview.png", "Icon_Online_Preview_mouse_over.png", 32, 32);
        ibOwsPreview.setVerticalTextPosition(SwingConstants.BOTTOM);
        ibOwsPreview.setHorizontalTextPosition(SwingConstants.CENTER);

        this.add(ibOwsPreview);
        // Each click passes null to previewOwsBallot; how null is handled is up to the dialog
        // controller.
        ibOwsPreview.addActionListener(a -> GCDialogController.getInstance().previewOwsBallot(null));
    }

    /**
     * Index 2 is the save button; it is filled in initButtons, which the constructor runs before
     * any caller can reach this.
     */
    public void setSaveToolEnabled(boolean enable) {
        ibIcons[2].setEnabled(enable);
    }

    /**
     * Setzt die Bilder in den JButton.
     */
    private void setImages() {
        ibIcons[0].setIcon(GCIconFactory.getInstance().getIcon("Icon_New_Document.png", ICON_WIDTH, ICON_HEIGHT));
        ibIcons[1].setIcon(GCIconFactory.getInstance().getIcon("Icon_Laden.png", ICON_WIDTH, ICON_HEIGHT));
        ibIcons[2].setIcon(GCIconFactory.getInstance().getIcon("Icon_speichern.png", ICON_WIDTH, ICON_HEIGHT));
        ibIcons[3].setIcon(GCIconFactory.getInstance().getIcon("Icon_Wahlordnung.png", ICON_WIDTH, ICON_HEIGHT));
        ibIcons[4].setIcon(GCIconFactory.getInstance().getIcon("Icon_layout.png", ICON_WIDTH, ICON_HEIGHT));
        ibIcons[5].setIcon(GCIconFactory.getInstance().getIcon("Icon_Textbaustein.png", ICON_WIDTH, ICON_HEIGHT));
        ibIcons[6].setIcon(GCIconFactory.getInstance().getIcon("Icon_hilfe.png", ICON_WIDTH, ICON_HEIGHT));

    }

    private void initEvents() {
        // Der Hilfe-Button (letzter) bekommt eine eigene Aktion
        for (int i = 0; i < ibIcons.length - 1; i++) {
            // The bound length - 1 leaves out index 6, the help button, so it is not wired to the
            // shared listener and gets the action below instead.
            ibIcons[i].addActionListener(toolbarActionListener);
        }
        AbstractAction aa = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // The second argument is the message text passed to browsURL for the case that the
                // help page cannot be shown.
                Util.browsURL("https://docs.example/doku.php?id=inhalt", "Die Onlin-Hilfe kann nicht angezeigt werden");
            }
        };
        // WHEN_IN_FOCUSED_WINDOW lets F1 trigger help whenever any component in the window has
        // focus; the key "F1" links this input map entry to the action map entry below.
        ibIcons[6].getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "F1");
        ibIcons[6].getActionMap().put("F1", aa);
        // The same action handles mouse clicks, so clicking Hilfe and pressing F1 behave alike.
        ibIcons[6].addActionListener(aa);
    }

    /**
     * Erzeugt Modelle für die Gremien und Gruppen der Wahl; sie werden derzeit nicht verwendet.
     */
    public void setWahl(EGalreBex wahl) {

        // wahl must not be null, since getGremien() is called on it straight away.
        DefaultComboBoxModel<EUniGremium> gremiumModel = new DefaultComboBoxModel<>();
        gremiumModel.addAll(wahl.getGremien());

        // The guard keeps getGremium(0) from running on an election with no committees; otherwise
        // only the first committee's groups are collected.
        if (wahl.getAnzahlGremien() > 0) {
            DefaultComboBoxModel<EUniGruppe> gruppeModel = new DefaultComboBoxModel<>();
            gruppeModel.addAll(wahl.getGremium(0).getGruppen());
        }
    }

}
