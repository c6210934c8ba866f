/*
 * Shows and edits the vote count of one EUniGruppe: a top row with seats, eligible voters, valid
 * votes, invalid votes and valid and invalid ballots, above one KandidatenStimmenTable per tab.
 * The panel, a VotesUndoManager and a ZaehlungToolBar all listen to property changes on the group.
 * Vote events refresh the displayed totals and the undo/redo buttons, while spinner edits write
 * straight back into the group and mark the selected frame as changed. Buttons placed in the owner
 * frame drive the status workflow: finish counting (status 5), run the seat allocation, then print
 * the protocol (enabled at status 6). dispose detaches the panel, the undo manager and the tables
 * from the group.
 */
package galreBex.gui.gruppe.zaehlungPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

import lombok.Getter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.application.auswertung.Auswertung;
import galreBex.application.auswertung.los.ZufallsLosStrategie;
import galreBex.application.zweitstimme.Zweitstimme;
import galreBex.application.zweitstimme.ZweitstimmeZuordnung;
import galreBex.gui.components.internalFrames.GGruppeInternalFrame;
import galreBex.gui.controller.DialogLosStrategie;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.controller.GCIconFactory;
import galreBex.gui.gruppe.KandidatenStimmenTable;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.WahlordnungVerzeichnis;
import galreBex.util.StringUtil;

/**
 * Panel for one group's count; it registers itself on the group and reacts to the property names
 * handled in propertyChange.
 */
public class GKandidatenZaehlungPanel extends JPanel implements PropertyChangeListener
{
    private static final Logger logger = LoggerFactory.getLogger(GKandidatenZaehlungPanel.class.getName());
    @Getter
    private final EUniGruppe gruppe;
    /**
     * Receives the group's property changes and records undoable steps; its canUndo/canRedo state
     * decides whether bUndo and bRedo are enabled.
     */
    private final VotesUndoManager undo;
    private JButton bUndo;
    private JButton bRedo;
    private JButton bAddVotes;
    @Getter
    private final GGruppeInternalFrame owner;
    /**
     * One table per tab, kept in the same order as the tabs of jTabbedPaneBezirke, so a tab index
     * selects the matching table in plus, initFocus and the tab change listener.
     */
    private final List<KandidatenStimmenTable> kandidatenTables = new ArrayList<>();
    /**
     * Rules of the current election, read once in the constructor; they decide which tabs, inputs
     * and toolbar are shown.
     */
    private final WahlordnungVerzeichnis wahlordnung;
    /**
     * Suffix _B marks a button tooltip and _S a spinner tooltip, as assigned in initToolTips.
     */
    public static final String TT_GUELTIGE_STIMMZETTEL_B = "Erhöht die Anzahl der gültigen Stimmzettel";
    public static final String TT_GUELTIGE_STIMMZETTEL_S = "Anzahl der gültigen Stimmzettel";
    public static final String TT_UNGUELTIGE_STIMMZETTEL_B = "Erhöht die Anzahl der ungültigen Stimmzettel";
    public static final String TT_UNGUELTIGE_STIMMZETTEL_S = "Anzahl der ungültigen Stimmzettel";
    public static final String TT_AUSZAEHLUNG_FERTIG = "Die Auszählung wird hiermit beendet.";
    public static final String TT_AUSWERTUNG = "Startet die Zuteilung der Sitze.";
    public static final String TT_PROTOKOLL = "Erstellt ein Auswertungsprotokoll";
    public static final String LABEL_BUTTON_AUSZAEHLUNG_FERTIG = "Auszählung fertig";
    public static final String LABEL_BUTTON_AUSWERTUNG = "Auswertung";
    public static final String LABEL_BUTTON_PROTOKOLL = "Protokoll";
    private JButton bGueltigeStimmzettel;
    private JButton bUngueltigeStimmzettel;
    private JButton bUngueltigeStimmen;
    private JSpinner spGueltigStimmzettel;
    private JSpinner spUngueltigStimmzettel;
    private JSpinner spUngueltigStimmen;
    private JTabbedPane jTabbedPaneBezirke;
    private JTextField tfSitze;
    private JTextField tfStimmen;
    private JTextField tfWahlberechtigte;

    /**
     * Holds voters by list, Fehlstimmen and Enthaltungen; save reads these values from it, and
     * updateStimmen writes them back into it.
     */
    private final ZaehlungToolBar zaehlungToolBar;

