/*
 * Maps a row of the election table to a cached JPA entity that Jackson also serializes, tied to
 * its election event by a plain id string. The name field is in-memory only. Three fields lack
 * JsonProperty, so their JSON keys are their Java names while their columns carry shorter names.
 * Null-valued fields are omitted from JSON output.
 */
package galreBex.stimmen.owsModelSecondGen.results;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/*******************
 *  ELECTION
 *******************/

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id", "tenant_id", "election_event_id", "created_at", "last_updated_at", "labels", "annotations", "name", "description", "presentation", "status", "eml", "num_allowed_revotes", "is_consolidated_ballot_encoding", "spoil_ballot_option", "is_kiosk", "alias", "voting_channels", "image_document_id", "statistics", "receipts", "permission_label", "initialization_report_generated", "keys_ceremony_id"
})
@Entity
@Table(name = "election")
@ToString(callSuper = true)
@Getter
@Cacheable
public class Election extends OwsEntitySG {

    @JsonProperty("election_event_id")
    @Setter
    @Column(name = "election_event_id", columnDefinition = "TEXT")
    public String electionEventId;

    // Transient, so it has no column and is null after a load until set.
    @JsonProperty("name")
    @Setter
    @Transient
    public String name;

    @Setter
    @Column(name = "presentation", columnDefinition = "TEXT")
    public String resultsPresentation;

    // No name is given, so the column takes the default name derived from the field.
    @JsonProperty("eml")
    @Setter
    @Column(columnDefinition = "TEXT")
    public String eml;

    // Nullable: a NULL column loads as null, not 0, and the key is then left out of JSON.
    @JsonProperty("num_allowed_revotes")
    @Setter
    @Column(name = "num_allowed_revotes", columnDefinition = "INTEGER")
    public Integer numAllowedRevotes;

    @JsonProperty("is_consolidated_ballot_encoding")
    @Setter
    @Column(name = "is_consolidated_ballot_encoding", columnDefinition = "BOOLEAN")
    public Boolean isConsolidatedBallotEncoding;

    @JsonProperty("spoil_ballot_option")
    @Setter
    @Column(name = "spoil_ballot_option", columnDefinition = "BOOLEAN")
    public Boolean spoilBallotOption;

    @JsonProperty("is_kiosk")
    @Setter
    @Column(name = "is_kiosk", columnDefinition = "BOOLEAN")
    public Boolean isKiosk;

    // The column is voting_channels, but the JSON key is resultsVotingChannels because no
    // JsonProperty renames it.
    @Setter
    @Column(name = "voting_channels", columnDefinition = "TEXT")
    public String resultsVotingChannels;

    @JsonProperty("image_document_id")
    @Setter
    @Column(name = "image_document_id", columnDefinition = "TEXT")
    public String imageDocumentId;

    // Same pattern: the column is receipts and the JSON key is resultsReceipts.
    @Setter
    @Column(name = "receipts", columnDefinition = "TEXT")
    public String resultsReceipts;
}
