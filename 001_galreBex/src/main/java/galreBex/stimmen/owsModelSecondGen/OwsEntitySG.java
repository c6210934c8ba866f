/*
 * Carries fields shared by entities, such as id, tenant, timestamps, labels, annotations, alias
 * and description, under snake_case JSON keys. There is no NON_NULL rule, so null fields are
 * written as null. Lombok adds getters, setters and a toString that calls super.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class OwsEntitySG {
    @JsonProperty("id")
    public String id;
    @JsonProperty("tenant_id")
    public String tenantId;
    /**
     * Timestamps stay as raw strings, and nothing here parses them or checks their format.
     */
    @JsonProperty("created_at")
    public String createdAt;
    @JsonProperty("last_updated_at")
    public String lastUpdatedAt;
    @JsonProperty("labels")
    public String labels;
    @JsonProperty("annotations")
    public Map<String, String> annotations;


    @JsonProperty("alias")
    public String alias;
    @JsonProperty("description")
    public String description;


}