    /**
     * Created with the field so the action handlers can enable or disable all three buttons even
     * when initButtonleiste did not add one of them to the owner.
     */
    private final JButton bAuszaehlungFertig = new JButton(LABEL_BUTTON_AUSZAEHLUNG_FERTIG);
    private final JButton bAuswertung = new JButton(LABEL_BUTTON_AUSWERTUNG);
    private final JButton bProtokoll = new JButton(LABEL_BUTTON_PROTOKOLL);

    /**
     * The order of steps matters: wahlordnung, undo and the toolbar must exist before
     * initComponents, because initComponents calls updateUndoRedoState and checks the election
     * rules; fillPanel needs the fields that initComponents creates; the tables come last, so
     * updateStimmen then runs on a complete panel.
     */
    public GKandidatenZaehlungPanel(GGruppeInternalFrame owner, EUniGruppe gruppe)
    {
        this.owner = owner;
        this.gruppe = gruppe;
        this.wahlordnung = CKandidatenVerwaltung.getInstance().getWahl().getWahlordnungVerzeichnis();
        undo = new VotesUndoManager();
        zaehlungToolBar = new ZaehlungToolBar(this);
        // The undo manager is registered before the panel itself, so it has recorded a change by
        // the time propertyChange asks canUndo.
        gruppe.addPropertyChangeListener(undo);
        gruppe.addPropertyChangeListener(this);
        gruppe.addPropertyChangeListener(zaehlungToolBar);
        initComponents();
        initButtonleiste();
        initToolTips();
        // The minimum of 0 is set after fillPanel, so values loaded from the group are not clamped
        // by the spinner models.
        fillPanel();

        //Es wird eine negative Anzahl unterbunden.
        ((SpinnerNumberModel)spUngueltigStimmzettel.getModel()).setMinimum(0);
        ((SpinnerNumberModel)spGueltigStimmzettel.getModel()).setMinimum(0);

        // Values were only loaded here, so the owner starts with its changed flag cleared.
        this.owner.setStimmenGeaendert(false);
        // With several districts, tab 0 is "Gesamt" (bezirk -1) and each district i gets tab i+1
        // with a name shortened to 8. For example, 3 districts give 4 tabs and 4 tables. With one
        // district, or rules without districts, there is a single table for bezirk 0.
        if (wahlordnung.isMehrereStimmbezirke() && gruppe.getGremium().getAnzahlStimmbezirke() > 1)
        {
            addTable("Gesamt", -1);
            for (int i = 0; i < gruppe.getGremium().getAnzahlStimmbezirke(); i++)
            {
                addTable((i + 1) + ". " + StringUtil.abkuerzen(gruppe.getGremium().getStimmbezirkeNamenVector().get(i), 8), i);
            }
            // While counting (status below 5), the first district tab opens so entry can start
            // there; afterwards the total tab opens.
            if (gruppe.getStatus() < 5)
            {
                jTabbedPaneBezirke.setSelectedIndex(1);
            }
            else
            {
                jTabbedPaneBezirke.setSelectedIndex(0);
            }
        }
        else
        {
            addTable("Stimmenzahl", 0);
        }
        // Runs after the tables exist, so the first display already shows the group's totals.
        updateStimmen();

        logger.debug("KandidatenZaehlungPanel: {}, AnzahlStimmenProWaehler: {}", gruppe.getNameLang(),
                gruppe.getAnzahlStimmenProWaehler());
        // The valid-ballot input is shown only when a voter has more than one vote.
        if (gruppe.getAnzahlStimmenProWaehler() <= 1)
        {
            bGueltigeStimmzettel.setVisible(false);
            spGueltigStimmzettel.setVisible(false);
        }
        // At status 6 all ballot and invalid-vote inputs are locked; propertyChange applies the
        // same rule after later status changes.
        if (gruppe.getStatus() == 6)
        {
            bGueltigeStimmzettel.setEnabled(false);
            spGueltigStimmzettel.setEnabled(false);
            bUngueltigeStimmzettel.setEnabled(false);
            spUngueltigStimmzettel.setEnabled(false);
            bUngueltigeStimmen.setEnabled(false);
            spUngueltigStimmen.setEnabled(false);
        }
        // The invalid-vote input appears only when the election rules count invalid votes.
        if (!wahlordnung.isUngueltigeStimmenZaehlen())
        {
            bUngueltigeStimmen.setVisible(false);
            spUngueltigStimmen.setVisible(false);
        }
    }

