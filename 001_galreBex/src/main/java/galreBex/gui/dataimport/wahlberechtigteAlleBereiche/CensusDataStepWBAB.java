package galreBex.gui.dataimport.wahlberechtigteAlleBereiche;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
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
import galreBex.gui.dataimport.owsExport.CensusDataHeaderScanner;
import galreBex.gui.dataimport.owsExport.CensusDataParser;
import galreBex.gui.dataimport.owsExport.CensusDataParserExcel;
import galreBex.gui.dataimport.owsExport.CensusDataParserException;
import galreBex.gui.dataimport.owsExport.OWSAuthMethods;
import galreBex.gui.dataimport.owsExport.OwsVoter;
import galreBex.util.StringUtil;
import galreBex.util.UnknownCharsetException;

/**
 * Wizard step that reads the header row of each voter file, lets the user map one column to
 * "Wählergruppe", and on next() parses all files and merges the voters into owsVerzeichnis.
 */
public class CensusDataStepWBAB extends WizardStepWBAB {

	private static final Logger logger = LoggerFactory.getLogger(CensusDataStepWBAB.class.getName());

	private static final String[] TABLE_HEADER = new String[] { "Gelesener Bezeichner", "Schlüsselname" };

	/** Auswahlmöglichkeiten für die Zuordnung der Spalten */
	private static final List<String> KNOWN_IDENTIFIER = List.of("", "Wählergruppe");

	/** Key: Authentifizierungstyp, Value: Table */
	private final Map<String, JTable> unbekannteZuordnungen = new HashMap<>();

	/** Key: Authentifizierungstyp, Value: gelesene Spaltenbezeichner */
	private final Map<String, List<String>> allHeaders = new HashMap<>();

	// Methoden
	@SuppressWarnings("exports")
	public CensusDataStepWBAB(Function<boolean[], Void> buttons) {
		super("<html>Links finden Sie die aus dem Wählerverzeichnis gelesenen Spaltenbezeichner." //
				+ "<br/>Ordnen Sie in der rechten Spalte bitte die Spalte \"Wählergruppe\" zu." //
				+ "<br/>Dann klicken Sie auf ‚WEITER‘.</html>", buttons);
	}

