/*
 * Carries a client secret for JSON exchange; when it is null the property is left out entirely.
 */
package de.velnomex.model.owsModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class PrivateInfo {
    @JsonProperty("client_secret")
    protected String clientSecret;
}
