package de.velnomex.model.responses;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * Answer of the ballot box to the registration of an election; the payload is the election id.
 */
@Data
public class RegisterElectionResponse {
    String date;
    @JsonProperty("payload")
    long electionId;
}
