/*
 * Connects an admin client for election events to two back ends: a REST service reached through a
 * Retrofit proxy, and a GraphQL endpoint reached through short-lived SmallRye dynamic clients. The
 * REST side handles tokens, logout, raw uploads and downloads. Each GraphQL method loads a named
 * query, sends it with a role header and the caller's token, closes the client and maps one
 * response field to a model type. The composite workflows chain these calls: request an upload
 * URL, upload the bytes, start a server task, poll its status, then fetch the resulting document.
 * Between steps they renew the token through the passed SessionManager. The only state shared
 * across calls is the Retrofit proxy and the GraphQL base URL, both fixed at construction.
 */
package de.velnomex.controller;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import de.velnomex.api.OwsApiException;
import de.velnomex.api.SessionManager;
import de.velnomex.client.v2.OwsV2RestClient;
import de.velnomex.model.v2.AuthenticateResponse;
import de.velnomex.model.v2.EditUserResponse;
import de.velnomex.model.v2.ElectionEventLogFormat;
import de.velnomex.model.v2.ElectionEventResponse;
import de.velnomex.model.v2.ElectionResponse;
import de.velnomex.model.v2.ExecutionStatus;
import de.velnomex.model.v2.ExportDocumentResponse;
import de.velnomex.model.v2.FetchDocumentResponse;
import de.velnomex.model.v2.GeneratePreviewUrlResponse;
import de.velnomex.model.v2.GetUploadUrlResponse;
import de.velnomex.model.v2.ImportElectionEventResponse;
import de.velnomex.model.v2.RealmAttributeUpdate;
import de.velnomex.model.v2.RealmAttributes;
import de.velnomex.model.v2.TallySessionExecutionResponse;
import de.velnomex.model.v2.TallySessionResponse;
import de.velnomex.model.v2.TaskExecutionLog;
import de.velnomex.model.v2.TaskExecutionResponse;
import de.velnomex.model.v2.Total;
import de.velnomex.model.v2.VoterEditResult;
import de.velnomex.model.v2.VoterItemsResponse;
import de.velnomex.model.v2.VoterResponse;

import io.smallrye.graphql.client.Response;
import io.smallrye.graphql.client.dynamic.api.DynamicGraphQLClient;
import io.smallrye.graphql.client.dynamic.api.DynamicGraphQLClientBuilder;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;
import jakarta.json.JsonValue.ValueType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jboss.logging.Logger;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Both fields are final and set once in the constructor. Tenant, token and role are passed in on
 * every call, so an instance keeps no per-session state of its own.
 */
public class OwsV2Manager {

    private static final Logger LOG = Logger.getLogger(OwsV2Manager.class);

    /**
     * Floor for the page cap in listAllVoters, and the cap used until the server reports a total.
     * At 1,000 rows per page it allows up to 1,000,000 rows before paging is treated as endless.
     */
    private static final int MIN_VOTER_PAGING_ROUNDS = 1_000;
    /**
     * Pages added on top of total / fetchSize. For a total of 2,000,000 the cap is 2,000 + 100 =
     * 2,100 rounds. For a total of 250,000 it is 250 + 100 = 350, which the floor raises to 1,000.
     */
    private static final int VOTER_PAGING_ROUND_HEADROOM = 100;

    /**
     * Retrofit proxy used for every non-GraphQL request: authentication, token refresh, logout,
     * uploads to a given URL and downloads.
     */
    private final OwsV2RestClient oidcClient;
    /**
     * Root of the GraphQL service; getGqlClient appends "/v1/graphql" to it, so it must not end
     * with a slash.
     */
    private final String hasuraBaseUrl;

    /**
     * Matched case-insensitively inside edit_user error messages by classifyFailure, to separate
     * voters who already voted from other failures.
     */
    private static final String ALREADY_VOTED_MARKER = "already cast its ballot";

    /**
     * use hasuraURl for /grapghql and baseUrl for other stuff
     *
     * @param baseUrl
     * @param hasuraBaseUrl
     */
    OwsV2Manager(String baseUrl, String hasuraBaseUrl) {
        // Package-private so both base URLs can be given directly; the public constructor derives
        // them from a domain and an environment instead.
        LOG.debug(baseUrl);

        this.hasuraBaseUrl = hasuraBaseUrl;
        LOG.debug(hasuraBaseUrl);

        // Level HEADERS logs request and response lines together with their headers, but no
        // bodies.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        // Unknown JSON properties are ignored, so extra fields in server responses do not break
        // deserialization; beans without properties can still be serialized.
        ObjectMapper objectMapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

        // No timeouts are configured here, so OkHttp's defaults apply to every REST call.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        // A host-only base URL, such as the ones built by the public constructor, has the path
        // "/", which Retrofit accepts as a base.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .client(okClient)
                .build();

        oidcClient = retrofit.create(OwsV2RestClient.class);
    }

    public OwsV2Manager(String domain, String env, String ownDomainKeycloakSubdomain) {
        this("https://" + ownDomainKeycloakSubdomain + getDomainPart(domain, env),
                "https://hasura" + getDomainPart(domain, env));
    }

    private static String getDomainPart(String domain, String environment) {
        // A blank or whitespace-only environment adds no "-env" part. A null environment throws a
        // NullPointerException at isBlank.
        return (environment.isBlank() ? "" : "-" + environment) + "." + domain;
    }

    public AuthenticateResponse authenticate(String tenantId, String username, String password, String clientSecret)
            throws OwsApiException {
        // The credentials go to the proxy together with fixed literal values. Any I/O error,
        // non-2xx status or empty body becomes an OwsApiException whose message starts with the
        // tenant description.
        return makeACallOrThrow(
                oidcClient.authenticate(tenantId, "api-key-client", "openid", username, "password", password,
                        clientSecret),
                "Authentication for tenant '" + tenantId + "'");
    }

    public AuthenticateResponse refreshAccessToken(String tenantId, String clientSecret, String refreshToken)
            throws OwsApiException {
        // Uses the same strict handling as authenticate. The returned AuthenticateResponse carries
        // the renewed tokens.
        return makeACallOrThrow(
                oidcClient.refreshToken(tenantId, "api-key-client", clientSecret, "refresh_token", refreshToken),
                "Token refresh for tenant '" + tenantId + "'");
    }

    public void logout(String tenantId, String clientSecret, String refreshToken) {
        // makeACall only logs HTTP and I/O failures, so logout does not throw on them, and the
        // returned body is discarded.
        makeACall(oidcClient.logout(tenantId, "api-key-client", clientSecret, refreshToken));
        LOG.info("Successfully logged out from tenant: " + tenantId);
    }

    private DynamicGraphQLClient getGqlClient(String accessToken, String role) {
        // A fresh client is built for every query. The role header picks the permission set on the
        // GraphQL server, and the token is sent in the authorization header exactly as passed,
        // with no prefix added here.
        return DynamicGraphQLClientBuilder.newBuilder()
                .url(hasuraBaseUrl + "/v1/graphql")
                .header("x-hasura-role", role)
                .header("authorization", accessToken)
                .build();
    }

