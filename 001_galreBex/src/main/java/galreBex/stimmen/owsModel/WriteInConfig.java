package galreBex.stimmen.owsModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Marshalling writes fields, then template, then review_screen_presentation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "write_in_config", propOrder = {
    "fields",
    "template",
    "reviewScreenPresentation"
})
public class WriteInConfig {

    @XmlElement(required = true)
    protected List<Fields> fields;
    @XmlElement(required = true)
    protected String template;
    // The XML name is review_screen_presentation, while the Java field is camel case. Renaming the
    // field does not change the element.
    @XmlElement(name = "review_screen_presentation", required = true)
    protected String reviewScreenPresentation;

    /**
     * Gets the value of the fields property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the fields property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFields().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Fields }
     * 
     * 
     */
    public List<Fields> getFields() {
        // A missing fields element and an empty list both read back as an empty list here. Since
        // there is no setter, fill it through this returned reference.
        if (fields == null) {
            fields = new ArrayList<>();
        }
        return this.fields;
    }

    /**
     * Gets the value of the template property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTemplate() {
        return template;
    }

    /**
     * Sets the value of the template property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTemplate(String value) {
        this.template = value;
    }

    /**
     * Gets the value of the reviewScreenPresentation property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReviewScreenPresentation() {
        return reviewScreenPresentation;
    }

    /**
     * Sets the value of the reviewScreenPresentation property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReviewScreenPresentation(String value) {
        this.reviewScreenPresentation = value;
    }

}
