/*
 * Builds the second step of the voter-group code import, where the user picks, in order, the
 * source columns that make up the code. The constructor takes the header list and the current
 * selection from the data object it is given. The left list shows all headers and the right list
 * shows the chosen fields. A double click or the button appends a header unless it is already
 * present, and the remove button drops the selected entry by index. Each change rebuilds the right
 * list and writes the selection back to the data object, and isChanged reports whether at least
 * one field is chosen.
 */
package galreBex.gui.dataimport.waehlerGruppenCode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

import galreBex.gui.components.internalFrames.listPanels.GListPanel;
import galreBex.persistence.entity.EWaehlerGruppenCodeDaten;

/**
 *
 * GUI Für die Auswahl der Codefelder
 */
public class GWaehlerGruppenCodePanel_2 extends JPanel {

    private static final String     BUTTON_LABEL_AUSWAEHLEN = "Auswählen ->";
    private static final String     BUTTON_LABEL_AUS_AUSWAHL_LOESCHEN =
            "<- Aus Auswahl löschen";
    private static final String     LB_LABEL_FELDBEZEICHNER =
            "Liste der Feldbezeichner:";
    private static final String     LB_LABEL_AUSGEWAEHLTE_FELDER =
            "Für Kodierung benötigte Felder:";
    private static final String     EP_FELDBEZEICHNER =
            "Markieren Sie die für die Kodierung benötigten Felder der Reihe nach:"
            + "\nDoppelklick oder markieren und >>Auswählen<<.";
    private static final String     EP_AUSGEWAEHLTE =
            "Entfernen eines Feldes:\nMarkieren und Löschtaste drücken.\n\n";
    private static final String     LABEL_FELDER_WAEHLEN =
            "2. Schritt:\n\nWählen Sie die für die Kodierung benötigten Felder aus.\n";

    //..BEGIN Hauptkomponenten

    private JPanel          pSpalteLinks = new JPanel();
    private JPanel          pSpalteRechts = new JPanel();
    private JTextArea       taAnleitung = new JTextArea();

    private JTextArea       taFeldBezeichner = new JTextArea();
    private JTextArea       taAusgewaehlteFelder = new JTextArea();

    private JLabel          lAlleFeldBezeichner =
                            new JLabel(LB_LABEL_FELDBEZEICHNER);
    private JList<String>   lbAlleFeldBezeichner = new JList<String>();

    private JLabel          lAusgewaehlteFelder =
                            new JLabel(LB_LABEL_AUSGEWAEHLTE_FELDER);
    private JList<String>   lbAusgewaehlteFelder = new JList<String>();

    private JScrollPane     spFeldBezeichner = new JScrollPane(lbAlleFeldBezeichner);

    private JButton         bAuswaehlen = new JButton(BUTTON_LABEL_AUSWAEHLEN);
    private JButton         bAusAuswahlLoeschen =
            new JButton(BUTTON_LABEL_AUS_AUSWAHL_LOESCHEN);
    private JScrollPane     spAusgewaehlteFelder = new JScrollPane(lbAusgewaehlteFelder);

    //..END Hauptkomponenten
    protected GListPanel    lpList;

    //..BEGIN TabellenInhalte
    private List<String>    alleHeader;
    /**
     * An ordered selection whose order matches the rows of the right list, because that list is
     * rebuilt from it after every change; removal by row index relies on this.
     */
    private List<String>    ausgewaehlteFelderVec;
    //..END TabellenInhalte
    // Datenquelle für die Feldlisten
    private EWaehlerGruppenCodeDaten waehlerGruppenCodeDaten;

    public GWaehlerGruppenCodePanel_2(EWaehlerGruppenCodeDaten waehlerGruppenCodeDaten){
        this.waehlerGruppenCodeDaten = waehlerGruppenCodeDaten;
        // Both lists are read from the data object once, at construction; the left list is filled
        // from alleHeader in initWindow and is not refreshed afterwards.
        this.alleHeader = waehlerGruppenCodeDaten.getHeaderVec();
        this.ausgewaehlteFelderVec = waehlerGruppenCodeDaten.getAusgewaehlteFelderVec();

        // The text areas are configured before initLayout adds them, and initWindow fills both
        // lists from the two lists read above.
        initEditorPanes();
        initWindow();
        initLayout();
        initEvents();
    }

