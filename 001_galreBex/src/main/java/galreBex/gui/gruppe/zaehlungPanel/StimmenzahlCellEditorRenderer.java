/*
 * Supplies one cached panel per list or candidate for both painting and editing, so the component
 * being edited is the same one just drawn. Each entity gets one ListeCell or KandidatCell, created
 * on first use and kept in a map keyed by the entity. Both paths store the entity in a field,
 * fetch its cell through that field, refresh it from the data and set a border. Empty grid
 * positions are painted with one shared blank panel.
 */
package galreBex.gui.gruppe.zaehlungPanel;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import galreBex.gui.gruppe.KandidatenStimmenTable;
import galreBex.persistence.entity.EUniElement;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.EUniListe;

/**
 *
 * Editor und Renderer für EUniKandidaten und EUniListen, die die Stimmzahlen eines Wahlbezirks verwaltet.
 */
public class StimmenzahlCellEditorRenderer extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {

    /**
     * One blank panel reused for every empty grid position.
     */
    private final JPanel empty = new JPanel();

    /**
     * Set only by the editor path; chooses which stored entity getCellEditorValue returns.
     */
    private boolean editingListe;

    private EUniKandidat kandidatEditorValue;
    private EUniListe listeEditorValue;

    /**
     * Caches live as long as this object, and the shown code never removes entries.
     */
    private final Map<EUniElement, KandidatCell> kandidatEditors = new HashMap<>();
    private final Map<EUniElement, ListeCell> listeEditors = new HashMap<>();

    private final int wahlbezirk;

    private final KandidatenStimmenTable owner;

    public StimmenzahlCellEditorRenderer(int wahlbezirk, KandidatenStimmenTable owner) {
        this.wahlbezirk = wahlbezirk;
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The renderer relies on the row: in row 0 a value is cast to EUniListe and in every other
        // row to EUniKandidat, which matches StimmenTableModel.getValueAt.
        if (row == 0) {
            if (value != null) {
                listeEditorValue = (EUniListe) value;
                ListeCell lCell = getListeCell();
                lCell.updateListe();
                lCell.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, new Color(0xe5e5e5)));
                return lCell;
            } else {
                empty.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, new Color(0xe5e5e5)));
                return empty;
            }
        } else {
            if (value != null) {
                kandidatEditorValue = (EUniKandidat) value;
                KandidatCell kCell = getKandidatCell();
                kCell.updateKandidat();
                kCell.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, new Color(0xe5e5e5)));
                return kCell;
            } else {
                empty.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, new Color(0xe5e5e5)));
                return empty;
            }
        }
    }

    /**
     * Reads listeEditorValue, so callers must set that field first. The first request for a list
     * builds its cell and later requests reuse it.
     */
    private ListeCell getListeCell() {
        ListeCell lCell = listeEditors.get(listeEditorValue);
        if (lCell == null) {
            lCell = new ListeCell(listeEditorValue, wahlbezirk, owner);
            listeEditors.put(listeEditorValue, lCell);
        }
        return lCell;
    }

    private KandidatCell getKandidatCell() {
        KandidatCell kCell = kandidatEditors.get(kandidatEditorValue);
        if (kCell == null) {
            kCell = new KandidatCell(kandidatEditorValue, wahlbezirk, owner);
            kandidatEditors.put(kandidatEditorValue, kCell);
        }
        return kCell;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The editor tells lists and candidates apart by type, not by row. Column 0 gets no left
        // border line and other columns get one. When this returns null, JTable removes the editor
        // and does not start editing.
        if (value == null) return null;
        if (value instanceof EUniKandidat) {
            editingListe = false;

            kandidatEditorValue = (EUniKandidat) value;
            KandidatCell kCell = getKandidatCell();
            kCell.setBorder(BorderFactory.createMatteBorder(0, ((column == 0) ? 0 : 1), 1, 1, new Color(0xf7f7f7)));

            kCell.updateKandidat();
            if (kCell.isEditable())
                return kCell;
            else
                return null;
        } else {
            editingListe = true;
            listeEditorValue = (EUniListe) value;
            ListeCell lCell = getListeCell();
            lCell.setBorder(BorderFactory.createMatteBorder(0, ((column == 0) ? 0 : 1), 1, 1, new Color(0xf7f7f7)));
            lCell.updateListe();
            if (lCell.isEditable())
                return lCell;
            else
                return null;
        }
    }

    @Override
    public Object getCellEditorValue() {
        // Returns the entity itself; the table model ignores it because its setValueAt does
        // nothing.
        if (editingListe) {
            return listeEditorValue;
        } else {
            return kandidatEditorValue;
        }
    }

}
