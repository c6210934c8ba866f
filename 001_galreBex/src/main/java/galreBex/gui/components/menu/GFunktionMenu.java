/*
 * Builds the "Funktionen" menu, where most entries pass a click to one method of the dialog
 * controller singleton. A few entries do more work themselves: one confirms a counted number of
 * eligible voters, and another toggles the file-lock property. Some items are created eagerly in
 * initMenuItems and wired in initEvents. The rest are created lazily by getters on their first
 * call, which addMenuItemsToContainer makes while filling the menu. The protocol submenu is
 * rebuilt from the controller's file list each time it is opened.
 */
package galreBex.gui.components.menu;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCSelectedElementController;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.properties.CProperty;
import galreBex.persistence.properties.CRestoreWorkspace;

/**
 * Holds entries for election-wide and per-area actions; GMenuBar switches the area-dependent
 * entries on and off through setGruppenItemsEnabled.
 */
public class GFunktionMenu extends JMenu {
    private JMenuItem miKandidatSuchen, miAlleKandidatenEntfernen, miWhlAnonymisieren;
    private JMenuItem miStatusZurueck, miKennungBearbeiten;
    private JMenuItem miListenreihenfolgeLosen, miAuswerteprotokoll, miNachrueckReihenfolge;
    private JMenuItem miAlleEingegeben, miAlleAusgezaehlt, miAlleAuswerten, miAlleAufStatusDrei;
    private JMenuItem miWahlberechtigteZaehlen, miZaehlenWBAB, miDHondtRechner;
    /**
     * Package-private, unlike most fields; getMiFileLockCheckbox creates it lazily, and
     * selectFileLock also reaches it.
     */
    JCheckBoxMenuItem miFileLockCheckbox;
    JMenu umBackup, umProtocol;
    /**
     * Items of the backup submenu, created by getMiBuLoad, getMiBuDel and getMiBuDelAll in that
     * order.
     */
    JMenuItem miBu1, miBu2, miBu3;
    private JMenuItem miSortieren, miEinzelLosen;
    private JMenuItem miRestoreDemo;
    private JCheckBoxMenuItem miUnencrSave;

    /**
     * The order of these steps matters: initEvents and setGruppenItemsEnabled use the eagerly
     * created fields and would hit null if they ran before initMenuItems. The area-dependent items
     * start disabled until the menu bar enables them.
     */
    public GFunktionMenu() {
        super("Funktionen");
        initMenuItems();
        initEvents();
        addMenuItemsToContainer();
        setMnemonic('F');
        setGruppenItemsEnabled(false);
    }

