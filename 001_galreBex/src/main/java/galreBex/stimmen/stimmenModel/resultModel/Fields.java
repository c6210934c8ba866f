package galreBex.stimmen.stimmenModel.resultModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import galreBex.stimmen.owsModel.TranslationI18N;

/**
 * <p>Java class for anonymous complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="placeholder" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="placeholder_i18n"/&gt;
 *         &lt;element name="label" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="label_i18n"/&gt;
 *         &lt;element name="help" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="help_i18n"/&gt;
 *         &lt;element name="min" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="max" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"id", "placeholder", "placeholderI18N", "label", "labelI18N", "help", "helpI18N", "min", "max"})
@XmlRootElement(name = "fields")
public class Fields {

    // This class is also the root element fields, which WriteInConfig's schema reaches by ref.
    // Renaming that root element changes the tag of every list item there. The required strings
    // can still arrive as null when their elements are missing.
    @XmlElement(required = true)
    protected String id;
    @XmlElement(required = true)
    protected String placeholder;
    // Each *_i18n element maps to TranslationI18N from owsModel. The XML names use the underscore
    // form, while propOrder uses the Java names placeholderI18N, labelI18N and helpI18N.
    @XmlElement(name = "placeholder_i18n", required = true)
    protected TranslationI18N placeholderI18N;
    @XmlElement(required = true)
    protected String label;
    @XmlElement(name = "label_i18n", required = true)
    protected TranslationI18N labelI18N;
    @XmlElement(required = true)
    protected String help;
    @XmlElement(name = "help_i18n", required = true)
    protected TranslationI18N helpI18N;
    // An absent min or max unmarshals as 0. Nothing here compares min with max, so any ordering
    // between them has to be kept by callers.
    protected int min;
    protected int max;

    /**
     * Gets the value of the id property.
     *
     * @return possible object is
     *     {@link String }
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the placeholder property.
     *
     * @return possible object is
     *     {@link String }
     */
    public String getPlaceholder() {
        return placeholder;
    }

    /**
     * Sets the value of the placeholder property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setPlaceholder(String value) {
        this.placeholder = value;
    }

    /**
     * Gets the value of the placeholderI18N property.
     *
     * @return possible object is
     *     {@link TranslationI18N }
     */
    public TranslationI18N getPlaceholderI18N() {
        return placeholderI18N;
    }

    /**
     * Sets the value of the placeholderI18N property.
     *
     * @param value allowed object is
     *              {@link TranslationI18N }
     */
    public void setPlaceholderI18N(TranslationI18N value) {
        this.placeholderI18N = value;
    }

    /**
     * Gets the value of the label property.
     *
     * @return possible object is
     *     {@link String }
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Gets the value of the labelI18N property.
     *
     * @return possible object is
     *     {@link TranslationI18N }
     */
    public TranslationI18N getLabelI18N() {
        return labelI18N;
    }

    /**
     * Sets the value of the labelI18N property.
     *
     * @param value allowed object is
     *              {@link TranslationI18N }
     */
    public void setLabelI18N(TranslationI18N value) {
        this.labelI18N = value;
    }

    /**
     * Gets the value of the help property.
     *
     * @return possible object is
     *     {@link String }
     */
    public String getHelp() {
        return help;
    }

    /**
     * Sets the value of the help property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setHelp(String value) {
        this.help = value;
    }

    /**
     * Gets the value of the helpI18N property.
     *
     * @return possible object is
     *     {@link TranslationI18N }
     */
    public TranslationI18N getHelpI18N() {
        return helpI18N;
    }

    /**
     * Sets the value of the helpI18N property.
     *
     * @param value allowed object is
     *              {@link TranslationI18N }
     */
    public void setHelpI18N(TranslationI18N value) {
        this.helpI18N = value;
    }

    /**
     * Gets the value of the min property.
     */
    public int getMin() {
        return min;
    }

    /**
     * Sets the value of the min property.
     */
    public void setMin(int value) {
        this.min = value;
    }

    /**
     * Gets the value of the max property.
     */
    public int getMax() {
        return max;
    }

    /**
     * Sets the value of the max property.
     */
    public void setMax(int value) {
        this.max = value;
    }

}
