/*
 * Jackson reads and writes each policy as its hyphenated string, so WARN_IN_REVIEW appears as
 * warn-only-in-review.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum BlankVotePolicy {
    @JsonProperty("allowed")
    ALLOWED,
    @JsonProperty("warn")
    WARN,
    @JsonProperty("warn-only-in-review")
    WARN_IN_REVIEW,
    @JsonProperty("not-allowed")
    NOT_ALLOWED;
}
