/*
 * Maps an answer holding a status and a single auth event.
 */
package de.velnomex.model.responses;

import de.velnomex.model.requestModel.AuthEvent;
import lombok.Data;

@Data
public class AuthEventResponse {
    String status;
    AuthEvent events;
}
