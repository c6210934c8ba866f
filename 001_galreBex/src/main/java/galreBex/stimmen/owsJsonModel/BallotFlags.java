/*
 * Holds three optional ballot flags, each mapped from a snake_case JSON key.
 */
package galreBex.stimmen.owsJsonModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BallotFlags {

    /**
     * The Boolean wrappers let an absent flag stay null and be omitted on output.
     */
    @JsonProperty("blank_vote") Boolean blankVote;
    @JsonProperty("implicit_null_vote") Boolean implicitNullVote;
    @JsonProperty("null_vote") Boolean nullVote;

}
