/*
 * Holds one form field's description for XML binding: an id, a placeholder, a label and help text,
 * each paired with a translation object, plus integer min and max values. Jakarta XML Binding
 * reads and writes the fields directly, in the propOrder sequence, under a root element named
 * fields. The accessors only get and set the fields, with no checks or defaults.
 */
package galreBex.stimmen.owsModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "id",
    "placeholder",
    "placeholderI18N",
    "label",
    "labelI18N",
    "help",
    "helpI18N",
    "min",
    "max"
})
@XmlRootElement(name = "fields")
public class Fields {

    // Marking an element required only shapes a generated schema, so these setters still accept
    // null.
    @XmlElement(required = true)
    protected String id;
    @XmlElement(required = true)
    protected String placeholder;
    // The translation elements use snake_case names such as placeholder_i18n, which differ from
    // the Java field names.
    @XmlElement(name = "placeholder_i18n", required = true)
    protected TranslationI18N placeholderI18N;
    @XmlElement(required = true)
    protected String label;
    @XmlElement(name = "label_i18n", required = true)
    protected TranslationI18N labelI18N;
    @XmlElement(required = true)
    protected String help;
    @XmlElement(name = "help_i18n", required = true)
    protected TranslationI18N helpI18N;
    // min and max are primitive ints, so when the element is absent they stay at 0 instead of
    // null.
    protected int min;
    protected int max;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String value) {
        this.placeholder = value;
    }

    public TranslationI18N getPlaceholderI18N() {
        return placeholderI18N;
    }

    public void setPlaceholderI18N(TranslationI18N value) {
        this.placeholderI18N = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public TranslationI18N getLabelI18N() {
        return labelI18N;
    }

    public void setLabelI18N(TranslationI18N value) {
        this.labelI18N = value;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String value) {
        this.help = value;
    }

    public TranslationI18N getHelpI18N() {
        return helpI18N;
    }

    public void setHelpI18N(TranslationI18N value) {
        this.helpI18N = value;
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

}
