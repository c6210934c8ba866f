/*
 * Jackson-bound activity record whose snake_case JSON keys map onto camelCase fields, with Lombok
 * generating accessors, equals, hashCode and toString.
 */
package galreBex.stimmen.owsJsonModel;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.velnomex.model.owsModel.Metadata;

import lombok.Data;

@Data
public class Activity {
    @JsonProperty("action_name")
    String actionName;
    /**
     * Unannotated, so its JSON key is the field name itself, and the value is kept as a raw string
     * rather than parsed.
     */
    String created;
    @JsonProperty("event_id")
    Long eventID;
    @JsonProperty("executer_email")
    String executerEmail;
    @JsonProperty("executer_id")
    Long executerID;
    @JsonProperty("executer_username")
    String executerUsername;
    Long id;
    Metadata metadata;
    @JsonProperty("receiver_email")
    String receiverEmail;
    @JsonProperty("receiver_id")
    Long receiverID;
    @JsonProperty("receiver_username")
    String receiverUsername;
}
