package galreBex.gui.dataimport.waehlerGruppenCode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Diese Klasse ist eine Panel Implementierung für den Wizard zur Eingabe des
 * Wählervereichnisses zur Kodierung der Wahlgruppen.
 */
public class GWaehlerGruppenCodePanel_4 extends JPanel {
    private JLabel jLabel;

    /**
     * Konstruktor
     */
    public GWaehlerGruppenCodePanel_4() {
        initComponents();
    }

    /**
     *
     * @param b Parameter, welcher auf true übergeben wird, wenn die
     * Transformation beendet ist.
     */
    public void setDone(boolean b) {
        // true once the output file is written; false while the transformation runs.
        if (b) {
			jLabel.setText("<html><h4>Die Wählergruppe wurde in die Datei geschrieben:<BR></h4><h4> Drücken Sie \"Fertig\" !</h4></html>");
        } else {
            jLabel.setText("Die Daten werden transformiert...");
        }
    }

    /**
     * Layout der Komponenten
     */
    private void initComponents() {
        jLabel = new JLabel();

        setLayout(new GridBagLayout());
        // This initial text remains until setDone is called.
        jLabel.setText("Die Daten werden eingelesen...");
        // The label fills the whole panel and is anchored top left.
        add(jLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(4, 4, 4, 4), 0, 0));

    }
}
