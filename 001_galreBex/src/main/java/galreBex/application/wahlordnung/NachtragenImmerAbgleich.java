package galreBex.application.wahlordnung;

import java.util.ArrayList;
import java.util.List;

import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.WahlordnungVerzeichnis;

/**
 * Abgleich der gespeicherten Zahl der Zeilen zum Nachtragen bei "Nachtragen immer": maßgeblich ist die vom Wahlbereich
 * berechnete Zahl, nicht das gespeicherte Feld "Anzahl Stimmen pro Wähler".
 */
public final class NachtragenImmerAbgleich {

    /** Höchstzahl der einzeln in der Meldung aufgeführten Wahlbereiche. */
    static final int HINWEIS_HOECHSTENS = 20;

    /** Eine nachgerechnete Zahl: die gespeicherte und die neu gesetzte Zahl eines Wahlbereichs. */
    public record Nachrechnung(EUniGruppe gruppe, int vorher, int nachher) {

        /**
         * Können bereits Stimmzettel und OWS-Exporte mit der alten Zahl vorliegen?
         * @return true ab Status 3.
         */
        public boolean stimmzettelMoeglicherweiseErzeugt() {
            return gruppe.getStatus() >= 3;
        }
    }

    private NachtragenImmerAbgleich() {
    }

    /**
     * Setzt in den Wahlbereichen, in denen Nachtragen möglich ist, die gespeicherte Zahl der Stimmen auf die berechnete Zahl.
     * @param wahl der nachzurechnende Wahlvorgang
     * @return die nachgerechneten Wahlbereiche in Wahlbereichsreihenfolge, leer ohne Wahlordnung oder ohne "Nachtragen immer".
     * @throws IllegalArgumentException bei fehlendem Wahlvorgang
     */
    public static List<Nachrechnung> gleicheAb(EGalreBex wahl) {
        if (wahl == null) {
            throw new IllegalArgumentException("Abgleich „Nachtragen immer\u201c ohne Wahlvorgang");
        }
        List<Nachrechnung> nachgerechnet = new ArrayList<>();
        WahlordnungVerzeichnis wo = wahl.getWahlordnungVerzeichnis();
        // Without a Wahlordnung or without "Nachtragen immer", no group is touched.
        if (wo == null || !wo.istKandidatenNachtragenImmer()) {
            return nachgerechnet;
        }
        for (EUniGruppe gruppe : wahl.getAlleGruppen()) {
            // Groups where Nachtragen is not possible keep their stored value, even if it differs
            // from the computed one.
            if (!gruppe.istKandidatenNachtragenMoeglich()) {
                continue;
            }
            int vorher = gespeichert(gruppe);
            int nachher = gruppe.bestimmeAnzahlStimmenProWaehler();
            // Only differing groups are written and reported, so a second run right after the
            // first returns an empty list.
            if (vorher != nachher) {
                gruppe.setAnzahlStimmenProWaehler(nachher);
                nachgerechnet.add(new Nachrechnung(gruppe, vorher, nachher));
            }
        }
        return nachgerechnet;
    }

    /**
     * Baut die Meldung zum Nachrechnen.
     * @param nachgerechnet das Ergebnis von {@link #gleicheAb(EGalreBex)}
     * @return Meldungstext, leer bei fehlender oder leerer Liste.
     */
    public static String hinweis(List<Nachrechnung> nachgerechnet) {
        if (nachgerechnet == null || nachgerechnet.isEmpty()) {
            return "";
        }
        StringBuilder text = new StringBuilder("\n\nBei „Nachtragen immer\u201c gilt die berechnete Zahl der Zeilen zum Nachtragen. Sie wurde in "
                + nachgerechnet.size() + " Wahlbereich(en) neu gesetzt:");
        // This counts over the whole list, not just the listed lines, so the status note may name
        // more groups than are shown.
        long abStatus3 = nachgerechnet.stream().filter(Nachrechnung::stimmzettelMoeglicherweiseErzeugt).count();
        // At most HINWEIS_HOECHSTENS lines; with 23 changes, 20 are listed, followed by "… und 3
        // weitere".
        for (int i = 0; i < Math.min(nachgerechnet.size(), HINWEIS_HOECHSTENS); i++) {
            Nachrechnung n = nachgerechnet.get(i);
            text.append("\n  ").append(n.gruppe().getKurzNameLang()).append(": ")
                    .append(n.vorher()).append(" \u2192 ").append(n.nachher())
                    .append(" (Status ").append(n.gruppe().getStatus()).append(')');
        }
        if (nachgerechnet.size() > HINWEIS_HOECHSTENS) {
            text.append("\n  … und ").append(nachgerechnet.size() - HINWEIS_HOECHSTENS).append(" weitere");
        }
        if (abStatus3 > 0) {
            text.append("\n\n").append(abStatus3)
                    .append(" davon ab Status \u201e").append(EUniGruppe.STATUS_BEZEICHNUNGEN[3])
                    .append("\u201c: Bereits erzeugte Stimmzettel und OWS-Exporte haben eine andere Zahl an Zeilen zum ")
                    .append("Nachtragen. Bitte neu erzeugen.");
        }
        return text.toString();
    }

    private static int gespeichert(EUniGruppe gruppe) {
        // The raw stored value is read rather than a getter; a missing or non-Integer value counts
        // as 0, so a computed value above 0 is then reported as a change from 0.
        Object wert = gruppe.getValue("AnzahlStimmenProWaehler");
        return wert instanceof Integer ? (Integer) wert : 0;
    }

}
