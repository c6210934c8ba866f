package de.velnomex.api;

import de.velnomex.controller.OwsV2Manager;
import de.velnomex.model.v2.AuthenticateResponse;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Base64;

import org.jboss.logging.Logger;

/**
 * Manages OAuth2 authentication lifecycle against the OWS v2 API:
 * login, automatic token refresh, logout, and role checks on the access token.
 *
 * <p>This class is NOT thread-safe. Each instance should be used by a single
 * session/thread. For multi-threaded access, wrap with external synchronization
 * or create one SessionManager per thread.</p>
 */
public class SessionManager {
	private static final Logger LOG = Logger.getLogger(SessionManager.class);

	/** Claim key carrying the Hasura role set in the access token. */
	private static final String HASURA_CLAIM = "https://hasura.io/jwt/claims";

	/** Hasura claim field that lists the allowed roles. */
	private static final String ALLOWED_ROLES_FIELD = "x-hasura-allowed-roles";

	/**
	 * Result of {@link #checkPermission(String)}.
	 */
	public enum PermissionState {
		/** The role is present in the access token's allowed roles. */
		PRESENT,
		/** The token was readable but lacks the role. */
		ABSENT,
		/** Not authenticated, not a JWT, or no role claim — cannot decide. */
		UNKNOWN
	}

	/**
	 * Final and set only in the constructor; the null checks below can only trip if null was
	 * passed in.
	 */
	private final OwsV2Manager owsManager;
	/**
	 * authResponse, tenantID, clientSecret and authenticationTime are set together by
	 * authenticate() and cleared together by logout().
	 */
	private AuthenticateResponse authResponse;
	private String tenantID;
	private String clientSecret;
	private Instant authenticationTime;

	/**
	 * Creates a new SessionManager with the given OWS manager.
	 *
	 * @param owsManager the OWS API manager for authentication calls
	 */
	public SessionManager(OwsV2Manager owsManager) {
		this.owsManager = owsManager;
	}

	/**
	 * Authenticates the user and stores the authentication tokens
	 * as well as tenant and client credentials for later use.
	 *
	 * @param tenantID The tenant to authenticate against.
	 * @param username The username of the user.
	 * @param password The password of the user.
	 * @param clientSecret The client secret for OAuth2 authentication.
	 * @throws IllegalStateException if authentication fails
	 */
	public void authenticate(String tenantID, String username, String password, String clientSecret) {
		try {
			// Fields are assigned only after a successful call, so a failed login leaves any
			// previous session state intact.
			this.authResponse = owsManager.authenticate(tenantID, clientSecret, username, password);
		} catch (OwsApiException e) {
			throw new IllegalStateException("Authentication failed for tenant '" + tenantID + "'", e);
		}

		this.tenantID = tenantID;
		this.clientSecret = clientSecret;
		// Taken after the round trip, so the local expiry estimate runs later than the server's by
		// the request duration; the 60-second threshold absorbs that lag.
		this.authenticationTime = Instant.now();

		LOG.infof("Successfully authenticated user '%s' for tenant '%s'. Token expires in %s seconds.", username, tenantID,
				  authResponse.getExpiresIn());
	}

	/**
	 * Refreshes the access token using the current authentication tokens
	 * as well as the tenant and client credentials from the last authentication.
	 *
	 * @throws OwsApiException if token refresh fails
	 * @throws IllegalStateException if not authenticated yet (call authenticate() first)
	 */
	public void refreshToken() throws OwsApiException {
		if (owsManager == null || authResponse == null) {
			throw new IllegalStateException("Cannot refresh token: not authenticated. Call authenticate() first.");
		}
		// Uses the stored tenant and secret. The new response replaces the old one, including its
		// refresh token. A failed refresh throws before either field changes.
		this.authResponse = owsManager.refreshAccessToken(tenantID, clientSecret, authResponse.getRefreshToken());
		this.authenticationTime = Instant.now();

		LOG.infof("Successfully refreshed access token for tenant '%s'. Token expires in %s seconds.", tenantID, authResponse.getExpiresIn());
	}

