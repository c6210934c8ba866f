/*
 * Lets the user compare the voter groups found in the imported census data with the election's
 * groups, then passes the result on. initLayout builds the panel from election groups with status
 * 3 or higher and from the distinct group values in ov's census data, so it shows what the
 * previous step stored. next commits any pending edit, asks for confirmation when values are
 * marked as not present, and sends the collected changes to the dialog controller.
 */
package galreBex.gui.dataimport.owsExport;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.components.dialogs.GWahlerGruppenKontrollierenPanel;
import galreBex.gui.controller.GCDialogController;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EUniGruppe;

public class CheckWahlerGruppenStep extends OwsWizardStep {

	private static final Logger logger = LoggerFactory.getLogger(CheckWahlerGruppenStep.class.getName());

	private GWahlerGruppenKontrollierenPanel voterGrpousPanel;


	public CheckWahlerGruppenStep(Function<boolean[], Void> buttons) {
		super("<html>Kontrollieren Sie hier bitte die Wählergruppen.<br>"
				+ "Doppelte und leere Werte sind GELB markiert.<br>"
				+ "Werte, die im Wahlverzeichnis NICHT vorhanden sind, sind ROT markiert.<br>", buttons);
		initEvents();
	}


	@Override
	public void initData() {
		// Passes this step's button flags to the wizard, then marks the panel for re-layout.
		buttons.apply(getButtonsAssignment());
		invalidate();
	}

	private void initComponents() {
		// Only groups with status 3 or higher are offered for comparison.
		List<EUniGruppe> data = CKandidatenVerwaltung.getInstance().getWahl().getAlleGruppen().stream()
				.filter(g -> g.getStatus() >= 3).toList();

		// Distinct is applied to whole group strings, so a merged value such as "a,b" counts as
		// one entry separate from "a" and "b".
		List<String> foundedVoterGroups = ov.getCensusData().stream().map(OwsVoter::getVoterGroup)
				.distinct().collect(Collectors.toList());
		voterGrpousPanel = new GWahlerGruppenKontrollierenPanel(data, foundedVoterGroups);
	}

	@Override
	protected void initLayout() {
		initComponents();
		this.setLayout(new GridBagLayout());
		add(epHtml, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0));
		add(voterGrpousPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.BOTH, new Insets(15, 4, 1, 4), 0, 0));
	}

	private void initEvents() {
	}

	/**
	 * collects user input
	 *
	 * @return false, if values are marked as not present and the user does not confirm
	 */
	@Override
	public boolean next() {
		// Commits an open cell edit first, so the red check and collectChanges see the latest
		// input.
		voterGrpousPanel.stopEditing();
		if (voterGrpousPanel.checkRed()) {
			if (!GCDialogController.showConfirmDialog("Es sind noch Werte als NICHT vorhanden gekennzeichnet, wollen Sie trotzdem fortsetzen?")) {
				// Returning false keeps the wizard on this step.
				return false;
			}
		}
		
		// The panel's collected changes are handed to the dialog controller singleton for later
		// steps.
		GCDialogController.getInstance().setWaelergruppen(voterGrpousPanel.collectChanges());
		return true;
	}


	@Override
	public void previous() {
	}


	@Override
	public boolean[] getButtonsAssignment() {
		// Same button flags as the mapping step.
		return new boolean[]{true, true, false, true};
	}

}
