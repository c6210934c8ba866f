/*
 * Maps one ballot element read from or written to XML by Jakarta XML Binding, with field access so
 * the annotated fields, not the getters, decide the mapping. Child elements are emitted in the
 * propOrder sequence properties, header, rule, list, single, while institution, election and
 * wahlid travel as attributes. The four collection fields are created lazily by their getters and
 * have no setters, so callers fill them by adding to the returned live list.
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
    "properties",
    "header",
    "rule",
    "list",
    "single"
})
@XmlRootElement(name = "ballot")
public class Ballot {

    @XmlElement(required = true)
    protected Properties properties;
    protected java.util.List<String> header;
    @XmlElement(required = true)
    protected java.util.List<String> rule;
    // The element type List is this package's own class, which is why the collection type is
    // written out as java.util.List here and in the getters.
    protected java.util.List<List> list;
    protected java.util.List<Single> single;
    @XmlAttribute(name = "institution")
    protected String institution;
    @XmlAttribute(name = "election")
    protected String election;
    @XmlAttribute(name = "wahlid")
    protected String wahlid;
        

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties value) {
        this.properties = value;
    }
    
    public java.util.List<String> getHeader() {
        // Creating the list on first access means a ballot without header elements still returns
        // an empty, modifiable list instead of null.
        if (header == null) {
            header = new ArrayList<>();
        }
        return this.header;
    }

    public java.util.List<String> getRule() {
        if (rule == null) {
            rule = new ArrayList<>();
        }
        return this.rule;
    }

    public java.util.List<List> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return this.list;
    }

    public java.util.List<Single> getSingle() {
        if (single == null) {
            single = new ArrayList<>();
        }
        return this.single;
    }

    public String getInstitution() {
        return institution;
    }

    public void setInstitution(String value) {
        this.institution = value;
    }

    public String getElection() {
        return election;
    }

    public void setElection(String value) {
        this.election = value;
    }
    
    public String getWahlid() {
        return wahlid;
    }

    public void setWahlid(String value) {
        this.wahlid = value;
    }
}
