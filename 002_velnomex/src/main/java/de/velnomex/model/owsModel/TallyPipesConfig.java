/*
 * Models a versioned JSON config as a list of typed pipe entries whose nested static classes
 * mirror the JSON nesting.
 */
package de.velnomex.model.owsModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TallyPipesConfig {
    String version;
    List<Pipes> pipes;

    @Data
    public static class Pipes {
        String type;
        Params params;

        @Data
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class Params {
            /**
             * The boxed Boolean lets an absent flag stay null and be left out, unlike the
             * primitive ints in Mappings, which read as 0 when missing.
             */
            @JsonProperty("ignore_invalid_votes")
            Boolean ignoreInvalidVotes;

            @JsonProperty("question_indexes")
            List<Integer> questionIndexes;

            List<Mappings> mappings;

            @Data
            @JsonInclude(JsonInclude.Include.NON_NULL)
            public static class Mappings {
                @JsonProperty("source_election_id")
                int sourceElectionId;

                @JsonProperty("source_question_num")
                int sourceQuestionNum;

                @JsonProperty("dst_election_id")
                int dstElectionId;

                @JsonProperty("dst_question_num")
                int dstQuestionNum;
            }
        }
    }
}
