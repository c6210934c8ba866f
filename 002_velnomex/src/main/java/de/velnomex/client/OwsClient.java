/*
 * Declares the REST endpoints of the election and identity service as a Retrofit interface, and a
 * Retrofit instance generates the HTTP client from these annotations. Each method only builds a
 * Call, and nothing is sent until the caller executes or enqueues it. Election data lives under
 * the /elections and /admin-api/elections paths. Auth events, census, permissions and election
 * start, stop and tally changes live under the iam paths. Every method with an Authorization
 * parameter puts the given string into that header unchanged, so callers pass the complete header
 * value.
 */
package de.velnomex.client;

import de.velnomex.model.AclPayload;
import de.velnomex.model.AddVotersPayload;
import de.velnomex.model.EditChildrenPayload;
import de.velnomex.model.GetPermissionsPayload;
import de.velnomex.model.StartElectionPayload;
import de.velnomex.model.TallyPayload;
import de.velnomex.model.UserPayload;
import de.velnomex.model.VoterPayload;
import de.velnomex.model.requestModel.AuthEvent;
import de.velnomex.model.requestModel.Election;
import de.velnomex.model.responses.AclResponse;
import de.velnomex.model.responses.ActivityResponce;
import de.velnomex.model.responses.AuthEventResponse;
import de.velnomex.model.responses.AuthEventsResponse;
import de.velnomex.model.responses.AuthenticateResponce;
import de.velnomex.model.responses.CensusResponce;
import de.velnomex.model.responses.CreateAuthEventResponse;
import de.velnomex.model.responses.CreateElectionResponse;
import de.velnomex.model.responses.EditChildrenParentResponse;
import de.velnomex.model.responses.ElectionInfoResponse;
import de.velnomex.model.responses.GetPermissionsResponse;
import de.velnomex.model.responses.HighestIdResponse;
import de.velnomex.model.responses.PreviewResponce;
import de.velnomex.model.responses.RegisterElectionResponse;
import de.velnomex.model.responses.ResultsResponce;
import de.velnomex.model.responses.StatusResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Every path starts with a slash, so Retrofit resolves it from the root of the base URL's host and
 * drops any path segment the base URL carries.
 */
public interface OwsClient
{
	/**
	 * Sends no Authorization header, unlike the admin routes below that take the same election id.
	 */
	@GET("/elections/api/election/{electionID}")
	Call<ElectionInfoResponse> election(@Path("electionID") long electionId);

	@POST("/admin-api/elections/api/election/{electionID}")
	Call<RegisterElectionResponse> registerElection(@Path("electionID") long electionId, @Body Election electionConfigBody, @Header("Authorization") String token);

	@GET("/admin-api/elections/api/election/{electionID}/results")
	Call<ResultsResponce> results(@Path("electionID") long electionId, @Header("Authorization") String token);

	@POST("/admin-api/elections/api/election/{electionID}/create")
	Call<CreateElectionResponse> createElection(@Path("electionID") long electionId, @Header("Authorization") String token);

	/**
	 * Retrofit leaves out a query parameter whose value is null, so onlyParentElections and n may
	 * be null to omit them; page is a primitive and is always sent.
	 */
	@GET("/admin-api/iam/api/auth-event/")
	Call<AuthEventsResponse> authEvents(@Query("has_perms") String hasPerms, @Query("only_parent_elections") Boolean onlyParentElections, @Query("page") int page, @Query("n") Integer n, @Header("Authorization") String token);

	/**
	 * Takes credentials in the body and no Authorization header, so it can be called without a
	 * token.
	 */
	@POST("/iam/api/auth-event/{authEventID}/authenticate/")
	Call<AuthenticateResponce> authenticate(@Path("authEventID") long authEventId, @Body UserPayload userCredentials);

	@POST("/admin-api/iam/api/auth-event/")
	Call<CreateAuthEventResponse> createAuthEvent(@Body AuthEvent authEvent, @Header("Authorization") String token);

	@POST("/admin-api/iam/api/get-perms/")
	Call<GetPermissionsResponse> getPermissions(@Body GetPermissionsPayload filter, @Header("Authorization") String token);