	/**
	 * Logs out the current user by revoking the refresh token
	 * and clearing all authentication data including tenant and client credentials.
	 *
	 * @throws IllegalStateException if not authenticated yet (call authenticate() first)
	 */
	public void logout() {
		if (owsManager == null || authResponse == null) {
			throw new IllegalStateException("Cannot logout: not authenticated. Call authenticate() first.");
		}
		// The revocation call comes first; if it throws, the session fields remain set.
		owsManager.logout(this.tenantID, this.clientSecret, authResponse.getRefreshToken());

		this.authResponse = null;
		this.tenantID = null;
		this.clientSecret = null;
		this.authenticationTime = null;
	}

	/**
	 * Returns the current access token for API requests.
	 *
	 * @return Bearer token string
	 * @throws IllegalStateException if not authenticated yet (call authenticate() first)
	 */
	public String getAccessToken() {
		if (authResponse == null) {
			throw new IllegalStateException("Not authenticated. Call authenticate() first.");
		}
		// The "Bearer " prefix is already included, so callers must not add it again.
		return "Bearer " + authResponse.getAccessToken();
	}

	/**
	 * Checks whether the session manager is currently authenticated.
	 *
	 * @return true if authenticated, false otherwise
	 */
	public boolean isAuthenticated() {
		// Checks only that tokens are present, not that they are still valid.
		return owsManager != null && authResponse != null;
	}

	/**
	 * Determines whether the access token will expire within the safety
	 * threshold of 60 seconds.
	 * Returns {@code false} when not authenticated, and {@code true} when the
	 * {@code expires_in} value is missing or unparseable, or the token is
	 * already expired or expires within 60 seconds.
	 *
	 * @return true if a token refresh is needed
	 */
	public boolean needsTokenRefresh() {
		// Returns false when not authenticated; ensureValidToken() checks that case separately
		// beforehand.
		if (authResponse == null || authenticationTime == null) {
			return false;
		}
		String expiresInStr = authResponse.getExpiresIn();
		if (expiresInStr == null) {
			// Server omitted expires_in — refresh to be safe
			LOG.warn("Token response carries no expires_in value — refreshing to be safe.");
			return true;
		}
		try {
			long expiresIn = Long.parseLong(expiresInStr);
			Instant expirationTime = authenticationTime.plusSeconds(expiresIn);
			Instant now = Instant.now();

			// Example: with expires_in 300, at 245 s after authentication 55 s remain, so a
			// refresh is needed; at 230 s, 70 s remain, so none is needed. An expired token gives
			// a negative value, which also triggers a refresh.
			long secondsUntilExpiration = now.until(expirationTime, ChronoUnit.SECONDS);

			// refresh once 60 seconds or less remain
			boolean needsRefresh = secondsUntilExpiration <= 60L;

			if (needsRefresh) {
				LOG.debugf("Token will expire in %d seconds, refresh needed (threshold: %d seconds)", secondsUntilExpiration,
						   60L);
			}

			return needsRefresh;
		} catch (NumberFormatException e) {
			// Unparseable expires_in — refresh to be safe
			LOG.warnf("Unable to parse expires_in value '%s' — refreshing to be safe.", expiresInStr);
			return true;
		}
	}

