package de.velnomex.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * Body to activate, deactivate or delete voters of the census.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class VoterPayload {
    String comment;
    /**
     * The key uses a hyphen, user-ids, unlike the underscore keys elsewhere.
     */
    @JsonProperty("user-ids")
    List<Long> userIds;
}
