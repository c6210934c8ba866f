/*
 * Maps the answer to an election event import: id, message, error and the background task.
 */
package de.velnomex.model.v2;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class ImportElectionEventResponse {
    String id;
    String message;
    String error;
    @JsonProperty("task_execution")
    TaskExecutionResponse taskExecution;
}
