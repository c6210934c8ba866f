/*
 * Carries a single client secret string bound to the client_secret element under FIELD access;
 * required only affects a generated schema, so input without that element yields a null secret.
 */
package galreBex.stimmen.owsModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "private_info", propOrder = {
        "clientSecret"
})

public class PrivateInfo{

    @XmlElement(name = "client_secret", required = true)
    protected String clientSecret;

    public String getClientSecret() {
        return clientSecret;
    }
    public void setClientSecret(String value) {
        this.clientSecret = value;
    }

}