    /**
     * das Layout initialisieren
     */
    public void initLayout(){
        final Insets myInsets = new Insets(5, 10, 5, 10);

        // The instructions run across the top, the left column with all headers takes the
        // remaining centre width, and the right column with the selection sits east at its
        // preferred width.
        setLayout(new BorderLayout(5,0));
        add(taAnleitung, BorderLayout.NORTH);
        add(pSpalteLinks, BorderLayout.CENTER);
        add(pSpalteRechts, BorderLayout.EAST);

        // die Spalte links
        pSpalteLinks.setLayout(new GridBagLayout());
        pSpalteLinks.setBorder(BorderFactory.createMatteBorder
            (1, 1, 1, 1, new Color(229,229,229)));
        lbAlleFeldBezeichner.setBorder
            (BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder
            (1, 1, 1, 1, new Color(229,229,229)), BorderFactory.createEmptyBorder(0, 5, 0, 5)));
        int yPos = 0;
        pSpalteLinks.add(lAlleFeldBezeichner, new GridBagConstraints(0, yPos++, 1, 1
                ,0.0, 0.0 ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, myInsets
                ,0, 0));
        // Besides the button's small vertical weight of 0.1, only this scroll pane has a vertical
        // weight, so extra height goes mostly to the list; the post-incremented yPos numbers the
        // rows in order.
        pSpalteLinks.add(spFeldBezeichner, new GridBagConstraints(0, yPos++, 1, 1
                ,1.0, 1.0 ,GridBagConstraints.LINE_START, GridBagConstraints.BOTH, myInsets
                ,0, 0));
        pSpalteLinks.add(bAuswaehlen, new GridBagConstraints(0, yPos++, 1, 1, 1.0
                ,0.1 ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets
                , 0, 0));
        pSpalteLinks.add(taFeldBezeichner, new GridBagConstraints(0, yPos++, 1, 1
                ,1.0, 0.0 ,GridBagConstraints.PAGE_END, GridBagConstraints.BOTH, myInsets
                , 0, 0));
        // die Spalte rechts
        pSpalteRechts.setLayout(new GridBagLayout());
        pSpalteRechts.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1
                ,new Color(229,229,229)));
        lbAusgewaehlteFelder.setBorder
            (BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder
            (1, 1, 1, 1, new Color(229,229,229)), BorderFactory.createEmptyBorder(0, 5, 0, 5)));
        // Reset so that the right column starts at row 0 of its own grid, in the same row order as
        // the left column.
        yPos = 0;
        pSpalteRechts.add(lAusgewaehlteFelder, new GridBagConstraints(0, yPos++, 1, 1
                ,0.0, 0.0 ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets
                , 0, 0));
        pSpalteRechts.add(spAusgewaehlteFelder, new GridBagConstraints(0, yPos++, 1, 1
                ,1.0, 1.0 ,GridBagConstraints.LINE_START, GridBagConstraints.BOTH, myInsets
                , 0, 0));
        pSpalteRechts.add(bAusAuswahlLoeschen, new GridBagConstraints(0, yPos++, 1, 1
                ,1.0, 0.1 ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets
                , 0, 0));
        pSpalteRechts.add(taAusgewaehlteFelder, new GridBagConstraints(0, yPos++, 1, 1
                ,1.0, 0.0 ,GridBagConstraints.PAGE_END, GridBagConstraints.BOTH, myInsets
                , 0, 0));
    }

    private void initWindow() {
        // Texte bearbeiten
        lAlleFeldBezeichner.setFont(new Font(null,Font.BOLD,12));
        lAusgewaehlteFelder.setFont(new Font(null,Font.BOLD,12));

        lbAlleFeldBezeichner.setListData(
            alleHeader.toArray(new String[alleHeader.size()]));
        lbAlleFeldBezeichner.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lbAlleFeldBezeichner.addListSelectionListener(null);
        // Sixteen visible rows set the preferred height of the header list's viewport.
        lbAlleFeldBezeichner.setVisibleRowCount(16);

        lbAusgewaehlteFelder.setListData(
            ausgewaehlteFelderVec.toArray(new String[ausgewaehlteFelderVec.size()]));
        lbAusgewaehlteFelder.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lbAusgewaehlteFelder.addListSelectionListener(null);

        spFeldBezeichner.setBorder(null);
        spAusgewaehlteFelder.setBorder(null);
    }

    /**
     * Editor Panes initialisieren
     */
    private void initEditorPanes() {
        taAnleitung.setText(LABEL_FELDER_WAEHLEN);
        taAnleitung.setFont(new Font(null,Font.BOLD,12));
        taAnleitung.setOpaque(false);
        taAnleitung.setEditable(false);
        taAnleitung.setLineWrap(true);
        taAnleitung.setWrapStyleWord(true);

        taFeldBezeichner.setOpaque(false);
        taFeldBezeichner.setText(EP_FELDBEZEICHNER);
        taFeldBezeichner.setFont(new Font(null,Font.BOLD,12));
        taFeldBezeichner.setLineWrap(true);
        taFeldBezeichner.setWrapStyleWord(true);
        taAusgewaehlteFelder.setOpaque(false);
        taAusgewaehlteFelder.setText(EP_AUSGEWAEHLTE);
        taAusgewaehlteFelder.setFont(new Font(null,Font.BOLD,12));
        taAusgewaehlteFelder.setLineWrap(true);
        taAusgewaehlteFelder.setWrapStyleWord(true);
    }

    private void initEvents() {

        lbAlleFeldBezeichner.addMouseListener(new MouseAdapter() {
         @Override
    public void mouseClicked(MouseEvent e) {
            // Only a click count of exactly two triggers a selection; the first click of the pair
            // has already selected the row that auswaehlen reads, and a third rapid click adds
            // nothing.
            if (e.getClickCount() == 2) {
                auswaehlen();
            }
        }
        });

        bAuswaehlen.addActionListener(new ActionListener() {
         @Override
            public void actionPerformed(ActionEvent e) {
            bAuswaehlen_actionPerformed(e);
            }
        });
        bAusAuswahlLoeschen.addActionListener(new ActionListener() {
         @Override
            public void actionPerformed(ActionEvent e) {
            bAusAuswahlLoeschen_actionPerformed(e);
            }
        });

    }

    void bAuswaehlen_actionPerformed(ActionEvent e) {
        auswaehlen();
    }

    private void auswaehlen() {
        // keine selektion
        if(lbAlleFeldBezeichner.isSelectionEmpty()) {
            return;
        }
        // Bezeichner holen
        String bezeichner = lbAlleFeldBezeichner.getSelectedValue();
        // Duplicates are skipped, so a header chosen twice keeps one entry at its first position;
        // choosing Bereich, Geschlecht, Bereich yields [Bereich, Geschlecht].
        if(!ausgewaehlteFelderVec.contains(bezeichner)) {
            ausgewaehlteFelderVec.add(bezeichner);
        }
        // Es wird ein neues Array benötigt!
        String[] strings = ausgewaehlteFelderVec.toArray(
                                new String[ausgewaehlteFelderVec.size()]);
        lbAusgewaehlteFelder.setListData(strings);
        // Writes the list back after every selection, even when nothing was added, so the data
        // object holds the selection shown on the right.
        waehlerGruppenCodeDaten.setAusgewaehlteFelderVec(ausgewaehlteFelderVec);
    }

    void bAusAuswahlLoeschen_actionPerformed(ActionEvent e) {
        // keine selektion
        if(lbAusgewaehlteFelder.isSelectionEmpty()) {
            return;
        }
        // The selected row index equals the list index because the right list was built from
        // ausgewaehlteFelderVec in order; removing row 1 of [A, B, C] leaves [A, C].
        int selected = lbAusgewaehlteFelder.getSelectedIndex();
        ausgewaehlteFelderVec.remove(selected);
        // Es wird ein neues Array benötigt!
        String[] strings = ausgewaehlteFelderVec.toArray(
                                new String[ausgewaehlteFelderVec.size()]);
        lbAusgewaehlteFelder.setListData(strings);
        waehlerGruppenCodeDaten.setAusgewaehlteFelderVec(ausgewaehlteFelderVec);
    }

    /**
     *
     * @return true, wenn hier was geändert wurde
     */
    public boolean isChanged() {
        // Counts rows in the right list's model instead of tracking edits, so adding and then
        // removing every field gives false again, while a selection preloaded from the data object
        // gives true without any user action.
        return (lbAusgewaehlteFelder.getModel().getSize() != 0);
    }

}
