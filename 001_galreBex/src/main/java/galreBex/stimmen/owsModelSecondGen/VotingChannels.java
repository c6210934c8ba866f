/*
 * Jackson-bound pair of optional kiosk and online flags; null flags are left out of the written
 * JSON, and kiosk is always written before online.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "kiosk",
        "online"
})
public class VotingChannels {
    @JsonProperty("kiosk")
    public Boolean kiosk;
    @JsonProperty("online")
    public Boolean online;
}
