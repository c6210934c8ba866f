/*
 * Maps which ballot items may be checked to JSON strings whose text differs from the constant
 * names, e.g. ALLOW_SELECTING_LISTS_ONLY is "allow-selecting-lists".
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum CheckableListsPolicy {
	@JsonProperty("allow-selecting-candidates-and-lists")  	ALLOW_SELECTING_CANDIDATES_AND_LISTS,
	@JsonProperty("allow-selecting-candidates")  			ALLOW_SELECTING_CANDIDATES_ONLY,
	@JsonProperty("allow-selecting-lists")  				ALLOW_SELECTING_LISTS_ONLY,
	@JsonProperty("disabled")  								DISABLE
}
