/*
 * Holds eleven String settings whose element names match OpenID Connect provider fields such as
 * issuer, authorization_endpoint, token_endpoint and jwks_uri, alongside display fields: id,
 * title, description and icon. Every field is marked required, yet JAXB leaves any missing one
 * null, so consumers must check each value before use. Each setter stores its value as given.
 */
package galreBex.stimmen.owsModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "public_info", propOrder = {
        "id",
        "title",
        "description",
        "icon",
        "authorizationEndpoint",
        "clientId",
        "issuer",
        "scope",
        "tokenEndpoint",
        "jwksUri",
        "logoutUri"
})

public class PublicInfo{

    // No name is given, so the element is named id exactly; the same default applies to title,
    // description, icon, issuer and scope.
    @XmlElement(required = true)
    protected String id;

    @XmlElement(required = true)
    protected String title;

    @XmlElement(required = true)
    protected String description;

    @XmlElement(required = true)
    protected String icon;

    @XmlElement(name = "authorization_endpoint", required = true)
    protected String authorizationEndpoint;

    @XmlElement(name = "client_id", required = true)
    protected String clientId;

    @XmlElement(required = true)
    protected String issuer;

    @XmlElement(required = true)
    protected String scope;

    @XmlElement(name = "token_endpoint", required = true)
    protected String tokenEndpoint;

    @XmlElement(name = "jwks_uri", required = true)
    protected String jwksUri;

    @XmlElement(name = "logout_uri", required = true)
    protected String logoutUri;

    public String getId() {
        return id;
    }
    public void setId(String value) {
        this.id = value;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String value) {
        this.title = value;
    }

    public String getDescription() {
        return description;
    }
    public void setDescription(String value) {
        this.description = value;
    }

    public String getIcon() {
        return icon;
    }
    public void setIcon(String value) {
        this.icon = value;
    }

    public String getAuthorizationEndpoint() {
        return authorizationEndpoint;
    }
    public void setAuthorizationEndpoint(String value) {
        this.authorizationEndpoint = value;
    }

    public String getClientId() {
        return clientId;
    }
    public void setClientId(String value) {
        this.clientId = value;
    }

    public String getIssuer() {
        return issuer;
    }
    public void setIssuer(String value) {
        this.issuer = value;
    }

    public String getScope() {
        return scope;
    }
    public void setScope(String value) {
        this.scope = value;
    }

    public String getTokenEndpoint() {
        return tokenEndpoint;
    }
    public void setTokenEndpoint(String value) {
        this.tokenEndpoint = value;
    }

    public String getJwksUri() {
        return jwksUri;
    }
    public void setJwksUri(String value) {
        this.jwksUri = value;
    }

    // logoutUri is the last entry in propOrder, so it is written after jwksUri; its setter does
    // not check the URI format.
    public String getLogoutUri() {
        return logoutUri;
    }
    public void setLogoutUri(String value) {
        this.logoutUri = value;
    }

}
