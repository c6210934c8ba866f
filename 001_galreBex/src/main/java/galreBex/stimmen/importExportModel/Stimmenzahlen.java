package galreBex.stimmen.importExportModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Root element of the vote-count file. The class and wahlKennung attributes are optional here, so
 * either may be null after unmarshal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "stimmenzahlen")
public class Stimmenzahlen {
    /**
     * The field cannot be named class because that is a Java keyword. The annotation keeps the XML
     * attribute name as class.
     */
    @XmlAttribute(name = "class")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String classAttr;

    @XmlAttribute(name = "wahlKennung")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String wahlKennung;

    /**
     * These lists carry no annotation, so field access maps each one to repeated child elements
     * named after the field: kandidat, gruppe and liste. Renaming a field renames the element and
     * breaks existing files.
     */
    protected List<Kandidat> kandidat;
    protected List<Gruppe> gruppe;
    protected List<Liste> liste;

    /**
     * Gets the value of the classAttr property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getClassAttr() {
        return classAttr;
    }

    /**
     * Sets the value of the classAttr property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setClassAttr(String value) {
        this.classAttr = value;
    }

    /**
     * Gets the value of the wahlKennung property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWahlKennung() {
        return wahlKennung;
    }

    /**
     * Sets the value of the wahlKennung property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWahlKennung(String value) {
        this.wahlKennung = value;
    }

    /**
     * Gets the value of the kandidat property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the kandidat property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getKandidaten().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Kandidat }
     * 
     * 
     */
    public List<Kandidat> getKandidaten() {
        // When the file has no kandidat elements the field stays null. Creating the list here
        // means the getter never returns null.
        if (kandidat == null) {
            kandidat = new ArrayList<Kandidat>();
        }
        return this.kandidat;
    }

    /**
     * Gets the value of the gruppe property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the gruppe property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getGruppen().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Gruppe }
     * 
     * 
     */
    public List<Gruppe> getGruppen() {
        // The list is created on first access, so a file without gruppe elements yields an empty
        // list rather than null.
        if (gruppe == null) {
            gruppe = new ArrayList<Gruppe>();
        }
        return this.gruppe;
    }

    /**
     * Gets the value of the liste property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the liste property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getListe().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Liste }
     * 
     * 
     */
    public List<Liste> getListe() {
        // The list is created on first access, so a file without liste elements yields an empty
        // list rather than null.
        if (liste == null) {
            liste = new ArrayList<Liste>();
        }
        return this.liste;
    }
}
