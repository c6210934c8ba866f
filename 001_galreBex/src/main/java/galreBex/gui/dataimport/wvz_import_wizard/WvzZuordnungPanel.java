/*
 * Second wizard step, which lets the user edit the header-to-field mapping in a two-column table.
 * initData loads the mapping from WvzHeaderScanner into the shared static field and builds the
 * table from it. Column 0 is the read-only file header, and column 1 is a field name picked from a
 * combo box. On next, the table is written back into the mapping and dynamic keys are recomputed.
 * The step is refused when PersonenNr stays unassigned.
 */
package galreBex.gui.dataimport.wvz_import_wizard;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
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

public class WvzZuordnungPanel extends WvzWizardStep {

	private static final Logger logger = LoggerFactory.getLogger(WvzZuordnungPanel.class.getName());
	/**
	 * Column 0 holds the file header and column 1 the assigned field name, matching the indices
	 * used when reading and writing the table.
	 */
	private static final String[] TABLE_HEADER = {"Bezeichner in Datei", "Feldbezeichner aus Personendaten"};
	private static final String LABEL_ERKANNTE_ZUORDNUNG = "Erkannte Bezeichner";
	
	private JTable tBekannteZuordnungen;
	private JLabel lBekannte;
	
	
	public WvzZuordnungPanel(Function<boolean[], Void> buttons) {
		super("<html>Die unbekannten Bezeichner entweder bekannten Bezeichnern zuordnen <br>\t(klicken in rechtes Feld und aus den bekannten auswählen) <br>\toder im Dialog \"Personendaten konfigurieren\" diese definieren.</html>",
				buttons);
	}
	
	
	
	/**
	 * Writes every table row back into the shared mapping. A null cell is skipped. A non-blank
	 * cell stores the pair with the field as key and the header as value. A blank cell means
	 * unassign: the header is looked up in the pairs map, and only if that result is itself a key
	 * is the pair removed. The key then moves to the missing list, and the header is re-added as
	 * unknown with an empty value.
	 */
	public void setZuordnungFromTable() {
		
		if (tBekannteZuordnungen != null) {
			for (int i = 0; i < tBekannteZuordnungen.getRowCount(); i++) {
				String value = (String) tBekannteZuordnungen.getValueAt(i, 1);
				String header = (String) tBekannteZuordnungen.getValueAt(i, 0);
				if (value != null) {
					
					if (value.isBlank()) {
						String key = zuordnungen.getZuordnungen().get(header);
						if (zuordnungen.getZuordnungen().keys().contains(key)) {
							zuordnungen.getZuordnungen().removePair(key);
							zuordnungen.getFehlendeAliasse().add(key);
							zuordnungen.getUnbekannte().putPair(header, "");
						}
					} else {
						zuordnungen.getZuordnungen().putPair(value, header);
					}
				}
			}
		}
		
		//recheck dynamic Keys
		zuordnungen.findDynamicKeys();
	}
	
	
	/**
	 * Fails only when PersonenNr is both in the missing list and not a key of the pairs. On
	 * failure it shows an error and returns false, which keeps the dialog on this step.
	 */
	public boolean testeZuordnungen() {
		
		if ((zuordnungen.getFehlendeAliasse() != null) && 
				(zuordnungen.getFehlendeAliasse().contains("PersonenNr")) && 
				(!zuordnungen.getZuordnungen().keys().contains("PersonenNr"))) {
			GCDialogController.showErrorMessage("Es fehlt die Zuordnung für die PersonenNr."
												+ " Diese ist notwendig!\n*Abbrechen* und ändern Sie in der txt-Datei den entsprechenden Bezeichner."
												+ "\noder:\n*Zurück* und ordnen Sie bei den *Bezeichner in Datei* den "
												+ " gewünschten der *PersonenNr* zu.\n(Die Wiederholung dieser Fehlermeldung dann ignorieren.)");
			return false;
		}
		return true;
		
	}
	
	
	private void initBekannteZuordnungTable() {
		
		//Bekannte Zuordnungen eintragen
		String[][] table = new String[zuordnungen.getAnzahlBekannte() + zuordnungen.getAnzahlUnbekannte()][2];
		Set<String> aliasse = zuordnungen.getZuordnungen().keys();
		int i = 0;
		for (String key: aliasse) {
			table[i][1] = key;
			// Column 0 gets the header stored under the field key.
			table[i][0] = zuordnungen.getZuordnungen().get(key);
			i++;
		}			
		
		//unbekannte anhängen
		for (String key: zuordnungen.getUnbekannte().keys()) {
			// An empty string rather than null, so the combo renderer shows the blank choice.
			table[i][1] = "";
			table[i][0] = key;
			i++;
		}			
		
		// Only column 1 is editable; the headers in column 0 cannot be changed.
		DefaultTableModel tm = new DefaultTableModel(table, TABLE_HEADER) {
			@Override
		    public boolean isCellEditable(int row, int column) {
				
				//Diese Methode prüft, ob eine bestimmte Zelle editierbar sein soll.

				if (column == 0) {
					return false;// erste Spalte (0) nicht editierbar machen
				} else {
					return true;
				}
				
		    }
		};
		
		tBekannteZuordnungen.setModel(tm);
		// Grey grid lines for column 0: a left edge is drawn only when the column index is 0,
		// which closes the table's left side.
		tBekannteZuordnungen.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {

				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

				setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createMatteBorder(1, column == 0 ? 1 : 0, 0, 1, new Color(229, 229, 229)),
						BorderFactory.createEmptyBorder(3, 5, 3, 5)));

