/*
 * Shows one list's seat count, vote total and two counters (list votes and list ballots) for a
 * single district, and serves as a cell in the counting table. The constructor builds the widgets,
 * fills them through updateListe and binds navigation keys, and the renderer calls updateListe
 * again before each paint. A spinner change is written straight into the EUniListe for the
 * district, marks the selected group frame as changed and fires a VotesPropertyChangeEvent with
 * the old and new count. District -1 only displays values and never writes them. updateListe
 * decides which counter pair is laid out, based on the election rule set and the list's own type.
 */
package galreBex.gui.gruppe.zaehlungPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import lombok.Getter;

import galreBex.gui.components.components.JTextFieldFilter;
import galreBex.gui.components.internalFrames.GGruppeInternalFrame;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.gruppe.KandidatenStimmenTable;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EUniListe;
import galreBex.persistence.entity.VotesPropertyChangeEvent;
import galreBex.persistence.entity.WahlordnungVerzeichnis;

/**
 * Klasse für die obere Zeile der Tabelle der StimmenPanels
 */
public class ListeCell extends JPanel {

    /**
     * The list whose counts are shown and edited; the cell stays bound to it for its whole life,
     * which lets the renderer cache one cell per list.
     */
    @Getter private final EUniListe liste;
    /**
     * District index the counts refer to; -1 selects the no-argument getters and turns off all
     * editing and writing.
     */
    private final int wahlbezirk;
    /**
     * Election rule set, read once at construction; it decides button captions and which counter
     * pair updateListe lays out.
     */
    private final WahlordnungVerzeichnis wahlordnung;
    /**
     * Table that owns this cell; the key bindings ask it to move the selection.
     */
    private final KandidatenStimmenTable owner;

    /**
     * Increment buttons; initComponents does not add them, so only updateListe places them
     * according to the rule set.
     */
    private JButton bListenStimmen;
    private JButton bListenStimmzettel;

    /**
     * Counters whose change listeners write to the list; they start at 0 and are set from the list
     * in updateListe.
     */
    private JSpinner spListenStimmen;
    private JSpinner spListenStimmzettel;

    /**
     * Read-only displays of seats and total votes, kept out of keyboard focus.
     */
    private JTextField tfSitze;
    private JTextField tfStimmen;

    /**
     * Order matters: wahlordnung must be read before initComponents, which chooses captions from
     * it, and the components must exist before updateListe fills them.
     */
    public ListeCell(EUniListe liste, int wahlbezirk, KandidatenStimmenTable owner) {
        this.liste = liste;
        this.wahlbezirk = wahlbezirk;
        this.owner = owner;
        setOpaque(true);

        wahlordnung = CKandidatenVerwaltung.getInstance().getWahl().getWahlordnungVerzeichnis();
        initComponents();
        updateListe();
        initInputMap();
    }

    /**
     * Called on every render and every edit start, so it must not write data: setting a spinner to
     * the stored value triggers its change listener, which finds no difference from the stored
     * count and fires no event.
     */
    public void updateListe() {
        tfSitze.setText(String.valueOf(liste.getAnzahlSitze()));

        int stimmen;
        // District -1 reads the no-argument getters and any other value the per-district ones; the
        // same split applies to list votes and ballots below.
        if (wahlbezirk == -1) stimmen = liste.getGesamtStimmenListe(); else stimmen = liste.getGesamtStimmenListe(wahlbezirk);
        tfStimmen.setText(String.valueOf(stimmen));

        if(wahlbezirk == -1) {
            stimmen = liste.getListenStimmen();
        } else {
            stimmen = liste.getListenStimmen(wahlbezirk);
        }
        spListenStimmen.setValue(stimmen);

        int stimmzettel;
        if (wahlbezirk == -1)
            stimmzettel = liste.getListenStimmzettel();
        else
            stimmzettel = liste.getListenStimmzettel(wahlbezirk);
        spListenStimmzettel.setValue(stimmzettel);

        // All four counter controls share the isEditable result, so a group with status 5 or more,
        // or district -1, disables them even where they are visible.
        boolean e = isEditable();
        spListenStimmen.setEnabled(e);
        bListenStimmen.setEnabled(e);
        spListenStimmzettel.setEnabled(e);
        bListenStimmzettel.setEnabled(e);

        // This branch runs on every call: removing a component that is not a child changes
        // nothing, and re-adding a child first takes it out and then places it with the new row 1
        // constraints.
        if (wahlordnung.istListenArtBayrischOhnePanade()) {
            // im kombinatorischen Verfahren ohne Panade kann es nur Listenstimm-Zettel geben.
            remove(bListenStimmen);
            remove(spListenStimmen);
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.insets = new Insets(4, 0, 3, 12);
            gbc.gridwidth = 2;
            gbc.anchor = GridBagConstraints.LINE_START;
            add(bListenStimmzettel, gbc);

            gbc = new GridBagConstraints();
            gbc.gridx = 2;
            gbc.gridy = 1;
            gbc.gridwidth = 2;
            add(spListenStimmzettel, gbc);
        } else if ((wahlordnung.istListenArtGebunden() || wahlordnung.istListenArtKombiniert() || wahlordnung.getListenArt() == 5 || wahlordnung.istListenArtBayrischPanaschiert()) && bListenStimmen.getParent() == null) {
            // nur wenn ungeäandert, ist die GUI noch nicht entsprechend umgestellt. Und umgekehrt
            remove(bListenStimmzettel);
            remove(spListenStimmzettel);
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 2;
            gbc.gridwidth = 3;
            gbc.insets = new Insets(4, 0, 3, 12);
            gbc.anchor = GridBagConstraints.LINE_START;
            add(bListenStimmen, gbc);

            gbc = new GridBagConstraints();
            // Column 3 puts the spinner under tfStimmen, so it lines up with the total.
            gbc.gridx = 3;
            gbc.gridy = 2;
            gbc.gridwidth = 1;
            gbc.anchor = GridBagConstraints.LINE_START;
            add(spListenStimmen, gbc);
        }
        // A list of type 1 loses all counter controls and overrides the layout above, but only
        // while bListenStimmen is still in the panel.
        if (liste.getListenArt() == 1) {
            if (bListenStimmen.getParent() != null) {
                // nur wenn ungeändert, ist die GUI noch nicht entsprechend umgestellt. Und umgekehrt
                remove(bListenStimmen);
                remove(spListenStimmen);
                remove(bListenStimmzettel);
                remove(spListenStimmzettel);
            }
        }
    }

