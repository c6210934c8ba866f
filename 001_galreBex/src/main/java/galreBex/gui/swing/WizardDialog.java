package galreBex.gui.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import galreBex.gui.controller.GCDialogController;

/**
 * Basisklasse der Assistenten: zeigt die Seite des aktuellen Schritts und darunter die Knoepfe
 * Hilfe, Zurück, Weiter, Fertig und Abbrechen. Die Unterklassen legen fest, was Zurück und Weiter tun.
 */
public abstract class WizardDialog extends JDialog {

    /**
     * One page at a time lives in pContent; the button bar below stays in place while pages
     * change.
     */
    private final JPanel pContent = new JPanel(new BorderLayout());
    private final JButton bHilfe = new JButton("Hilfe");
    private final JButton bZurueck = new JButton("< Zurück");
    private final JButton bWeiter = new JButton("Weiter >");
    private final JButton bFertig = new JButton("Fertig");
    private final JButton bAbbrechen = new JButton("Abbrechen");
    private String helpUrl;

    /**
     * @param owner Hauptfenster
     * @param title Titel des Assistenten
     * @param modal modal oder nicht
     */
    protected WizardDialog(Frame owner, String title, boolean modal) {
        // initLayout runs before any subclass constructor body; the button actions call the
        // overridable methods only later, on click.
        super(owner, title, modal);
        initLayout();
    }

    private void initLayout() {
        // Closing the window does not dispose directly: the close event goes through cancel(),
        // which subclasses may override.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });

        // Help stays disabled until setHelpAction receives a non-blank address.
        bHilfe.setEnabled(false);
        // The lambda reads helpUrl at click time, so a later setHelpAction takes effect without
        // registering the listener again.
        bHilfe.addActionListener(e -> GCDialogController.getInstance().showHelpPage(helpUrl));
        bZurueck.addActionListener(e -> previous());
        bWeiter.addActionListener(e -> next());
        bFertig.addActionListener(e -> finish());
        bAbbrechen.addActionListener(e -> cancel());

        JPanel pHilfe = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pHilfe.add(bHilfe);
        JPanel pNavigation = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pNavigation.add(bZurueck);
        pNavigation.add(bWeiter);
        pNavigation.add(bFertig);
        pNavigation.add(bAbbrechen);
        JPanel pButtons = new JPanel(new BorderLayout());
        // A one-pixel line on the top edge only, slightly darker than the panel background,
        // separates the buttons from the page.
        pButtons.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, pButtons.getBackground().darker()));
        pButtons.add(pHilfe, BorderLayout.WEST);
        pButtons.add(pNavigation, BorderLayout.EAST);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pContent, BorderLayout.CENTER);
        getContentPane().add(pButtons, BorderLayout.SOUTH);
        // At first only Abbrechen is usable; the subclass enables the rest for its first step.
        enableButtons(false, false, false, true);
    }

    /**
     * Zeigt die Seite eines Schritts an.
     *
     * @param panel die Seite
     */
    public void setPanel(JPanel panel) {
        // Replaces the previous page; revalidate and repaint are needed because the dialog may
        // already be visible.
        pContent.removeAll();
        pContent.add(panel, BorderLayout.CENTER);
        pContent.revalidate();
        pContent.repaint();
    }

    /**
     * Aktiviert bzw. deaktiviert die Knoepfe.
     *
     * @param back   Zurück
     * @param next   Weiter
     * @param finish Fertig
     * @param cancel Abbrechen
     */
    public void enableButtons(boolean back, boolean next, boolean finish, boolean cancel) {
        bZurueck.setEnabled(back);
        bWeiter.setEnabled(next);
        bFertig.setEnabled(finish);
        bAbbrechen.setEnabled(cancel);
        // Enter triggers the default button. Weiter takes precedence over Fertig; if neither is
        // enabled, the previous default button is left as it was.
        if (next) {
            getRootPane().setDefaultButton(bWeiter);
        } else if (finish) {
            getRootPane().setDefaultButton(bFertig);
        }
    }

    /**
     * Legt die Seite der Online-Hilfe fest, die der Hilfe-Knopf oeffnet.
     *
     * @param url Adresse der Hilfeseite
     */
    public void setHelpAction(String url) {
        helpUrl = url;
        bHilfe.setEnabled(url != null && !url.isBlank());
    }

    /**
     * Weiter-Knopf: zum naechsten Schritt.
     */
    public abstract void next();

    /**
     * Zurück-Knopf: zum vorigen Schritt.
     */
    public abstract void previous();

    /**
     * Fertig-Knopf: schliesst den Assistenten.
     */
    public void finish() {
        setVisible(false);
        dispose();
    }

    /**
     * Abbrechen-Knopf (und Schliessen des Fensters): schliesst den Assistenten.
     */
    public void cancel() {
        setVisible(false);
        dispose();
    }
}
