package de.velnomex.model.requestModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * A field of an auth event that only the administrator fills in.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AdminFields {
    String name;
    String label;
    String description;
    String type;
    /**
     * min, max, must and requiredOnAuthentication are primitives: NON_NULL always writes them, 0
     * or false when unset.
     */
    int min;
    int max;
    boolean must;
    String placeholder;
    Object value;
    @JsonProperty("required_on_authentication")
    boolean requiredOnAuthentication;
}
