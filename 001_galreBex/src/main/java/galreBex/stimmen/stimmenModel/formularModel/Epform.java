package galreBex.stimmen.stimmenModel.formularModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java-Klasse für epformType complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="epformType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="imagepath" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="page" type="pageType" maxOccurs="unbounded"/>
 *         &lt;element name="references" type="referencesType" minOccurs="0"/>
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
    "imagepath",
    "page",
    "references"
})
@XmlRootElement(name = "epform")
public class Epform {

    // The schema requires imagepath, but an absent element leaves null; createEmptyFormular sets
    // it.
    @XmlElement(required = true)
    protected String imagepath;
    // Stays null until getPage is first called or unmarshalling fills it. Marshalling a null or
    // empty list writes no page element.
    @XmlElement(required = true)
    protected List<Page> page;
    // Optional in the schema (minOccurs 0) and null when absent, so callers must check before use.
    protected References references;

    /**
     * Ruft den Wert der imagepath-Eigenschaft ab.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getImagepath() {
        return imagepath;
    }

    /**
     * Legt den Wert der imagepath-Eigenschaft fest.
     * 
     * @param value
     *                  allowed object is {@link String }
     * 
     */
    public void setImagepath(String value) {
        this.imagepath = value;
    }

    /**
     * Gets the value of the page property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the page property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getPage().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Page }
     * 
     * 
     */
    public List<Page> getPage() {
        // Lazy creation means getPage never returns null. The stored list itself is returned, so
        // edits to it change this form and are written on marshal.
        if (page == null) {
            page = new ArrayList<Page>();
        }
        return this.page;
    }

    /**
     * Ruft den Wert der references-Eigenschaft ab.
     * 
     * @return possible object is {@link References }
     * 
     */
    public References getReferences() {
        return references;
    }

    /**
     * Legt den Wert der references-Eigenschaft fest.
     * 
     * @param value
     *                  allowed object is {@link References }
     * 
     */
    public void setReferences(References value) {
        this.references = value;
    }

}
