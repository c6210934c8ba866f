package galreBex.gui.components.internalFrames;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import galreBex.gui.components.components.GFrameHeadLine;
import galreBex.gui.components.internalFrames.listPanels.GListPanel;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.controller.GCSelectedElementController;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EHierarchyInterface;

/**
 * This class eases creating internal frames with a lower "toolbar" with ok and
 * cancel buttons, a headline and borders.
 */
@SuppressWarnings(value = { "serial" })
public abstract class GFormularInternalFrame extends GInternalFrame implements PropertyChangeListener {
    // The formular sits in grid cell (1,1). These values pick the neighbouring cell for the list:
    // west (0,1), east (2,1), north (1,0), south (1,2).
    public static final int ORIENTATION_WEST = 0;

    public static final int ORIENTATION_EAST = 1;

    public static final int ORIENTATION_NORTH = 2;

    public static final int ORIENTATION_SOUTH = 3;

    public static final int OPTION_KANDIDAT = 0;

    public static final int OPTION_PERSON = 1;

    private static final int HEAD_LINE_ICON_WIDTH = 32;
    private static final int HEAD_LINE_ICON_HEIGHT = 32;
    private static final String MSG_AENDERUNGEN_VERWERFEN = "Wollen Sie ihre Änderungen speichern?";

    /**
     * All design elements reside in this body panel. You are advised to add new
     * components/elements to this field. GFormularInternalFrames are organized
     * in a grid style.
     */
    protected JPanel pContent = new JPanel(new BorderLayout());
    /**
     * "body" of your gui
     */
    protected JPanel pFormularBody = new JPanel(new GridBagLayout());
    /**
     * the headline to the current file
     */
    private GFrameHeadLine headLine = new GFrameHeadLine();
    /**
     * the panel with some choices to show in the headsection in your gui
     */
    protected GListPanel lpList;
    /**
     * a button to press to confirm changes/close form
     */
    protected JButton bOK = new JButton("OK");
    /**
     * click to cancel changes/close form
     */
    protected JButton bCancel = new JButton("Abbrechen");
    /**
     * click for help of current form
     */
    protected JButton bHelp = new JButton("Hilfe");
    /**
     * The panel containing buttons. This is organized as a grid to allow for
     * some elements to be anchored at the left side and others at the right
     * side.
     */
    private final JPanel pButtons = new JPanel(new GridBagLayout());
    /**
     * The panel contain the OK, Cancel and Help buttons.
     */
    protected JPanel pButtonsRechts = new JPanel();
    /**
     * The panel to pub additional buttons like Import. Us it if you need
     */
    public JPanel pButtonsLinks = new JPanel();

    /**
     * the position for the text you edit/insert. Possible values: WEST, EAST,
     * NORTH, SOUTH
     */
    private int orientation = ORIENTATION_SOUTH;
    /**
     * should the list of selectable options be shown
     */
    private boolean showList = true;
    /**
     * was this file modificated
     */
    protected boolean istGeaendert;

