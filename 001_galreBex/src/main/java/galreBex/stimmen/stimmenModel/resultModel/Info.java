package galreBex.stimmen.stimmenModel.resultModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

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
 *         &lt;element name="time" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="pagecount" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="tiffile" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"time", "pagecount", "tiffile"})
@XmlRootElement(name = "info")
public class Info {

    // Kept as raw text; nothing in this class parses or checks its format.
    @XmlElement(required = true)
    protected String time;
    // An absent pagecount reads as 0. Nothing in this class ties it to the number of ballot groups
    // held in Epresult.
    protected int pagecount;
    // Required in the schema, yet null if the element is missing, because unmarshalling does not
    // enforce required without a schema.
    @XmlElement(required = true)
    protected String tiffile;

    /**
     * Gets the value of the time property.
     *
     * @return possible object is
     *     {@link String }
     */
    public String getTime() {
        return time;
    }

    /**
     * Sets the value of the time property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTime(String value) {
        this.time = value;
    }

    /**
     * Gets the value of the pagecount property.
     */
    public int getPagecount() {
        return pagecount;
    }

    /**
     * Sets the value of the pagecount property.
     */
    public void setPagecount(int value) {
        this.pagecount = value;
    }

    /**
     * Gets the value of the tiffile property.
     *
     * @return possible object is
     *     {@link String }
     */
    public String getTiffile() {
        return tiffile;
    }

    /**
     * Sets the value of the tiffile property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTiffile(String value) {
        this.tiffile = value;
    }

}
