package galreBex.stimmen.owsModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for answer complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="answer">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="details" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="details_i18n" type="{}translationI18n"/>
 *         &lt;element name="sort_order" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="category" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="text" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="text_i18n" type="{}translationI18n"/>
 *         &lt;element name="urls" type="{}url" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "answer", propOrder = {
    "id",
    "details",
    "detailsI18N",
    "sortOrder",
    "category",
    "text",
    "textI18N",
    "urls"
})
public class Answer {

    // With no annotation, the element name defaults to the field name, id. As a primitive it reads
    // 0 when the element is missing, which cannot be told apart from an explicit 0.
    protected int id;
    @XmlElement(required = true)
    protected String details;
    // details and details_i18n are set separately; nothing here keeps the plain string and its
    // translations in step.
    @XmlElement(name = "details_i18n", required = true)
    protected TranslationI18N detailsI18N;
    // Also primitive, so a missing sort_order reads 0. Answers are not sorted in this class; the
    // value is only carried.
    @XmlElement(name = "sort_order")
    protected int sortOrder;
    // category is a free string and is not checked against any set of values here.
    @XmlElement(required = true)
    protected String category;
    @XmlElement(required = true)
    protected String text;
    // As with details, the text and its translations are set separately and never synchronised
    // here.
    @XmlElement(name = "text_i18n", required = true)
    protected TranslationI18N textI18N;
    // Unannotated list: each entry is written as its own element named urls, after the field. An
    // empty list writes no elements, which the schema allows.
    protected List<Url> urls;

    /**
     * Gets the value of the id property.
     * 
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(int value) {
        this.id = value;
    }

    /**
     * Gets the value of the details property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDetails() {
        return details;
    }

    /**
     * Sets the value of the details property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDetails(String value) {
        this.details = value;
    }

    /**
     * Gets the value of the detailsI18N property.
     * 
     * @return
     *     possible object is
     *     {@link TranslationI18N }
     *     
     */
    public TranslationI18N getDetailsI18N() {
        return detailsI18N;
    }

    /**
     * Sets the value of the detailsI18N property.
     * 
     * @param value
     *     allowed object is
     *     {@link TranslationI18N }
     *     
     */
    public void setDetailsI18N(TranslationI18N value) {
        this.detailsI18N = value;
    }

    /**
     * Gets the value of the sortOrder property.
     * 
     */
    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * Sets the value of the sortOrder property.
     * 
     */
    public void setSortOrder(int value) {
        this.sortOrder = value;
    }

    /**
     * Gets the value of the category property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCategory() {
        return category;
    }

    /**
     * Sets the value of the category property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCategory(String value) {
        this.category = value;
    }

    /**
     * Gets the value of the text property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the value of the text property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setText(String value) {
        this.text = value;
    }

    /**
     * Gets the value of the textI18N property.
     * 
     * @return
     *     possible object is
     *     {@link TranslationI18N }
     *     
     */
    public TranslationI18N getTextI18N() {
        return textI18N;
    }

    /**
     * Sets the value of the textI18N property.
     * 
     * @param value
     *     allowed object is
     *     {@link TranslationI18N }
     *     
     */
    public void setTextI18N(TranslationI18N value) {
        this.textI18N = value;
    }

    /**
     * Gets the value of the urls property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the urls property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUrls().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Url }
     * 
     * 
     * @return
     *     the live list of the value of the urls property.
     */
    public List<Url> getUrls() {
        // Lazily created, so the getter never returns null. Calling it on an answer read without
        // urls leaves an empty list that still writes nothing.
        if (urls == null) {
            urls = new ArrayList<Url>();
        }
        return this.urls;
    }

}
