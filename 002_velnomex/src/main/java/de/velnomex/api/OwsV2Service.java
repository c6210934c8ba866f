package de.velnomex.api;

import de.velnomex.controller.OwsV2Manager;
import de.velnomex.model.clientResponses.OwsApiClientResponse;
import de.velnomex.model.responses.ElectionState;
import de.velnomex.model.v2.AuthenticateResponse;
import de.velnomex.model.v2.ElectionEventLogFormat;
import de.velnomex.model.v2.ElectionEventResponse;
import de.velnomex.model.v2.ElectionResponse;
import de.velnomex.model.v2.FetchDocumentResponse;
import de.velnomex.model.v2.ImportElectionEventResponse;
import de.velnomex.model.v2.RealmAttributeUpdate;
import de.velnomex.model.v2.RealmAttributes;
import de.velnomex.model.v2.TallySessionExecutionResponse;
import de.velnomex.model.v2.TallySessionResponse;
import de.velnomex.model.v2.VoterEditResult;
import de.velnomex.model.v2.VoterItemsResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.jboss.logging.Logger;

/**
 * V2 Service for OWS operations, built on top of the OWS v2 API.
 *
 * This class acts as the main entry point for managing elections and voters in the OWS system. It integrates with the OWS v2 controller to provide
 * services such as authentication, election creation, voter management, and retrieving election information.
 */
public class OwsV2Service {

	private static final Logger LOG = Logger.getLogger(OwsV2Service.class);

	/**
	 * Both fields stay null until authenticate() or the package constructor runs. Until then,
	 * every public method fails with a NullPointerException on sessionManager.
	 */
	private OwsV2Manager owsManager;
	private SessionManager sessionManager;

	/**
	 * Creates an unauthenticated service; call authenticate() before use.
	 */
	public OwsV2Service() {}

	/**
	 * Creates a service with the given manager and session.
	 *
	 * @param owsManager
	 *            the OwsV2Manager instance
	 * @param sessionManager
	 *            the SessionManager instance
	 */
	OwsV2Service(OwsV2Manager owsManager, SessionManager sessionManager) {
		// Takes ready-made collaborators without authenticating; the session passed in decides
		// whether calls succeed.
		this.owsManager = owsManager;
		this.sessionManager = sessionManager;
	}

	/**
	 * Wraps low-level exceptions from the controller layer into an {@link OwsApiException},
	 * rethrowing OwsApiExceptions unchanged.
	 *
	 * @param action
	 *            the callable to execute
	 * @param errorMessage
	 *            descriptive message for the wrapped exception
	 * @param <T>
	 *            return type
	 * @return result of the callable
	 * @throws OwsApiException
	 *             if the callable throws any exception
	 */
	private <T> T wrapExceptions(Callable<T> action, String errorMessage) throws OwsApiException {
		// Runs the action and maps failures to OwsApiException. Execution and interruption
		// failures keep the plain message; any other exception gets the "Unexpected error: "
		// prefix.
		try {
			return action.call();
		} catch (OwsApiException e) {
			// This catch must stay before the catch for Exception: OwsApiException is itself an
			// Exception and would otherwise be wrapped a second time.
			throw e;
		} catch (ExecutionException | InterruptedException e) {
			throw new OwsApiException(errorMessage, e);
		} catch (Exception e) {
			throw new OwsApiException("Unexpected error: " + errorMessage, e);
		}
	}

	/**
	 * Authenticates the user with the provided credentials against the OWS v2 API.
	 *
	 * @param tenantId
	 *            The tenant to authenticate against.
	 * @param username
	 *            The username of the user.
	 * @param password
	 *            The password of the user.
	 * @param clientSecret
	 *            The OAuth2 client secret.
	 * @param instance
	 *            The instance of the OWS platform.
	 * @param keycloakRealm
	 *            The Keycloak realm name.
	 * @param clientId
	 *            The OAuth2 client ID.
	 */
	public void authenticate(String tenantId, String username, String password, String clientSecret, String instance, String keycloakRealm,
							 String clientId) {
		// Re-authenticating replaces both the manager and the session; the previous session is
		// dropped without a logout call.
		owsManager = new OwsV2Manager(instance, keycloakRealm, clientId);
		sessionManager = new SessionManager(owsManager);
		// A failed login surfaces as an unchecked IllegalStateException, unlike the
		// OwsApiException thrown by the other methods.
		sessionManager.authenticate(tenantId, username, password, clientSecret);
	}

	/**
	 * Refreshes the current access token.
	 *
	 * @throws OwsApiException
	 *             if the token cannot be refreshed
	 */
	public void refreshToken() throws OwsApiException {
		// Refreshes only when the token expires within 60 seconds; otherwise this does nothing.
		sessionManager.ensureValidToken();
	}

