/*
 * Maps an upload address together with the document id, which Jackson parses into a UUID.
 */
package de.velnomex.model.v2;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.UUID;

@Data
public class GetUploadUrlResponse {
    String url;
    @JsonProperty("document_id")
    UUID documentId;
}
