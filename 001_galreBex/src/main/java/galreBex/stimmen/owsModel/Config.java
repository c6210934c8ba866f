package galreBex.stimmen.owsModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for config complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="config">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="msg" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="msg_i18n" type="{}translationI18n"/>
 *         &lt;element name="subject" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="subject_i18n" type="{}translationI18n"/>
 *         &lt;element name="allow_user_resend" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="authentication-action" type="{}action"/>
 *         &lt;element name="registration-action" type="{}action"/>
 *         &lt;element name="shared_secret" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="provider_ids" maxOccurs="unbounded" minOccurs="0">
 *           &lt;simpleType>
 *             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *               &lt;/restriction>
 *           &lt;/simpleType>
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
@XmlType(name = "config", propOrder = {
    "msg",
    "msgI18N",
    "subject",
    "subjectI18N",
    "allowUserResend",
    "authenticationAction",
    "registrationAction",
    "sharedSecret",
    "providerIds"
})
public class Config {

    // Fields are written in propOrder sequence, which names Java fields, so a rename must be
    // mirrored there or JAXB context creation fails. msg and msg_i18n, like subject and
    // subject_i18n, are set independently and never kept in step here.
    @XmlElement(required = true)
    protected String msg;
    // The i18n fields reference TranslationI18N; a new Config holds null for each until set.
    @XmlElement(name = "msg_i18n", required = true)
    protected TranslationI18N msgI18N;
    @XmlElement(required = true)
    protected String subject;
    @XmlElement(name = "subject_i18n", required = true)
    protected TranslationI18N subjectI18N;
    // Primitive, so a missing allow_user_resend reads false, and a new Config writes false unless
    // set.
    @XmlElement(name = "allow_user_resend")
    protected boolean allowUserResend;
    // Both actions use the Action type. Each starts null on a new Config although the schema
    // requires it, and a null action writes no element.
    @XmlElement(name = "authentication-action", required = true)
    protected Action authenticationAction;
    @XmlElement(name = "registration-action", required = true)
    protected Action registrationAction;
    // Required in the schema but null on a new Config until set.
    @XmlElement(name = "shared_secret", required = true)
    protected String sharedSecret;
    // Optional repeated element: each string becomes one provider_ids element, and an empty list
    // writes none.
    @XmlElement(name = "provider_ids")
    protected List<String> providerIds;

    /**
     * Gets the value of the msg property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMsg() {
        return msg;
    }

    /**
     * Sets the value of the msg property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMsg(String value) {
        this.msg = value;
    }

    /**
     * Gets the value of the msgI18N property.
     * 
     * @return
     *     possible object is
     *     {@link TranslationI18N }
     *     
     */
    public TranslationI18N getMsgI18N() {
        return msgI18N;
    }

    /**
     * Sets the value of the msgI18N property.
     * 
     * @param value
     *     allowed object is
     *     {@link TranslationI18N }
     *     
     */
    public void setMsgI18N(TranslationI18N value) {
        this.msgI18N = value;
    }

    /**
     * Gets the value of the subject property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubject() {
        return subject;
    }

    /**
     * Sets the value of the subject property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubject(String value) {
        this.subject = value;
    }

    /**
     * Gets the value of the subjectI18N property.
     * 
     * @return
     *     possible object is
     *     {@link TranslationI18N }
     *     
     */
    public TranslationI18N getSubjectI18N() {
        return subjectI18N;
    }

    /**
     * Sets the value of the subjectI18N property.
     * 
     * @param value
     *     allowed object is
     *     {@link TranslationI18N }
     *     
     */
    public void setSubjectI18N(TranslationI18N value) {
        this.subjectI18N = value;
    }

    /**
     * Gets the value of the allowUserResend property.
     * 
     */
    public boolean isAllowUserResend() {
        return allowUserResend;
    }

    /**
     * Sets the value of the allowUserResend property.
     * 
     */
    public void setAllowUserResend(boolean value) {
        this.allowUserResend = value;
    }

    /**
     * Gets the value of the authenticationAction property.
     * 
     * @return
     *     possible object is
     *     {@link Action }
     *     
     */
    public Action getAuthenticationAction() {
        // Returns null if the element was missing; callers must check before reading mode.
        return authenticationAction;
    }

    /**
     * Sets the value of the authenticationAction property.
     * 
     * @param value
     *     allowed object is
     *     {@link Action }
     *     
     */
    public void setAuthenticationAction(Action value) {
        this.authenticationAction = value;
    }

    /**
     * Gets the value of the registrationAction property.
     * 
     * @return
     *     possible object is
     *     {@link Action }
     *     
     */
    public Action getRegistrationAction() {
        // Same as authenticationAction: null when the element was missing.
        return registrationAction;
    }

    /**
     * Sets the value of the registrationAction property.
     * 
     * @param value
     *     allowed object is
     *     {@link Action }
     *     
     */
    public void setRegistrationAction(Action value) {
        this.registrationAction = value;
    }

    /**
     * Gets the value of the sharedSecret property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSharedSecret() {
        return sharedSecret;
    }

    /**
     * Sets the value of the sharedSecret property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSharedSecret(String value) {
        this.sharedSecret = value;
    }

    /**
     * Gets the value of the providerIds property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the providerIds property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProviderIds().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     * @return
     *     the live list of the value of the providerIds property.
     */
    public List<String> getProviderIds() {
        // Created on first call, so this getter never returns null, even when no provider_ids were
        // read.
        if (providerIds == null) {
            providerIds = new ArrayList<String>();
        }
        return this.providerIds;
    }

}
