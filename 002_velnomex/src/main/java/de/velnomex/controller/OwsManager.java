/*
 * Wraps a Retrofit client for the OWS admin API. Nearly every request goes through makeACall,
 * which returns the response body or null on any failure, so callers check for null. Registering
 * or previewing a group of elections works the same way in both flows. The parent election is
 * moved to the front of the list. Placeholder ids are optionally replaced with real ids via
 * setRealIds, starting from the service's highest id. Registration then goes, per election,
 * through createAuthEvent, a permission token, registerElection and batched addVoters, and finally
 * links the children to the parent. Paged reads keep fetching pages while the service reports
 * more.
 */
package de.velnomex.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import de.velnomex.client.OwsClient;
import de.velnomex.model.AddVotersPayload;
import de.velnomex.model.EditChildrenPayload;
import de.velnomex.model.GetPermissionsPayload;
import de.velnomex.model.StartElectionPayload;
import de.velnomex.model.TallyPayload;
import de.velnomex.model.UserPayload;
import de.velnomex.model.VoterPayload;
import de.velnomex.model.clientResponses.OwsApiClientResponse;
import de.velnomex.model.owsModel.Election;
import de.velnomex.model.owsModel.Voter;
import de.velnomex.model.requestModel.Action;
import de.velnomex.model.requestModel.AuthEvent;
import de.velnomex.model.requestModel.ChildrenElectionInfo;
import de.velnomex.model.requestModel.Config;
import de.velnomex.model.requestModel.ElectionPermissions;
import de.velnomex.model.requestModel.Metadata;
import de.velnomex.model.requestModel.Permissions;
import de.velnomex.model.responses.ActivityResponce;
import de.velnomex.model.responses.AuthEventResponse;
import de.velnomex.model.responses.AuthenticateResponce;
import de.velnomex.model.responses.CensusResponce;
import de.velnomex.model.responses.CreateAuthEventResponse;
import de.velnomex.model.responses.CreateElectionResponse;
import de.velnomex.model.responses.EditChildrenParentResponse;
import de.velnomex.model.responses.ElectionInfoResponse;
import de.velnomex.model.responses.ElectionState;
import de.velnomex.model.responses.GetPermissionsResponse;
import de.velnomex.model.responses.PreviewResponce;
import de.velnomex.model.responses.RegisterElectionResponse;
import de.velnomex.model.responses.ResultsInterceptor;
import de.velnomex.model.responses.ResultsResponce;
import de.velnomex.model.responses.StatusResponse;

