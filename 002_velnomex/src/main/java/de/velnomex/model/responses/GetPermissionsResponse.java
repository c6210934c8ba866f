/*
 * Maps an answer with a status and the value sent as permission-token.
 */
package de.velnomex.model.responses;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class GetPermissionsResponse {
    String status;
    @JsonProperty("permission-token")
    String permissionToken;
}
