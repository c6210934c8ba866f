/*
 * Lists how invalid votes are treated, from allowed through warnings to not allowed, each mapped
 * to a hyphenated JSON string.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum InvalidVotePolicy {

    @JsonProperty("allowed")
    ALLOWED,

    @JsonProperty("warn")
    WARN,

    @JsonProperty("warn-invalid-implicit-and-explicit")
    WARN_INVALID_IMPLICIT_AND_EXPLICIT,

    @JsonProperty("not-allowed")
    NOT_ALLOWED;
}
