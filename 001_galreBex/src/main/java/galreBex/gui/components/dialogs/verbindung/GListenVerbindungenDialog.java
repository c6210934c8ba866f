/*
 * Edits the list connections of an EUniGruppe in the shared connection dialog, loading its
 * existing connections and list names. On OK, unlike the group variant, it stores the edited
 * connections without any validation, fires a change event and flags CKandidatenVerwaltung as
 * changed. It then closes.
 */
package galreBex.gui.components.dialogs.verbindung;

import java.awt.event.ActionEvent;

import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EUniGruppe;

public class GListenVerbindungenDialog extends GVerbindungDialog<EUniGruppe>
{
	private static final String TITLE                     = "Listenverbindungen bearbeiten";
	private static final String BUTTON_LABEL_LOESCHEN     = "Listenverbindung löschen";
	private static final String BUTTON_LABEL_NEU          = "Neue Listenverbindung";
	private static final String LB_LABEL_LISTEN           = "Listen: ";
	private static final String LB_LABEL_LISTEN_VERBINDUNGEN = "Listenverbindungen: ";

	public GListenVerbindungenDialog(EUniGruppe uniGruppe)
	{
		super(uniGruppe);

		initEntityVerbindungenPane(entity.getListenVerbindungen());
		initEntityList(entity.getListenNamen());

		pack();
	}

	@Override
	void bOK_actionPerformed(ActionEvent e)
	{
		// Without edits the entity keeps its original connection list and no property change event
		// is fired.
		if (geaendert)
		{
			entity.setListenVerbindungen(verbindungen);
			entity.firePropertyChange("gruppe.listenverbindung.changed", null, null);
			CKandidatenVerwaltung.getInstance().setGeaendert(true);
		}
		dispose();
	}
}
