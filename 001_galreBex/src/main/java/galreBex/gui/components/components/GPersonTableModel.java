/*
 * Read-only Swing table model that shows a list of persons in three columns: surname, first name
 * and person number. Each cell asks the row's person for the value whose key is the column name,
 * so COLUMNS serves both as headers and as lookup keys.
 */
package galreBex.gui.components.components;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import galreBex.persistence.entity.EPerson;

public class GPersonTableModel implements TableModel {

	public static final String[] COLUMNS = { "Nachname", "Vorname", "PersonenNr" };

	private List<EPerson> personen;
	
	private List<TableModelListener> eventListener;
	
	/**
	 * The given list is kept, not copied, so the row count and cell values follow later changes to
	 * it.
	 */
	public GPersonTableModel(List<EPerson> personen) {
		eventListener = new ArrayList<TableModelListener>();
		this.personen = personen;
	}

	@Override
	public int getRowCount() {
		return personen.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int col) {
		return COLUMNS[col];
	}

	@Override
	public Class<EPerson> getColumnClass(int row) {
		return EPerson.class;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	@Override
	public Object getValueAt(int row, int col) {
		// The column index picks the key; e.g. column 1 looks up "Vorname" on the row's person.
		return getRow(row).getValue(COLUMNS[col]);
	}

	@Override
	public void setValueAt(Object value, int row, int col) {

	}

	public EPerson getRow(int row) {
		return personen.get(row);
	}

	@Override
	public void addTableModelListener(TableModelListener listener) {
		eventListener.add(listener);
	}

	@Override
	public void removeTableModelListener(TableModelListener listener) {
		eventListener.remove(listener);
	}
	
	
}
