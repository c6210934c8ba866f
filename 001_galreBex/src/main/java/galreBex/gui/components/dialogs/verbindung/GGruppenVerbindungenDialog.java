/*
 * Edits the group connections of an EUniGremium in the shared two-list connection dialog. The
 * constructor loads the current group connections and the group short names before sizing the
 * window. On OK with unsaved edits, each connection's indices are resolved to EUniGruppe objects
 * and their getWaehlerGruppen values are compared. A connection with more than one distinct value
 * blocks saving. Otherwise the connections are stored, an event fired and the candidate data
 * flagged changed.
 */
package galreBex.gui.components.dialogs.verbindung;

import java.awt.event.ActionEvent;
import java.util.List;

import galreBex.gui.controller.GCDialogController;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniVector;

public class GGruppenVerbindungenDialog extends GVerbindungDialog<EUniGremium>
{
	public GGruppenVerbindungenDialog(EUniGremium uniGremium)
	{
		super(uniGremium);

		initEntityVerbindungenPane(entity.getGruppenVerbindungen());
		initEntityList(List.of(entity.getGruppenKurzNamen()));

		pack();
	}

	@Override
	void bOK_actionPerformed(ActionEvent e)
	{
		if (geaendert)
		{
			// Verbindungen, deren Gruppen unterschiedliche Wählergruppen haben, sind unzulässig
			List<EUniVector<Integer>> wrong = verbindungen.stream().filter(verb -> verb.stream()
					.map(entity::getGruppe).map(EUniGruppe::getWaehlerGruppen).distinct().count() > 1L).toList();

			if (!wrong.isEmpty())
			{
				GCDialogController.showErrorMessage("Die Wahlbereiche mit unterschiedliechen Wählegruppenkodierungen" +
												    "\ndarf man nicht miteinander verbinden\n\n"+
													entity.getVerbindungenNamen(wrong),
						"Wahlbereichsverbindungen");
				// Returning without dispose keeps the dialog open with the edits intact, so the
				// listed connections can be deleted before pressing OK again.
				return;
			}

			entity.setGruppenVerbindungen(verbindungen);
			entity.firePropertyChange("gremium.gruppenverbindung.changed", null, null);
			CKandidatenVerwaltung.getInstance().setGeaendert(true);
		}
		dispose();
	}
}
