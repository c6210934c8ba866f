package galreBex.stimmen.owsModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour oidc_provider's informations.</p>
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "oidc_providers", propOrder = {
    "publicInfo",
    "privateInfo"
})
public class OidcProviders {

    // This element is written before private_info, as propOrder requires. required only shapes a
    // generated schema, so a document without public_info still unmarshals and leaves this null.
    @XmlElement(name = "public_info", required = true)
    protected PublicInfo publicInfo;

    // The same holds for private_info, so check it for null before reading it after unmarshalling.
    @XmlElement(name = "private_info", required = true)
    protected PrivateInfo privateInfo;

    /**
     * Gets the value of the publicInfo property.
     *
     * @return
     *         possible object is
     *         {@link PublicInfo }
     *
     */
    public PublicInfo getPublicInfo() {
        return publicInfo;
    }

    /**
     * Sets the value of the publicInfo property.
     *
     * @param value
     *            allowed object is
     *            {@link PublicInfo }
     *
     */
    public void setPublicInfo(PublicInfo value) {
        this.publicInfo = value;
    }

    /**
     * Gets the value of the privateInfo property.
     *
     * @return
     *         possible object is
     *         {@link PrivateInfo }
     *
     */
    public PrivateInfo getPrivateInfo() {
        return privateInfo;
    }

    /**
     * Sets the value of the privateInfo property.
     *
     * @param value
     *            allowed object is
     *            {@link PrivateInfo }
     *
     */
    public void setPrivateInfo(PrivateInfo value) {
        this.privateInfo = value;
    }

}
