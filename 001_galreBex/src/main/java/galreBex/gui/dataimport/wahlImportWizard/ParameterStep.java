/*
 * Wizard step that lists every group of the election being imported in an editable table, one row
 * per group, and writes the edited values back into those group entities. initSitzeTabelle fills
 * the table from wahl.getAlleGruppen() when the step is shown. next() reads every row back and
 * finds the matching group by committee name and group name. Both methods share the table that
 * initLayout creates and the inherited wahl, so initLayout has to run before either of them.
 * Column positions are fixed by HEADER and used as literal indices in both methods.
 */
package galreBex.gui.dataimport.wahlImportWizard;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.PlainDocument;

import galreBex.gui.components.components.NumberFilter;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.WahlordnungVerzeichnis;

public class ParameterStep extends Step{
	
	/**
	 * Created in initLayout and given a fresh model on each initData call.
	 */
	private JTable tSitzeZuordnung;
	
	/**
	 * Positions 0 to 8 match the order in which initSitzeTabelle adds the cells of a row and the
	 * indices that next() reads.
	 */
	private String[] HEADER = new String[] {"Gremium","Wahlbereich","Wahlbereichkürzel","Wahlverfahren","Anzahl der Sitze", "Stimmen", "Wahlberechtigte", "Nominierbare Personen","Wählergruppe"};
	
	/**
	 * The buttons callback later receives the flags from getButtonsAssignment.
	 */
	public ParameterStep(Function<boolean[], Void> buttons) {
		super("<html>"
				+ "Folgende Wahlbereiche wurden in der Kandidierendendatei erkannt."
				+ "<br/>Geben Sie bitte für jeden Wahlbereich die zu vergebende Anzahl der Sitze ein und"
				+ "<br/>korrigieren ggf. die zu importierenden Kürzel. " 
				+ "Dann klicken Sie auf 'WEITER'."
				+ "</html>", buttons);
	}

