package de.velnomex.api;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.velnomex.controller.OwsManager;
import de.velnomex.model.ResultsPayload;
import de.velnomex.model.clientResponses.OwsApiClientResponse;
import de.velnomex.model.owsModel.Election;
import de.velnomex.model.owsModel.Voter;
import de.velnomex.model.requestModel.Metadata;
import de.velnomex.model.responses.AuthEventResponse;
import de.velnomex.model.responses.ElectionInfoResponse;
import de.velnomex.model.responses.ElectionResponse;
import de.velnomex.model.responses.ElectionState;
import de.velnomex.model.responses.PreviewResponce;
import de.velnomex.model.responses.ResultsResponce;
import de.velnomex.model.responses.StatusResponse;

import galreBex.stimmen.owsJsonModel.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jboss.logging.Logger;

/**
 * Service class for OWS operations.
 * 
 * This class acts as the main entry point for managing elections and voters in the OWS system. It integrates with various models and controllers
 * to provide services such as authentication, election creation, voter management, and activity retrieval.
 */
public class OwsService {
	private static final Logger LOG = Logger.getLogger(OwsService.class);

	/**
	 * Set only by authenticate(); every other method dereferences it, so authenticate() must run
	 * first.
	 */
	private OwsManager owsManager;

	/**
	 * Authenticates the user with the provided credentials.
	 * 
	 * @param instance
	 *            The instance of the OWS platform.
	 * @param username
	 *            The username of the user.
	 * @param password
	 *            The password of the user.
	 * @param clientSecret
	 *            The client secret used for authentication.
	 * @return The result of the authentication as returned by the OWS manager.
	 */
	public String authenticate(String instance, String username, String password, String clientSecret) {
		// Each call replaces the manager, so a later authenticate() switches the instance for all
		// following calls.
		owsManager = new OwsManager(instance);

		return owsManager.authenticate(username, password, clientSecret);
	}

	/**
	 * Registers and creates the given elections.
	 * 
	 * @param elections
	 *            The elections to create.
	 * @param tenantId
	 *            The tenant the elections belong to.
	 * @return The responses for the created elections.
	 */
	public List<OwsApiClientResponse> createElection(List<Election> elections, String tenantId) {
		// TODO: Validiere die Liste elections
		// TODO: Client sollte einen Realm auswählen
		Map<Long, Long> electionIdRealIdMap = owsManager.registerElections(elections, tenantId);

		// The values still include the -1 entries of elections that could not be registered; they
		// are passed on unchanged.
		List<OwsApiClientResponse> resultList = owsManager.createElections(electionIdRealIdMap.values(), tenantId);

		LOG.debug(resultList);

		// Ordnet die Ergebnisse über die realID wieder den registrierten Elections zu;
		// nicht registrierte Elections (realID -1) werden als UNDEFINED ergänzt.

		electionIdRealIdMap.forEach((electionId, realId) -> {
			// A response belongs to an election when its realID equals the registered real ID as
			// text, e.g. realId 42 matches realID "42", and that response then gets the election's
			// own ID.
			if (realId != -1) {
				for (OwsApiClientResponse owsApiClientResponse : resultList) {
					if (owsApiClientResponse.getRealID().equals(String.valueOf(realId))) {
						owsApiClientResponse.setId(String.valueOf(electionId));
						// Leaves only this lambda call: the first matching response wins and
						// forEach moves on to the next map entry.
						return;
					}
				}
			} else {
				OwsApiClientResponse owsApiClientResponse = new OwsApiClientResponse();
				owsApiClientResponse.setState(ElectionState.UNDEFINED);
				owsApiClientResponse.setId(String.valueOf(electionId));

				// Appends to the list returned by createElections, so that list must accept
				// additions.
				resultList.add(owsApiClientResponse);
			}

		});

		// TODO: Test bauen mit random IDs und zu allen anderen realIDs zuweisen diese gefunden.
		return resultList;
	}

	/**
	 * Expects a JSON array of elections. Unparseable JSON yields an empty list, so this returns an
	 * empty list without contacting OWS.
	 */
	public List<OwsApiClientResponse> createElections(String elections, String tenantId) {
		List<OwsApiClientResponse> responseList = new ArrayList<>();

		List<Election> electionList = demarshalElectionsFromString(elections);
		if (!electionList.isEmpty()) {
			responseList = createElection(electionList, tenantId);
		}

		return responseList;
	}

