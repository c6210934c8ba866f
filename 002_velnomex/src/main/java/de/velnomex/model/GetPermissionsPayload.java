package de.velnomex.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Request for a permission token on an object of the iam.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class GetPermissionsPayload {
    /** permissions separated by "|" */
    String permission;
    /**
     * Sent as object_type and object_id, snake_case on the wire unlike the fields.
     */
    @JsonProperty("object_type")
    String objectType;
    @JsonProperty("object_id")
    String objectId;
}
