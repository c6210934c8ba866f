/*
 * Maps the answer to a document export: the document id, an error message and the task execution
 * behind the export.
 */
package de.velnomex.model.v2;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class ExportDocumentResponse {
    @JsonProperty("document_id")
    String documentID;
    @JsonProperty("error_msg")
    String errorMsg;
    @JsonProperty("task_execution")
    TaskExecutionResponse taskExecution;
}
