/*
 * Represents one election question as a JAXB bean: its layout, tally type, text and translations,
 * choice limits, winner count, extra options and list of answers. Fields bind directly, so
 * primitive fields default to false or 0 when their element is absent, while reference fields stay
 * null. The answers list has no setter and is created on first access, so callers fill it by
 * changing the returned list.
 */
package galreBex.stimmen.owsModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "question", propOrder = {
        "active",
        "layout",
        "tallyType",
        "description",
        "descriptionI18N",
        "min",
        "max",
        "numWinners",
        "title",
        "titleI18N",
        "answerTotalVotesPercentage",
        "extraOptions",
        "answers"
})
public class Question{

    // With no @XmlElement, active, min and max bind to elements named after their fields; a
    // missing element leaves false or 0, not null.
    protected boolean active;

    @XmlElement(required = true)
    protected String layout;

    @XmlElement(name = "tally_type", required = true)
    protected String tallyType;

    @XmlElement(required = true)
    protected String description;

    @XmlElement(name = "description_i18n", required = true)
    protected TranslationI18N descriptionI18N;

    // The setters accept any int, so nothing here ties min to max or to the number of answers.
    protected int min;

    protected int max;

    @XmlElement(name = "num_winners")
    protected int numWinners;

    @XmlElement(required = true)
    protected String title;

    @XmlElement(name = "title_i18n", required = true)
    protected TranslationI18N titleI18N;

    // Kept as a String, not a number, so the percentage keeps whatever text format the XML
    // carried.
    @XmlElement(name = "answer_total_votes_percentage", required = true)
    protected String answerTotalVotesPercentage;

    @XmlElement(name = "extra_options", required = true)
    protected ExtraOptions extraOptions;

    @XmlElement(required = true)
    protected List<Answer> answers;

    public boolean isActive() {
        return active;
    }
    public void setActive(boolean value) {
        this.active = value;
    }

    public String getLayout() {
        return layout;
    }
    public void setLayout(String value) {
        this.layout = value;
    }

    public String getTallyType() {
        return tallyType;
    }
    public void setTallyType(String value) {
        this.tallyType = value;
    }

    public String getDescription() {
        return description;
    }
    public void setDescription(String value) {
        this.description = value;
    }

    public TranslationI18N getDescriptionI18N() {
        return descriptionI18N;
    }
    public void setDescriptionI18N(TranslationI18N value) {
        this.descriptionI18N = value;
    }

    public int getMin() {
        return min;
    }
    public void setMin(int value) {
        this.min = value;
    }

    public int getMax() {
        return max;
    }
    public void setMax(int value) {
        this.max = value;
    }

    public int getNumWinners() {
        return numWinners;
    }

    public void setNumWinners(int value) {
        this.numWinners = value;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String value) {
        this.title = value;
    }

    public TranslationI18N getTitleI18N() {
        return titleI18N;
    }
    public void setTitleI18N(TranslationI18N value) {
        this.titleI18N = value;
    }

    public String getAnswerTotalVotesPercentage() {
        return answerTotalVotesPercentage;
    }
    public void setAnswerTotalVotesPercentage(String value) {
        this.answerTotalVotesPercentage = value;
    }

    public ExtraOptions getExtraOptions() {
        return extraOptions;
    }
    public void setExtraOptions(ExtraOptions value) {
        this.extraOptions = value;
    }

    // Creates an empty ArrayList when JAXB found no answer elements, so the result is never null;
    // it returns the live list, and whatever is added through it is what a later marshal writes
    // out.
    public List<Answer> getAnswers() {
        if (answers == null) {
            answers = new ArrayList<Answer>();
        }
        return this.answers;
    }

}
