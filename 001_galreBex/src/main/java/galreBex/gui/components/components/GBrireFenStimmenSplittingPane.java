/*
 * Single shared unpack row, reached only through initialise. It passes empty button texts, so no
 * button is shown and the row never removes itself. Its done fills the bar before the base class
 * marks completion.
 */
package galreBex.gui.components.components;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.function.Function;

public class GBrireFenStimmenSplittingPane extends GBrireFenStimmenPane {

    private static final String TITLE = "brireFen-Zerlegung: %s";
    private static final String DIAG_MSG = "Stapel %s mit %d Stimmzetteln wird ausgepackt.";
    private static final String DIAG_MSG_SUCCESS = "Stapel %s: %d Stimmzettel ausgepackt.";
    /**
     * Static, so every caller of initialise in the running program gets this one row.
     */
    private static GBrireFenStimmenSplittingPane instance;

    /**
     * Private, so initialise is the only way to get the row.
     */
    private GBrireFenStimmenSplittingPane(String stackName, int totalProgress, Function<Component, Void> remove) {
        super(TITLE, DIAG_MSG, DIAG_MSG_SUCCESS, "", "", stackName, totalProgress, remove);
    }

    @Override
    public void done(String resultXmlPath, String stackName) {
        // Fills the bar even when fewer progress calls arrived than the maximum; the success text
        // still shows the counted number.
        progressBar.setValue(progressBar.getMaximum());
        super.done(resultXmlPath, stackName);
    }

    // single shared instance; further calls only add to its progress maximum
    public static GBrireFenStimmenSplittingPane initialise(String stackName, int totalProgress, Function<Component, Void> remove) {
        if (instance == null) {
            instance = new GBrireFenStimmenSplittingPane(stackName, totalProgress, remove);
        } else {
            // Later calls ignore their stack name and remove callback and only grow the maximum.
            instance.updateProgress(totalProgress);
        }
        return instance;
    }

    /**
     * The left button is hidden for this row, so this action is never shown to the user.
     */
    @Override
    protected void bLeftAction(ActionEvent evt) {

    }

    @Override
    protected void bRightAction(ActionEvent evt) {


    }
}
