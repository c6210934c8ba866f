/*
 * Maps one election record to and from JSON with Jackson under snake_case property names, with the
 * shared entity fields coming from OwsEntitySG. Null fields are left out when writing, so any
 * field never set is absent from the output rather than written as null. Properties are written in
 * the order listed below, and listed names with no field in this class only take effect if the
 * superclass supplies them.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonPropertyOrder({
        "id",
        "tenant_id",
        "election_event_id",
        "created_at",
        "last_updated_at",
        "labels",
        "annotations",
        "name",
        "description",
        "presentation",
        "status",
        "eml",
        "num_allowed_revotes",
        "is_consolidated_ballot_encoding",
        "spoil_ballot_option",
        "is_kiosk",
        "alias",
        "external_id",
        "voting_channels",
        "image_document_id",
        "statistics",
        "receipts",
        "permission_label",
        "initialization_report_generated",
        "keys_ceremony_id"
})
@Getter
@Setter
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Election extends OwsEntitySG {

    @JsonProperty("election_event_id")
    public String electionEventId;

    @JsonProperty("name")
    public String name;

    @JsonProperty("presentation")
    public ElectionPresentation presentation;

    @JsonProperty("eml")
    public String eml;

    // A wrapper rather than int, so an unset count stays null and is dropped from the JSON instead
    // of appearing as 0.
    @JsonProperty("num_allowed_revotes")
    public Integer numAllowedRevotes;

    // The Boolean flags here are wrappers for the same reason: null means not present, which is
    // kept apart from false.
    @JsonProperty("is_consolidated_ballot_encoding")
    public Boolean isConsolidatedBallotEncoding;

    @JsonProperty("spoil_ballot_option")
    public Boolean spoilBallotOption;

    @JsonProperty("is_kiosk")
    public Boolean isKiosk;

    @JsonProperty("voting_channels")
    public VotingChannels votingChannels;

    @JsonProperty("image_document_id")
    public String imageDocumentId;

    @JsonProperty("receipts")
    public Receipts receipts;

    @JsonProperty("external_id")
    public String externalId;

}
