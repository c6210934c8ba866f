/*
 * Modal dialog for trying out a SmartLink for one OWSVerzeichnis. A read-only header comes from
 * SmartLinkProbe.kopfangaben, and its editable rows depend on isSecondGen. An input section is
 * prefilled with the shared secret and a suggested time, and an output area shows the generated
 * link. Clicking "Link erzeugen" first writes the entered event id and tenant back into the
 * election object, then builds the link from the inputs. Success shows the link and enables the
 * clipboard button; failure clears the area and shows the message. The base and time fields are
 * passed only to the generation call and are not written back.
 */
package galreBex.gui.components.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCIconFactory;
import galreBex.persistence.properties.OWSVerzeichnis;
import galreBex.tools.SmartLinkProbe;

/**
 * Testdialog zum Erzeugen eines SmartLinks aus den Angaben der Wahl
 * und den im Dialog eingetragenen Eingaben.
 */
public class GSmartLinkProbeDialog extends JDialog
{
    /**
     * Column and row counts that set the preferred size of the link text area.
     */
    private static final int SPALTEN = 62;
    private static final int ZEILEN = 5;
    /**
     * Fixed HTML width at which the validity sentence wraps.
     */
    private static final int GUELTIGKEIT_BREITE_PX = 480;

    /**
     * The election object that is both read and updated. Being transient, it is excluded if the
     * dialog is ever serialized.
     */
    private final transient OWSVerzeichnis ov;

    private final JTextField tfSharedSecret = new JTextField(40);
    private final JTextField tfKennung = new JTextField(40);
    private final JTextArea taLink = new JTextArea(ZEILEN, SPALTEN);
    private final JButton bZwischenablage = new JButton("In die Zwischenablage");
    private final JTextField tfEventId = new JTextField(40);
    private final JTextField tfMandant = new JTextField(40);
    private final JTextField tfBasis = new JTextField(40);
    private final JTextField tfZeitpunkt = new JTextField(40);

    public GSmartLinkProbeDialog(Frame owner, OWSVerzeichnis ov)
    {
        super(owner, "SmartLink testen", true);
        this.ov = ov;
        // Assumes the icon factory returns an ImageIcon; any other Icon type would throw a
        // ClassCastException here.
        setIconImage(((ImageIcon)GCIconFactory.getInstance().getIcon("Icon_Galrebex_Title.png")).getImage());

        JPanel inhalt = new JPanel();
        inhalt.setLayout(new BoxLayout(inhalt, BoxLayout.PAGE_AXIS));
        inhalt.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        inhalt.add(kopf());
        inhalt.add(Box.createVerticalStrut(10));
        inhalt.add(eingabe());
        inhalt.add(Box.createVerticalStrut(10));
        inhalt.add(ausgabe());
        add(inhalt, BorderLayout.CENTER);
        add(schliessen(), BorderLayout.SOUTH);

        // pack must run first, because setLocationRelativeTo centres on the owner using the
        // dialog's final size.
        pack();
        setLocationRelativeTo(owner);
    }

