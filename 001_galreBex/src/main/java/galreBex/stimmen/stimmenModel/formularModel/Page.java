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
 * Java-Klasse für pageType complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="pageType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="pageid" type="{http://www.w3.org/2001/XMLSchema}unsignedLong"/>
 *         &lt;element name="answer" type="answerType" maxOccurs="unbounded"/>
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
    "pageid",
    "answer"
})
@XmlRootElement(name = "page")
public class Page {

    // The schema type unsignedLong is held as int; a missing element leaves 0. With field access,
    // JAXB bypasses the getters and setters.
    protected int pageid;
    // Null until getAnswer or unmarshalling fills it. required = true is not enforced on
    // unmarshal, so a page may have no answers.
    @XmlElement(required = true)
    protected List<Answer> answer;

    /**
     * Ruft den Wert der pageid-Eigenschaft ab.
     * 
     */
    public int getPageid() {
        return pageid;
    }

    /**
     * Legt den Wert der pageid-Eigenschaft fest.
     * 
     */
    public void setPageid(int value) {
        this.pageid = value;
    }

    /**
     * Gets the value of the answer property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the answer property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getAnswer().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Answer }
     * 
     * 
     */
    public List<Answer> getAnswer() {
        // getAnswer never returns null and hands out the stored list, so additions become part of
        // this page and are written on marshal.
        if (answer == null) {
            answer = new ArrayList<Answer>();
        }
        return this.answer;
    }

}
