/*
 * Maps the OAuth token answer from its snake_case field names to Java properties.
 */
package de.velnomex.model.v2;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * Token answer of Keycloak (password and refresh_token grant).
 */
@Data
public class AuthenticateResponse {
    @JsonProperty("access_token")
    String accessToken;
    /**
     * Both lifetimes are kept as strings, so callers must parse them before doing any arithmetic.
     */
    @JsonProperty("expires_in")
    String expiresIn;
    @JsonProperty("refresh_expires_in")
    String refreshExpiresIn;
    @JsonProperty("refresh_token")
    String refreshToken;
    @JsonProperty("token_type")
    String tokenType;
}
