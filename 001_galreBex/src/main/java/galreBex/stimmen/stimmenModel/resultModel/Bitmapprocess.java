package galreBex.stimmen.stimmenModel.resultModel;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for bitmapprocess complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="bitmapprocess"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="nonform" type="{http://www.w3.org/2001/XMLSchema}boolean"/&gt;
 *         &lt;element name="image" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="answer" type="{}answer" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="epwr" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="eprr" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="extra_options" type="{}extra_options"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="page" use="required" type="{http://www.w3.org/2001/XMLSchema}int"&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bitmapprocess", propOrder = {"nonform", "image", "answer", "epwr", "eprr", "extraOptions"})
public class Bitmapprocess {

    // Primitive, so an absent nonform element reads as false.
    protected boolean nonform;
    @XmlElement(required = true)
    protected String image;
    // Each entry keeps its element name, so answer and its substitute answers may both appear in
    // one list, in document order. Wrap new items with ObjectFactory.createAnswer(Answer) or
    // createAnswers(Answer); a bare Answer does not fit this list type.
    @XmlElementRef(name = "answer", type = JAXBElement.class)
    protected List<JAXBElement<Answer>> answer;
    protected List<String> epwr;
    protected List<String> eprr;
    // The XML name is extra_options, but propOrder lists the Java name extraOptions. Null after
    // unmarshalling a document that lacks the element, since required is not enforced without a
    // schema.
    @XmlElement(name = "extra_options", required = true)
    protected ExtraOptions extraOptions;
    // Carried as an XML attribute, not a child element. A missing page attribute reads as 0.
    @XmlAttribute(name = "page", required = true)
    protected int page;

    /**
     * Gets the value of the nonform property.
     */
    public boolean isNonform() {
        return nonform;
    }

    /**
     * Sets the value of the nonform property.
     */
    public void setNonform(boolean value) {
        this.nonform = value;
    }

    /**
     * Gets the value of the image property.
     *
     * @return possible object is
     *     {@link String }
     */
    public String getImage() {
        return image;
    }

    /**
     * Sets the value of the image property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setImage(String value) {
        this.image = value;
    }


    /**
     * Gets the value of the answer property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the answer property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAnswer().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBElement }{@code <}{@link Answer }{@code >}
     */
    public List<JAXBElement<Answer>> getAnswer() {
        // Lazily created, so getAnswer() never returns null. Writes to the returned list go
        // straight into this object.
        if (answer == null) {
            answer = new ArrayList<>();
        }
        return this.answer;
    }

    /**
     * Gets the value of the epwr property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the epwr property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEpwr().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     */
    public List<String> getEpwr() {
        if (epwr == null) {
            epwr = new ArrayList<>();
        }
        return this.epwr;
    }

    /**
     * Gets the value of the eprr property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the eprr property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEprr().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     */
    public List<String> getEprr() {
        if (eprr == null) {
            eprr = new ArrayList<>();
        }
        return this.eprr;
    }

    /**
     * Gets the value of the extraOptions property.
     *
     * @return possible object is
     *     {@link ExtraOptions }
     */
    public ExtraOptions getExtraOptions() {
        return extraOptions;
    }

    /**
     * Sets the value of the extraOptions property.
     *
     * @param value allowed object is
     *              {@link ExtraOptions }
     */
    public void setExtraOptions(ExtraOptions value) {
        this.extraOptions = value;
    }

    /**
     * Gets the value of the page property.
     */
    public int getPage() {
        return page;
    }

    /**
     * Sets the value of the page property.
     */
    public void setPage(int value) {
        this.page = value;
    }

}
