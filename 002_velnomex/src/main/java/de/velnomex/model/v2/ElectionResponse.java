/*
 * Maps one election row, linked to its election event through election_event_id. The creation time
 * stays a string.
 */
package de.velnomex.model.v2;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * An election of an election event (sequent_backend_election).
 */
@Data
public class ElectionResponse {
    String id;
    @JsonProperty("tenant_id")
    String tenantId;
    @JsonProperty("election_event_id")
    String electionEventId;
    String name;
    String alias;
    String description;
    @JsonProperty("created_at")
    String createdAt;
}
