/*
 * Builds a map from each voter-group code to the ballot codes that group may receive, using the
 * election held by CKandidatenVerwaltung. The basic map covers only groups with status 3 or
 * higher. The complete variant gives each composite key the ballots of every key whose parts it
 * contains. It also adds the ballots of groups without voter groups to every entry.
 */
package galreBex.stimmen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EGalreBex;
import galreBex.util.StringUtil;

public class OnlineWahlUtils {

    /**
     * Ordnet jedem Wählergruppen-Code die Stimmzettel der Gruppen mit Status ab 3 zu, in denen er vorkommt.
     * @param mitKennung Kennung und Name der Gruppe statt Gremium/Kurzname verwenden?
     * @return Wählergruppen-Code auf Liste der Stimmzettel-Codes
     */
    public static Map<String, List<String>> getSzWaehlergruppenZuordnung(boolean mitKennung) {
        final EGalreBex wahl = CKandidatenVerwaltung.getInstance().getWahl();
        final Map<String,List<String>> htWaehlergruppen = new HashMap<>();
        for (int iGre = 0; iGre < wahl.getAnzahlGremien(); iGre++) {
            final EUniGremium gre = wahl.getGremium(iGre);
            for (int iGru = 0; iGru < gre.getAnzahlGruppen(); iGru++) {
                final EUniGruppe gru = gre.getGruppe(iGru);
                if (gru.getStatus() >= 3) {
                    String szCode;
                    if (mitKennung) {
                        szCode = gru.getKennungUndName();
                    } else {
                        // For example, body code "SEN" and group short name "PROF" give
                        // "SEN/PROF", the same format the complete variant uses for empty groups.
                        szCode = gre.getKuerzel() + "/" + gru.getKurzName();
                    }
                    // The group's voter-group string is split at ";" and each part is trimmed, so
                    // "A; B" files this ballot under both "A" and "B". A code repeated within one
                    // group adds the ballot twice.
                    final List<String> waehlerGrCodes = Arrays.asList(StringUtil.stringToArray(gru.getWaehlerGruppen(), ";"));
                    for (int i = 0; i < waehlerGrCodes.size(); i++) {
                        final String waehlergruppeCode = waehlerGrCodes.get(i).trim();
                        List<String> value;
                        if(htWaehlergruppen.containsKey(waehlergruppeCode)) {
                            value = htWaehlergruppen.get(waehlergruppeCode);
                            value.add(szCode);
                            htWaehlergruppen.put(waehlergruppeCode, value);
                        } else {
                            value = new ArrayList<>();
                            value.add(szCode);
                            htWaehlergruppen.put(waehlergruppeCode, value);
                        }
                    }
                }
            }
        }
        return htWaehlergruppen;
    }

    /**
     * Wie {@link #getSzWaehlergruppenZuordnung(boolean)} ohne Kennung, ergänzt um die Stimmzettel
     * untergeordneter Codes und der Gruppen ohne Wählergruppen.
     */
    public static Map<String, List<String>> getSzWaehlergruppenZuordnungVollstaendig() {
        final Map<String, List<String>> zuordnung = getSzWaehlergruppenZuordnung(false);
        // Unlike the basic map, this takes all groups regardless of status; getWaehlerGruppen must
        // not be null.
        final List<String> emptyGroups = CKandidatenVerwaltung.getInstance().getWahl().getAlleGruppen().stream()
                .filter(g -> g.getWaehlerGruppen().isBlank())
                .map(g -> g.getGremium().getKuerzel() + "/" + g.getKurzName()).collect(Collectors.toList());
        // Inclusion reads from these copied lists, so ballots appended to one entry during the
        // loop never spread to other entries. For example, key "A,B" gets the original ballots of
        // "A" and of "B", once each.
        final Map<String, List<String>> original = new HashMap<>();
        zuordnung.forEach((k, v) -> original.put(k, new ArrayList<>(v)));
        for (final Map.Entry<String, List<String>> z : zuordnung.entrySet()) {
            for (final Map.Entry<String, List<String>> zCmp : original.entrySet()) {
                // Einträge, deren Gruppencodes alle im eigenen Schlüssel enthalten sind, werden übernommen
                if (!z.getKey().equals(zCmp.getKey()) && List.of(z.getKey().split(",")).containsAll(List.of(zCmp.getKey().split(",")))) {
                    // addAll does not check for duplicates, so a ballot already present can appear
                    // twice. Only the empty-group step below checks first.
                    z.getValue().addAll(zCmp.getValue());
                }
            }
            // Gruppen ohne Wählergruppen zu jedem Eintrag hinzufügen
            emptyGroups.forEach(emptyGr -> {
                if(!z.getValue().contains(emptyGr)) {
                    z.getValue().add(emptyGr);
                }
            });
        }
        return zuordnung;
    }

}
