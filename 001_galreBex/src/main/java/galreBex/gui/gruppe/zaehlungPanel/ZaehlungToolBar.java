/*
 * Builds a fixed, non-floating toolbar for a group's counting panel whose right-aligned panel
 * holds optional controls: a button to add a candidate later, and button-plus-spinner counters for
 * Fehlstimmen, Enthaltungen and Wähler laut Liste. The group and the election's Wahlordnung decide
 * which controls are shown, once, at construction. Button clicks step a spinner by one. Spinner
 * changes are pushed to the counting panel's owner, which is then flagged as having changed votes.
 * As a PropertyChangeListener, the toolbar enables or disables these controls when the group's
 * status changes.
 */
package galreBex.gui.gruppe.zaehlungPanel;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.navigator.GCTreeController;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.WahlordnungVerzeichnis;

public class ZaehlungToolBar extends JToolBar implements PropertyChangeListener {

    public static final String TOOL_TIP_ZAEHLUNG_FERTIG = "Drücken, wenn Stimmen fertig ausgezählt sind.";
    public static final String TOOL_TIP_AUSWERTEN = "Sitzverteilung ermitteln";
    public static final String TOOL_TIP_UNDO = "Letzte Aktion rückgängig";
    public static final String TOOL_TIP_REDO = "Rückgängige Aktion wiederherstellen";
    public static final String TOOL_TIP_PLUS = "Addiere Stimmen zu ausgewähltem Kandidaten";
    public static final String TOOL_TIP_NACHTRAGEN = "Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " nachtragen (Wahl ohne Bindung).";

    private final JButton bFehlstimmen = new JButton();
    private final JSpinner spFehlstimmen = new JSpinner();
    private final JButton bEnthaltungen = new JButton();
    private final JButton actionNachtragen = new JButton();
    private final JSpinner spEnthaltungen = new JSpinner();
    private final JLabel lWaehlerLautListe = new JLabel("Wähler" + GCDialogController.getGenderSeparator("", "innen") + " lt.Liste:");
    private final JSpinner spWaehlerLautListe = new JSpinner();
    /**
     * Every optional control goes into this panel, which is the toolbar's only child, added in
     * initComponents.
     */
    private final JPanel pRechts = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    
    private final GKandidatenZaehlungPanel zaehlungPanel;
    private final WahlordnungVerzeichnis wahlordnung;
    
    public ZaehlungToolBar(GKandidatenZaehlungPanel zaehlungPanel) {
        this.setFloatable(false);
        this.zaehlungPanel = zaehlungPanel;
        // Read once from the current election, so which counters appear cannot change after
        // construction.
        this.wahlordnung = CKandidatenVerwaltung.getInstance().getWahl().getWahlordnungVerzeichnis();
        this.setOpaque(true);
        // Must run after both final fields are set, because initComponents reads the group and the
        // Wahlordnung.
        initComponents();
    }

