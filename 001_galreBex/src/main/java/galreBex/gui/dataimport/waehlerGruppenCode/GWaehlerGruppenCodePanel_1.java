/*
 * Builds the first step of the voter-group code import: a panel where the user picks the input
 * spreadsheet, either by typing a path or through a file chooser, and which proposes an output
 * file name derived from it. The constructor fills the input field, derives the output name from
 * it, then lays out and wires the components, so the output field starts filled whenever a
 * non-empty name is passed in. Typing in the input field or using the browse button sets the
 * changed flag, and both typing and an approved file choice rederive the output name. Callers read
 * the two names through the getters and the flag through isGeaendert.
 */
package galreBex.gui.dataimport.waehlerGruppenCode;

import com.google.common.io.Files;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import galreBex.gui.controller.GCIconFactory;
import galreBex.gui.controller.GalreBexFileExtensions;
import galreBex.gui.controller.GalreBexFileFilter;
import galreBex.persistence.properties.CProperty;

/**
 *
 * GUI-Fenster für den Import der Wählergruppencodes.
 */
public class GWaehlerGruppenCodePanel_1 extends JPanel {

    /**
     * Becomes true on the first key release in the input field or the first use of the browse
     * button, and is never reset here; it is read through isGeaendert.
     */
    boolean                     geaendert = false;
    private static final String TEXTFELD_CAPTION = "Dateiname";
    private static final String TEXTFELD_AUSGABE_NAME = "Ausgabe in Datei:";
    private static final String LABEL_FILE_AUSWAHL =
        "1. Schritt:\nDiese Funktion ermöglicht das Zusammenführen der "
        + "zur Wahlberechtigung notwendigen Spalten (beispielsweise Statusgruppe, "
        + "Bereich, Geschlecht) aus einer Quelldatei in komma-separierter Form. "
        + "Die zusammengeführten Daten werden anschließend in das Wahlverzeichnis "
        + "übertragen. "
        + "Es wird dazu eine neue Spalte namens 'Wählergruppe' in einer "
        + "Ausgabedatei erstellt, die die spezifischen "
        + "Merkmale (Codes) der Wahlberechtigten enthält. "
        + "Diese Kodierung ermöglicht es, den Wahlberechtigten passende "
        + "Stimmzettel zuzuordnen.\n\nWählen Sie die Wahlverzeichnis-Datei "
        + "(Excel .xls oder .xlsx) aus. Geben Sie entweder den Pfad in das Textfeld ein "
        + "oder suchen Sie mit dem rechten Schaltfeld nach der Datei. ";
    private static final String TTT_AUSGABE_FILE =
        "Wählen Sie den Namen der neuen Datei, in die geschrieben werden soll.";
    private JTextArea           epAnleitung   = new JTextArea();
    private JButton             bOpen      = new JButton(GCIconFactory.getInstance().getIcon("Icon_Laden.png", 18,
            18));
    private JLabel              lbInFileName;
    private JLabel              lbOutFileName;
    private JTextField          tfInFileName;
    private JTextField          tfOutFileName;

    public GWaehlerGruppenCodePanel_1(String inputFileName){
        epAnleitung.setText(LABEL_FILE_AUSWAHL);
        epAnleitung.setFont(new Font("Arial",Font.BOLD,12));
        epAnleitung.setOpaque(false);
        epAnleitung.setEditable(false);
        epAnleitung.setLineWrap(true);
        epAnleitung.setWrapStyleWord(true);
        // Eleven rows set the preferred height of the instructions, and word wrapping breaks the
        // long text at spaces rather than in the middle of a word.
        epAnleitung.setRows(11);

        // initComponents must run first because the next two lines use the text fields it creates.
        initComponents();
        tfInFileName.setText(inputFileName);
        // Derives the output name from the constructor argument, so "liste.xls" becomes
        // "liste-OUT.xlsx"; an empty argument leaves the output field blank.
        setOutFilename();
        initLayout();
        initEvents();
    }

    public File getFile() {
        // Builds a new File from whatever the field holds at call time, with no existence check,
        // so an empty field gives a File with an empty path.
        return new File(tfInFileName.getText());
    }

    public String getOutFilename() {
        return tfOutFileName.getText();
    }