    /**
     * The client is closed in the finally block whether executeSync returns or throws. A failure
     * while closing is only logged at debug level, so it cannot replace the result or the original
     * exception.
     */
    private static Response executeAndClose(DynamicGraphQLClient client, String query, Map<String, Object> variables)
            throws ExecutionException, InterruptedException {
        try {
            return client.executeSync(query, variables);
        } finally {
            try {
                client.close();
            } catch (Exception e) {
                LOG.debug("Closing the GraphQL client failed", e);
            }
        }
    }

    public GetUploadUrlResponse getUploadUrlZip(byte[] zipFile, String accessToken)
            throws IOException, ExecutionException, InterruptedException {
        // Requests an upload slot for the election event ZIP under the fixed name
        // "election-event.zip" with media type application/zip. The result is read straight from
        // the get_upload_url field.
        String queryGetUploadUrl = GraphQLQueryLoader.getQuery("GET_UPLOAD_URL");

        // The request body is built only to measure its length, which equals zipFile.length. The
        // bytes themselves are sent later by uploadDataOrThrow.
        RequestBody requestBody = RequestBody.create(MultipartBody.FORM, zipFile);

        LOG.debugf("Content length: %s", requestBody.contentLength());
        // The size goes out as an int cast of the body length. election_event_id is sent as an
        // explicit null and the slot is not public.
        Response response = executeAndClose(getGqlClient(accessToken, "admin-user"), queryGetUploadUrl,
                GraphQLResponseHelper.buildVars(
                        "name", "election-event.zip",
                        "media_type", "application/zip",
                        "size", (int) requestBody.contentLength(),
                        "is_public", false,
                        "election_event_id", null));

        return response.getObject(GetUploadUrlResponse.class, "get_upload_url");
    }

    public GetUploadUrlResponse getUploadUrl(String name, String mediaType, int fileSize, boolean isPublic,
            String role, String accessToken)
            throws ExecutionException, InterruptedException, OwsApiException {
        // Same query as getUploadUrlZip, but with caller-chosen name, type, size, visibility and
        // role.
        String queryGetUploadUrl = GraphQLQueryLoader.getQuery("GET_UPLOAD_URL");
        Map<String, Object> variables = GraphQLResponseHelper.buildVars(
                "name", name,
                "media_type", mediaType,
                "size", fileSize,
                "is_public", isPublic,
                "election_event_id", null);

        Response response = executeAndClose(getGqlClient(accessToken, role), queryGetUploadUrl, variables);
        GetUploadUrlResponse uploadResponse = GraphQLResponseHelper.extractObject(response,
                GetUploadUrlResponse.class, "get_upload_url");

        // Both the URL and the document id are required: the caller uploads to the URL and then
        // refers to the stored file by the id.
        if (uploadResponse == null || uploadResponse.getUrl() == null || uploadResponse.getDocumentId() == null) {
            throw new OwsApiException("get_upload_url returned no upload URL or document id for file: " + name);
        }
        return uploadResponse;
    }

    public void uploadData(byte[] data, String uploadUrl) {
        // A lenient upload: the multipart form media type is used, and makeACall only logs a
        // failed request instead of throwing.
        RequestBody requestBody = RequestBody.create(MultipartBody.FORM, data);

        makeACall(oidcClient.upload(uploadUrl, requestBody));
    }

    public void uploadDataOrThrow(byte[] data, String uploadUrl, String mediaType) throws OwsApiException {
        // The body carries the caller's media type. OkHttp's MediaType.parse returns null for a
        // string it cannot parse, and the body then has no content type.
        RequestBody requestBody = RequestBody.create(MediaType.parse(mediaType), data);
        try {
            retrofit2.Response<?> response = oidcClient.upload(uploadUrl, requestBody).execute();
            // Only the status code and URL go into the message; the response body is not read.
            if (!response.isSuccessful()) {
                throw new OwsApiException(
                        "Upload failed with HTTP " + response.code() + " for URL: " + uploadUrl);
            }
        } catch (IOException e) {
            // Network-level failures are wrapped with the URL so the failing upload can be told
            // apart.
            throw new OwsApiException("Upload failed for URL: " + uploadUrl, e);
        }
    }

    public byte[] downloadData(String downloadUrl) throws IOException {
        // makeACall returns null on any HTTP or I/O failure. Try-with-resources skips a null
        // resource, so the null check below is what turns a failed call into an IOException;
        // otherwise the body is closed after reading.
        try (ResponseBody response = makeACall(oidcClient.download(downloadUrl))) {
            if (response == null) {
                throw new IOException("Download failed: no response body received");
            }
            // bytes() reads the whole download into memory at once.
            return response.bytes();
        }
    }

    public ImportElectionEventResponse startImportElectionEvent(String tenantId, UUID documentId, String password,
            String accessToken)
            throws ExecutionException, InterruptedException {
        // Starts the server-side import of an uploaded document. checkOnly is sent as null, and
        // the returned task execution is what callers poll.
        String queryImportElectionEvent = GraphQLQueryLoader.getQuery("IMPORT_ELECTION_EVENT");

        Response response = executeAndClose(getGqlClient(accessToken, "admin-user"), queryImportElectionEvent,
                GraphQLResponseHelper.buildVars(
                        "tenantId", tenantId,
                        "documentId", documentId.toString(),
                        "password", password,
                        "checkOnly", null));
        // When the response has no import_election_event data, a FAILED task execution is returned
        // in place of null. createElectionEventComplete stops before polling when that execution
        // carries no id.
        ImportElectionEventResponse data = response.getObject(ImportElectionEventResponse.class,
                "import_election_event");
        if (data != null) {
            LOG.debugf("Task execution satstus: %s", data.getTaskExecution().getExecutionStatus());
            return data;
        } else {
            ImportElectionEventResponse errorResponse = new ImportElectionEventResponse();
            TaskExecutionResponse execResponse = new TaskExecutionResponse(ExecutionStatus.FAILED);
            errorResponse.setTaskExecution(execResponse);
            return errorResponse;
        }
    }

    public TaskExecutionResponse getTaskById(String taskId, String accessToken)
            throws ExecutionException, InterruptedException {
        // Looks up one task execution by id. Both the pollers and taskLogSuffix use it.
        String query = GraphQLQueryLoader.getQuery("GET_TASK_BY_ID");
        Response response = executeAndClose(getGqlClient(accessToken, "admin-user"), query,
                GraphQLResponseHelper.buildVars("task_id", taskId));

        // Only the first matching row is used. A response without data, or with no rows, falls
        // through to the FAILED result below.
        if (response.hasData()) {
            List<TaskExecutionResponse> responses = response.getList(TaskExecutionResponse.class,
                    "sequent_backend_tasks_execution");
            LOG.debugf("Task execution responses count: %d", responses.size());
            if (!responses.isEmpty()) {
                return responses.get(0);
            }
        }

        // Returning FAILED instead of throwing means a task that cannot be read ends
        // pollTaskStatus at once, and is recorded as failed by awaitPendingTasks.
        LOG.errorf("Failed to fetch task %s", taskId);
        return new TaskExecutionResponse(ExecutionStatus.FAILED);
    }

