/*
 * Modal dialog for choosing whether election documents are written as odt or docx, stored as an
 * index in CProperty. The constructor builds every component, lays them out, wires the listeners
 * and then loads the current setting into the combo box. While the `init` flag is set, that
 * loading does not count as a user change. Afterwards any new selection sets `geaendert`, adds a
 * marker to the title and flags the candidate management as changed. OK writes the combo index to
 * CProperty, while Cancel, Escape and the close box ask whether to save, but only if something was
 * changed.
 */
package galreBex.gui.components.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.controller.GCIconFactory;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.properties.CProperty;

/**
 * Auswahl des Office-Systems (odt oder docx) fuer die Ausgabe der Wahldokumente.
 * Die Auswahl wird als Office-Version in {@link CProperty} uebernommen.
 */
public class GOfficeWaehlenDialog extends JDialog
{
    // Logger
    private final static Logger logger = LoggerFactory.getLogger(GOfficeWaehlenDialog.class.getName());

    // Index der vorgewaehlten Liste
    int selectedIndex;

    // Merker, ob seit "ok" oder "abort" eine Eigenschaft geaendert wurde.
    private boolean geaendert;

    /**
     * True only while the constructor runs, so that selection events fired by initWindow are not
     * taken as user changes.
     */
    private boolean init = false;

    // Konstante Stringangaben
    private static final String TITLE = "Office-System wählen";
    private static final String TITLE_GEAENDERT = "   (geändert)";
    private static final String BUTTON_LABEL_OK = "   OK   ";
    private static final String BUTTON_LABEL_ABRECHEN = "Abbrechen";
    private static final String BUTTON_LABEL_HILFE = "Hilfe";
    /**
     * The array order defines the stored value: index 0 is odt and index 1 is docx. initWindow and
     * uebernehmen both rely on this order, so reordering the entries would swap the meaning of
     * settings that are already saved.
     */
    private static final String[] OFFICE_VERSIONEN = new String[] {"OpenOffice / LibreOffice (odt)",
                                                                    "Microsoft Office (docx)" };
    private static final String SCHLIESSEN_WARNUNG = "Wollen Sie die Änderungen speichern?";

    //Komponenten
    private JPanel pButtonLeiste;
    private JPanel pCenter;
    private JButton bOK;
    private JButton bAbbrechen;
    private JButton bHilfe;

    private JComboBox<String> cbbVersion;
    private JButton bChooseOffice;
    private InternalActionListener actionListener;

    private JLabel lOfficeInfo;
    private JLabel lOfficeBanner;


    public GOfficeWaehlenDialog()
    {
        // The main frame is the owner, and the true flag makes the dialog modal.
        super(GCFrameController.getInstance().getMainFrame(), TITLE, true); //$NON-NLS-1$
        init = true;
        // Vorbelegung der Komponenten und Fenstergroesse
        pButtonLeiste = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pCenter = new JPanel(new GridLayout(5,1));
        bOK = new JButton(BUTTON_LABEL_OK);
        bAbbrechen = new JButton(BUTTON_LABEL_ABRECHEN);
        bHilfe = new JButton(BUTTON_LABEL_HILFE);

        cbbVersion =  new JComboBox<>(OFFICE_VERSIONEN);
        bChooseOffice = new JButton(GCIconFactory.getInstance().getIcon("Icon_Laden.png"));
        actionListener = new InternalActionListener();

        lOfficeInfo = new JLabel();
        lOfficeBanner = new JLabel("Format der Dokumente");

        setSize(500, 400);

        // Fills the info label before jbInit places it in the layout.
        initOfficeInfo();

        // Komponenten und Initialisierungen zusammenbauen
        try
        {
            // Each setup step has its own try block, so a failure in one is shown and logged while
            // the remaining steps still run and the dialog still opens.
            jbInit();
        }
        catch(Exception e)
        {
            GCDialogController.showErrorMessage("Kann jbInit nicht ausführen");
            logger.error("Fehler: Kann jbInit nicht ausführen", e);
        }
        try
        {
            initEvents();
        }
        catch(Exception e)
        {
            GCDialogController.showErrorMessage("Kann initEvents nicht ausführen");
            logger.error("Fehler: Kann initEvents nicht ausführen", e);
        }

        // Clears the change flag right before the stored value is loaded, so the dialog starts out
        // unchanged.
        geaendert = false;
        try
        {
            initWindow();
        }
        catch(Exception e)
        {
            GCDialogController.showErrorMessage("Kann initWindow nicht ausführen");
            logger.error("Fehler: Kann initWindow nicht ausführen", e);
        }

        // From here on, every combo selection counts as a user change.
        init = false;
    }


