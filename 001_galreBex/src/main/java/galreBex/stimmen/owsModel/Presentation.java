package galreBex.stimmen.owsModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * propOrder names Java fields, not elements, and fixes the order they are marshalled in. It must
 * list every bound field; adding a field without listing it makes building the JAXBContext fail.
 * With field access JAXB never calls the accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "presentation", propOrder = {
    "theme",
    "themeCss",
    "urls",
    "shareText",
    "boothLogOutCountdownSeconds",
    "extraOptions",
    "i18NOverride",
    "publicTitle",
    "publicTitleI18N",
    "i18NLanguagesConf",
    "mandatoryAcceptanceTosHtml",
    "mandatoryAcceptanceTosHtmlI18N",
    "voterEligibilityScreen"
})
public class Presentation {

    // required only affects a generated schema. theme and theme_css may still be null after
    // unmarshalling a document that omits them.
    @XmlElement(required = true)
    protected String theme;
    @XmlElement(name = "theme_css", required = true)
    protected String themeCss;
    // There is no wrapper element. Each Url is a separate urls element, named after the field
    // because no name is given.
    protected List<Url> urls;
    // Each entry is a separate share_text element with no enclosing element, and an empty list
    // writes none.
    @XmlElement(name = "share_text")
    protected List<ShareText> shareText;
    // The element name has a double underscore, and the XML must match it exactly.
    @XmlElement(name = "booth_log_out__countdown_seconds")
    protected Integer boothLogOutCountdownSeconds;
    // This element is bound to PresentationExtraOptions, not to the ExtraOptions type. The class
    // follows from the field's type, not from the element name.
    @XmlElement(name = "extra_options")
    protected PresentationExtraOptions extraOptions;
    @XmlElement(name = "i18n_override")
    protected Translation i18NOverride;
    @XmlElement(name = "public_title")
    protected String publicTitle;
    // This element is marked required although public_title itself is optional. It can still be
    // null when absent from the input.
    @XmlElement(name = "public_title_i18n", required = true)
    protected TranslationI18N publicTitleI18N;
    @XmlElement(name = "i18n_languages_conf")
    protected I18NLanguagesConf i18NLanguagesConf;
    @XmlElement(name = "mandatory_acceptance_tos_html")
    protected String mandatoryAcceptanceTosHtml;
    @XmlElement(name = "mandatory_acceptance_tos_html_i18n")
    protected TranslationI18N mandatoryAcceptanceTosHtmlI18N;
    @XmlElement(name = "voter_eligibility_screen")
    protected VoterEligibilityScreen voterEligibilityScreen;

    public String getTheme() {
        return theme;
    }

    public void setTheme(String value) {
        this.theme = value;
    }

    public String getThemeCss() {
        return themeCss;
    }

    public void setThemeCss(String value) {
        this.themeCss = value;
    }

    // The list is created on first access, so this never returns null. Without a setter, the list
    // is replaced by clearing it and adding to it.
    public List<Url> getUrls() {
        if (urls == null) {
            urls = new ArrayList<>();
        }
        return this.urls;
    }

    // Creation is lazy, as in getUrls. A list that is never touched stays null in the field and
    // marshals the same as an empty one.
    public List<ShareText> getShareText() {
        if (shareText == null) {
            shareText = new ArrayList<>();
        }
        return this.shareText;
    }

    public Integer getBoothLogOutCountdownSeconds() {
        return boothLogOutCountdownSeconds;
    }

    public void setBoothLogOutCountdownSeconds(Integer value) {
        this.boothLogOutCountdownSeconds = value;
    }

    public PresentationExtraOptions getExtraOptions() {
        return extraOptions;
    }

    public void setExtraOptions(PresentationExtraOptions value) {
        this.extraOptions = value;
    }

    public Translation getI18NOverride() {
        return i18NOverride;
    }

    public void setI18NOverride(Translation value) {
        this.i18NOverride = value;
    }

    public String getPublicTitle() {
        return publicTitle;
    }

    public void setPublicTitle(String value) {
        this.publicTitle = value;
    }

    public TranslationI18N getPublicTitleI18N() {
        return publicTitleI18N;
    }

