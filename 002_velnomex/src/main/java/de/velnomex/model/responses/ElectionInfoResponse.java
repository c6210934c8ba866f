package de.velnomex.model.responses;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * Answer of the ballot box to the election call; the payload is the election.
 */
@Data
public class ElectionInfoResponse {
    String date;
    /**
     * The payload is read as an object, not as a string.
     */
    @JsonProperty("payload")
    ElectionResponse election;
}
