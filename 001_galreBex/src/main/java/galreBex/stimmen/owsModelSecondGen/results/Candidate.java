/*
 * Maps a row of the candidate table to a JPA entity that Jackson also writes as JSON. Each field
 * carries both a column mapping and a JSON key, except name, which is JSON-only and never stored.
 * Null fields drop out of the JSON output.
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
        "id", "tenant_id", "election_event_id", "contest_id", "created_at", "last_updated_at", "labels", "annotations", "name", "alias", "description", "type", "presentation", "is_public", "image_document_id"
})
@Entity
@Table(name = "candidate")
@Cacheable
@ToString(callSuper = true)
@Getter
public class Candidate extends OwsEntitySG {

    @JsonProperty("election_event_id")
    @Setter
    @Column(name = "election_event_id", columnDefinition = "TEXT")
    public String electionEventId;

    @JsonProperty("contest_id")
    @Setter
    @Column(name = "contest_id", columnDefinition = "TEXT")
    public String contestId;

    // Transient, so there is no column: a value set here is lost on save and is null after a load
    // until code sets it.
    @JsonProperty("name")
    @Setter
    @Transient
    public String name;

    @JsonProperty("type")
    @Setter
    @Column(columnDefinition = "TEXT")
    public String type;

    // The column is presentation, but with no JsonProperty the JSON key is the Java name
    // resultsPresentation.
    @Setter
    @Column(name = "presentation", columnDefinition = "TEXT")
    public String resultsPresentation;

    @JsonProperty("is_public")
    @Setter
    @Column(name = "is_public", columnDefinition = "BOOLEAN")
    public Boolean isPublic;

    @JsonProperty("image_document_id")
    @Setter
    @Column(name = "image_document_id", columnDefinition = "TEXT")
    public String imageDocumentId;
}