    // Konstruktion der Panels und Buttons
    public void jbInit()
    {
        // Der Dialog gliedert sich in zwei Hauptbereiche, unten Buttons, oben Rest.
        getContentPane().add(pButtonLeiste, BorderLayout.SOUTH);
        getContentPane().add(pCenter, BorderLayout.CENTER);

        // Vorbereitung der Buttons rechtsbuendig
        Dimension buttonSize = new Dimension(100, 25);
        // All three buttons get the same preferred size, so they line up at equal width in the
        // right-aligned FlowLayout.
        bOK.setPreferredSize(buttonSize);
        bAbbrechen.setPreferredSize(buttonSize);
        bHilfe.setPreferredSize(buttonSize);
        pButtonLeiste.add(bOK);
        pButtonLeiste.add(bAbbrechen);
        pButtonLeiste.add(bHilfe);

        // Tooltips fuer die Buttons in der Leiste unten
        bOK.setToolTipText("Daten übernehmen und Fenster schließen");
        bAbbrechen.setToolTipText("Daten nicht übernehmen und Fenster schließen");
        bHilfe.setToolTipText("Stellen Sie hier die Ränder und die Standardschrift ein");

        // Mittelteil im GridBagLayout
        Insets myInsets = new Insets(5,5,5,5);
        // The GridLayout from the constructor is replaced here, because the GridBagConstraints
        // below only take effect with a GridBagLayout.
        pCenter.setLayout(new GridBagLayout());

        // Zwei Infozeilen oben
        Font font = lOfficeBanner.getFont();
        // Keeps the current font family and shows the banner bold at 24 points.
        lOfficeBanner.setFont(new Font(font.getFamily(), Font.BOLD, 24));

        pCenter.add(lOfficeBanner, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                      myInsets, 0,0));
        pCenter.add(lOfficeInfo, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                      myInsets, 0,0));

        // Auswahlbox fuer das Office-System
        pCenter.add(cbbVersion, new GridBagConstraints(0, 2, 0, 1, 0.0, 0.0,
                                                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                    myInsets, 0,0));

    } // jbInit


    private void initWindow()
    {
        // Einlesen des Office-Systems
        try
        {
            // The stored office version is used as an index into OFFICE_VERSIONEN. For example, a
            // stored 1 selects the docx entry; the resulting SELECTED event is ignored because
            // init is still true. A value outside 0..1 throws ArrayIndexOutOfBoundsException,
            // which leads to the error message below, and the combo keeps its first entry.
            cbbVersion.setSelectedItem(OFFICE_VERSIONEN[CProperty.getInstance().getOfficeVersion()]);
        }
        catch(Exception e1)
        {
            GCDialogController.showErrorMessage("Kann Office-System nicht lesen");
            logger.error("Fehler: Kann Office-System nicht lesen", e1);
        }
    }


    private void initOfficeInfo()
    {
        // The HTML markup makes the JLabel render several lines with bold parts, which plain label
        // text cannot do.
        StringBuffer buffer = new StringBuffer();
        buffer.append("<html><body>");
        buffer.append("<p><font size=\"3\">");
        buffer.append("Die Ausgabe der Wahldokumente erfolgt im " +
                "<br><b>&#149; odt-Format für OpenOffice/LibreOffice</b> bzw. " +
                "<br><b>&#149; docx-Format für MS-Word.</b>");
        buffer.append("<br><br>");
        buffer.append("<B>Office-System:</B>");
        buffer.append("</p>");
        buffer.append("</html></body>");

        lOfficeInfo.setText(buffer.toString());
    }


    /**
     * Keeps the flag, the window title and, when something changed, the candidate management's
     * change flag in step. Setting the flag back to false here does not reset the candidate
     * management.
     */
    private void setGeaendert(boolean geaendert)
    {
        this.geaendert = geaendert;
        if(geaendert)
        {
            setTitle(TITLE + TITLE_GEAENDERT);
            CKandidatenVerwaltung.getInstance().setGeaendert(true);
        }
        else
            setTitle(TITLE);
    }


    // Uebernimmt das gewaehlte Office-System in die Einstellungen
    public void uebernehmen()
    {
        // Office-System einlesen
        CProperty.getInstance().setOfficeVersion(cbbVersion.getSelectedIndex());
        setGeaendert(false);
    }


    public void closeWindow()
    {
        // With no pending change the dialog closes without asking. With a change, a confirmed
        // prompt saves through ok(), and a declined prompt discards the change and closes.
        if (geaendert)
        {
            if(GCDialogController.showConfirmDialog(SCHLIESSEN_WARNUNG))
                ok();
            else
                dispose();
        }
        else
            dispose();
    }


    // Werte werden nur uebernommen, wenn der Dialog geaendert wurde; danach wird er geschlossen.
    void ok()
    {
        if (geaendert)
        {
            // If checkConsistence returns false, nothing is saved and the dialog stays open.
            if(!checkConsistence())
                return;
            uebernehmen();
            setGeaendert(false);
        }
        dispose();
    }


    private boolean checkConsistence()
    {
        return true;
    }


    // Registriert Listener fuer die GUI-Komponenten
    private void initEvents()
    {
        cbbVersion.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                // Only SELECTED counts: a combo change also fires a DESELECTED event for the old
                // item, and it is skipped. Events during construction are skipped too.
                if((e.getStateChange() == ItemEvent.SELECTED) && !init)
                    setGeaendert(true);
            }
        });
        // The close box must not close the dialog on its own; the window listener below sends it
        // through closeWindow and its save prompt.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // Abbrechen, Escape und Schliessen-Kreuz fragen bei Aenderungen nach
        bAbbrechen.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                closeWindow();
            }
        });

        // Registered on the root pane with WHEN_IN_FOCUSED_WINDOW, so Escape works no matter which
        // component inside the dialog has focus.
        getRootPane().registerKeyboardAction(e -> closeWindow(),
                                            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                                                   JComponent.WHEN_IN_FOCUSED_WINDOW);

        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                closeWindow();
            }
        });

        bOK.addActionListener(actionListener);
        bChooseOffice.addActionListener(actionListener);
        bHilfe.addActionListener(a -> GCDialogController.getInstance().showHelpPage("https://galrebex.example/doku.php?id=handbuch:2_installation:2-5_office"));
    }


    /**
     * Only an approved choice in the file chooser counts as a change. It marks the title and makes
     * closing ask whether to save; cancelling the chooser leaves the state as it was.
     */
    private void chooseOffice()
    {
        final JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("Wählen Sie das Office-Programm aus");

        // Anzeige mit "Oeffnen"-Button
        int res = fc.showOpenDialog(GCFrameController.getInstance().getMainFrame());

        if (res == JFileChooser.APPROVE_OPTION)
            setGeaendert(true);
    }

    /**
     * A single listener shared by two buttons, which tells them apart by comparing the event
     * source with each button field.
     */
    private class InternalActionListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent evt)
        {
            if(evt.getSource() == bChooseOffice)
                chooseOffice();
            else if(evt.getSource() == bOK)
                ok();
        }
    }


    /**
     * Every key press in a component this listener is attached to marks the dialog as changed,
     * whatever the key.
     */
    private class InternalKeyListener extends KeyAdapter
    {
        @Override
        public void keyPressed(KeyEvent evt)
        {
            setGeaendert(true);
        }
    }

}
