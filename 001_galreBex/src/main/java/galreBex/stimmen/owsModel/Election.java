package galreBex.stimmen.owsModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element name="title" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="title_i18n" type="{}translationI18n"/>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="parent_id" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="layout" type="{http://www.w3.org/2001/XMLSchema}string" default="simple"/>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="description_i18n" type="{}translationI18n"/>
 *         &lt;element name="start_date" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="end_date" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="num_successful_logins_allowed" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="director" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="authorities" maxOccurs="unbounded">
 *           &lt;simpleType>
 *             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *               &lt;/restriction>
 *           &lt;/simpleType>
 *         &lt;/element>
 *         &lt;element name="virtual" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="virtualSubelections" maxOccurs="unbounded" minOccurs="0">
 *           &lt;simpleType>
 *             &lt;list itemType="{http://www.w3.org/2001/XMLSchema}int" />
 *           &lt;/simpleType>
 *         &lt;/element>
 *         &lt;element ref="{}children_election_info" minOccurs="0"/>
 *         &lt;element name="census" type="{}census"/>
 *         &lt;element ref="{}presentation"/>
 *         &lt;element name="questions" type="{}question" maxOccurs="unbounded"/>
 *         &lt;element ref="{}tallyPipesConfig"/>
 *         &lt;element ref="{}extra_data" minOccurs="0"/>
 *         &lt;element name="logo_url" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="hide_default_login_lookup_field" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="force_census_query" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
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
    "id",
    "parentId",
    "layout",
    "description",
    "descriptionI18N",
    "startDate",
    "endDate",
    "numSuccessfulLoginsAllowed",
    "director",
    "authorities",
    "virtual",
    "virtualSubelections",
    "childrenElectionInfo",
    "census",
    "presentation",
    "questions",
    "tallyPipesConfig",
    "extraData",
    "logoUrl",
    "hideDefaultLoginLookupField",
    "forceCensusQuery"
})
@XmlRootElement(name = "election")
public class Election {

    // Root element election. Fields map directly by field access in propOrder sequence. propOrder
    // names Java fields, so renames must follow there or JAXB context creation fails. Required
    // elements start null on a new Election until set or unmarshalled.
    @XmlElement(required = true)
    protected String title;
    // title and title_i18n are independent fields; updating one does not touch the other.
    @XmlElement(name = "title_i18n", required = true)
    protected TranslationI18N titleI18N;
    // Primitive with no annotation, mapped to element id. A missing id reads 0, the same as an
    // explicit 0.
    protected int id;
    // Integer, not int, because the element is optional: null means there is no parent_id element,
    // and a null value is left out when writing.
    @XmlElement(name = "parent_id")
    protected Integer parentId;
    // The field has no initializer, so an Election built in code keeps layout null until set. The
    // simple default belongs to the mapping only.
    @XmlElement(required = true, defaultValue = "simple")
    protected String layout;
    @XmlElement(required = true)
    protected String description;
    @XmlElement(name = "description_i18n", required = true)
    protected TranslationI18N descriptionI18N;
    // Dates are stored as raw strings and are not parsed in this class.
    @XmlElement(name = "start_date", required = true)
    protected String startDate;
    @XmlElement(name = "end_date", required = true)
    protected String endDate;
    // Primitive, so a missing element reads 0. The number is only carried here, not enforced.
    @XmlElement(name = "num_successful_logins_allowed")
    protected int numSuccessfulLoginsAllowed;
    // director is a free string and is not checked against authorities here.
    @XmlElement(required = true)
    protected String director;
    // Unannotated list: each entry is written as an authorities element, named after the field.
    // The schema requires at least one, but an empty list writes none.
    protected List<String> authorities;
    // Boolean wrapper because the element is optional. isVirtual can return null, so unboxing it
    // in a condition throws NullPointerException when the element was absent.
    protected Boolean virtual;
    // Each Integer is written as its own virtualSubelections element; an empty list writes none.
    @XmlElement(type = Integer.class)
    protected List<Integer> virtualSubelections;
    // Optional; null when absent, and a null value writes no element.
    @XmlElement(name = "children_election_info")
    protected ChildrenElectionInfo childrenElectionInfo;
    // Census, presentation and tallyPipesConfig are required single objects; each is null on a new
    // Election until set.
    @XmlElement(required = true)
    protected Census census;
    // This is the package's top-level Presentation, not the nested
    // ChildrenElectionInfo.Presentation.
    @XmlElement(required = true)
    protected Presentation presentation;
    // Required and unbounded, so the schema expects at least one questions element; an empty list
    // writes none.
    @XmlElement(required = true)
    protected List<Question> questions;
    @XmlElement(required = true)
    protected TallyPipesConfig tallyPipesConfig;
    // Optional; null when no extra_data element was read, and a null value writes none.
    @XmlElement(name = "extra_data")
    protected ExtraData extraData;
    // Optional string; null leaves logo_url out of the output.
    @XmlElement(name = "logo_url")
    protected String logoUrl;
    // Optional wrapper: isHideDefaultLoginLookupField may return null, so compare with
    // Boolean.TRUE rather than unboxing.
    @XmlElement(name = "hide_default_login_lookup_field")
    protected Boolean hideDefaultLoginLookupField;
    // Primitive although the schema requires it: a missing element reads false, and false is
    // always written.
    @XmlElement(name = "force_census_query")
    protected boolean forceCensusQuery;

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
     * Gets the value of the parentId property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getParentId() {
        return parentId;
    }