    public ExportDocumentResponse exportElectionEventLogs(String electionEventId, ElectionEventLogFormat format,
            String accessToken)
            throws ExecutionException, InterruptedException, OwsApiException {
        String query = GraphQLQueryLoader.getQuery("EXPORT_ELECTION_EVENT_LOGS");

        // Uses the dedicated "logs-export" role rather than admin-user. The format is sent as the
        // enum's toString value.
        Response response = executeAndClose(getGqlClient(accessToken, "logs-export"), query,
                GraphQLResponseHelper.buildVars(
                        "electionEventId", electionEventId,
                        "format", format.toString()));
        return GraphQLResponseHelper.extractObject(response, ExportDocumentResponse.class,
                "export_election_event_logs");
    }

    public ExportDocumentResponse exportAllVoters(String electionEventId, String electionId, String tenantId,
            String accessToken)
            throws ExecutionException, InterruptedException, OwsApiException {
        String query = GraphQLQueryLoader.getQuery("EXPORT_ALL_VOTERS");

        // The export is read from the export_users field. exportVotersWithDocument then polls the
        // task it reports.
        Response response = executeAndClose(getGqlClient(accessToken, "admin-user"), query,
                GraphQLResponseHelper.buildVars(
                        "electionEventId", electionEventId,
                        "tenantId", tenantId,
                        "electionId", electionId));
        return GraphQLResponseHelper.extractObject(response, ExportDocumentResponse.class, "export_users");
    }

    public ElectionEventResponse getElectionEventByID(String electionEventId, String tenantId, String accessToken)
            throws ExecutionException, InterruptedException, OwsApiException {
        String query = GraphQLQueryLoader.getQuery("GET_ELECTION_EVENT_BY_ID");

        // The id lookup is run as admin-user and mapped from the sequent_backend_election_event
        // list field.
        Response response = executeAndClose(getGqlClient(accessToken, "admin-user"), query,
                GraphQLResponseHelper.buildVars(
                        "electionEventId", electionEventId,
                        "tenantId", tenantId));
        return GraphQLResponseHelper.extractFirstOrNull(response, ElectionEventResponse.class,
                "sequent_backend_election_event");
    }

    public ElectionResponse getElectionByID(String electionId, String tenantId, String accessToken)
            throws ExecutionException, InterruptedException, OwsApiException {
        String query = GraphQLQueryLoader.getQuery("GET_ELECTION_BY_ID");

        // Same pattern as the event lookup, reading the sequent_backend_election field.
        Response response = executeAndClose(getGqlClient(accessToken, "admin-user"), query,
                GraphQLResponseHelper.buildVars(
                        "electionId", electionId,
                        "tenantId", tenantId));
        ElectionResponse electionResponse = GraphQLResponseHelper.extractFirstOrNull(response,
                ElectionResponse.class, "sequent_backend_election");
        return electionResponse;
    }

    public TallySessionResponse getTallySession(String electionEventId, String tenantId, String accessToken)
            throws ExecutionException, InterruptedException, OwsApiException {
        String query = GraphQLQueryLoader.getQuery("GET_TALLY_SESSION");

        // Looks up the tally session by election event and tenant, read from
        // sequent_backend_tally_session.
        Response response = executeAndClose(getGqlClient(accessToken, "admin-user"), query,
                GraphQLResponseHelper.buildVars(
                        "electionEventId", electionEventId,
                        "tenantId", tenantId));
        return GraphQLResponseHelper.extractFirstOrNull(response, TallySessionResponse.class,
                "sequent_backend_tally_session");
    }

    public List<TallySessionExecutionResponse> getTallySessionExecution(String tallySessionId, String tenantId,
            String accessToken)
            throws ExecutionException, InterruptedException, OwsApiException {
        String query = GraphQLQueryLoader.getQuery("GET_TALLY_SESSION_EXECUTION");

        // GraphQL variable names are case-sensitive and must match those declared in the loaded
        // query. This query uses the tenantID and tallySessionID spelling, unlike the other calls.
        Response response = executeAndClose(getGqlClient(accessToken, "admin-user"), query,
                GraphQLResponseHelper.buildVars(
                        "tenantID", tenantId,
                        "tallySessionID", tallySessionId));
        return GraphQLResponseHelper.extractList(response, TallySessionExecutionResponse.class,
                "sequent_backend_tally_session_execution");
    }

    public FetchDocumentResponse fetchDocument(String electionEventId, String documentId, String accessToken)
            throws ExecutionException, InterruptedException, OwsApiException {
        String query = GraphQLQueryLoader.getQuery("FETCH_DOCUMENT");

        // waitAndFetchDocument treats an OwsApiException from this call as "not ready yet" and
        // retries it.
        Response response = executeAndClose(getGqlClient(accessToken, "admin-user"), query,
                GraphQLResponseHelper.buildVars(
                        "electionEventID", electionEventId,
                        "documentID", documentId));
        return GraphQLResponseHelper.extractObject(response, FetchDocumentResponse.class, "fetchDocument");
    }

    public VoterItemsResponse getVoters(String electionEventId, String electionId, String tenantId, String searchTerm,
            Boolean votedStatus, int offset, int fetchSize, String accessToken)
            throws ExecutionException, InterruptedException, OwsApiException {
        // One page of voters. listAllVoters calls it repeatedly with a growing offset.
        DynamicGraphQLClient client = getGqlClient(accessToken, "admin-user");

        String query = GraphQLQueryLoader.getQuery("GET_VOTERS");

        // The map is extended below with optional filters, so it must be mutable.
        Map<String, Object> variables = GraphQLResponseHelper.buildVars(
                "electionEventId", electionEventId,
                "electionId", electionId,
                "tenantId", tenantId,
                "limit", fetchSize,
                "offset", offset);

        // The username filter is sent only when a search term is given. An empty term still sends
        // a filter object.
        if (searchTerm != null) {
            variables.put("username", usernameFilter(searchTerm));
        }

        // A null votedStatus omits the variable, so voters are listed whether or not they voted.
        if (votedStatus != null) {
            variables.put("hasVoted", votedStatus);
        }

        Response response = executeAndClose(client, query, variables);
        return GraphQLResponseHelper.extractObject(response, VoterItemsResponse.class, "get_users");

    }

