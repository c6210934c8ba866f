/*
 * Top-level JAXB element named root, holding every election as repeated election elements;
 * getElection never returns null because it creates an empty list on first call, and with no
 * setter, callers add elections through the returned list.
 */
package galreBex.stimmen.owsModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "election"
})
@XmlRootElement(name = "root")

public class Root {

    @XmlElement(required = true)
    protected List<Election> election;

    public List<Election> getElection() {
        if (election == null) {
            election = new ArrayList<>();
        }
        return this.election;
    }

}
