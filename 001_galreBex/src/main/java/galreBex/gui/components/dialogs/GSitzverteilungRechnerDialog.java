/*
 * Non-modal calculator that spreads a number of seats over groups entered in a table. Berechnen
 * parses the votes and builds a temporary EUniGruppe with one EUniListe per row, placed in the
 * first Gremium of the current election. It passes these to Auswertung.berechneSitzVerteilung with
 * the seat count and the chosen procedure number. The resulting seats go into the third column,
 * and an HTML protocol in the working folder's "ausgabe" folder is opened if that file exists.
 */
package galreBex.gui.components.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableModel;

import galreBex.application.auswertung.Auswertung;
import galreBex.application.auswertung.los.ZufallsLosStrategie;
import galreBex.gui.controller.DialogLosStrategie;
import galreBex.gui.controller.GCDialogController;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniListe;
import galreBex.persistence.properties.CProperty;
import galreBex.print.LaunchDocumentPresenter;

/**
 * Sitzverteilung-Rechner: verteilt eine Anzahl Sitze nach d'Hondt, Hare-Niemeyer oder Sainte-Laguë
 * auf Personengruppen ({@link Auswertung#berechneSitzVerteilung}); das Protokoll wird angezeigt.
 */
public class GSitzverteilungRechnerDialog extends JDialog {

    public static final String TITLE = "Sitzverteilung-Rechner";
    /** Reihenfolge wie die Verfahrensnummern von Auswertung: 1 d'Hondt, 2 Hare-Niemeyer, 3 Sainte-Laguë */
    private static final String[] VERFAHREN = {"d'Hondt", "Hare-Niemeyer", "Sainte-Laguë"};

    /**
     * Seat count from 1 to 10000, starting at 10, stepping by 1.
     */
    private final JSpinner spSitze = new JSpinner(new SpinnerNumberModel(10, 1, 10000, 1));
    private final JComboBox<String> cbVerfahren = new JComboBox<>(VERFAHREN);
    private final DefaultTableModel model = new DefaultTableModel(new Object[] {"Gruppe", "Stimmen", "Sitze"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            // Name and vote columns are editable; the seat column only shows results.
            return column < 2;
        }
    };
    private final JTable table = new JTable(model);

    public GSitzverteilungRechnerDialog(Frame owner) {
        super(owner, TITLE, false);
        // Starts with three groups whose votes are the string "0".
        for (int i = 1; i <= 3; i++) model.addRow(new Object[] {"Gruppe " + i, "0", ""});

        JPanel oben = new JPanel(new FlowLayout(FlowLayout.LEFT));
        oben.add(new JLabel("Sitze:"));
        oben.add(spSitze);
        oben.add(new JLabel("Verfahren:"));
        oben.add(cbVerfahren);

        JButton bPlus = new JButton("Gruppe hinzufügen");
        // The new name is numbered from the current row count: with three rows it is "Gruppe 4".
        bPlus.addActionListener(e -> model.addRow(new Object[] {"Gruppe " + (model.getRowCount() + 1), "0", ""}));
        JButton bMinus = new JButton("Gruppe entfernen");
        bMinus.addActionListener(e -> {
            // Removes the selected row, or the last row if none is selected; at least one row
            // always remains.
            int row = table.getSelectedRow() >= 0 ? table.getSelectedRow() : model.getRowCount() - 1;
            if (model.getRowCount() > 1) model.removeRow(row);
        });
        JButton bRechnen = new JButton("Berechnen");
        bRechnen.addActionListener(e -> berechnen());
        JButton bSchliessen = new JButton("Schließen");
        bSchliessen.addActionListener(e -> dispose());
        JPanel unten = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        unten.add(bPlus);
        unten.add(bMinus);
        unten.add(bRechnen);
        unten.add(bSchliessen);

        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        content.add(oben, BorderLayout.NORTH);
        content.add(new JScrollPane(table), BorderLayout.CENTER);
        content.add(unten, BorderLayout.SOUTH);
        setContentPane(content);
        pack();
    }

    private void berechnen() {
        // Commits a cell still being edited, so the typed value is in the model before it is read.
        if (table.getCellEditor() != null) table.getCellEditor().stopCellEditing();
        List<Integer> stimmen = new ArrayList<>();
        for (int i = 0; i < model.getRowCount(); i++) {
            try {
                // Values are turned into strings and trimmed: " 12 " gives 12, while "1.5" shows
                // an error naming the group and stops without calculating.
                stimmen.add(Integer.parseInt(String.valueOf(model.getValueAt(i, 1)).trim()));
            } catch (NumberFormatException e) {
                GCDialogController.showErrorMessage("Die Stimmen von \"" + model.getValueAt(i, 0) + "\" sind keine Zahl.");
                return;
            }
        }
        // Rechengrundlage ist ein Wahlbereich ohne Daten im ersten Gremium der aktuellen Wahl
        EUniGruppe gruppe = new EUniGruppe();
        // The calculation needs a group that belongs to a Gremium, so it uses the first one of the
        // current election.
        gruppe.setGremium(CKandidatenVerwaltung.getInstance().getWahl().getGremium(0));
        // je Personengruppe eine Liste: bei Los um den letzten Sitz wird sie markiert
        stimmen.forEach(s -> gruppe.addListe(new EUniListe(gruppe)));
        // The model was built with int arguments, so its value is an Integer.
        int sitze = (Integer) spSitze.getValue();
        // Combo index 0 to 2 plus one gives procedure 1 d'Hondt, 2 Hare-Niemeyer, 3 Sainte-Laguë;
        // both draw strategies are handed to Auswertung, which decides where each is used.
        int[] verteilung = new Auswertung(gruppe, new ZufallsLosStrategie(), new DialogLosStrategie())
                .berechneSitzVerteilung(sitze, stimmen, stimmen.size(), cbVerfahren.getSelectedIndex() + 1);
        // Stops at the shorter of table and result, so a short result array leaves the remaining
        // seat cells unchanged.
        for (int i = 0; i < model.getRowCount() && i < verteilung.length; i++) {
            model.setValueAt(verteilung[i], i, 2);
        }
        // The working folder path is joined without a separator, so it must already end with one.
        File protokoll = new File(CProperty.getInstance().getArbeitsverzeichnis() + "ausgabe" + File.separator
                + "Sitzverteilung-Rechner.html");
        if (protokoll.exists()) {
            new LaunchDocumentPresenter().show(protokoll);
        }
    }
}