    /**
     * Has no effect; bAuszaehlungFertig_actionPerformed still calls it before the status changes.
     */
    public void stopEditing()
    {
        //Nix
    }

    /**
     * Speichert die Anzahl der gültigen und ungültigen Stimmzettel sowie die Werte
     * der Werkzeugleiste (Wähler laut Liste, Fehlstimmen, Enthaltungen) in der Gruppe.
     */
    public void save()
    {
        // The casts rely on the default JSpinner model, which holds Integer values.
        gruppe.setAnzahlGueltigeSZ((Integer) spGueltigStimmzettel.getValue());
        gruppe.setAnzahlUngueltigeSZ((Integer) spUngueltigStimmzettel.getValue());
        gruppe.setAnzahlWaehlerLautListe(zaehlungToolBar.getAnzahlWaehlerLautListe());
        gruppe.setAnzahlFehlstimmen(zaehlungToolBar.getAnzahlFehlstimmen());
        gruppe.setAnzahlEnthaltungen(zaehlungToolBar.getAnzahlEnthaltungen());
    }

    /**
     * Setzt Allgemeine Daten wie Anzahl der Sitze, Wahlberechtigte...
     */
    private void fillPanel()
    {
        // The seat and eligible-voter fields are read-only. Setting the spinners fires their
        // change listeners, but those write nothing because the values already equal the group's.
        tfSitze.setText(String.valueOf(gruppe.getAnzahlSitze()));
        setWahlberechtigte(gruppe.getAnzahlWahlberechtigte());
        spUngueltigStimmzettel.setValue(gruppe.getAnzahlUngueltigeSZ());
        spGueltigStimmzettel.setValue(gruppe.getAnzahlGueltigeSZ());
        spUngueltigStimmen.setValue(gruppe.getAnzahlUngueltigeStimmen());
    }

    /**
     * Public so the eligible-voter count can be refreshed from outside without rebuilding the
     * panel.
     */
    public void setWahlberechtigte(int anzahl)
    {
        tfWahlberechtigte.setText(String.valueOf(anzahl));
    }

    /**
     * Überträgt die Anzahl der gültigen Stimmen, der Stimmzettel, der Enthaltungen
     * und der Fehlstimmen aus der Gruppe in die Anzeige.
     */
    public void updateStimmen()
    {
        // Called from the constructor and from propertyChange. The spinner setValue calls fire
        // change listeners, but those see no difference from the group, so they neither write back
        // nor mark the frame changed.
        logger.debug("KandiZaehlungPanel.updateStimmen ");
        int stimmen = gruppe.getAnzahlGueltigeStimmen();
        tfStimmen.setText(String.valueOf(stimmen));
        
        int gueltigeSz = gruppe.getAnzahlGueltigeSZ();
        spGueltigStimmzettel.setValue(gueltigeSz);
        
        int ungueltigeSz = gruppe.getAnzahlUngueltigeSZ();
        spUngueltigStimmzettel.setValue(ungueltigeSz);

        int enthaltungen = gruppe.getAnzahlEnthaltungen();
        zaehlungToolBar.setAnzahlEnthaltungen(enthaltungen);

        int fehlstimmen = gruppe.getAnzahlFehlstimmen();
        // The method name is used as it stands on the toolbar.
        zaehlungToolBar.setAnzahlFehlstimmenen(fehlstimmen);
    }

    private void undo()
    {
        // The dialog names the step about to be undone. Only on confirmation is the step reverted
        // and the button state refreshed.
        if (GCDialogController.showConfirmDialog("Wollen sie wirklich die folgende Operation durchführen: \n\n"
                + undo.getUndoPresentationName() + "?", "Rückgängig machen"))
        {
            undo.undo();
            updateUndoRedoState();
        }
    }

    /**
     * updated Zustand der Buttons Undo/Redo, ab Status 5 (Auszählung fertig)
     * werden "Undo/Redo" deaktiviert
     */
    private void updateUndoRedoState()
    {
        // From status 5 (counting finished) both buttons stay disabled, whatever history the undo
        // manager still holds.
        if (gruppe.getStatus() < 5)
        {
            bUndo.setEnabled(undo.canUndo());
            bRedo.setEnabled(undo.canRedo());
        }
        else
        {
            bUndo.setEnabled(false);
            bRedo.setEnabled(false);
        }
    }

