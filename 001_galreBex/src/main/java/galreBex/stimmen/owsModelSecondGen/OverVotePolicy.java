/*
 * Lists the five over-vote policies, ranging from fully allowed to refused with the selection
 * disabled.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum OverVotePolicy {

    @JsonProperty("allowed")
    ALLOWED,

    /**
     * The JSON strings say "msg" where the constant names say WARNING, so the two names differ
     * from here down.
     */
    @JsonProperty("allowed-with-msg")
    ALLOWED_WITH_WARNING,

    @JsonProperty("allowed-with-msg-and-alert")
    ALLOWED_WITH_WARNING_AND_ALERT,

    @JsonProperty("not-allowed-with-msg-and-alert")
    NOT_ALLOWED_WITH_WARNING_AND_ALERT,

    @JsonProperty("not-allowed-with-msg-and-disable")
    NOT_ALLOWED_WITH_WARNING_AND_DISABLE_SELECTION
}
