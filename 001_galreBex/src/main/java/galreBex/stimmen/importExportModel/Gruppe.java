package galreBex.stimmen.importExportModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * With field access JAXB reads and writes the fields directly, so the XML mapping comes from the
 * field annotations and not from the getter or setter names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "gruppe")
public class Gruppe {
    /**
     * The adapter trims the name and collapses inner runs of whitespace to single spaces on
     * unmarshal, so the stored name can differ from the raw attribute text.
     */
    @XmlAttribute(name = "GruppenName", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String name;

    /**
     * Uses the same attribute name, groupid, as kandidat and liste.
     */
    @XmlAttribute(name = "groupid", required = true)
    protected int groupID;

    /**
     * The required flag only takes effect when a schema is set on the unmarshaller. Without one, a
     * missing count attribute leaves the int at 0 instead of failing.
     */
    @XmlAttribute(name = "gueltige_sz", required = true)
    protected int gueltigeSZ;

    @XmlAttribute(name = "ungueltige_sz", required = true)
    protected int ungueltigeSZ;

    @XmlAttribute(name = "gueltige_stimmen", required = true)
    protected int gueltigeStimmen;

    @XmlAttribute(name = "fehlstimmen", required = true)
    protected int fehlstimmen;

    @XmlAttribute(name = "anzahl_waehler", required = true)
    protected int anzahlWaehler;

    @XmlAttribute(name = "waehler_laut_liste", required = true)
    protected int waehlerLautListe;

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
        return groupID;
    }

    /**
     * Sets the value of the groupid property.
     * 
     */
    public void setGroupid(int value) {
        this.groupID = value;
    }

    /**
     * Gets the value of the gueltigeSZ property.
     * 
     */
    public int getGueltigeSZ() {
        return gueltigeSZ;
    }

    /**
     * Sets the value of the gueltigeSZ property.
     * 
     */
    public void setGueltigeSZ(int value) {
        this.gueltigeSZ = value;
    }

    /**
     * Gets the value of the ungueltigeSZ property.
     * 
     */
    public int getUnguetigeSZ() {
        return ungueltigeSZ;
    }

    /**
     * Sets the value of the ungueltigeSZ property.
     * 
     */
    public void setUngueltigeSZ(int value) {
        this.ungueltigeSZ = value;
    }

    /**
     * Gets the value of the gueltigeStimmen property.
     * 
     */
    public int getGueltigeStimmen() {
        return gueltigeStimmen;
    }

    /**
     * Sets the value of the gueltigeStimmen property.
     * 
     */
    public void setGueltigeStimmen(int value) {
        this.gueltigeStimmen = value;
    }

    /**
     * Gets the value of the fehlstimmen property.
     * 
     */
    public int getFehlstimmen() {
        return fehlstimmen;
    }

    /**
     * Sets the value of the fehlstimmen property.
     * 
     */
    public void setFehlstimmen(int value) {
        this.fehlstimmen = value;
    }

    /**
     * Gets the value of the anzahlWaehler property.
     * 
     */
    public int getAnzahlWaehler() {
        return anzahlWaehler;
    }

    /**
     * Sets the value of the anzahlWaehler property.
     * 
     */
    public void setAnzahlWaehler(int value) {
        this.anzahlWaehler = value;
    }

    /**
     * Gets the value of the waehlerLautListe property.
     * 
     */
    public int getWaehlerLautListe() {
        return waehlerLautListe;
    }

    /**
     * Sets the value of the waehlerLautListe property.
     * 
     */
    public void setWaehlerLautListe(int value) {
        this.waehlerLautListe = value;
    }
}
