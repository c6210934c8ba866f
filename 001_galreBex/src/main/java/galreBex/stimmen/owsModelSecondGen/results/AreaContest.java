/*
 * JPA entity for the area_contest table that links an area id to a contest id, both stored as
 * TEXT; Jackson omits null fields when writing it.
 */
package galreBex.stimmen.owsModelSecondGen.results;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "area_id",
        "contest_id"
})
@Entity
@Table(name = "area_contest")
@Cacheable
public class AreaContest {

    // No generation strategy is declared, so the id must be set before the entity is persisted.
    @Id
    @JsonProperty("id")
    public String id;
    // Both links are plain strings rather than JPA associations, so any lookup has to match on
    // these values explicitly.
    @JsonProperty("area_id")
    @Column(name = "area_id", columnDefinition = "TEXT")
    public String areaId;
    @JsonProperty("contest_id")
    @Column(name = "contest_id", columnDefinition = "TEXT")
    public String contestId;
}
