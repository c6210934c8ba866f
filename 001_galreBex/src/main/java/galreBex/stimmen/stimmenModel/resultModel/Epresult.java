package galreBex.stimmen.stimmenModel.resultModel;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for epresult complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="epresult"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="ballotgroup" type="{}bitmapprocess" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="info" type="{}info"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "epresult", propOrder = {"ballotgroup", "info"})
@XmlRootElement(name = "epresult")
public class Epresult {

    // Entries may be named ballotgroup, ballotprocess, questions or bitmapprocess, all declared in
    // ObjectFactory as substitutes for ballotgroup. The wrapper records which name was used, so
    // marshalling reproduces it.
    @XmlElementRef(name = "ballotgroup", type = JAXBElement.class)
    protected List<JAXBElement<Bitmapprocess>> ballotgroup;
    // Required in the schema, but still null after unmarshalling a document without info, since
    // required is not checked without a schema.
    @XmlElement(required = true)
    protected Info info;

    /**
     * Gets the value of the ballotgroup property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the ballotgroup property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBallotgroup().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBElement }{@code <}{@link Bitmapprocess }{@code >}
     */
    public List<JAXBElement<Bitmapprocess>> getBallotgroup() {
        // Never returns null; a document with no ballot group yields an empty list.
        if (ballotgroup == null) {
            ballotgroup = new ArrayList<>();
        }
        return this.ballotgroup;
    }

    /**
     * Gets the value of the info property.
     *
     * @return possible object is
     *     {@link Info }
     */
    public Info getInfo() {
        return info;
    }

    /**
     * Sets the value of the info property.
     *
     * @param value allowed object is
     *              {@link Info }
     */
    public void setInfo(Info value) {
        this.info = value;
    }

}
