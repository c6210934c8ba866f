/*
 * Maps a background task with its status, log lines and timing, with all timestamps kept as
 * strings.
 */
package de.velnomex.model.v2;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * A background task of the OWS (sequent_backend_tasks_execution).
 */
@Data
@NoArgsConstructor
public class TaskExecutionResponse {
    String id;
    String name;
    @JsonProperty("execution_status")
    ExecutionStatus executionStatus;
    List<TaskExecutionLog> logs;
    @JsonProperty("created_at")
    String createdAt;
    @JsonProperty("start_at")
    String startAt;
    @JsonProperty("end_at")
    String endAt;

    /**
     * Builds a task that carries only a status and leaves every other field null.
     */
    public TaskExecutionResponse(ExecutionStatus executionStatus) {
        this.executionStatus = executionStatus;
    }
}
