package galreBex.stimmen.owsModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Field access binds the fields directly, so JAXB reads and writes them without calling the
 * accessors below. propOrder lists Java field names, not element names. It fixes the order
 * elements are marshalled in and must name every bound field, or building the JAXBContext fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "extra_options", propOrder = {
    "showPoints",
    "shuffleCategoryList",
    "shuffleCategories",
    "shuffleAllOptions",
    "accordionFoldingPolicy",
    "enablePanachage",
    "cumulativeNumberOfCheckboxes",
    "invalidVotePolicy",
    "enableCheckableLists",
    "reviewScreenShowQuestionDescription",
    "allowWriteins",
    "answerGroupColumnsSize",
    "answerColumnsSize",
    "writeInConfig",
    "showFilterField",
    "forceAllowBlankVote",
    "footerHtml"
})
public class ExtraOptions {

    // Primitive booleans read as false when the element is absent and are always written on
    // marshalling. The boxed Boolean fields further down stay null when absent and are then left
    // out.
    @XmlElement(name = "show_points")
    protected boolean showPoints;
    // Each shuffle_category_list element becomes one ShuffleCategoryList. That class binds no
    // fields, so any content inside the element is dropped on unmarshalling, and every entry is
    // written back as an empty element.
    @XmlElement(name = "shuffle_category_list")
    protected List<ExtraOptions.ShuffleCategoryList> shuffleCategoryList;
    @XmlElement(name = "shuffle_categories")
    protected boolean shuffleCategories;
    @XmlElement(name = "shuffle_all_options")
    protected boolean shuffleAllOptions;
    // required only marks the element mandatory in a generated schema. Unmarshalling without
    // schema validation accepts a missing accordion_folding_policy and leaves this null.
    @XmlElement(name = "accordion_folding_policy", required = true)
    protected String accordionFoldingPolicy;
    // The unmarshaller applies defaultValue only when the element is present but empty. An absent
    // element leaves false, and a newly constructed object also starts at false, not true.
    @XmlElement(name = "enable_panachage", defaultValue = "true")
    protected boolean enablePanachage;
    // The same rule applies here. An empty element yields 1, while an absent element or a new
    // object leaves null, so callers must handle null before unboxing.
    @XmlElement(name = "cumulative_number_of_checkboxes", defaultValue = "1")
    protected Integer cumulativeNumberOfCheckboxes;
    @XmlElement(name = "invalid_vote_policy")
    protected String invalidVotePolicy;
    @XmlElement(name = "enable_checkable_lists")
    protected String enableCheckableLists;
    // The element name has a double underscore, and the XML must match it exactly.
    @XmlElement(name = "review_screen__show_question_description")
    protected Boolean reviewScreenShowQuestionDescription;
    // Unlike the primitive flags, null here means the element was absent, which is distinct from
    // an explicit false.
    @XmlElement(name = "allow_writeins")
    protected Boolean allowWriteins;
    @XmlElement(name = "answer_group_columns_size")
    protected Integer answerGroupColumnsSize;
    @XmlElement(name = "answer_columns_size")
    protected Integer answerColumnsSize;
    // Like accordionFoldingPolicy, this can still be null after unmarshalling a document that
    // omits write_in_config.
    @XmlElement(name = "write_in_config", required = true)
    protected WriteInConfig writeInConfig;
    @XmlElement(name = "show_filter_field")
    protected Boolean showFilterField;
    @XmlElement(name = "force_allow_blank_vote")
    protected String forceAllowBlankVote;
    // Marshalling writes this as element text, so markup characters in it are escaped rather than
    // emitted as child elements.
    @XmlElement(name = "footer_html")
    protected String footerHtml;

    /**
     * Gets the value of the showPoints property.
     *
     */
    public boolean isShowPoints() {
        return showPoints;
    }

    /**
     * Sets the value of the showPoints property.
     *
     */
    public void setShowPoints(boolean value) {
        this.showPoints = value;
    }

    /**
     * Gets the value of the shuffleCategoryList property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jakarta XML
     * Binding object.
     * This is why there is not a <CODE>set</CODE> method for the shuffleCategoryList property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getShuffleCategoryList().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ExtraOptions.ShuffleCategoryList }
     *
     * @return
     *         The value of the shuffleCategoryList property.
     */
    public List<ExtraOptions.ShuffleCategoryList> getShuffleCategoryList() {
        // The list is created on first access, so this getter never returns null. There is no
        // setter, so callers change the property by mutating the returned list. An empty list
        // writes no elements.
        if (shuffleCategoryList == null) {
            shuffleCategoryList = new ArrayList<ExtraOptions.ShuffleCategoryList>();
        }
        return this.shuffleCategoryList;
    }

    /**
     * Gets the value of the shuffleCategories property.
     *
     */
    public boolean isShuffleCategories() {
        return shuffleCategories;
    }

    /**
     * Sets the value of the shuffleCategories property.
     *
     */
    public void setShuffleCategories(boolean value) {
        this.shuffleCategories = value;
    }

    /**
     * Gets the value of the shuffleAllOptions property.
     *
     */
    public boolean isShuffleAllOptions() {
        return shuffleAllOptions;
    }

    /**
     * Sets the value of the shuffleAllOptions property.
     *
     */
    public void setShuffleAllOptions(boolean value) {
        this.shuffleAllOptions = value;
    }

    /**
     * Gets the value of the accordionFoldingPolicy property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getAccordionFoldingPolicy() {
        return accordionFoldingPolicy;
    }

    /**
     * Sets the value of the accordionFoldingPolicy property.
     *
     * @param value
     *            allowed object is
     *            {@link String }
     *
     */
    public void setAccordionFoldingPolicy(String value) {
        this.accordionFoldingPolicy = value;
    }

