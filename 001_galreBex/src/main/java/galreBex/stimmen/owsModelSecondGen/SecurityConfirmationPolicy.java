/*
 * States whether security confirmation is mandatory or none, using lowercase JSON strings.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum SecurityConfirmationPolicy {

    @JsonProperty("mandatory")
    MANDATORY,

    @JsonProperty("none")
    NONE

}
