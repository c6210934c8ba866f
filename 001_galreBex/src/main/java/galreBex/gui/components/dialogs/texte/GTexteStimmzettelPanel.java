/*
 * Builds an editor for the "Stimmzettel" texts with one row per entry of the static
 * translationKeyAliase table. Each row shows the entry's German label above one wrapped text area
 * per preferred locale that has a matching TexteVerzeichnis. Edits are written straight into the
 * shared tvs list, and the first edit flags the owning dialog as changed. There is no search or
 * replace here. initWindow rebuilds the rows from a given list and may run again, while geaendert
 * survives such rebuilds.
 */
package galreBex.gui.components.dialogs.texte;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import galreBex.gui.controller.GCDialogController;
import galreBex.persistence.entity.TexteVerzeichnis;

/**
 * Keeps no map of its rows: once added to translationsList, they are reached only through the
 * Swing hierarchy.
 */
public class GTexteStimmzettelPanel extends JPanel {

    public static final String TITLE = "Stimmzettel";

    /**
     * The same objects the caller passed to initWindow; the row listeners call setValue on them
     * directly.
     */
    private List<TexteVerzeichnis> tvs;

    /**
     * Dialog that supplies the starting scroll pane size and receives the first-edit notification.
     */
    private GTexteKarteiDialog owner;

    private JButton bPreview;
    private JPanel translationsList;
    private JScrollPane scp;
    /**
     * Set on the first edit and never reset here; isGeaendert reports it.
     */
    private boolean geaendert;

