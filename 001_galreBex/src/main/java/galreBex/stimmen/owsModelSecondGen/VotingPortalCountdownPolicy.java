/*
 * Jackson-bound countdown settings: a CountdownPolicy plus two second counts read from snake_case
 * keys, with null members omitted on write.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "policy",
        "countdown_anticipation_secs",
        "countdown_alert_anticipation_secs"
})
public class VotingPortalCountdownPolicy {
    @JsonProperty("policy")
    public CountdownPolicy policy;
    // Both counts are boxed Integers, so an absent key stays null rather than 0.
    @JsonProperty("countdown_anticipation_secs")
    public Integer countdownAnticipationSecs;
        @JsonProperty("countdown_alert_anticipation_secs")
    public Integer countdownAlertAnticipationSecs;
}
