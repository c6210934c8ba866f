package galreBex.gui.dataimport.owsExport;

import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import galreBex.gui.controller.GCFrameController;
import galreBex.gui.swing.WizardDialog;

/**
 * Dialog Klasse für den OWS Assistent zum Erstellen von OWS Konfigurationsdateien
 */
public class OwsWizardDialog extends WizardDialog implements PropertyChangeListener {
	/** hält Instanzen der einzelnen Assistenten Seiten */
	private final List<OwsWizardStep> wizardSteps;
	/** hält Instanz der aktuellen Assistenten Seite */
	private OwsWizardStep actualStep;

	/**
	 * Erstellt einen Assistenten zur Erstellung von Onlinewahl Konfigurationsdateien <br>
	 * der Assistent ist wie folgt aufgebaut:
	 * <ol>
	 *     <li> Einstiegsseite </li>
	 *     <li> Parameter der Wahl </li>
	 *     <li> wähle Pfade </li>
	 *     <li> CensusData Zuordnung </li>
	 *     <li> prüfe Wählergruppen </li>
	 *     <li> exportiere Konfigurationsdatei </li>
	 * </ol>
	 *
	 * @param nominierung	ob eine Nominierungswahl exportiert wird
	 * @param wvzCheck		ob beim Export die Prüfung der WVZ-Dateien durchgeführt wird
	 */
	public OwsWizardDialog(boolean nominierung, boolean wvzCheck) {
		super(
				GCFrameController.getInstance().getMainFrame(),
				"Onlinewahl Konfigurationsdatei ausstellen",
				true
		);
		// The order matters: next and previous treat index 3 as the CensusData step that can be
		// skipped.
		wizardSteps = Arrays.asList(
				new OwsDummyStep(this::enableButtons),
				new OwsParamsStep(this::enableButtons),
				new OwsChoosePathStep(this::enableButtons),
				new CensusDataZuordnungStep(this::enableButtons),
				new CheckWahlerGruppenStep(this::enableButtons),
				new OwsFinalStep(this::enableButtons, nominierung, wvzCheck)
		);
		setHelpAction("https://handbuch.example/doku.php?id=handbuch:10_ows:10-2_export");
		initDialog();
		pack();
	}


	/**
	 * Enabled/disables the wizard buttons
	 *
	 * @param buttons array with the button enabled state, see {@link WizardDialog#enableButtons}
	 * @return null value
	 */
	private Void enableButtons(boolean[] buttons) {
		// The array needs at least four entries, in the order WizardDialog expects.
		enableButtons(
				buttons[0],
				buttons[1],
				buttons[2],
				buttons[3]
		);
		return null;
	}


	/**
	 * Creates the first page
	 */
	private void initDialog() {
		// The first page gets no property change listener; only pages reached through next are
		// registered.
		actualStep = wizardSteps.get(0);
		actualStep.initLayout();
		setPanel(actualStep);
		actualStep.initData();
	}


	/** Finished the dialog */
	@Override
	public void finish() {
		// The shared static state is reset only on finish. Cancel keeps it, so the next dialog
		// starts with the same values.
		OwsWizardStep.reset();
		super.finish();
	}


	/** Cancels the dialog */
	@Override
	public void cancel() {
		super.cancel();
	}


	/**
	 * handles the next step
	 */
	@Override
	public void next() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (actualStep.next()) {
			// indexOf relies on each step instance appearing exactly once in the list.
			int nextStepIdx = wizardSteps.indexOf(actualStep) + 1;

			// überspringt die CensusData Zuordnung, wenn keine WVZ-Pfade angegeben sind
			if (
					OwsWizardStep.wvzPaths.values().stream().allMatch(
							String::isBlank
					) && nextStepIdx == 3
			) {
				// allMatch is also true for an empty map. Example: no paths at all means page 2
				// leads straight to index 4.
				nextStepIdx++;
			}

			OwsWizardStep nextStep = wizardSteps.get(nextStepIdx);
			// The layout is built on every forward visit; previous reuses the existing layout.
			nextStep.initLayout();
			this.setPanel(nextStep);
			nextStep.initData();
			pack();
			this.actualStep = nextStep;
			setLocationRelativeTo(GCFrameController.getInstance().getMainFrame());
			// A listener is added each time the page is reached again through next.
			nextStep.addPropertyChangeListener(this);
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}


	/**
	 * handles the previous step
	 */
	@Override
	public void previous() {
		int prevStepIdx = wizardSteps.indexOf(actualStep) - 1;
		// consumes back step
		if (
				OwsWizardStep.wvzPaths.isEmpty() && prevStepIdx == 3
		) { // ohne WVZ-Pfade wird die CensusData Zuordnung übersprungen
			// Math.max keeps the index from dropping below 0.
			prevStepIdx = Math.max(prevStepIdx - 1, 0);
		}

		OwsWizardStep prevStep = wizardSteps.get(prevStepIdx);
		// The current page's previous runs before the panel is switched.
		actualStep.previous();
		this.setPanel(prevStep);
		prevStep.initData();
		pack();
		setLocationRelativeTo(GCFrameController.getInstance().getMainFrame());
		this.actualStep = prevStep;
	}


	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// endsWith also matches property names that carry a prefix.
		if (evt.getPropertyName().endsWith("dimmension_changed")) {
			pack();
		}
	}
}