	@Override
	protected void initLayout() {
		setLayout(new GridBagLayout());
		// The text sits in grid row 0 and the table in row 1; weighty 0 means neither takes extra
		// vertical space.
		add(epHtml, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(4,4,4,4), 0, 0));
		tSitzeZuordnung = new JTable();
		// With this off, the table is only as tall as its rows, so the empty area below it is not
		// painted as table.
		tSitzeZuordnung.setFillsViewportHeight(false);
		JScrollPane scp = new JScrollPane(tSitzeZuordnung);
		scp.setBorder(BorderFactory.createEmptyBorder());
		add(scp, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(4,4,4,4), 0, 0));
	}

	@Override
	public boolean next() {
		// Commits a value that is still being typed into the model; without this, the last edit
		// would be lost before the loop reads it.
		if(tSitzeZuordnung.getCellEditor() != null) {
			tSitzeZuordnung.getCellEditor().stopCellEditing();
		}
		// Columns 0 and 1 cannot be edited, so they still hold the entity names and serve as the
		// lookup key back to the group.
		for (int i = 0; i < tSitzeZuordnung.getRowCount(); i++) {
			String  gremiumName			= (String) tSitzeZuordnung.getValueAt(i, 0),
					gruppeName			= (String)tSitzeZuordnung.getValueAt(i, 1),
					kuerzel				= (String)tSitzeZuordnung.getValueAt(i, 2),
					wahlVerfahren 		= (String)tSitzeZuordnung.getValueAt(i, 3),
					sitze		 		= (String)tSitzeZuordnung.getValueAt(i, 4),
					stimmen		 	    = (String)tSitzeZuordnung.getValueAt(i, 5),
					wahlberechtigte	 	= (String)tSitzeZuordnung.getValueAt(i, 6),
					nominierbare		= (String)tSitzeZuordnung.getValueAt(i, 7),
					voterGoup 			= (String)tSitzeZuordnung.getValueAt(i, 8);
					
				for (EUniGremium g : wahl.getGremien()) {
					if(g.getName().equals(gremiumName)) {
						
						for (EUniGruppe gruppe : g.getGruppen()) {
							if(gruppe.getName().equals(gruppeName)) {
								gruppe.setNameKurz(kuerzel);
								gruppe.setAnzahlSitze(Integer.valueOf(sitze));
								gruppe.setAnzahlStimmenProWaehler(Integer.valueOf(stimmen));
								gruppe.setAnzahlWahlberechtigte(Integer.valueOf(wahlberechtigte));
								gruppe.setAnzahlNachnominierbare(Integer.valueOf(nominierbare));
										
									// The combo offers exactly the labels of
									// WAHLVERFAHREN_BEZEICHNER, so a label's position is the
									// procedure number. For example, the label at index 2 gives 2.
									// The setter runs only when that number differs.
									int verfIndx = Arrays.asList(WahlordnungVerzeichnis.WAHLVERFAHREN_BEZEICHNER).indexOf(wahlVerfahren);
									if(gruppe.getWahlverfahrenNr() != verfIndx)
										gruppe.setWahlverfahren(verfIndx);
								
									gruppe.setWaehlerGruppen(voterGoup);
								// This runs for every matched row, whether or not any cell in it
								// changed.
								gruppe.setStatusOhneBenahrichtigung(2);
							}
						}
					}
				}
			}

		// Always true, so this step never holds the wizard back once the loop completes.
		return true;
	}

	@Override
	public void previous() {
		
	}

	@Override
	public void initData() {
		initSitzeTabelle();
		// Passes the flags to the wizard so its buttons match this step.
		buttons.apply(getButtonsAssignment());
		repaint();
	}
	@Override
	public boolean[] getButtonsAssignment() {
		// Zurück
		// Weiter
		// Abbrechen
		// Hilfe
		return new boolean[] {true,true,false,true};
	}
	
	@Override
	protected void finish() {
		
	}
	
	
	private void initSitzeTabelle() {
		// Columns 0 and 1 are read-only because next() relies on them as lookup keys.
		DefaultTableModel tm = new DefaultTableModel() {
				    public boolean isCellEditable(int row, int column) {
				        if (column==0 || column==1) return false;
				        return true;
				    }
		};
		tm.setColumnIdentifiers(HEADER);
		// Every cell is stored as a String, which lets next() cast each cell of a row to String.
		wahl.getAlleGruppen().forEach(g -> {
			List<String> rows = new ArrayList<>();
			rows.add(g.getGremium().getName());
			rows.add(g.getName());
			rows.add(g.getKurzName());
			// The stored procedure number indexes the label array; next() reverses this with
			// indexOf.
			rows.add(WahlordnungVerzeichnis.WAHLVERFAHREN_BEZEICHNER[g.getWahlverfahrenNr()]);
			rows.add(String.valueOf(g.getAnzahlSitze()));
			rows.add(String.valueOf(g.getValue("AnzahlStimmenProWaehler")));
			rows.add(String.valueOf(g.getAnzahlWahlberechtigte()));
			rows.add(String.valueOf(g.getValue("Nachnominier-Anzahl")));
			rows.add(g.getWaehlerGruppen());

			tm.addRow(rows.toArray(new Object[rows.size()]));
		});
		tSitzeZuordnung.setModel(tm);
		tSitzeZuordnung.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tSitzeZuordnung.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 0, Color.GRAY));
		// One text field is shared by the editors of columns 4 to 7; this works because JTable
		// edits only one cell at a time.
		JTextField tfCellEdit = new JTextField();
		tfCellEdit.setHorizontalAlignment(SwingConstants.RIGHT);
		((PlainDocument)tfCellEdit.getDocument()).setDocumentFilter(new NumberFilter());
		
		// Default renderer for all columns; it only adds inner padding.
		DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				setBorder(BorderFactory.createEmptyBorder(2,5,2,5));
				return this;
			}
		};
		
		// Same padding, right-aligned, for the four count columns.
		DefaultTableCellRenderer numricRenderer = new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				setHorizontalAlignment(SwingConstants.RIGHT);
				setBorder(BorderFactory.createEmptyBorder(2,5,2,5));
				return this;
			}
		};
		
		
		// Not editable, so the user can only pick a listed label and the indexOf in next() finds a
		// position.
		JComboBox<String> cellEditor = new JComboBox<String>(WahlordnungVerzeichnis.WAHLVERFAHREN_BEZEICHNER);
		cellEditor.setEditable(false);
		tSitzeZuordnung.setDefaultRenderer(Object.class, dtcr);
		tSitzeZuordnung.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(tfCellEdit));
		tSitzeZuordnung.getColumnModel().getColumn(4).setCellRenderer(numricRenderer);
		tSitzeZuordnung.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(tfCellEdit));
		tSitzeZuordnung.getColumnModel().getColumn(5).setCellRenderer(numricRenderer);
		tSitzeZuordnung.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(tfCellEdit));
		tSitzeZuordnung.getColumnModel().getColumn(6).setCellRenderer(numricRenderer);
		tSitzeZuordnung.getColumnModel().getColumn(7).setCellEditor(new DefaultCellEditor(tfCellEdit));
		tSitzeZuordnung.getColumnModel().getColumn(7).setCellRenderer(numricRenderer);
		tSitzeZuordnung.getColumnModel().getColumn(0).setCellRenderer(dtcr);
		tSitzeZuordnung.getColumnModel().getColumn(1).setCellRenderer(dtcr);
		tSitzeZuordnung.getColumnModel().getColumn(2).setCellRenderer(dtcr);
		tSitzeZuordnung.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(cellEditor));
		tSitzeZuordnung.getColumnModel().getColumn(3).setCellRenderer(new JComboBoxCellRenderer(WahlordnungVerzeichnis.WAHLVERFAHREN_BEZEICHNER));
		

		// Bold header cells. Each cell draws a top and a right line, and only column 0 also draws
		// a left line, so neighbouring cells share a single line.
		tSitzeZuordnung.getTableHeader().setDefaultRenderer(new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				setFont(getFont().deriveFont(Font.BOLD));
				setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, column==0 ? 1 : 0, 0, 1, Color.GRAY), BorderFactory.createEmptyBorder(10,5,10,5)));
				return this;
			}
			
		});
		// A fixed height of 25 pixels, leaving room for the combo editor in column 3.
		tSitzeZuordnung.setRowHeight(25);
	}
}