    public GTexteStimmzettelPanel(List<TexteVerzeichnis> texteVerzeichnise, GTexteKarteiDialog owner) {
        this.owner = owner;
        // Scrolls back to the top each time the panel becomes visible.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                super.componentShown(e);
                scp.getVerticalScrollBar().setValue(0);
            }
        });
        initWindow(texteVerzeichnise);
    }

    void initWindow(List<TexteVerzeichnis> texteVerzeichnise) {
        tvs = texteVerzeichnise;

        // Removes the components of an earlier call so a rebuild does not stack a second copy.
        removeAll();

        List<Locale> locales = GCDialogController.getInstance().getPreferedLocales();

        // create the scroll pane
        translationsList = new JPanel();
        translationsList.setLayout(new BoxLayout(translationsList, BoxLayout.Y_AXIS));
        scp = new JScrollPane(translationsList);
        scp.setBorder(null);
        // Starts at the owner's size; as the only cell with weighty 1.0, it takes all extra
        // height.
        scp.setPreferredSize(new Dimension(owner.getWidth(), owner.getHeight()));
        scp.getVerticalScrollBar().setUnitIncrement(16);

        setLayout(new GridBagLayout());
        int gridy = 0;
        // create column labels
        if (locales.size() > 1) {
            JPanel colNames = new JPanel(new GridLayout(1, 2, 5, 0));
            locales.forEach(l -> {
                JLabel langName = new JLabel(l.getDisplayName(), SwingConstants.CENTER);
                langName.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(229, 229, 229)),
                        BorderFactory.createEmptyBorder(2, 4, 4, 4)));
                colNames.add(langName);
            });
            this.add(colNames, new GridBagConstraints(0, gridy++, 1, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 2, 26), 0, 0));
        }
        // add content to panel
        this.add(scp, new GridBagConstraints(0, gridy, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

        // Rows follow the table order. Column 0 is the storage key used by getStringVal and
        // setValue, and column 1 is only the label shown. Example: {"txtZum", "zum:"} reads and
        // writes key txtZum under the label "zum:".
        for (int j = 0; j < translationKeyAliase.length; j++) {
            String key = translationKeyAliase[j][0];
            String value = translationKeyAliase[j][1];
            // build map of locale and corresponding translation textvalue
            Map<String, String> tarnslationValues = new LinkedHashMap<>();
            // A locale with no matching list adds no map entry and so no text area; if two lists
            // share a locale, the later value wins.
            for (Locale locale : locales)
                tvs.stream().filter(tv -> tv.getLocale().equals(locale.getLanguage()))
                        .forEach(tv -> tarnslationValues.put(tv.getLocale(), tv.getStringVal(key)));
            translationsList.add(new TranslationItem(key, value, tarnslationValues));
        }
    }

    /**
     * Row whose label shows the alias text; the storage key is kept only inside the save
     * listeners.
     */
    private class TranslationItem extends JPanel {

        private JLabel translationKey;
        private JPanel translationValueContainer;

        public TranslationItem(String key, String value, Map<String, String> tarnslationValues) {
            // A centred label for several columns, left-aligned for one column or none.
            int alignment = tarnslationValues.size() > 1 ? SwingConstants.CENTER : SwingConstants.LEFT;
            translationKey = new JLabel(value, alignment);
            translationKey.setBorder(BorderFactory.createEmptyBorder(10, 0, 3, 0));

            translationValueContainer = new JPanel();
            translationValueContainer.setLayout(new BoxLayout(translationValueContainer, BoxLayout.X_AXIS));
            for (String translationLocale : tarnslationValues.keySet()) {
                String translationValue = tarnslationValues.get(translationLocale);
                JTextArea translation = new JTextArea(translationValue);
                translation.setAlignmentX(LEFT_ALIGNMENT);
                translation.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(229, 229, 229)),
                        BorderFactory.createEmptyBorder(2, 4, 4, 4)
                ));
                translation.setLineWrap(true);
                translation.setWrapStyleWord(true);
                // Each change stores the full text of this area into every list with this column's
                // locale, then flags the panel changed.
                translation.getDocument().addDocumentListener(new DocumentListener() {
                    public void removeUpdate(DocumentEvent e) {
                        save();
                    }

                    public void insertUpdate(DocumentEvent e) {
                        save();
                    }

                    public void changedUpdate(DocumentEvent e) {
                        save();
                    }

                    private void save() {
                        for (TexteVerzeichnis tv : tvs) {
                            if (tv.getLocale().equals(translationLocale)) {
                                tv.setValue(key, translation.getText());
                                setGeaendert();
                            }
                        }
                    }
                });
                translationValueContainer.add(translation);
                translationValueContainer.add(Box.createHorizontalStrut(5));
            }

            this.setLayout(new BorderLayout());
            this.add(translationKey, BorderLayout.PAGE_START);
            this.add(translationValueContainer, BorderLayout.CENTER);
        }

    }

    /**
     * Forwards to the owner only on the first call; later edits leave the owner untouched.
     */
    protected void setGeaendert() {
        if (!geaendert) {
            geaendert = true;
            owner.setGeaendert();
        }
    }


    /**
     * Reports whether any text area was edited since this panel instance was created.
     */
    protected boolean isGeaendert() {
        return geaendert;
    }

    /**
     * Built once during class initialisation, so the getGenderSeparator results in these labels
     * stay fixed for the life of the class; row order here is display order.
     */
    private static final String[][] translationKeyAliase = new String[][]{
            {"txtStimmzettel", "Stimmzettel:"},
            {"txtFuerDieWahl", "für die Wahl...:"},
            {"txtZum", "zum:"},
            {"txtZur", "zur:"},
            {"txtFindetListenwahlStatt", "Es findet Listenwahl statt:"},
            {"txtFindetMehrheitswahlStatt", "Es findet Mehrheitswahl statt:"},
            {"txtEsdarf1BewerberinBewerberAngekreuztWerden", "Wenn die Wähler" + GCDialogController.getGenderSeparator("", "innen") + " nur eine Stimme haben:"},
            {"txtEsDuerfenHoechstens", "Wenn die Wähler" + GCDialogController.getGenderSeparator("", "innen") + " mehrere Stimmen haben:  Es dürfen höchstens..."},
            {"txtBewerberinnenBewerberAngekreuztWerden", "...  Stimmen abgegeben werden."},
            {"txtDieStimmeZugunstenDerGesamtenListe", "Bei personalisierter Listenwahl:"},
            {"txtDieStimmeNurListe", "Bei gebundener Listenwahl:"},
            {"txtDieStimmeKombiniert", "Bei kombinierter Listenwahl:"},
            {"txtStimmenhaeufungUnwirksam", "Keine Stimmenhäufung:"},
            {"txtStimmenhaeufungIstMoeglich", "Stimmenhäufung: Auf eine Person können bis zu ... :"},
            {"txtStimmenhaeufungIstMoeglich2", "... Stimmen abgegeben werden:"},
            {"txtPanaschierenErlaubt", "Panaschieren erlaubt:"},
            {"txtPanaschierenVerboten", "Panaschieren verboten:"},
            {"txtZusatztextListenwahl", "Zusatztext Listenwahl:"},
            {"txtZusatztextMehrheitswahl", "Zusatztext Mehrheitswahl:"},
            {"txtVerbundenMitListe", "Bei Listenverbindungen steht unter dem Namen der Liste jeweils:"},
            {"txtWeitereKandidaten", "Wenn Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " nominiert werden dürfen:"},
            {"txtWeitereKandidatenRegel", "Regeln für 'Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " nominieren':"},
            {"txtMarkHint", "Markieren Hinweis"},
            {"txtMarkHints", "Hinweise für das Ankreuzen der brireFen-Stimmzettel:"},
            {"txtListenAbkuerzenZusatz_1", "Listen abkürzen Zusatz:"},
            {"txtListenAbkuerzenZusatz_2", "weitere Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + ":"},
            {"txtListenAbkuerzenZusatz_3", "insgesamt:"},
            {"txtListe", "Liste: (wenn leer, entfällt auch die Nummerierung, z.B. Liste 3:)"},
            {"txtKennwort", "Kennwort"},
            {"txtOhneBindung", "ohne Bindung"},
            {"txtListenEinzelbewerber", "Bezeichner f. Liste mit Einzelbewerber" + GCDialogController.getGenderSeparator("", "innen") + " (s. Wahlordnung / Listenwahl):"},
            {"txtEinzelbewerber", "Einzelbewerber" + GCDialogController.getGenderSeparator("", "innen")},
            {"txtVertretungPrefix", "Personale Vertretung Prefix"},
            {"txtVertretungPostfix", "Personale Vertretung Postfix"},
            {"txtAddDescription", "Benutzerdefinierte Anmerkung zur Wahl"}

    };


}
