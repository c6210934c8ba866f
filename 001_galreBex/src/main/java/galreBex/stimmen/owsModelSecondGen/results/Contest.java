/*
 * Maps a row of the contest table to a cached JPA entity that Jackson also serializes. It links to
 * its election event and election by id strings rather than JPA relations. Vote limits and flags
 * are wrapper types, so each can be null in the row and is then left out of the JSON.
 * Configuration fields such as tally_configuration and conditions are kept as raw text and not
 * parsed here.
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

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id", "tenant_id", "election_event_id", "election_id", "created_at", "last_updated_at", "labels", "annotations", "is_acclaimed", "is_active", "name", "alias", "description", "presentation", "min_votes", "max_votes", "winning_candidates_num", "voting_type", "counting_algorithm", "is_encrypted", "tally_configuration", "image_document_id", "conditions"
})
@Entity
@Table(name = "contest")
@Cacheable
@ToString(callSuper = true)
@Getter
public class Contest extends OwsEntitySG {

    @JsonProperty("election_event_id")
    @Setter
    @Column(name = "election_event_id", columnDefinition = "TEXT")
    public String electionEventId;

    @JsonProperty("election_id")
    @Setter
    @Column(name = "election_id", columnDefinition = "TEXT")
    public String electionId;

    @JsonProperty("is_acclaimed")
    @Setter
    @Column(name = "is_acclaimed", columnDefinition = "BOOLEAN")
    public Boolean isAcclaimed;

    @JsonProperty("is_active")
    @Setter
    @Column(name = "is_active", columnDefinition = "BOOLEAN")
    public Boolean isActive;

    // Not mapped to a column, so it exists only in memory and JSON and is null after a load until
    // set.
    @JsonProperty("name")
    @Setter
    @Transient
    public String name;

    // The column is presentation, but with no JsonProperty the JSON key is resultsPresentation.
    @Setter
    @Column(name = "presentation", columnDefinition = "TEXT")
    public String resultsPresentation;

    // Nullable wrapper: a NULL column loads as null rather than 0, and the key is then omitted
    // from JSON.
    @JsonProperty("min_votes")
    @Setter
    @Column(name = "min_votes", columnDefinition = "INTEGER")
    public Integer minVotes;

    @JsonProperty("max_votes")
    @Setter
    @Column(name = "max_votes", columnDefinition = "INTEGER")
    public Integer maxVotes;

    @JsonProperty("winning_candidates_num")
    @Setter
    @Column(name = "winning_candidates_num", columnDefinition = "INTEGER")
    public Integer winningCandidatesNum;

    @JsonProperty("voting_type")
    @Setter
    @Column(name = "voting_type", columnDefinition = "TEXT")
    public String votingType;

    // Stored and exposed as an uninterpreted string.
    @JsonProperty("counting_algorithm")
    @Setter
    @Column(name = "counting_algorithm", columnDefinition = "TEXT")
    public String countingAlgorithm;

    @JsonProperty("is_encrypted")
    @Setter
    @Column(name = "is_encrypted", columnDefinition = "BOOLEAN")
    public Boolean isEncrypted;

    // Stored as TEXT and passed through unparsed, so any structured content stays a single string
    // in both the row and the JSON.
    @JsonProperty("tally_configuration")
    @Setter
    @Column(name = "tally_configuration", columnDefinition = "TEXT")
    public String tallyConfiguration;

    @JsonProperty("image_document_id")
    @Setter
    @Column(name = "image_document_id", columnDefinition = "TEXT")
    public String imageDocumentId;

    @JsonProperty("conditions")
    @Setter
    @Column(name = "conditions", columnDefinition = "TEXT")
    public String conditions;
}
