/*
 * Maps an answer whose highest_id field is read as a long.
 */
package de.velnomex.model.responses;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class HighestIdResponse {
    @JsonProperty("highest_id")
    long highestId;
}
