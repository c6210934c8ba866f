/*
 * Jackson data holder for one answer record, read and written as JSON whose snake_case and spaced
 * keys map onto camelCase fields through the property annotations.
 */
package galreBex.stimmen.owsJsonModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velnomex.model.owsModel.TranslationI18N;

import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.extern.jackson.Jacksonized;

/**
 * Jackson builds instances through the Lombok builder because of Jacksonized, skips JSON keys with
 * no matching field, and leaves null fields out of the output.
 */
@Data
@Builder
@Jacksonized
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Answer {

    /**
     * Primitive ints such as this one become 0 when the key is absent and are always written,
     * because the non-null rule cannot drop them.
     */
    int id;
    String details;
    @JsonProperty("details_i18n") TranslationI18N detailsI18N;
    @JsonProperty("sort_order") int sortOrder;
    String category;
    String text;
    @JsonProperty("text_i18n") TranslationI18N textI18N;
    List<Url> urls;
    @JsonProperty("total_count") int totalCount;
    @JsonProperty("ballot_marks") int ballotMarks;
    String questionid;
    String szid;
    String wahlid;
    String invalidVoteFlag;
    String isCategoryList;
    /**
     * The JSON key contains a space, so it must match exactly.
     */
    @JsonProperty("Image URL") String imageUrl;
    String datatype;
}
