/*
 * JPA entity for the area table that Jackson also serializes. It adds an election event id, a
 * name, a type and a parent id to what OwsEntitySG provides. @Cacheable lets rows be held in the
 * second-level cache.
 */
package galreBex.stimmen.owsModelSecondGen.results;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The order list also names keys such as tenant_id and labels that this class doesn't declare
 * itself; Jackson skips any listed name that no property supplies.
 */
@Getter
@Setter
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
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
        "type",
        "parent_id"
})
@Entity
@Table(name = "area")
@Cacheable
public class Area extends OwsEntitySG {
    @JsonProperty("election_event_id")
    @Column(name = "election_event_id", columnDefinition = "TEXT")
    public String electionEventId;
    @JsonProperty("name")
    @Column(columnDefinition = "TEXT")
    public String name;
    @JsonProperty("type")
    @Column(columnDefinition = "TEXT")
    public Object type;
    // The parent id is a bare string with no mapped relationship, so loading an Area never loads
    // another entity.
    @JsonProperty("parent_id")
    @Column(name = "parent_id", columnDefinition = "TEXT")
    public String parentId;
}