	/**
	 * Logs out by revoking the refresh token.
	 */
	public void logout() {
		sessionManager.logout();
	}

	/**
	 * Creates an election event using a pre-generated configuration.
	 *
	 * @param data
	 *            the configuration data as byte array
	 * @return response with the election event ID
	 * @throws OwsApiException
	 *             if the election event cannot be created
	 */
	public OwsApiClientResponse createElectionEvent(byte[] data) throws OwsApiException {
		// Ensures the token first, so the logged expiry values belong to the token the import will
		// use.
		sessionManager.ensureValidToken();

		OwsApiClientResponse response = new OwsApiClientResponse();
		// A failed import surfaces as OwsApiException, so callers never receive this UNDEFINED
		// placeholder.
		response.setState(ElectionState.UNDEFINED);
		AuthenticateResponse authResponse = sessionManager.getAuthResponse();
		LOG.debugf("Access token expires in: %s", authResponse.getExpiresIn());
		LOG.debugf("Refresh token expires in: %s", authResponse.getRefreshExpiresIn());

		// The error message is built before the call runs, on every invocation. The whole session
		// is passed rather than a single token.
		ImportElectionEventResponse eventResponse = wrapExceptions(() -> owsManager.createElectionEventComplete(data, sessionManager),
																	"Failed to create election event for tenant: " + sessionManager.getTenantID());
		response.setRealID(eventResponse.getId().toString());
		response.setState(ElectionState.CREATED);
		return response;
	}

	/**
	 * Preview a Sequent Generation-2 election configuration without importing it.
	 *
	 * <p>The input is a JSON string in Sequent Gen-2 format and is passed through as UTF-8 bytes.</p>
	 *
	 * @param previewJson
	 *            The Sequent Generation-2 election configuration as JSON string.
	 * @param tenantId
	 *            The Tenant for which the preview is created.
	 *
	 * @return the preview URL
	 * @throws OwsApiException
	 *             if an argument is missing or the preview URL cannot be generated
	 */
	public String previewSG(String previewJson, String tenantId) throws OwsApiException {
		// Arguments are checked before the token, so bad input fails without a refresh or any
		// network call.
		if (previewJson == null || previewJson.isBlank()) {
			throw new OwsApiException("previewJson must not be null or blank");
		}
		if (tenantId == null || tenantId.isBlank()) {
			throw new OwsApiException("tenantId must not be null or blank");
		}

		sessionManager.ensureValidToken();
		// Encodes as UTF-8 explicitly, independent of the platform default charset.
		byte[] previewData = previewJson.getBytes(StandardCharsets.UTF_8);
		return wrapExceptions(() -> owsManager.generatePreviewUrlComplete(previewData, tenantId, sessionManager),
				"Failed to generate Gen-2 preview URL for tenant: " + tenantId);
	}

	/**
	 * Export per-event logs in the chosen format.
	 *
	 * @throws OwsApiException if the export fails
	 */
	public FetchDocumentResponse exportElectionEventLogs(String electionEventID, ElectionEventLogFormat format) throws OwsApiException {
		sessionManager.ensureValidToken();
		return wrapExceptions(() -> owsManager.exportElectionEventLogsWithDocument(electionEventID, format, sessionManager),
				"Failed to export election event logs for: " + electionEventID);
	}

	/**
	 * Export all voters for an election event and election.
	 *
	 * @throws OwsApiException if the export fails
	 */
	public FetchDocumentResponse exportAllVoters(String electionEventID, String electionId, String email) throws OwsApiException {
		sessionManager.ensureValidToken();

		return wrapExceptions(() -> owsManager.exportVotersWithDocument(electionEventID, electionId, email, sessionManager),
				"Failed to export all voters for: ElectionEvent -> " + electionEventID + "; Election -> " + electionId);
	}

	/**
	 * Search for an election event by its ID.
	 *
	 * @param electionEventID
	 *            The ID of the election event.
	 * @return The election event response.
	 * @throws OwsApiException The Error that occurred while trying to fetch the Data.
	 */
	public ElectionEventResponse getElectionEventByID(String electionEventID) throws OwsApiException {
		sessionManager.ensureValidToken();

		// Tenant and bearer token are read inside the lambda after ensureValidToken(), so they
		// reflect any refresh that just happened.
		return wrapExceptions(() -> owsManager.getElectionEventByID(electionEventID, sessionManager.getTenantID(), sessionManager.getAccessToken()),
							   "Failed to retrieve election event by ID: " + electionEventID);
	}

