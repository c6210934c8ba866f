/*
 * Maps the properties element of a ballot, whose values all arrive as attributes: council and
 * district strings, three ints, three booleans, the header string and the waehlergruppen string.
 * Field access is used, so the attribute names in the annotations, not the accessor names, decide
 * the XML spelling; allowinvalid in XML binds to allowInvalid here.
 */
package galreBex.stimmen.ewahlModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "properties")
public class Properties {

    @XmlAttribute(name = "council", required = true)
    protected String council;
    @XmlAttribute(name = "district", required = true)
    protected String district;
    /**
     * The int and boolean fields are primitives, so if an attribute is absent the field keeps its
     * default of 0 or false. The object then cannot tell a missing value from a real 0 or false,
     * unlike Candidate and List, which use Integer.
     */
    @XmlAttribute(name = "szid", required = true)
    protected int szid;
    @XmlAttribute(name = "nrvotes", required = true)
    protected int nrvotes;
    @XmlAttribute(name = "nrseats", required = true)
    protected int nrseats;
    @XmlAttribute(name = "cumu", required = true)
    protected boolean cumu;
    @XmlAttribute(name = "pana", required = true)
    protected boolean pana;
    /**
     * A single string attribute, distinct from the list of header elements held by Ballot; it is
     * the only attribute here not marked required.
     */
    @XmlAttribute(name="header")
    protected String header;
    @XmlAttribute(name="waehlergruppen", required=true)
    protected String waehlergruppen;
    @XmlAttribute(name="allowinvalid", required=true)
    protected boolean allowInvalid;
    
    public String getCouncil() {
        return council;
    }

    public void setCouncil(String value) {
        this.council = value;
    }
    
    public String getDistrict() {
        return district;
    }

    public void setDistrict(String value) {
        this.district = value;
    }

    public int getSzid() {
        return szid;
    }

    public void setSzid(int value) {
        this.szid = value;
    }

    public int getNrvotes() {
        return nrvotes;
    }

    public void setNrvotes(int value) {
        this.nrvotes = value;
    }

    public int getNrseats() {
        return nrseats;
    }

    public void setNrseats(int value) {
        this.nrseats = value;
    }

    public boolean isCumu() {
        return cumu;
    }

    public void setCumu(boolean value) {
        this.cumu = value;
    }

    public boolean isPana() {
        return pana;
    }

    public void setPana(boolean value) {
        this.pana = value;
    }
    
    public String getHeader() {
        return this.header;
    }

    public void setHeader(String value) {
        this.header = value;
    }
    public String getWaehlergruppen() {
        return this.waehlergruppen;
    }

    public void setWaehlergruppen(String value) {
       this.waehlergruppen = value;
    }
    
    public boolean getAllowInvalid() {
        return this.allowInvalid;
    }
    
    public void setAllowInvalid(boolean value) {
        this.allowInvalid = value;
    }
   
}
