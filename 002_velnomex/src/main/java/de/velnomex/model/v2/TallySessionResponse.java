/*
 * Maps one tally session row: the elections and areas it covers, and a completion flag. The
 * execution status is kept as a raw string, not as the ExecutionStatus enum.
 */
package de.velnomex.model.v2;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

/**
 * A tally session of an election event (sequent_backend_tally_session).
 */
@Data
public class TallySessionResponse {
    String id;
    @JsonProperty("tenant_id")
    String tenantId;
    @JsonProperty("election_event_id")
    String electionEventId;
    @JsonProperty("election_ids")
    List<String> electionIds;
    @JsonProperty("area_ids")
    List<String> areaIds;
    @JsonProperty("execution_status")
    String executionStatus;
    /**
     * Boxed, so null means the field was absent, not that the execution is incomplete.
     */
    @JsonProperty("is_execution_completed")
    Boolean isExecutionCompleted;
    @JsonProperty("created_at")
    String createdAt;
}
