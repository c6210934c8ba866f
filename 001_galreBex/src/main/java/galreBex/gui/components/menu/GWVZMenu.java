/*
 * Builds the Wahlverzeichnis menu in three steps: create the items, add them in display order with
 * one separator, then attach the listeners. initEvents must run after initMenuItems, because it
 * adds listeners to the fields that initMenuItems fills. Opening and saving pass control to
 * GCDialogController. Import and coding each open a wizard. Searching opens a dialog that holds a
 * GWaehlerVerzeichnisBrowser.
 */
package galreBex.gui.components.menu;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import galreBex.gui.components.components.GWaehlerVerzeichnisBrowser;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.dataimport.waehlerGruppenCode.GWaehlerGruppenCodeWizard;
import galreBex.gui.dataimport.wvz_import_wizard.WvzWizardDialog;

/**
 * Menü "Wahlverzeichnis": importieren, öffnen, speichern, durchsuchen und kodieren der Wahlverzeichnisse.
 */
public class GWVZMenu extends JMenu {
    /**
     * The fields are filled in initMenuItems and are used again in addMenuItemsToContainer and
     * initEvents.
     */
    private JMenuItem miImportieren, miOeffnen, miSpeichern, miDurchsuchen, miKodieren;

    public GWVZMenu() {
        super("Wahlverzeichnis");
        setMnemonic('W');
        initMenuItems();
        addMenuItemsToContainer();
        initEvents();
    }

    /**
     * Only the items that get a tooltip here have one. The save item has none.
     */
    private void initMenuItems() {
        miImportieren = new JMenuItem("Wahlverzeichnis importieren");
        miImportieren.setToolTipText("Wahlverzeichnis aus einer Excel- oder Textdatei einlesen");
        miOeffnen = new JMenuItem("Wahlverzeichnis öffnen");
        miOeffnen.setToolTipText("Eines der Wahlverzeichnisse im Arbeitsverzeichnis öffnen");
        miSpeichern = new JMenuItem("Geänderte Wahlverzeichnisse speichern");
        miDurchsuchen = new JMenuItem("Wahlverzeichnis durchsuchen");
        miDurchsuchen.setToolTipText("Personen im Wahlverzeichnis suchen");
        miKodieren = new JMenuItem("Wahlverzeichnis kodieren");
        miKodieren.setToolTipText("Wählergruppen-Code der Wahlberechtigten festlegen");
    }

    /**
     * The order of the add calls is the order shown in the menu. The separator divides file
     * actions from search and coding.
     */
    private void addMenuItemsToContainer() {
        add(miImportieren);
        add(miOeffnen);
        add(miSpeichern);
        addSeparator();
        add(miDurchsuchen);
        add(miKodieren);
    }

    private void initEvents() {
        miImportieren.addActionListener(e -> {
            WvzWizardDialog wizard = new WvzWizardDialog();
            wizard.setLocationRelativeTo(GCFrameController.getInstance().getMainFrame());
            wizard.setVisible(true);
        });
        // wvzOeffnen shows a message and returns when the working folder holds no wvz file yet.
        miOeffnen.addActionListener(e -> GCDialogController.getInstance().wvzOeffnen());
        miSpeichern.addActionListener(e -> GCDialogController.getInstance().wvzSpeichernGeaenderte());
        miDurchsuchen.addActionListener(e -> {
            // The last argument false makes the dialog non-modal, so the main window stays usable
            // while the browser is open.
            JDialog dlg = new JDialog(GCFrameController.getInstance().getMainFrame(), "Wahlverzeichnis durchsuchen", false);
            dlg.getContentPane().add(new GWaehlerVerzeichnisBrowser(), BorderLayout.CENTER);
            // pack runs first so that the width comes from the browser's preferred size. Only the
            // height is then fixed.
            dlg.pack();
            dlg.setSize(dlg.getWidth(), 450); // die Treffertabelle hat keine eigene Höhe
            dlg.setLocationRelativeTo(GCFrameController.getInstance().getMainFrame());
            dlg.setVisible(true);
        });
        miKodieren.addActionListener(e -> {
            GWaehlerGruppenCodeWizard wizard = new GWaehlerGruppenCodeWizard();
            wizard.setLocationRelativeTo(GCFrameController.getInstance().getMainFrame());
            wizard.setVisible(true);
        });
    }
}
