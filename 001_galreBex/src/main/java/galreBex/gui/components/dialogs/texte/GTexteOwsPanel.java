/*
 * Builds an editor for the "Online-Wahlsystem" texts with one row per key from
 * CTexteVerwaltung.getOwsKeys. Each row holds one wrapped text area per preferred locale that has
 * a matching TexteVerzeichnis. Every edit is written straight back into the shared tvs list, and
 * the first edit flags the owning dialog as changed. A search field filters and highlights rows,
 * and Ctrl+H in it reveals a hidden replace row that rewrites matching text. A toggle hides rows
 * whose values all equal freshly generated defaults, and initWindow can run again to rebuild
 * everything from a new list.
 */
package galreBex.gui.components.dialogs.texte;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCSelectedElementController;
import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.entity.TexteVerzeichnis;

/**
 * Panel placed inside a GTexteKarteiDialog; tvs and items are assigned only by initWindow, and
 * geaendert is set only by setGeaendert.
 */
public class GTexteOwsPanel extends JPanel {

    public static final String TITLE = "Online-Wahlsystem";

    /**
     * TexteVerzeichnis objects being edited; the text area listeners call setValue on these same
     * objects, so edits land in the list the caller passed in.
     */
    private List<TexteVerzeichnis> tvs;

    /**
     * Dialog that supplies the starting scroll pane size, is repainted after visibility changes
     * and is told about the first edit.
     */
    private GTexteKarteiDialog owner;

    private JButton bPreview;
    /**
     * Vertical stack of TranslationItem rows inside scp; filter walks its children to reset every
     * row to visible.
     */
    private JPanel translationsList;
    private JScrollPane scp;
    /**
     * Set on the first edit and never cleared in this class, including by initWindow, so the owner
     * is notified at most once per panel instance.
     */
    private boolean geaendert;

    /**
     * Rows by text key, filled by initWindow; filter, replace and showDifferences reach rows
     * through this map rather than through translationsList.
     */
    private Map<String, TranslationItem> items;

