/*
 * Renames the login field labels in a Keycloak realm JSON tree to the configured PIN and TAN
 * aliases, editing the realm node in place. Without PIN/TAN authentication, or without an object
 * under localizationTexts, nothing changes.
 */
package galreBex.print.owsSecondGen;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;
import java.util.Map;

import galreBex.gui.dataimport.owsExport.OWSAuthMethods;
import galreBex.persistence.properties.OWSVerzeichnis;

/**
 * Schreibt die Bezeichnungen der Anmeldefelder in die Keycloak-Realm-Texte (localizationTexts):
 * Bei PIN/TAN-Anmeldung heißen Benutzername und Passwort wie die in der Online-Wahl eingestellten
 * Aliase von PIN und TAN.
 */
public final class Gen2AnmeldeBezeichnung {

    private Gen2AnmeldeBezeichnung() {
    }

    public static void schreibe(final ObjectNode keycloakRealm, final OWSVerzeichnis ov) {
        if (!ov.getAuthMethods().contains(OWSAuthMethods.PIN_TAN)) {
            return;
        }
        final JsonNode texte = keycloakRealm.get("localizationTexts");
        if (!(texte instanceof ObjectNode)) {
            return;
        }
        final Iterator<Map.Entry<String, JsonNode>> sprachen = texte.fields();
        while (sprachen.hasNext()) {
            // Each language entry that is itself an object is updated; entries of other JSON types
            // are skipped.
            if (sprachen.next().getValue() instanceof final ObjectNode lokalisierung) {
                // A blank alias leaves that language's existing label untouched, so the PIN and
                // TAN aliases apply independently.
                if (istGesetzt(ov.getPinAlias())) {
                    lokalisierung.put("username", ov.getPinAlias());
                    lokalisierung.put("usernameOrEmail", ov.getPinAlias());
                }
                if (istGesetzt(ov.getTanAlias())) {
                    lokalisierung.put("password", ov.getTanAlias());
                }
            }
        }
    }

    private static boolean istGesetzt(final String s) {
        return s != null && !s.isBlank();
    }
}
