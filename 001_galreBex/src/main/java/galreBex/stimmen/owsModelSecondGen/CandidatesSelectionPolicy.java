/*
 * Maps ballot selection modes to JSON strings, e.g. CUMULATIVE is "cumulative".
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum CandidatesSelectionPolicy {
	@JsonProperty("radio")				RADIO,
	@JsonProperty("cumulative")			CUMULATIVE
	
}
