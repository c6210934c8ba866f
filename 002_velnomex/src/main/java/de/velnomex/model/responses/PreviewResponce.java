package de.velnomex.model.responses;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class PreviewResponce {
    String status;
    /**
     * Here the JSON id is a text uuid, not a number.
     */
    @JsonProperty("id")
    String uuid;
    /** id of the parent election, set by the client */
    @JsonIgnore
    long electionID;
}
