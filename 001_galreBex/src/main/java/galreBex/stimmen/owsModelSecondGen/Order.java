/*
 * Lists the three ordering modes, alphabetical, custom and random, each mapped to a lowercase JSON
 * string.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum Order {

    @JsonProperty("alphabetical")
    ALPHABETICAL,

    @JsonProperty("custom")
    CUSTOM,

    @JsonProperty("random")
    RANDOM
;
}
