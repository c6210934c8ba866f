package galreBex.gui.components.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.controller.GCIconFactory;

/**
 * Manuelle Auswahl einer Loszahl.
 * <p>
 * Die Zahlen 1 bis {@code anzahl} werden als Radio-Buttons angezeigt.
 * Ein Klick auf eine Zahl waehlt sie aus und schliesst den Dialog.
 * Abgebrochen werden kann der Losvorgang explizit durch Mausklick auf den Button "Abbrechen"
 * oder ueber das Schliessen-Kreuz; beides wird vorher nachgefragt.
 * <p>
 * Ist die Zahlenliste hoeher als 300 Pixel, wird sie auf diese Hoehe begrenzt
 * und mit einer vertikalen Rollleiste ausgestattet.
 */
public class GLosenManuell extends JDialog
{
    // Titel und Beschriftungen
    public static final String TITLE = "Manuell losen";
    public static final String BUTTON_LABEL_ABBRECHEN = "Abbrechen";
    public static final String ABBRUCH_TITEL = "Losvorgang abbrechen?";
    public static final String ABBRUCH_FRAGE = "Sie haben noch keine Zahl gelost.\n\n" +
                                        "Wollen Sie den Losvorgang wirklich abbrechen?";


    // Hoehe des Zahlenbalkens bis zum Einfuegen eines vertikalen Rollbalkens
    private static final int MAX_HOEHE_ZAHLEN = 300;

    // Zusaetzliche Breite fuer die vertikale Rollleiste
    private static final int BREITE_SCROLLBALKEN = 20;

    // Komponenten
    private final List<JRadioButton> rbs = new ArrayList<>();   // Auswahl der Loszahl
    private final int anzahl;                   // Moegliche Anzahl von Losen
    private boolean abgebrochen = false;        // Merker, ob vorzeitig abgebrochen wurde

    // Konstruktor
    public GLosenManuell(int anzahl)
    {
        // Modal, so setVisible(true) blocks until dispose(). Only then may the caller read
        // isAbgebrochen() and getSelectedIndex().
        super(GCFrameController.getInstance().getMainFrame(), TITLE, true);
        this.anzahl = anzahl;
        jbInit();
        initEvents();
        // pack() must follow jbInit(), because it sizes the dialog from the preferred sizes set
        // there, including the capped scroll height.
        pack();
    }


    public void jbInit()
    {
        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(new EmptyBorder(3, 8, 8, 8));

        // Oben: Titel, Frage
        JLabel label = new JLabel("Losen Sie aus den " + anzahl + " Zahlen eine Zahl!");
        JLabel iconLabel = new JLabel(GCIconFactory.getInstance().getIcon("losen.png"));
        content.add(label, BorderLayout.NORTH);
        content.add(iconLabel, BorderLayout.LINE_START);

        // Mitte: Zahlenanzeige
        content.add(zahlenListe(), BorderLayout.CENTER);

        // Unten: Button Abbrechen
        content.add(buttonLeiste(), BorderLayout.SOUTH);

        add(content);
    }


