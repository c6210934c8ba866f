/*
 * Maps a sign-in answer: status, user name and the auth-token value.
 */
package de.velnomex.model.responses;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class AuthenticateResponce {
    String status;
    String username;
    @JsonProperty("auth-token")
    String authToken;
}
