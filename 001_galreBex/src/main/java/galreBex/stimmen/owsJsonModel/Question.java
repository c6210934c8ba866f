/*
 * Holds one election question as a Jackson-mapped value, read from JSON through the Lombok builder
 * and written back with null fields left out, while unknown JSON keys are skipped.
 */
package galreBex.stimmen.owsJsonModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velnomex.model.owsModel.ExtraOptions;
import de.velnomex.model.owsModel.TranslationI18N;

import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.jackson.Jacksonized;

@Getter
@Builder
@Jacksonized
@Setter
@ToString
@EqualsAndHashCode
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Question {
    boolean active;
    String layout;
    @JsonProperty("tally_type") String tallyType;
    String description;
    @JsonProperty("description_i18n") TranslationI18N descriptionI18N;
    /**
     * These counts are primitive ints, so a missing key leaves them at 0 and the NON_NULL rule
     * never drops them from output.
     */
    int min;
    int max;
    @JsonProperty("num_winners") int numWinners;
    String title;
    @JsonProperty("title_i18n") TranslationI18N titleI18N;
    @JsonProperty("answer_total_votes_percentage") String answerTotalVotesPercentage;
    @JsonProperty("extra_options") ExtraOptions extraOptions;
    List<Answer> answers;
    @JsonProperty("ballot_flags") BallotFlags ballotFlags;
    @JsonProperty("election_index") int electionIndex;
    @JsonProperty("question_num") int questionNum;
    /**
     * Boxed, unlike the other numbers, so an absent page stays null and is omitted when written.
     */
    Integer page;
}
