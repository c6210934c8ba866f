package galreBex.gui.components.components;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import galreBex.persistence.entity.EUniGruppe;

/**
 * Tabellenmodell mit einer Zeile je Gruppe (Wahlbereich). Die Spalten sind durch ihre Ueberschriften
 * gegeben, der Wert einer Zelle durch die Funktion, die zur Ueberschrift gehoert. Die erste Spalte
 * (Stimmzettel des Wahlbereichs) ist fest, in der zweiten Spalte werden die Waehlergruppen bearbeitet.
 */
public class GGruppenTableModel implements TableModel {

	public static final int SPALTE_WAEHLERGRUPPEN = 1;

	private final List<String> headers;
	private final List<EUniGruppe> data;
	private final Map<String, Function<EUniGruppe, String>> valueByHeader;

	protected List<TableModelListener> listeners;

	public GGruppenTableModel(List<String> headers, List<EUniGruppe> data,
			Map<String, Function<EUniGruppe, String>> valueByHeader) {
		this.listeners = new ArrayList<TableModelListener>();
		this.headers = headers;
		this.data = data;
		this.valueByHeader = valueByHeader;
	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	@Override
	public int getColumnCount() {
		return headers.size();
	}

	@Override
	public String getColumnName(int col) {
		return headers.get(col);
	}

	@Override
	public Class<EUniGruppe> getColumnClass(int col) {
		return EUniGruppe.class;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		// Every column but the first accepts editing, yet setValueAt stores only
		// SPALTE_WAEHLERGRUPPEN; other edits are dropped.
		return col > 0;
	}

	@Override
	public Object getValueAt(int row, int col) {
		// Every header needs a function in valueByHeader, otherwise get returns null and apply
		// throws.
		return valueByHeader.get(headers.get(col)).apply(data.get(row));
	}

	/**
	 * Uebernimmt die bearbeiteten Waehlergruppen in die Gruppe.
	 */
	@Override
	public void setValueAt(Object value, int row, int col) {
		if (col == SPALTE_WAEHLERGRUPPEN) {
			// null is stored as an empty string, other values are trimmed.
			data.get(row).setWaehlerGruppen(value == null ? "" : value.toString().trim());
			// The event names just this cell, so listeners refresh only that cell.
			listeners.forEach(l -> l.tableChanged(new TableModelEvent(this, row, row, col)));
		}
	}

	@Override
	public void addTableModelListener(TableModelListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeTableModelListener(TableModelListener listener) {
		listeners.remove(listener);
	}
}
