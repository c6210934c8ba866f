/*
 * Wizard step that lets the user say which meaning each column of each census file has, then
 * builds the voter list from those files. initData scans the header of every file in wvzPaths,
 * keeps the header list per auth method in allHeaders and builds one mapping table per method.
 * initLayout then shows a label and a table for each method. next reads the chosen mappings,
 * parses each file with a text or Excel parser and fills in user ids, passwords, PINs, email
 * addresses and smart links. It merges voters that appear under several methods and stores the
 * result in ov. Random values come from getSomeRndString, which is called from parallel streams
 * and therefore uses a synchronized set.
 */
package galreBex.gui.dataimport.owsExport;

import com.google.common.io.Files;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GalreBexFileExtensions;
import galreBex.tools.EmailRegel;
import galreBex.tools.PinRegel;
import galreBex.tools.SmartLinkGenerator;
import galreBex.tools.SmartLinkKonfiguration;
import galreBex.util.StringUtil;
import galreBex.util.UnknownCharsetException;

/**
 * handels the CensusData, asks the administrator
 * to map between unknown fields and predefined fields
 * an so enables him to use any voters census,
 * that contains the necessary data dynamically
 */
@SuppressWarnings({"serial"})
public class CensusDataZuordnungStep extends OwsWizardStep {

    // Logger for scan and import failures.
    private static final Logger logger = LoggerFactory.getLogger(CensusDataZuordnungStep.class.getName());

    // Column titles of each mapping table: read header on the left, chosen meaning on the right.
    private static final String[] TABLE_HEADER = {"Gelesener Bezeichner", "Schlüsselname"};

    // Choices offered in the mapping combo box. The leading empty string lets a column stay
    // unmapped, and createLoginDataFromRow skips blank keys.
    private final static List<String> KNOWN_IDENTIFIER = List.of("", "Zugangsname", "Wählergruppe", "PIN", "TAN" );

    /**
     * Tabellen mit den Spaltenzuordnungen aus dem Wählerverzeichnis, je Authentifizierungsmethode
     */
    private final Map<String, JTable> unbekannteZuordnungen = new HashMap<>();

    // Header list per auth method. The parser looks up column positions in this same list, so
    // table rows and parser indices refer to the same order.
    private final Map<String, List<String>> allHeaders = new HashMap<>();


    // The HTML text becomes the step's description, and the callback receives the button flags.
    public CensusDataZuordnungStep(Function<boolean[], Void> buttons) {
        super("<html>Links finden Sie die aus dem Wählerverzeichnis gelesenen Spaltenbezeichner.<br/>" +
                "Ordnen Sie in der rechten Spalte jeweils die Bedeutung (Zugangsname, Zugangscode, Wählergruppe) zu.<br/>" +
                "Dann klicken Sie auf ‚WEITER‘.</html>", buttons);
    }

