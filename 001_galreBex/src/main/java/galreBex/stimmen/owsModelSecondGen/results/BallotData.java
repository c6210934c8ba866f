/*
 * One decoded ballot for a contest as bound from JSON: its choices, invalid alert and error
 * messages, and explicit-invalid, decline and blank flags.
 */
package galreBex.stimmen.owsModelSecondGen.results;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BallotData{
    List<Choice> choices;

    @JsonProperty("contest_id")
    String contestID;

    @JsonProperty("invalid_alerts")
    List<InvalidMessage> invalidAlerts;

    @JsonProperty("invalid_errors")
    List<InvalidMessage> invalid_errors;

    @JsonProperty("is_explicit_invalid")
    Boolean isExplicitInvalid;

    @JsonProperty("is_decline_to_vote")
    Boolean isDeclineToVote;

    @JsonProperty("is_blank_ballot")
    Boolean isBlankBallot;

}
