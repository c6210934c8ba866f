package de.velnomex.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * Body to grant a permission (ACL) on an object of the iam.
 */
@Data
public class AclPayload {
    String username;
    String perm;
    @JsonProperty("object_type")
    String objectType;
    @JsonProperty("object_id")
    String objectId;
}