    /**
     * initiates a table mapping the unknown fields
     * to the list of predefined fields
     *
     * @return table
     */
    private JTable initUnbekannteZuordnungTable(List<String> headers) {
        // One row per header. Column 0 holds the header, and column 1 starts as null until the
        // user picks a meaning.
        String[][] table = new String[headers.size()][2];
        int i = 0;
        for (String alias : headers) {
            table[i][0] = alias;
            i++;
        }

        // Only the meaning column is editable, so the read headers cannot be changed.
        DefaultTableModel tm = new DefaultTableModel(table, TABLE_HEADER) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return column != 0;
            }
        };

        JTable tUnbekannteZuordnungen = new JTable();
        tUnbekannteZuordnungen.setFillsViewportHeight(true);
        tUnbekannteZuordnungen.setModel(tm);

        // Adds padding around the header names in column 0.
        tUnbekannteZuordnungen.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                           boolean hasFocus,
                                                           int row, int column) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                        column);
                setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
                return this;
            }
        });

        TableColumn aliasColumn = tUnbekannteZuordnungen.getColumnModel().getColumn(1);

        // Every table gets the full list of identifiers, so the same meaning can be chosen for
        // more than one column.
        String[] fehlendeAliase = prepareFehlendeAliase();


        // Editing uses a non-editable combo box, which limits input to the known identifiers.
        JComboBox<String> cellEditor = new JComboBox<>(fehlendeAliase);
        cellEditor.setEditable(false);

        aliasColumn.setCellEditor(new DefaultCellEditor(cellEditor));
        // A separate combo-box renderer draws the chosen value when the cell is not being edited.
        aliasColumn.setCellRenderer(new JComboBoxCellRenderer(fehlendeAliase));

        // Sizes the viewport to the table so that short tables do not reserve extra empty space.
        tUnbekannteZuordnungen.setPreferredScrollableViewportSize(tUnbekannteZuordnungen.getPreferredSize());
        tUnbekannteZuordnungen.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 0, Color.GRAY));

        tUnbekannteZuordnungen.getTableHeader().setDefaultRenderer(new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value,
                                                           boolean isSelected, boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                        column);
                setFont(getFont().deriveFont(Font.BOLD));
                // Only the first header cell gets a left border. Together with the table's own
                // matte border, this draws a single grid line around the header.
                setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(1, (column == 0) ? 1 : 0, 0, 1, Color.GRAY),
                        BorderFactory.createEmptyBorder(10, 5, 10, 5)));
                return this;
            }
        });

        tUnbekannteZuordnungen.setRowHeight(25);
        return tUnbekannteZuordnungen;
    }

    /**
     * returns names of the premapped censusdata-fields
     * in galreBex
     * @return names
     */
    private String[] prepareFehlendeAliase() {
        return KNOWN_IDENTIFIER.toArray(new String[KNOWN_IDENTIFIER.size()]);
    }


    //---------------------------------------------------------------------------
    @Override
    protected void initLayout() {
        // Clears previous children first, so calling the method again does not add the components
        // twice.
        this.removeAll();
        this.setLayout(new GridBagLayout());

        int gridy = 0;

        add(epHtml, new GridBagConstraints(0, gridy++, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));


        // Adds one label and one scroll pane per auth method, in HashMap key order.
        if (unbekannteZuordnungen != null) {
            for (String authMethod : unbekannteZuordnungen.keySet()) {
                // The keys must be names of OWSAuthMethods constants, because valueOf throws an
                // IllegalArgumentException for any other string.
                String authMethodName = (String) OWSAuthMethods.valueOf(authMethod).getTranslation().get("de");
                JLabel l = new JLabel(authMethodName + " Wählerverzeichnis-Spaltenzuordnung");
                add(l, new GridBagConstraints(0, gridy++, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));

                JTable t = unbekannteZuordnungen.get(authMethod);
                JScrollPane sp = new JScrollPane(t);
                sp.setBorder(BorderFactory.createEmptyBorder());
                // The height grows with the row count. For 4 rows it is 4 * 30 + 30 = 150 pixels.
                sp.setPreferredSize(new Dimension(300, t.getRowCount() * 30 + 30));
                add(sp, new GridBagConstraints(0, gridy++, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                        GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
            }
        }

    }

    //---------------------------------------------------------------------------

    /**
     * Helferklasse zur Steuerung der Darstellung der
     * Wahlverzeichnis Spaltenwerten machen
     */
    static class JComboBoxCellRenderer extends JComboBox<String> implements TableCellRenderer {

        /**
         * One combo box instance draws every cell in the column, and each call sets it to that
         * cell's value before it is painted.
         */
        private static final long serialVersionUID = 1L;

        @SuppressWarnings("AccessStaticViaInstance")
        public JComboBoxCellRenderer(String[] items) {
            super(items);
            this.setEditable(true);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            // Foreground is reset only for unselected cells. Selected cells keep whatever
            // foreground was set last.
            if (isSelected) {
                setBackground(table.getSelectionBackground());
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }
            // Shows the cell's current value. A null value from an unmapped row leaves no item
            // selected.
            setSelectedItem(value);
            return this;
        }

    }

    @Override
    public boolean next() {
        // Always returns true. Import errors are reported through dialogs inside parseLoginData
        // and do not keep the user on this step.
        parseLoginData();
        return true;
    }

    /**
     * gets the mapping setZuordnungFromTable
     *
     * @param t table
     * @return mapping zuordnungen
     */
    private Map<String, String> setZuordnungFromTable(JTable t) {
        // Maps each read header to its chosen identifier. Rows with no choice are skipped, so a
        // row "Name" set to "Zugangsname" gives {"Name":"Zugangsname"}.
        Map<String, String> zuordnungen = new HashMap<>();
        if (t != null) {
            for (int i = 0; i < t.getRowCount(); i++) {
                if (t.getValueAt(i, 1) != null) {
                    String first = (String) t.getValueAt(i, 1);
                    String second = (String) t.getValueAt(i, 0);
                    zuordnungen.put(second, first);
                }
            }
        }
        return zuordnungen;
    }

    // Voters collected across all auth methods. Each method's list is merged into this one in
    // turn.
    private void parseLoginData() {
        List<OwsVoter> loginData = new ArrayList<>();
        for (String authMethod : unbekannteZuordnungen.keySet()) {
            Map<String, String> zuordnungen = setZuordnungFromTable(unbekannteZuordnungen.get(authMethod));
            String wvzPath = wvzPaths.get(authMethod);
            // Same extension rule as in CensusDataHeaderScanner, so each file is parsed the same
            // way its header was scanned.
            CensusDataParser parser = (GalreBexFileExtensions.ALL_TEXT_FILES.getExts().contains(Files.getFileExtension(wvzPath))) ?
                    new CensusDataParserTxt(zuordnungen, allHeaders.get(authMethod), KNOWN_IDENTIFIER) :
                    new CensusDataParserExcel(zuordnungen, allHeaders.get(authMethod), KNOWN_IDENTIFIER);

            List<OwsVoter> voters = new ArrayList<>();
            // On an I/O or charset failure the error is shown and logged. The method then
            // continues with an empty list for this method.
            try {
                voters.addAll(parser.parse(new File(wvzPath)));
            } catch (IOException e) {
                GCDialogController.showErrorMessage("Fehler beim Import.");
                logger.error(e.getMessage(), e);
            } catch (UnknownCharsetException e) {
                GCDialogController.showErrorMessage(e.getMessage());
                logger.error(e.getMessage(), e);
            }

            // names become the user ids
            // and if no password is provided for PIN_TAN
            // a random one is generated
            voters.parallelStream().forEach(v -> {
                // The user id is taken from the name before the name is cleared at the end of this
                // lambda.
                v.setUserId(v.getName());

                // Captured before the name is cleared. A blank name gets a random string, which
                // has no "@" and therefore leads to a replacement address below.
                final String email = (v.getName().isBlank())? getSomeRndString(): v.getName();
                // if no password is provided generate it
                if(authMethod.equals((OWSAuthMethods.PIN_TAN.name())) &&
                        (v.getPassword() == null || v.getPassword().isBlank())) {
                    // Only PIN_TAN voters without a password get a generated one, drawn from the
                    // same unique pool as other random strings.
                    v.setPassword(getSomeRndString());
                }

                if (authMethod.equals((OWSAuthMethods.PIN_TAN.name()))) {
                    // PinRegel receives getSomeRndString as a supplier, so any generated PIN also
                    // comes from the unique pool.
                    v.setPin(PinRegel.pin(v, ov, this::getSomeRndString));
                }
                // Whether an address is stored is decided by EmailRegel for this auth method and
                // configuration.
                if (EmailRegel.adresseEintragen(authMethod, ov)) {
                    // use the name as address if it is one, otherwise a replacement address
                    v.setEmail((email.contains("@"))? email: PinRegel.ersatzAdresse(v, ov));
                }
                // The start date must match the pattern "dd.MM.yyyy HH:mm", otherwise
                // LocalDateTime.parse throws. The last argument is true when more than one auth
                // method is configured.
                if(SmartLinkKonfiguration.permanenteGen1LinksErzeugen(ov)) {
                    String smartLink = SmartLinkGenerator.generateGen1(v.getUserId(),
                            ov.getSharedSecret(), String.valueOf(ov.getElectionID()),
                            ov.getDomainName(), LocalDateTime.parse(ov.getOwsStartDate(),
                                    DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")), ov.getAuthMethods().size() > 1);
                    v.setPermanentSmartLink(smartLink);
                }

                // the name is no longer needed
                v.setName(null);
            });


            // merge loginData and voters
            // if entries exist in both lists and pins are blank at first list add it from second, same for groups and passwords
            // if email adresses are blank at loginData use adressses from voters
            loginData.forEach(v -> {
                // Matching relies on OwsVoter.equals. A matched entry is removed from voters, so
                // only unmatched voters are appended afterwards.
                int idx = voters.indexOf(v);
                if (idx != -1) {
                    OwsVoter otherVoter = voters.get(idx);

                    // merge voter groups of two owsVoters
                    List.of(otherVoter.getVoterGroup().split(",")).forEach(groupCode -> {
                        // Adds only group codes that are missing. Existing "a,b" merged with "b,c"
                        // gives "a,b,c".
                        if (!List.of(v.getVoterGroup().split(",")).contains(groupCode)) v.setVoterGroup(v.getVoterGroup() + "," + groupCode);
                    });
                    // if pin is blank but the other voter has pin
                    if (v.getPin().isBlank() && !otherVoter.getPin().isBlank()) v.setPin(otherVoter.getPin());

                    // if password is blank but the other voter has password
                    if (v.getPassword().isBlank() && !otherVoter.getPassword().isBlank()) v.setPassword(otherVoter.getPassword());

                    // if email is blank but the other voter has email
                    if ((v.getEmail() == null || v.getEmail().isBlank()) && otherVoter.getEmail() != null
                            && !otherVoter.getEmail().isBlank()) v.setEmail(otherVoter.getEmail());

                    // now remove the voter from other list
                    voters.remove(idx);
                }
            });

            // add the remaining voters details from the other list
            loginData.addAll(voters);
        }

        // Hands the merged list to the shared configuration, where later steps read it.
        ov.setCensusData(loginData);
    }

    // accessed from a parallel stream
    private final Set<String> rndStringCache = Collections.synchronizedSet(new HashSet<>());

    // Repeats until the set accepts a string it has not seen before, so strings are unique within
    // this step instance. The length and alphabet come from the configuration.
    private String getSomeRndString() {
        String rnd = "";
        do {
            rnd = StringUtil.genRandomString(ov.getPinTanLength(), ov.getPinTanAlphabet());
        } while(!rndStringCache.add(rnd));
        return rnd;
    }

    @Override
    public void previous() {

    }

    @Override
    public void initData() {
        // Scans each file's header and stores it in allHeaders before its table is built, because
        // parsing later locates columns through that stored list.
        for (String authMethod: wvzPaths.keySet()) {
            String path = wvzPaths.get(authMethod);
            List<String> headers = scanHeaders(path);
            allHeaders.put(authMethod, headers);
            JTable t = initUnbekannteZuordnungTable(headers);
            unbekannteZuordnungen.put(authMethod, t);
        }

        // Tables are filled before initLayout runs, because the layout reads
        // unbekannteZuordnungen.
        buttons.apply(getButtonsAssignment());
        initLayout();
    }

    // On any failure the error is logged, and shown for charset and header-name errors. An empty
    // list is returned, which yields a table with no rows.
    private List<String> scanHeaders(String path) {
        List<String> headers = new ArrayList<>();
        try {
            // extract first line of file and get the headers
            headers = CensusDataHeaderScanner.scanHeaders(path);
        } catch (IOException e) {
            logger.error("Fehler: Beim Scannen der Überschriften.", e);
        } catch (UnknownCharsetException | CensusDataParserException e) {
            GCDialogController.showErrorMessage(e.getLocalizedMessage());
            logger.error(e.getMessage(), e);
        }

        return headers;
    }

    @Override
    public boolean[] getButtonsAssignment() {
        return new boolean[]{true, true, false, true};
    }


}
