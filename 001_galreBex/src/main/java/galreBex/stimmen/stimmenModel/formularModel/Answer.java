package galreBex.stimmen.stimmenModel.formularModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java-Klasse für answerType complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="answerType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="chapterid" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="groupid" type="{http://www.w3.org/2001/XMLSchema}unsignedLong"/>
 *         &lt;element name="questionid" type="{http://www.w3.org/2001/XMLSchema}unsignedLong"/>
 *         &lt;element name="questiontype" type="{http://www.w3.org/2001/XMLSchema}unsignedLong"/>
 *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}anyType"/>
 *         &lt;element name="position">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="x_start" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *                   &lt;element name="y_start" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *                   &lt;element name="width" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *                   &lt;element name="height" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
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
    "chapterid",
    "groupid",
    "questionid",
    "questiontype",
    "value",
    "position"
})
@XmlRootElement(name = "answer")
public class Answer {

    // With field access, JAXB reads and writes these fields directly, so logic added to getters or
    // setters is bypassed during unmarshal and marshal. propOrder fixes the element order written.
    // An absent chapterid stays null.
    protected String chapterid;
    // The schema types are unsignedLong but are held as int, so only values up to 2147483647 fit.
    // A missing element leaves 0.
    protected int groupid;
    protected int questionid;
    protected int questiontype;
    // required = true only shapes a generated schema. Plain unmarshalling does not check it, so
    // value and position can be null.
    @XmlElement(required = true)
    protected Answer.Value value;
    @XmlElement(required = true)
    protected Position position;

    /**
     * Ruft den Wert der chapterid-Eigenschaft ab.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getChapterid() {
        return chapterid;
    }

    /**
     * Legt den Wert der chapterid-Eigenschaft fest.
     * 
     * @param value
     *                  allowed object is {@link String }
     * 
     */
    public void setChapterid(String value) {
        this.chapterid = value;
    }

    /**
     * Ruft den Wert der groupid-Eigenschaft ab.
     * 
     */
    public int getGroupid() {
        return groupid;
    }

    /**
     * Legt den Wert der groupid-Eigenschaft fest.
     * 
     */
    public void setGroupid(int value) {
        this.groupid = value;
    }

    /**
     * Ruft den Wert der questionid-Eigenschaft ab.
     * 
     */
    public int getQuestionid() {
        return questionid;
    }

    /**
     * Legt den Wert der questionid-Eigenschaft fest.
     * 
     */
    public void setQuestionid(int value) {
        this.questionid = value;
    }

    /**
     * Ruft den Wert der questiontype-Eigenschaft ab.
     * 
     */
    public int getQuestiontype() {
        return questiontype;
    }

    /**
     * Legt den Wert der questiontype-Eigenschaft fest.
     * 
     */
    public void setQuestiontype(int value) {
        this.questiontype = value;
    }

    /**
     * Ruft den Wert der value-Eigenschaft ab.
     * 
     * @return possible object is {@link Answer.Value }
     * 
     */
    public Answer.Value getValue() {
        // Result.convetAnswerToResultAnswer dereferences this, so a form answer without a value
        // fails there with NullPointerException.
        return value;
    }

    /**
     * Legt den Wert der value-Eigenschaft fest.
     * 
     * @param value
     *                  allowed object is {@link Answer.Value }
     * 
     */
    public void setValue(Answer.Value value) {
        this.value = value;
    }

    /**
     * Ruft den Wert der position-Eigenschaft ab.
     * 
     * @return possible object is {@link Position }
     * 
     */
    public Position getPosition() {
        return position;
    }

    /**
     * Legt den Wert der position-Eigenschaft fest.
     * 
     * @param value
     *                  allowed object is {@link Position }
     * 
     */
    public void setPosition(Position value) {
        this.position = value;
    }

    // TODO: vererbung: value soll typabhängig definiert werden?

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class Value {

        // Holds the element's text content, alongside the datatype attribute. For <value
        // datatype="int">5</value>, value is "5" and datatype is "int".
        @XmlValue
        protected String value;
        // Null when the attribute is absent; Result.convetAnswerToResultAnswer copies it
        // unchanged.
        @XmlAttribute(name = "datatype")
        protected String datatype;

        /**
         * Ruft den Wert der value-Eigenschaft ab.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getValue() {
            return value;
        }

        /**
         * Legt den Wert der value-Eigenschaft fest.
         * 
         * @param value
         *                  allowed object is {@link String }
         * 
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Ruft den Wert der datatype-Eigenschaft ab.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getDatatype() {
            return datatype;
        }

        /**
         * Legt den Wert der datatype-Eigenschaft fest.
         * 
         * @param value
         *                  allowed object is {@link String }
         * 
         */
        public void setDatatype(String value) {
            this.datatype = value;
        }

    }

}
