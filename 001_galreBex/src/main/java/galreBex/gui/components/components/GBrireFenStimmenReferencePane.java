/*
 * Progress row for analysing a stack of reference ballots. After done, its right button, labelled
 * "OK", removes the row; its left button, labelled "Öffne Verzeichnis", has no action.
 */
package galreBex.gui.components.components;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.function.Function;

public class GBrireFenStimmenReferencePane extends GBrireFenStimmenPane {

    private static final String TITLE = "brireFen Refenzstimmzettel: %s";
    private static final String DIAG_MSG = "Stapel %s mit %d Referenz-Stimmzetteln wird analysiert.";
    private static final String DIAG_MSG_SUCCESS = "Stapel %s: %d Referenz-Stimmzettel analysiert.";

    public GBrireFenStimmenReferencePane(String stackName, int totalProgress, Function<Component, Void> remove) {
        super(TITLE, DIAG_MSG, DIAG_MSG_SUCCESS, "OK", "Öffne Verzeichnis", stackName, totalProgress, remove);
        // The base constructor shows cancel when both texts are non-empty, so it is hidden again
        // here.
        bCancel.setVisible(false);

    }

    @Override
    protected void bLeftAction(ActionEvent evt) {

    }

    /**
     * OK only takes the row out of the list.
     */
    @Override
    protected void bRightAction(ActionEvent evt) {
        remove.apply(this);
    }
}
