/*
 * Lays out a group's lists and single candidates as a grid for the counting table. Row 0 holds the
 * lists, each later row holds the candidate at that position in every list, and an optional last
 * column holds the single candidates. Cells without an entity return null. Values are never
 * written through the model, because the cell panels change the entities directly.
 */
package galreBex.gui.gruppe.zaehlungPanel;

import javax.swing.table.AbstractTableModel;

import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniListe;
import galreBex.persistence.entity.TexteVerzeichnis;

public class StimmenTableModel extends AbstractTableModel {

    private EUniGruppe gruppe;
    private TexteVerzeichnis texteVerzeichnis;
    private int wahlbezirk;

    public StimmenTableModel(EUniGruppe gruppe, int stimmbezirk) {
        this.gruppe = gruppe;
        this.wahlbezirk = stimmbezirk;
        // Column titles use texts looked up once here, from the group's text set in the default
        // locale.
        texteVerzeichnis = CTexteVerwaltung.getInstance().getPreferedTexteByNameAndLocale(gruppe.getTexteName(), CTexteVerwaltung.getInstance().getDefaultLocale());
    }

    /**
     * The row count is the longest candidate list or the single-candidate count, plus the list
     * row. For example, lists with 3 and 5 candidates and 2 single candidates give 6 rows.
     */
    @Override
    public int getRowCount() {
        int n = 0;
        int a;
        for(int i = 0; i < gruppe.getAnzahlListen(); i++) {
            a = gruppe.getListe(i).getAnzahlKandidaten();
            if(a > n) n = a;
        }
        if(gruppe.getAnzahlEinzelKandidaten() > n) n = gruppe.getAnzahlEinzelKandidaten();
        // Erste Zeile für Listen
        return n + 1;
    }

    @Override
    public int getColumnCount() {
        // +1 für die Spalte der Einzelkandidaten, wenn es welche gibt
        return gruppe.getAnzahlListen() + ((gruppe.getAnzahlEinzelKandidaten() == 0) ? 0 : 1);
    }

    @Override
    public String getColumnName(int columnIndex) {
        // Every index from the list count onward is the single-candidate column. The group's own
        // heading replaces the default text only when the rule set allows headings and the heading
        // is not blank.
        if (columnIndex >= gruppe.getAnzahlListen()) {
            String einzehlKandidatenUeberschrift = texteVerzeichnis.txtEinzelbewerber();
            if (gruppe.getGremium().getWahl().getWahlordnungVerzeichnis().isKandidatenMitUeberschrift() && !gruppe.getKandidatenUeberschrift().isBlank())
                einzehlKandidatenUeberschrift = gruppe.getKandidatenUeberschrift();
            return einzehlKandidatenUeberschrift;
        }
        EUniListe liste = gruppe.getListe(columnIndex); // Nicht aus dem Table holen, sonst Nullpointer
        // Numbering starts at 1, so column 0 for a list named A gives the list text, 1, a colon
        // and A. A blank name leaves only the prefix and the colon.
        String name = texteVerzeichnis.txtListe() + (columnIndex + 1) + ": ";
        if(!liste.getName().trim().equals("")) {
            name += liste.getName();
        }
        return name;
    }

    @Override
    public Class<? extends Object> getColumnClass(int columnIndex) {
        return Object.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Eigentlich heißt isCellEditable so. Wirklich wird jedoch geprüft,
        // ob die Zelle einen editierbaren ListenCell/KandidatCell birgt, wenn ja,
        // kann dieses Panel mithilfe des Components editieren
        Object value = getValueAt(rowIndex, columnIndex);
        if (value == null) return false;
        if (value instanceof EUniListe) {
            EUniListe liste = (EUniListe) value;
            return (wahlbezirk != -1) && (liste.getGruppe().getStatus() < 5) && (liste.getListenArt() == 2 || liste.getListenArt() == 3 || liste.getListenArt() == 4);
        } else {
            return true;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (rowIndex) {
            case 0: // Listen
                if (columnIndex >= gruppe.getAnzahlListen()) return null;
                return gruppe.getListe(columnIndex);
            default:
                // For example, row 4 in a list with 3 candidates maps to index 3, which is not
                // below 3, so the cell is empty.
                rowIndex--; // Eine Zeile weniger, da listen die obere Zeile sind
                if (columnIndex >= gruppe.getAnzahlListen()) { // Einzelkandidaten
                    if(gruppe.getAnzahlEinzelKandidaten() > rowIndex) {
                        return gruppe.getEinzelKandidat(rowIndex);
                    }
                    return null;
                }
                EUniListe uniListe = gruppe.getListe(columnIndex);
                if(uniListe != null && uniListe.getAnzahlKandidaten() > rowIndex) {
                    return gruppe.getListe(columnIndex).getKandidat(rowIndex);
                } else {
                    return null;
                }
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {}
}
