/*
 * Maps one page of census voters read from object_list, plus has_next. The list starts empty, so
 * it stays empty when the field is absent.
 */
package de.velnomex.model.responses;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.velnomex.model.owsModel.Voter;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class CensusResponce {
    @JsonProperty("object_list")
    List<Voter> voters = new ArrayList<>();
    @JsonProperty("has_next")
    boolean hasNext;
}
