package galreBex.gui.gruppe.zaehlungPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import galreBex.gui.gruppe.VotesUndoableEdit;
import galreBex.persistence.entity.VotesPropertyChangeEvent;

/**
 * UndoManager für <code>VotesUndoableEdit</code>s.
 * Wird mit einem <code>PropertyChangeListener</code> verwendet, um Wahlupdates der GUI als
 * <code>UndoableEdit</code> anzufügen.
 *
 * Es wird erwartet, das die PropertyChangeEvents von einem <code>VotesPropertyChangeEvent</code>
 * instanziiert werden, da nur so auf den betroffenen Wahlbezirk zugegriffen werden kann.
 */
public class VotesUndoManager extends UndoManager implements PropertyChangeListener {

	/**
	 * True while undo or redo runs, so the vote events those steps cause are not recorded as new
	 * edits.
	 */
	private boolean working;

	/**
	 * Die undo-Methode, ohne das Undo-Event an die Listener durchzureichen
	 */
	@Override
	public synchronized void undo() throws CannotUndoException {
		working = true;
		super.undo();
		working = false;
	}

	/**
	 * Die redo-Methode, ohne das Redo-Event an die Listener durchzureichen
	 */
	@Override
	public synchronized void redo() throws CannotRedoException {
		working = true;
		super.redo();
		working = false;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Events with either of these names must be VotesPropertyChangeEvent instances, otherwise
		// the cast fails. All other events are ignored.
		if ((evt.getPropertyName().equals("kandidat.stimmenzahl.changed") || evt.getPropertyName().equals("liste.stimmenzahl.changed")) && !working) {
			VotesPropertyChangeEvent ve = (VotesPropertyChangeEvent) evt;
			addEdit(new VotesUndoableEdit(ve.getElement(), ve.getStimmbezirk(), ve.getOldVotes(), ve.getNewVotes()));
		}
	}
}
