/*
 * Shows the vote counts of one group in one voting district as an editable table and keeps the
 * group, its table model and the on-screen layout in step. The group's property-change events
 * drive reloading: on vote, import, candidate or status events (once status is at least 3) the
 * model is refreshed, column widths are recalculated and the previous cell is reselected. Column
 * widths dragged in the header are written back into the group and flag the data as changed. Tab
 * and Shift+Tab walk the cells down and up each column, wrapping into the neighbouring column.
 * Every selection change starts editing the newly selected cell.
 */
package galreBex.gui.gruppe;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import galreBex.gui.gruppe.zaehlungPanel.GPlusDialog;
import galreBex.gui.gruppe.zaehlungPanel.KandiStimmenTableHeaderRenderer;
import galreBex.gui.gruppe.zaehlungPanel.StimmenTableModel;
import galreBex.gui.gruppe.zaehlungPanel.StimmenzahlCellEditorRenderer;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniKandidat;

public class KandidatenStimmenTable extends JTable implements ListSelectionListener,
        MouseListener, PropertyChangeListener {
    /**
     * The group whose property-change events this table listens to; it also stores the column
     * widths that survive a rebuild.
     */
    private final EUniGruppe gruppe;
    private final int stimmbezirk;
    // Model
    private final StimmenTableModel stimmenTableModel;
    // Selection
    private int lastColSelection = 0; // letzte gespeicherte Spalten-Auswahl
    private int lastRowSelection = 0; // letzte gespeicherte Zeilen-Auswahl

    /**
     * The group listener is added here, but selection, mouse and key handling are only wired in
     * addNotify, once the table has a displayable parent.
     */
    public KandidatenStimmenTable(EUniGruppe gruppe, int stimmbezirk) {
        this.gruppe = gruppe;
        this.stimmbezirk = stimmbezirk;
        gruppe.addPropertyChangeListener(this);

        stimmenTableModel = new StimmenTableModel(gruppe, stimmbezirk);
        // Every model change, structural ones included, recomputes the first row's height, because
        // that height depends on the group's election type and on the content of cell (0,0).
        stimmenTableModel.addTableModelListener(e -> {
            updateFirstRowHeight();
        });

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        setModel(stimmenTableModel);
        setDefaultRenderer(Object.class, new StimmenzahlCellEditorRenderer(stimmbezirk, this));
        setDefaultEditor(Object.class, new StimmenzahlCellEditorRenderer(stimmbezirk, this));
        setRowHeight(42);
        // ---------------------------------------
        // Tabellenkopf
        // ---------------------------------------
        getTableHeader().setReorderingAllowed(false);
        getTableHeader().setDefaultRenderer(new KandiStimmenTableHeaderRenderer());

        // After a column drag ends, each column's current width is compared with the width stored
        // in the group. Only differing widths are written back, so a plain click on the header
        // does not mark the data as changed.
        getTableHeader().addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
                    int newWidth = getColumnModel().getColumn(i).getWidth();
                    int oldWidth = gruppe.getColumneWidthAt(i);

                    // Nur setzen wenn änderung vorhanden ist
                    if (newWidth != oldWidth) {
                        gruppe.setColumneWidthAt(i, newWidth);
                        CKandidatenVerwaltung.getInstance().setGeaendert(true);
                    }
                }

                super.mouseReleased(e);
            }

        });

        // Beide Werte auf 0 da Tabelle sonst "Lücken" zwischen den zeilen/spalten konntiert
        setRowMargin(0);
        getColumnModel().setColumnMargin(0);

        // With auto-resize off, the preferred widths set by adjustColumnWidth are used as they are
        // instead of being stretched to fill the viewport.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        adjustColumnWidth();

        repaint();
    }

    /**
     * Each column gets the largest of its stored width, the header's preferred width and every
     * cell's preferred width plus 10, capped at the column's maximum width. For example, a stored
     * width of 80, a header of 95 and a widest cell of 100 give 110.
     */
    private void adjustColumnWidth() {
        TableColumnModel columnModel = getColumnModel();

        for (int column = 0; column < getColumnCount(); column++) {
            TableColumn tableColumn = columnModel.getColumn(column);
            int preferredWidth = gruppe.getColumneWidthAt(column);
            int maxWidth = tableColumn.getMaxWidth();

            // Überschrift
            TableCellRenderer headerRenderer = getTableHeader().getDefaultRenderer();
            Component headerComp = headerRenderer.getTableCellRendererComponent(this, tableColumn.getHeaderValue(), false, false, 0, column);
            preferredWidth = Math.max(preferredWidth, headerComp.getPreferredSize().width);

            // Zeilen
            for (int row = 0; row < getRowCount(); row++) {
                TableCellRenderer cellRenderer = getCellRenderer(row, column);
                Component c = prepareRenderer(cellRenderer, row, column);
                preferredWidth = Math.max(preferredWidth, c.getPreferredSize().width + 10);
            }

            preferredWidth = Math.min(preferredWidth, maxWidth);
            tableColumn.setPreferredWidth(preferredWidth);
        }
    }

    /**
     * Runs when the table joins a displayable hierarchy. The first row is sized here because
     * renderer sizes are reliable only from this point.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        updateFirstRowHeight();

        initEvents();
    }

    /**
     * Registers this table for its own selection changes and mouse releases, and binds Tab and
     * Shift+Tab to the column-wise navigation methods. The binding applies while focus is on the
     * table or on any of its descendants, such as an open cell editor.
     */
    private void initEvents() {
        getSelectionModel().addListSelectionListener(this);

        addMouseListener(this);

        InputMap im = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0, false),
                "tabSelectNextRow");
        getActionMap().put("tabSelectNextRow", new AbstractAction(
                "tabSelectNextRow") {
            @Override
            public void actionPerformed(ActionEvent evt) {
                selectNextRow();
            }
        });

        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK, false),
                "tabSelectPrevRow");
        getActionMap().put("tabSelectPrevRow", new AbstractAction(
                "tabSelectPrevRow") {
            @Override
            public void actionPerformed(ActionEvent evt) {
                selectPrevRow();
            }
        });
    }

    // Öffnet den Plus-Dialog für den ausgewählten Kandidaten
    public void plus() {
        int row = getSelectedRow();
        int col = getSelectedColumn();

        if (row == -1 || col == -1) {
            return;
        }

        Object o = getModel().getValueAt(row, col);
        if (o instanceof EUniKandidat) {
            new GPlusDialog((EUniKandidat) o, stimmbezirk).setVisible(true);
        }
    }

    /**
     * In a majority election without multiple lists, row 0 is squeezed to one pixel so it is
     * effectively hidden. Otherwise it takes the preferred height of cell (0,0)'s rendered
     * component plus 4.
     */
    private void updateFirstRowHeight() {
        // Höhe der ersten Zeile: Bei Mehrheitswahl: eine Listen ist nicht anpassungsfähig (keine Kandidaten) - bei mehreren Listen veränderbar
        if (gruppe.hatMehrheitswahl() && !gruppe.isMehrheitswahlTrotzMehrererListen()) {
            setRowHeight(0, 1);
        } else {
            // keine Spalten vorhanden
            if (getColumnCount() == 0) {
                return;
            }

            TableCellRenderer cellRenderer = getCellRenderer(0, 0);
            Component c = prepareRenderer(cellRenderer, 0, 0);
            setRowHeight(0, c.getPreferredSize().height + 4);
        }
    }

    @Override
    public void valueChanged(final ListSelectionEvent e) {
        int row = getSelectedRow();
        int col = getSelectedColumn();

        if (!istZelleVorhanden(row, col)) {
            return;
        }

        changeSelection(row, col, false, false);
        transferFocus();

        lastColSelection = col;
        lastRowSelection = row;

        if (isCellEditable(row, col)) {
            editCellAt(row, col);
        }

        requestFocus();
        super.valueChanged(e);
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent e) {
        super.columnSelectionChanged(e);
        repaint();
    }

    private boolean istTabelleLeer() {
        return getColumnCount() == 0 || getRowCount() == 0;
    }

    private boolean istZelleVorhanden(int row, int col) {
        return row >= 0 && col >= 0 && row < getRowCount() && col < getColumnCount();
    }

    /**
     * Moves down the current column, or from the last remembered cell when nothing is selected.
     * Past the last row it continues in the next column, wrapping to column 0, and starts at row 1
     * when row 0 is not editable. Empty (null) cells are skipped. With 5 rows and (4,1) selected,
     * the search continues at (0,2) or (1,2). The loop runs at most rowCount minus the start row
     * times.
     */
    public void selectNextRow() {
        if (istTabelleLeer()) {
            return;
        }

        int row = getSelectedRow();
        int col = getSelectedColumn();

        // Ohne Auswahl die zuletzt gespeicherte Position verwenden
        if (row == -1) {
            row = lastRowSelection;
        }
        if (col == -1) {
            col = lastColSelection;
        }

        for (int i = row; i < getRowCount(); i++) {
            row++;
            // Ende erreicht
            if (row > getRowCount() - 1) {
                col++;
                // Ende erreicht -> Beginne mit 1. Spalte
                if (col > getColumnCount() - 1) {
                    col = 0;
                }

                // Erste Zeile nur wenn editierbar
                row = isCellEditable(0, col) ? 0 : 1;
            }

            // Prüfe ob Zelle belegt ist
            if (getValueAt(row, col) != null) {
                selectCell(row, col);
                break;
            }
        }
    }

    /**
     * Mirror of selectNextRow. It moves up, and above row 0 it continues at the last row of the
     * previous column, wrapping to the last column. A non-editable row 0 is skipped the same way,
     * so list votes that cannot be edited are never selected.
     */
    public void selectPrevRow() {
        if (istTabelleLeer()) {
            return;
        }

        int row = getSelectedRow();
        int col = getSelectedColumn();

        // Ohne Auswahl die zuletzt gespeicherte Position verwenden
        if (row == -1) {
            row = lastRowSelection;
        }
        if (col == -1) {
            col = lastColSelection;
        }

        for (int i = row; i < getRowCount(); i++) {
            row--;

            if (row < 0) {
                col--;

                if (col < 0) {
                    col = getColumnCount() - 1;
                }

                row = getRowCount() - 1;
            }

            // Erste Zeile nicht editierbar -> in die vorherige Spalte springen
            if (row == 0 && !isCellEditable(row, col)) {
                row = getRowCount() - 1;
                col--;

                if (col < 0) {
                    col = getColumnCount() - 1;
                }
            }

            // Prüfe ob Zelle belegt ist
            if (getValueAt(row, col) != null) {
                selectCell(row, col);
                break;
            }
        }
    }

    /**
     * Moves one column right, wrapping to column 0, keeps the row and then climbs upward until an
     * editable cell is reached. A null cell is not selected.
     */
    public void selectNextCol() {
        if (istTabelleLeer()) {
            return;
        }

        int col = getSelectedColumn();
        int row = getSelectedRow();

        // Ohne Auswahl die zuletzt gespeicherte Position verwenden
        if (row == -1) {
            row = lastRowSelection;
        }
        if (col == -1) {
            col = lastColSelection;
        }

        col++;
        if (col > getColumnCount() - 1) {
            col = 0;
        }

        // Prüfe ob Zelle editierbar ist, vorherige Zeile nehmen wenn nicht editierbar
        while (!isCellEditable(row, col)) {
            row--;
        }

        if (getValueAt(row, col) != null) {
            selectCell(row, col);
        }
    }

    /**
     * Same as selectNextCol but one column left, wrapping to the last column.
     */
    public void selectPrevCol() {
        if (istTabelleLeer()) {
            return;
        }

        int col = getSelectedColumn();
        int row = getSelectedRow();

        // Ohne Auswahl die zuletzt gespeicherte Position verwenden
        if (row == -1) {
            row = lastRowSelection;
        }
        if (col == -1) {
            col = lastColSelection;
        }

        col--;
        if (col < 0) {
            col = getColumnCount() - 1;
        }

        // Prüfe ob Zelle editierbar ist, vorherige Zeile nehmen wenn nicht editierbar
        while (!isCellEditable(row, col)) {
            row--;
        }

        if (getValueAt(row, col) != null) {
            selectCell(row, col);
        }
    }

    /**
     * The single place where navigation changes the selection. Out-of-range cells are silently
     * ignored, which lets callers pass the -1 values read from an empty selection.
     */
    private void selectCell(int row, int col) {
        if (!istZelleVorhanden(row, col)) {
            return;
        }

        clearSelection();
        changeSelection(row, col, false, false);
        transferFocus();
        lastColSelection = col;
        lastRowSelection = row;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    /**
     * Releasing the mouse moves keyboard focus on to the next component.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        transferFocus();
    }

    /**
     * Position (0,0) is treated as "no position stored yet", so row 1 is used to skip the
     * list-vote row. The selection is deferred with invokeLater so it happens after pending layout
     * and focus events.
     */
    public void initFocus() {
        // Listenstimmen überspringen
        int row = lastRowSelection == 0 && lastColSelection == 0 ? 1 : lastRowSelection;

        if (stimmenTableModel.getColumnCount() >= 1 || stimmenTableModel.getRowCount() >= 2) {
            SwingUtilities.invokeLater(() -> {
                selectCell(row, lastColSelection);
            });
        }
    }

    /**
     * Must be called when the table is discarded; otherwise the group keeps a reference to it and
     * keeps sending it events.
     */
    public void removePropertyChangeListener() {
        gruppe.removePropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String n = evt.getPropertyName();
        if (n.equals("liste.art.changed")) {
            updateFirstRowHeight();
        } else if (n.equals("kandidat.stimmenzahl.changed")
                || n.equals("liste.stimmenzahl.changed")
                || n.equals("stimmen.imported")
                || n.equals("gruppe.kandidat.add")
                || n.equals("liste.kandidat.add")
                || evt.getPropertyName().equals("gruppe.status")) {
            // Rebuilding happens only from status 3 upward. The selection is cleared before the
            // structure change recreates the columns, widths are then reapplied, and the old cell
            // is reselected if it still exists.
            if (gruppe.getStatus() >= 3) {
                int selRow = getSelectedRow();
                int selCol = getSelectedColumn();
                clearSelection();
                stimmenTableModel.fireTableDataChanged();
                stimmenTableModel.fireTableStructureChanged();
                adjustColumnWidth();
                selectCell(selRow, selCol);
            }
        }
    }
}