    /**
     * Creates the items that initEvents and setGruppenItemsEnabled use directly. Several labels
     * are built from the controller's gender separator, and that text is computed only once, here.
     */
    private void initMenuItems() {
        miKandidatSuchen = new JMenuItem("Kandidat" + GCDialogController.getGenderSeparator("", "in") + " suchen");
        miStatusZurueck = new JMenuItem("Status zurücksetzen");
        miAlleAufStatusDrei = new JMenuItem("Status auf 3 zurücksetzen (Alle Bereiche)");
        miKennungBearbeiten = new JMenuItem("Wahlkennung bearbeiten");
        miListenreihenfolgeLosen = new JMenuItem("Listenreihenfolge losen");
        miAuswerteprotokoll = new JMenuItem("Auswerteprotokoll");
        miNachrueckReihenfolge = new JMenuItem("Nachrück-Reihenfolge");
        miAlleEingegeben = new JMenuItem("Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + "eingabe fertig (alle Bereiche)");
        miAlleAusgezaehlt = new JMenuItem("Auszählung fertig (alle Bereiche)");
        miAlleAuswerten = new JMenuItem("Sitzverteilung starten (alle Bereiche)");
        miEinzelLosen = new JMenuItem("Einzelkandidat" + GCDialogController.getGenderSeparator("en", "innen") + " gelost sortieren");
        miSortieren = new JMenuItem("Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " alphabetisch sortieren");
    }

    /**
     * Sets the visible order, with separators between the search and cleanup group, the status
     * group, the evaluation outputs, the backup and settings group, and the all-area status
     * actions. The lazy getters are first called here, so their items are created at this point.
     */
    private void addMenuItemsToContainer() {
        add(miKandidatSuchen);
        add(getMiWahlberechtigteZaehlen());
        add(getMiZaehlenWBAB());
        add(getMiAlleKandidatenEntfernen());
        add(getMiWhlAnonymisieren());
        addSeparator();
        add(miStatusZurueck);
        add(miAlleAufStatusDrei);
        add(miKennungBearbeiten);
        addSeparator();
        add(miListenreihenfolgeLosen);
        add(miAuswerteprotokoll);
        add(miNachrueckReihenfolge);
        add(miSortieren);
        add(miEinzelLosen);
        add(getMiDHondtRechner());
        addSeparator();
        add(getUmBackup());
        add(getUmProtocol());
        add(getMiFileLockCheckbox());
        add(getMiUnencrSave());
        add(getMiRestoreDemoWorkspace());
        addSeparator();
        add(miAlleEingegeben);
        add(miAlleAusgezaehlt);
        add(miAlleAuswerten);
        addSeparator();
    }

    /**
     * Wires only the eagerly created items; tooltips are set on some of them but not all.
     */
    private void initEvents() {
        miKandidatSuchen.setToolTipText("Suche eine Person im gesamten Wahlvorgang");
        miKandidatSuchen.addActionListener((ActionEvent e) -> GCDialogController.getInstance().suchePerson());
        miStatusZurueck.setToolTipText("Setzt den Status des aktuelle Wahlbereichs um eine Stufe zurück.");
        miStatusZurueck.addActionListener((ActionEvent e) -> GCDialogController.getInstance().setStatusZurueck(null, true));
        miKennungBearbeiten.setToolTipText("Die Kennung des Wahlvorgangs (steht links unten hinter Dateinamen) kann bearbeitet werden.");
        miKennungBearbeiten.addActionListener((ActionEvent e) -> GCDialogController.getInstance().setWahlkennung());
        miListenreihenfolgeLosen.addActionListener((ActionEvent e) -> GCDialogController.getInstance().listenReihenfolgeLosen());
        miAuswerteprotokoll.setToolTipText("Gibt das Auswerteprotokoll des aktuellen Wahlbereichs aus.");
        miAuswerteprotokoll.addActionListener((ActionEvent e) -> GCDialogController.getInstance().ausgabeAuswerteProtokoll());
        miNachrueckReihenfolge.setToolTipText("Gibt die Nachrück-Reihenfolge des aktuellen Wahlbereichs aus.");
        miNachrueckReihenfolge.addActionListener((ActionEvent e) -> GCDialogController.getInstance().nachruecken());
        miSortieren.addActionListener((ActionEvent e) -> GCDialogController.getInstance().sortiereKandidaten());
        miEinzelLosen.addActionListener((ActionEvent e) -> GCDialogController.getInstance().sortiereEinzelkandidatenGelost());
        // The three all-area actions pass the values 3, 5 and 6 to setStatusAlleGruppen, while
        // miAlleAufStatusDrei calls backToState(3) instead.
        miAlleEingegeben.addActionListener((ActionEvent e) -> GCDialogController.getInstance().setStatusAlleGruppen(3));
        miAlleAusgezaehlt.addActionListener((ActionEvent e) -> GCDialogController.getInstance().setStatusAlleGruppen(5));
        miAlleAuswerten.addActionListener((ActionEvent e) -> GCDialogController.getInstance().setStatusAlleGruppen(6));
        miAlleAufStatusDrei.addActionListener((ActionEvent e) -> GCDialogController.getInstance().backToState(3));
    }

    /**
     * Lazy getter: creates and wires the item on the first call and returns the same instance
     * afterwards; the other getters below follow the same pattern.
     */
    private JMenuItem getMiAlleKandidatenEntfernen() {
        if (miAlleKandidatenEntfernen == null) {
            miAlleKandidatenEntfernen = new JMenuItem("Alle Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " entfernen");
            miAlleKandidatenEntfernen.setToolTipText("Alle Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " werden aus dem Wahlvorgang entfernt. " +
                    "Die gesamte Struktur bleibt erhalten");
            miAlleKandidatenEntfernen.addActionListener((ActionEvent e) -> GCDialogController.getInstance().alleKandidatenAusWahlEntfernen());
        }
        return miAlleKandidatenEntfernen;
    }

    private JMenuItem getMiWhlAnonymisieren() {
        if (miWhlAnonymisieren == null) {
            miWhlAnonymisieren = new JMenuItem("Anonymisieren der Wahl");
            miWhlAnonymisieren.setToolTipText("Anonymisieren der Wahldatei zu Servicezwecken");
            miWhlAnonymisieren.addActionListener((ActionEvent e) -> GCDialogController.getInstance().anonymisiereWhl());
        }
        return miWhlAnonymisieren;
    }

    private JMenuItem getMiWahlberechtigteZaehlen() {
        if (miWahlberechtigteZaehlen == null) {
            miWahlberechtigteZaehlen = new JMenuItem("Wahlberechtigte zählen");
            miWahlberechtigteZaehlen.setToolTipText("Wahlberechtigte des aktuellen Wahlbereichs zählen");
            // A return value of -1 ends the handler without any dialog. Otherwise, a count of 42,
            // for example, shows "Anzahl Wahlberechtigte: 42" with the area's long name. The count
            // is stored with setAnzahlWahlberechtigte only if the user confirms.
            miWahlberechtigteZaehlen.addActionListener((ActionEvent e) -> {
                int anzWahlBer = GCDialogController.getInstance().wahlberechtigteZaehlen();
                if (anzWahlBer == -1) return;
                // The area is read after counting, so both the dialog text and the update refer to
                // the area selected at that moment.
                EUniGruppe gruppe = GCSelectedElementController.getInstance().getCurrentGruppe();
                if (GCDialogController.showConfirmDialog("Anzahl Wahlberechtigte: " + anzWahlBer + "\n\nSoll diese Zahl für den Wahlbereich\n" + gruppe.getNameLang() + "\n übernommen werden?"))
                    gruppe.setAnzahlWahlberechtigte(anzWahlBer);
            });
        }
        return miWahlberechtigteZaehlen;
    }

    private JMenuItem getMiZaehlenWBAB() {
        if (miZaehlenWBAB == null) {
            miZaehlenWBAB = new JMenuItem("Wahlberechtigte zählen (alle Bereiche)");
            miZaehlenWBAB.addActionListener((ActionEvent e) -> GCDialogController.getInstance().wahlberechtigteZaehlenAlleBereiche());
        }
        return miZaehlenWBAB;
    }


    private JMenuItem getMiDHondtRechner() {
        if (miDHondtRechner == null) {
            miDHondtRechner = new JMenuItem("Sitzverteilung-Rechner");
            miDHondtRechner.setToolTipText("Berechnet die Sitzverteilung auf Personengruppen");
            miDHondtRechner.addActionListener((ActionEvent e) -> GCDialogController.getInstance().showDHondtRechnerFrame());
        }
        return miDHondtRechner;
    }

    private JMenu getUmProtocol() {
        if (umProtocol == null) {
            umProtocol = new JMenu("Logbuch öffnen ...");
            // Eintraege werden bei jedem Oeffnen des Untermenues neu aufgebaut
            umProtocol.addMenuListener(new MenuListener() {
                @Override
                public void menuSelected(MenuEvent e) {
                    fillUmProtocol();
                }

                @Override
                public void menuDeselected(MenuEvent e) {
                }

                @Override
                public void menuCanceled(MenuEvent e) {
                }
            });
        }
        return umProtocol;
    }

    /**
     * Clears the submenu, then adds at most the first ten names from the controller's list, in the
     * list's order. For example, 14 names give entries for the first 10 only, and an empty list
     * leaves the submenu empty.
     */
    private void fillUmProtocol() {
        // fillUmProtocol runs only from the listener registered on umProtocol, so the field is
        // already set when the menu opens.
        if (umProtocol != null) umProtocol.removeAll();
        List<String> protocols = GCDialogController.getInstance().getListOfProtocolFileNames();
        if (protocols.size() > 10) {
            // subList gives a view of the controller's list, and that view is only read here.
            protocols = protocols.subList(0, 10);
        }
        for (String protocolFileName : protocols) {
            JMenuItem miP = new JMenuItem(protocolFileName);
            // Each entry stores its file name as its action command, and the shared listener
            // passes that name to openCurrentProtocol.
            miP.setActionCommand(protocolFileName);
            miP.addActionListener(e -> GCDialogController.getInstance().openCurrentProtocol(e.getActionCommand()));
            umProtocol.add(miP);
        }
    }


    /**
     * Built on the first call with the load item and the two delete items; later calls return the
     * same submenu.
     */
    private JMenu getUmBackup() {
        if (umBackup == null) {
            umBackup = new JMenu("Sicherheitskopie ...");
            umBackup.add(getMiBuLoad());
            umBackup.add(getMiBuDel());
            umBackup.add(getMiBuDelAll());
        }
        return umBackup;
    }

    private JMenuItem getMiBuLoad() {
        if (miBu1 == null) {
            miBu1 = new JMenuItem("frühere Sicherung laden");
            miBu1.addActionListener((l) -> GCDialogController.getInstance().backupOpen());
        }
        return miBu1;
    }

    private JMenuItem getMiBuDel() {
        if (miBu2 == null) {
            miBu2 = new JMenuItem("Sicherungskopie löschen");
            // The flag separates deleting a single copy (false) from deleting all copies (true, in
            // getMiBuDelAll), as the labels show.
            miBu2.addActionListener((l) -> GCDialogController.getInstance().backupDelete(false));
        }
        return miBu2;
    }

    private JMenuItem getMiBuDelAll() {
        if (miBu3 == null) {
            miBu3 = new JMenuItem("alle Sicherungen löschen");
            miBu3.addActionListener((l) -> GCDialogController.getInstance().backupDelete(true));
        }
        return miBu3;
    }

    /**
     * Toggles only these five items. Others, such as miKennungBearbeiten, miEinzelLosen or the
     * all-area actions, stay enabled whatever is passed. Called with false from the constructor
     * and with either value through GMenuBar.
     */
    public void setGruppenItemsEnabled(boolean enable) {
        miStatusZurueck.setEnabled(enable);
        miListenreihenfolgeLosen.setEnabled(enable);
        miAuswerteprotokoll.setEnabled(enable);
        miNachrueckReihenfolge.setEnabled(enable);
        miSortieren.setEnabled(enable);
    }

    private JCheckBoxMenuItem getMiFileLockCheckbox() {
        if (miFileLockCheckbox == null) {
            miFileLockCheckbox = new JCheckBoxMenuItem("Mehrfachzugriff verhindern");
            miFileLockCheckbox.setToolTipText("Klicken zum Aktivieren. Sinnvoll bei Arbeitsverzeichnis auf Netzlaufwerk.");
            // Swing has already toggled the checkbox when the action fires, so isSelected returns
            // the new state. The message is shown before that state is stored in CProperty.
            miFileLockCheckbox.addActionListener((ActionEvent e) -> {
                if (miFileLockCheckbox.isSelected())
                    GCDialogController.showMessage("Mehrfachzugriff-Schutz eingeschaltet");
                else
                    GCDialogController.showMessage("Mehrfachzugriff-Schutz abgeschaltet");
                CProperty.getInstance().setFileLock(miFileLockCheckbox.isSelected());
            });
        }
        return miFileLockCheckbox;
    }

    private JCheckBoxMenuItem getMiUnencrSave() {
        if (miUnencrSave == null) {
            miUnencrSave = new JCheckBoxMenuItem("Unverschlüsselte Speicherung erlauben");
            // The initial check state is read from the controller once, at creation; after that,
            // each click sends the new state back through setUnencrSave.
            miUnencrSave.setSelected(GCDialogController.getInstance().isUnencrSave());
            miUnencrSave.setToolTipText("Alle Datein können unverschlüsselt gespeichert werden");
            miUnencrSave.addActionListener(l -> GCDialogController.getInstance().setUnencrSave(miUnencrSave.isSelected()));
        }
        return miUnencrSave;
    }

    private JMenuItem getMiRestoreDemoWorkspace() {
        if (miRestoreDemo == null) {
            miRestoreDemo = new JMenuItem("Demodaten wiederherstellen");
            miRestoreDemo.setToolTipText("Alle >YDemodaten aus dem Demoprojekt wiederherstellen");
            miRestoreDemo.addActionListener(l -> CRestoreWorkspace.getInstance().checkDemoWorkspace());
        }
        return miRestoreDemo;
    }

    /**
     * setSelected does not fire action listeners, so neither the message nor the CProperty update
     * runs; only the shown state changes. The getter makes sure the item exists.
     */
    public void selectFileLock(boolean selected) {
        getMiFileLockCheckbox().setSelected(selected);
    }
}