	@POST("/admin-api/iam/api/acl/")
	Call<AclResponse> addAclPermission(@Body AclPayload filter, @Header("Authorization") String token);

	/**
	 * The census listing uses the non-admin iam path but still sends the token; filter and n are
	 * omitted when null.
	 */
	@GET("/iam/api/auth-event/{authEventID}/census/")
	Call<CensusResponce> census(@Path("authEventID") long authEventId, @Query("page") int page, @Query("n") Integer n, @Query("filter") String filter, @Header("Authorization") String token);

	@POST("/admin-api/iam/api/auth-event/{authEventID}/census/")
	Call<StatusResponse> addVoters(@Path("authEventID") long authEventId, @Body AddVotersPayload voters, @Header("Authorization") String token);

	/**
	 * These path strings are sent exactly as written, so adding or removing a trailing slash, as
	 * this route lacks one, changes the requested URL.
	 */
	@GET("/admin-api/iam/api/auth-event/{authEventID}")
	Call<AuthEventResponse> authEvent(@Path("authEventID") long authEventId, @Header("Authorization") String token);

	@GET("/admin-api/iam/api/auth-event/highest/")
	Call<HighestIdResponse> highestId(@Header("Authorization") String token);

	/**
	 * Returns Call<Void>, so any response body is discarded and the outcome is judged only from
	 * the HTTP status; activate and delete below work the same way.
	 */
	@POST("/admin-api/iam/api/auth-event/{authEventID}/census/deactivate/")
	Call<Void> deactivateVoter(@Path("authEventID") long authEventId, @Body VoterPayload voters, @Header("Authorization") String token);

	@POST("/admin-api/iam/api/auth-event/{authEventID}/census/activate/")
	Call<Void> activateVoter(@Path("authEventID") long authEventId, @Body VoterPayload voters, @Header("Authorization") String token);

	@POST("/admin-api/iam/api/auth-event/{authEventID}/census/delete/")
	Call<Void> deleteVoter(@Path("authEventID") long authEventId, @Body VoterPayload voters, @Header("Authorization") String token);

	@POST("/admin-api/iam/api/auth-event/{authEventID}/edit-children-parent/")
	Call<EditChildrenParentResponse> editChildrenParent(@Path("authEventID") long authEventId, @Body EditChildrenPayload electionIds, @Header("Authorization") String token);

	/**
	 * Starting, stopping and allowing the tally all post the same StartElectionPayload type, each
	 * to a different status path of one auth event.
	 */
	@POST("/admin-api/iam/api/auth-event/{authEventID}/started/")
	Call<StatusResponse> startElection(@Path("authEventID") long authEventId, @Body StartElectionPayload electionUsers, @Header("Authorization") String token);

	@POST("/admin-api/iam/api/auth-event/{authEventID}/stopped/")
	Call<StatusResponse> stopElection(@Path("authEventID") long authEventId, @Body StartElectionPayload electionUsers, @Header("Authorization") String token);

	@POST("/admin-api/iam/api/auth-event/{authEventID}/allow-tally/")
	Call<StatusResponse> allowTally(@Path("authEventID") long authEventId, @Body StartElectionPayload electionUsers, @Header("Authorization") String token);

	@POST("/admin-api/iam/api/auth-event/{authEventID}/tally-status/")
	Call<StatusResponse> tally(@Path("authEventID") long authEventId, @Body TallyPayload status, @Header("Authorization") String token);

	/**
	 * Query parameters are appended in declaration order, so filter comes before page here; a null
	 * filter or n is left out.
	 */
	@GET("/admin-api/iam/api/auth-event/{authEventID}/activity")
	Call<ActivityResponce> activity(@Path("authEventID") long authEventId, @Query("filter") String filter, @Query("page") int page, @Query("n") Integer n, @Header("Authorization") String token);

	/**
	 * Sends the whole list of Election objects as one request body, converted by the converter
	 * configured on the Retrofit instance.
	 */
	@POST("/admin-api/iam/api/auth-event/live-preview/")
	Call<PreviewResponce> preview(@Body List<Election> electionPreviews, @Header("Authorization") String token);

}
