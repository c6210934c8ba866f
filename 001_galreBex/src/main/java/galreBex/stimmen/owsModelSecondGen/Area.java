package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.Generated;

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
public class Area extends OwsEntitySG {
    @JsonProperty("election_event_id")
    public String electionEventId;

    @JsonProperty("name")
    public String name;

    @JsonProperty("type")
    public Object type;

    @JsonProperty("parent_id")
    public String parentId;

    @Generated
    public String getElectionEventId() {
        return this.electionEventId;
    }

    @Generated
    public String getName() {
        return this.name;
    }

    @Generated
    public Object getType() {
        return this.type;
    }

    @Generated
    public String getParentId() {
        return this.parentId;
    }

    @JsonProperty("election_event_id")
    @Generated
    public void setElectionEventId(String electionEventId) {
        this.electionEventId = electionEventId;
    }

    @JsonProperty("name")
    @Generated
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("type")
    @Generated
    public void setType(Object type) {
        this.type = type;
    }

    @JsonProperty("parent_id")
    @Generated
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Generated
    public String toString() {
        return "Area(super=" + super.toString() + ", electionEventId=" + getElectionEventId() + ", name=" + getName() + ", type=" + getType() + ", parentId=" + getParentId() + ")";
    }
}
