package galreBex.print.owsSecondGen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.stimmen.StimmenException;
import galreBex.stimmen.owsModelSecondGen.Candidate;
import galreBex.stimmen.owsModelSecondGen.Contest;
import galreBex.stimmen.owsModelSecondGen.Election;
import galreBex.stimmen.owsModelSecondGen.Event;

/**
 * Externe Kennungen (external_id) des Gen-2-Exports. Wahlen, Wahlbereiche und Kandidaten erhalten
 * Kennungen, die sich aus galreBex-Nummern ableiten und daher bei jedem Export gleich bleiben;
 * das Election-Event erhält bei jedem Export eine neue Kennung.
 */
public final class Gen2Kennungen {

    private Gen2Kennungen() {
    }

    /** @return neue, eindeutige Kennung des Election-Events */
    public static String neueEventKennung() {
        // The UUID is random, so two exports of the same data never share an event ID.
        return UUID.randomUUID().toString();
    }

    /** @return Kennung der Wahl (Gremium), z.B. "gremium-1" */
    public static String fuerElection(final EUniGremium gremium) {
        // One is added to the gremium number, so number 0 gives "gremium-1".
        return "gremium-" + (gremium.getGremienNr() + 1);
    }

    /** @return Kennung des Wahlbereichs (Gruppe) über die Stimmzettel-ID, z.B. "wahlbereich-1001" */
    public static String fuerContest(final EUniGruppe gruppe) {
        // The group ID is used as it is, so the ID stays the same as long as the ballot ID does.
        return "wahlbereich-" + gruppe.getGruppeID();
    }

    /** @return Kennung eines Kandidaten (bzw. Liste, Ungültig-Feld) innerhalb eines Wahlbereichs */
    public static String fuerKandidat(final String contestExternalId, final int questionId) {
        // Candidate IDs are unique only together with the contest ID, e.g.
        // "wahlbereich-1001-kandidat-3".
        return contestExternalId + "-kandidat-" + questionId;
    }

    /**
     * Prüft, dass alle Kennungen des Events gesetzt und je Art eindeutig sind.
     *
     * @throws StimmenException mit der Liste der fehlenden bzw. doppelten Kennungen
     */
    public static void pruefe(final Event event) throws StimmenException {
        final List<String> fehler = new ArrayList<>();
        if (event.getElectionEvent() == null || istLeer(event.getElectionEvent().getExternalId())) {
            fehler.add("Das Election-Event hat keine Kennung.");
        }
        final Set<String> wahlen = new HashSet<>();
        for (final Election e : event.getElections()) {
            pruefeKennung("Wahl", e.getName(), e.getExternalId(), wahlen, fehler);
        }
        final Set<String> wahlbereiche = new HashSet<>();
        for (final Contest c : event.getContests()) {
            pruefeKennung("Wahlbereich", c.getName(), c.getExternalId(), wahlbereiche, fehler);
        }
        final Set<String> kandidaten = new HashSet<>();
        for (final Candidate c : event.getCandidates()) {
            pruefeKennung("Kandidat", c.getName(), c.getExternalId(), kandidaten, fehler);
        }
        if (!fehler.isEmpty()) {
            throw new StimmenException("Die Kennungen des Online-Wahl-Exports sind fehlerhaft:\n" + String.join("\n", fehler));
        }
    }

    private static void pruefeKennung(final String art, final String name, final String kennung, final Set<String> vergeben,
            final List<String> fehler) {
        // Blank IDs are not put in the set, so several missing IDs are each reported as missing
        // and not as duplicates.
        if (istLeer(kennung)) {
            fehler.add(art + " \"" + name + "\" hat keine Kennung.");
        } else if (!vergeben.add(kennung)) {
            fehler.add(art + " \"" + name + "\": Kennung \"" + kennung + "\" ist doppelt vergeben.");
        }
    }

    private static boolean istLeer(final String s) {
        return s == null || s.isBlank();
    }
}