    /** Die aus Wahl und Einstellungen mitgegebenen Kopfangaben. */
    private JPanel kopf()
    {
        SmartLinkProbe.Kopfangaben k = SmartLinkProbe.kopfangaben(ov);
        // tfBasis is filled for both generations; only its row label differs ("Basis der
        // Anmelde-URL" or "Host").
        tfBasis.setText(k.basis());

        JPanel felder = new JPanel(new GridBagLayout());
        // The row counter places the rows in order. For second generation this gives Generation 0,
        // Election-Event-Id 1, Mandant 2 and Basis 3; otherwise Generation 0, Wahl-Id 1 and Host
        // 2. The last row uses the counter without incrementing it.
        int zeile = 0;
        zeileHinzu(felder, zeile++, "Generation", k.generation());
        if (ov.isSecondGen())
        {
            // For first generation, tfEventId and tfMandant are never filled or shown, so erzeuge
            // passes empty text for both.
            tfEventId.setText(k.kennung());
            feldHinzu(felder, zeile++, "Election-Event-Id", tfEventId);
            // A missing tenant id is shown as an empty field instead of null.
            tfMandant.setText(ov.getTenantID() == null ? "" : ov.getTenantID());
            feldHinzu(felder, zeile++, "Mandant", tfMandant);
            feldHinzu(felder, zeile, "Basis der Anmelde-URL", tfBasis);
        }
        else
        {
            zeileHinzu(felder, zeile++, "Wahl-Id", k.kennung());
            feldHinzu(felder, zeile, "Host", tfBasis);
        }

        JPanel p = new JPanel(new BorderLayout());
        p.setBorder(BorderFactory.createTitledBorder("Angaben dieser Wahl"));
        p.add(felder, BorderLayout.CENTER);
        // Second-generation elections get an extra paragraph saying that event id and tenant are
        // written into the election. Both variants say that the base and time apply only to this
        // attempt.
        p.add(new JLabel(ov.isSecondGen()
                    ? GCDialogController.absatzText("Election-Event-Id und Mandant sind hier nachtragbar.\n\n"
                                                    + "Was Sie eintragen, wird beim Erzeugen des Links in die Wahl übernommen.\n\n"
                                                    + "Beim nächsten Speichern der Wahl ist es darin enthalten.",
                                                   "Host bzw. Basis der Anmelde-URL und der Zeitpunkt gelten nur für diesen Versuch.\n\n"
                                                    + "Sie werden nicht in die Wahl übernommen.\n\n"
                                                    + "So lässt sich derselbe Link einmal gegen die Test- und einmal gegen die Produktivumgebung richten.")
                    : GCDialogController.absatzText("Host bzw. Basis der Anmelde-URL und der Zeitpunkt gelten nur für diesen Versuch.\n\n"
                                                    + "Sie werden nicht in die Wahl übernommen.\n\n"
                                                    + "So lässt sich derselbe Link einmal gegen die Test- und einmal gegen die Produktivumgebung richten.")),
                BorderLayout.SOUTH);
        return p;
    }

    /** Die fuer den Link noetigen, je Versuch einzutragenden Eingaben. */
    private JPanel eingabe()
    {
        // A missing shared secret becomes an empty field.
        tfSharedSecret.setText(ov.getSharedSecret() == null ? "" : ov.getSharedSecret());
        tfZeitpunkt.setText(SmartLinkProbe.vorbelegterZeitpunkt(ov, null));
        String zeitMouseover = GCDialogController.absatzText(SmartLinkProbe.mouseoverZeitpunkt(ov));

        JPanel felder = new JPanel(new GridBagLayout());
        felder.setBorder(BorderFactory.createTitledBorder("Eingaben"));
        feldHinzu(felder, 0, "Shared Secret", tfSharedSecret);
        feldHinzu(felder, 1, "Kennung (Benutzername)", tfKennung);
        // This overload puts the same tooltip on both the label and the field.
        feldHinzu(felder, 2, "Zeitpunkt (TT.MM.JJJJ hh:mm:ss)", tfZeitpunkt, zeitMouseover);

        JButton bErzeugen = new JButton("Link erzeugen");
        bErzeugen.addActionListener(e -> erzeuge());
        JPanel knopf = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        knopf.add(bErzeugen);

        JPanel p = new JPanel(new BorderLayout());
        p.add(felder, BorderLayout.CENTER);
        p.add(knopf, BorderLayout.SOUTH);
        return p;
    }