    /**
     * Lists every voter of an election event by paging through get_users.
     *
     * <p>
     * A paged listing can run for a while, so the token is renewed before every
     * page.
     *
     * <p>
     * The paging round cap guards against any response which does not properly
     * terminate.
     *
     * @param only
     *            when set, restricts the listing to voters whose username matches it
     * @param hasVoted
     *            when set, restricts the listing to the voters that did / did not
     *            vote
     */
    public VoterItemsResponse listAllVoters(String electionEventId, String electionId, String tenantId, String only,
            Boolean hasVoted, SessionManager session)
            throws ExecutionException, InterruptedException, OwsApiException {
        // Rows requested per page. The cap calculation below divides the reported total by this
        // value.
        int fetchSize = 1_000;
        List<VoterResponse> items = new ArrayList<>();
        // Holds the last total the server reported. It is returned with the collected items and
        // stays null if no page reported one.
        Total total = null;

        int offset = 0;
        // Upper bound on the number of pages, derived from the server-reported total
        // once it is known, plus headroom, so that only paging that never ends is
        // stopped.
        int rounds = 0;
        int maxRounds = MIN_VOTER_PAGING_ROUNDS;
        while (true) {
            // The token is renewed before every page, because a long listing can outlive a single
            // access token.
            session.ensureValidToken();
            VoterItemsResponse page = getVoters(electionEventId, electionId, tenantId, only, hasVoted, offset, fetchSize,
                    session.getAccessToken());
            rounds++;

            if (page.getTotal() != null) {
                total = page.getTotal();
                // The cap is recomputed every time a page reports a total. countOf yields 0 for a
                // missing count, which leaves the cap at the floor.
                maxRounds = Math.max(MIN_VOTER_PAGING_ROUNDS, countOf(total) / fetchSize + VOTER_PAGING_ROUND_HEADROOM);
            }

            // A null item list counts as empty and ends the listing like an empty page.
            List<VoterResponse> pageItems = page.getItems() == null ? List.of() : page.getItems();
            // An empty page ends the listing.
            if (pageItems.isEmpty()) {
                VoterItemsResponse response = new VoterItemsResponse();
                response.setItems(items);
                response.setTotal(total);
                return response;
            }

            items.addAll(pageItems);
            // The offset advances by the rows actually received rather than by fetchSize. If the
            // server returns fewer rows per page, the next request still starts right after the
            // last row seen.
            offset += pageItems.size();

            LOG.debugf("Voter paging round %d: %d rows, next offset %d", rounds, pageItems.size(), offset);

            // Reaching the round cap means the paging never terminated; it is reported
            // as an error instead of returning a partial list.
            if (rounds >= maxRounds) {
                throw new OwsApiException("Voter paging did not terminate for election " + electionId + ": stopped after "
                        + rounds + " rounds at offset " + offset + " with " + items.size() + " rows collected");
            }
        }
    }

    /**
     * Builds the JSON object {"IsLike": qualifier}; its key has to match the filter type the
     * GET_VOTERS query expects for username.
     */
    private static JsonObject usernameFilter(String qualifier) {
        return Json.createObjectBuilder()
                .add("IsLike", qualifier)
                .build();
    }

    /**
     * Returns 0 when the total, its aggregate or its count is missing at any level.
     */
    private static int countOf(Total total) {
        if ((total != null) && (total.getAggregate() != null) && (total.getAggregate().getCount() != null)) {
            return total.getAggregate().getCount();
        }
        return 0;
    }

    /**
     * Sets the enabled flag on a list of voters through the OWS v2
     * {@code edit_user} mutation and reports the result per voter.
     */
    public List<VoterEditResult> editVoters(String electionEventId, List<String> voterIds, boolean enabled,
            SessionManager session)
            throws OwsApiException {
        // Defaults to 10 polling rounds, 5 seconds apart. The first round does not sleep, so
        // waiting for tasks takes about 45 seconds of sleep at most, plus the time of the calls.
        return editVoters(electionEventId, voterIds, enabled, session, 10, 5);
    }

    /**
     * Package-private overload that lets the polling bounds be set directly, for example zero
     * delay or zero rounds.
     */
    List<VoterEditResult> editVoters(String electionEventId, List<String> voterIds, boolean enabled,
            SessionManager session, int maxWaits, int delBetweenWaitsSec)
            throws OwsApiException {
        // A null list is rejected with an exception. An empty list returns an immutable empty
        // result without any server call or permission hint.
        if (voterIds == null) {
            throw new OwsApiException("editVoters requires a voter list (election event: " + electionEventId + ")");
        }
        if (voterIds.isEmpty()) {
            LOG.debugf("No voters given for election event %s — nothing to do.", electionEventId);
            return List.of();
        }

        // Logged once before any edit. It only states what the token claims and changes nothing.
        logPermissionHint(session, voterIds.size(), enabled);

        // Results keep the order of voterIds with one entry per id. Duplicate ids are edited and
        // reported separately.
        List<VoterEditResult> results = new ArrayList<>(voterIds.size());
        // Results that arrive through a task are confirmed afterwards.
        List<PendingTask> pendingTasks = new ArrayList<>();
        for (String voterId : voterIds) {
            // Token renewal happens per voter, because a long list can outlive a token.
            session.ensureValidToken();
            try {
                EditUserResponse response = editUser(electionEventId, voterId, enabled, session.getTenantID(),
                        session.getAccessToken());
                String taskId = taskIdOf(response);
                VoterResponse user = response == null ? null : response.getUser();
                // A returned user takes precedence over a task id when the response carries both.
                if (user != null) {
                    results.add(confirm(voterId, user, enabled));
                } else if (taskId != null) {
                    results.add(VoterEditResult.taskStarted(voterId, taskId));
                    // The index of the entry just added is remembered, so awaitPendingTasks can
                    // replace it in place with the final status.
                    pendingTasks.add(new PendingTask(taskId, results.size() - 1));
                } else {
                    results.add(VoterEditResult.failed(voterId, null,
                            "edit_user returned neither a user nor a task execution"));
                }
            } catch (OwsApiException e) {
                // An "already cast its ballot" failure is reported as rejection, not as a
                // failed edit; neither aborts the run.
                results.add(classifyFailure(voterId, e.getMessage()));
            } catch (ExecutionException e) {
                // Only the exception class name is kept; the run goes on with the next voter.
                results.add(VoterEditResult.failed(voterId, null,
                        "edit_user failed: " + e.getClass().getSimpleName()));
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the whole run aborts. Results gathered so far
                // are not returned, and pending tasks are not awaited.
                Thread.currentThread().interrupt();
                throw new OwsApiException("Interrupted while editing voters of election event: " + electionEventId, e);
            }
        }

        awaitPendingTasks(pendingTasks, results, session, maxWaits, delBetweenWaitsSec);
        return results;
    }

    /** A voter result which still lacks its final status, pointing at its slot. */
    private record PendingTask(String taskID, int resultIndex) {
    }

