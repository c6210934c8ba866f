/*
 * Runs a modal four-step import wizard by showing one step panel at a time from a fixed ordered
 * list. Each step receives the enableButtons callback, which turns a four-element boolean array
 * into the dialog's button states. On next, the current step validates first, and only then is the
 * following step shown and initialised. Going back calls the current step's previous and shows the
 * earlier panel without re-initialising it. Both finish and cancel clear the static data shared by
 * the steps and the header scanner before delegating.
 */
package galreBex.gui.dataimport.wvz_import_wizard;

import java.awt.Cursor;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.controller.GCFrameController;
import galreBex.gui.swing.WizardDialog;

public class WvzWizardDialog extends WizardDialog {
	
	private static final Logger logger = LoggerFactory.getLogger(WvzWizardDialog.class.getName());

	/**
	 * List order is the step order; next and previous move by list index, so reordering here
	 * changes the wizard sequence.
	 */
	private List<WvzWizardStep> wizardSteps = Arrays.asList(new WvzDBChooserPanel(this::enableButtons),
																new WvzZuordnungPanel(this::enableButtons),
																new WvzParserPanel(this::enableButtons),
																new WvzPersisterPanel(this::enableButtons));
	private WvzWizardStep actualStep;

	
	public WvzWizardDialog() {
		super(GCFrameController.getInstance().getMainFrame(), "Wahlverzeichnis importieren", true);
		
		initDialog();
		setHelpAction("https://galrebex.software/doku.php?id=handbuch:4_vorbereitung:4-10_wahlverzeichnis_importieren");
		pack();
	}
	
	
	/**
	 * Requires at least four entries, passed in order to enableButtons; returns null only to
	 * satisfy the Function type used by the steps.
	 */
	private Void enableButtons(boolean[] buttons) {
		enableButtons(buttons[0], buttons[1], buttons[2], buttons[3]);
		return null;
	}
	
	
	/**
	 * First step setup
	 */
	private void initDialog() {
		
		// The first step is initialised here, since next only initialises the steps after it.
		actualStep = wizardSteps.get(0);
		setPanel(actualStep);
		actualStep.initData();
	}

	
	@Override
	public void finish() {
		
		WvzWizardStep.cleanUp();
		WvzHeaderScanner.cleanUp();
		super.finish();
	}

	
	@Override
	public void cancel() {
		
		WvzWizardStep.cleanUp();
		WvzHeaderScanner.cleanUp();
		super.cancel();
	}

	
	@Override
	public void next() {
		
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// A false result from the step keeps the wizard on the current panel, so the cursor is
		// only reset.
		if (actualStep.next()) {
			// Precondition: next is not called on the last step, since index plus one would then
			// be past the list end.
			WvzWizardStep nextStep = wizardSteps.get(wizardSteps.indexOf(actualStep) + 1);
			setPanel(nextStep);
			nextStep.initData();
			actualStep = nextStep;
			pack();
			setLocationRelativeTo(GCFrameController.getInstance().getMainFrame());
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	
	@Override
	public void previous() {
		
		// Precondition: the current step is not the first, otherwise the index becomes -1.
		WvzWizardStep prevStep = wizardSteps.get(wizardSteps.indexOf(actualStep) - 1);
		actualStep.previous();
		setPanel(prevStep);
		actualStep = prevStep;
		pack();
		setLocationRelativeTo(GCFrameController.getInstance().getMainFrame());
	}

}
