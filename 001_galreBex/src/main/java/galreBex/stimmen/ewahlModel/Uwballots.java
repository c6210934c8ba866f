/*
 * Maps the uwballots root element, which holds a sequence of Ballot elements followed by
 * Correlation elements, in that order when written out. Both getters create their list on first
 * call and return it live; with no setters, building a document means adding to these lists.
 */
package galreBex.stimmen.ewahlModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "ballot",
    "correlation"
})
@XmlRootElement(name = "uwballots")
public class Uwballots {

    @XmlElement(required = true)
    protected java.util.List<Ballot> ballot;
    @XmlElement(required = true)
    protected java.util.List<Correlation> correlation;

    public java.util.List<Ballot> getBallot() {
        if (ballot == null) {
            ballot = new ArrayList<>();
        }
        return this.ballot;
    }
    
    public java.util.List<Correlation> getCorrelation() {
        if (correlation == null) {
            correlation = new ArrayList<>();
        }
        return this.correlation;
    }
}