    /**
     * Scrollbare Liste mit den Zahlen.
     * Angeordnet unterhalb der Zeile "Losen Sie aus..."
     */
    private JScrollPane zahlenListe()
    {
        JPanel zahlen = new JPanel(new GridBagLayout());

        // Anlegen der gruppierten Radiobuttons
        ButtonGroup bg = new ButtonGroup();
        // With anzahl 0 or less no buttons are created and the list stays empty.
        for (int i = 0; i < anzahl; i++)
        {
            // Labels count from 1 but list indices from 0: button "3" is rbs index 2 and is
            // returned as 2.
            JRadioButton rb = new JRadioButton(String.valueOf(i + 1));
            // Focus never lands on a number, so a number can't be picked from the keyboard by
            // accident.
            rb.setFocusable(false);
            rbs.add(rb);
            // Layout mit Verschiebung in der Hoehe
            zahlen.add(rb, new GridBagConstraints(0,      // grid x
                                            i,          // grid y
                                            1,          // grid width
                                            1,          // grid height
                                            1,          // weight x
                                            0.0,        // weight y
                                            GridBagConstraints.LINE_START, // Ausrichtung
                                            GridBagConstraints.NONE,
                                            new Insets(i == 0 ? 0 : 5, 0, 0, 0), //insets
                                            0,          // ipadx
                                            0           // ipady
            ));
            // The ButtonGroup keeps at most one number selected. Selecting a number closes the
            // dialog at once, without asking, and leaves abgebrochen false.
            bg.add(rb);

            // Auswahl einer Zahl beendet den Dialog
            rb.addActionListener(e -> dispose());
        }

        // Scroller
        JScrollPane scroll = new JScrollPane(zahlen,
                            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setBorder(BorderFactory.createEmptyBorder());
        // Mouse wheel and arrow clicks scroll 16 px per step instead of the much smaller default.
        scroll.getVerticalScrollBar().setUnitIncrement(16);

        // Balken erhaelt die gewuenschte Breite bzw. Hoehe ...
        Dimension gewuenscht = zahlen.getPreferredSize();
        // Example: a preferred list height of 450 px is capped to 300 px and widened by 20 px,
        // because horizontal scrolling is disabled and the vertical scrollbar would otherwise
        // cover the numbers. At 200 px the list keeps its own height and gets no extra width.
        boolean gedeckelt = gewuenscht.height > MAX_HOEHE_ZAHLEN;
        // ... aber bei hohen Listen nicht hoeher als erlaubt
        // und entsprechend breiter, falls noetig
        scroll.setPreferredSize(new Dimension(gewuenscht.width + (gedeckelt ? BREITE_SCROLLBALKEN : 0),
                gedeckelt ? MAX_HOEHE_ZAHLEN : gewuenscht.height));

        return scroll;
    }


    /**
     * Rechte Buttonleiste am unteren Rand
     */
    private JPanel buttonLeiste()
    {
        JPanel leiste = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        JButton bAbbrechen = new JButton(BUTTON_LABEL_ABBRECHEN);
        bAbbrechen.setToolTipText("Bricht den laufenden Losvorgang ab");
        bAbbrechen.addActionListener(e -> abbruchAnfordern());
        leiste.add(bAbbrechen);
        return leiste;
    }


    // Initialisierung der Listener
    private void initEvents()
    {
        setResizable(true);
        // Without DO_NOTHING_ON_CLOSE the close cross would dispose the dialog before the
        // confirmation in windowClosing, and the abort flag would never be set.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                abbruchAnfordern();
            }
        });
    }


    /**
     * Abbruchanforderung als Funktion implementiert.
     * Wird entweder durch Mausklicken auf "Abbrechen"-Button aktiviert,
     * oder durch Druecken des Schliessen-Kreuzes am rechten oberen Rand.<br>
     * Der Abbruch wird vorher beim Anwender nachgefragt.
     */
    private void abbruchAnfordern ()
    {
        // The flag is set before dispose(), so once the modal setVisible(true) returns, the caller
        // already sees the abort. If the user declines, nothing changes and the dialog stays open.
        if (GCDialogController.showConfirmDialog(GLosenManuell.this,
                                             ABBRUCH_FRAGE,
                                             ABBRUCH_TITEL    ))
        {
            abgebrochen = true;
        }
        else
        {
            // Abbruch nicht bestaetigt: Dialog bleibt offen
            return;
        }

        dispose();
    }


    // Zugriff auf den Abbruch-Merker
    public boolean isAbgebrochen()
    {
        return abgebrochen;
    }


    /**
     * Zugriff auf die Auswahl des Anwenders.
     * <b>Hinweis:</b>
     * Es liegt in der Verantwortung des Aufrufers, zuvor je nach Bedarf
     * einen Check auf die "Abgebrochen-Eigenschaft" vorzunehmen.
     * @return Index der gewaehlten Zahl (beginnt bei 0), -1 wenn keine Zahl gewaehlt wurde
     */
    public int getSelectedIndex()
    {
        // Scans every button and keeps the last selected index. After an abort, or when anzahl is
        // 0 or less, no button is selected and -1 is returned.
        int wahl = -1;
        for (int i = 0; i < anzahl; i++)
        {
            if (rbs.get(i).isSelected()) wahl = i;
        }
        return wahl;
    }

}
