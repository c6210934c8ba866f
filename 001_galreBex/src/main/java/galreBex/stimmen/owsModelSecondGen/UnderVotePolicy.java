/*
 * Lists the four under-vote policies. WARN_IN_REVIEW maps to "warn-only-in-review", so its JSON
 * string differs from the constant name.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum UnderVotePolicy {

    @JsonProperty("allowed")
    ALLOWED,

    @JsonProperty("warn")
    WARN,

    @JsonProperty("warn-only-in-review")
    WARN_IN_REVIEW,

    @JsonProperty("warn-and-alert")
    WARN_AND_ALERT
}
