/*
 * Maps list collapsing settings to JSON strings, e.g. ENABLED_COLLAPSED is "enabled-collapsed".
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum CollapsibleListsPolicy {
	@JsonProperty("disabled") 			DISABLED,
	@JsonProperty("enabled-expanded")	ENABLED_EXPANDED,
	@JsonProperty("enabled-collapsed") 	ENABLED_COLLAPSED
}
