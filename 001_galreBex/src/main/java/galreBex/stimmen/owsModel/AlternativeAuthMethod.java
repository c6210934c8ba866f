package galreBex.stimmen.owsModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for alternative_auth_method complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="alternative_auth_method">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="auth_method_name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="auth_method_config" type="{}config"/>
 *         &lt;element ref="{}extra_fields" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="public_name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="public_name_i18n" type="{}translationI18n"/>
 *         &lt;element name="icon" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "alternative_auth_method", propOrder = {
    "id",
    "authMethodName",
    "authMethodConfig",
    "extraFields",
    "publicName",
    "publicNameI18N",
    "icon"
})
public class AlternativeAuthMethod {

    // Every field is mapped directly by field access, in propOrder sequence. propOrder names Java
    // fields, not XML elements, so renaming a field without updating propOrder makes JAXB context
    // creation fail.
    @XmlElement(required = true)
    protected String id;
    // Both id and auth_method_name are free strings, and no uniqueness among the methods of a
    // census is enforced here.
    @XmlElement(name = "auth_method_name", required = true)
    protected String authMethodName;
    // Uses the same Config type as the census config, so a change to Config affects both places.
    @XmlElement(name = "auth_method_config", required = true)
    protected Config authMethodConfig;
    // Refers to the global extra_fields element, which ExtraFields declares as its root element
    // name. Each list entry is written as one extra_fields element.
    @XmlElement(name = "extra_fields")
    protected List<ExtraFields> extraFields;
    @XmlElement(name = "public_name", required = true)
    protected String publicName;
    // Required objects such as this one start as null on a new instance. Only unmarshalling or the
    // setter fills them.
    @XmlElement(name = "public_name_i18n", required = true)
    protected TranslationI18N publicNameI18N;
    // Stored as an opaque string; no format is checked here.
    @XmlElement(required = true)
    protected String icon;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the authMethodName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAuthMethodName() {
        return authMethodName;
    }

    /**
     * Sets the value of the authMethodName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAuthMethodName(String value) {
        this.authMethodName = value;
    }

    /**
     * Gets the value of the authMethodConfig property.
     * 
     * @return
     *     possible object is
     *     {@link Config }
     *     
     */
    public Config getAuthMethodConfig() {
        return authMethodConfig;
    }

    /**
     * Sets the value of the authMethodConfig property.
     * 
     * @param value
     *     allowed object is
     *     {@link Config }
     *     
     */
    public void setAuthMethodConfig(Config value) {
        this.authMethodConfig = value;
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
        // The list is created on first access, so this getter never returns null, and an absent
        // element reads the same as an empty list. An empty list writes no extra_fields elements.
        if (extraFields == null) {
            extraFields = new ArrayList<ExtraFields>();
        }
        return this.extraFields;
    }

    /**
     * Gets the value of the publicName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPublicName() {
        return publicName;
    }

    /**
     * Sets the value of the publicName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPublicName(String value) {
        this.publicName = value;
    }

    /**
     * Gets the value of the publicNameI18N property.
     * 
     * @return
     *     possible object is
     *     {@link TranslationI18N }
     *     
     */
    public TranslationI18N getPublicNameI18N() {
        return publicNameI18N;
    }

    /**
     * Sets the value of the publicNameI18N property.
     * 
     * @param value
     *     allowed object is
     *     {@link TranslationI18N }
     *     
     */
    public void setPublicNameI18N(TranslationI18N value) {
        this.publicNameI18N = value;
    }

    /**
     * Gets the value of the icon property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIcon() {
        return icon;
    }

    /**
     * Sets the value of the icon property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIcon(String value) {
        this.icon = value;
    }

}
