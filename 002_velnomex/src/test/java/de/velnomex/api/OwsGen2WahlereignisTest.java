package de.velnomex.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.velnomex.controller.OwsV2Manager;
import de.velnomex.model.clientResponses.OwsApiClientResponse;
import de.velnomex.model.responses.ElectionState;
import de.velnomex.model.v2.ElectionEventLogFormat;
import de.velnomex.model.v2.FetchDocumentResponse;
import de.velnomex.model.v2.VoterEditResult;
import de.velnomex.model.v2.VoterResponse;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Gen 2 (Keycloak sign-in, Hasura GraphQL, uploads) through {@link OwsV2Service} against the OWS stand-in. */
class OwsGen2WahlereignisTest {

	@BeforeAll
	static void standIn() {
		OwsStandInZugang.erforderlich();
	}

	private static OwsV2Service anmelden(String passwort) {
		OwsV2Service service = new OwsV2Service();
		service.authenticate(OwsStandInZugang.TENANT, OwsStandInZugang.USER, passwort, OwsStandInZugang.SECRET,
				OwsStandInZugang.DOMAIN, OwsStandInZugang.ENV, OwsStandInZugang.KC);
		return service;
	}

	/** The zip as OwsBallotMakerSG writes it: the election event JSON and the voters CSV. */
	private static byte[] wahlZip() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The try-with-resources closes the zip, which writes its central directory, before the
		// bytes are taken.
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("export_election_event_test.json"));
			zip.write(("{\"tenant_id\":\"" + OwsStandInZugang.TENANT + "\",\"election_event\":{\"name\":\"Vorstandswahl\"},"
					+ "\"elections\":[{\"name\":\"Vorstand\"}]}").getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("export_voters_sg_test.csv"));
			// The second area name contains a comma, so it is quoted as CSV requires.
			zip.write("username,email,password,area_name\nw1,w1@example.org,p1,Nord\nw2,w2@example.org,p2,\"Süd, Ost\"\n"
					.getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	@Test
	void wahlereignisHochladenUndWaehlerVerwalten() throws Exception {
		OwsV2Service service = anmelden(OwsStandInZugang.PASSWORD);
		// The upload is expected to report CREATED, and its real id is the new event's id.
		OwsApiClientResponse angelegt = service.createElectionEvent(wahlZip());
		assertEquals(ElectionState.CREATED, angelegt.getState());
		String event = angelegt.getRealID();
		assertEquals("Vorstandswahl", service.getElectionEventByID(event).getName());

		// Keys the listed voters by user name for the later lookups; a duplicate name would make
		// toMap throw.
		Map<String, VoterResponse> waehler = service.listAllVoters(event, null, null, null).getItems().stream()
				.collect(Collectors.toMap(VoterResponse::getUsername, v -> v));
		assertEquals(2, waehler.size());
		// A search for "w2" is expected to return only w2.
		assertEquals(List.of("w2"), service.getVoters(event, null, "w2", null, 0, 10).getItems().stream()
				.map(VoterResponse::getUsername).toList());

		// w2 has voted: the OWS refuses to disable it, the client reports that as a rejection
		assertEquals(200, OwsStandInZugang.post("standin/v2/vote/" + event + "?voter=w2", ""));
		// Results come back in the order of the ids passed: w1 is APPLIED, and w2 is
		// REJECTED_ALREADY_VOTED because it voted just before.
		List<VoterEditResult> ergebnis = service.deactivateVoters(event, List.of(waehler.get("w1").getId(), waehler.get("w2").getId()));
		assertEquals(List.of(VoterEditResult.Status.APPLIED, VoterEditResult.Status.REJECTED_ALREADY_VOTED),
				ergebnis.stream().map(VoterEditResult::getStatus).toList());
		// After the call only w2, whose change was rejected, is still enabled.
		assertEquals(List.of("w2"), service.listAllVoters(event, null, null, null).getItems().stream()
				.filter(VoterResponse::getEnabled).map(VoterResponse::getUsername).toList());

		// The export returns a download address; the CSV fetched from it must record the disabling
		// of w1.
		FetchDocumentResponse logs = service.exportElectionEventLogs(event, ElectionEventLogFormat.CSV);
		String csv = new String(service.download(logs.getUrl()), StandardCharsets.UTF_8);
		assertTrue(csv.contains("disabled voter w1"), csv);
		// Ends the session once the checks have passed.
		service.logout();
	}

	@Test
	void falschesPasswortUndUnbekanntesWahlereignis() {
		// A wrong password is expected to end in IllegalStateException.
		assertThrows(IllegalStateException.class, () -> anmelden("falsch"));
		OwsV2Service service = anmelden(OwsStandInZugang.PASSWORD);
		// Listing voters for this event id is expected to throw OwsApiException.
		assertThrows(OwsApiException.class, () -> service.listAllVoters("00000000-0000-0000-0000-000000000000", null, null, null));
	}

	@Test
	void tokenWirdNurKurzVorAblaufErneuert() throws Exception {
		// The manager and session are built by hand so the test can read the session's token
		// before and after each refresh.
		OwsV2Manager manager = new OwsV2Manager(OwsStandInZugang.DOMAIN, OwsStandInZugang.ENV, OwsStandInZugang.KC);
		SessionManager session = new SessionManager(manager);
		OwsV2Service service = new OwsV2Service(manager, session);
		session.authenticate(OwsStandInZugang.TENANT, OwsStandInZugang.USER, OwsStandInZugang.PASSWORD, OwsStandInZugang.SECRET);
		String token = session.getAccessToken();
		service.refreshToken();
		// With the default 300-second lifespan the token is not close enough to expiry, so it
		// stays the same.
		assertEquals(token, session.getAccessToken(), "5 minutes left: no refresh");

		assertEquals(200, OwsStandInZugang.post("standin/token-lifespan", "30"));
		try {
			// Signs in again so the new token carries the short lifespan.
			session.authenticate(OwsStandInZugang.TENANT, OwsStandInZugang.USER, OwsStandInZugang.PASSWORD, OwsStandInZugang.SECRET);
			token = session.getAccessToken();
			service.refreshToken();
			assertNotEquals(token, session.getAccessToken(), "30 seconds left: refreshed");
			// A real call afterwards shows that the refreshed token is accepted.
			service.getAllElectionEvents();   // the new token is accepted, the old one is gone
		} finally {
			// Restores the 300-second lifespan even when an assertion above fails.
			OwsStandInZugang.post("standin/token-lifespan", "300");
		}
	}
}