    /**
     * Sets the value of the parentId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setParentId(Integer value) {
        this.parentId = value;
    }

    /**
     * Gets the value of the layout property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLayout() {
        return layout;
    }

    /**
     * Sets the value of the layout property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLayout(String value) {
        this.layout = value;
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
     * Gets the value of the startDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * Sets the value of the startDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStartDate(String value) {
        this.startDate = value;
    }

    /**
     * Gets the value of the endDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * Sets the value of the endDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEndDate(String value) {
        this.endDate = value;
    }

    /**
     * Gets the value of the numSuccessfulLoginsAllowed property.
     * 
     */
    public int getNumSuccessfulLoginsAllowed() {
        return numSuccessfulLoginsAllowed;
    }

    /**
     * Sets the value of the numSuccessfulLoginsAllowed property.
     * 
     */
    public void setNumSuccessfulLoginsAllowed(int value) {
        this.numSuccessfulLoginsAllowed = value;
    }

    /**
     * Gets the value of the director property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDirector() {
        return director;
    }

    /**
     * Sets the value of the director property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDirector(String value) {
        this.director = value;
    }

    /**
     * Gets the value of the authorities property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the authorities property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAuthorities().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     * @return
     *     the live list of the value of the authorities property.
     */
    public List<String> getAuthorities() {
        // Lazily created like every list getter here, so it never returns null. An election read
        // without authorities yields an empty list.
        if (authorities == null) {
            authorities = new ArrayList<String>();
        }
        return this.authorities;
    }

    /**
     * Gets the value of the virtual property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isVirtual() {
        return virtual;
    }

    /**
     * Sets the value of the virtual property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setVirtual(Boolean value) {
        this.virtual = value;
    }

    /**
     * Gets the value of the virtualSubelections property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the virtualSubelections property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVirtualSubelections().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Integer }
     * 
     * 
     * @return
     *     the live list of the value of the virtualSubelections property.
     */
    public List<Integer> getVirtualSubelections() {
        // Created on first call, so this getter never returns null.
        if (virtualSubelections == null) {
            virtualSubelections = new ArrayList<Integer>();
        }
        return this.virtualSubelections;
    }

    /**
     * Gets the value of the childrenElectionInfo property.
     * 
     * @return
     *     possible object is
     *     {@link ChildrenElectionInfo }
     *     
     */
    public ChildrenElectionInfo getChildrenElectionInfo() {
        return childrenElectionInfo;
    }

    /**
     * Sets the value of the childrenElectionInfo property.
     * 
     * @param value
     *     allowed object is
     *     {@link ChildrenElectionInfo }
     *     
     */
    public void setChildrenElectionInfo(ChildrenElectionInfo value) {
        // Replacing the object drops any entries added through the old instance's live lists.
        this.childrenElectionInfo = value;
    }

    /**
     * Gets the value of the census property.
     * 
     * @return
     *     possible object is
     *     {@link Census }
     *     
     */
    public Census getCensus() {
        return census;
    }

    /**
     * Sets the value of the census property.
     * 
     * @param value
     *     allowed object is
     *     {@link Census }
     *     
     */
    public void setCensus(Census value) {
        this.census = value;
    }

    /**
     * Gets the value of the presentation property.
     * 
     * @return
     *     possible object is
     *     {@link Presentation }
     *     
     */
    public Presentation getPresentation() {
        return presentation;
    }

    /**
     * Sets the value of the presentation property.
     * 
     * @param value
     *     allowed object is
     *     {@link Presentation }
     *     
     */
    public void setPresentation(Presentation value) {
        this.presentation = value;
    }

    /**
     * Gets the value of the questions property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the questions property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getQuestions().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Question }
     * 
     * 
     * @return
     *     the live list of the value of the questions property.
     */
    public List<Question> getQuestions() {
        // Never returns null; an election read without questions gives an empty list, which writes
        // no questions element.
        if (questions == null) {
            questions = new ArrayList<Question>();
        }
        return this.questions;
    }

    /**
     * Gets the value of the tallyPipesConfig property.
     * 
     * @return
     *     possible object is
     *     {@link TallyPipesConfig }
     *     
     */
    public TallyPipesConfig getTallyPipesConfig() {
        return tallyPipesConfig;
    }

    /**
     * Sets the value of the tallyPipesConfig property.
     * 
     * @param value
     *     allowed object is
     *     {@link TallyPipesConfig }
     *     
     */
    public void setTallyPipesConfig(TallyPipesConfig value) {
        this.tallyPipesConfig = value;
    }

    /**
     * Gets the value of the extraData property.
     * 
     * @return
     *     possible object is
     *     {@link ExtraData }
     *     
     */
    public ExtraData getExtraData() {
        return extraData;
    }

    /**
     * Sets the value of the extraData property.
     * 
     * @param value
     *     allowed object is
     *     {@link ExtraData }
     *     
     */
    public void setExtraData(ExtraData value) {
        this.extraData = value;
    }

    /**
     * Gets the value of the logoUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * Sets the value of the logoUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLogoUrl(String value) {
        this.logoUrl = value;
    }

    /**
     * Gets the value of the hideDefaultLoginLookupField property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isHideDefaultLoginLookupField() {
        return hideDefaultLoginLookupField;
    }

    /**
     * Sets the value of the hideDefaultLoginLookupField property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setHideDefaultLoginLookupField(Boolean value) {
        this.hideDefaultLoginLookupField = value;
    }

    /**
     * Gets the value of the forceCensusQuery property.
     * 
     */
    public boolean isForceCensusQuery() {
        return forceCensusQuery;
    }

    /**
     * Sets the value of the forceCensusQuery property.
     * 
     */
    public void setForceCensusQuery(boolean value) {
        this.forceCensusQuery = value;
    }

}