	/**
	 * Starts the election with the given ID.
	 * 
	 * @param electionId
	 *            The ID of the election to start.
	 * @return The answer of the OWS, null if the call failed.
	 */
	public StatusResponse startelection(long electionId, String tenantId) {
		return owsManager.startElection(electionId, tenantId);
	}

	/**
	 * Stops the election with the given ID.
	 * 
	 * @param electionId
	 *            The ID of the election to stop.
	 * @return The answer of the OWS, null if the call failed.
	 */
	public StatusResponse stopelection(long electionId, String tenantId) {
		return owsManager.stopElection(electionId, tenantId);
	}

	/**
	 * Allows tallying of the election with the given ID.
	 * 
	 * @param electionId
	 *            The ID of the election to tally.
	 * @return The answer of the OWS, null if the call failed.
	 */
	public StatusResponse allowTally(long electionId, String tenantId) {
		return owsManager.allowTallyElection(electionId, tenantId);
	}

	/**
	 * Tallies the election with the given ID.
	 * 
	 * @param id
	 *            The ID of the election to tally.
	 * @return The answer of the OWS, null if the call failed.
	 */
	public StatusResponse tallyElection(long id, List<Long> areaIds, String tenantId) {
		// Null and an empty list both mean that all child areas of the election are tallied.
		if (areaIds == null || areaIds.isEmpty()) {
			// Ohne übergebene AreaIds die Kind-Wahlen der Election verwenden
			ElectionInfoResponse electionInfoResponse = owsManager.getElectionInfo(id);

			ElectionResponse electionResponse = electionInfoResponse.getElection();
			if (electionResponse.getElection().getChildrenElectionInfo() != null) {
				// The child elections in their natural order serve as the area IDs. Without child
				// info, an empty list is passed on to the tally call.
				areaIds = electionResponse.getElection().getChildrenElectionInfo().getNaturalOrder();
			} else {
				// TODO: Was ist, wenn ein Wahlbezirk nicht gezählt werden konnte ?
				areaIds = new ArrayList<>();
			}
		}

		return owsManager.tallyElection(id, areaIds, tenantId);
	}

	/**
	 * Builds a client response keyed by realID only; id stays unset. Without an OWS answer, the
	 * state is UNDEFINED and the tally fields stay unset.
	 */
	public OwsApiClientResponse getElectionInfo(long electionId) {
		ElectionInfoResponse response = owsManager.getElectionInfo(electionId);

		OwsApiClientResponse serviceResponse = new OwsApiClientResponse();
		serviceResponse.setRealID(String.valueOf(electionId));

		if (response != null) {
			serviceResponse.setState(response.getElection().getState());
			serviceResponse.setTallyState(response.getElection().getTallyState());
			serviceResponse.setTallyAllowed(response.getElection().getTallyAllowed());
		} else {
			serviceResponse.setState(ElectionState.UNDEFINED);
		}

		return serviceResponse;
	}

	/**
	 * Parse errors are logged and an empty list is returned, so callers cannot tell bad JSON from
	 * an empty array.
	 */
	private List<Election> demarshalElectionsFromString(String elections) {
		ObjectMapper objectMapper = new ObjectMapper();

		List<Election> electionList = new ArrayList<>();
		try {
			electionList = objectMapper.readValue(elections, new TypeReference<List<Election>>() {});
		} catch (JsonProcessingException e) {
			LOG.error("Fehler beim parsen von json String.", e);
		}

		return electionList;
	}

	/**
	 * Retrieves the results of the election with the given ID.
	 * 
	 * @param electionId
	 *            The ID of the election to retrieve results for.
	 * @return The results of the election.
	 */
	public ResultsPayload getResults(Long electionId, String tenantId) {
		ResultsResponce results = owsManager.results(electionId, tenantId);
		// A null answer from OWS is passed on as null.
		return results == null ? null : results.getResults();
	}

	/**
	 * Retrieves all voters for the election with the given ID.
	 * 
	 * @param electionId
	 *            The ID of the election to retrieve voters for.
	 * @return A list of all voters for the election.
	 */
	public List<Voter> getAllVoters(Long electionId, String tenantId) {
		// A null user fetches every voter of the election.
		List<Voter> voters = owsManager.getVoter(null, electionId, tenantId);

		// Activities are fetched once for the whole election and matched to voters in memory,
		// unlike getVoters, which makes one call per voter.
		List<Activity> activities = getActivities(null, electionId, tenantId);

		// TODO: Es scheint immer nur eine ID (entweder pin, oder userId) gesetzt zu sein
		voters.stream()
			  .forEach(voter -> voter.setActivities(activities.stream()
					 .filter(a -> (a.getReceiverID() != null && a.getReceiverID().equals(voter.getId()))
							 || (a.getMetadata().getPin() != null && a.getMetadata().getPin().equals(voter.getMetadata().getPin()))
							 || (a.getMetadata().getUserId() != null && a.getMetadata().getUserId().equals(voter.getMetadata().getUserId())))
					 // TODO: Bitte noch einmal prüfen
					 .collect(Collectors.toList())));

		return voters;
	}

