/*
 * Reads a fixed set of GraphQL mutation and query documents from the classpath once, in the static
 * initializer. It keeps them in memory under short names that getQuery later resolves. The map is
 * written only during class initialization. A missing or unreadable file throws there, so the
 * first use of the class fails rather than a later lookup.
 */
package de.velnomex.controller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.jboss.logging.Logger;

/**
 * Loader für GraphQL Query- und Mutation-Dateien.
 *
 * Lädt .graphql Dateien aus den Resources beim Start und cached sie im Speicher.
 */
public final class GraphQLQueryLoader {

    private static final Logger LOG = Logger.getLogger(GraphQLQueryLoader.class);

    /**
     * Maps a name to the file's full text; a repeated name would overwrite the earlier entry.
     */
    private static final Map<String, String> QUERY_CACHE = new HashMap<>();

    static {
        // Mutations laden
        loadQuery("GET_UPLOAD_URL", "/graphql/mutations/getUploadUrl.graphql");
        // Resource paths start with a slash, so they resolve from the classpath root rather than
        // from this class's package.
        loadQuery("IMPORT_ELECTION_EVENT", "/graphql/mutations/importElectionEvent.graphql");
        loadQuery("EXPORT_ELECTION_EVENT_LOGS", "/graphql/mutations/exportElectionEventLogs.graphql");
        loadQuery("DELETE_ELECTION_EVENT", "/graphql/mutations/deleteElectionEvent.graphql");
        loadQuery("EXPORT_ALL_VOTERS", "/graphql/mutations/exportAllVoters.graphql");
        loadQuery("GENERATE_PREVIEW_URL", "/graphql/mutations/generatePreviewUrl.graphql");
        loadQuery("UPDATE_REALM_ATTRIBUTES", "/graphql/mutations/updateRealmAttributes.graphql");
        loadQuery("EDIT_USER", "/graphql/mutations/editUser.graphql");

        // Queries laden
        loadQuery("GET_TASK_BY_ID", "/graphql/queries/getTaskById.graphql");
        // After all these calls the map holds 17 entries, 8 mutations and 9 queries, and
        // getCachedQueryCount reports that number.
        loadQuery("GET_ELECTION_EVENT_BY_ID", "/graphql/queries/getElectionEventById.graphql");
        loadQuery("GET_ELECTION_BY_ID", "/graphql/queries/getElectionById.graphql");
        loadQuery("GET_TALLY_SESSION", "/graphql/queries/getTallySession.graphql");
        loadQuery("GET_TALLY_SESSION_EXECUTION", "/graphql/queries/getTallySessionExecution.graphql");
        loadQuery("FETCH_DOCUMENT", "/graphql/queries/fetchDocument.graphql");
        loadQuery("GET_VOTERS", "/graphql/queries/getVoters.graphql");
        loadQuery("GET_ALL_ELECTION_EVENTS", "/graphql/queries/getAllElectionEvents.graphql");
        loadQuery("GET_REALM_ATTRIBUTES", "/graphql/queries/getRealmAttributes.graphql");
    }

    private GraphQLQueryLoader() {}

    /**
     * Gibt eine GraphQL Query oder Mutation zurück.
     *
     * @param queryName Eindeutiger Name der Query
     * @return GraphQL Query String
     * @throws IllegalArgumentException wenn Query nicht gefunden
     */
    public static String getQuery(String queryName) {
        // Stored values are never null, so null here means the name was never loaded, for example
        // because a key is misspelled.
        String query = QUERY_CACHE.get(queryName);
        if (query == null) {
            throw new IllegalArgumentException("GraphQL query not found: " + queryName);
        }
        return query;
    }

    /**
     * Lädt eine GraphQL Datei aus dem Classpath und cached sie.
     */
    private static void loadQuery(String queryName, String resourcePath) {
        // getResourceAsStream returns null rather than throwing when the resource is absent, which
        // is why the explicit check follows; try-with-resources closes the stream on every path.
        try (InputStream is = GraphQLQueryLoader.class.getResourceAsStream(resourcePath)) {
            if (is == null) {
                LOG.errorf("GraphQL query file not found: %s", resourcePath);
                throw new IllegalStateException("GraphQL query file not found: " + resourcePath);
            }

            // Joining the lines with a newline normalizes line endings and drops a trailing
            // newline, so a file holding a, CRLF, b, LF is stored as a, LF, b.
            String query = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))
                    .lines()
                    .collect(Collectors.joining("\n"));

            QUERY_CACHE.put(queryName, query);
            LOG.debugf("Loaded GraphQL query: %s from %s", queryName, resourcePath);

        } catch (IOException e) {
            // Thrown from inside the static initializer, this exception surfaces as
            // ExceptionInInitializerError, and the class stays unusable afterwards.
            LOG.errorf(e, "Failed to load GraphQL query: %s from %s", queryName, resourcePath);
            throw new IllegalStateException("Failed to load GraphQL query: " + queryName, e);
        }
    }

    /**
     * Gibt die Anzahl der gecachten Queries zurück.
     */
    static int getCachedQueryCount() {
        return QUERY_CACHE.size();
    }
}
