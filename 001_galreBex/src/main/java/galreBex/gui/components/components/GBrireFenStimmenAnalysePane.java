/*
 * Progress row for analysing one stack of ballots. Once done has set the result path, the left
 * button tests the votes from that XML file, and the right button imports them and then removes
 * the row through the callback.
 */
package galreBex.gui.components.components;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.function.Function;

import galreBex.gui.controller.GCDialogController;

public class GBrireFenStimmenAnalysePane extends GBrireFenStimmenPane {

    private static final String TITLE = "brireFen-Analyse: %s";
    private static final String DIAG_MSG = "Stapel %s mit %d Stimmzetteln wird analysiert";
    private static final String DIAG_MSG_SUCCESS = "Stapel %s: %d Stimmzettel analysiert.";

    public GBrireFenStimmenAnalysePane(String stackName, int totalProgress, Function<Component, Void> remove) {
        // By parameter order, "Importiere die Stimmen" becomes the right button's text and
        // "Testen" the left one's.
        super(TITLE, DIAG_MSG, DIAG_MSG_SUCCESS, "Importiere die Stimmen", "Testen", stackName, totalProgress, remove);

    }

    @Override
    protected void bLeftAction(ActionEvent evt) {
        // resultXmlPath is set by done, which is also where the buttons are first enabled.
        GCDialogController.getInstance().testeStimmenDoIt(resultXmlPath);
    }

    @Override
    protected void bRightAction(ActionEvent evt) {
        GCDialogController.getInstance().importiereStimmenDoIt(resultXmlPath);
        // The row is removed only after the import call returns.
        remove.apply(this);

    }
}
