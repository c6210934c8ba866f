/*
 * Draws a lot by asking the user through GCDialogController, and repeats the dialog until it
 * returns a non-negative position.
 */
package galreBex.gui.controller;

import galreBex.application.auswertung.los.LosStrategie;

public class DialogLosStrategie implements LosStrategie {

    @Override
    public int waehlePosition(int anzahl) {
        int antwort = -1;
        while (antwort < 0) {
            antwort = GCDialogController.getInstance().manuellLosen(anzahl);
        }
        return antwort;
    }
}
