/*
 * Maps the answer to creating an auth event: status, the new id and the token sent as perm.
 */
package de.velnomex.model.responses;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class CreateAuthEventResponse {
    String status;
    long id;
    @JsonProperty("perm")
    String permissionToken;
}