    private void redo()
    {
        // Same flow as undo: confirm with the step's name, then redo and refresh the buttons.
        if (GCDialogController.showConfirmDialog("Wollen sie wirklich die folgende Operation durchführen: \n\n"
                + undo.getRedoPresentationName() + " ?", "Rückgängig gemachte Änderung wiederherstellen"))
        {
            undo.redo();
            updateUndoRedoState();
        }
    }

    private void plus()
    {
        // Adds votes through the table of the visible tab; the constructor always adds at least
        // one tab.
        kandidatenTables.get(jTabbedPaneBezirke.getSelectedIndex()).plus();
    }

    //Component Initialization
    private void initComponents()
    {
        // Top row p uses GridBag columns 0 to 15 from left to right: undo, redo, plus, seats,
        // eligible voters, votes, invalid votes, the ballot label, then the valid and invalid
        // ballot buttons with their spinners.
        JPanel p = new JPanel(new GridBagLayout());

        bUndo = new JButton(GCIconFactory.getInstance().getIcon("rueckgaengig.png", 18, 18));
        bUndo.addActionListener(e -> undo());
        bUndo.setContentAreaFilled(false);
        bUndo.setBorder(new EmptyBorder(2, 2, 2, 2));
        // The hover icon changes only while the button is enabled, so a disabled undo button keeps
        // its normal icon.
        bUndo.addMouseListener(new MouseListener()
        {

            @Override
            public void mouseReleased(MouseEvent e)
            {
            }

            @Override
            public void mousePressed(MouseEvent e)
            {
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                if (bUndo.isEnabled())
                {
                    bUndo.setIcon(GCIconFactory.getInstance().getIcon("rueckgaengig.png", 18, 18));
                }
            }

            @Override
            public void mouseEntered(MouseEvent e)
            {

                if (bUndo.isEnabled())
                {
                    bUndo.setIcon(GCIconFactory.getInstance().getIcon("rueckgaengig_mouse_over.png", 18, 18));
                }
            }

            @Override
            public void mouseClicked(MouseEvent e)
            {
            }
        });
        // Each component gets its own GridBagConstraints, so settings such as ipadx or fill cannot
        // carry over to the next cell.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 6, 2, 6);
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        p.add(bUndo, gbc);

        bRedo = new JButton(GCIconFactory.getInstance().getIcon("wiederherstellen.png", 18, 18));
        bRedo.addActionListener(e -> redo());
        bRedo.setContentAreaFilled(false);
        bRedo.setBorder(new EmptyBorder(2, 2, 2, 2));

        bRedo.addMouseListener(new MouseListener()
        {

            @Override
            public void mouseReleased(MouseEvent e)
            {
            }

            @Override
            public void mousePressed(MouseEvent e)
            {
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                // Same hover rule as undo: the icon changes only while redo is enabled.
                if (bRedo.isEnabled())
                {
                    bRedo.setIcon(GCIconFactory.getInstance().getIcon("wiederherstellen.png", 18, 18));
                }
            }

            @Override
            public void mouseEntered(MouseEvent e)
            {
                if (bRedo.isEnabled())
                {
                    bRedo.setIcon(GCIconFactory.getInstance().getIcon("wiederherstellen_mouse_over.png", 18, 18));
                }
            }

            @Override
            public void mouseClicked(MouseEvent e)
            {
            }
        });
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 6);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 1;
        p.add(bRedo, gbc);
        
        // Runs right after both buttons exist; the undo manager has no history yet, so this sets
        // their initial state.
        updateUndoRedoState();