    /**
     * Waits for the voter changes which were handed over to a background task. The
     * polling is bounded: a task execution that never settles ends the run with an
     * unconfirmed entry instead of hanging it. Unconfirmed entries keep their task
     * id.
     */
    private void awaitPendingTasks(List<PendingTask> pendingTasks, List<VoterEditResult> results,
            SessionManager session, int maxWaits, int delBetweenWaitsSec) throws OwsApiException {
        // Nothing to wait for when every edit was answered directly or failed.
        if (pendingTasks.isEmpty()) {
            return;
        }
        LOG.infof("%d voter change(s) were handed over to a task — waiting for at most %d round(s).",
                pendingTasks.size(), maxWaits);
        // The caller's list is copied so it is never modified; each round replaces stillPending
        // with the tasks that remain open.
        List<PendingTask> stillPending = new ArrayList<>(pendingTasks);
        // The loop stops early once every task has settled. With maxWaits of 0 or less no task is
        // read, and every entry keeps its task-started result.
        for (int round = 0; round < maxWaits && !stillPending.isEmpty(); round++) {
            // No sleep before the first round, and none when the delay is 0 or less.
            if (round > 0 && delBetweenWaitsSec > 0) {
                try {
                    TimeUnit.SECONDS.sleep(delBetweenWaitsSec);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new OwsApiException("Interrupted while waiting for voter edit tasks.", e);
                }
            }
            List<PendingTask> stillOpen = new ArrayList<>();
            for (PendingTask pending : stillPending) {
                // The token is renewed per task read, since the waiting can span several rounds.
                session.ensureValidToken();
                ExecutionStatus status;
                try {
                    status = getTaskById(pending.taskID(), session.getAccessToken()).getExecutionStatus();
                } catch (ExecutionException e) {
                    // A read error settles the entry as failed, keeping the task id. The task is
                    // not added to stillOpen, so it is not polled again.
                    results.set(pending.resultIndex(), VoterEditResult.failed(
                            results.get(pending.resultIndex()).getVoterID(), pending.taskID(),
                            "Failed to read task " + pending.taskID() + ": " + e.getClass().getSimpleName()));
                    continue;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new OwsApiException("Interrupted while reading voter edit task: " + pending.taskID(), e);
                }
                String voterID = results.get(pending.resultIndex()).getVoterID();
                // getTaskById reports FAILED for a task it cannot find, so such a task ends here
                // as failed rather than staying open.
                if (status == ExecutionStatus.SUCCESS) {
                    results.set(pending.resultIndex(), VoterEditResult.appliedByTask(voterID, pending.taskID()));
                } else if (status == ExecutionStatus.FAILED) {
                    results.set(pending.resultIndex(), VoterEditResult.failed(voterID, pending.taskID(),
                            "Voter edit task " + pending.taskID() + " failed"));
                } else {
                    // Any other status, null included, keeps the task open for the next round.
                    stillOpen.add(pending);
                }
            }
            stillPending = stillOpen;
        }
        if (!stillPending.isEmpty()) {
            // Entries still open keep their task-started result, which carries the task id for a
            // later check.
            LOG.warnf("%d voter change(s) still unconfirmed after %d round(s) — the entries keep their task id.",
                    stillPending.size(), maxWaits);
        }
    }

    /** Turns a returned voter into a result, failing when it contradicts the request. */
    private static VoterEditResult confirm(String voterId, VoterResponse user, boolean requested) {
        // A null enabled flag is accepted as applied. Only an explicit mismatch fails, e.g.
        // requested false while the server returns true.
        Boolean enabled = user.getEnabled();
        if (enabled != null && enabled != requested) {
            return VoterEditResult.failed(voterId, null,
                    "edit_user reported enabled=" + enabled + " although enabled=" + requested + " was requested");
        }
        return VoterEditResult.applied(voterId, user.getUsername(), enabled);
    }

    /**
     * Turns an {@code edit_user} failure into an entry status. A message containing
     * "already cast its ballot" is reported as rejection, with the OWS message kept
     * verbatim; any other failure is reported as failed.
     */
    private static VoterEditResult classifyFailure(String voterId, String message) {
        // A null message becomes "" and is reported as a plain failure. Lowercasing with
        // Locale.ROOT keeps the match independent of the default locale, so "Voter has Already
        // Cast Its Ballot" still matches.
        String text = message == null ? "" : message;
        if (text.toLowerCase(Locale.ROOT).contains(ALREADY_VOTED_MARKER.toLowerCase(Locale.ROOT))) {
            return VoterEditResult.rejectedAlreadyVoted(voterId, text);
        }
        return VoterEditResult.failed(voterId, null, text);
    }

    /**
     * The task execution id of an edit result, when the call was handed over to a task.
     */
    private static String taskIdOf(EditUserResponse response) {
        // Each level is null-checked, so a missing response, task execution or id all give null,
        // which editVoters treats as "no task".
        TaskExecutionResponse task = response == null ? null : response.getTaskExecution();
        return task == null || task.getId() == null ? null : task.getId().toString();
    }

    /**
     * Explains, before the run, how far the token reaches. This reports only the
     * token's own claims and never the outcome.
     */
    private static void logPermissionHint(SessionManager session, int voters, boolean enabled) {
        // Covers the three results checkPermission can give here; each only chooses the wording of
        // one info line.
        switch (session.checkPermission("voter-voted-edit")) {
            case PRESENT -> LOG.infof(
                    "Setting enabled=%s on %d voter(s); the token carries '%s', so voters who already voted can be edited as well.",
                    enabled, voters, "voter-voted-edit");
            case ABSENT -> LOG.infof(
                    "Setting enabled=%s on %d voter(s); the token does not carry '%s', so rejections for voters who already voted are to be expected.",
                    enabled, voters, "voter-voted-edit");
            case UNKNOWN -> LOG.infof(
                    "Setting enabled=%s on %d voter(s); whether the token carries '%s' could not be read, so rejections for voters who already voted cannot be ruled out.",
                    enabled, voters, "voter-voted-edit");
        }
    }

    public EditUserResponse editUser(String electionEventId, String voterId, boolean enabled, String tenantId,
            String accessToken) throws ExecutionException, InterruptedException, OwsApiException {
        // Runs a single edit_user mutation. editVoters decides from the result whether the change
        // was applied, handed to a task or failed.
        String query = GraphQLQueryLoader.getQuery("EDIT_USER");

        Response response = executeAndClose(getGqlClient(accessToken, "admin-user"), query,
                GraphQLResponseHelper.buildVars(
                        "tenant_id", tenantId,
                        "election_event_id", electionEventId,
                        "user_id", voterId,
                        "enabled", enabled));
        EditUserResponse data;
        data = GraphQLResponseHelper.extractObject(response, EditUserResponse.class, "edit_user");
        return data;
    }

    public ElectionEventResponse deleteElectionEvent(String electionEventId, String accessToken)
            throws ExecutionException, InterruptedException, OwsApiException {
        String deleteMutation = GraphQLQueryLoader.getQuery("DELETE_ELECTION_EVENT");

        // The mutation result is mapped from the delete_election_event field.
        Response response = executeAndClose(getGqlClient(accessToken, "admin-user"), deleteMutation,
                GraphQLResponseHelper.buildVars("electionEventId", electionEventId));
        return GraphQLResponseHelper.extractObject(response, ElectionEventResponse.class, "delete_election_event");
    }

