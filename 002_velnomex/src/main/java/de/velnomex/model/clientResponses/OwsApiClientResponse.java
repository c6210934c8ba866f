package de.velnomex.model.clientResponses;

import de.velnomex.model.responses.ElectionState;
import lombok.Data;

/**
 * Result of an OWS call for one election, handed to the callers of the services.
 * id is the local election id, realID the id of the election at the OWS.
 */
@Data
public class OwsApiClientResponse {
    String id;
    String realID;
    ElectionState state;
    ElectionState tallyState;
    /**
     * Boxed Boolean, so an unset value stays null and differs from false.
     */
    Boolean tallyAllowed;
}
