/*
 * Chooses whether the start screen shows the election title or the election event title.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum StartScreenTitlePolicy {

    @JsonProperty("election")
    ELECTION_TITLE,

    @JsonProperty("election-event")
    ELECTION_EVENT_TITLE
}