	/**
	 * Reads the Hasura role claim out of the access token and reports whether the
	 * given role may perform the operation.
	 *
	 * <p>The access token is a three-part JWT; its payload carries an
	 * {@code https://hasura.io/jwt/claims} object with a
	 * {@code x-hasura-allowed-roles} array. The role is present when it matches
	 * any entry of that array. The token signature is <em>not</em> verified —
	 * the backend does that and stays authoritative; this is a cheap, local
	 * pre-check that avoids a network round-trip.</p>
	 *
	 * @param permission the required role
	 * @return {@link PermissionState#PRESENT}/{@link PermissionState#ABSENT} when
	 *         the token was read, {@link PermissionState#UNKNOWN} when it could not
	 *         be decoded (not authenticated, not a JWT, or no role claim)
	 */
	public PermissionState checkPermission(String permission) {
		if (permission == null || permission.isBlank() || authResponse == null || authResponse.getAccessToken() == null) {
			LOG.debug("Cannot read permissions: no access token or no permission given.");
			return PermissionState.UNKNOWN;
		}

		// The dot is escaped because split() takes a regex. The parts are header, payload and
		// signature; only the payload is read.
		String[] parts = authResponse.getAccessToken().split("\\.");
		if (parts.length != 3) {
			LOG.warn("Access token is not a three-part JWT — permission state unknown.");
			return PermissionState.UNKNOWN;
		}

		JsonObject payload;
		try {
			// JWT segments are base64url-encoded. The URL decoder also accepts the unpadded form.
			String json = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
			try (JsonReader reader = Json.createReader(new StringReader(json))) {
				payload = reader.readObject();
			}
		} catch (RuntimeException e) {
			// covers IllegalArgumentException (base64), JsonParsingException (json: both RuntimeException subclasses)
			LOG.warnf("Access token payload could not be read (%s) — permission state unknown.", e.getClass()
																									 .getSimpleName());
			return PermissionState.UNKNOWN;
		}

		if (!payload.containsKey(HASURA_CLAIM) || payload.get(HASURA_CLAIM)
														 .getValueType() != JsonValue.ValueType.OBJECT) {
			LOG.warnf("Access token carries no '%s' claim — permission state unknown.", HASURA_CLAIM);
			return PermissionState.UNKNOWN;
		}

		JsonObject hasura = payload.getJsonObject(HASURA_CLAIM);
		if (!hasura.containsKey(ALLOWED_ROLES_FIELD) || hasura.get(ALLOWED_ROLES_FIELD)
															  .getValueType() != JsonValue.ValueType.ARRAY) {
			LOG.warnf("Access token claim carries no '%s' array — permission state unknown.", ALLOWED_ROLES_FIELD);
			return PermissionState.UNKNOWN;
		}

		JsonArray roles = hasura.getJsonArray(ALLOWED_ROLES_FIELD);
		// Entries that are not strings are skipped; matching is exact and case-sensitive.
		boolean present = roles.stream()
							   .filter(value -> value.getValueType() == JsonValue.ValueType.STRING)
							   .map(value -> ((JsonString) value).getString())
							   .anyMatch(permission::equals);
		return present ? PermissionState.PRESENT : PermissionState.ABSENT;
	}

	/**
	 * Ensures a valid, non-expiring token before an API call.
	 * Checks authentication state and triggers a token refresh if the
	 * current token is about to expire. Throws if refresh is not possible.
	 *
	 * @throws OwsApiException if token refresh is required but fails
	 * @throws IllegalStateException if not authenticated yet (call authenticate() first)
	 */
	public void ensureValidToken() throws OwsApiException {
		// Checked first because needsTokenRefresh() returns false for an unauthenticated session.
		if (!isAuthenticated()) {
			throw new IllegalStateException("Not authenticated. Call authenticate() first.");
		}

		if (needsTokenRefresh()) {
			LOG.info("Token is about to expire, refreshing automatically...");
			// Any refresh failure propagates to the caller of the API method.
			refreshToken();
		}
	}

	/**
	 * Returns the current authentication response containing all direct API
	 * credentials (access token, refresh token, expires-in).
	 *
	 * @return the authentication response, or null if not authenticated
	 */
	public AuthenticateResponse getAuthResponse() {
		return authResponse;
	}

	/**
	 * Returns the tenant ID used during authentication.
	 *
	 * @return tenant ID, or null if not authenticated
	 */
	public String getTenantID() {
		return tenantID;
	}

	/**
	 * Returns the time when authentication or last token refresh occurred.
	 *
	 * @return authentication time, or null if not authenticated
	 */
	public Instant getAuthenticationTime() {
		return authenticationTime;
	}
}
