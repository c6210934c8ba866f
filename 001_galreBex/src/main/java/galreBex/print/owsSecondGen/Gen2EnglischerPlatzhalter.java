/*
 * Fills in missing English texts of a second-generation event by copying the default-language
 * texts. It visits the election event, each election, each contest with its type names, and each
 * candidate. Both overloads add an en entry only when none exists and the default language is
 * present, so a second run changes nothing.
 */
package galreBex.print.owsSecondGen;

import java.util.HashMap;
import java.util.Map;

import galreBex.stimmen.owsModelSecondGen.Candidate;
import galreBex.stimmen.owsModelSecondGen.Contest;
import galreBex.stimmen.owsModelSecondGen.Election;
import galreBex.stimmen.owsModelSecondGen.Event;
import galreBex.stimmen.owsModelSecondGen.PresentationI18n;
import galreBex.stimmen.owsModelSecondGen.TypePresentation;

/**
 * Die Plattform erwartet zu jedem Text eine englische Fassung. Fehlt sie, weil die Wahl kein Englisch
 * anbietet, werden die Texte der Standardsprache als englische Platzhalter gespiegelt. Vorhandene
 * englische Texte bleiben unverändert.
 */
public final class Gen2EnglischerPlatzhalter {

    private static final String ENGLISCH = "en";

    private Gen2EnglischerPlatzhalter() {
    }

    public static void spiegle(final Event event, final String defaultLang) {
        // When the default language is English there is nothing to mirror.
        if (ENGLISCH.equals(defaultLang)) {
            return;
        }
        if (event.getElectionEvent() != null && event.getElectionEvent().getPresentation() != null) {
            spiegle(event.getElectionEvent().getPresentation().getI18n(), defaultLang);
        }
        for (final Election e : event.getElections()) {
            if (e.getPresentation() != null) {
                spiegle(e.getPresentation().getI18n(), defaultLang);
            }
        }
        for (final Contest c : event.getContests()) {
            if (c.getPresentation() != null) {
                spiegle(c.getPresentation().getI18n(), defaultLang);
                if (c.getPresentation().getTypesPresentation() != null) {
                    // Type names are a flat language-to-text map, so they are mirrored here
                    // directly instead of through the PresentationI18n overload.
                    for (final TypePresentation tp : c.getPresentation().getTypesPresentation().values()) {
                        final Map<String, String> namen = tp.getNameI18();
                        if (namen != null && !namen.containsKey(ENGLISCH) && namen.containsKey(defaultLang)) {
                            namen.put(ENGLISCH, namen.get(defaultLang));
                        }
                    }
                }
            }
        }
        for (final Candidate c : event.getCandidates()) {
            if (c.getPresentation() != null) {
                spiegle(c.getPresentation().getI18n(), defaultLang);
            }
        }
    }

    private static void spiegle(final PresentationI18n i18n, final String defaultLang) {
        // Missing presentation texts are skipped, not created.
        if (i18n == null || i18n.getLng() == null) {
            return;
        }
        final Map<String, Map<String, String>> lng = i18n.getLng();
        if (!lng.containsKey(ENGLISCH) && lng.containsKey(defaultLang)) {
            // The inner map is copied, so later edits to the English texts do not change the
            // default-language texts, and the other way round.
            lng.put(ENGLISCH, new HashMap<>(lng.get(defaultLang)));
        }
    }
}
