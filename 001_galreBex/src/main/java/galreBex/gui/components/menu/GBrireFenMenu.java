/*
 * Builds the brireFen menu, whose items pass control to GCBrireFenController and to the brireFen
 * settings dialog. The items show or hide the recognition panel, edit the settings, read in a
 * blank reference ballot, and start or stop the folder watch. The whole menu is enabled or
 * disabled once, in the constructor, from the PAKET_BRIREFEN package of the current licence.
 */
package galreBex.gui.components.menu;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.filechooser.FileNameExtensionFilter;

import galreBex.gui.components.dialogs.GBrireFenEigenschaftenDialog;
import galreBex.gui.controller.GCBrireFenController;
import galreBex.gui.controller.GCFrameController;
import galreBex.licencing.CLicenceController;
import galreBex.licencing.ILicence;
import galreBex.persistence.properties.CProperty;

/**
 * Menü "brireFen": Fenster der Stimmzettel-Erkennung, Einstellungen, Referenzstimmzettel, Start/Stopp der Erkennung.
 * Nur mit einer Lizenz für brireFen benutzbar.
 */
public class GBrireFenMenu extends JMenu {
    private JMenuItem miPane, miEinstellungen, miReferenz, miStart, miStop;

    public GBrireFenMenu() {
        super("brireFen");
        setMnemonic('B');

        miPane = new JMenuItem("brireFen-Fenster anzeigen/verbergen");
        // The method reference fits ActionListener because showHideBrireFenPane takes an
        // ActionEvent. The controller instance is fetched once, when the menu is built, not on
        // each click.
        miPane.addActionListener(GCBrireFenController.getInstance()::showHideBrireFenPane);
        miEinstellungen = new JMenuItem("brireFen Einstellungen");
        miEinstellungen.addActionListener(e -> {
            GBrireFenEigenschaftenDialog dlg = new GBrireFenEigenschaftenDialog();
            dlg.setLocationRelativeTo(GCFrameController.getInstance().getMainFrame());
            dlg.setVisible(true);
        });
        miReferenz = new JMenuItem("Referenzstimmzettel einlesen");
        miReferenz.setToolTipText("Einen gescannten, nicht ausgefüllten Stimmzettel (tif) als Referenz einlesen");
        miReferenz.addActionListener(e -> {
            // The chooser opens in the form folder stored in CProperty and offers only tif and
            // tiff scans. Only an approved choice reaches referenzenEinlesen, which runs in the
            // event thread that handles the click.
            JFileChooser fc = new JFileChooser(CProperty.getInstance().getFolderBrireFenFormular());
            fc.setFileFilter(new FileNameExtensionFilter("Scans (*.tif, *.tiff)", "tif", "tiff"));
            if (fc.showOpenDialog(GCFrameController.getInstance().getMainFrame()) == JFileChooser.APPROVE_OPTION) {
                GCBrireFenController.getInstance().referenzenEinlesen(fc.getSelectedFile().toPath());
            }
        });
        miStart = new JMenuItem("Erkennung starten");
        miStart.setToolTipText("Eingehende Scans im Ordner werden erkannt");
        // A second start is ignored while a watcher runs. Stop clears the watcher if one exists,
        // and it always calls BallotRecognizer.stop.
        miStart.addActionListener(e -> GCBrireFenController.getInstance().startErkennung());
        miStop = new JMenuItem("Erkennung stoppen");
        miStop.addActionListener(e -> GCBrireFenController.getInstance().stopErkennung());

        add(miPane);
        add(miEinstellungen);
        addSeparator();
        add(miReferenz);
        add(miStart);
        add(miStop);

        // The licence is read only here, so the enabled state stays fixed for the lifetime of this
        // menu instance.
        setEnabled(CLicenceController.getInstance().getLicence().isPaketEnabled(ILicence.PAKET_BRIREFEN));
    }
}
