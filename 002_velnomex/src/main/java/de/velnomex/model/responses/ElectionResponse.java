package de.velnomex.model.responses;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.velnomex.model.owsModel.Election;
import lombok.Data;

/**
 * An election of the ballot box with its configuration and states.
 */
@Data
public class ElectionResponse {
    long id;
    @JsonProperty("configuration")
    Election election;
    ElectionState state;
    @JsonProperty("tally_state")
    ElectionState tallyState;
    /**
     * tallyAllowed and virtual are boxed and stay null, not false, when missing.
     */
    Boolean tallyAllowed;
    String startDate;
    String endDate;
    Boolean virtual;
    @JsonProperty("logo_url")
    String logoUrl;
}
