package galreBex.stimmen.owsModel;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Classe Java pour les métadonnées.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "metadata", propOrder = {
    "email",
    "tlf",
    "password",
    "username",
    "userId",
    "name",
    "pin",
    "childrenEventIdList",
    "voterGroup",
    "uuid",
    "oidcClaim"
})
public class Metadata {

    // Fields without @XmlElement use the field name as the element name. Renaming email, tlf,
    // password, username, name or uuid therefore changes the XML they read and write. None of
    // these strings is checked for format.
    protected String email;
    protected String tlf;
    protected String password;
    protected String username;
    @XmlElement(name = "user_id")
    protected String userId;
    protected String name;
    // The element name is uppercase PIN. XML names are case-sensitive, so a lowercase pin element
    // in the input does not bind here. The accessors follow the element name as getPIN and setPIN.
    @XmlElement(name = "PIN")
    protected String pin;
    @XmlElement(name = "children_event_id_list", type = Integer.class)
    protected List<String> childrenEventIdList;
    @XmlElement(name = "voter_group")
    protected String voterGroup;
    protected String uuid;
    // This field is bound by @XmlAnyElement rather than a fixed name, so on marshalling the
    // element is named by the QName stored in the JAXBElement. As a single field rather than a
    // list, it holds at most one element.
    @XmlAnyElement
    protected JAXBElement<String> oidcClaim;

    /**
     * Gets the value of the email property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets the value of the email property.
     *
     * @param value
     *            allowed object is
     *            {@link String }
     *
     */
    public void setEmail(String value) {
        this.email = value;
    }

    /**
     * Gets the value of the tlf property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getTlf() {
        return tlf;
    }

    /**
     * Sets the value of the tlf property.
     *
     * @param value
     *            allowed object is
     *            {@link String }
     *
     */
    public void setTlf(String value) {
        this.tlf = value;
    }

    /**
     * Gets the value of the password property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the value of the password property.
     *
     * @param value
     *            allowed object is
     *            {@link String }
     *
     */
    public void setPassword(String value) {
        this.password = value;
    }

    /**
     * Gets the value of the username property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets the value of the username property.
     *
     * @param value
     *            allowed object is
     *            {@link String }
     *
     */
    public void setUsername(String value) {
        this.username = value;
    }

    /**
     * Gets the value of the userId property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sets the value of the userId property.
     *
     * @param value
     *            allowed object is
     *            {@link String }
     *
     */
    public void setUserId(String value) {
        this.userId = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *            allowed object is
     *            {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the pin property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getPIN() {
        return pin;
    }

    /**
     * Sets the value of the pin property.
     *
     * @param value
     *            allowed object is
     *            {@link String }
     *
     */
    public void setPIN(String value) {
        this.pin = value;
    }

    /**
     * Gets the value of the childrenEventIdList property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jakarta XML
     * Binding object.
     * This is why there is not a <CODE>set</CODE> method for the childrenEventIdList property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getChildrenEventIdList().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     *
     * @return
     *         The value of the childrenEventIdList property.
     */
    public List<String> getChildrenEventIdList() {
        // The list is created on first access, so the getter never returns null. There is no
        // setter, so callers change the list in place. An empty list writes no
        // children_event_id_list elements.
        if (childrenEventIdList == null) {
            childrenEventIdList = new ArrayList<String>();
        }
        return this.childrenEventIdList;
    }

    /**
     * Gets the value of the voterGroup property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getVoterGroup() {
        return voterGroup;
    }

    /**
     * Sets the value of the voterGroup property.
     *
     * @param value
     *            allowed object is
     *            {@link String }
     *
     */
    public void setVoterGroup(String value) {
        this.voterGroup = value;
    }

    /**
     * Gets the value of the uuid property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Sets the value of the uuid property.
     *
     * @param value
     *            allowed object is
     *            {@link String }
     *
     */
    public void setUuid(String value) {
        this.uuid = value;
    }

    /**
     * Gets the value of the oidcClaim property.
     *
     * @return
     *         possible object is
     *         {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    public JAXBElement<String> getOidcClaim() {
        return oidcClaim;
    }

    /**
     * Sets the value of the oidcClaim property.
     *
     * @param value
     *            allowed object is
     *            {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    public void setOidcClaim(JAXBElement<String> value) {
        this.oidcClaim = value;
    }

}