    /**
     * customized constructor
     *
     * @param title    name of this window
     */
    public GFormularInternalFrame(String title) {
        super(title);
        pContent.setBorder(new EmptyBorder(5, 5, 0, 5));
        pFormularBody.setBorder(new EmptyBorder(5, 0, 5, 5));
        pButtons.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 10));
        setContent(pContent);

        initWindowEvents();
    }

    /**
     * Constructor.
     *
     * @param title                       name of this window
     * @param listComponentOrientation the position of the selectable options list. Possible values: ORIENTATION_EAST, ORIENTATION_NORTH, ORIENTATION_SOUTH, ORIENTATION_WEST
     */
    public GFormularInternalFrame(String title, int listComponentOrientation) {
        this(title);
        // Assigned after this(title) has run, so it only affects later calls to
        // setListComponent(Component).
        orientation = listComponentOrientation;
    }

    /**
     * Do not overwrite this method!
     */
    public void initWindowEvents() {
        // Closing goes through ok() or cancel() rather than Swing. This keeps the unsaved-change
        // handling in one path.
        setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameActivated(InternalFrameEvent e) {
                // Runs on every activation, so getRepresentedEntity() must be usable as soon as
                // the frame can be shown.
                GCSelectedElementController.getInstance().setSelectedElement(
                        GFormularInternalFrame.this.getRepresentedEntity());
            }
        });

    }

    /**
     * just a hook to prevent closing in certain cases (not a really beautiful
     * design)
     *
     * @return true=close; false=dont close (e.g. if verification goes wrong)
     */
    protected boolean canClose() {
        return true;
    }

    /**
     * delivers the entity behind this form.
     *
     * @return the entity behind this form.
     */
    public abstract EHierarchyInterface getRepresentedEntity();

    /**
     * implement this method always similar to setWahl().
     */
    public abstract void save();

    /**
     * return the icon to specify this shown element
     */
    protected abstract Icon getIcon(int width, int height);

    /**
     * get the text shown in the headline
     *
     * @return the text for the headline
     */
    protected abstract String getHeadLineText();

    /**
     * return the background color for the headline. Feel free to overwrite
     * this method.
     *
     * @return the background color for the headline
     */
    protected Color getHeadLineBackgroud() {
        return new Color(180, 197, 220);
    }

    /**
     * inits the header: sets icon and headline text anew
     */
    protected void initHeader() {
        // The frame icon uses 16x16; the headline uses the 32x32 variant of the same icon.
        setFrameIcon(getIcon(16, 16));
        setFrameTitle();
        headLine.setIcon(getIcon(HEAD_LINE_ICON_WIDTH, HEAD_LINE_ICON_HEIGHT));
        setHeaderLineText();
        setHeaderLineBackgroud();
    }

    /**
     * sets text for the headline
     */
    protected void setHeaderLineText() {
        headLine.setText(getHeadLineText());
    }

    /**
     * shows some small status information
     *
     * @param status a small text telling some information
     */
    protected void setHeaderLineStatus(String status) {
        headLine.setStatus(status);
    }

    /**
     * sets the background of the "headline" (area begind the icon). This method
     * should be implemented if you choose your own statuses to use this methode
     */
    protected void setHeaderLineBackgroud() {
        headLine.setBackground(getHeadLineBackgroud());
        repaint();
    }

    /**
     * set the title of this frame
     */
    protected void setFrameTitle() {
        setTitle(getTitelAktuell());
    }

    /**
     * defines whether the list is already added to the frame or not
     *
     * @param yes painted already=true
     */
    public void setListPainted(boolean yes) {
        showList = yes;
    }

    /**
     * positions the list at the side specified when using the constructor. If
     * you do not specify a side (constructor) SOUTH will be the default.
     *
     * @param c the list component.
     */
    public void setListComponent(Component c) {
        setListComponent(c, orientation);
    }

    /**
     * positions your component on the <code>orientation</code>'s side of the
     * form. Be sure not to place any other components there!
     *
     * @param component   component to place
     * @param orientation side of choice
     */
    public void setListComponent(Component component, int orientation) {
        int x = 0, y;
        // Any unknown value falls to the default with x=0, y=1, which is the same cell as west.
        switch (orientation) {
            case ORIENTATION_WEST:
                x = 0;
                y = 1;
                break;
            case ORIENTATION_EAST:
                x = 2;
                y = 1;
                break;
            case ORIENTATION_NORTH:
                x = 1;
                y = 0;
                break;
            case ORIENTATION_SOUTH:
                x = 1;
                y = 2;
                break;
            default:
                y = 1;
        }

        pFormularBody.add(component, new GridBagConstraints(x, y, 1, 1, 1, 1, GridBagConstraints.PAGE_START,
                GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
        // Marks the list as placed, so doFormularLayout() does not add lpList a second time.
        setListPainted(false);
    }

    /**
     * Sets the orientation of your own list component. You should call this
     * method before adding your list component (setListComponent(Component)) or
     * if your list components already added re-add this component using
     * setListComponent(Component, int) method. Possible values are:
     * ORIENTATION_SOUTH, ORIENTATION_WEST, ORIENTATION_NORTH, ORIENTATION_EAST
     *
     * @param orientation side of choice
     */
    public void setListComponentOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Adds you formular panel to the GridBagLayout.<br>
     * Add all your <b>relevant</b> panels to a formularPanel and then call this
     * method with your JPanel. If you want to use the GListPanel to edit your
     * list, please use the setListComponent() method!
     *
     * @param formular panel that contains all your relevant formular panels
     */
    public void setFormular(JPanel formular) {
        pFormularBody.add(formular, new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.PAGE_START,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * delivers the list containing buttons like add element, remove element,
     * etc.
     *
     * @return the list component
     */
    public GListPanel getList() {
        return lpList;
    }

    /**
     * Adds all GUI components to the IFrame. Call this method when all others
     * components are already created/added!
     */
    protected void doFormularLayout() {
        pContent.add(headLine, BorderLayout.NORTH);
        // lpList must be non-null here unless setListComponent() was called before, because
        // Container.add rejects null.
        if (showList) {
            setListComponent(lpList);
        }

        JScrollPane sp = new JScrollPane(pFormularBody);
        sp.setBorder(null);
        pContent.add(sp, BorderLayout.CENTER);

        buildButtons();
    }

    /**
     * organizes the buttons at the lower end
     */
    private void buildButtons() {
        restyleButton(bOK);
        restyleButton(bCancel);
        restyleButton(bHelp);

        // Each call of buildButtons adds another listener. doFormularLayout() must therefore run
        // only once per frame, or one click would run ok() or cancel() twice.
        bOK.addActionListener(e -> ok());
        bCancel.addActionListener(e -> cancel());

        pButtonsRechts.add(bOK);
        pButtonsRechts.add(bCancel);
        // bHelp gets no action listener here.
        pButtonsRechts.add(bHelp);
        pContent.add(pButtons, BorderLayout.SOUTH);

        pButtons.add(pButtonsLinks, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pButtons.add(pButtonsRechts, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.LINE_END,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        bOK.setToolTipText("Daten übernehmen und Fenster schließen");
        bCancel.setToolTipText("Daten nicht übernehmen und Fenster schließen");
        bHelp.setToolTipText("Öffnet Hilfe-Dialog");
        // Enter in the form triggers bOK, which saves when the form is changed.
        getRootPane().setDefaultButton(bOK);
    }

    private void restyleButton(JButton b) {
        b.setOpaque(true);
        b.setContentAreaFilled(true);
    }

    /**
     * the title shown in the frame's title bar; empty by default
     *
     * @return the current title
     */
    protected String getTitelAktuell() {
        return "";
    }

    /**
     * Notify the system that something has changed on this form. Use this method
     * as often as you modify something within the form to ensure you enter the
     * right state before setting the title
     *
     * @param geaendert
     */
    public void setGeaendert(boolean geaendert) {
        istGeaendert = geaendert;
        // The title is recomputed from getTitelAktuell() on every call, so that method must
        // reflect the new state.
        setFrameTitle();
        if (geaendert) {
            bOK.setText("Speichern");
        } else {
            bOK.setText("OK");
        }
    }

    /**
     * did something change on this form?
     */
    public boolean istGeaendert() {
        return istGeaendert;
    }

    /**
     * enables or disables the cancel button
     *
     * @param enable
     */
    public void setAbbrechenButtonEnabled(boolean enable) {
        bCancel.setEnabled(enable);
    }

    /**
     * buttons action: OK
     */
    public void ok() {
        // canClose() is evaluated once in either branch. With changes, the form is saved and
        // closed only if checkConsistence() passes. Otherwise it stays open and still marked
        // changed.
        if (!istGeaendert && canClose()) {
            closeFrame();
        } else if (istGeaendert && canClose()) {
            if (checkConsistence()) {
                save();
                setGeaendert(false);
                closeFrame();
            }
        }
    }

    private void closeFrame() {
        setVisible(false);
        // The selection falls back to the election before the frame is disposed.
        GCSelectedElementController.getInstance().setWahlAsSelectedElement();
        dispose();
        // The project is marked changed on every close through OK, even when this form had no
        // edits.
        CKandidatenVerwaltung.getInstance().setGeaendert(true);
    }

    /**
     * buttons action: Abbrechen
     */
    @Override
    public int cancel() {
        int res = JOptionPane.NO_OPTION;
        // While the main frame is closing there is no prompt. The frame is just closed, and its
        // changes are neither saved nor reverted by cancelAction().
        if (istGeaendert() && !GCFrameController.getInstance().getMainFrame().isClosing()) {
            int ans = GCDialogController.showOptionDialog(MSG_AENDERUNGEN_VERWERFEN, "Bitte bestätigen!",
                    new String[]{"Speichern", "Nicht speichern"});
            // Any answer other than NO_OPTION, including closing the dialog, goes to ok().
            // YES_OPTION is returned even if ok() keeps the frame open.
            if (ans == JOptionPane.NO_OPTION) {
                cancelAction();
                setVisible(false);
                GCSelectedElementController.getInstance().setWahlAsSelectedElement();
                // Reset after cancelAction() so that the frame no longer reports changes once it
                // is disposed.
                setGeaendert(false);
                dispose();
            } else {
                res = JOptionPane.YES_OPTION;
                ok();
            }
        } else {
            setVisible(false);
            GCSelectedElementController.getInstance().setWahlAsSelectedElement();
            dispose();
        }
        return res;
    }

    /**
     * reset all changes user may made on this form
     */
    protected abstract void cancelAction();

    /*
     * (non-Javadoc)
     *
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.
     * PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("layout.changed")) {
            initHeader();
        }
    }

    /**
     * inform about changes to the text. Be sure to add this listener to any
     * ltfs to always know about modifications
     */
    protected DocumentListener ltfChangeListener = new DocumentListener() {
        @Override
        public void changedUpdate(DocumentEvent arg0) {
            setGeaendert(true);
        }

        @Override
        public void insertUpdate(DocumentEvent arg0) {
            setGeaendert(true);
        }

        @Override
        public void removeUpdate(DocumentEvent arg0) {
            setGeaendert(true);
        }
    };

    /**
     * Creates a jpanel with i18n textfields for the names/denotations in
     * different languages.
     *
     * @param nameProducer function that deliver the demed text depending on the
     *                     respective locale
     * @param toolTip      to add for all components of the resulting panel
     * @param storage      each textfield is stored in this map
     * @return jpanel with all i18n text fields
     */
    protected JPanel createI18nTextFieldPanel(Function<Locale, String> nameProducer, String toolTip,
                                              Map<Locale, JTextField> storage) {
        // Because rows is 1, GridLayout ignores the column count here. All locale fields end up
        // side by side in one row.
        JPanel pNames = new JPanel(new GridLayout(1, 2, 5, 0));

        // One field per preferred locale. A locale that occurs twice overwrites its earlier entry
        // in storage.
        GCDialogController.getInstance().getPreferedLocales().forEach(l -> {
            JTextField tfName = new JTextField(nameProducer.apply(l));
            tfName.setToolTipText(toolTip);
            tfName.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229, 229, 229)),
                    BorderFactory.createEmptyBorder(2, 4, 2, 4)));
            // and place a titleborder on each field if we have more than one locale
            // active (makes sense for textfield layout)
            if (GCDialogController.getInstance().getPreferedLocales().size() > 1)
                tfName.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder(
                                BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229, 229, 229)),
                                l.getDisplayLanguage()),
                        BorderFactory.createEmptyBorder(2, 4, 2, 4)));

            storage.put(l, tfName);
            pNames.add(tfName);
        });
        return pNames;
    }

    /**
     * Checks whether all relevent data in the form is consistent to be able to continue
     * @return is form in a consistent state
     */
    protected abstract boolean checkConsistence();
}
