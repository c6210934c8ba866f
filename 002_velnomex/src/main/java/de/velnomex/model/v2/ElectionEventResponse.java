/*
 * Maps one election event row by its snake_case column names. Timestamps stay strings, and the
 * archive flag is a Boolean that may be null.
 */
package de.velnomex.model.v2;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * An election event (sequent_backend_election_event).
 */
@Data
public class ElectionEventResponse {
    String id;
    @JsonProperty("tenant_id")
    String tenantId;
    String name;
    String alias;
    String description;
    @JsonProperty("created_at")
    String createdAt;
    @JsonProperty("updated_at")
    String updatedAt;
    @JsonProperty("is_archived")
    Boolean isArchived;
}
