/*
 * Records one change of a vote count for a candidate or a list in one voting district so it can be
 * undone and redone. Undo and redo write back the old or new count and then fire a stimmenzahl
 * event on the element. The open vote table listens for that event and refreshes itself.
 */
package galreBex.gui.gruppe;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;

import galreBex.persistence.entity.EUniElement;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.EUniListe;

/**
 * Any element that is not an EUniKandidat is treated as an EUniListe in every method.
 */
public class VotesUndoableEdit extends AbstractUndoableEdit {
    private EUniElement k;
    private int oldVotes;
    private int newVotes;
    private int stimmbezirk;

    public VotesUndoableEdit(EUniElement k, int stimmbezirk, int oldVotes, int newVotes) {
        super();

        this.k = k;
        this.stimmbezirk = stimmbezirk;
        this.oldVotes = oldVotes;
        this.newVotes = newVotes;
    }

    @Override
    public void redo() throws CannotRedoException {
        // The superclass call comes first because it checks that redo is allowed and throws
        // CannotRedoException otherwise, before any count is changed.
        super.redo();

        if (k instanceof EUniKandidat) {
            ((EUniKandidat) k).setStimmenZahl(stimmbezirk, newVotes);
            k.firePropertyChange("kandidat.stimmenzahl.changed", null, null);
        } else {
            ((EUniListe) k).setListenStimmen(stimmbezirk, newVotes);
            k.firePropertyChange("liste.stimmenzahl.changed", null, null);
        }
    }

    @Override
    public void undo() throws CannotRedoException {
        // The superclass call comes first because it checks that undo is allowed and throws
        // CannotUndoException otherwise, before any count is changed.
        super.undo();

        if (k instanceof EUniKandidat) {
            ((EUniKandidat) k).setStimmenZahl(stimmbezirk, oldVotes);
            k.firePropertyChange("kandidat.stimmenzahl.changed", null, null);
        } else {
            ((EUniListe) k).setListenStimmen(stimmbezirk, oldVotes);
            k.firePropertyChange("liste.stimmenzahl.changed", null, null);
        }
    }

    @Override
    public String getPresentationName() {
        return "Stimmen für " + getElementName() + " geändert von " + oldVotes + " auf " + newVotes;
    }

    @Override
    public String getUndoPresentationName() {
        return "Stimmen für " + getElementName() + " auf " + oldVotes + " zurücksetzen";
    }

    @Override
    public String getRedoPresentationName() {
        return "Stimmen für " + getElementName() + " wieder auf " + newVotes + " setzen";
    }

    /**
     * Candidates are named by their surname only; lists are named by their list name.
     */
    private String getElementName() {
        if (k instanceof EUniKandidat) {
            return ((EUniKandidat) k).getPersonenDaten().getNachname();
        } else {
            return ((EUniListe) k).getName();
        }
    }
}
