package de.velnomex.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.velnomex.model.requestModel.Metadata;
import lombok.Data;

import java.util.List;

/**
 * Body to add voters to the census of an auth event.
 */
@Data
public class AddVotersPayload {
    @JsonProperty("field-validation")
    String fieldValidation;
    /**
     * The JSON key is census; the Java field is named voters.
     */
    @JsonProperty("census")
    List<Metadata> voters;
}
