package galreBex.stimmen.stimmenModel.resultModel;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for answer complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="answer"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="chapterid" minOccurs="0"/&gt;
 *         &lt;element name="groupid" minOccurs="0"/&gt;
 *         &lt;element name="questionid" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="questiontype" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="datatype" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="value" minOccurs="0"/&gt;
 *         &lt;element name="filling" type="{http://www.w3.org/2001/XMLSchema}double"/&gt;
 *         &lt;element name="xstart" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="xtl" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="ytl" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="xbr" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="ybr" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="ystart" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="epwr" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="eprr" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="text" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "answer", propOrder = {"chapterid", "groupid", "questionid", "questiontype", "datatype", "value", "filling", "xstart", "xtl", "ytl", "xbr", "ybr", "ystart", "epwr", "eprr", "text"})
public class Answer {

    // Held as a JAXBElement rather than a String so the element name survives a round trip. A
    // wahlid element, declared in ObjectFactory as a substitute for chapterid, also lands here.
    // Null means the element is absent, and nothing is written for it on marshal.
    @XmlElementRef(name = "chapterid", type = JAXBElement.class)
    protected JAXBElement<String> chapterid;
    // Same pattern as chapterid, filled from groupid or its substitute szid. Check the wrapper
    // itself for null before reading the number through getValue().
    @XmlElementRef(name = "groupid", type = JAXBElement.class)
    protected JAXBElement<Integer> groupid;
    // Primitive fields: an absent element leaves the Java default 0, so a missing value cannot be
    // told apart from an explicit 0.
    protected int questionid;
    protected int questiontype;
    // required only shapes a derived schema. Unmarshalling without a schema does not reject a
    // missing datatype, so this can still be null.
    @XmlElement(required = true)
    protected String datatype;
    // May hold either value or its substitute ballot_marks. The wrapper's getName() tells which
    // one was read, and marshalling writes that same name back.
    @XmlElementRef(name = "value", type = JAXBElement.class)
    protected JAXBElement<String> value;
    // An absent filling element reads as 0.0.
    protected double filling;
    protected int xstart;
    // Declared here but written after ybr, because with propOrder set the output follows
    // propOrder, not field order. Reordering the fields is harmless; editing propOrder changes the
    // XML sequence.
    protected int ystart;
    protected int xtl;
    protected int ytl;
    protected int xbr;
    protected int ybr;
    // Repeated plain string elements, one epwr or eprr per list item. Unlike the JAXBElement
    // fields, their names are fixed by the field names.
    protected List<String> epwr;
    protected List<String> eprr;
    protected String text;

    /**
     * Gets the value of the chapterid property.
     *
     * @return possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    public JAXBElement<String> getChapterid() {
        return chapterid;
    }

    /**
     * Sets the value of the chapterid property.
     *
     * @param value allowed object is
     *              {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    public void setChapterid(JAXBElement<String> value) {
        this.chapterid = value;
    }

    /**
     * Gets the value of the groupid property.
     *
     * @return possible object is
     *     {@link JAXBElement }{@code <}{@link Integer }{@code >}
     */
    public JAXBElement<Integer> getGroupid() {
        return groupid;
    }

    /**
     * Sets the value of the groupid property.
     *
     * @param value allowed object is
     *              {@link JAXBElement }{@code <}{@link Integer }{@code >}
     */
    public void setGroupid(JAXBElement<Integer> value) {
        this.groupid = value;
    }

    /**
     * Gets the value of the questionid property.
     */
    public int getQuestionid() {
        return questionid;
    }

    /**
     * Sets the value of the questionid property.
     */
    public void setQuestionid(int value) {
        this.questionid = value;
    }

    /**
     * Gets the value of the questiontype property.
     */
    public int getQuestiontype() {
        return questiontype;
    }

    /**
     * Sets the value of the questiontype property.
     */
    public void setQuestiontype(int value) {
        this.questiontype = value;
    }

    /**
     * Gets the value of the datatype property.
     *
     * @return possible object is
     *     {@link String }
     */
    public String getDatatype() {
        return datatype;
    }

    /**
     * Sets the value of the datatype property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDatatype(String value) {
        this.datatype = value;
    }

    /**
     * Gets the value of the value property.
     *
     * @return possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    public JAXBElement<String> getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value allowed object is
     *              {@link JAXBElement }{@code <}{@link String }{@code >}
     */
    public void setValue(JAXBElement<String> value) {
        this.value = value;
    }

    /**
     * Gets the value of the filling property.
     */
    public double getFilling() {
        return filling;
    }

    /**
     * Sets the value of the filling property.
     */
    public void setFilling(double value) {
        this.filling = value;
    }

    /**
     * Gets the value of the xstart property.
     */
    public int getXstart() {
        return xstart;
    }

    /**
     * Sets the value of the xstart property.
     */
    public void setXstart(int value) {
        this.xstart = value;
    }

    /**
     * Gets the value of the xtl property.
     */
    public int getXlt() {
        // The accessors are named getXlt and setXlt while the field is xtl. With FIELD access the
        // XML element name comes from the field, so it stays xtl whatever these methods are
        // called.
        return xtl;
    }

    /**
     * Sets the value of the xtl property.
     */
    public void setXlt(int value) {
        this.xtl = value;
    }

    /**
     * Gets the value of the xbr property.
     */
    public int getXrb() {
        // The accessors say Xrb while the field is xbr. The element name follows the field, so it
        // is written as xbr.
        return xbr;
    }

    /**
     * Sets the value of the xbr property.
     */
    public void setXrb(int value) {
        this.xbr = value;
    }

    /**
     * Gets the value of the ystart property.
     */
    public int getYstart() {
        return ystart;
    }

    /**
     * Sets the value of the ystart property.
     */
    public void setYstart(int value) {
        this.ystart = value;
    }

    /**
     * Gets the value of the ytl property.
     */
    public int getYtl() {
        return ytl;
    }

    /**
     * Sets the value of the ytl property.
     */
    public void setYtl(int value) {
        this.ytl = value;
    }

    /**
     * Gets the value of the ybr property.
     */
    public int getYbr() {
        return ybr;
    }

    /**
     * Sets the value of the ybr property.
     */
    public void setYbr(int value) {
        this.ybr = value;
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
        // Created on first access, so callers never see null. An empty list marshals to no epwr
        // elements at all.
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
        // Same lazy creation as epwr; an empty list writes no eprr elements.
        if (eprr == null) {
            eprr = new ArrayList<>();
        }
        return this.eprr;
    }

    /**
     * Gets the value of the text property.
     *
     * @return possible object is
     *     {@link String }
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the value of the text property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setText(String value) {
        this.text = value;
    }

}
