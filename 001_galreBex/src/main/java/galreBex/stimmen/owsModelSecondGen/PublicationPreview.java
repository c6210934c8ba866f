/*
 * Bundles ballot styles, an election event, elections, support materials and documents into one
 * JSON object. Keys are written in that order, and null fields are left out.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "ballot_styles",
        "election_event",
        "elections",
        "support_materials",
        "documents"
})
public class PublicationPreview {

    // The lists start empty, so they are written as [] and are not dropped, unless they are set to
    // null.
    @JsonProperty("ballot_styles")
    public List<BallotStyle> ballotStyles = new ArrayList<>();
    @JsonProperty("election_event")
    public ElectionEvent electionEvent;
    @JsonProperty("elections")
    public List<Election> elections = new ArrayList<>();
    // These elements are typed as Object, so Jackson reads them as generic maps, lists or scalar
    // values.
    @JsonProperty("support_materials")
    public List<Object> supportMaterials = new ArrayList<>();
    @JsonProperty("documents")
    public List<Object> documents = new ArrayList<>();

}
