/*
 * Scroll pane holding a two-column table of groups, showing each group's long short name and its
 * voter group text. A model maps each heading to the getter that supplies that column. Cells in
 * the second column are coloured to flag blank, unknown or ambiguous voter groups, and any model
 * event marks the panel as changed. Owners call stopEditing before isChanged or collectChanges so
 * that a pending edit is included.
 */
package galreBex.gui.components.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import galreBex.gui.components.components.GGruppenTableModel;
import galreBex.gui.controller.GCDialogController;
import galreBex.persistence.entity.EUniGruppe;

public class GWahlerGruppenKontrollierenPanel extends JScrollPane implements TableModelListener {

    protected JTable t = new JTable();
    private List<EUniGruppe> data;
    private List<String> wvzVoterGroups;

    /**
     * Set by the first model event and never reset.
     */
    private boolean changed = false;
    protected List<String> headers;
	protected TableModel gruppenModel;

    public GWahlerGruppenKontrollierenPanel(List<EUniGruppe> data, List<String> wvzVoterGroups) {
    	this.setViewportView(t);
    	this.data = data;
    	this.wvzVoterGroups = wvzVoterGroups;
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    	this.headers = new ArrayList<>();
        this.headers.add("Stimmzettel des Wahlbereichs");
        this.headers.add("Merkmale der Wahlberechtigten");

        // Spaltenwerte je Ueberschrift definieren
    	this.gruppenModel = new GGruppenTableModel(headers, data, Map.of(
    			headers.get(0), (Function<EUniGruppe, String>) EUniGruppe::getKurzNameLang,
    			headers.get(1), (Function<EUniGruppe, String>) EUniGruppe::getWaehlerGruppen
    		));
        this.initTable(data);
    }

    protected void initTable(List<EUniGruppe> data) {
        this.gruppenModel.addTableModelListener(this);

        this.t.setDefaultEditor(EUniGruppe.class, new DefaultCellEditor(new JTextField()));
        this.t.setModel(this.gruppenModel);

        // Erste Spalte
        t.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            		boolean hasFocus, int row, int column) {
        		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        		// The border is set after the super call, which resets it for each cell, so the
        		// padding always applies.
        		setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
                return c;
            }
        });

        // Zweite Spalte
        t.getColumnModel().getColumn(1).setCellRenderer(new DefaultTableCellRenderer() {
    		@Override
    		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    			// Colours apply only to cells that are neither selected nor focused. A blank value
    			// gives yellow. If allowed groups are given, a value whose comma-separated parts
    			// are not all in one allowed entry gives red. More than one match reported by the
    			// controller gives yellow; otherwise the cell is white. Example: a,b against a,b,c
    			// passes the red check, but against a,c it turns red.
    			if (!hasFocus && !isSelected) {
    				final String val = (String) value;
    				final List<String> valSplited = List.of(val.split(","));
    				if (val.isBlank()) {
    					c.setBackground(Color.YELLOW);
    				} else if (!wvzVoterGroups.isEmpty() && wvzVoterGroups.stream().filter(wg -> List.of(wg.split(",")).containsAll(valSplited)).count() == 0) {
    					c.setBackground(Color.RED);
        			} else if (GCDialogController.getInstance().votergroupExist(val).size() > 1) {
    					c.setBackground(Color.YELLOW);
    				} else if (!isSelected) {
    					c.setBackground(Color.WHITE);
    				}
    			}
    			return c;
    		}
        });

        // Tabellenkopfzeile
        t.getTableHeader().setDefaultRenderer(new DefaultTableCellRenderer()
        {

			@Override
            public Component getTableCellRendererComponent(
                    JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                setFont(getFont().deriveFont(Font.BOLD));
                setBorder(
                        BorderFactory.createCompoundBorder(
                		        BorderFactory.createMatteBorder(1,column==0?1:0,0,1,Color.GRAY),
                		        BorderFactory.createEmptyBorder(10, 5, 10, 5)));
                return this;
            }
        });

        // GUI final zusammenbauen
        this.t.setBorder(BorderFactory.createMatteBorder(1,1,0,0,Color.GRAY));
        this.t.setRowHeight(25);
    }

    public void stopEditing() {
    	// Commits the open cell editor so its text is stored in the model; nothing happens when no
    	// cell is being edited.
    	if (this.t.isEditing()) {
                t.getCellEditor().stopCellEditing();
            }
    }

    public Map<String, String> collectChanges() {
    	Map<String, String> res = new LinkedHashMap<>();
        // Maps column 0 text to column 1 text in row order. If a first-column text repeats, it
        // keeps its first position but takes the later row's value.
        for (int i=0; i<t.getRowCount(); i++) {
    		String key = (String)t.getValueAt(i, 0);
    		String value = (String)t.getValueAt(i, 1);
    		res.put(key, value);
    	}
    	return res;
    }

    public boolean isChanged() {
		return changed;
	}

    public boolean checkRed() {
    	boolean red = false;
		// With no allowed groups, nothing is red. Otherwise a non-blank value counts as red when
		// no allowed entry contains it as a substring; for example, b is found in a,b while d is
		// not.
		if (!this.wvzVoterGroups.isEmpty()) {
			red = this.collectChanges().values().stream()
					.filter(v -> !v.isBlank())
					.filter(v -> wvzVoterGroups.stream().filter(wg ->  wg.contains(v)).count() == 0)
					.count() > 0;
		}
    	return red;
    }

	@Override
	public void tableChanged(TableModelEvent e) {
		changed = true;
	}
}
