/*
 * Lists the grace period choices, each mapped to its hyphenated JSON name.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum GracePeriodPolicy
{
    @JsonProperty("no-grace-period")
    NO_GRACE_PERIOD,

    @JsonProperty("grace-period-without-alert")
    GRACE_PERIOD_WITHOUT_ALERT
}
