/*
 * Holds one ballot style as Jackson binds it from JSON, and Lombok generates the accessors,
 * equals, hashCode and toString. The no-argument constructor lets Jackson create an instance
 * before filling the fields.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.NoArgsConstructor;

/**
 * Null fields are left out of the output, but contests starts as an empty list, so it is written
 * as [] unless it is set to null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "tenant_id",
        "election_event_id",
        "election_id",
        "num_allowed_revotes",
        "description",
        "public_key",
        "area_id",
        "area_presentation",
        "contests",
        "election_event_presentation",
        "election_presentation",
        "election_dates",
        "election_event_annotations",
        "election_annotations",
        "area_annotations"
})
@NoArgsConstructor
@lombok.Data
public class BallotStyle {

    @JsonProperty("id")
    public String id;

    @JsonProperty("tenant_id")
    public String tenantId;

    @JsonProperty("election_event_id")
    public String electionEventId;

    @JsonProperty("election_id")
    public String electionId;

    // This is Integer rather than int, so an absent value stays null and is omitted.
    @JsonProperty("num_allowed_revotes")
    public Integer numAllowedRevotes;

    @JsonProperty("description")
    public String description;

    // Object accepts any JSON shape: a map for an object, a list for an array, or a plain scalar.
    @JsonProperty("public_key")
    public Object publicKey;

    @JsonProperty("area_id")
    public String areaId;

    @JsonProperty("area_presentation")
    public Object areaPresentation;

    // Each contest stays a raw JSON object tree, read through ObjectNode rather than a typed
    // class.
    @JsonProperty("contests")
    public List<ObjectNode> contests = new ArrayList<>();

    @JsonProperty("election_event_presentation")
    public ElectionEventPresentation electionEventPresentation;

    @JsonProperty("election_presentation")
    public ElectionPresentation electionPresentation;

    @JsonProperty("election_dates")
    public Object electionDates;

    @JsonProperty("election_event_annotations")
    public Map<String, String> electionEventAnnotations;

    @JsonProperty("election_annotations")
    public Map<String, String> electionAnnotations;

    @JsonProperty("area_annotations")
    public Map<String, String> areaAnnotations;
}
