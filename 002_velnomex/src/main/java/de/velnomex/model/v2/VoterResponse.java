package de.velnomex.model.v2;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * A voter (Keycloak user) of an election event.
 */
@Data
public class VoterResponse {
    String id;
    String username;
    String email;
    /**
     * Boxed, so a missing enabled stays null, and unboxing it in a filter would throw.
     */
    Boolean enabled;
    @JsonProperty("first_name")
    String firstName;
    @JsonProperty("last_name")
    String lastName;
}
