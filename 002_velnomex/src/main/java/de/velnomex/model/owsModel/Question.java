/*
 * Binds one JSON question object to a Lombok bean that nests translation, option, answer and flag
 * objects defined elsewhere.
 */
package de.velnomex.model.owsModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import galreBex.stimmen.owsJsonModel.Answer;
import galreBex.stimmen.owsJsonModel.BallotFlags;
import lombok.Data;

import java.util.List;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Question {
    /**
     * NON_NULL never drops primitive fields: active, min, max, numWinners and the index numbers
     * are always written, as false or 0 when unset, and read as 0 or false when their key is
     * absent.
     */
    boolean active;
    String layout;
    @JsonProperty("tally_type")
    String tallyType;
    String description;
    @JsonProperty("description_i18n")
    TranslationI18N descriptionI18N;
    int min;
    int max;
    @JsonProperty("num_winners")
    int numWinners;
    String title;
    @JsonProperty("title_i18n")
    TranslationI18N titleI18N;
    @JsonProperty("answer_total_votes_percentage")
    String answerTotalVotesPercentage;
    @JsonProperty("extra_options")
    ExtraOptions extraOptions;
    List<Answer> answers;
    @JsonProperty("ballot_flags")
    BallotFlags ballotFlags;
    @JsonProperty("election_index")
    int electionIndex;
    @JsonProperty("question_num")
    int questionNum;
}
