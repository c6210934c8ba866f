/*
 * Maps ceremony handling modes to JSON strings, e.g. MANUAL is "manual-ceremonies".
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum CeremoniesPolicy {
	@JsonProperty("automated-ceremonies") 		AUTOMATED,
	@JsonProperty("manual-ceremonies")  		MANUAL
}
