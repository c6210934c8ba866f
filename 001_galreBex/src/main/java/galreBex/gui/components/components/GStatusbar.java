package galreBex.gui.components.components;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.controller.GCIconFactory;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.properties.CProperty;

/**
 * Eine Statusbar mit den wichtigsten Hinweisen in sechs Feldern.
 */
public class GStatusbar extends JPanel implements PropertyChangeListener {
    /**
     * The logger only records the program version once, when the labels are set up.
     */
    private static final Logger logger = LoggerFactory.getLogger(GStatusbar.class.getName());

    private final JLabel lMessage = new JLabel(); // Default Message
    private final JLabel lCurrentFile = new JLabel(); // Default WahlVerzFile
    private final JLabel lCurrentWorkingDirectory = new JLabel(); // AktuellesArbeitsverzeichnis
    private final JLabel lWahlKennung = new JLabel(); // WahlKennung
    private final JLabel lModified = new JLabel(); // Modified
    private final JLabel lVersion = new JLabel(); // GalreBex-Version

    /**
     * Holds one level only. A second setMessageTemp overwrites it with the first temporary text,
     * so resetMessage then restores that text and not the default.
     */
    private String messageAlt = "";

    // ==============================================================================
    // Konstruktoren
    // ==============================================================================

    /**
     * Konstruktor
     */
    public GStatusbar() {
        super();
        setOpaque(true);
        initLabels();
        initLayout();
    }

    // ==============================================================================
    // Methoden
    // ==============================================================================

    /**
     * Labels mit zusätzlicher Info initialisieren
     */
    private void initLabels() {
        // One border instance is shared by all six labels: a light grey one-pixel frame with 5 px
        // of padding left and right.
        Border b = BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229, 229, 229)),
                BorderFactory.createEmptyBorder(0, 5, 0, 5));

        // JLabel für ungespeicherte Änderungen; kommt ganz rechts
        lModified.setIcon(GCIconFactory.getInstance().getIcon("Icon_speichern.png", 16, 16));
        // The save icon is greyed out while disabled. setModified switches this state to show
        // unsaved changes without changing any text.
        lModified.setEnabled(false);
        lModified.setBorder(b);
        lModified.setHorizontalAlignment(SwingConstants.CENTER);

        // JLabel für Meldungen
        lMessage.setBorder(b);
        lMessage.setHorizontalAlignment(SwingConstants.CENTER);

        // JLabel für WahlFile
        lCurrentFile.setBorder(b);
        lCurrentFile.setHorizontalAlignment(SwingConstants.LEFT);

        // JLabel für Arbeitsverzeichnis
        lCurrentWorkingDirectory.setBorder(b);
        lCurrentWorkingDirectory.setHorizontalAlignment(SwingConstants.LEFT);

        // JLabel für WahlKennung
        lWahlKennung.setBorder(b);
        lWahlKennung.setHorizontalAlignment(SwingConstants.CENTER);

        // JLabel für Version
        lVersion.setBorder(b);
        lVersion.setHorizontalAlignment(SwingConstants.CENTER);
        // Text and tooltip are both "progVersion-buildVersion", for example "2.1-345".
        lVersion.setToolTipText(CProperty.getInstance().getProgVersion() + "-" + CProperty.getInstance().getBuildVersion());
        lVersion.setText(CProperty.getInstance().getProgVersion() + "-" + CProperty.getInstance().getBuildVersion());
        logger.info("Progr.-Vers.: {}", CProperty.getInstance().getProgVersion());
    }

    /**
     * Layout initialisieren
     */
    private void initLayout() {

        // This constraints object is reused for all six cells. GridBagLayout copies it on add, so
        // a change affects only the cells added after it. The initial weightx of 0.4 is
        // overwritten before the first add.
        GridBagConstraints con = new GridBagConstraints(0, 0, 1, 1, 0.4, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 15, 0);

        this.setLayout(new GridBagLayout());

        // currentFile
        con.weightx = 0.1;
        this.add(lCurrentFile, con);
        con.gridx++;

        // currentWorkingDirectory
        this.add(lCurrentWorkingDirectory, con);
        con.gridx++;

        // WahlKennung
        this.add(lWahlKennung, con);
        con.weightx = 0.3;
        con.gridx++;

        // message
        this.add(lMessage, con);
        con.weightx = 0;
        con.gridx++;

        // GalreBex-Version-Nr
        this.add(lVersion, con);
        con.gridx++;

        // Modified
        con.weightx = 0;
        this.add(lModified, con);
    }

    /**
     * Methode setzt Default Message
     *
     * @param message Message als String
     */
    public void setMessage(String message) {
        // Invalidating before and validating after the text change makes the grid lay out again
        // for the new preferred width before repainting. The other setters follow the same
        // pattern.
        this.invalidate();
        lMessage.setText(message);
        this.validate();
        this.repaint();
    }

    /**
     * Methode zeigt eine andere Meldung an als die voreingestellte
     *
     * @param message String
     */
    public void setMessageTemp(String message) {
        // Saves the current text before replacing it, so resetMessage can bring it back.
        messageAlt = getMessage();
        setMessage(message);
    }

    /**
     * Methode zeigt die zwischengespeicherte Meldung wieder an.
     */
    public void resetMessage() {
        setMessage(messageAlt);
    }

    /**
     * Methode
     *
     * @return String - Text von {@link #lMessage}
     */
    public String getMessage() {
        return lMessage.getText();
    }

    /**
     * Methode setzt Default File
     *
     * @param file File als String
     */
    public void setCurrentFile(String file) {
        this.invalidate();
        lCurrentFile.setText(file);
        this.validate();
        this.repaint();
    }

    /**
     * Methode setzt Default Verzeichnis
     *
     * @param dirName Verzeichnis als String
     */
    public void setCurrentWorkingDirectory(String dirName) {
        this.invalidate();
        // The prefix is always shown. A null argument is displayed as "null" by string
        // concatenation.
        lCurrentWorkingDirectory.setText("Arbeitsverzeichnis: " + dirName);
        this.validate();
        this.repaint();
    }

    /**
     * Methode setzt WahlKennung
     *
     * @param kennung Der Identifier der Wahl
     */
    public void setCurrentWahlKennung(String kennung) {
        this.invalidate();
        String text = "Wahlkennung: " + kennung;
        lWahlKennung.setText(text);
        this.validate();
        this.repaint();
    }

    /**
     * Methode setzt das Symbol für Ungesicherte Änderungen
     *
     * @param yes Wenn = wahr, muss gespeichert werden, denn es es wurde eine Änderung an den
     *            Wahl-Daten vorgenommen
     */
    public void setModified(boolean yes) {
        this.invalidate();
        lModified.setEnabled(yes);
        this.validate();
        this.repaint();
    }

    /**
     * Aktualisiert die Wahlkennung, wenn sich die Wahl ändert.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Other property names are ignored. For this one the new value is cast to EGalreBex, so
        // any other type throws ClassCastException.
        if (evt.getPropertyName().equals("wahl.changed"))
            setCurrentWahlKennung(((EGalreBex) evt.getNewValue()).getWahlKennung());
    }

}