    public void setPublicTitleI18N(TranslationI18N value) {
        this.publicTitleI18N = value;
    }

    public I18NLanguagesConf getI18NLanguagesConf() {
        return i18NLanguagesConf;
    }

    public void setI18NLanguagesConf(I18NLanguagesConf value) {
        this.i18NLanguagesConf = value;
    }

    public String getMandatoryAcceptanceTosHtml() {
        return mandatoryAcceptanceTosHtml;
    }

    public void setMandatoryAcceptanceTosHtml(String value) {
        this.mandatoryAcceptanceTosHtml = value;
    }

    public TranslationI18N getMandatoryAcceptanceTosHtmlI18N() {
        return mandatoryAcceptanceTosHtmlI18N;
    }

    public void setMandatoryAcceptanceTosHtmlI18N(TranslationI18N value) {
        this.mandatoryAcceptanceTosHtmlI18N = value;
    }
    
    public VoterEligibilityScreen getVoterEligibilityScreen() {
        return voterEligibilityScreen;
    }

    public void setVoterEligibilityScreen(VoterEligibilityScreen value) {
        this.voterEligibilityScreen = value;
    }

    /**
     * <p>Classe Java pour anonymous complex type.
     *
     * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="&lt;http://www.w3.org/2001/XMLSchema>anyType">
     *       &lt;sequence>
     *         &lt;element name="default_language" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="force_default_language" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
     *         &lt;element name="available_languages" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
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
        "defaultLanguage",
        "forceDefaultLanguage",
        "availableLanguages"
    })
    public static class I18NLanguagesConf {

        // default_language may be null after unmarshalling despite required. This class does not
        // check that it is among available_languages.
        @XmlElement(name = "default_language", required = true)
        protected String defaultLanguage;
        // This is a primitive, so an absent force_default_language reads as false and is always
        // written.
        @XmlElement(name = "force_default_language")
        protected boolean forceDefaultLanguage;
        // Each entry is one available_languages element with no wrapper. The schema fragment
        // allows unbounded repeats, and required asks for at least one, yet an empty list
        // unmarshals and marshals without error.
        @XmlElement(name = "available_languages", required = true)
        protected List<String> availableLanguages;

        /**
         * Gets the value of the defaultLanguage property.
         *
         * @return
         *         possible object is
         *         {@link String }
         *
         */
        public String getDefaultLanguage() {
            return defaultLanguage;
        }

        /**
         * Sets the value of the defaultLanguage property.
         *
         * @param value
         *            allowed object is
         *            {@link String }
         *
         */
        public void setDefaultLanguage(String value) {
            this.defaultLanguage = value;
        }

        /**
         * Gets the value of the forceDefaultLanguage property.
         *
         */
        public boolean isForceDefaultLanguage() {
            return forceDefaultLanguage;
        }

        /**
         * Sets the value of the forceDefaultLanguage property.
         *
         */
        public void setForceDefaultLanguage(boolean value) {
            this.forceDefaultLanguage = value;
        }

