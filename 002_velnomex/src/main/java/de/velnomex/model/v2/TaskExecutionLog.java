/*
 * Maps one log line of a task together with its creation date.
 */
package de.velnomex.model.v2;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class TaskExecutionLog {
    @JsonProperty("created_date")
    String createdDate;
    @JsonProperty("log_text")
    String logText;
}
