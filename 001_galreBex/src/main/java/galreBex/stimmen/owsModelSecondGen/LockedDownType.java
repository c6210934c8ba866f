/*
 * Marks whether a presentation is locked down, using hyphenated strings in JSON.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum LockedDownType {

    @JsonProperty("locked-down")
    LOCKED_DOWN,

    @JsonProperty("not-locked-down")
    NOT_LOCKED_DOWN
}
