/*
 * Pairs a public and a private info object under the JSON keys public_info and private_info, and
 * leaves either out of the output when it is null.
 */
package de.velnomex.model.owsModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class OidcProviders {
    @JsonProperty("public_info")
    protected PublicInfo publicInfo;
    @JsonProperty("private_info")
    protected PrivateInfo privateInfo;

    public PublicInfo getPublicInfo() {
        return publicInfo;
    }

    public PrivateInfo getPrivateInfo() {
        return privateInfo;
    }
}
