/*
 * Swing confirmation dialogs for importing a Gremium: a yes/no question before any import, and a
 * two-button warning before an existing Gremium of the same name is deleted and replaced. The
 * replace warning states how much data would be lost, counted from the existing Gremium's groups,
 * lists and candidates.
 */
package galreBex.gui.controller;

import javax.swing.JOptionPane;

import galreBex.application.gremiumImport.GremiumImportRueckfrage;
import galreBex.persistence.entity.EUniGremium;

/**
 * Plain-Dialog des Gremiumimports: bestaetigt Import und Ersetzen.
 */
public class DialogGremiumImportRueckfrage implements GremiumImportRueckfrage {

    @Override
    public boolean bestaetigeImport(EUniGremium neuGremium) {
        return GCDialogController.showConfirmDialog("Soll das Gremium: \n\n" + neuGremium.getName() + "\n\nwirklich importiert werden?");
    }

    @Override
    public boolean bestaetigeErsetzen(EUniGremium vorhandenesGremium, EUniGremium neuGremium) {
        // The dialog result is compared with OPTION_ERSETZEN, the index of the second button; any
        // other result, including index 0 for "Abbrechen", returns false.
        return GCDialogController.showOptionDialog(ersetzenMeldung(vorhandenesGremium), "Vorhandenes Gremium ersetzen?",
                JOptionPane.OK_CANCEL_OPTION, OPTIONEN_ERSETZEN) == OPTION_ERSETZEN;
    }

    private static final String[] OPTIONEN_ERSETZEN = { "Abbrechen", "Vorhandenes Gremium löschen und ersetzen" };
    /**
     * Must match the position of the replace button in OPTIONEN_ERSETZEN; reordering that array
     * without changing this value would swap the meaning of the two buttons.
     */
    private static final int OPTION_ERSETZEN = 1;

    /** Die Warnmeldung zum Ersetzen eines vorhandenen Gremiums. */
    static String ersetzenMeldung(EUniGremium vorhandenesGremium) {
        // The placeholders are filled in order: name, number of groups, number of lists summed
        // over all groups, and number of candidates.
        return """
                Der geöffnete Wahlvorgang enthält bereits ein Gremium mit dem Namen:
                
                    %s
                
                Beim Import wird das vorhandene Gremium vollständig gelöscht und
                durch das importierte ersetzt. Dabei gehen alle Daten des vorhandenen
                Gremiums unwiederbringlich verloren:
                
                    - %d Wahlbereich(e)
                    - %d Liste(n)
                    - %d Kandidat(inn)en
                    - alle dort erfassten Stimmen und Auszählungsergebnisse
                
                Dieser Schritt kann nicht rückgängig gemacht werden. Bitte stellen Sie
                sicher, dass Sie eine Sicherheitskopie des Wahlvorgangs haben.
                
                Soll das vorhandene Gremium jetzt gelöscht und ersetzt werden?""".formatted(
                vorhandenesGremium.getName(),
                vorhandenesGremium.getAnzahlGruppen(),
                anzahlListen(vorhandenesGremium),
                vorhandenesGremium.getAlleKandidaten().size());
    }

    private static int anzahlListen(EUniGremium gremium) {
        // Adds up the list counts of all groups, e.g. groups with 2, 0 and 3 lists give 5; a
        // Gremium without groups gives 0.
        return gremium.getGruppen().stream().mapToInt(g -> g.getListen().size()).sum();
    }

}
