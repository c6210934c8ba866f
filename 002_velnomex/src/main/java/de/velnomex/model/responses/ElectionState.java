package de.velnomex.model.responses;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Locale;

/**
 * States of an election at the ballot box. The ballot box sends them in lower case
 * (e.g. "tally_ok"); UNDEFINED stands for an unknown or missing state.
 */
public enum ElectionState {
    REGISTERED,
    CREATED,
    CREATE_ERROR,
    STARTED,
    SUSPENDED,
    RESUMED,
    STOPPED,
    NO_TALLY,
    DOING_TALLY,
    TALLY_OK,
    TALLY_ERROR,
    RESULTS_OK,
    RESULTS_PUB,
    UNDEFINED;

    @JsonValue
    public String value() {
        // Locale.ROOT keeps the result independent of the default locale; TALLY_OK becomes
        // "tally_ok".
        return name().toLowerCase(Locale.ROOT);
    }

    @JsonCreator
    public static ElectionState fromValue(String value) {
        if (value == null) {
            return UNDEFINED;
        }
        for (ElectionState state : values()) {
            if (state.name().equalsIgnoreCase(value.trim())) {
                return state;
            }
        }
        return UNDEFINED;
    }
}
