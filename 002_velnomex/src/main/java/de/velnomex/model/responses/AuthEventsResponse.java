/*
 * Maps one page of auth events with a status and the has_next flag for further pages.
 */
package de.velnomex.model.responses;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.velnomex.model.requestModel.AuthEvent;
import lombok.Data;

import java.util.List;

@Data
public class AuthEventsResponse {
    String status;
    List<AuthEvent> events;
    @JsonProperty("has_next")
    boolean hasNext;
}
