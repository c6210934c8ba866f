package de.velnomex.controller;

import de.velnomex.api.OwsApiException;

import io.smallrye.graphql.client.GraphQLError;
import io.smallrye.graphql.client.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jboss.logging.Logger;

/**
 * Helper-Klasse für GraphQL Response-Verarbeitung.
 *
 * Bietet Fehlerbehandlung und Utility-Methoden für häufige Response-Patterns.
 */
public final class GraphQLResponseHelper {

    private static final Logger LOG = Logger.getLogger(GraphQLResponseHelper.class);

    private GraphQLResponseHelper() {}

    /**
     * Prüft eine GraphQL Response auf Fehler und wirft eine Exception wenn nötig.
     *
     * @param response GraphQL Response
     * @throws OwsApiException wenn die Response Fehler enthält
     */
    public static void checkForErrors(Response response) throws OwsApiException {
        // Every error message is collected, so errors "a" and "b" become "a; b". The exception is
        // thrown even when the response also carries data.
        if (response.hasError()) {
            String error = response.getErrors().stream()
                    .map(GraphQLError::getMessage)
                    .collect(Collectors.joining("; "));
            LOG.error(error);
            throw new OwsApiException(error);
        }
    }

    /**
     * Extrahiert das erste Objekt aus einer GraphQL Response-Liste.
     *
     * @param response GraphQL Response
     * @param elementClass Klasse des zu extrahierenden Objekts
     * @param fieldName Name des GraphQL-Felds
     * @return Erstes Objekt oder null wenn Liste leer ist
     * @throws OwsApiException bei Fehlern
     */
    public static <T> T extractFirstOrNull(Response response, Class<T> elementClass, String fieldName)
            throws OwsApiException {
        checkForErrors(response);

        List<T> list = response.getList(elementClass, fieldName);
        LOG.debugf("Response count for %s: %d", fieldName, list.size());

        // Only the first element is used and any others are ignored. An empty list gives null, so
        // callers must check for it.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Extrahiert eine Liste von Objekten aus einer GraphQL Response.
     *
     * @param response GraphQL Response
     * @param elementClass Klasse der Elemente
     * @param fieldName Name des GraphQL-Felds
     * @return Liste von Objekten (nie null)
     * @throws OwsApiException bei Fehlern
     */
    public static <T> List<T> extractList(Response response, Class<T> elementClass, String fieldName)
            throws OwsApiException {
        checkForErrors(response);

        List<T> list = response.getList(elementClass, fieldName);
        LOG.debugf("Response count for %s: %d", fieldName, list.size());

        // An empty result becomes a new mutable ArrayList. A non-empty one is returned exactly as
        // the response produced it.
        return list.isEmpty() ? new ArrayList<>() : list;
    }

    /**
     * Extrahiert ein einzelnes Objekt aus einer GraphQL Response.
     *
     * @param response GraphQL Response
     * @param elementClass Klasse des Objekts
     * @param fieldName Name des GraphQL-Felds
     * @return Objekt
     * @throws OwsApiException bei Fehlern
     */
    public static <T> T extractObject(Response response, Class<T> elementClass, String fieldName)
            throws OwsApiException {
        checkForErrors(response);
        // Unlike extractList, this has no fallback, so it returns whatever the response yields for
        // the field.
        return response.getObject(elementClass, fieldName);
    }

    /**
     * Baut eine GraphQL-Variablen-Map aus Key-Value-Paaren.
     *
     * @param keyValuePairs Paare von Schlüssel und Werten (Anzahl muss gerade sein)
     * @return Map mit den GraphQL-Variablen
     */
    public static Map<String, Object> buildVars(Object... keyValuePairs) {
        // An odd count is rejected before any element is cast, so a missing value cannot shift the
        // pairs.
        if (keyValuePairs.length % 2 != 0) {
            throw new IllegalArgumentException("buildVars requires an even number of arguments (key-value pairs)");
        }

        // A HashMap keeps no insertion order, accepts null values, and lets a repeated key
        // overwrite the earlier one. For example, buildVars("id", 5, "id", 7) gives {id=7}.
        Map<String, Object> vars = new HashMap<>();
        for (int i = 0; i < keyValuePairs.length; i += 2) {
            // A key that is not a String throws ClassCastException here.
            String key = (String) keyValuePairs[i];
            Object value = keyValuePairs[i + 1];
            vars.put(key, value);
        }
        return vars;
    }
}
