package galreBex.print.owsSecondGen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import galreBex.gui.dataimport.owsExport.OWSAuthMethods;
import galreBex.gui.dataimport.owsExport.OwsVoter;
import galreBex.print.owsSecondGen.Gen2Stimmberechtigung.Zuteilung;
import galreBex.stimmen.StimmenException;

/**
 * Erzeugt die Wählerdatei (CSV) für den Import der Wähler in die Gen-2-Plattform: je Wähler der
 * Benutzername, die Anmeldedaten der gewählten Anmeldeverfahren und der Name seines Gebiets.
 */
public final class Gen2WaehlerDatei {

    private static final String TRENNER = ",";

    private Gen2WaehlerDatei() {
    }

    /**
     * @return CSV mit Kopfzeile oder ein leerer Text, wenn es keine Wähler gibt
     * @throws StimmenException wenn ein Wähler keinen oder einen doppelten Benutzernamen hat
     */
    public static String erzeuge(final List<Zuteilung> zuteilungen, final List<OWSAuthMethods> verfahren) throws StimmenException {
        // With no voters there is no header line either.
        if (zuteilungen.isEmpty()) {
            return "";
        }
        // PIN/TAN also adds an email column and a password column.
        final boolean email = verfahren.contains(OWSAuthMethods.EMAIL) || verfahren.contains(OWSAuthMethods.EMAIL_OTP)
                || verfahren.contains(OWSAuthMethods.PIN_TAN);
        final boolean sms = verfahren.contains(OWSAuthMethods.SMS) || verfahren.contains(OWSAuthMethods.SMS_OTP);
        final boolean passwort = verfahren.contains(OWSAuthMethods.PIN_TAN) || verfahren.contains(OWSAuthMethods.USER_AND_PASS);

        // The column order is username, then email, mobile_number and password as needed, then
        // area_name. Every row follows the same order.
        final List<String> kopf = new ArrayList<>(List.of("username"));
        if (email) {
            kopf.add("email");
        }
        if (sms) {
            kopf.add("mobile_number");
        }
        if (passwort) {
            kopf.add("password");
        }
        kopf.add("area_name");

        final StringBuilder sb = new StringBuilder(String.join(TRENNER, kopf)).append("\n");
        final Set<String> benutzernamen = new HashSet<>();
        for (final Zuteilung z : zuteilungen) {
            final OwsVoter v = z.waehler();
            final String benutzer = benutzername(v, verfahren);
            // The whole file fails on the first bad voter, and no partial file is returned.
            if (benutzer == null || benutzer.isBlank()) {
                throw new StimmenException("Wähler ohne Benutzerkennung in der Wählergruppe " + z.gebiet()
                        + ": Die Wählerdatei kann nicht erzeugt werden.");
            }
            // Duplicates are checked on the derived username. With PIN/TAN, two voters with the
            // same PIN clash even if their IDs differ.
            if (!benutzernamen.add(benutzer)) {
                throw new StimmenException("Die Benutzerkennung " + benutzer + " ist mehrfach vergeben: Die Wählerdatei kann nicht erzeugt werden.");
            }
            final List<String> zeile = new ArrayList<>(List.of(benutzer));
            if (email) {
                zeile.add(v.getEmail());
            }
            if (sms) {
                // bei SMS-Anmeldung steht die Telefonnummer im Namen (wie im Gen-1-Export)
                zeile.add(v.getName());
            }
            if (passwort) {
                zeile.add(v.getPassword());
            }
            zeile.add(z.gebiet());
            sb.append(String.join(TRENNER, zeile.stream().map(Gen2WaehlerDatei::csvFeld).toList())).append("\n");
        }
        return sb.toString();
    }

    /** Bei PIN/TAN meldet sich der Wähler mit der PIN an, sonst mit seiner Benutzer-ID. */
    private static String benutzername(final OwsVoter v, final List<OWSAuthMethods> verfahren) {
        // A blank PIN falls back to the user ID, so with PIN/TAN a voter without a PIN still gets
        // a row.
        if (verfahren.contains(OWSAuthMethods.PIN_TAN) && v.getPin() != null && !v.getPin().isBlank()) {
            return v.getPin();
        }
        return v.getUserId();
    }

    /**
     * Null becomes an empty field. Values containing a comma, quote or newline are quoted with
     * doubled quotes, so a"b,c becomes "a""b,c".
     */
    private static String csvFeld(final String wert) {
        if (wert == null) {
            return "";
        }
        if (wert.contains(TRENNER) || wert.contains("\"") || wert.contains("\n")) {
            return "\"" + wert.replace("\"", "\"\"") + "\"";
        }
        return wert;
    }
}
