/*
 * Swing warning shown when the first-vote/second-vote option is switched off while related data
 * exists. It returns true only when the user picks the delete button, and the message reports the
 * counts and area names taken from ZweitstimmeUmfang.
 */
package galreBex.gui.controller;

import javax.swing.JOptionPane;

import galreBex.application.zweitstimme.ZweitstimmeRueckfrage;
import galreBex.application.zweitstimme.ZweitstimmeUmfang;

/**
 * Plain-Dialog der Zweitstimmeoption beim Abschalten.
 */
public class DialogZweitstimmeRueckfrage implements ZweitstimmeRueckfrage {

    @Override
    public boolean bestaetigeVerwerfen(ZweitstimmeUmfang umfang) {
        // OPTION_VERWERFEN is the index of the second button, so only that choice returns true;
        // any other result returns false.
        return GCDialogController.showOptionDialog(verwerfenMeldung(umfang), "Erfasste Zweitstimmen verwerfen?",
                JOptionPane.OK_CANCEL_OPTION, OPTIONEN_VERWERFEN) == OPTION_VERWERFEN;
    }

    private static final String[] OPTIONEN_VERWERFEN = { "Abbrechen", "Erfasste Zweitstimmen löschen und Option abschalten" };
    private static final int OPTION_VERWERFEN = 1;

    /** Die Warnmeldung zum Verwerfen der erfassten Zweitstimme-Daten. */
    static String verwerfenMeldung(ZweitstimmeUmfang umfang) {
        // The four placeholders take, in order, the number of areas, the optional list of area
        // names, the mandate count and the gender suffix for "Kandidat" supplied by
        // GCDialogController.
        return """
                Sie schalten das Prinzip der Erststimme - Zweitstimme ab.

                Im Wahlvorgang sind dazu bereits Daten erfasst, die dann keine
                Bedeutung mehr haben und deshalb vollständig gelöscht werden:

                    - %d Wahlbereich(e) mit einer Zweitstimme-Zuordnung%s
                    - %d Kandidat%s mit dem Kennzeichen "an anderer Stelle gewählt"

                Bereits ausgezählte Stimmen und die Sitzverteilung bleiben unberührt.

                Dieser Schritt kann nicht rückgängig gemacht werden. Bitte stellen Sie
                sicher, dass Sie eine Sicherheitskopie des Wahlvorgangs haben.

                Sollen die erfassten Zweitstimmen jetzt gelöscht werden?""".formatted(
                umfang.anzahlWahlbereiche(),
                wahlbereicheAufzaehlung(umfang),
                umfang.mandate(),
                GCDialogController.getGenderSeparator("en", "innen"));
    }

    private static String wahlbereicheAufzaehlung(ZweitstimmeUmfang umfang) {
        // With no area names the suffix is empty, so the line ends after "Zuordnung"; otherwise,
        // e.g. the names A and B give ": A, B".
        if (umfang.wahlbereiche().isEmpty()) {
            return "";
        }
        return ": " + String.join(", ", umfang.wahlbereiche());
    }

}
