/*
 * Configures the shared vote-adjustment dialog for adding: its own title, an increase label
 * template, and a spinner that starts at 1.
 */
package galreBex.gui.gruppe.zaehlungPanel;

import galreBex.persistence.entity.EUniKandidat;

public class GPlusDialog extends GPlusMinusDialog
{
    public GPlusDialog(EUniKandidat kandidat, int wahlbezirk)
    {
        super(kandidat, wahlbezirk);
        this.setTitle("Stimmen addieren");
    }

    @Override
    protected String getLableSummand()
    {
        return "Die Stimmen (%d) für %s werden erhöht um:";
    }

    @Override
    protected int getSummandInitValue()
    {
        return 1;
    }
}
