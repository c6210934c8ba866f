/*
 * Builds the Online-Wahl menu: three export entries, dialogs for settings, SmartLink test,
 * voter-group check and preview, and a submenu of server actions. Every entry is made by item(),
 * which wraps a Runnable into an ActionListener and adds a tooltip when one is given. Each dialog
 * reads the current election from CKandidatenVerwaltung at click time, so it follows whichever
 * file is open. Server actions are passed straight on to GCOwsController.
 */
package galreBex.gui.components.menu;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import galreBex.gui.components.dialogs.GSmartLinkProbeDialog;
import galreBex.gui.components.dialogs.GWaehlerGruppenKontrollierenDialog;
import galreBex.gui.components.dialogs.owsEgenschaften.GOwsEigenschaftenDialog;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.controller.GCOwsController;
import galreBex.gui.dataimport.owsExport.OwsWizardDialog;
import galreBex.persistence.controller.CKandidatenVerwaltung;

/**
 * Menü "Online-Wahl": Export der Konfiguration, Einstellungen, Vorschau und Aktionen auf dem Online-Wahlsystem.
 */
public class GOwsMenu extends JMenu {

    public GOwsMenu() {
        super("Online-Wahl");
        setMnemonic('O');

        // The three exports differ only in the two wizard flags. Normal configuration uses (false,
        // false), a nomination election uses (true, false), and the voter-list check uses (false,
        // true). This menu never passes both as true.
        add(item("Konfigurationsdatei exportieren", "Konfigurationsdatei der Online-Wahl ausstellen",
                () -> zeigeWizard(false, false)));
        add(item("Nominierungswahl exportieren", "Konfigurationsdatei einer Nominierungswahl ausstellen",
                () -> zeigeWizard(true, false)));
        add(item("Wahlverzeichnis-Prüfung exportieren", "Konfigurationsdatei zur Prüfung des Wahlverzeichnisses ausstellen",
                () -> zeigeWizard(false, true)));
        addSeparator();
        add(item("Online-Wahlsystem Einstellungen", "Zugangsdaten und Einstellungen des Online-Wahlsystems", () -> {
            // The settings dialog gets the OWS settings of the election that is current when the
            // item is clicked, not of the one current when the menu was built.
            GOwsEigenschaftenDialog dlg = new GOwsEigenschaftenDialog(CKandidatenVerwaltung.getInstance().getWahl().getOwsVerzeichnis());
            dlg.setLocationRelativeTo(GCFrameController.getInstance().getMainFrame());
            dlg.setVisible(true);
        }));
        // This dialog receives the main frame as owner through its constructor, so no
        // setLocationRelativeTo call follows.
        add(item("SmartLink testen", "Einen SmartLink für diese Wahl erzeugen und prüfen", () ->
                new GSmartLinkProbeDialog(GCFrameController.getInstance().getMainFrame(),
                        CKandidatenVerwaltung.getInstance().getWahl().getOwsVerzeichnis()).setVisible(true)));
        // The dialog receives the list of all electoral areas, read fresh at each click.
        add(item("Wählergruppen kontrollieren", "Zuordnung der Wählergruppen zu den Stimmzetteln prüfen", () -> {
            GWaehlerGruppenKontrollierenDialog dlg = new GWaehlerGruppenKontrollierenDialog(
                    CKandidatenVerwaltung.getInstance().getWahl().getAlleGruppen());
            dlg.setLocationRelativeTo(GCFrameController.getInstance().getMainFrame());
            dlg.setVisible(true);
        }));
        // Passing null asks GCDialogController.previewOwsBallot for a preview of all areas ready
        // for ballots, not of a single one.
        add(item("Vorschau", "Vorschau der Online-Stimmzettel", () -> GCDialogController.getInstance().previewOwsBallot(null)));
        addSeparator();

        // Entries in this submenu that pass null as tooltip show none.
        JMenu umServer = new JMenu("Online-Wahlsystem");
        umServer.add(item("Wahl hochladen", "Die Wahl auf dem Online-Wahlsystem anlegen", () -> GCOwsController.getInstance().wahlHochladen()));
        umServer.add(item("Wahl starten", null, () -> GCOwsController.getInstance().wahlStarten()));
        umServer.add(item("Wahl beenden", null, () -> GCOwsController.getInstance().wahlBeenden()));
        umServer.add(item("Auszählung erlauben", null, () -> GCOwsController.getInstance().auszaehlungErlauben()));
        umServer.add(item("Auszählen", null, () -> GCOwsController.getInstance().auszaehlen()));
        umServer.add(item("Ergebnisse importieren", null, () -> GCOwsController.getInstance().ergebnisse()));
        umServer.add(item("Wahlberechtigte abrufen", null, () -> GCOwsController.getInstance().wahlberechtigte()));
        // Unlocking and locking voters use the same controller method and differ only in the
        // boolean argument.
        umServer.add(item("Wahlberechtigte freischalten", null, () -> GCOwsController.getInstance().wahlberechtigteFreischalten(true)));
        umServer.add(item("Wahlberechtigte sperren", null, () -> GCOwsController.getInstance().wahlberechtigteFreischalten(false)));
        add(umServer);
    }

    /**
     * A null tooltip leaves the item without one. The Runnable runs on the event thread when the
     * item fires.
     */
    private static JMenuItem item(String text, String toolTip, Runnable aktion) {
        JMenuItem mi = new JMenuItem(text);
        if (toolTip != null) mi.setToolTipText(toolTip);
        mi.addActionListener(e -> aktion.run());
        return mi;
    }

    /**
     * The wizard is placed relative to the main frame, fetched anew on each call.
     */
    private static void zeigeWizard(boolean nominierung, boolean wvzCheck) {
        OwsWizardDialog wizard = new OwsWizardDialog(nominierung, wvzCheck);
        wizard.setLocationRelativeTo(GCFrameController.getInstance().getMainFrame());
        wizard.setVisible(true);
    }
}