    public List<ElectionEventResponse> getAllElectionEvents(String tenantId, String accessToken)
            throws ExecutionException, InterruptedException, OwsApiException {
        String queryListElectionEvents = GraphQLQueryLoader.getQuery("GET_ALL_ELECTION_EVENTS");

        // Lists all election events of a tenant from the sequent_backend_election_event field.
        Response response = executeAndClose(getGqlClient(accessToken, "admin-user"), queryListElectionEvents,
                GraphQLResponseHelper.buildVars("tenantId", tenantId));

        return GraphQLResponseHelper.extractList(response, ElectionEventResponse.class,
                "sequent_backend_election_event");
    }

    public ExecutionStatus pollTaskStatus(ExecutionStatus expectedStatus, int maxAttempts, String taskId,
            SessionManager session) throws OwsApiException {
        // Returned unchanged when maxAttempts is 0 or less, because no attempt is made.
        ExecutionStatus status = ExecutionStatus.IN_PROGRESS;
        for (int i = 0; i < maxAttempts; i++) {
            // The token is renewed on every attempt, since a poll with 240 attempts can run for
            // about 20 minutes.
            session.ensureValidToken();
            String accessToken = session.getAccessToken();
            try {
                TaskExecutionResponse data = getTaskById(taskId, accessToken);
                status = data.getExecutionStatus();
                LOG.infof("Task execution status: %s <- %s (attempt %d/%d)", status, taskId, i + 1, maxAttempts);
                // FAILED ends polling even when another status is expected, so a failed task does
                // not use up all attempts.
                if (status.equals(ExecutionStatus.FAILED) || status.equals(expectedStatus)) {
                    return status;
                }
                // No sleep after the last attempt. With 240 attempts that is at most 239 × 5 =
                // 1,195 seconds of sleep.
                if (i < maxAttempts - 1) {
                    TimeUnit.SECONDS.sleep(5);
                }
            } catch (ExecutionException | InterruptedException e) {
                // Both failures of the status read are wrapped with the task id.
                throw new OwsApiException("Failed to poll task status for task: " + taskId, e);
            }
        }
        // The last status read is returned, for example IN_PROGRESS, so the caller decides how to
        // treat a task that did not finish.
        LOG.warnf("Task %s did not reach expected status %s after %d attempts. Current status: %s",
                taskId, expectedStatus, maxAttempts, status);
        return status;
    }

    /**
     * Polls fetchDocument until it succeeds or max attempts are reached.
     *
     * @param maxAttempts
     *            maximum number of retry attempts
     * @param electionEventId
     *            the election event ID
     * @param docId
     *            the document ID to fetch
     * @param session
     *            the session manager to get access token
     * @return FetchDocumentResponse of the first successful fetch
     * @throws OwsApiException
     */
    public FetchDocumentResponse waitAndFetchDocument(int maxAttempts, String electionEventId, String docId, SessionManager session)
            throws OwsApiException {

        // Only an OwsApiException from fetchDocument is retried. Execution and interrupt failures
        // abort at once, and maxAttempts of 0 or less throws without fetching.
        int attempt = 0;
        while (attempt < maxAttempts) {
            session.ensureValidToken();
            String accessToken = session.getAccessToken();
            try {
                return fetchDocument(electionEventId, docId, accessToken);
            } catch (ExecutionException | InterruptedException e) {
                throw new OwsApiException("Failed to fetch document due to execution error.", e);
            } catch (OwsApiException e) {
                // Between attempts the method sleeps 5 seconds; the last failed attempt is not
                // followed by a sleep.
                if (attempt < maxAttempts - 1) {
                    LOG.infof("Document not ready yet. Retrying in %d seconds. Attempts remaining: %d", 5, maxAttempts - attempt - 1);
                    try {
                        TimeUnit.SECONDS.sleep(5);
                        attempt++;
                        continue;
                    } catch (InterruptedException e1) {
                        Thread.currentThread().interrupt();
                        throw new OwsApiException("Interrupted while waiting to retry document fetch.", e1);
                    }
                }
                // Reached on the last attempt; the final OwsApiException is kept as the cause.
                throw new OwsApiException(
                        "Failed to fetch document after " + maxAttempts + " attempts for document: " + docId, e);
            }
        }
        throw new OwsApiException(
                "Failed to fetch document after " + maxAttempts + " attempts for document: " + docId);
    }

    /**
     * Exports election event logs and waits for the task to complete, then fetches
     * the resulting logs document. Combines exportElectionEventLogs,
     * pollTaskStatus, and waitAndFetchDocument into a single call.
     *
     * @param electionEventId
     *            the election event ID to export logs for
     * @param format
     *            the desired log format
     * @param session
     *            the session manager with access token
     * @return FetchDocumentResponse containing the logs document URL when
     *         available
     * @throws OwsApiException
     */
    public FetchDocumentResponse exportElectionEventLogsWithDocument(String electionEventId, ElectionEventLogFormat format,
            SessionManager session)
            throws ExecutionException, InterruptedException, OwsApiException {
        LOG.info("Requesting election event logs.");
        // The export is started with the session's current token as it stands; pollTaskStatus
        // renews the token before each of its reads.
        ExportDocumentResponse response = exportElectionEventLogs(electionEventId, format, session.getAccessToken());
        // The task id comes from the export response. The document id used below is known from the
        // same response before the task ends.
        String taskId = response.getTaskExecution().getId().toString();
        // 240 polls, 5 seconds apart, allow the log export up to about 20 minutes.
        ExecutionStatus status = pollTaskStatus(ExecutionStatus.SUCCESS, 240, taskId, session);
        if (status.equals(ExecutionStatus.SUCCESS)) {
            // The document may still be unavailable right after the task succeeds, so it is
            // fetched with retries as well.
            return waitAndFetchDocument(240, electionEventId, response.getDocumentID(), session);
        }
        // Reached for FAILED, or for any status left when polling ran out.
        throw new OwsApiException("Export election event logs task failed with status: " + status);
    }

    /**
     * Exports all voters of an election as a document and waits for the task to
     * complete, then fetches the resulting document. Combines exportAllVoters,
     * pollTaskStatus, and waitAndFetchDocument into a single call.
     *
     * @param electionEventId
     *            the election event ID to export voters for
     * @param electionId
     *            the election ID to export voters for
     * @param tenantId
     *            the tenant ID
     * @param session
     *            the session manager with access token
     * @return FetchDocumentResponse containing the voters document URL when
     *         available
     * @throws OwsApiException
     */
    public FetchDocumentResponse exportVotersWithDocument(String electionEventId, String electionId, String tenantId,
            SessionManager session)
            throws ExecutionException, InterruptedException, OwsApiException {
        LOG.info("Requesting all voters as document.");
        // Same sequence as the log export, but the export runs as admin-user and covers one
        // election's voters.
        ExportDocumentResponse response = exportAllVoters(electionEventId, electionId, tenantId, session.getAccessToken());
        String taskId = response.getTaskExecution().getId().toString();
        // Also up to 240 polls 5 seconds apart; any status other than SUCCESS leads to the
        // exception below.
        ExecutionStatus status = pollTaskStatus(ExecutionStatus.SUCCESS, 240, taskId, session);
        if (status.equals(ExecutionStatus.SUCCESS)) {
            return waitAndFetchDocument(240, electionEventId, response.getDocumentID(), session);
        }
        throw new OwsApiException("Export all voters task failed with status: " + status);
    }

