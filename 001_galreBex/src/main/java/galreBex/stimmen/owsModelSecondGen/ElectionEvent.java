/*
 * Carries an election event to and from JSON through Jackson, taking the common entity fields from
 * OwsEntitySG and including the superclass part in toString. Nulls are omitted when writing, and
 * the list below fixes the output sequence. That list names updated_at where the election class
 * lists last_updated_at, so either name takes effect only if the superclass supplies it.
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
        "created_at",
        "updated_at",
        "labels",
        "annotations",
        "tenant_id",
        "name",
        "description",
        "presentation",
        "bulletin_board_reference",
        "is_archived",
        "voting_channels",
        "status",
        "user_boards",
        "encryption_protocol",
        "is_audit",
        "audit_election_event_id",
        "public_key",
        "alias",
        "external_id",
        "statistics"
})
@Getter
@Setter
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ElectionEvent extends OwsEntitySG {

    @JsonProperty("name")
    public String name;

    // The nested settings object is written as a JSON object with its own property order and the
    // same null omission.
    @JsonProperty("presentation")
    public ElectionEventPresentation presentation;

    @JsonProperty("bulletin_board_reference")
    public BulletinBoardReference bulletinBoardReference;

    @JsonProperty("is_archived")
    public Boolean isArchived;

    @JsonProperty("voting_channels")
    public VotingChannels votingChannels;

    // user_boards is held as a plain string, so any structure inside it is not parsed here.
    @JsonProperty("user_boards")
    public String userBoards;

    @JsonProperty("encryption_protocol")
    public String encryptionProtocol;

    @JsonProperty("is_audit")
    public Boolean isAudit;

    @JsonProperty("audit_election_event_id")
    public String auditElectionEventId;

    @JsonProperty("public_key")
    public String publicKey;

    @JsonProperty("external_id")
    public String externalId;

}