    /**
     * Uses the same condition as StimmenTableModel.isCellEditable: a real district, a group status
     * below 5 and list type 2, 3 or 4. For example, district 3, status 4 and type 1 give false.
     */
    public boolean isEditable() {
        // Das Stimmenzahlfeld des Zählstimmbezirks (-1) soll nicht editierbar sein
        return wahlbezirk != -1 && liste.getGruppe().getStatus() < 5 && (liste.getListenArt() == 2 || liste.getListenArt() == 3 || liste.getListenArt() == 4);
    }

    private void initComponents() {
        // Creating
        JLabel jLabel1 = new JLabel("Sitze");
        tfSitze = new JTextField();
        JLabel jLabel2 = new JLabel("Stimmen");
        tfStimmen = new JTextField();
        bListenStimmen = new JButton();
        bListenStimmzettel = new JButton();
        // Counters range from 0 to Integer.MAX_VALUE in steps of 1 and start at 0 until
        // updateListe sets them.
        spListenStimmen = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
        spListenStimmzettel = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));

        // Layouting
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(3, 0, 4, 3);
        gbc.anchor = GridBagConstraints.LINE_START;
        add(jLabel1, gbc);

        tfSitze.setEditable(false);
        tfSitze.setHorizontalAlignment(SwingConstants.TRAILING);
        tfSitze.setColumns(4);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.insets = new Insets(3, 0, 4, 9);
        add(tfSitze, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.insets = new Insets(3, 0, 4, 3);
        add(jLabel2, gbc);

        tfStimmen.setEditable(false);
        // The field is read-only, yet its document accepts only digits, which matches the plain
        // integer that updateListe writes.
        tfStimmen.setDocument(new JTextFieldFilter("0123456789"));
        tfStimmen.setHorizontalAlignment(SwingConstants.TRAILING);
        tfStimmen.setColumns(4);
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.LINE_START;
        add(tfStimmen, gbc);

        String bListenStimmenText = "Listenstimmen";
        // When istListenArtBayrischPanaschiert holds, only the caption and tooltip change; the
        // button still runs listeStimmenIncrement.
        if (wahlordnung.istListenArtBayrischPanaschiert()) bListenStimmenText = "Zählstimmen";
        bListenStimmen.setText(bListenStimmenText);
        String bListenStimmenToolTip = "Eine Listenstimme hinzuzählen";
        if (wahlordnung.istListenArtBayrischPanaschiert()) bListenStimmenToolTip = "Eine Zählstimme für diese Liste hinzuzählen";
        bListenStimmen.setToolTipText(bListenStimmenToolTip);

        bListenStimmen.addActionListener(this::listeStimmenIncrement);
        bListenStimmzettel.setText("Li.-Stimmzettel");
        bListenStimmzettel.setToolTipText("Einen gültigen Stimmzettel der Liste hinzuzählen");
        bListenStimmzettel.addActionListener(this::listeStimmzettelIncrement);

        spListenStimmen.setToolTipText("Eine Stimmenzahl eingeben um die Stimmen dieses Kandidat"
                + GCDialogController.getGenderSeparator("en", "innen") + " zu verändern");
        // Every spinner change (typed, by arrows or by setValue) goes through setListeStimmen.
        spListenStimmen.addChangeListener(e -> setListeStimmen());
        JTextField tfLStimmen = ((JSpinner.DefaultEditor) spListenStimmen.getEditor()).getTextField();
        tfLStimmen.setColumns(4);
        tfLStimmen.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
            }

            @Override
            public void focusGained(FocusEvent e) {
                // Selecting is deferred to a later event so it runs after the formatted field's
                // own focus handling; typing then replaces the old number instead of adding to it.
                SwingUtilities.invokeLater(tfLStimmen::selectAll);
            }
        });

        spListenStimmzettel.setToolTipText("Eine Stimmenzahl eingeben um die Stimmen dieses Kandidat"
                + GCDialogController.getGenderSeparator("en", "innen") + " zu verändern");
        spListenStimmzettel.addChangeListener(e -> setListeStimmzettel());
        JTextField tfLStimmtzettel = ((JSpinner.DefaultEditor) spListenStimmzettel.getEditor()).getTextField();
        tfLStimmtzettel.setColumns(4);
        tfLStimmtzettel.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
            }

            @Override
            public void focusGained(FocusEvent e) {
                SwingUtilities.invokeLater(tfLStimmtzettel::selectAll);
            }
        });

        // Density
        bListenStimmen.setFocusable(false);
        bListenStimmzettel.setFocusable(false);
        tfSitze.setFocusable(false);
        tfStimmen.setFocusable(false);
    }

    /**
     * Adds one to the shown count. setValue already triggers setListeStimmen, and the explicit
     * second call finds the stored value equal and does nothing, so one click gives one write and
     * one event.
     */
    private void listeStimmenIncrement(ActionEvent evt) {
        int n = (Integer) spListenStimmen.getValue();
        n++;
        spListenStimmen.setValue(n); // Wird setListeStimmen über stateChanged mit aufrufen
        setListeStimmen();
    }

    /**
     * Writes the spinner value for this district only when it differs from the stored count. For
     * example, stored 7 and spinner 8 store 8, mark the frame as changed and fire an event with
     * old 7 and new 8. District -1 writes nothing.
     */
    private void setListeStimmen() {
        if (wahlbezirk != -1) {
            int old = liste.getListenStimmen(wahlbezirk);
            int n = (Integer) spListenStimmen.getValue();
            if (n != old) {
                liste.setListenStimmen(wahlbezirk, n);
                getFrame().setStimmenGeaendert(true);
                // VotesUndoManager listens for this property name and records each such event as
                // an undoable edit with the old and new count.
                liste.firePropertyChange(new VotesPropertyChangeEvent(liste, "liste.stimmenzahl.changed", wahlbezirk, old, n));
            }
        }
    }

    /**
     * Works like listeStimmenIncrement for ballots, and likewise gives a single write despite the
     * two calls.
     */
    private void listeStimmzettelIncrement(ActionEvent evt) {
        int n = (Integer) spListenStimmzettel.getValue();
        n++;
        spListenStimmzettel.setValue(n); // Wird setListeStimmzettel über stateChanged mit aufrufen
        setListeStimmzettel();
    }

    /**
     * Uses the same compare-then-write steps as setListeStimmen, and fires the same property name
     * as list-vote changes.
     */
    private void setListeStimmzettel() {
        if (wahlbezirk != -1) {
            int old = liste.getListenStimmzettel(wahlbezirk);
            int n = (Integer) spListenStimmzettel.getValue();
            if (n != old) {
                liste.setListenStimmzettel(wahlbezirk, n);
                getFrame().setStimmenGeaendert(true);
                liste.firePropertyChange(new VotesPropertyChangeEvent(liste, "liste.stimmenzahl.changed", wahlbezirk, old, n));
            }
        }
    }

    /**
     * Binds keys only on the list-vote spinner's text field, in its focused map. There, Up and
     * Down move rows in the owning table rather than stepping the number, Left and Right change
     * columns, and Enter acts like Down.
     */
    private void initInputMap() {
        JFormattedTextField jtf = ((JSpinner.DefaultEditor) spListenStimmen.getEditor()).getTextField();

        InputMap im = jtf.getInputMap();
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, false), "UP");
        jtf.getActionMap().put("UP", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                owner.selectPrevRow();
            }
        });
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, false), "DOWN");
        jtf.getActionMap().put("DOWN", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                owner.selectNextRow();
            }
        });
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0, false), "RIGHT");
        jtf.getActionMap().put("RIGHT", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SwingUtilities.invokeLater(owner::selectNextCol); // invokeLater defers execution
            }
        });
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0, false), "LEFT");
        jtf.getActionMap().put("LEFT", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                owner.selectPrevCol();
            }
        });
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "ENTER");
        jtf.getActionMap().put("ENTER", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                owner.selectNextRow();
            }
        });
    }

    /**
     * Assumes the main frame's selected internal frame is the group frame; with any other frame
     * type the cast fails as soon as a count is written.
     */
    private GGruppeInternalFrame getFrame() {
        return (GGruppeInternalFrame) GCFrameController.getInstance().getMainFrame().getSelectedFrame();
    }
}