    public GeneratePreviewUrlResponse generatePreviewUrl(String tenantId, UUID documentId, String accessToken)
            throws ExecutionException, InterruptedException, OwsApiException {
        String query = GraphQLQueryLoader.getQuery("GENERATE_PREVIEW_URL");

        // Runs under the dedicated "generate-preview" role, and sends the document id as a string.
        Response response = executeAndClose(getGqlClient(accessToken, "generate-preview"), query,
                GraphQLResponseHelper.buildVars(
                        "tenant_id", tenantId,
                        "document_id", documentId.toString()));
        return GraphQLResponseHelper.extractObject(response, GeneratePreviewUrlResponse.class,
                "generate_preview_url");
    }

    /**
     * Runs the full preview-URL workflow and guarantees a usable URL is returned.
     * Requests an upload URL, uploads the JSON bytes and exchanges the resulting
     * document id for a preview URL.
     *
     * @param previewJson
     *            the preview JSON bytes to upload
     * @param tenantId
     *            tenant owning the election event
     * @param session
     *            session manager for access token
     * @return the final preview URL
     * @throws OwsApiException
     */
    public String generatePreviewUrlComplete(byte[] previewJson, String tenantId, SessionManager session)
            throws ExecutionException, InterruptedException, OwsApiException {
        // The slot is requested as public, with its size taken from the JSON byte length.
        // getUploadUrl already rejects a response without URL or document id.
        GetUploadUrlResponse uploadUrlResponse = getUploadUrl("publication-preview.json", "application/json",
                previewJson.length, true, "admin-user", session.getAccessToken());
        LOG.infof("Start uploading preview JSON: %s", uploadUrlResponse.getDocumentId());
        // The bytes are sent with the same media type the slot was requested for.
        uploadDataOrThrow(previewJson, uploadUrlResponse.getUrl(), "application/json");

        // The token is renewed after the upload, since a large upload can outlast the token used
        // to start it.
        session.ensureValidToken();

        LOG.infof("Requesting preview URL for document: %s", uploadUrlResponse.getDocumentId());
        GeneratePreviewUrlResponse previewUrlResponse = generatePreviewUrl(tenantId, uploadUrlResponse.getDocumentId(),
                session.getAccessToken());
        // A blank preview URL is treated the same as a missing one.
        if (previewUrlResponse != null && previewUrlResponse.getPreviewUrl() != null
                && !previewUrlResponse.getPreviewUrl().isBlank()) {
            return previewUrlResponse.getPreviewUrl();
        }
        throw new OwsApiException("generate_preview_url returned no preview_url (documentId: "
                + uploadUrlResponse.getDocumentId() + ")");
    }

    /**
     * Reads the owner-reserved attribute group of an election event. Null values
     * are skipped; non-string values are kept as their JSON text.
     *
     * @param electionEventId
     *            the election event whose attributes are read
     * @param accessToken
     *            JWT with role {@code admin-user}
     * @return the election event's owner-reserved attributes
     * @throws OwsApiException
     */
    public RealmAttributes getRealmAttributes(String electionEventId, String accessToken)
            throws ExecutionException, InterruptedException, OwsApiException {
        // The attributes are a free-form map, so the data is walked as raw JSON after the error
        // check instead of being mapped to a bean.
        Response response = executeAndClose(getGqlClient(accessToken, "admin-user"),
                GraphQLQueryLoader.getQuery("GET_REALM_ATTRIBUTES"),
                GraphQLResponseHelper.buildVars("election_event_id", electionEventId));
        GraphQLResponseHelper.checkForErrors(response);

        JsonObject data = response.getData();
        // A missing data object, a missing field and a JSON null are all reported as "no data".
        if (data == null || !data.containsKey("get_realm_attributes") || data.isNull("get_realm_attributes")) {
            throw new OwsApiException("get_realm_attributes returned no data for election event: " + electionEventId);
        }
        JsonObject attributesField = data.getJsonObject("get_realm_attributes");
        if (!attributesField.containsKey("attributes") || attributesField.isNull("attributes")) {
            throw new OwsApiException("get_realm_attributes returned no attributes for election event: " + electionEventId);
        }
        // The attributes must be a JSON object; an array or a scalar is rejected, naming the type
        // it has.
        JsonValue attributes = attributesField.get("attributes");
        if (attributes.getValueType() != ValueType.OBJECT) {
            throw new OwsApiException("get_realm_attributes returned 'attributes' as " + attributes.getValueType()
                    + " instead of a JSON object (election event: " + electionEventId + ")");
        }
        return new RealmAttributes(toStringMap(attributes.asJsonObject()));
    }

    /**
     * Updates the owner-reserved attribute group of an election event.
     *
     * @param electionEventId
     *            the election event whose attributes are written
     * @param update
     *            the changes to apply, must not be empty
     * @param accessToken
     *            JWT with role {@code admin-user}
     * @return whether the mutation reported success
     * @throws OwsApiException
     */
    public boolean updateRealmAttributes(String electionEventId, RealmAttributeUpdate update, String accessToken)
            throws ExecutionException, InterruptedException, OwsApiException {
        // A null or empty update is rejected before any server call.
        if (update == null || update.isEmpty()) {
            throw new OwsApiException(
                    "update_realm_attributes requires at least one attribute (election event: " + electionEventId + ")");
        }
        Response response = executeAndClose(getGqlClient(accessToken, "admin-user"),
                GraphQLQueryLoader.getQuery("UPDATE_REALM_ATTRIBUTES"),
                GraphQLResponseHelper.buildVars(
                        "election_event_id", electionEventId,
                        "attributes", toJsonObject(update.asMap())));
        GraphQLResponseHelper.checkForErrors(response);

        JsonObject data = response.getData();
        if (data == null || !data.containsKey("update_realm_attributes") || data.isNull("update_realm_attributes")) {
            throw new OwsApiException("update_realm_attributes returned null for election event: " + electionEventId);
        }
        JsonObject result = data.getJsonObject("update_realm_attributes");
        // A missing or null "updated" flag is an error rather than false, so "nothing changed"
        // stays distinct from a malformed reply.
        if (!result.containsKey("updated") || result.isNull("updated")) {
            throw new OwsApiException(
                    "update_realm_attributes returned no 'updated' flag for election event: " + electionEventId);
        }
        boolean updated = result.getBoolean("updated");
        LOG.debugf("update_realm_attributes for %s: updated=%s", electionEventId, updated);
        return updated;
    }

