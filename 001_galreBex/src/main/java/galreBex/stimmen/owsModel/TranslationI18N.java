package galreBex.stimmen.owsModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.persistence.oxm.annotations.XmlPath;

import galreBex.print.TranslationAdapter;

/**
 * <p>Java class for translationI18n complex type.
 * 
 * <p>Uebersetzungen eines Textes, je Sprachkuerzel ein Eintrag, z.B.
 * <code>{"de": "Wahl", "en": "Election"}</code>.
 * 
 * <pre>
 * &lt;complexType name="translationI18n">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;any processContents="lax" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "translationI18n", propOrder = {
    "translations"
})
public class TranslationI18N {

    @XmlPath(".")
    @XmlJavaTypeAdapter(TranslationAdapter.class)
    protected Map<String, String> translations;

    /**
     * Gets the live map of translations (locale -> text), creating it on first access.
     */
    public Map<String, String> getTranslations() {
        if (translations == null) {
            translations = new LinkedHashMap<>();
        }
        return this.translations;
    }

    public void setTranslations(Map<String, String> value) {
        this.translations = value;
    }

}