	/**
	 * Search for an election by its ID.
	 *
	 * @param electionID
	 *            The ID of the election.
	 * @return The election response.
	 * @throws OwsApiException The Error that occurred while trying to fetch the Data.
	 */
	public ElectionResponse getElectionByID(String electionID) throws OwsApiException {
		sessionManager.ensureValidToken();

		return wrapExceptions(() -> owsManager.getElectionByID(electionID, sessionManager.getTenantID(), sessionManager.getAccessToken()),
							   "Failed to retrieve election by ID: " + electionID);
	}

	/**
	 * Search for a tally session by election event ID.
	 *
	 * @param electionEventID
	 *            The ID of the election event.
	 * @return The tally session response.
	 * @throws OwsApiException The Error that occurred while trying to fetch the Data.
	 */
	public TallySessionResponse getTallySession(String electionEventID) throws OwsApiException {

		sessionManager.ensureValidToken();
		return wrapExceptions(() -> owsManager.getTallySession(electionEventID, sessionManager.getTenantID(), sessionManager.getAccessToken()),
				"Failed to retrieve tally session for election event: " + electionEventID);
	}

	/**
	 * Get tally session execution history.
	 *
	 * @param tallySessionId
	 *            The ID of the tally session.
	 * @return The tally session execution responses.
	 * @throws OwsApiException The Error that occurred while trying to fetch the Data.
	 */
	public List<TallySessionExecutionResponse> getTallySessionExecution(String tallySessionId) throws OwsApiException {
		sessionManager.ensureValidToken();
		return wrapExceptions(() -> owsManager.getTallySessionExecution(tallySessionId, sessionManager.getTenantID(), sessionManager.getAccessToken()),
							   "Failed to retrieve tally session execution for session: " + tallySessionId);
	}

	/**
	 * Fetch a document by ID to retrieve the download URL.
	 *
	 * @param electionEventID The ID of the election event.
	 * @param documentID The ID of the document to fetch.
	 * @return The document response.
	 * @throws OwsApiException The Error that occurred while trying to fetch the Data.
	 */
	public FetchDocumentResponse fetchDocument(String electionEventID, String documentID) throws OwsApiException {
		sessionManager.ensureValidToken();
		// Unlike the other lookups, this call passes no tenant ID.
		return wrapExceptions(() -> owsManager.fetchDocument(electionEventID, documentID, sessionManager.getAccessToken()),
				"Failed to fetch document " + documentID + " for election event: " + electionEventID);
	}

	/**
	 * Downloads data from the given URL (raw, no authentication).
	 *
	 * @param url The URL to download from.
	 * @return The downloaded data as byte array.
	 * @throws OwsApiException The Error that occurred while trying to fetch the Data.
	 */
	public byte[] download(String url) throws OwsApiException {

		// Requires a valid session even though downloadData receives no token. Only IOException is
		// wrapped; other exceptions propagate unchanged.
		sessionManager.ensureValidToken();
		try {
			return owsManager.downloadData(url);
		} catch (IOException e) {
			throw new OwsApiException("Failed to download data from URL: " + url, e);
		}
	}

	/**
	 * Retrieves the paginated list of voters for an election event and election.
	 *
	 * @param electionEventId the election event ID
	 * @param electionId      the election ID
	 * @param userIdFilter    optional user ID filter
	 * @param enabledFilter   optional enabled filter
	 * @param offset          pagination offset
	 * @param limit           pagination limit
	 * @return the voter items response containing voters and pagination info
	 * @throws OwsApiException if the voters cannot be retrieved
	 */
	public VoterItemsResponse getVoters(String electionEventId, String electionId, String userIdFilter, Boolean enabledFilter, int offset, int limit)
			throws OwsApiException {
		sessionManager.ensureValidToken();
		// Offset and limit are passed through without checks.
		return wrapExceptions(() -> owsManager.getVoters(electionEventId, electionId, sessionManager.getTenantID(), userIdFilter, enabledFilter, offset,
														  limit, sessionManager.getAccessToken()),
							   "Failed to retrieve voters for election: " + electionId);
	}

	/**
	 * Retrieves all voters for an election as a single response.
	 *
	 * @param electionEventID the election event ID
	 * @param electionId      the election ID
	 * @param userIdFilter    optional user ID filter
	 * @param enabledFilter   optional enabled filter
	 * @return all matching voters as a single response
	 * @throws OwsApiException if the voters cannot be retrieved
	 */
	public VoterItemsResponse listAllVoters(String electionEventID, String electionId, String userIdFilter, Boolean enabledFilter) throws OwsApiException {
		sessionManager.ensureValidToken();
		return wrapExceptions(() -> owsManager.listAllVoters(electionEventID, electionId, sessionManager.getTenantID(), userIdFilter, enabledFilter,
				sessionManager),
				"Failed to retrieve all voters for election: " + electionId);
	}

