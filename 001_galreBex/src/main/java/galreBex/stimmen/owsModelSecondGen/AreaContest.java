package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.persistence.Column;

import lombok.Generated;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "area_id",
        "contest_id"
})
public class AreaContest {
    @JsonProperty("id")
    public String id;

    @JsonProperty("area_id")
    @Column(
            name = "area_id",
            columnDefinition = "TEXT"
    )
    public String areaId;

    @JsonProperty("contest_id")
    public String contestId;

    @Generated
    public String getId() {
        return this.id;
    }

    @Generated
    public String getAreaId() {
        return this.areaId;
    }

    @Generated
    public String getContestId() {
        return this.contestId;
    }

    @JsonProperty("id")
    @Generated
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("area_id")
    @Generated
    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    @JsonProperty("contest_id")
    @Generated
    public void setContestId(String contestId) {
        this.contestId = contestId;
    }

    @Generated
    public String toString() {
        return "AreaContest(id=" + getId() + ", areaId=" + getAreaId() + ", contestId=" + getContestId() + ")";
    }
}