    public GTexteOwsPanel(List<TexteVerzeichnis> texteVerzeichnise, GTexteKarteiDialog owner) {
        this.owner = owner;
        // Each time the panel becomes visible, it scrolls back to the top and requests focus for
        // its child at index 1 in add order.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                super.componentShown(e);
                scp.getVerticalScrollBar().setValue(0);
                getComponent(1).requestFocus();
            }
        });
        initWindow(texteVerzeichnise);
    }

    void initWindow(List<TexteVerzeichnis> texteVerzeichnise) {
        tvs = texteVerzeichnise;

        // Clears the components of an earlier call, so running initWindow again rebuilds the panel
        // instead of appending a second copy.
        removeAll();

        // The preferred locales set both the column headings and, in the same order, the text area
        // columns of each row.
        List<Locale> locales = GCDialogController.getInstance().getPreferedLocales();

        // create the scroll pane
        translationsList = new JPanel();
        translationsList.setLayout(new BoxLayout(translationsList, BoxLayout.Y_AXIS));
        scp = new JScrollPane(translationsList);
        scp.setBorder(new MatteBorder(0, 0, 1, 0, new Color(229, 229, 229)));
        // Starts at the owner's current size; GridBagLayout then gives it all extra height because
        // it is the only cell with weighty 1.0.
        scp.setPreferredSize(new Dimension(owner.getWidth(), owner.getHeight()));
        scp.getVerticalScrollBar().setUnitIncrement(16);

        setLayout(new GridBagLayout());

        JLabel lReplace = new JLabel("Ersetzen");
        // The replace label, field and button start hidden; only the Ctrl+H binding below makes
        // them visible, and nothing here hides them again.
        lReplace.setVisible(false);
        JTextField tfReplace = new JTextField();
        tfReplace.setVisible(false);
        tfReplace.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(2, 2, 2, 2, new Color(180, 197, 220)),
                BorderFactory.createEmptyBorder(3, 3, 3, 3)));
        JButton bReplace = new JButton("Ersetzen");
        bReplace.setVisible(false);

        JToggleButton bShowDiffernces = new JToggleButton("Geänderte Texte anzeigen");
        // Selecting hides rows that match the defaults; deselecting makes every row visible again,
        // which also drops any hiding done by the search filter.
        bShowDiffernces.addItemListener(e -> {
            // check if the tooglebutton is toogled or untoogled
            int state = e.getStateChange();
            if (state == ItemEvent.SELECTED) {
                showDifferences();
            } else {
                items.values().forEach(c -> c.setVisible(true));
                owner.repaint();
            }
        });

        // create input field for filtering
        JTextField tfSearch = new JTextField();
        tfSearch.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(2, 2, 2, 2, new Color(180, 197, 220)),
                BorderFactory.createEmptyBorder(3, 3, 3, 3)));
        // Every insert, removal or attribute change in the search text re-runs filter with the
        // whole current text, so the rows always reflect the full term.
        DocumentListener dl = new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent arg0) {
                filter(tfSearch.getText());
            }

            @Override
            public void insertUpdate(DocumentEvent arg0) {
                filter(tfSearch.getText());
            }

            @Override
            public void removeUpdate(DocumentEvent arg0) {
                filter(tfSearch.getText());
            }
        };
        tfSearch.getDocument().addDocumentListener(dl);
        // Uses the field's default input map, so Ctrl+H only acts while the search field has
        // focus.
        InputMap im = tfSearch.getInputMap();
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK), "searchReplace");
        tfSearch.getActionMap().put("searchReplace", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                lReplace.setVisible(true);
                tfReplace.setVisible(true);
                bReplace.setVisible(true);
            }
        });

        // Does nothing while the search text is empty. For each row whose key or texts contain the
        // term, every literal occurrence in its text areas is replaced. The setText calls fire the
        // document listeners, which store the new text in tvs and mark the panel changed.
        bReplace.addActionListener(l -> items.values().forEach(v -> {
            if (!tfSearch.getText().isEmpty() && v.contains((tfSearch.getText())))
                v.replace(tfSearch.getText(), tfReplace.getText());
        }));

        // create preview button
        bPreview = new JButton("Vorschau");
        // Previews the group currently selected through GCSelectedElementController, independent
        // of which row has focus.
        bPreview.addActionListener(l ->
                GCDialogController.getInstance().previewOwsBallot(
                        GCSelectedElementController.getInstance().getCurrentGruppe()));

        // Row counter for GridBagLayout: rows 0 and 1 hold the search and replace controls,
        // followed by an optional heading row, the scroll pane and the preview button.
        int gridy = 0;

        // create header row
        this.add(new JLabel("Suche"), new GridBagConstraints(0, gridy, 1, 1, 1.0, 0.0,
                GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        this.add(lReplace, new GridBagConstraints(1, gridy++, 1, 1, 1.0, 0.0,
                GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        // input field for the filter text
        this.add(tfSearch, new GridBagConstraints(0, gridy, 1, 1, 1.0, 0.0,
                GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        this.add(tfReplace, new GridBagConstraints(1, gridy, 1, 1, 1.0, 0.0,
                GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        this.add(bReplace, new GridBagConstraints(2, gridy, 1, 1, 0.01, 0.0,
                GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        this.add(bShowDiffernces, new GridBagConstraints(3, gridy++, 1, 1, 0.01, 0.0,
                GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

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
            this.add(colNames, new GridBagConstraints(0, gridy++, 4, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 2, 26), 0, 0));
        }

        // add content to panel
        this.add(scp, new GridBagConstraints(0, gridy++, 4, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 5, 5, 5), 0, 0));

        // add preview button
        this.add(bPreview, new GridBagConstraints(0, gridy++, 4, 1, 1.0, 0.0,
                GridBagConstraints.PAGE_END, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));

        // Rebuilt on each initWindow. If getOwsKeys returned a key twice, the map keeps only the
        // later row, while both rows stay in translationsList.
        items = new HashMap<>();
        for (String key : CTexteVerwaltung.getInstance().getOwsKeys()) {
            // build map of locale and corresponding translation textvalue
            Map<String, String> tarnslationValues = new LinkedHashMap<>();
            // A locale with no matching TexteVerzeichnis adds no entry, so that row gets fewer
            // text areas; if two lists share a locale, the later value wins. Example: locales [de,
            // en] with one list each give {de=..., en=...}, two text areas and a centred key
            // label.
            for (Locale locale : locales)
                tvs.stream().filter(tv -> tv.getLocale().equals(locale.getLanguage()))
                        .forEach(tv -> tarnslationValues.put(tv.getLocale(), tv.getStringVal(key)));

            // create the TranslationItem
            TranslationItem item = new TranslationItem(key, tarnslationValues);
            items.put(key, item);
            translationsList.add(item);
        }
    }

    /**
     * filter the visible item based upon the entered filter terms
     *
     * @param term
     */
    private void filter(String term) {
        // Visibility is reset to shown before matching, so each call starts from all rows. A
        // non-blank term clears old highlights, highlights matching rows and hides the rest, using
        // a case-sensitive substring test on key and texts. A blank term, including one of only
        // spaces, just clears highlights.
        Stream.of(translationsList.getComponents())
                .forEach(c -> c.setVisible(true));
        if (!term.isBlank())
            items.values().forEach(item -> {
                item.removeHighlight();
                if (item.contains(term))
                    item.highLightText(term);
                else item.setVisible(false);
            });
        else {
            items.values().forEach(item -> item.removeHighlight());
            owner.repaint();
        }


    }

    /**
     * hide the translations which are equal to the default translation
     */
    private void showDifferences() {
        // Defaults are fetched anew on every toggle selection, not cached.
        List<TexteVerzeichnis> defaultTexte = CTexteVerwaltung.getInstance().generatePreferedDefaultTexte();

        // Both maps go key -> locale language -> text, collected over the same preferred locales,
        // so matching entries can be compared pair by pair.
        Map<String, Map<String, String>> defaultValues = new HashMap<>();
        Map<String, Map<String, String>> actualValues = new HashMap<>();
        for (String key : CTexteVerwaltung.getInstance().getOwsKeys()) {
            Map<String, String> defaultTarnslationtValues = new HashMap<>();
            Map<String, String> actualTranslationValues = new HashMap<>();
            for (Locale locale : GCDialogController.getInstance().getPreferedLocales()) {
                for (TexteVerzeichnis tv : defaultTexte) {
                    String l = tv.getLocale();
                    if (l.equals(locale.getLanguage())) {
                        defaultTarnslationtValues.put(l, tv.getStringVal(key));
                    }
                }
                for (TexteVerzeichnis tv : tvs) {
                    String l = tv.getLocale();
                    if (l.equals(locale.getLanguage())) {
                        actualTranslationValues.put(l, tv.getStringVal(key));
                    }
                }
            }
            defaultValues.put(key, defaultTarnslationtValues);
            actualValues.put(key, actualTranslationValues);
        }

        // A row is hidden only when every default locale value equals the current one. A key with
        // no default entries counts as equal and is hidden too. Rows already hidden by the filter
        // are not shown again. Example: de "A" vs "A" and en "B" vs "C" keeps the row visible.
        for (var defaultEntry : defaultValues.entrySet()) {
            Map<String, String> actualValue = actualValues.get(defaultEntry.getKey());
            boolean allEqual = true;
            for (var defaultValue : defaultEntry.getValue().entrySet()) {
                if (!actualValue.get(defaultValue.getKey()).equals(defaultValue.getValue())) {
                    allEqual = false;
                }
            }
            if (allEqual) {
                items.get(defaultEntry.getKey()).setVisible(false);
            }
        }
        owner.repaint();
    }

    /**
     * One row: the key as a label on top and, below it, one text area per map entry in map order,
     * side by side with 5-pixel struts.
     */
    private class TranslationItem extends JPanel {

        private final String key;
        /**
         * Text areas in the same order as the locale map; search, highlighting and replace all
         * work through this list.
         */
        private final List<JTextArea> translations = new ArrayList<>();

        public TranslationItem(String key, Map<String, String> tarnslationValues) {
            this.key = key;
            // A centred label when the row has several columns; left-aligned for one column or
            // none.
            int alignment = tarnslationValues.size() > 1 ? SwingConstants.CENTER : SwingConstants.LEFT;
            JLabel translationKey = new JLabel(key, alignment);
            translationKey.setBorder(BorderFactory.createEmptyBorder(10, 0, 3, 0));

            JPanel translationValueContainer = new JPanel();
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
                // Each change stores the full text of this area into every list whose locale
                // equals this column's locale, then flags the panel changed. setText calls, as in
                // replace, trigger this too.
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
                translations.add(translation);
            }

            this.setLayout(new BorderLayout());
            this.add(translationKey, BorderLayout.PAGE_START);
            this.add(translationValueContainer, BorderLayout.CENTER);
        }


        /**
         * True if the key or any text area contains the term as a case-sensitive substring; a
         * match on the key alone keeps the row visible in filter without any highlight.
         */
        boolean contains(String term) {
            return key.contains(term) || translations.stream().filter(Objects::nonNull).anyMatch(t -> t.getText().contains(term));
        }

        /**
         * Marks only the first occurrence in each text area, from indexOf to indexOf plus the term
         * length. Example: "ab" in "xxabab" is highlighted from offset 2 to 4.
         */
        void highLightText(String term) {
            translations.forEach(t -> {
                String text = t.getText();
                if (text.contains(term)) {
                    Highlighter highlighter = t.getHighlighter();
                    Highlighter.HighlightPainter hlPainter = new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);
                    int highLightStart = text.indexOf(term);
                    int highLightEnd = highLightStart + term.length();
                    try {
                        highlighter.addHighlight(highLightStart, highLightEnd, hlPainter);
                    } catch (BadLocationException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        void removeHighlight() {
            translations.forEach(t -> t.getHighlighter().removeAllHighlights());
        }

        /**
         * String.replace swaps every literal occurrence rather than a pattern. Example: replacing
         * "a" with "b" in "aba" gives "bbb".
         */
        void replace(String oldTerm, String newTerm) {
            translations.forEach(t -> {
                String text = t.getText();
                text = text.replace(oldTerm, newTerm);
                t.setText(text);
            });
        }


    }

    /**
     * Marks the panel changed and forwards to the owner only on the first call, so every later
     * edit skips the owner call.
     */
    protected void setGeaendert() {
        if (!geaendert) {
            geaendert = true;
            owner.setGeaendert();
        }
    }

}