	/**
	 * Retrieves voters for the election with the given ID, optionally filtered by username.
	 * 
	 * @param user
	 *            Optional username to filter voters.
	 * @param electionId
	 *            The ID of the election to retrieve voters for.
	 * @return A list of voters matching the criteria.
	 */
	public List<Voter> getVoters(String user, Long electionId, String tenantId) {
		List<Voter> voters = owsManager.getVoter(user, electionId, tenantId);

		// Makes one getActivities call per voter, filtered by that voter's username.
		voters.stream()
			  .forEach(voter -> voter.setActivities(getActivities(voter.getUsername(), electionId, tenantId)));

		return voters;
	}

	/**
	 * Adds voters to the election with the given ID.
	 * 
	 * @param electionId
	 *            The ID of the election to add voters to.
	 * @param metadata
	 *            The metadata of the voters to add.
	 * @return The status of the voter addition operation.
	 */
	// TODO: Frag dich gerade ob hier die Voter, als dynamisches Objekt besser wären.
	public String addVoters(Long electionId, String tenantId, List<Metadata> metadata) {
		return owsManager.addVoters(electionId, metadata, false, tenantId).getStatus();
	}

	/**
	 * Deactivates voters for the election with the given ID.
	 * 
	 * @param electionId
	 *            The ID of the election.
	 * @param voterIds
	 *            The list of voter IDs to deactivate.
	 */
	public void deactivateVoters(Long electionId, String tenantId, List<Long> voterIds, String message) {
		owsManager.deactivateVoter(electionId, voterIds, message, tenantId);
	}

	/**
	 * Activates voters for the election with the given ID.
	 * 
	 * @param electionId
	 *            The ID of the election.
	 * @param voterIds
	 *            The list of voter IDs to activate.
	 */
	public void activateVoters(Long electionId, String tenantId, List<Long> voterIds, String message) {
		owsManager.activateVoter(electionId, voterIds, message, tenantId);
	}

	/**
	 * Deletes voters from the election with the given ID.
	 * 
	 * @param electionId
	 *            The ID of the election.
	 * @param voterIds
	 *            The list of voter IDs to delete.
	 */
	public void deleteVoters(Long electionId, String tenantId, List<Long> voterIds, String message) {
		owsManager.deleteVoter(electionId, voterIds, message, tenantId);
	}

	/**
	 * Retrieves activities for a specific user in the election.
	 * 
	 * @param user
	 *            The username of the user to retrieve activities for.
	 * @param electionId
	 *            The ID of the election.
	 * @return A list of activities for the user in the election.
	 */
	public List<Activity> getActivities(String user, Long electionId, String tenantId) {
		return owsManager.getActivities(user, electionId, tenantId);
	}

	/**
	 * Returns an empty string when the JSON is empty or unparseable, when OWS gives no answer, or
	 * when the status is not "ok".
	 */
	public String preview(String elections, String tenantId) {
		String previewUrl = "";

		List<Election> electionList = demarshalElectionsFromString(elections);

		// Clears the census voters of the freshly parsed list, so no voter data is sent for a
		// preview.
		electionList.forEach(e -> e.getCensus()
								   .getVoters()
								   .clear());

		if (!electionList.isEmpty()) {
			PreviewResponce previewResponce = owsManager.preview(electionList, tenantId);

			if (previewResponce != null && previewResponce.getStatus()
							   .equals("ok")) {
				// Example: base URL B, election ID 7 and uuid u give
				// "B/booth/7/uuid-preview-vote?uuid=u".
				previewUrl = "%s/booth/%s/uuid-preview-vote?uuid=%s".formatted(owsManager.getBaseUrl(), previewResponce.getElectionID(),
																			   previewResponce.getUuid());
			}
		}

		return previewUrl;
	}

	public AuthEventResponse getAuthEvent(Long electionId, String tenantId) {
		return owsManager.getAuthEvent(electionId, tenantId);
	}

}