        private void initComponents() {
        if (zaehlungPanel.getGruppe().istKandidatenNachtragenMoeglich()) {
            actionNachtragen.setText("Neue/r Kandidat" + GCDialogController.getGenderSeparator("", "in"));
            actionNachtragen.setToolTipText(TOOL_TIP_NACHTRAGEN);
            // Each click creates a fresh EUniKandidat bound to this group and hands it to
            // browseEntity, which opens it in an internal frame.
            actionNachtragen.addActionListener(e -> GCTreeController.getInstance().browseEntity(new EUniKandidat(zaehlungPanel.getGruppe())));
            pRechts.add(actionNachtragen);
            
            // Same threshold as propertyChange uses later: status 5 or higher starts disabled, 4
            // or lower starts enabled.
            if (zaehlungPanel.getGruppe().getStatus() >= 5) {
                actionNachtragen.setEnabled(false);
            }
        }

        this.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(229, 229, 229)));
        this.add(pRechts);

        if (zaehlungPanel.getGruppe().fehlstimmenZaehlen()) {
            bFehlstimmen.setText("Fehlstimmen:");
            bFehlstimmen.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    jButtonFehlstimmenActionPerformed(evt);
                }
            });
            pRechts.add(bFehlstimmen);

            spFehlstimmen.setPreferredSize(new java.awt.Dimension(50, 20));
            spFehlstimmen.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent evt) {
                    jSpinnerFehlstimmenStateChanged(evt);
                }
            });
            // Set after the listener is attached, so loading the stored count fires the change
            // handler; if the owner already shows that count, nothing is forwarded and no change
            // is flagged.
            spFehlstimmen.setValue(zaehlungPanel.getGruppe().getAnzahlFehlstimmen());
            pRechts.add(spFehlstimmen);
        }
        
        if (wahlordnung.isNullStimmenEnthaltung()) {
            bEnthaltungen.setText("Enthaltungen:");
            bEnthaltungen.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    jButtonEnthaltungenActionPerformed(evt);
                }
            });
            pRechts.add(bEnthaltungen);
            spEnthaltungen.setPreferredSize(new java.awt.Dimension(50, 20));
            spEnthaltungen.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent evt) {
                    jSpinnerEnthaltungenStateChanged(evt);
                }
            });
            spEnthaltungen.setValue(zaehlungPanel.getGruppe().getAnzahlEnthaltungen());
            pRechts.add(spEnthaltungen);
        }
        
        if (wahlordnung.isWaehlerLautListe()) {
            pRechts.add(lWaehlerLautListe);
            spWaehlerLautListe.setPreferredSize(new java.awt.Dimension(50, 20));
            spWaehlerLautListe.addChangeListener(new ChangeListener() { 
                @Override
                public void stateChanged(ChangeEvent evt) {
                    spWaehlerLautListeStateChanged(evt);
                }});
            spWaehlerLautListe.setValue(zaehlungPanel.getGruppe().getAnzahlWaehlerLautListe());
            pRechts.add(spWaehlerLautListe);
        }
    }

    /**
     * The three getters cast to Integer, which holds for the default number model. A spinner that
     * was never added still answers, with 0 unless a setter has changed it.
     */
    public int getAnzahlWaehlerLautListe() {
        return (Integer) spWaehlerLautListe.getValue();
    }

    public int getAnzahlFehlstimmen() {
        return (Integer) spFehlstimmen.getValue();
    }

    public int getAnzahlEnthaltungen() {
        return (Integer) spEnthaltungen.getValue();
    }

    /**
     * Setting the value fires the spinner's change handler, so a value that differs from the
     * owner's display is also pushed to the owner and flags a change.
     */
    public void setAnzahlFehlstimmenen(int anzahl) {
        spFehlstimmen.setValue(anzahl);
    }

    public void setAnzahlEnthaltungen(int anzahl) {
        spEnthaltungen.setValue(anzahl);
    }

    /**
     * getNextValue on the default model is the current value plus one with no upper bound, e.g. 3
     * becomes 4. The setValue also runs the change handler, and the change is flagged here in any
     * case.
     */
    private void jButtonFehlstimmenActionPerformed(ActionEvent evt) {
        spFehlstimmen.setValue(spFehlstimmen.getNextValue());
        if (zaehlungPanel.getOwner() != null) {
            zaehlungPanel.getOwner().setStimmenGeaendert(true);
        }
    }

    private void jButtonEnthaltungenActionPerformed(ActionEvent evt) {
        spEnthaltungen.setValue(spEnthaltungen.getNextValue());
        if (zaehlungPanel.getOwner() != null) {
            zaehlungPanel.getOwner().setStimmenGeaendert(true);
        }
    }

    /**
     * Comparing with the count the owner already displays keeps that value from being pushed back
     * or flagging a change, e.g. owner showing 7 and spinner at 7 does nothing, while 8 is shown
     * and flagged.
     */
    private void jSpinnerFehlstimmenStateChanged(ChangeEvent evt) {
        int neuWert = (Integer) spFehlstimmen.getValue();
        if (zaehlungPanel.getOwner() != null && neuWert != zaehlungPanel.getOwner().getAnzahlFehlstimmenAnzeige()) {
            zaehlungPanel.getOwner().showAnzahlFehlstimmen(neuWert);
            if (zaehlungPanel.getOwner() != null) {
                zaehlungPanel.getOwner().setStimmenGeaendert(true);
            }
        }
    }

    /**
     * Same rule as for Fehlstimmen, checked against the owner's displayed Enthaltungen count.
     */
    private void jSpinnerEnthaltungenStateChanged(ChangeEvent evt) {
        int neuWert = (Integer) spEnthaltungen.getValue();
        if (zaehlungPanel.getOwner() != null && neuWert != zaehlungPanel.getOwner().getAnzahlEnthaltungenAnzeige()) {
            zaehlungPanel.getOwner().showAnzahlEnthaltungen(neuWert);
            if (zaehlungPanel.getOwner() != null) {
                zaehlungPanel.getOwner().setStimmenGeaendert(true);
            }
        }
    }

    /**
     * Same rule again, against the owner's displayed Wähler laut Liste count.
     */
    private void spWaehlerLautListeStateChanged(ChangeEvent evt) {
        int neuWert = (Integer) spWaehlerLautListe.getValue();
        if (zaehlungPanel.getOwner() != null && neuWert != zaehlungPanel.getOwner().getAnzahlWaehlerLautListeAnzeige()) {
            zaehlungPanel.getOwner().showAnzahlWaehlerLautListe(neuWert);
            if (zaehlungPanel.getOwner() != null) {
                zaehlungPanel.getOwner().setStimmenGeaendert(true);
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only "gruppe.status" events whose new value is an EUniGruppe change anything; all other
        // events are ignored.
        if (evt.getPropertyName().equals("gruppe.status")) {
            if (evt.getNewValue() instanceof EUniGruppe gr) {
                // Status below 5 enables adding candidates: 4 enables, 5 and above disable.
                actionNachtragen.setEnabled(gr.getStatus() < 5);
                
                // Only status exactly 6 locks the counters; any other status, including higher
                // ones, re-enables them. The calls also reach spinners that were never added to
                // the toolbar.
                boolean state = gr.getStatus() != 6;
                spWaehlerLautListe.setEnabled(state);
                bEnthaltungen.setEnabled(state);
                spEnthaltungen.setEnabled(state);
                bFehlstimmen.setEnabled(state);
                spFehlstimmen.setEnabled(state);
            }
        }
    }
}