    /**
     * LinkedHashMap keeps the JSON key order. For {"a":"x","b":5,"c":true,"d":null} the map is
     * a=x, b=5, c=true; d is dropped.
     */
    private static Map<String, String> toStringMap(JsonObject json) {
        Map<String, String> map = new LinkedHashMap<>();
        json.forEach((key, value) -> {
            if (value.getValueType() != ValueType.NULL) {
                // String values are unwrapped without their quotes. Numbers, booleans, arrays and
                // objects keep their JSON text, e.g. an object value becomes {"k":1}.
                map.put(key, value.getValueType() == ValueType.STRING
                        ? ((JsonString) value).getString()
                        : value.toString());
            }
        });
        return map;
    }

    /**
     * Inverse direction for updates: every entry is added as a JSON string value, in the map's
     * iteration order.
     */
    private static JsonObject toJsonObject(Map<String, String> map) {
        JsonObjectBuilder builder = Json.createObjectBuilder();
        map.forEach(builder::add);
        return builder.build();
    }

    /**
     * Creates an election event by uploading ZIP data, triggering the import and
     * polling task completion.
     *
     * @param encryptedZipData
     *            the election event ZIP bytes to upload
     * @param session
     *            the session manager with tenant ID and access token
     * @return ImportElectionEventResponse containing the task execution result
     * @throws IOException
     * @throws OwsApiException
     */
    public ImportElectionEventResponse createElectionEventComplete(byte[] encryptedZipData, SessionManager session)
            throws IOException, ExecutionException, InterruptedException, OwsApiException {

        // The first token use of this workflow: it requests an upload slot sized to the ZIP.
        GetUploadUrlResponse uploadUrlResponse = getUploadUrlZip(encryptedZipData, session.getAccessToken());
        String uploadUrl = uploadUrlResponse.getUrl();
        LOG.debugf("Upload URL: %s", uploadUrl);

        LOG.infof("Start uploading election event data: %s", uploadUrlResponse.getDocumentId());
        // The upload uses the multipart form media type, the same one used to measure the size in
        // getUploadUrlZip.
        uploadDataOrThrow(encryptedZipData, uploadUrl, MultipartBody.FORM.toString());

        // The token is renewed between the upload and the import call, because the upload can take
        // a while.
        session.ensureValidToken();

        LOG.infof("Start importing election event: %s", uploadUrlResponse.getDocumentId());
        ImportElectionEventResponse data = startImportElectionEvent(session.getTenantID(),
                uploadUrlResponse.getDocumentId(), "",
                session.getAccessToken());

        // A missing task id means the import never started, including the FAILED placeholder that
        // startImportElectionEvent returns when there is no data.
        if (data.getTaskExecution().getId() == null) {
            throw new OwsApiException("Import election event could not be started (status: "
                    + data.getTaskExecution().getExecutionStatus() + ", documentId: "
                    + uploadUrlResponse.getDocumentId() + ")");
        }
        LOG.debugf("Import Execution Response Task ID: %s", data.getTaskExecution().getId().toString());
        String taskId = data.getTaskExecution().getId().toString();
        // Up to 240 polls 5 seconds apart. Any status other than SUCCESS, including one still open
        // when polling ends, fails the import.
        ExecutionStatus status = pollTaskStatus(ExecutionStatus.SUCCESS, 240, taskId, session);
        if (!status.equals(ExecutionStatus.SUCCESS)) {
            // The tail of the task log is added to the message so the cause shows without a
            // separate lookup.
            throw new OwsApiException("Import election event task failed with status: " + status
                    + " (documentId: " + uploadUrlResponse.getDocumentId() + ")" + taskLogSuffix(taskId, session));
        }
        return data;
    }

    /**
     * Returns the tail of an import task's log for direct embedding into an error
     * message. Best effort: any failure to read the log yields an empty suffix and
     * never masks the original failure.
     *
     * @param taskId
     *            the failed task execution id
     * @param session
     *            session used to re-establish a valid token
     * @return " — log (N of M entries): …" or an empty string
     */
    private String taskLogSuffix(String taskId, SessionManager session) {
        List<TaskExecutionLog> logs;
        try {
            // The token is renewed again, because the preceding poll may have run for about 20
            // minutes.
            session.ensureValidToken();
            logs = getTaskById(taskId, session.getAccessToken()).getLogs();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "";
        } catch (ExecutionException | OwsApiException | RuntimeException e) {
            LOG.debugf(e, "Could not read the log of task execution %s", taskId);
            return "";
        }
        if (logs == null || logs.isEmpty()) {
            return "";
        }
        // Only the last five entries are shown. For 12 entries that is entries 8 to 12 and the
        // count "5 of 12"; for 3 entries all three are shown with the count "3".
        List<TaskExecutionLog> shown = logs.subList(Math.max(0, logs.size() - 5), logs.size());
        String joined = shown.stream()
                .map(OwsV2Manager::formatTaskLogEntry)
                .collect(Collectors.joining(" | "));
        String count = shown.size() == logs.size() ? String.valueOf(logs.size())
                : shown.size() + " of " + logs.size();
        return " — log (" + count + " entries): " + joined;
    }

    private static String formatTaskLogEntry(TaskExecutionLog entry) {
        // Whitespace runs, line breaks included, collapse to single spaces so each entry fits on
        // one line. Text over 300 characters is cut to 300 and ends with "…".
        String text = entry.getLogText() == null ? "" : entry.getLogText().replaceAll("\\s+", " ").trim();
        if (text.length() > 300) {
            text = text.substring(0, 300) + "…";
        }
        // The creation date prefix is added only when the entry has one.
        return entry.getCreatedDate() == null ? text : "[" + entry.getCreatedDate() + "] " + text;
    }

    /**
     * The strict call path: I/O errors, non-2xx responses and empty bodies all throw. The messages
     * contain the description, the exception class or the status code, but not the error body.
     */
    private <T> T makeACallOrThrow(Call<T> call, String description) throws OwsApiException {
        retrofit2.Response<T> response;
        try {
            response = call.execute();
        } catch (IOException e) {
            throw new OwsApiException(description + " failed: " + e.getClass().getSimpleName(), e);
        }
        if (!response.isSuccessful()) {
            // The error body is closed unread so that its connection resources are released before
            // throwing; try-with-resources allows it to be null.
            try (ResponseBody errorBody = response.errorBody()) {
                throw new OwsApiException(description + " failed with HTTP " + response.code());
            }
        }
        T body = response.body();
        if (body == null) {
            throw new OwsApiException(description + " returned an empty response body (HTTP " + response.code() + ")");
        }
        return body;
    }

    /**
     * The lenient call path used by logout, uploadData and downloadData. It returns the body on
     * success and null on a non-2xx status, an empty body or an I/O error, logging the failed
     * request.
     */
    private <T> T makeACall(Call<T> call) {
        T body = null;
        try {
            retrofit2.Response<T> response = call.execute();
            if (response.isSuccessful()) {
                body = response.body();
                if (body == null) {
                    LOG.debug("response ist null");
                }
            } else {
                LOG.error("Aufruf von ows api ist fehlgeschlagen: " + call.request());
            }
        } catch (IOException e) {
            LOG.error("Aufruf von ows api ist fehlgeschlagen", e);
        }
        return body;
    }
}