    /**
     * Gets the value of the enablePanachage property.
     *
     */
    public boolean isEnablePanachage() {
        return enablePanachage;
    }

    /**
     * Sets the value of the enablePanachage property.
     *
     */
    public void setEnablePanachage(boolean value) {
        this.enablePanachage = value;
    }

    /**
     * Gets the value of the cumulativeNumberOfCheckboxes property.
     *
     * @return
     *         possible object is
     *         {@link Integer }
     *
     */
    public Integer getCumulativeNumberOfCheckboxes() {
        return cumulativeNumberOfCheckboxes;
    }

    /**
     * Sets the value of the cumulativeNumberOfCheckboxes property.
     *
     * @param value
     *            allowed object is
     *            {@link Integer }
     *
     */
    public void setCumulativeNumberOfCheckboxes(Integer value) {
        this.cumulativeNumberOfCheckboxes = value;
    }

    /**
     * Gets the value of the invalidVotePolicy property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getInvalidVotePolicy() {
        return invalidVotePolicy;
    }

    /**
     * Sets the value of the invalidVotePolicy property.
     *
     * @param value
     *            allowed object is
     *            {@link String }
     *
     */
    public void setInvalidVotePolicy(String value) {
        this.invalidVotePolicy = value;
    }

    /**
     * Gets the value of the enableCheckableLists property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getEnableCheckableLists() {
        return enableCheckableLists;
    }

    /**
     * Sets the value of the enableCheckableLists property.
     *
     * @param value
     *            allowed object is
     *            {@link String }
     *
     */
    public void setEnableCheckableLists(String value) {
        this.enableCheckableLists = value;
    }

    /**
     * Gets the value of the reviewScreenShowQuestionDescription property.
     *
     * @return
     *         possible object is
     *         {@link Boolean }
     *
     */
    public Boolean isReviewScreenShowQuestionDescription() {
        // This getter, isAllowWriteins and isShowFilterField return null when the element was
        // absent. Using the result directly in a condition unboxes it and throws
        // NullPointerException. java.beans introspection does not treat an is-prefixed getter
        // returning Boolean as a property.
        return reviewScreenShowQuestionDescription;
    }

    /**
     * Sets the value of the reviewScreenShowQuestionDescription property.
     *
     * @param value
     *            allowed object is
     *            {@link Boolean }
     *
     */
    public void setReviewScreenShowQuestionDescription(Boolean value) {
        this.reviewScreenShowQuestionDescription = value;
    }

    /**
     * Gets the value of the allowWriteins property.
     *
     * @return
     *         possible object is
     *         {@link Boolean }
     *
     */
    public Boolean isAllowWriteins() {
        return allowWriteins;
    }

    /**
     * Sets the value of the allowWriteins property.
     *
     * @param value
     *            allowed object is
     *            {@link Boolean }
     *
     */
    public void setAllowWriteins(Boolean value) {
        this.allowWriteins = value;
    }

    /**
     * Gets the value of the answerGroupColumnsSize property.
     *
     * @return
     *         possible object is
     *         {@link Integer }
     *
     */
    public Integer getAnswerGroupColumnsSize() {
        return answerGroupColumnsSize;
    }

    /**
     * Sets the value of the answerGroupColumnsSize property.
     *
     * @param value
     *            allowed object is
     *            {@link Integer }
     *
     */
    public void setAnswerGroupColumnsSize(Integer value) {
        this.answerGroupColumnsSize = value;
    }

    /**
     * Gets the value of the answerColumnsSize property.
     *
     * @return
     *         possible object is
     *         {@link Integer }
     *
     */
    public Integer getAnswerColumnsSize() {
        return answerColumnsSize;
    }

    /**
     * Sets the value of the answerColumnsSize property.
     *
     * @param value
     *            allowed object is
     *            {@link Integer }
     *
     */
    public void setAnswerColumnsSize(Integer value) {
        this.answerColumnsSize = value;
    }

    /**
     * Gets the value of the writeInConfig property.
     *
     * @return
     *         possible object is
     *         {@link WriteInConfig }
     *
     */
    public WriteInConfig getWriteInConfig() {
        return writeInConfig;
    }

    /**
     * Sets the value of the writeInConfig property.
     *
     * @param value
     *            allowed object is
     *            {@link WriteInConfig }
     *
     */
    public void setWriteInConfig(WriteInConfig value) {
        this.writeInConfig = value;
    }

    /**
     * Gets the value of the showFilterField property.
     *
     * @return
     *         possible object is
     *         {@link Boolean }
     *
     */
    public Boolean isShowFilterField() {
        return showFilterField;
    }

    /**
     * Sets the value of the showFilterField property.
     *
     * @param value
     *            allowed object is
     *            {@link Boolean }
     *
     */
    public void setShowFilterField(Boolean value) {
        this.showFilterField = value;
    }

    /**
     * Gets the value of the forceAllowBlankVote property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getForceAllowBlankVote() {
        return forceAllowBlankVote;
    }

    /**
     * Sets the value of the forceAllowBlankVote property.
     *
     * @param value
     *            allowed object is
     *            {@link String }
     *
     */
    public void setForceAllowBlankVote(String value) {
        this.forceAllowBlankVote = value;
    }

    /**
     * Gets the value of the footerHtml property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getFooterHtml() {
        return footerHtml;
    }

    /**
     * Sets the value of the footerHtml property.
     *
     * @param value
     *            allowed object is
     *            {@link String }
     *
     */
    public void setFooterHtml(String value) {
        this.footerHtml = value;
    }


    /**
     * <p>Classe Java pour anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ShuffleCategoryList {

    }

}