    /** Der erzeugte Link mit Uebernahme-Knopf und Gueltigkeitsangabe. */
    private JPanel ausgabe()
    {
        taLink.setEditable(false);
        // Character wrapping, since word wrapping does not help for a long link that has no
        // spaces.
        taLink.setLineWrap(true);
        taLink.setWrapStyleWord(false);
        // Stays disabled until a link has been generated successfully. The button copies whatever
        // the text area currently holds.
        bZwischenablage.setEnabled(false);
        bZwischenablage.addActionListener(e -> Toolkit.getDefaultToolkit().getSystemClipboard()
                .setContents(new StringSelection(taLink.getText()), null));
        JPanel knopf = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        knopf.add(bZwischenablage);

        JLabel gueltigkeit = new JLabel(umbrechend(SmartLinkProbe.gueltigkeitsSatz(ov)));

        JPanel p = new JPanel(new BorderLayout());
        p.setBorder(BorderFactory.createTitledBorder("Erzeugter Link"));
        p.add(new JScrollPane(taLink), BorderLayout.CENTER);
        JPanel unten = new JPanel(new BorderLayout());
        unten.add(knopf, BorderLayout.NORTH);
        unten.add(gueltigkeit, BorderLayout.CENTER);
        p.add(unten, BorderLayout.SOUTH);
        return p;
    }

    private JPanel schliessen()
    {
        JButton b = new JButton("Schließen");
        // Hides the dialog and then releases its window resources.
        b.addActionListener(e -> { setVisible(false); dispose(); });
        JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        p.add(b);
        return p;
    }

    private void erzeuge()
    {
        // Nachgetragene Election-Event-Id und Mandant in die Wahl uebernehmen
        SmartLinkProbe.uebernimmNachtraege(ov, tfEventId.getText(), tfMandant.getText());
        SmartLinkProbe.Ergebnis ergebnis = SmartLinkProbe.erzeugeAusEingaben(ov,
                new SmartLinkProbe.Eingaben(tfKennung.getText(), tfSharedSecret.getText(),
                                            tfBasis.getText(), tfZeitpunkt.getText()), null);
        if (ergebnis.istGelungen())
        {
            taLink.setText(ergebnis.link());
            // Scrolls back to the start of a long link.
            taLink.setCaretPosition(0);
            bZwischenablage.setEnabled(true);
        }
        else
        {
            // A failure clears the old link and disables copying, so a stale link cannot be
            // copied.
            taLink.setText("");
            bZwischenablage.setEnabled(false);
            GCDialogController.showHinweis(ergebnis.meldung());
        }
    }

    // --- Aufbauhilfen --------------------------------------------------------

    private static void zeileHinzu(JPanel p, int zeile, String beschriftung, String wert)
    {
        // Used for fixed values, which appear as read-only text fields instead of plain labels.
        p.add(new JLabel(beschriftung), links(zeile));
        JTextField feld = new JTextField(wert, 40);
        feld.setEditable(false);
        p.add(feld, rechts(zeile));
    }

    private static void feldHinzu(JPanel p, int zeile, String beschriftung, JTextField feld)
    {
        feldHinzu(p, zeile, beschriftung, feld, null);
    }

    private static void feldHinzu(JPanel p, int zeile, String beschriftung, JTextField feld, String mouseover)
    {
        JLabel label = new JLabel(beschriftung);
        // A null tooltip means the label and the field get no tooltip at all.
        if (mouseover != null)
        {
            label.setToolTipText(mouseover);
            feld.setToolTipText(mouseover);
        }
        p.add(label, links(zeile));
        p.add(feld, rechts(zeile));
    }

    private static GridBagConstraints links(int zeile)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = zeile;
        // Column 0 holds the labels, aligned to the line start, with an 8-pixel gap to the field.
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(2, 2, 2, 8);
        return c;
    }

    private static GridBagConstraints rechts(int zeile)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = zeile;
        // Column 1 takes all extra width, and the fields fill it horizontally.
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 0, 2, 2);
        return c;
    }

    private static String umbrechend(String text)
    {
        // Wrapping the text in an HTML div with a fixed pixel width makes the JLabel break it into
        // lines at that width.
        return "<html><div style='width:" + GUELTIGKEIT_BREITE_PX + "px'>" + text + "</div></html>";
    }
}
