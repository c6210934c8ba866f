/*
 * Maps a JSON object of identity fields and endpoint settings onto a Lombok bean; every field is a
 * String, so an absent key stays null and is omitted on output.
 */
package de.velnomex.model.owsModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PublicInfo {

    /**
     * The fields are protected, so subclasses can read and set them directly as well as through
     * the generated accessors.
     */
    protected String id;
    protected String title;
    protected String description;
    protected String icon;

    @JsonProperty("authorization_endpoint")
    protected String authorizationEndpoint;
    @JsonProperty("client_id")
    protected String clientId;
    protected String issuer;
    protected String scope;
    @JsonProperty("token_endpoint")
    protected String tokenEndpoint;
    @JsonProperty("jwks_uri")
    protected String jwksUri;
    @JsonProperty("logout_uri")
    protected String logoutUri;
}
