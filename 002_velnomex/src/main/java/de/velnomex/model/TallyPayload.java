/*
 * Request body of the tally call; Jackson maps two fields to snake_case names, and Lombok
 * generates accessors and both constructors.
 */
package de.velnomex.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * Body of the tally call.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TallyPayload {
    @JsonProperty("children_election_ids")
    List<Long> childrenElectionIds;
    /**
     * Sent as a string, not as a boolean.
     */
    @JsonProperty("force_tally")
    String forceTally;
    String mode;
}