import galreBex.stimmen.owsJsonModel.Activity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jboss.logging.Logger;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class OwsManager {
    private static final Logger LOG = Logger.getLogger(OwsManager.class);
    /**
     * Pipe-separated permission list requested in every getPermissionToken call, scoped to one
     * AuthEvent object.
     */
    private static final String ADMIN_PERMISSIONS = "edit|create|register|update|update-share|view|delete|send-auth|send-auth-all|view-results|view-stats|view-voters|view-census|start|stop|allow-tally|tally|calculate-results|publish-results|census-add|census-delete|census-delete-voted|census-activation|add-ballot-boxes|list-ballot-boxes|delete-ballot-boxes|add-tally-sheets|override-tally-sheets|list-tally-sheets|delete-tally-sheets|archive|unarchive|event-view-activity|event-receiver-view-activity|generate-auth-code|reset-voter|suspend|resume|set-public-candidates|set-authenticate-otl-period";
    /**
     * Generated from the OwsClient interface in the constructor and shared by every request
     * method; it is not reassigned afterwards.
     */
    private OwsClient service;
    /**
     * Kept so that results can build a public ballots URL on the same host the client talks to.
     */
    private String baseUrl;

    public OwsManager(String baseUrl) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Level NONE makes the interceptor log nothing, although it is still added to the client
        // chain below.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        // Both timeouts are 240 seconds, so a slow service call can block the calling thread for
        // up to four minutes before makeACall sees an IOException.
        OkHttpClient.Builder httpClient = new
                OkHttpClient.Builder().readTimeout(240, TimeUnit.SECONDS).connectTimeout(240, TimeUnit.SECONDS);
        // Ignoring unknown properties lets responses carry extra fields without failing
        // deserialization, and disabling FAIL_ON_EMPTY_BEANS lets payloads without properties,
        // such as a new StartElectionPayload, be serialized.
        ObjectMapper mapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        this.baseUrl = baseUrl;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .client(httpClient.addInterceptor(logging).addInterceptor(new ResultsInterceptor()).build())
                .build();
        service = retrofit.create(OwsClient.class);
    }

    /**
     * Returns the auth token from the service, or null when the call fails or returns no body.
     */
    public String authenticate(String name, String pass, String email) {
        UserPayload payload = new UserPayload(email, name, pass);
        AuthenticateResponce response = makeACall(service.authenticate(1L,payload));
        // Only name and email are logged; the password is left out.
        LOG.debug("Name: "+ name + ", Email: "+email);
        return response == null ? null : response.getAuthToken();
    }

    /**
     * Fetches the first page of up to 100 auth events matching the permissions and the user
     * string. It then searches each event's census for that user and logs the ids of the matching
     * voters at debug level. Nothing is returned.
     */
    public void guessUserID(String user) {
        String permissions = "edit|view";
        List<Voter> voters = makeACall(service.authEvents(permissions, true, 1, 100, user)).getEvents().stream()
                .mapToLong(AuthEvent::getId)
                .mapToObj(id -> findUsers(id, null, user))
                .filter(e -> !e.isEmpty())
                .flatMap(Collection::stream)
                .toList();
        List<Long> ids = voters.stream()
                .map(Voter::getId)
                .collect(Collectors.toList());
        if(LOG.isDebugEnabled()) {
            ids.forEach(id -> LOG.debug(id.toString()));
        }
    }

    /**
     * Reads only page 1 with a page size of 100, so matches beyond the first hundred are not
     * returned. On a failed call an empty list is returned instead of null.
     */
    public List<Voter> findUsers(long eventID, String userID, String query) {
        CensusResponce response = makeACall(service.census(eventID, 1, 100, userID, query));
        return response == null ? new ArrayList<>() : response.getVoters();
    }

    /**
     * Passing a null userID makes getVoter list the whole census, optionally filtered by username.
     */
    public List<Voter> getAllVoters(long candidatesElectionId,String username) {
        return getVoter(null, candidatesElectionId,username);
    }

    /**
     * Walks census pages of 1000, starting at page 1, until the service reports no next page. With
     * 2500 voters, pages 1, 2 and 3 are fetched. A failed page ends the loop, and the voters
     * collected so far are returned, so the result can be partial and is never null.
     */
    public List<Voter> getVoter(String userID, long eventId, String username) {
        CensusResponce response = null;
        List<Voter> voters = new ArrayList<>();
        int page = 1;
        do{
            response = makeACall(service.census(eventId, page, 1000, userID, username));
            if (response != null) voters.addAll(response.getVoters());
            page++;
        }while(response != null && response.isHasNext());
        return voters;
    }

    /**
     * Uploads voters in batches of 500 and returns the status of the last batch sent. An empty
     * list sends nothing and returns the initial not-ok status. The first batch whose status is
     * not "ok" stops the upload, and batches sent before it stay on the service.
     */
    public StatusResponse addVoters(long eventID, List<Metadata> voters, boolean validate, String eventAuthToken) {
        StatusResponse response = new StatusResponse();
        response.setStatus("not-ok");
        int step = 500;
        // The bound is inclusive so a final partial batch is sent. For 1200 voters, i runs 0 to 2,
        // covering ranges 0 to 500, 500 to 1000 and 1000 to 1200. For exactly 1000, the third pass
        // finds fromIndex equal to the size and is skipped by the check below.
        for (int i = 0; i <= voters.size() / step; i++) {
            int fromIndex = i * step;
            if (fromIndex < voters.size()) {
                int toIndex = fromIndex + step;
                if (toIndex > voters.size()) toIndex = voters.size();
                AddVotersPayload payload = new AddVotersPayload();
                payload.setFieldValidation(validate ? "enabled" : "disabled");
                // subList is a view over the caller's list, so that list must not be structurally
                // changed while batches are being sent.
                payload.setVoters(voters.subList(fromIndex, toIndex));
                response = makeACall(service.addVoters(eventID, payload, eventAuthToken));
                // A failed call is turned into a not-ok status so that the check below stops the
                // loop instead of dereferencing null.
                if (response == null) {
                    response = new StatusResponse();
                    response.setStatus("not-ok");
                }
                if (!response.getStatus().equals("ok")) {
                    return response;
                }
            }
        }
        return response;
    }

    /**
     * Builds one ElectionPermissions per id; all of them share the same permissions list instance
     * and apiKey.
     */
    public List<ElectionPermissions> createElectionPermissions(List<Long> ids, List<Permissions> permissions, String apiKey){
        return ids.stream().map(id -> new ElectionPermissions(id,permissions,apiKey)).collect(Collectors.toList());
    }



    /**
     * Requires the parent at index 0 and mutates the elections in place. Returns a map from each
     * old id to its new id. The parent becomes highest+1, and each child becomes highest minus its
     * old id. With highest 100, a child with id -2 becomes 102.
     */
    private Map<Long, Long> setRealIds(List<Election> elections, long highest) {
        Map<Long, Long> parentIdMap = new HashMap<>();
        Election parent = elections.get(0);
        parentIdMap.put(parent.getId(),highest+1);
        parent.setId(highest+1);
        if (parent.getVirtualSubelections() != null){
            // The range end is exclusive, so for 3 elections and highest 100 the virtual
            // subelections become 102 and 103, one id per child.
            parent.setVirtualSubelections(LongStream.range(highest + 2, highest + 1 + elections.size()).boxed().toList());
            // The natural order must match the virtual subelection ids. This line assumes
            // getChildrenElectionInfo is non-null whenever virtual subelections are set.
            parent.getChildrenElectionInfo().setNaturalOrder(LongStream.range(highest + 2, highest + 1 + elections.size()).boxed().toList());
            parent.getChildrenElectionInfo().getPresentation().getCategories().stream()
                    .map(categorie -> categorie.getEvents())
                    .flatMap(Collection::stream)
                    .forEach(event -> event.setEventId(highest - event.getEventId()));
        }
        if (elections.size() > 1) {
            List<Election> children = elections.subList(1, elections.size());
            for (Election child : children) {
                long newId = highest - child.getId();
                parentIdMap.put(child.getId(),newId);
                child.setId(newId);
                // Only children with a non-zero parent id are re-pointed to the parent's new id
                // highest+1.
                if (child.getParentId() != 0) child.setParentId(highest+1);
            }
        }
        // WICHTIG: ids der kinder
        elections.stream()
                .map(election -> election.getCensus().getVoters())
                .flatMap(Collection::stream)
                .map(voter -> voter.getMetadata())
                .forEach(metadata -> metadata.setChildrenEventIdList(metadata.getChildrenEventIdList().stream()
                        .map(parentIdMap::get).collect(Collectors.toList())));
        // Voter metadata has already been remapped through this map; child ids that were missing
        // from the map became null entries.
        return parentIdMap;
    }

    /**
     * Returns null when the call fails.
     */
    public ElectionInfoResponse getElectionInfo(long eventID){
        return makeACall(service.election(eventID));
    }

    /**
     * Returns null when the call fails.
     */
    public AuthEventResponse getAuthEvent(long eventID, String eventAuthToken){
        return makeACall(service.authEvent(eventID, eventAuthToken));
    }

    /**
     * Start, stop and allow-tally below all send an empty StartElectionPayload and return null on
     * failure.
     */
    public StatusResponse startElection(long eventId, String eventAuthToken){
        return makeACall(service.startElection(eventId, new StartElectionPayload(), eventAuthToken));
    }

    public StatusResponse stopElection(long eventId, String eventAuthToken){
        return makeACall(service.stopElection(eventId, new StartElectionPayload(), eventAuthToken));
    }

    public StatusResponse allowTallyElection(long eventId, String eventAuthToken){
        return makeACall(service.allowTally(eventId, new StartElectionPayload(), eventAuthToken));
    }

    public StatusResponse tallyElection(long eventId, List<Long> ballotBoxIds, String eventAuthToken){
        // The two fixed strings "force-all" and "active" are passed to TallyPayload unchanged for
        // every tally.
        TallyPayload payload = new TallyPayload(ballotBoxIds, "force-all", "active");
        return makeACall(service.tally(eventId, payload, eventAuthToken));
    }

    /**
     * Mutates the caller's list so the parent comes first, which setRealIds and the child-linking
     * step both rely on. Returns a map from each input id to its registered election id. Entries
     * whose id was not among the registered ids are set to -1 at the end.
     */
    public Map<Long,Long> registerElections(List<Election> elections, String apiKey){
        Election parentElection = getParent(elections);
        if (elections.indexOf(parentElection) != 0) {
            elections.remove(parentElection);
            elections.add(0, parentElection);
        }
        Map<Long,Long> parentIdMap = new HashMap<>();
        // An id other than -1 on the parent means ids are already set, and the map is filled per
        // election with the id returned by registration. Otherwise real ids are assigned first
        // through setRealIds.
        boolean idsVorgegeben = parentElection.getId() != -1;
        if (!idsVorgegeben) {
            var highestIdResponse = makeACall(service.highestId(apiKey));
            if (highestIdResponse == null) {
                // If the highest id cannot be fetched, nothing is registered and every election
                // maps to -1.
                for (Election election : elections) parentIdMap.put(election.getId(), -1L);
                return parentIdMap;
            }
            parentIdMap = setRealIds(elections, highestIdResponse.getHighestId());
        }
        LOG.debug(parentIdMap);
        List<Long> electionIds = new ArrayList<>();
        for (Election election : elections){
            List<Metadata> metadata = new ArrayList<>();
            for (Voter voter : election.getCensus().getVoters()) {
                de.velnomex.model.owsModel.Metadata md = voter.getMetadata();
                // Voter metadata is copied into the request model with admin forced to false and
                // empty election permissions. The children id list is copied so that later changes
                // do not reach the original.
                metadata.add(Metadata.builder()
                        .email(md.getEmail())
                        .tlf(md.getTlf())
                        .password(md.getPassword())
                        .username(md.getUsername())
                        .userId(md.getUserId())
                        .name(md.getName())
                        .pin(md.getPin())
                        .childrenEventIdList(new ArrayList<>(md.getChildrenEventIdList()))
                        .active(md.isActive())
                        .admin(false)
                        .electionPermissions(new ArrayList<>())
                        .uuid(md.getUuid()).build());
            }
            // The census is emptied before registration, so each election is registered without
            // voters. The copied voters are then uploaded separately through addVoters, which
            // batches them.
            election.getCensus().setVoters(new ArrayList<>());
            // Returns -1 when any step of registration fails, and that -1 is still added to
            // electionIds.
            long eventId = registerElection(election,apiKey);
            electionIds.add(eventId);
            if (idsVorgegeben) parentIdMap.put(election.getId(), eventId);
            // Voters are added without field validation, using the apiKey as the token.
            if (!metadata.isEmpty()) addVoters(eventId, metadata, false, apiKey);
        }
        if (parentElection.getChildrenElectionInfo() != null) {
            // electionIds.get(0) is the parent because the parent was moved to index 0. It
            // receives the children info, and each later id is then edited to point at the
            // parent's id.
            EditChildrenParentResponse response = makeACall(service.editChildrenParent(electionIds.get(0), new EditChildrenPayload(null, parentElection.getChildrenElectionInfo()), apiKey));
            if (response != null) LOG.debug(response.toString());
            if (electionIds.size() > 1) electionIds.subList(1, electionIds.size()).forEach(id -> makeACall(service.editChildrenParent(id, new EditChildrenPayload(electionIds.get(0), null), apiKey)));
        }
        // elections that were not registered are mapped to -1
        parentIdMap.entrySet().stream().forEach(entry -> {if(!electionIds.contains(entry.getValue())) entry.setValue(-1L);});
        return parentIdMap;
    }

    /**
     * Requests a permission token for the AuthEvent with the given id, authorized by the passed
     * token. Returns an empty string on failure, which registerElection checks with isBlank.
     */
    private String getPermissionToken(long eventId, String eventAuthToken){
        GetPermissionsPayload payload = new GetPermissionsPayload(ADMIN_PERMISSIONS, "AuthEvent", String.valueOf(eventId));
        GetPermissionsResponse response = makeACall(service.getPermissions(payload, eventAuthToken));
        return response != null ? response.getPermissionToken() : "";
    }

    /**
     * Processes ids in ascending order and skips any id of 0 or below, such as the -1 used for
     * failed registrations. For input {5, -1, 3}, ids 3 and then 5 are created. Each id gets its
     * own permission token.
     */
    public List<OwsApiClientResponse> createElections(Collection<Long> itemIds, String apiKey) {
        List<OwsApiClientResponse> createdElections = new ArrayList<>();
        itemIds.stream().sorted().filter(id -> id > 0).forEach(eventId -> {
            String eventAuthToken = getPermissionToken(eventId, apiKey);
            CreateElectionResponse createResponse = makeACall(service.createElection(eventId, eventAuthToken));
            LOG.info(createResponse == null ? null : createResponse.getOk());
            OwsApiClientResponse apiClientResponse = new OwsApiClientResponse();
            apiClientResponse.setRealID(String.valueOf(eventId));
            // Any failure, whether a null response or a status other than "ok", leaves the
            // election reported as REGISTERED instead of CREATED.
            if (createResponse != null && createResponse.getOk().equals("ok")) {
                apiClientResponse.setState(ElectionState.CREATED);
            }else {
                apiClientResponse.setState(ElectionState.REGISTERED);
            }
            createdElections.add(apiClientResponse);
        });
        return createdElections;
    }

    /**
     * Creates the auth event, uses its returned token to fetch an admin permission token, and then
     * registers the election under the auth event's id. Returns the registered election id, or -1
     * if any step fails or the election cannot be serialized.
     */
    private long registerElection(Election parent, String apiKey){
        AuthEvent auth = createAuthEvent(parent);
        CreateAuthEventResponse authEventResponse = makeACall(service.createAuthEvent(auth, apiKey));
        if (authEventResponse != null) {
            String token = authEventResponse.getPermissionToken();
            long id = authEventResponse.getId();
            String eventAuthtoken = getPermissionToken(id, token);
            if(!eventAuthtoken.isBlank()) {
                try {
                    de.velnomex.model.requestModel.Election election = new de.velnomex.model.requestModel.Election(parent);
                    RegisterElectionResponse responce1 = makeACall(service.registerElection(id, election, eventAuthtoken));
                    return responce1 == null ? -1L : responce1.getElectionId();
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1L;

    }

    /**
     * The result is discarded; failures are only logged by makeACall.
     */
    public void deactivateVoter(long eventId, List<Long> userIds, String username, String eventAuthToken) {
        VoterPayload payload = new VoterPayload(username, userIds);
        makeACall(service.deactivateVoter(eventId, payload, eventAuthToken));
    }

    /**
     * The result is discarded; failures are only logged by makeACall.
     */
    public void activateVoter(long eventId, List<Long> userIds, String username, String eventAuthToken) {
        VoterPayload payload = new VoterPayload(username, userIds);
        makeACall(service.activateVoter(eventId, payload, eventAuthToken));
    }

    /**
     * The result is discarded; failures are only logged by makeACall.
     */
    public void deleteVoter(long eventId, List<Long> userIds, String username, String eventAuthToken) {
        VoterPayload payload = new VoterPayload(username, userIds);
        makeACall(service.deleteVoter(eventId, payload, eventAuthToken));
    }

    /**
     * Runs the call synchronously on the calling thread. Returns null for a non-2xx status, for a
     * 2xx response with no body, and for an IOException; each case is logged. Runtime exceptions
     * propagate. A Retrofit Call can be executed only once, so every caller builds a fresh call.
     */
    private <T>T makeACall(Call<T> call) {
        Response<T> response;
        T re = null;
        try {
            response = call.execute();
            if (response.isSuccessful()){
                re = response.body();
                if (re == null) {
                    LOG.error("response ist null");
                }
            }else{
                LOG.error("Aufruf von ows api ist fehlgeschlagen: " + call.request());
            }
        } catch (IOException e) {
            LOG.error("Aufruf von ows api ist fehlgeschlagen", e);
        }
        return re;
    }

    /**
     * The parent is the first election with a null parent id. Returns null when there is none.
     */
    private Election getParent(List<Election> elections) {
        return elections.stream().filter(election -> election.getParentId() == null).findFirst().orElse(null);
    }

    /**
     * Copies the election's census settings into a new request AuthEvent. The modeConfig of every
     * authentication and registration action is set to null, OTL support is off, and scheduled
     * events and parent id are null. Children info is copied field by field, and alternative auth
     * methods keep only their config.
     */
    private AuthEvent createAuthEvent(Election election){
        AuthEvent authEvent = new AuthEvent();
        authEvent.setAuthMethod(election.getCensus().getAuthMethod());
        authEvent.setHasBallotBoxes(election.getCensus().isHasBallotBoxes());

        // OTL support is always disabled here, whatever the source election says.
        authEvent.setSupportOtlEnabled(false);

        authEvent.setCensus(election.getCensus().getCensus());
        Config config = new Config();
        config.setAllowUserResend(election.getCensus().getConfig().isAllowUserResend());
        Action authenticationAction = new Action();
        authenticationAction.setMode(election.getCensus().getConfig().getAuthenticationAction().getMode());
        authenticationAction.setModeConfig(null);
        config.setAuthenticationAction(authenticationAction);
        Action registrationAction = new Action();
        registrationAction.setMode(election.getCensus().getConfig().getRegistrationAction().getMode());
        registrationAction.setModeConfig(null);
        config.setRegistrationAction(registrationAction);
        config.setMsg(election.getCensus().getConfig().getMsg());
        config.setSharedSecret(election.getCensus().getConfig().getSharedSecret());
        config.setSubject(election.getCensus().getConfig().getSubject());
        authEvent.setConfig(config);
        List<de.velnomex.model.requestModel.ExtraFields> extraFields = new ArrayList<>();
        // Extra fields, admin fields and alternative auth methods are iterated directly, so these
        // census lists must be non-null.
        election.getCensus().getExtraFields().forEach(extraField -> {
            de.velnomex.model.requestModel.ExtraFields requestExtraFields = new de.velnomex.model.requestModel.ExtraFields();
            requestExtraFields.set_private(extraField.is_private());
            requestExtraFields.setMax(extraField.getMax());
            requestExtraFields.setMin(extraField.getMin());
            requestExtraFields.setName(extraField.getName());
            requestExtraFields.setRequired(extraField.isRequired());
            requestExtraFields.setRequiredOnAuthentication(extraField.isRequiredOnAuthentication());
            requestExtraFields.setType(extraField.getType());
            extraFields.add(requestExtraFields);
        });
        authEvent.setExtraFields(extraFields);
        List<de.velnomex.model.requestModel.AdminFields> adminFields = new ArrayList<>();
        election.getCensus().getAdminFields().forEach(adminField -> {
            de.velnomex.model.requestModel.AdminFields requestExtraFields = new de.velnomex.model.requestModel.AdminFields();
            requestExtraFields.setDescription(adminField.getDescription());
            requestExtraFields.setLabel(adminField.getLabel());
            requestExtraFields.setMax(adminField.getMax());
            requestExtraFields.setMin(adminField.getMin());
            requestExtraFields.setMust(adminField.isMust());
            requestExtraFields.setName(adminField.getName());
            requestExtraFields.setPlaceholder(adminField.getPlaceholder());
            requestExtraFields.setRequiredOnAuthentication(adminField.isRequiredOnAuthentication());
            requestExtraFields.setType(adminField.getType());
            requestExtraFields.setValue(adminField.getValue());
            adminFields.add(requestExtraFields);
        });
        authEvent.setAdminFields(adminFields);
        authEvent.setNumSuccessfulLoginsAllowed(election.getNumSuccessfulLoginsAllowed());
        authEvent.setScheduledEvents(null);
        authEvent.setParentId(null);
        if (election.getChildrenElectionInfo() != null) {
            ChildrenElectionInfo childrenElectionInfo = new ChildrenElectionInfo();
            childrenElectionInfo.setNaturalOrder(election.getChildrenElectionInfo().getNaturalOrder());
            de.velnomex.model.requestModel.ChildrenElectionInfo.Presentation presentation = new de.velnomex.model.requestModel.ChildrenElectionInfo.Presentation();
            List<galreBex.stimmen.owsJsonModel.Categorie> categories = new ArrayList<>();
            election.getChildrenElectionInfo().getPresentation().getCategories().forEach(c -> {
                galreBex.stimmen.owsJsonModel.Categorie categorie = new galreBex.stimmen.owsJsonModel.Categorie();
                categorie.setId(c.getId());
                categorie.setTitle(c.getTitle());
                List<galreBex.stimmen.owsJsonModel.Categorie.Events> events = new ArrayList<>();
                c.getEvents().forEach(e -> {
                    galreBex.stimmen.owsJsonModel.Categorie.Events event = new galreBex.stimmen.owsJsonModel.Categorie.Events();
                    event.setEventId(e.getEventId());
                    event.setTitle(e.getTitle());
                    events.add(event);
                });
                categorie.setEvents(events);
                categories.add(categorie);
            });
            presentation.setCategories(categories);
            childrenElectionInfo.setPresentation(presentation);
            authEvent.setChildrenElectionInfo(childrenElectionInfo);
        }
        List<galreBex.stimmen.owsJsonModel.AlternativeAuthMethod> alternativeAuthMethods = new ArrayList<>();
        election.getCensus().getAlternativeAuthMethods().forEach(alternativeAuthMethod -> {
            galreBex.stimmen.owsJsonModel.AlternativeAuthMethod method = new galreBex.stimmen.owsJsonModel.AlternativeAuthMethod();
            Config c = new Config();
            c.setAllowUserResend(alternativeAuthMethod.getAuthMethodConfig().isAllowUserResend());
            Action authenticationAction2 = new Action();
            authenticationAction2.setMode(alternativeAuthMethod.getAuthMethodConfig().getAuthenticationAction().getMode());
            authenticationAction2.setModeConfig(null);
            c.setAuthenticationAction(authenticationAction2);
            Action registrationAction2 = new Action();
            registrationAction2.setMode(alternativeAuthMethod.getAuthMethodConfig().getRegistrationAction().getMode());
            registrationAction2.setModeConfig(null);
            c.setRegistrationAction(registrationAction2);
            c.setMsg(alternativeAuthMethod.getAuthMethodConfig().getMsg());
            c.setSharedSecret(alternativeAuthMethod.getAuthMethodConfig().getSharedSecret());
            c.setSubject(alternativeAuthMethod.getAuthMethodConfig().getSubject());
            method.setAuthMethodConfig(c);
            alternativeAuthMethods.add(method);
        });
        authEvent.setAlternativeAuthMethods(alternativeAuthMethods);
        // The id is taken from the election, so after setRealIds it is the newly assigned real id.
        authEvent.setId(election.getId());
        authEvent.getConfig().getAuthenticationAction().setModeConfig(null);
        return authEvent;
    }

    /**
     * Fetches the results with a fresh permission token and adds a public ballots URL built from
     * baseUrl, the item id and the results directory name. For item 42 and directory d, the URL is
     * baseUrl plus "/admin-api/elections/public/42/d/ballots.json". Returns null if the call
     * fails.
     */
    public ResultsResponce results(Long itemId, String apiKey) {
        String eventAuthToken = getPermissionToken(itemId, apiKey);
        ResultsResponce resultsCall = makeACall(service.results(itemId, eventAuthToken));
        if (resultsCall == null) return null;
        String name = resultsCall.getResults().getResultsDirname();
        String url = baseUrl + "/admin-api/elections/public/" + itemId + "/" + name + "/ballots.json";
        resultsCall.getResults().setResultsUrl(url);
        return resultsCall;
    }

    /**
     * Pages through activity 1000 entries at a time, like getVoter. A failed page ends the loop
     * and returns what was collected so far.
     */
    public List<Activity> getActivities(String username, Long eventId, String eventAuthToken) {
        ActivityResponce response = null;
        List<Activity> activities = new ArrayList<>();
        int page = 1;
        do{
            response = makeACall(service.activity(eventId, username, page, 1000, eventAuthToken));
            if (response != null) activities.addAll(response.getActivity());
            page++;
        }while(response != null && response.isHasNext());
        return activities;
    }

    /**
     * Reorders and renumbers the elections exactly as registerElections does, then requests a
     * preview for all of them in one call. Returns null if the highest id or the preview call
     * fails. Returns an empty PreviewResponce if any election cannot be serialized.
     */
    public PreviewResponce preview(List<Election> elections, String apiKey) {
        LOG.info("Enter Preview");
        Election parentElection = getParent(elections);
        if (elections.indexOf(parentElection) != 0) {
            elections.remove(parentElection);
            elections.add(0, parentElection);
        }
        // parentID keeps the parent's own id when one is given. Otherwise it is set to the highest
        // id returned by the service.
        long parentID = parentElection.getId();
        if (parentElection.getId() == -1) {
            var highestIdResponse = makeACall(service.highestId(apiKey));
            if (highestIdResponse == null) return null;
            parentID = highestIdResponse.getHighestId();
            setRealIds(elections, parentID);
        }
        LOG.info("Build Preview Request");
        List<de.velnomex.model.requestModel.Election> credentials = new ArrayList<>();
        for (Election election : elections) {
            de.velnomex.model.requestModel.Election de = null;
            try {
                de = new de.velnomex.model.requestModel.Election(election);
            } catch (JsonProcessingException e) {
                LOG.error("Die Election " + election.getTitle() + "cann nicht als json serializert werden.", e);
            }
            // A failed conversion adds null, which the contains check below uses to skip the
            // preview call.
            credentials.add(de);
        }
        LOG.info("Preview Call");
        PreviewResponce response = new PreviewResponce();
        if (!credentials.contains(null) && credentials.size() == elections.size()) {
            response = makeACall(service.preview(credentials, apiKey));
            // The electionID is set only on a successful response.
            if (response != null) response.setElectionID(parentID);
        }
        LOG.info("Preview finished");
        return response;
    }
    /**
     * Returns the base URL passed to the constructor.
     */
    public String getBaseUrl() {
        return baseUrl;
    }
}