        bAddVotes = new JButton();
        bAddVotes.setIcon(GCIconFactory.getInstance().getIcon("plus.png", 18, 18));
        // Unlike undo and redo, the plus icon changes on hover regardless of enabled state.
        bAddVotes.addMouseListener(new MouseListener()
        {

            @Override
            public void mouseReleased(MouseEvent e)
            {
            }

            @Override
            public void mousePressed(MouseEvent e)
            {
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                bAddVotes.setIcon(GCIconFactory.getInstance().getIcon("plus.png", 18, 18));
            }

            @Override
            public void mouseEntered(MouseEvent e)
            {
                bAddVotes.setIcon(GCIconFactory.getInstance().getIcon("plus_mouse_over.png", 18, 18));
            }

            @Override
            public void mouseClicked(MouseEvent e)
            {
            }
        });
        bAddVotes.setToolTipText("Stimmen addieren");
        bAddVotes.addActionListener(e -> plus());
        bAddVotes.setPreferredSize(new Dimension(18, 18));
        // Not focusable, so clicking plus leaves keyboard focus in the vote table.
        bAddVotes.setFocusable(false);
        bAddVotes.setContentAreaFilled(false);
        bAddVotes.setBorder(null);
        
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 6);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 2;
        p.add(bAddVotes, gbc);
                
        JLabel lSitze = new JLabel("Sitze:");
        tfSitze = new JTextField();
        
        JLabel lWahlberechtigte = new JLabel("Wahlberechtigt:");
        
        JLabel lStimmen = new JLabel("Stimmen:");
        tfStimmen = new JTextField();

        JLabel lStimmzettel = new JLabel("Stimmzettel:");
        spGueltigStimmzettel = new JSpinner();
        
        bGueltigeStimmzettel = new JButton("Gültig:");
        bUngueltigeStimmzettel = new JButton("Ungültig:");
        
        spUngueltigStimmzettel = new JSpinner();
        bUngueltigeStimmen = new JButton("Ungültig:");
        spUngueltigStimmen = new JSpinner();
        
        tfWahlberechtigte = new JTextField();
        jTabbedPaneBezirke = new JTabbedPane();

        // The panel itself uses BorderLayout: the toolbar goes north when shown, and pCenter goes
        // in the center.
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(new Insets(12, 12, 11, 11)));
        
        lSitze.setDisplayedMnemonic('S');
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 6);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 3;
        p.add(lSitze, gbc);
        
        tfSitze.setEditable(false);
        tfSitze.setHorizontalAlignment(JTextField.RIGHT);
        tfSitze.setColumns(5);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 4;
        gbc.insets = new Insets(0, 0, 0, 12);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        // ipadx adds extra width on top of the 5 text columns.
        gbc.ipadx = 30;
        p.add(tfSitze, gbc);

        lWahlberechtigte.setDisplayedMnemonic('W');
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 6);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 5;
        p.add(lWahlberechtigte, gbc);
        
        tfWahlberechtigte.setEditable(false);
        tfWahlberechtigte.setHorizontalAlignment(JTextField.RIGHT);
        tfWahlberechtigte.setColumns(5);
        gbc = new GridBagConstraints();
        gbc.gridx = 6;
        gbc.insets = new Insets(0, 0, 0, 12);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.ipadx = 40;
        p.add(tfWahlberechtigte, gbc);
        
        lStimmen.setDisplayedMnemonic('t');
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 6);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 7;
        p.add(lStimmen, gbc);
        
        tfStimmen.setEditable(false);
        tfStimmen.setHorizontalAlignment(JTextField.RIGHT);
        tfStimmen.setColumns(5);
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 6);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 8;
        gbc.ipadx = 30;
        p.add(tfStimmen, gbc);
        
        // A click adds one to the invalid votes; see ungueltigStimmenIncr.
        bUngueltigeStimmen.addActionListener(this::ungueltigStimmenIncr);
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 6);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 9;
        p.add(bUngueltigeStimmen, gbc);
        
        // Fixed 55x20 size, so the spinners keep the same width in the row.
        spUngueltigStimmen.setPreferredSize(new Dimension(55, 20));
        spUngueltigStimmen.addChangeListener(this::spUngueltigStimmen);
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 10;
        p.add(spUngueltigStimmen, gbc);

        lStimmzettel.setDisplayedMnemonic('U');
        lStimmzettel.setIconTextGap(3);
        gbc = new GridBagConstraints();
        gbc.gridx = 11;
        gbc.insets = new Insets(0, 12, 0, 6);
        gbc.anchor = GridBagConstraints.WEST;
        p.add(lStimmzettel, gbc);

        bGueltigeStimmzettel.addActionListener(this::gueltigStimmzettelIncr);
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 6);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 12;
        p.add(bGueltigeStimmzettel, gbc);
        
        spGueltigStimmzettel.setPreferredSize(new Dimension(55, 20));
        spGueltigStimmzettel.addChangeListener(this::spGueltigStimmzettel);
        gbc = new GridBagConstraints();
        gbc.gridx = 13;
        gbc.insets = new Insets(0, 0, 0, 12);
        gbc.anchor = GridBagConstraints.WEST;
        p.add(spGueltigStimmzettel, gbc);
        
        bUngueltigeStimmzettel.addActionListener(this::ungueltigStimmzettelIncr);
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 6);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 14;
        p.add(bUngueltigeStimmzettel, gbc);
        
        spUngueltigStimmzettel.setPreferredSize(new Dimension(55, 20));
        spUngueltigStimmzettel.addChangeListener(this::spUngueltigStimmzettel);
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 0, 6);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 15;
        p.add(spUngueltigStimmzettel, gbc);

        JPanel pCenter = new JPanel();
        pCenter.setLayout(new GridBagLayout());
        gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        pCenter.add(p, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(11, 0, 0, 0);
        // The tab pane gets all extra space (weights 1.0, fill BOTH) below the top row.
        pCenter.add(jTabbedPaneBezirke, gbc);
       
        // Switching tabs moves the focus into the table that belongs to the new tab index.
        jTabbedPaneBezirke.getModel().addChangeListener(arg0 -> {
            int index = jTabbedPaneBezirke.getSelectedIndex();
            KandidatenStimmenTable table = kandidatenTables.get(index);
            table.initFocus();
        });
        // The toolbar is added only when one of its features applies. save and updateStimmen use
        // it either way.
        if (gruppe.istKandidatenNachtragenMoeglich() || gruppe.fehlstimmenZaehlen()
                || wahlordnung.isNullStimmenEnthaltung() || wahlordnung.isWaehlerLautListe())
        {
            pCenter.setBorder(new EmptyBorder(3, 0, 0, 0));
            add(zaehlungToolBar, BorderLayout.NORTH);
        }

        add(pCenter, BorderLayout.CENTER);
    }

    /**
     * Buttons appear only from status 3. For example, at status 4 "Auszählung fertig" is enabled
     * and "Auswertung" is not; at status 5 it is the other way round; "Protokoll" is added only
     * for list elections and is enabled only at status 6.
     */
    private void initButtonleiste()
    {
        if (gruppe.getStatus() >= 3)
        {
            owner.pButtonsLinks.add(bAuszaehlungFertig);
            bAuszaehlungFertig.setToolTipText(TT_AUSZAEHLUNG_FERTIG);
            bAuszaehlungFertig.setEnabled(gruppe.getStatus() < 5);
            bAuszaehlungFertig.addActionListener(this::bAuszaehlungFertig_actionPerformed);
        }

        if (gruppe.getStatus() >= 3)
        {
            owner.pButtonsLinks.add(bAuswertung);
            bAuswertung.setEnabled(gruppe.getStatus() == 5);
            bAuswertung.setToolTipText(TT_AUSWERTUNG);
            bAuswertung.addActionListener(this::bAuswertung_actionPerformed);
        }

        if (gruppe.hatListenwahl() && gruppe.getStatus() >= 3)
        {
            owner.pButtonsLinks.add(bProtokoll);
            bProtokoll.setEnabled(gruppe.getStatus() == 6);
            bProtokoll.setToolTipText(TT_PROTOKOLL);
            bProtokoll.addActionListener(this::bProtokoll_actionPerformed);
        }
    }

    /**
     * Übernimmt den geänderten Wert in die Gruppe und setzt stimmenGeaendert
     * im ausgewählten Frame auf true
     */
    private void spGueltigStimmzettel(ChangeEvent evt)
    {
        int neuWert = (Integer) spGueltigStimmzettel.getValue();
        if (neuWert != gruppe.getAnzahlGueltigeSZ())
        {
            gruppe.setAnzahlGueltigeSZ((Integer) spGueltigStimmzettel.getValue());
            if (getFrame() != null)
            {
                getFrame().setStimmenGeaendert(true);
            }
        }
    }

    /**
     * Same rule as for valid ballots, applied to invalid ballots.
     */
    private void spUngueltigStimmzettel(ChangeEvent evt)
    {
        int neuWert = (Integer) spUngueltigStimmzettel.getValue();
        if (neuWert != gruppe.getAnzahlUngueltigeSZ())
        {
            gruppe.setAnzahlUngueltigeSZ((Integer) spUngueltigStimmzettel.getValue());
            if (getFrame() != null)
            {
                getFrame().setStimmenGeaendert(true);
            }
        }
    }

    /**
     * Same rule applied to invalid votes.
     */
    private void spUngueltigStimmen(ChangeEvent evt)
    {
        int neuWert = (Integer) spUngueltigStimmen.getValue();
        if (neuWert != gruppe.getAnzahlUngueltigeStimmen())
        {
            gruppe.setAnzahlUngueltigeStimmen((Integer) spUngueltigStimmen.getValue());
            if (getFrame() != null)
            {
                getFrame().setStimmenGeaendert(true);
            }
        }
    }

    private void initToolTips()
    {
        ((JSpinner.DefaultEditor) spGueltigStimmzettel.getEditor()).getTextField().setToolTipText(TT_GUELTIGE_STIMMZETTEL_S);
        bGueltigeStimmzettel.setToolTipText(TT_GUELTIGE_STIMMZETTEL_B);
        bUngueltigeStimmzettel.setToolTipText(TT_UNGUELTIGE_STIMMZETTEL_B);
        ((JSpinner.DefaultEditor) spUngueltigStimmzettel.getEditor()).getTextField().setToolTipText(TT_UNGUELTIGE_STIMMZETTEL_S);
    }

    /**
     * Removes the panel and the undo manager from the group and lets each table detach its own
     * listener.
     */
    public void removePropetyChangeListener()
    {
        gruppe.removePropertyChangeListener(this);
        gruppe.removePropertyChangeListener(undo);
        kandidatenTables.forEach(KandidatenStimmenTable::removePropertyChangeListener);
    }

    /**
     * bezirk -1 marks the total tab; other values are the district index. Table and tab are
     * appended together to keep their indices aligned.
     */
    private void addTable(String label, int bezirk)
    {
        KandidatenStimmenTable table = new KandidatenStimmenTable(gruppe, bezirk);
        kandidatenTables.add(table);
        JScrollPane scp = new JScrollPane(table);
        scp.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));

        jTabbedPaneBezirke.addTab(label, scp);
    }

    /**
     * getNextValue is the current value plus the model's step. setValue already fires the
     * spinner's change listener, and the group is then set again from the spinner value.
     */
    private void ungueltigStimmzettelIncr(ActionEvent evt)
    {
        spUngueltigStimmzettel.setValue(spUngueltigStimmzettel.getNextValue());
        gruppe.setAnzahlUngueltigeSZ((Integer) spUngueltigStimmzettel.getValue());
        if (getFrame() != null)
        {
            getFrame().setStimmenGeaendert(true);
        }
    }

    /**
     * Same increment flow for invalid votes.
     */
    private void ungueltigStimmenIncr(ActionEvent evt)
    {
        spUngueltigStimmen.setValue(spUngueltigStimmen.getNextValue());
        gruppe.setAnzahlUngueltigeStimmen((Integer) spUngueltigStimmen.getValue());
        if (getFrame() != null)
        {
            getFrame().setStimmenGeaendert(true);
        }
    }

    /**
     * Same increment flow for valid ballots.
     */
    private void gueltigStimmzettelIncr(ActionEvent evt)
    {
        spGueltigStimmzettel.setValue(spGueltigStimmzettel.getNextValue());
        gruppe.setAnzahlGueltigeSZ((Integer) spGueltigStimmzettel.getValue());
        if (getFrame() != null)
        {
            getFrame().setStimmenGeaendert(true);
        }
    }

    /**
     * Returns the selected internal frame of the main window if it is a GGruppeInternalFrame,
     * otherwise null; every caller here checks for null.
     */
    public GGruppeInternalFrame getFrame()
    {
        JInternalFrame frame = GCFrameController.getInstance().getMainFrame().getSelectedFrame();
        if (frame instanceof GGruppeInternalFrame)
        {
            return (GGruppeInternalFrame) frame;
        }
        else
        {
            return null;
        }
    }

    public void initFocus()
    {
    	// Focuses the table of the visible tab, using the same index alignment as plus.
    	int index = jTabbedPaneBezirke.getSelectedIndex();
    	KandidatenStimmenTable table = kandidatenTables.get(index);
        table.initFocus();
    }

    /**
     * Entfernt die registrierten PropertyChangeListener.
     */
    public void dispose()
    {
        removePropetyChangeListener();
    }

    private void bAuszaehlungFertig_actionPerformed(ActionEvent e)
    {
    	// After confirmation the owner saves first. If the votes are inconsistent, the method
    	// returns with the status unchanged.
    	if (GCDialogController.showConfirmDialog("Haben Sie wirklich alle Kandidat" 
    			+ GCDialogController.getGenderSeparator("en", "innen") 
    			+ " fertig ausgezählt?\nWenn ja, starten Sie danach die >>Auswertung<<." , "Auszählung fertig?"))
        {
            owner.save();
            if (!gruppe.sindStimmenKonsistent())
            {
                return;
            }

            stopEditing();
            // Status 5 locks undo/redo through updateUndoRedoState and enables the evaluation
            // button. The status event at the end makes all group listeners, this panel included,
            // refresh.
            gruppe.setStatus(5);
            setEnabled(false);
            zaehlungToolBar.setEnabled(false);
            bAuszaehlungFertig.setEnabled(false);
            bAuswertung.setEnabled(true);
            bProtokoll.setEnabled(false);
            CKandidatenVerwaltung.getInstance().setGeaendert(true);
            // The old value is null, so the event always differs from the new value and is
            // delivered.
            gruppe.firePropertyChange("gruppe.status",null,gruppe);
        }

    }

    private void bAuswertung_actionPerformed(ActionEvent e)
    {
        // Wenn keine Konsistenz vorliegt dann nix weiter machen
        if (!gruppe.sindStimmenKonsistent())
        {
            return;
        }

        if (wahlordnung.isErstZweitStimme())
        {
            // With first and second votes, any assignment conflict stops the evaluation. The
            // message is split at blank lines into separate parts for the notice.
            Optional<String> zuordnungsKonflikt = ZweitstimmeZuordnung.pruefeAuswertung(gruppe);
            if (zuordnungsKonflikt.isPresent())
            {
                GCDialogController.showHinweis(zuordnungsKonflikt.get().split("\n\n"));
                return;
            }

            // Groups that list this area as their second area must be evaluated first (status 6);
            // any such group not yet at status 6 blocks the evaluation and is listed by short
            // name.
            List<EUniGruppe> erstStimmeGruppen = Zweitstimme.erstStimmenBereiche(gruppe).stream()
                    .filter(g -> g.getStatus() != 6).toList();
            if (!erstStimmeGruppen.isEmpty())
            {
                String msg = "Der Wahlbereich ist bei den folgenden Gruppen als zweiter Wahlbereich vermerkt:\n\n"
                        + erstStimmeGruppen.stream().map(EUniGruppe::getKurzName)
                                .collect(Collectors.joining("\n"))
                        + "\n\nBitte werten Sie die Gruppe zuerst aus.";
                GCDialogController.showWarningMessage(msg);
                return;
            }
        }

        // The allocation gets two lot strategies, a random one and a dialog one; the random-lot
        // and dialog-lot classes decide how those are used.
        Auswertung auswerter = new Auswertung(this.gruppe, new ZufallsLosStrategie(), new DialogLosStrategie());
        boolean auswerteStatus = auswerter.auswerten();
        // Only a successful allocation marks the data changed, swaps the evaluation button for the
        // protocol button and fires the status event. On failure nothing changes here.
        if (auswerteStatus)
        {
            setEnabled(false);
            CKandidatenVerwaltung.getInstance().setGeaendert(true);
            GCDialogController.showMessage("Die Auswertung (Sitzzuteilung) ist fertig.");
            bAuswertung.setEnabled(false);
            bProtokoll.setEnabled(true);
            gruppe.firePropertyChange("gruppe.status",null,gruppe);
        }
    }

    private void bProtokoll_actionPerformed(ActionEvent e)
    {
        // The protocol output is handled entirely by the dialog controller.
        GCDialogController.getInstance().ausgabeAuswerteProtokoll();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Vote changes on a candidate or a list refresh the totals and the undo/redo buttons.
        if (evt.getPropertyName().equals("kandidat.stimmenzahl.changed") 
        		|| evt.getPropertyName().equals("liste.stimmenzahl.changed"))
        {
            updateStimmen();
            updateUndoRedoState();
        }
        else if (evt.getPropertyName().equals("stimmen.imported") || evt.getPropertyName().equals("gruppe.status"))
        {
            updateStimmen();
            updateUndoRedoState();
            boolean state = gruppe.getStatus() != 6;
            bGueltigeStimmzettel.setEnabled(state);
            spGueltigStimmzettel.setEnabled(state);
            bUngueltigeStimmzettel.setEnabled(state);
            spUngueltigStimmzettel.setEnabled(state);
            bUngueltigeStimmen.setEnabled(state);
            spUngueltigStimmen.setEnabled(state);
        }
    }
}
