/*
 * Maps one candidate element whose data sits entirely in attributes: an optional questionID and
 * nrcross and a required name. The two numbers use Integer, so an attribute missing from the XML
 * leaves the field null rather than 0, and callers must check before unboxing.
 */
package galreBex.stimmen.ewahlModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "candidate")
public class Candidate {

    @XmlAttribute(name = "questionID")
    protected Integer questionID;
    @XmlAttribute(name = "nrcross")
    protected Integer nrcross;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    

    public Integer getQuestionID() {
        return questionID;
    }

 public void setQuestionID(Integer value) {
        this.questionID = value;
    }

    public Integer getNrcross() {
        return nrcross;
    }

    public void setNrcross(Integer value) {
        this.nrcross = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
