/*
 * Maps checkbox shapes to JSON strings, e.g. ROUND reads and writes "round-checkbox".
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum CheckBoxPolicy {
	@JsonProperty("square-checkbox")  	SQUARE,
	@JsonProperty("round-checkbox")  	ROUND
}
