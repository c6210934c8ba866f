package de.velnomex.model.responses;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * Answer of the ballot box to the creation of an election; the payload is "ok" on success.
 */
@Data
public class CreateElectionResponse {
    String date;
    /**
     * Despite its name, this holds the raw payload string, not a boolean.
     */
    @JsonProperty("payload")
    String ok;
}
