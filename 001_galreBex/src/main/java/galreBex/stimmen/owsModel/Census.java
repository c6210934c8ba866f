package galreBex.stimmen.owsModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for census complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="census">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="census" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="auth_method" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="has_ballot_boxes" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
 *         &lt;element ref="{}extra_fields" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}admin_fields" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="config" type="{}config"/>
 *         &lt;element name="alternative_auth_methods" type="{}alternative_auth_method" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="voters" type="{}voter" maxOccurs="unbounded"/>
 *         &lt;element name="oidc_providers" type="{}oidc_providers" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "census", propOrder = {
    "census",
    "authMethod",
    "hasBallotBoxes",
    "extraFields",
    "adminFields",
    "config",
    "alternativeAuthMethods",
    "voters",
    "oidcProviders"
})
public class Census {

    // The census element inside the census type is a plain string, separate from this class; field
    // access maps it directly. propOrder names these Java fields and must follow any rename.
    @XmlElement(required = true)
    protected String census;
    // auth_method is a free string; nothing here checks it against the names in
    // alternative_auth_methods.
    @XmlElement(name = "auth_method", required = true)
    protected String authMethod;
    // Primitive, so it is false on a new object and when the element is missing, matching the
    // declared default.
    @XmlElement(name = "has_ballot_boxes", defaultValue = "false")
    protected boolean hasBallotBoxes;
    // Each entry is written as one extra_fields element, the same name ExtraFields declares as its
    // root element.
    @XmlElement(name = "extra_fields")
    protected List<ExtraFields> extraFields;
    @XmlElement(name = "admin_fields")
    protected List<AdminFields> adminFields;
    // Required; a new Census has a null config until set.
    @XmlElement(required = true)
    protected Config config;
    // Each AlternativeAuthMethod carries its own Config, separate from the config above.
    @XmlElement(name = "alternative_auth_methods")
    protected List<AlternativeAuthMethod> alternativeAuthMethods;
    // The only list here the schema requires at least once. An empty voters list writes no voters
    // element, which the schema does not allow.
    @XmlElement(required = true)
    protected List<Voter> voters;
    // Optional list; it stays null until a getter or unmarshalling creates it, and a null list
    // writes nothing.
    @XmlElement(name = "oidc_providers")
    protected List<OidcProviders> oidcProviders;

    /**
     * Gets the value of the census property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCensus() {
        return census;
    }

    /**
     * Sets the value of the census property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCensus(String value) {
        this.census = value;
    }

    /**
     * Gets the value of the authMethod property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAuthMethod() {
        return authMethod;
    }

    /**
     * Sets the value of the authMethod property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAuthMethod(String value) {
        this.authMethod = value;
    }

    /**
     * Gets the value of the hasBallotBoxes property.
     * 
     */
    public boolean isHasBallotBoxes() {
        return hasBallotBoxes;
    }

    /**
     * Sets the value of the hasBallotBoxes property.
     * 
     */
    public void setHasBallotBoxes(boolean value) {
        this.hasBallotBoxes = value;
    }

    /**
     * Gets the value of the extraFields property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the extraFields property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExtraFields().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ExtraFields }
     * 
     * 
     * @return
     *     the live list of the value of the extraFields property.
     */
    public List<ExtraFields> getExtraFields() {
        // Like the other list getters in this class, this creates the list on first call. It never
        // returns null, and an absent element reads as an empty list; an empty list writes no
        // elements.
        if (extraFields == null) {
            extraFields = new ArrayList<ExtraFields>();
        }
        return this.extraFields;
    }

    /**
     * Gets the value of the adminFields property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the adminFields property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAdminFields().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AdminFields }
     * 
     * 
     * @return
     *     the live list of the value of the adminFields property.
     */
    public List<AdminFields> getAdminFields() {
        if (adminFields == null) {
            adminFields = new ArrayList<AdminFields>();
        }
        return this.adminFields;
    }

    /**
     * Gets the value of the config property.
     * 
     * @return
     *     possible object is
     *     {@link Config }
     *     
     */
    public Config getConfig() {
        return config;
    }

    /**
     * Sets the value of the config property.
     * 
     * @param value
     *     allowed object is
     *     {@link Config }
     *     
     */
    public void setConfig(Config value) {
        this.config = value;
    }

    /**
     * Gets the value of the alternativeAuthMethods property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the alternativeAuthMethods property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAlternativeAuthMethods().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AlternativeAuthMethod }
     * 
     * 
     * @return
     *     the live list of the value of the alternativeAuthMethods property.
     */
    public List<AlternativeAuthMethod> getAlternativeAuthMethods() {
        if (alternativeAuthMethods == null) {
            alternativeAuthMethods = new ArrayList<AlternativeAuthMethod>();
        }
        return this.alternativeAuthMethods;
    }

    /**
     * Gets the value of the voters property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the voters property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVoters().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Voter }
     * 
     * 
     * @return
     *     the live list of the value of the voters property.
     */
    public List<Voter> getVoters() {
        // Voter entries are only gathered here; no uniqueness or count check runs in this class.
        if (voters == null) {
            voters = new ArrayList<Voter>();
        }
        return this.voters;
    }

    /**
     * Gets the value of the oidcProviders property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the oidcProviders property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOidcProviders().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link OidcProviders }
     * 
     * 
     * @return
     *     the live list of the value of the oidcProviders property.
     */
    public List<OidcProviders> getOidcProviders() {
        if (oidcProviders == null) {
            oidcProviders = new ArrayList<OidcProviders>();
        }
        return this.oidcProviders;
    }

}