    public String getInFilename() {
        return tfInFileName.getText();
    }

    private void initComponents() {
        lbInFileName = new JLabel(TEXTFELD_CAPTION);
        lbOutFileName = new JLabel(TEXTFELD_AUSGABE_NAME);
        tfInFileName = new JTextField();
        tfOutFileName = new JTextField();
        bOpen.setToolTipText("Suchen Sie eine Datei, in der die Wählerdaten stehen.");
        bOpen.setOpaque(true);
        bOpen.setContentAreaFilled(false);
        // Swaps the button icon for a hover variant on entry and back on exit, both at 18 by 18
        // pixels, but only while this panel reports itself enabled.
        bOpen.addMouseListener(new MouseAdapter() {
                @Override
            public void mouseEntered(MouseEvent e) {
                if (isEnabled()) {
                    bOpen.setIcon(GCIconFactory.getInstance().
                        getIcon("Icon_Laden_mouse_over.png", 18, 18));
                    }
                }
            @Override
            public void mouseExited(MouseEvent e) {
                if (isEnabled()) {
                    bOpen.setIcon(GCIconFactory.getInstance().getIcon("Icon_Laden.png", 18, 18));
                }
            }
        });
        tfInFileName.setToolTipText("Geben Sie den Dateinamen ein.");
        tfOutFileName.setToolTipText(TTT_AUSGABE_FILE);

    }

    private void initLayout(){
        setLayout(new GridBagLayout());

        add(epAnleitung, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
                ,GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(1, 1, 15, 1), 0, 0));
        add(lbInFileName, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(1, 4, 1, 4), 0, 0));
        add(tfInFileName, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(1, 4, 4, 4), 0, 0));
        // The tiny horizontal weight gives nearly all spare width in row 2 to the input field,
        // which keeps the browse button close to its preferred width.
        add(bOpen, new GridBagConstraints(1, 2, 1, 1, 0.001, 0.0
                ,GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        add(lbOutFileName, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 1, 4), 0, 0));
        // Spans both columns, so the output field runs under both the input field and the browse
        // button; the output name has no browse button of its own.
        add(tfOutFileName, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0
                ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 5, 4), 0, 0));
    }

    private void initEvents() {
        bOpen.addActionListener(new ActionListener() {
         @Override
            public void actionPerformed(ActionEvent e) {
            showFileOpenDialog();
            // Marks the panel changed once the chooser closes, whichever button closed it.
            geaendert = true;
            }
        });
        tfInFileName.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // Rederives the output name after each released key, so the name follows every
                // edit of the input path.
                setOutFilename();
                geaendert = true;
            }
        });
    }

    /**
     * ruft den Dateidialog auf und wählt die gewählte Datei aus.
     */
    private void showFileOpenDialog() {
        // The chooser opens at the working-directory property with "waehler" appended directly to
        // it, and it filters for the XLSX extension set.
        String pathName =  CProperty.getInstance().getArbeitsverzeichnis()+"waehler";
        JFileChooser cf = new JFileChooser(pathName);
        cf.setFileFilter
            (new GalreBexFileFilter
                (GalreBexFileExtensions.XLSX_FILES));
        // Only an approved choice replaces the input path with an absolute path and rederives the
        // output name; cancelling leaves both fields as they were.
        if(cf.showOpenDialog(GWaehlerGruppenCodePanel_1.this) == JFileChooser.APPROVE_OPTION){
            tfInFileName.setText(cf.getSelectedFile().getAbsolutePath());
            setOutFilename();
        }
    }

    /**
     * setzt den Ausgabe-Dateinamen.
     *
     */
    private void setOutFilename() {
        String filename = tfInFileName.getText();
        // An empty input leaves the output field unchanged. Guava's getNameWithoutExtension drops
        // both the directory and the last extension, so "/daten/liste.xls" gives "liste-OUT.xlsx"
        // with no directory part.
        if(!filename.equals("")) {
            tfOutFileName.setText(Files.
                getNameWithoutExtension(filename)+"-OUT.xlsx");
        }
    }

    /**
     *
     * @return true, wenn sich hier irgendetwas getan hat
     */
    public boolean isGeaendert() {
        return geaendert;
    }

}
