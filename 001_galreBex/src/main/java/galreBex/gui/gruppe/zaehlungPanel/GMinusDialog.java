/*
 * Configures the shared vote-adjustment dialog for subtracting: a decrease label template and a
 * spinner that starts at -1.
 */
package galreBex.gui.gruppe.zaehlungPanel;

import galreBex.persistence.entity.EUniKandidat;

public class GMinusDialog extends GPlusMinusDialog
{
	public GMinusDialog(EUniKandidat kandidat, int wahlbezirk)
	{
		super(kandidat, wahlbezirk);
		this.setTitle("Stimmen abziehen");
	}

	@Override
	protected String getLableSummand()
	{
		return "Die Stimmen (%d) für %s werden verringert um:";
	}

	@Override
	protected int getSummandInitValue()
	{
		return -1;
	}
}
