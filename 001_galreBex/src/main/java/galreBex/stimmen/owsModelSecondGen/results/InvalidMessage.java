/*
 * Data holder for one rejected entry, pairing a candidate id and error type with a message and an
 * optional key-value map. Lombok generates the accessors, and JSON uses snake_case names while
 * omitting null fields.
 */
package galreBex.stimmen.owsModelSecondGen.results;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data @NoArgsConstructor @JsonInclude(JsonInclude.Include.NON_NULL)
public class InvalidMessage {
    @JsonProperty("candidate_id")
    String candidateID;
    @JsonProperty("error_type")
    String errorType;
    String message;
    @JsonProperty("message_map")
    Map<String,String> messageMap;
}
