package galreBex.stimmen.owsModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="must" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="name_i18n" type="{}translationI18n"/>
 *         &lt;element name="type" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="required" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="private" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="min" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="max" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="required_on_authentication" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="source_claim" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "must",
    "name",
    "nameI18N",
    "type",
    "required",
    "_private",
    "min",
    "max",
    "requiredOnAuthentication",
    "sourceClaim"
})
@XmlRootElement(name = "extra_fields")
public class ExtraFields {

    // Declared as root element extra_fields, the name Census and AlternativeAuthMethod use for
    // their lists. must is a Boolean wrapper because it is optional; isMust may return null, so
    // unboxing it directly can throw NullPointerException.
    protected Boolean must;
    @XmlElement(required = true)
    protected String name;
    // name and name_i18n are set separately; nothing here keeps them in step.
    @XmlElement(name = "name_i18n", required = true)
    protected TranslationI18N nameI18N;
    // type is a free string; no set of allowed values is checked here.
    @XmlElement(required = true)
    protected String type;
    // Unannotated primitives map to elements named after their fields: required, min and max.
    // Missing elements read false or 0, indistinguishable from explicit values.
    protected boolean required;
    // private is a Java keyword, so the field is _private and the annotation restores the element
    // name. propOrder lists the field name _private, so both must change together.
    @XmlElement(name = "private")
    protected boolean _private;
    // min and max are stored as given; this class does not compare them.
    protected int min;
    protected int max;
    // Primitive: a missing required_on_authentication element reads false.
    @XmlElement(name = "required_on_authentication")
    protected boolean requiredOnAuthentication;
    // Optional string with no required flag; null leaves source_claim out of the output.
    @XmlElement(name = "source_claim")
    protected String sourceClaim;

    /**
     * Gets the value of the must property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isMust() {
        return must;
    }

    /**
     * Sets the value of the must property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setMust(Boolean value) {
        this.must = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the nameI18N property.
     * 
     * @return
     *     possible object is
     *     {@link TranslationI18N }
     *     
     */
    public TranslationI18N getNameI18N() {
        return nameI18N;
    }

    /**
     * Sets the value of the nameI18N property.
     * 
     * @param value
     *     allowed object is
     *     {@link TranslationI18N }
     *     
     */
    public void setNameI18N(TranslationI18N value) {
        this.nameI18N = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the required property.
     * 
     */
    public boolean isRequired() {
        return required;
    }

    /**
     * Sets the value of the required property.
     * 
     */
    public void setRequired(boolean value) {
        this.required = value;
    }

    /**
     * Gets the value of the private property.
     * 
     */
    public boolean isPrivate() {
        return _private;
    }

    /**
     * Sets the value of the private property.
     * 
     */
    public void setPrivate(boolean value) {
        this._private = value;
    }

    /**
     * Gets the value of the min property.
     * 
     */
    public int getMin() {
        return min;
    }

    /**
     * Sets the value of the min property.
     * 
     */
    public void setMin(int value) {
        this.min = value;
    }

    /**
     * Gets the value of the max property.
     * 
     */
    public int getMax() {
        return max;
    }

    /**
     * Sets the value of the max property.
     * 
     */
    public void setMax(int value) {
        this.max = value;
    }

    /**
     * Gets the value of the requiredOnAuthentication property.
     * 
     */
    public boolean isRequiredOnAuthentication() {
        return requiredOnAuthentication;
    }

    /**
     * Sets the value of the requiredOnAuthentication property.
     * 
     */
    public void setRequiredOnAuthentication(boolean value) {
        this.requiredOnAuthentication = value;
    }

    /**
     * Gets the value of the sourceClaim property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSourceClaim() {
        return sourceClaim;
    }

    /**
     * Sets the value of the sourceClaim property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSourceClaim(String value) {
        this.sourceClaim = value;
    }

}
