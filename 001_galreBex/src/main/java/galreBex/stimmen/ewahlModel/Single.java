/*
 * Maps one single element: an ordered group of Candidate children plus a required name attribute,
 * like List but without questionID or nrcross. The candidate getter creates the list lazily and
 * returns it live, so with no setter, callers add candidates by mutating what it returns.
 */
package galreBex.stimmen.ewahlModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "candidate"
})
@XmlRootElement(name = "single")
public class Single {

    @XmlElement(required = true)
    protected java.util.List<Candidate> candidate;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public java.util.List<Candidate> getCandidate() {
        if (candidate == null) {
            candidate = new ArrayList<>();
        }
        return this.candidate;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
    
}
