/*
 * Maps one execution row of a tally session, tied to its event and its session by id.
 */
package de.velnomex.model.v2;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * A step of a tally session (sequent_backend_tally_session_execution).
 */
@Data
public class TallySessionExecutionResponse {
    String id;
    @JsonProperty("tenant_id")
    String tenantId;
    @JsonProperty("election_event_id")
    String electionEventId;
    @JsonProperty("tally_session_id")
    String tallySessionId;
    /**
     * Boxed, so a missing current_message_id stays null rather than becoming 0.
     */
    @JsonProperty("current_message_id")
    Integer currentMessageId;
    @JsonProperty("results_event_id")
    String resultsEventId;
    @JsonProperty("created_at")
    String createdAt;
}
