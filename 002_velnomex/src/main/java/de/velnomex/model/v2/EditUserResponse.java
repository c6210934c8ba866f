package de.velnomex.model.v2;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * Answer of edit_user: either the changed user or the task that applies the change.
 */
@Data
public class EditUserResponse {
    /**
     * Either field may be null, depending on how the change was applied.
     */
    VoterResponse user;
    @JsonProperty("task_execution")
    TaskExecutionResponse taskExecution;
}
