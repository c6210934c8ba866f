/*
 * Base JPA mapping for entities that are also read from JSON. Subclasses inherit these fields,
 * each stored as a TEXT column under the same snake_case name used as its JSON property.
 * Timestamps and labels stay plain strings, and annotations pass through AnnotationConverter to
 * fit one TEXT column.
 */
package galreBex.stimmen.owsModelSecondGen.results;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.Transient;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@MappedSuperclass @Getter @Setter @ToString(callSuper = true)
public class OwsEntitySG {
    @Id
    @JsonProperty("id")
    @Column(columnDefinition = "TEXT")
    public String id;
    @JsonProperty("tenant_id")
    @Column(name="tenant_id", columnDefinition = "TEXT")
    public String tenantId;
    @JsonProperty("created_at")
    @Column(name="created_at", columnDefinition = "TEXT")
    public String createdAt;
    @JsonProperty("last_updated_at")
    @Column(name="last_updated_at", columnDefinition = "TEXT")
    public String lastUpdatedAt;
    @JsonProperty("labels")
    @Column(columnDefinition = "TEXT")
    public String labels;
    @JsonProperty("annotations")
    @Column(columnDefinition = "TEXT")
    @Convert(converter = AnnotationConverter.class)
    public Map<String, String> annotations;
    /**
     * Filled from JSON but marked transient, so it is never written to or loaded from the table.
     */
    @JsonProperty("alias")
    @Transient
    public String alias;
    @JsonProperty("description")
    @Column(columnDefinition = "TEXT")
    public String description;
}
