/*
 * Holds the locked_down setting for a presentation, and Jackson leaves it out when it is null.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "locked_down"
})
public class Presentation {

    // Accepts only the two LockedDownType strings, and Jackson rejects any other value.
    @JsonProperty("locked_down")
    public LockedDownType lockedDown;

}
