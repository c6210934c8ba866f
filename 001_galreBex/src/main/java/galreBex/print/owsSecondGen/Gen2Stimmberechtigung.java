package galreBex.print.owsSecondGen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.gui.dataimport.owsExport.OwsVoter;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;

/**
 * Teilt die Wähler den Gebieten (Areas) des Gen-2-Events zu. Wie in OwsBallotMakerSG gibt es je
 * Wählergruppe ein Gebiet gleichen Namens. Stimmberechtigt ist ein Wähler, wenn mindestens ein
 * Wahlbereich der Wahl für seine Wählergruppe zur Wahl steht (Wahlbereiche ohne Wählergruppen
 * gelten für alle); Wähler ohne einen solchen Wahlbereich werden nicht exportiert.
 */
public final class Gen2Stimmberechtigung {

    private static final Logger LOG = LoggerFactory.getLogger(Gen2Stimmberechtigung.class.getName());

    /** Ein stimmberechtigter Wähler mit dem Namen seines Gebiets. */
    public record Zuteilung(OwsVoter waehler, String gebiet) {
    }

    private Gen2Stimmberechtigung() {
    }

    /**
     * Voters keep their input order. Voters with no eligible contest are logged and left out.
     */
    public static List<Zuteilung> zuteile(final List<OwsVoter> waehler, final EGalreBex wahl) {
        final List<Set<String>> wahlbereichsGruppen = new ArrayList<>();
        for (final EUniGremium gremium : wahl.getGremien()) {
            for (final EUniGruppe gruppe : gremium.getGruppen()) {
                // Only groups that are ready for the ballot count. The others make no one
                // eligible.
                if (gruppe.istFertigFuerSz()) {
                    wahlbereichsGruppen.add(gruppen(gruppe.getWaehlerGruppen()));
                }
            }
        }
        final List<Zuteilung> zuteilungen = new ArrayList<>();
        for (final OwsVoter v : waehler) {
            final Set<String> gebietsGruppen = gruppen(v.getVoterGroup());
            final boolean berechtigt = wahlbereichsGruppen.stream()
                    .anyMatch(g -> g.isEmpty() || gebietsGruppen.containsAll(g));
            if (berechtigt) {
                // The area name is the raw voter group string, untrimmed, e.g. "A, B".
                zuteilungen.add(new Zuteilung(v, v.getVoterGroup()));
            } else {
                LOG.warn("Wähler {} (Wählergruppe {}) ist in keinem Wahlbereich stimmberechtigt und wird nicht exportiert.",
                        v.getUserId(), v.getVoterGroup());
            }
        }
        return zuteilungen;
    }

    private static Set<String> gruppen(final String kommaListe) {
        if (kommaListe == null || kommaListe.isBlank()) {
            return Set.of();
        }
        // This splits on commas, trims the parts and drops empty ones, so " A, ,B " gives {A, B}.
        return Arrays.stream(kommaListe.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toSet());
    }
}
