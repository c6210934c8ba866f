/*
 * Extends the voter-group review panel with a third, editable column holding the number of
 * eligible voters per group. It appends a header and replaces the table model. Edits to that
 * column are parsed into the entity's count and announced to the model's listeners, and the column
 * is rendered right-aligned.
 */
package galreBex.gui.dataimport.wahlberechtigteAlleBereiche;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;

import galreBex.gui.components.components.GGruppenTableModel;
import galreBex.gui.components.dialogs.GWahlerGruppenKontrollierenPanel;
import galreBex.persistence.entity.EUniGruppe;

public class GWahlerKontrollierenPanel extends GWahlerGruppenKontrollierenPanel {

	// Methoden
	@SuppressWarnings("exports")
	public GWahlerKontrollierenPanel(List<EUniGruppe> data, List<String> wvzVoterGoups) {
		super(data, wvzVoterGoups);

		// Zusätzliche Spalte für die Zahl der Wahlberechtigten
		this.headers.add("Wahlberechtigte");

		// Map.of rejects duplicate keys, so two equal header names would throw
		// IllegalArgumentException here.
		this.gruppenModel = new GGruppenTableModel(headers, data, Map.of( //
				headers.get(0), (Function<EUniGruppe, String>) EUniGruppe::getKurzNameLang, //
				headers.get(1), (Function<EUniGruppe, String>) EUniGruppe::getWaehlerGruppen, //
				headers.get(2), (Function<EUniGruppe, String>) sg -> String.valueOf(sg.getAnzahlWahlberechtigte()) //
		)) {

			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
				// An edited count arrives as text: "42" sets 42 on the row's EUniGruppe, while an
				// empty or non-numeric entry makes Integer.valueOf throw NumberFormatException.
				if (columnIndex == 2) {
					data.get(rowIndex).setAnzahlWahlberechtigte(Integer.valueOf((String) aValue));
					listeners.forEach(l -> l.tableChanged(new TableModelEvent(this)));
				} else {
					super.setValueAt(aValue, rowIndex, columnIndex);
				}
			}

		};

		// Runs only after the header and gruppenModel are set above; the renderer below then looks
		// up column 2 in t.
		initTable(data);

		// Tabellenspezifisch
		DefaultTableCellRenderer defCellRenderer = new DefaultTableCellRenderer();
		// Right alignment applies only to the count column, so numbers line up by their last
		// digit.
		defCellRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
		// für einzelne Spalten
		t.getColumnModel().getColumn(2).setCellRenderer(defCellRenderer);
	}
}
