package de.velnomex.api;

import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * Settings of the OWS stand-in (stubs/ows-standin.sh), passed to the test JVM as system properties
 * ows.standin.*; tests that need it are skipped when the run did not start it.
 */
final class OwsStandInZugang {
	static final String DOMAIN = System.getProperty("ows.standin.domain", "");
	static final String ENV = System.getProperty("ows.standin.env", "");
	static final String KC = System.getProperty("ows.standin.kc", "");
	static final String USER = System.getProperty("ows.standin.user", "");
	static final String PASSWORD = System.getProperty("ows.standin.password", "");
	static final String SECRET = System.getProperty("ows.standin.secret", "");
	static final String TENANT = System.getProperty("ows.standin.tenant", "");

	private OwsStandInZugang() {}

	static void erforderlich() {
		// A failed assumption marks the test skipped, not failed.
		assumeFalse(DOMAIN.isBlank(), "OWS stand-in not started (stubs/ows-standin.sh start)");
	}

	/** Gen-1 instance URL of the stand-in, a bare host as the program builds it (GCOwsPreviewController.baseUrl). */
	static String instanz() {
		return "https://" + DOMAIN;
	}

	/** POST to the stand-in's own test path (e.g. a voter's ballot); returns the HTTP status. */
	static int post(String pfad, String body) throws Exception {
		HttpRequest req = HttpRequest.newBuilder(URI.create(instanz() + "/" + pfad)).POST(HttpRequest.BodyPublishers.ofString(body)).build();
		return HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.discarding()).statusCode();
	}

	static String get(String url) throws Exception {
		// The status is not checked, so an error answer's body comes back like any other.
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString()).body();
	}
}
