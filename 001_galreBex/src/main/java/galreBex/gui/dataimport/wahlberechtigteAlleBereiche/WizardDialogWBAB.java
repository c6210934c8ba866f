/*
 * Runs a modal wizard over a fixed list of four steps, showing one step panel at a time. Each step
 * receives enableButtons as a callback and sets the button states through it. next asks the
 * current step to accept its input and only then builds, shows and loads the following step.
 * previous reloads the step before it without rebuilding its layout. finish commits the current
 * step, clears the data the steps share statically and marks the election data as changed.
 */
package galreBex.gui.dataimport.wahlberechtigteAlleBereiche;

import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import galreBex.gui.controller.GCFrameController;
import galreBex.gui.swing.WizardDialog;
import galreBex.persistence.controller.CKandidatenVerwaltung;

/**
 * A dialog with all the steps to count the eligible voters for all areas.
 */
public class WizardDialogWBAB extends WizardDialog
        implements PropertyChangeListener {

    /**
     * The list order drives navigation: indexOf of the current step gives the position to move
     * from.
     */
    private final List<WizardStepWBAB> wizardSteps = Arrays.asList(
            new DummyStepWBAB(this::enableButtons),
            new ChoosePathStepWBAB(this::enableButtons),
            new CensusDataStepWBAB(this::enableButtons),
            new WaehlerAnzahlStepWBAB(this::enableButtons)
    );

    private WizardStepWBAB actualStep;

    /**
     * Constructor
     */
    public WizardDialogWBAB() {
        super(GCFrameController.getInstance().getMainFrame(), "Wahlberechtigte zählen (alle Bereiche)", true);
        setHelpAction("https://help.example/doku.php?id=handbuch:10_ows:10-2_export");
        initDialog();
        pack();
    }


    /**
     * Makes the buttons (next, previous, cancel, finish) enabled or not.
     *
     * @param state all values
     */
    private Void enableButtons(boolean[] state) {
        enableButtons(state[0], state[1], state[2], state[3]);
        return null;
    }

    /**
     * Place the components (title text, panel to collect the data and buttons)
     */
    private void initDialog() {
        // The first step is laid out before setPanel and loaded after it, the same order next
        // uses.
        actualStep = wizardSteps.get(0);
        actualStep.initLayout();
        setPanel(actualStep);
        actualStep.initData();
    }

    @Override
    public void finish() {
        // Lets the last step save its data before reset clears the static state the steps share.
        actualStep.next();
        WizardStepWBAB.reset();
        CKandidatenVerwaltung.getInstance().setGeaendert(true);
        super.finish();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void next() {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // A step returning false keeps the dialog on it; the cursor is still restored below.
        if (actualStep.next()) {
            int nextStepIdx = wizardSteps.indexOf(actualStep) + 1;
            WizardStepWBAB nextStep = wizardSteps.get(nextStepIdx);
            // initLayout runs on each forward visit, so the step rebuilds its components from the
            // current data.
            nextStep.initLayout();
            setPanel(nextStep);
            nextStep.initData();
            pack();
            actualStep = nextStep;
            this.setLocationRelativeTo(GCFrameController.getInstance().getMainFrame());
            // Lets the step ask for a repack when its size changes; see propertyChange.
            nextStep.addPropertyChangeListener(this);
        }
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    @Override
    public void previous() {
        int prevStepIdx = wizardSteps.indexOf(actualStep) - 1;
        if (WizardStepWBAB.wvzPaths.isEmpty() && prevStepIdx == 3) {
            prevStepIdx = (prevStepIdx - 1) >= 0 ? prevStepIdx - 1 : 0;
        }
        WizardStepWBAB prevStep = wizardSteps.get(prevStepIdx);
        // The current step's previous runs before the panel switches; the earlier step is only
        // reloaded through initData, not laid out again.
        actualStep.previous();
        setPanel(prevStep);
        prevStep.initData();
        this.pack();
        this.setLocationRelativeTo(GCFrameController.getInstance().getMainFrame());
        actualStep = prevStep;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Any property whose name ends in this suffix triggers pack so the dialog fits the new
        // size.
        if (evt.getPropertyName().endsWith("dimmension_changed")) {
            pack();
        }
    }
}
