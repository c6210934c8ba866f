/*
 * Carries one census entry, built with the Lombok builder as the tests do. It is serialized with
 * OWS names such as user_id, PIN and children_event_id_list, and null fields are omitted.
 */
package de.velnomex.model.requestModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * A census entry sent to the OWS when voters are added.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Metadata {
    String email;
    String tlf;
    String password;
    String username;
    @JsonProperty("user_id")
    String userId;
    String name;
    @JsonProperty("PIN")
    String pin;
    @JsonProperty("children_event_id_list")
    List<Long> childrenEventIdList;
    /**
     * Primitive flags are always written, as false when the builder does not set them.
     */
    boolean active;
    boolean admin;
    @JsonProperty("election_permissions")
    List<ElectionPermissions> electionPermissions;
    String uuid;
}
