package galreBex.stimmen.importExportModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * One candidate row, keyed by its groupid and questionid attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "kandidat")
public class Kandidat {
    @XmlAttribute(name = "KandiName", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String name;

    /**
     * Same attribute name as the groupid on gruppe.
     */
    @XmlAttribute(name = "groupid", required = true)
    protected int groupid;

    @XmlAttribute(name = "questionid", required = true)
    protected int questionid;

    /**
     * The vote count is held as text, so a non-numeric value unmarshals without error. Callers
     * must parse and check it themselves.
     */
    @XmlAttribute(name = "Stimmen", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String stimmen;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the groupid property.
     * 
     */
    public int getGroupid() {
        return groupid;
    }

    /**
     * Sets the value of the groupid property.
     * 
     */
    public void setGroupid(int value) {
        this.groupid = value;
    }

    /**
     * Gets the value of the questionid property.
     * 
     */
    public int getQuestionid() {
        return questionid;
    }

    /**
     * Sets the value of the questionid property.
     * 
     */
    public void setQuestionid(int value) {
        this.questionid = value;
    }

    /**
     * Gets the value of the stimmen property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStimmen() {
        return stimmen;
    }

    /**
     * Sets the value of the stimmen property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStimmen(String value) {
        this.stimmen = value;
    }
}