	/**
	 * Die Tabelle mit der unbekannten Zuordnung der Spalten aus dem Wahlberechtigtenverzeichnis. Alle Zeilenatrribute sind außer der zweiten
	 * Spalte nicht editierbar.
	 * 
	 * @return JTabelle
	 */
	private JTable initUnbekannteZuordnungTable(List<String> headers) {

		// Spalten
		String[][] table = new String[headers.size()][2];
		// Rows
		int i = 0;
		// Only column 0 is filled, so column 1 starts as null in every row. setZuordnungFromTable
		// skips null rows, so headers left unmapped drop out.
		for (String alias : headers) {
			table[i][0] = alias;
			i++;
		}

		DefaultTableModel tm = new DefaultTableModel(table, TABLE_HEADER) {

			@Override
			public boolean isCellEditable(int row, int column) {
				// Only the chosen key name in column 1 may be edited. The headers read from the
				// file stay fixed.
				return column == 0 ? false : true;
			}
		};

		JTable tUnbekannteZuordnungen = new JTable();
		tUnbekannteZuordnungen.setFillsViewportHeight(true);
		tUnbekannteZuordnungen.setModel(tm);
		/*
		 * Rahmen etc., Rendern der ersten Spalte in der Tabelle
		 */
		tUnbekannteZuordnungen.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {

				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
				return this;
			}
		});

		// Renderer die Spalte
		TableColumn aliasColumn = tUnbekannteZuordnungen.getColumnModel().getColumn(1);
		// The editor and the renderer use the same choices array, so what is shown always matches
		// what can be picked.
		String[] fehlendeAliase = prepareFehlendeAliase();
		// ComboBox mit genormten, verfügbaren Spaltennamen
		JComboBox<String> cellEditor = new JComboBox<>(fehlendeAliase);
		cellEditor.setEditable(false);

		aliasColumn.setCellEditor(new DefaultCellEditor(cellEditor));

		// Renderer für die ComboBox mit Hintergrundfarbe
		aliasColumn.setCellRenderer(new JComboBoxCellRenderer(fehlendeAliase));

		// This runs after setModel, so the preferred size already counts every header row.
		tUnbekannteZuordnungen.setPreferredScrollableViewportSize(tUnbekannteZuordnungen.getPreferredSize());
		tUnbekannteZuordnungen.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 0, Color.GRAY));
		tUnbekannteZuordnungen.getTableHeader().setDefaultRenderer(new DefaultTableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {

				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

				setFont(getFont().deriveFont(Font.BOLD));
				// Only the first header cell gets a left line, so neighbouring cells never draw
				// two lines side by side.
				setBorder(
						BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, (column == 0 ? 1 : 0), 0, 1, Color.GRAY),
								BorderFactory.createEmptyBorder(10, 5, 10, 5)));

				return this;
			}
		});

		tUnbekannteZuordnungen.setRowHeight(25);

		return tUnbekannteZuordnungen;
	}

	/**
	 * Die Auswahlmöglichkeiten der ComboBox (KNOWN_IDENTIFIER)
	 * 
	 * @return String[]
	 */
	private String[] prepareFehlendeAliase() {

		return KNOWN_IDENTIFIER.toArray(new String[KNOWN_IDENTIFIER.size()]);
	}

	@Override
	protected void initLayout() {
		removeAll();
		setLayout(new GridBagLayout());

		int gridy = 0;
		add(epHtml, new GridBagConstraints(0, gridy++, 1, 1, 1, 0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(4, 4, 4, 4), 0, 0));

		if (unbekannteZuordnungen != null) {
			// Label-Tabelle für alle Login-Typen
			for (String authMethod : unbekannteZuordnungen.keySet()) {
				// valueOf throws IllegalArgumentException for a key that is not an OWSAuthMethods
				// constant name. ChoosePathStepWBAB stores its paths under "EMAIL".
				String authMethodName = OWSAuthMethods.valueOf(authMethod).getTranslation().get("de");
				JLabel l = new JLabel(authMethodName + " Wählerverzeichnis-Spaltenzuordnung");
				add(l, new GridBagConstraints(0, gridy++, 1, 1, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.BOTH,
						new Insets(4, 4, 4, 4), 0, 0));

				JTable t = unbekannteZuordnungen.get(authMethod);
				JScrollPane sp = new JScrollPane(t);
				sp.setBorder(BorderFactory.createEmptyBorder());

				// Dimension ist nur ein Vorschlag
				sp.setPreferredSize(new Dimension(300, t.getRowCount() * 30 + 30));

				// The height allows 30 px per row plus 30 for the header, so 3 headers give 120
				// px.
				add(sp, new GridBagConstraints(0, gridy++, 1, 1, 1, 1, GridBagConstraints.LINE_START, GridBagConstraints.BOTH,
						new Insets(4, 4, 4, 4), 0, 0));
			}
		}
	}

	/**
	 * Renderer für eine Combo-Box in einem Tabellenfeld mit Hintergrundfarbe (ohne Icons etc.)
	 *
	 */
	static class JComboBoxCellRenderer extends JComboBox<String> implements TableCellRenderer {

		private static final long serialVersionUID = 1L;

		public JComboBoxCellRenderer(String[] items) {

			super(items);
			// An uneditable JComboBox keeps its old selection when setSelectedItem gets a value
			// not in its list. Making it editable lets every cell value show, null included.
			setEditable(true);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {

			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}

			// One component paints every row, so the cell's value has to be set again on each
			// call.
			setSelectedItem(value);

			return this;
		}
	}

	@Override
	public boolean next() {
		// This always returns true, so a failed import does not stop the wizard. Errors only reach
		// the user through the dialog.
		parseLoginData();
		return true;
	}

	/**
	 * Liest die Zuordnungen aus der Tabelle: Key ist der gelesene Bezeichner (erste Spalte), Value der in der ComboBox gewählte
	 * Schlüsselname (zweite Spalte). Zeilen ohne Auswahl werden übersprungen.
	 * 
	 * @param t die Tabelle mit den Beziehungen
	 * @return Map gelesener Bezeichner => Schlüsselname
	 */
	private Map<String, String> setZuordnungFromTable(JTable t) {

		Map<String, String> zuordnungen = new HashMap<>();
		if (t == null)
			return zuordnungen;

		for (int i = 0; i < t.getRowCount(); i++) {
			// Null means nothing was ever chosen. Choosing the "" entry is not null and is stored
			// as a mapping to "".
			if (t.getValueAt(i, 1) == null)
				continue;

			String first = (String) t.getValueAt(i, 1);
			String second = (String) t.getValueAt(i, 0);
			zuordnungen.put(second, first); // auslesen nur die Namen aus der ComboBox
		}

		return zuordnungen;
	}

	/**
	 * Liest die Wählerverzeichnisdateien mit den Zuordnungen der Spalten ein und übergibt die Wähler an das OWS-Verzeichnis.
	 */
	private void parseLoginData() {
		List<OwsVoter> loginData = new ArrayList<>();

		// HashMap order decides which auth method is processed first. The first one processed wins
		// when voters overlap.
		for (String authMethod : unbekannteZuordnungen.keySet()) {
			Map<String, String> zuordnungen = setZuordnungFromTable(unbekannteZuordnungen.get(authMethod));

			CensusDataParser parser = new CensusDataParserExcel(zuordnungen, allHeaders.get(authMethod), KNOWN_IDENTIFIER);
			List<OwsVoter> voters = new ArrayList<>();
			try {
				// On either exception, voters stays empty and this auth method adds nobody. The
				// loop goes on with the next method.
				voters.addAll(parser.parse(new File(wvzPaths.get(authMethod))));
			} catch (IOException e) {
				GCDialogController.showErrorMessage("Fehler beim Import.");
				logger.error(e.getMessage(), e);
			} catch (UnknownCharsetException e) {
				GCDialogController.showErrorMessage(e.getMessage());
				logger.error(e.getMessage(), e);
			}

			// Alle Wähler: Benutzer-Id, E-Mail, PW, PIN setzen
			voters.forEach(v -> {
				// Benutzername, Wähler:in Ident-Nr/Uid
				v.setUserId(v.getName());

				// E-Mail aus dem Namen, sonst zufällig
				String email = v.getName().isBlank() ? getSomeRndString() : v.getName();
				// A name without "@" gets a fixed domain appended. A blank name is first replaced
				// by a unique random string.
				v.setEmail(email.contains("@") ? email : email + "@example.org");

				// Fortsetzung PW, PIN
				if (v.getPassword() == null || v.getPassword().isBlank())
					v.setPassword(getSomeRndString());
				// Only missing PINs are generated. Values from the file stay as they are.
				if (v.getPin() == null || v.getPin().isBlank())
					v.setPin(getSomeRndString());

				// Überschreiben der Namen
				v.setName(null);
			});

			// Bei Schnittmengen: Nehme nur die Daten von der bereits gesetzten Prio
			loginData.forEach(v -> {
				// Matching relies on OwsVoter.equals. The voter already in loginData keeps its
				// data and only gains missing group codes: "A,B" plus "B,C" gives "A,B,C".
				int idx = voters.indexOf(v);
				if (idx != -1) {
					// Vorhanden bei der aktuellen Login-Methode
					// ergänze mit den Codes
					List.of(voters.get(idx).getVoterGroup().split(",")).forEach(groupCode -> {
						// kommasepariert
						if (!List.of(v.getVoterGroup().split(",")).contains(groupCode))
							v.setVoterGroup(v.getVoterGroup() + "," + groupCode);
					});
					// schon vorhanden, NUR die Prio als oberste behält
					voters.remove(idx);
				}
			});

			// The duplicates were removed above, so only voters new to loginData are added here.
			loginData.addAll(voters);
		}
		owsVerzeichnis.setCensusData(loginData);
	}

	/**
	 * This set lives as long as the step and holds every generated email, password and PIN, so
	 * none of them repeat within it.
	 */
	private final Set<String> rndStringCache = new HashSet<>();

	private String getSomeRndString() {
		String rnd = "";

		do {
			// Draws again until the set accepts a string it has not seen before.
			rnd = StringUtil.genRandomString(owsVerzeichnis.getPinTanLength(), owsVerzeichnis.getPinTanAlphabet());
		} while (!rndStringCache.add(rnd));

		return rnd;
	}

	@Override
	public void previous() {
		// unnötig
	}

	@Override
	public void initData() {
		for (String authMethod : wvzPaths.keySet()) {

			String path = wvzPaths.get(authMethod);
			List<String> headers = scanHeaders(path);
			allHeaders.put(authMethod, headers);

			// Tabelle mit den gelesenen Bezeichnern befüllen
			JTable t = initUnbekannteZuordnungTable(headers);
			unbekannteZuordnungen.put(authMethod, t);
		}

		// The button flags are set before the layout is built.
		buttons.apply(getButtonsAssignment());

		initLayout();
	}

	/**
	 * Die Methode liest den ersten Zeile einer Wählerverzeichnisdatei aus und gibt die Header zurück.
	 * 
	 * @param path Pfad zur Wählerverzeichnisdatei
	 * @return Liste mit den Headern
	 */
	private List<String> scanHeaders(String path) {
		// Any scan error leaves this empty, so the step shows a table with no rows for that file.
		List<String> headers = new ArrayList<>();

		try {
			headers = CensusDataHeaderScanner.scanHeaders(path);
		} catch (IOException e) {
			logger.error("Fehler: Beim Scannen der Überschriften.", e);

		} catch (UnknownCharsetException | CensusDataParserException e) {
			// Each \s keeps the space at the end of its line in the text block.
			GCDialogController.showErrorMessage("""
					JDOM-Fehler: Bezeichner beginnen mit einem Buchstaben und dürfen Ziffern und\s
					Buchstaben (groß oder klein, auch Umlaute und 'ß') sowie ".", "_", "-" enthalten,\s
					aber keine Schrägstriche, Doppelpunkt oder Leerzeichen.
					Überprüfen Sie bitte die erste Zeile der Wahlverzeichnis-Datei.""");
			logger.error(e.getMessage(), e);
		}
		return headers;
	}

	@Override
	public boolean[] getButtonsAssignment() {
		return new boolean[] { true, true, false, true };
	}
}
