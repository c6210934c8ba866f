/*
 * Maps a row of the election_event table to a cached JPA entity that Jackson also serializes. It
 * renames one inherited column. It adds archive and audit flags, plus board, protocol and key
 * fields, as plain text or nullable booleans. Null fields are omitted from JSON.
 */
package galreBex.stimmen.owsModelSecondGen.results;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The AttributeOverride below stores the inherited lastUpdatedAt attribute in column updated_at as
 * TEXT, for this table only.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id", "created_at", "updated_at", "labels", "annotations", "tenant_id", "name", "description", "presentation", "bulletin_board_reference", "is_archived", "voting_channels", "status", "user_boards", "encryption_protocol", "is_audit", "audit_election_event_id", "public_key", "alias", "statistics"
})
@Entity
@Table(name = "election_event")
@AttributeOverride(name = "lastUpdatedAt", column = @Column(name = "updated_at", columnDefinition = "TEXT"))
@Cacheable
@ToString(callSuper = true)
@Getter
public class ElectionEvent extends OwsEntitySG {

    // Not persisted, so it is null after a load until code sets it.
    @JsonProperty("name")
    @Setter
    @Transient
    public String name;

    @Setter
    @Column(name = "presentation", columnDefinition = "TEXT")
    public String resultsPresentation;

    @JsonProperty("is_archived")
    @Setter
    @Column(name = "is_archived", columnDefinition = "BOOLEAN")
    public Boolean isArchived;

    @JsonProperty("user_boards")
    @Setter
    @Column(name = "user_boards", columnDefinition = "TEXT")
    public String userBoards;

    @JsonProperty("encryption_protocol")
    @Setter
    @Column(name = "encryption_protocol", columnDefinition = "TEXT")
    public String encryptionProtocol;

    @JsonProperty("is_audit")
    @Setter
    @Column(name = "is_audit", columnDefinition = "BOOLEAN")
    public Boolean isAudit;

    // A bare id string, not a JPA relation, so nothing here loads or checks the referenced event.
    @JsonProperty("audit_election_event_id")
    @Setter
    @Column(name = "audit_election_event_id", columnDefinition = "TEXT")
    public String auditElectionEventId;

    @JsonProperty("public_key")
    @Setter
    @Column(name = "public_key", columnDefinition = "TEXT")
    public String publicKey;
}
