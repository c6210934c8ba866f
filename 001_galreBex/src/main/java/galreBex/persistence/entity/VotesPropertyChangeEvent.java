/*
 * Property change event that carries an old and a new vote count for one stimmbezirk, with an
 * EUniElement as its source. The int counts are boxed into Integer by the superclass constructor,
 * and the getters cast them back and unbox them.
 */
package galreBex.persistence.entity;

import java.beans.PropertyChangeEvent;

public class VotesPropertyChangeEvent extends PropertyChangeEvent {
	
	private int stimmbezirk;

	public VotesPropertyChangeEvent(final EUniElement source, final String name, final int stimmbezirk, final int oldStimmen, final int neueStimmen) {
		super(source, name, oldStimmen, neueStimmen);
		this.stimmbezirk = stimmbezirk;
	}
	
	public int getStimmbezirk() {
		return stimmbezirk;
	}

	public EUniElement getElement() {
		return (EUniElement)getSource();
	}

	public int getOldVotes() {
		return (Integer)getOldValue();
	}

	public int getNewVotes() {
		return (Integer)getNewValue();
	}

}
