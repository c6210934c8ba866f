/*
 * Holds the SMS settings, a nullable allowed flag and a template string. Either one is left out of
 * the JSON when it is null.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "allowed",
        "template"
})
public class Sms {

    // This is a Boolean, so an absent value stays null and is left out instead of being written as
    // false.
    @JsonProperty("allowed")
    public Boolean allowed;
    @JsonProperty("template")
    public String template;
}
