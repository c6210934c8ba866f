package galreBex.stimmen.owsModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for categorie complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="categorie">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="title" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="title_i18n" type="{}translationI18n"/>
 *         &lt;element name="events" maxOccurs="unbounded">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="event_id" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *                   &lt;element name="title" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   &lt;element name="title_i18n" type="{}translationI18n"/>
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
@XmlType(name = "categorie", propOrder = {
    "id",
    "title",
    "titleI18N",
    "events"
})
public class Categorie {

    // Output order follows propOrder, which lists Java field names, so renaming a field requires
    // updating propOrder or JAXB context creation fails. id is primitive, so a missing element
    // reads 0.
    protected int id;
    @XmlElement(required = true)
    protected String title;
    // title_i18n is kept beside title; setting one does not update the other.
    @XmlElement(name = "title_i18n", required = true)
    protected TranslationI18N titleI18N;
    // Required with maxOccurs unbounded and no minOccurs, so the schema expects at least one
    // events element. An empty list writes none, giving output the schema does not accept.
    @XmlElement(required = true)
    protected List<Events> events;

    /**
     * Gets the value of the id property.
     * 
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(int value) {
        this.id = value;
    }

    /**
     * Gets the value of the title property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the value of the title property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * Gets the value of the titleI18N property.
     * 
     * @return
     *     possible object is
     *     {@link TranslationI18N }
     *     
     */
    public TranslationI18N getTitleI18N() {
        return titleI18N;
    }

    /**
     * Sets the value of the titleI18N property.
     * 
     * @param value
     *     allowed object is
     *     {@link TranslationI18N }
     *     
     */
    public void setTitleI18N(TranslationI18N value) {
        this.titleI18N = value;
    }

    /**
     * Gets the value of the events property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the events property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEvents().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Events }
     * 
     * 
     * @return
     *     the live list of the value of the events property.
     */
    public List<Events> getEvents() {
        // Created on first use, so the getter never returns null. A categorie read without events
        // also yields an empty list here.
        if (events == null) {
            events = new ArrayList<Events>();
        }
        return this.events;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="event_id" type="{http://www.w3.org/2001/XMLSchema}int"/>
     *         &lt;element name="title" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="title_i18n" type="{}translationI18n"/>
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
        "eventId",
        "title",
        "titleI18N"
    })
    public static class Events {

        // Nested anonymous type with no schema type name, used only inside categorie. event_id is
        // primitive, so a missing element reads 0. Its title and title_i18n share element names
        // with the outer fields but belong to each event entry.
        @XmlElement(name = "event_id")
        protected int eventId;
        @XmlElement(required = true)
        protected String title;
        // Required in the schema, but a new Events holds null here until the setter or
        // unmarshalling fills it.
        @XmlElement(name = "title_i18n", required = true)
        protected TranslationI18N titleI18N;

        /**
         * Gets the value of the eventId property.
         * 
         */
        public int getEventId() {
            return eventId;
        }

        /**
         * Sets the value of the eventId property.
         * 
         */
        public void setEventId(int value) {
            this.eventId = value;
        }

        /**
         * Gets the value of the title property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getTitle() {
            return title;
        }

        /**
         * Sets the value of the title property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setTitle(String value) {
            this.title = value;
        }

        /**
         * Gets the value of the titleI18N property.
         * 
         * @return
         *     possible object is
         *     {@link TranslationI18N }
         *     
         */
        public TranslationI18N getTitleI18N() {
            return titleI18N;
        }

        /**
         * Sets the value of the titleI18N property.
         * 
         * @param value
         *     allowed object is
         *     {@link TranslationI18N }
         *     
         */
        public void setTitleI18N(TranslationI18N value) {
            this.titleI18N = value;
        }

    }

}
