/*
 * Jackson reads and writes each constant as the hyphenated string on it.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum AuditButtonOptions {
    @JsonProperty("show")
    SHOW,
    @JsonProperty("not-show")
    NOT_SHOW,
    @JsonProperty("show-in-help-dialog")
    SHOW_IN_HELP;
}
