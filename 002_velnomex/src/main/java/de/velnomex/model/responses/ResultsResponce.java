package de.velnomex.model.responses;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.velnomex.model.ResultsPayload;
import lombok.Data;

/**
 * Answer of the ballot box to the results call. The payload comes as a JSON string;
 * {@link ResultsInterceptor} turns it into an object.
 */
@Data
public class ResultsResponce {
    String date;
    @JsonProperty("payload")
    ResultsPayload results;
}