        /**
         * Gets the value of the availableLanguages property.
         *
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the Jakarta XML
         * Binding object.
         * This is why there is not a <CODE>set</CODE> method for the availableLanguages property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getAvailableLanguages().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link String }
         *
         * @return
         *         The value of the availableLanguages property.
         */
        public List<String> getAvailableLanguages() {
            // The list is created lazily, so this never returns null. Entries are added to the
            // returned list because there is no setter.
            if (availableLanguages == null) {
                availableLanguages = new ArrayList<String>();
            }
            return this.availableLanguages;
        }

    }


    /**
     * <p>Classe Java pour anonymous complex type.
     *
     * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="&lt;http://www.w3.org/2001/XMLSchema>anyType">
     *       &lt;sequence>
     *         &lt;element name="active" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
     *         &lt;element name="network" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="social_message" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="button_text" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
        "active",
        "network",
        "socialMessage",
        "buttonText"
    })
    public static class ShareText {

        // active has no @XmlElement, so its element name is the field name. As a primitive it is
        // false when absent and always written.
        protected boolean active;
        // network, social_message and button_text are required by the schema fragment above but
        // are not checked on unmarshalling, so any of them may be null.
        @XmlElement(required = true)
        protected String network;
        @XmlElement(name = "social_message", required = true)
        protected String socialMessage;
        @XmlElement(name = "button_text", required = true)
        protected String buttonText;

        /**
         * Gets the value of the active property.
         *
         */
        public boolean isActive() {
            return active;
        }

        /**
         * Sets the value of the active property.
         *
         */
        public void setActive(boolean value) {
            this.active = value;
        }

        /**
         * Gets the value of the network property.
         *
         * @return
         *         possible object is
         *         {@link String }
         *
         */
        public String getNetwork() {
            return network;
        }

        /**
         * Sets the value of the network property.
         *
         * @param value
         *            allowed object is
         *            {@link String }
         *
         */
        public void setNetwork(String value) {
            this.network = value;
        }

        /**
         * Gets the value of the socialMessage property.
         *
         * @return
         *         possible object is
         *         {@link String }
         *
         */
        public String getSocialMessage() {
            return socialMessage;
        }

        /**
         * Sets the value of the socialMessage property.
         *
         * @param value
         *            allowed object is
         *            {@link String }
         *
         */
        public void setSocialMessage(String value) {
            this.socialMessage = value;
        }

        /**
         * Gets the value of the buttonText property.
         *
         * @return
         *         possible object is
         *         {@link String }
         *
         */
        public String getButtonText() {
            return buttonText;
        }

        /**
         * Sets the value of the buttonText property.
         *
         * @param value
         *            allowed object is
         *            {@link String }
         *
         */
        public void setButtonText(String value) {
            this.buttonText = value;
        }

    }
    
    /**
     * <p>Classe Java pour anonymous complex type.
     *
     * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="&lt;http://www.w3.org/2001/XMLSchema>anyType">
     *       &lt;sequence>
     *         &lt;element name="title" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="title_i18n" type="{}translation_i18n"/>
     *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="description_i18n" type="{}translation_i18n"/>
     *         &lt;element name="footer" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="footer_i18n" type="{}translation_i18n"/>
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
        "title",
        "titleI18N",
        "description",
        "descriptionI18N",
        "footer",
        "footerI18N"
    })
    public static class VoterEligibilityScreen {

        // All six elements are required by the schema fragment, each plain value paired with a
        // TranslationI18N. Unmarshalling enforces neither, so any of them may be null.
        @XmlElement(required = true)
        protected String title;
        @XmlElement(name = "title_i18n", required = true)
        protected TranslationI18N titleI18N;
        @XmlElement(required = true)
        protected String description;
        @XmlElement(name = "description_i18n", required = true)
        protected TranslationI18N descriptionI18N;
        @XmlElement(required = true)
        protected String footer;
        @XmlElement(name = "footer_i18n", required = true)
        protected TranslationI18N footerI18N;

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
         * Gets the value of the description property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDescription() {
            return description;
        }

        /**
         * Sets the value of the description property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDescription(String value) {
            this.description = value;
        }

        /**
         * Gets the value of the descriptionI18N property.
         *
         * @return
         *     possible object is
         *     {@link TranslationI18N }
         *     
         */
        public TranslationI18N getDescriptionI18N() {
            return descriptionI18N;
        }

        /**
         * Sets the value of the descriptionI18N property.
         *
         * @param value
         *     allowed object is
         *     {@link TranslationI18N }
         *     
         */
        public void setDescriptionI18N(TranslationI18N value) {
            this.descriptionI18N = value;
        }

        /**
         * Gets the value of the footer property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFooter() {
            return footer;
        }

        /**
         * Sets the value of the footer property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFooter(String value) {
            this.footer = value;
        }

        /**
         * Gets the value of the footerI18N property.
         *
         * @return
         *     possible object is
         *     {@link TranslationI18N }
         *     
         */
        public TranslationI18N getFooterI18N() {
            return footerI18N;
        }

        /**
         * Sets the value of the footerI18N property.
         *
         * @param value
         *     allowed object is
         *     {@link TranslationI18N }
         *     
         */
        public void setFooterI18N(TranslationI18N value) {
            this.footerI18N = value;
        }

    }

}