	/**
	 * Deactivates voters by email.
	 *
	 * @param electionEventID the election event ID
	 * @param voterEmails     the emails of voters to deactivate
	 * @return per-voter operation results
	 * @throws OwsApiException if an argument is missing or the call fails
	 */
	public List<VoterEditResult> deactivateVoters(String electionEventID, List<String> voterEmails) throws OwsApiException {
		return editVoters(electionEventID, voterEmails, false);
	}

	/**
	 * Activates voters by email.
	 *
	 * @param electionEventID the election event ID
	 * @param voterEmails     the emails of voters to activate
	 * @return per-voter operation results
	 * @throws OwsApiException if an argument is missing or the call fails
	 */
	public List<VoterEditResult> activateVoters(String electionEventID, List<String> voterEmails) throws OwsApiException {
		return editVoters(electionEventID, voterEmails, true);
	}

	/**
	 * Shared by activate and deactivate: enabled true activates the voters, false deactivates
	 * them.
	 */
	private List<VoterEditResult> editVoters(String electionEventID, List<String> voterEmails, boolean enabled) throws OwsApiException {
		if (electionEventID == null || electionEventID.isBlank()) {
			throw new OwsApiException("electionEventID must not be null or blank");
		}
		if (voterEmails == null) {
			throw new OwsApiException("voterIDs must not be null; an empty list is a valid input");
		}
		if (voterEmails.isEmpty()) {
			// An empty list returns an immutable empty result without a token check or remote
			// call.
			return List.of();
		}
		sessionManager.ensureValidToken();
		return wrapExceptions(() -> owsManager.editVoters(electionEventID, voterEmails, enabled, sessionManager),
				"Failed to set enabled=" + enabled + " on " + voterEmails.size() + " voter(s) of election event: " + electionEventID);
	}

	/**
	 * Deletes an election event.
	 *
	 * @param electionEventID
	 *            The ID of the election event to delete.
	 * @return The election event response.
	 * @throws OwsApiException The Error that occurred while trying to update the Data.
	 */
	public ElectionEventResponse deleteElectionEvent(String electionEventID) throws OwsApiException {
		sessionManager.ensureValidToken();
		return wrapExceptions(() -> owsManager.deleteElectionEvent(electionEventID, sessionManager.getAccessToken()),
				"Failed to delete election event: " + electionEventID);
	}

	/**
	 * Reads the realm attributes for an election event.
	 *
	 * @param electionEventID The id of the election event.
	 * @return The realm attributes for the given election event.
	 * @throws OwsApiException If the election event id is missing or the data could not be fetched.
	 */
	public RealmAttributes getRealmAttributes(String electionEventID) throws OwsApiException {
		if (electionEventID == null || electionEventID.isBlank()) {
			throw new OwsApiException("electionEventID must not be null or blank");
		}
		sessionManager.ensureValidToken();
		return wrapExceptions(() -> owsManager.getRealmAttributes(electionEventID, sessionManager.getAccessToken()),
				"Failed to read realm attributes for election event: " + electionEventID);
	}

	/**
	 * Updates the realm attributes of an election event.
	 *
	 * @param electionEventID The id of the election event whose realm should be updated.
	 * @param update          The (partial) attribute update.
	 * @return The result reported by the update.
	 * @throws OwsApiException If the election event id or the update are missing, or the update failed.
	 */
	public boolean updateRealmAttributes(String electionEventID, RealmAttributeUpdate update) throws OwsApiException {
		if (electionEventID == null || electionEventID.isBlank()) {
			throw new OwsApiException("electionEventID must not be null or blank");
		}
		// An update without attributes is rejected before any token check or remote call.
		if (update == null || update.isEmpty()) {
			throw new OwsApiException("update must contain at least one attribute");
		}
		sessionManager.ensureValidToken();
		return wrapExceptions(() -> owsManager.updateRealmAttributes(electionEventID, update, sessionManager.getAccessToken()),
				"Failed to update realm attributes for election event: " + electionEventID);
	}

	/**
	 * Retrieves all election events for the current tenant.
	 * 
	 * @return List of election events.
	 * @throws OwsApiException The Error that occurred while trying to fetch the Data.
	 */
	public List<ElectionEventResponse> getAllElectionEvents() throws OwsApiException {
		sessionManager.ensureValidToken();

		return wrapExceptions(() -> owsManager.getAllElectionEvents(sessionManager.getTenantID(), sessionManager.getAccessToken()),
							   "Failed to retrieve all election events for tenant: " + sessionManager.getTenantID());

	}

}