				return this;
			}
		});
		
				
		// The blank first option lets the user unassign a header, which setZuordnungFromTable
		// treats as removing the pair. Known keys and missing fields follow.
		List<String> alleAliase = new ArrayList<>();
		alleAliase.add("");
		alleAliase.addAll(aliasse);
		alleAliase.addAll(zuordnungen.getFehlendeAliasse());
		// The size hint is smaller than the list, so toArray allocates a correctly sized array.
		String[] aa = alleAliase.toArray(new String[aliasse.size()]);
		JComboBox<String> cellEditor = new JComboBox<String>(aa);
		cellEditor.setEditable(false);
		TableColumn aliasColumn = tBekannteZuordnungen.getColumnModel().getColumn(1);
		aliasColumn.setCellEditor(new DefaultCellEditor(cellEditor));
		// A combo renderer keeps the dropdown look in cells that are not being edited.
		aliasColumn.setCellRenderer(new JComboBoxCellRenderer(aa));

		tBekannteZuordnungen.getTableHeader().setDefaultRenderer(new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {

				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				setFont(getFont().deriveFont(Font.BOLD));
				setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createMatteBorder(1, column == 0 ? 1 : 0, 0, 1, new Color(229, 229, 229)),
						BorderFactory.createEmptyBorder(10, 5, 10, 5)));
				return this;
			}
		});
		tBekannteZuordnungen.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(229, 229, 229)));
		tBekannteZuordnungen.setRowHeight(25);
		tBekannteZuordnungen.setRowMargin(0);
		tBekannteZuordnungen.getColumnModel().setColumnMargin(0);
	
	}
	
	
	@Override
	protected void initLayout() {
		
		lBekannte = new JLabel(LABEL_ERKANNTE_ZUORDNUNG);
		tBekannteZuordnungen = new JTable();
		JScrollPane spBekannteZuordnungen = new JScrollPane(tBekannteZuordnungen);
		spBekannteZuordnungen.setBorder(BorderFactory.createEmptyBorder());
		
		setLayout(new GridBagLayout());
		
		add(epHtml, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.1, 
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, 
                new Insets(1, 1, 1, 1), 0, 0));
		
		add(lBekannte, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, 
				new Insets(15, 4, 1, 4), 0, 0));
		
		add(spBekannteZuordnungen, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, 
                GridBagConstraints.LINE_START, GridBagConstraints.BOTH,  
                new Insets(1, 4, 4, 4), 0, 0));
	}	

	
	/**
	 * One instance paints every cell of column 1, so its selection and colours are reset on each
	 * call.
	 */
	class JComboBoxCellRenderer extends JComboBox<String> implements TableCellRenderer {
	    
		private static final long serialVersionUID = 1L;

		public JComboBoxCellRenderer(String[] items) {
			
			super(items);
			// Editable, so setSelectedItem also shows a value that is not among the items.
			setEditable(true);
			setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createMatteBorder(1, 0, 0, 1, new Color(229, 229, 229)),
					BorderFactory.createEmptyBorder(3, 0, 3, 0)));
		}
	    
	    @Override
	    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
	                                                   boolean hasFocus, int row, int column) {
	    	
	        if (isSelected) {
	            setBackground(table.getSelectionBackground());
	        } else {
	            // Foreground is reset only for unselected rows.
	            setForeground(table.getForeground());
	            setBackground(table.getBackground());
	        }
	        setSelectedItem(value);
	        return this;
	    }
	}

	
	@Override
	public boolean next() {
		
		// Writing back must come first, so the check sees the user's current choices.
		setZuordnungFromTable();
		return testeZuordnungen();
	}

	
	/**
	 * Nothing to undo when leaving backwards.
	 */
	@Override
	public void previous() {}

	
	@Override
	public void initData() {
		
		// Runs each time the dialog moves forward onto this step; going back to it does not call
		// this, so the table keeps its edits.
		zuordnungen = WvzHeaderScanner.getZuordnung();
		initBekannteZuordnungTable();
		buttons.apply(getButtonsAssignment());
		repaint();
	}

	
	@Override
	public boolean[] getButtonsAssignment() {
		// Order matches the dialog's enableButtons arguments; only the third button is disabled on
		// this step.
		return new boolean[] {true, true, false, true};
	}

}
