package de.velnomex.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.velnomex.model.ResultsPayload;
import de.velnomex.model.clientResponses.OwsApiClientResponse;
import de.velnomex.model.owsModel.Voter;
import de.velnomex.model.requestModel.Metadata;
import de.velnomex.model.responses.ElectionState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Gen 1 (iam + ballot box) through {@link OwsService} against the OWS stand-in. */
class OwsGen1WahlTest {

	/** Parent (virtual) election with one child election, as the program exports them: local ids -1/-2. */
	private static final String WAHLEN = """
			[{"id":-1,"title":"Gremienwahl","virtual":true,"virtualSubelections":[-2],"questions":[],
			  "children_election_info":{"natural_order":[-2],
			    "presentation":{"categories":[{"id":0,"title":"Wahlen","events":[{"event_id":-2,"title":"Vorstand"}]}]}},
			  "census":%s},
			 {"id":-2,"parent_id":-1,"title":"Vorstand",
			  "questions":[{"title":"Vorstand","min":0,"max":1,"answers":[{"id":0,"text":"Anna"},{"id":1,"text":"Bert"}]}],
			  "census":%s}]""".formatted(census(""), census("""
			{"metadata":{"user_id":"w1","username":"w1","password":"geheim","active":true,"children_event_id_list":[-2]}}"""));

	/**
	 * Wraps a voter list, possibly empty, in a closed user-and-password census whose
	 * authentication and registration actions both run in vote mode.
	 */
	private static String census(String voters) {
		return """
				{"auth_method":"user-and-password","census":"close","has_ballot_boxes":false,
				 "config":{"authentication-action":{"mode":"vote"},"registration-action":{"mode":"vote"}},"voters":[%s]}""".formatted(voters);
	}

	@BeforeAll
	static void standIn() {
		// Runs once before any test of this class.
		OwsStandInZugang.erforderlich();
	}

	@Test
	void wahlAnlegenDurchfuehrenUndAuszaehlen() throws Exception {
		OwsService service = new OwsService();
		String token = service.authenticate(OwsStandInZugang.instanz(), OwsStandInZugang.USER, OwsStandInZugang.PASSWORD,
				OwsStandInZugang.USER);

		// Both local elections are sent in one call; the test expects one response per election.
		List<OwsApiClientResponse> angelegt = service.createElections(WAHLEN, token);
		assertEquals(2, angelegt.size());
		// Keys the responses by local id (-1 and -2) so each can be found regardless of order; a
		// duplicate id would make toMap throw.
		Map<String, OwsApiClientResponse> lokal = angelegt.stream().collect(Collectors.toMap(OwsApiClientResponse::getId, a -> a));
		assertEquals(ElectionState.CREATED, lokal.get("-2").getState());
		long eltern = Long.parseLong(lokal.get("-1").getRealID());
		long kind = Long.parseLong(lokal.get("-2").getRealID());
		assertEquals(eltern + 1, kind);

		// Only the parent is started; the child's state then shows that the start carried over to
		// it.
		service.startelection(eltern, token);
		assertEquals(ElectionState.STARTED, service.getElectionInfo(kind).getState());

		Metadata w2 = Metadata.builder().username("w2").userId("w2").password("p2").active(true)
				.childrenEventIdList(new ArrayList<>(List.of(kind))).build();
		assertEquals("ok", service.addVoters(kind, token, List.of(w2)));
		List<Voter> waehler = service.getAllVoters(kind, token);
		// w1 comes from the exported census and w2 from addVoters, in that order.
		assertEquals(List.of("w1", "w2"), waehler.stream().map(Voter::getUsername).toList());
		// Each voter is expected to have exactly one activity, its census entry.
		assertTrue(waehler.stream().allMatch(v -> v.getActivities().size() == 1), "each voter has its census activity");

		assertEquals(200, OwsStandInZugang.post("standin/vote/" + kind + "?voter=w1", "[[1]]"));
		// The election is stopped and the tally is allowed on the parent before the tally runs.
		service.stopelection(eltern, token);
		service.allowTally(eltern, token);
		// without area ids the client tallies the children in the parent's natural order
		service.tallyElection(eltern, List.of(), token);
		OwsApiClientResponse info = service.getElectionInfo(kind);
		assertEquals(ElectionState.TALLY_OK, info.getState());
		// The allowance set on the parent is expected to show on the child as well.
		assertEquals(Boolean.TRUE, info.getTallyAllowed());

		ResultsPayload ergebnis = service.getResults(kind, token);
		// The results URL must end in the child id, the results directory name and ballots.json.
		assertTrue(ergebnis.getResultsUrl().endsWith("/" + kind + "/" + ergebnis.getResultsDirname() + "/ballots.json"));
		// The downloaded file holds the one ballot cast above, inside an outer list.
		assertEquals("[[[1]]]", OwsStandInZugang.get(ergebnis.getResultsUrl()));
	}

	@Test
	void unbekannteWahlHatKeinenStatus() {
		OwsService service = new OwsService();
		service.authenticate(OwsStandInZugang.instanz(), OwsStandInZugang.USER, OwsStandInZugang.PASSWORD, OwsStandInZugang.USER);
		assertEquals(ElectionState.UNDEFINED, service.getElectionInfo(987_654_321L).getState());
	}
}
