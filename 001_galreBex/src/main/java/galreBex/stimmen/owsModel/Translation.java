package galreBex.stimmen.owsModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.persistence.oxm.annotations.XmlPath;

import galreBex.print.TranslationAdapter;

/**
 * The propOrder fixes the element order when marshalling as en, de, fr, es, whatever order the
 * fields are set in.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "translation", propOrder = {
    "en",
    "de",
    "fr",
    "es"
})
public class Translation {

    // Each language holder stays null until it is set or unmarshalled, because these getters,
    // unlike the item maps inside, never create one.
    protected En en;
    protected De de;
    protected Fr fr;
    protected Es es;

    /**
     * Gets the value of the en property.
     * 
     * @return
     *     possible object is
     *     {@link En }
     *     
     */
    public En getEn() {
        return en;
    }

    /**
     * Sets the value of the en property.
     * 
     * @param value
     *     allowed object is
     *     {@link En }
     *     
     */
    public void setEn(En value) {
        this.en = value;
    }

    /**
     * Gets the value of the de property.
     * 
     * @return
     *     possible object is
     *     {@link De }
     *     
     */
    public De getDe() {
        return de;
    }

    /**
     * Sets the value of the de property.
     * 
     * @param value
     *     allowed object is
     *     {@link De }
     *     
     */
    public void setDe(De value) {
        this.de = value;
    }

    /**
     * Gets the value of the fr property.
     * 
     * @return
     *     possible object is
     *     {@link Fr }
     *     
     */
    public Fr getFr() {
        return fr;
    }

    /**
     * Sets the value of the fr property.
     * 
     * @param value
     *     allowed object is
     *     {@link Fr }
     *     
     */
    public void setFr(Fr value) {
        this.fr = value;
    }

    /**
     * Gets the value of the es property.
     * 
     * @return
     *     possible object is
     *     {@link Es }
     *     
     */
    public Es getEs() {
        return es;
    }

    /**
     * Sets the value of the es property.
     * 
     * @param value
     *     allowed object is
     *     {@link Es }
     *     
     */
    public void setEs(Es value) {
        this.es = value;
    }
    
    
    // The four nested language classes have the same shape. A change to one must be copied to the
    // others or the languages will bind differently.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "translationItem"
    })
    public static class De {

        // XmlPath(".") maps the adapted items onto the language element itself, so no extra
        // translation_item wrapper is written around them.
        @XmlElement(name = "translation_item")
        @XmlPath(".")
        @XmlJavaTypeAdapter(TranslationAdapter.class)
        protected Map<String, String> translationItem;

        /**
         * Gets the live map of translation items, creating it on first access.
         */
        public Map<String, String> getTranslationItem() {
            // Creating the map lazily means this getter never returns null. After
            // setTranslationItem(null), the next call gives a fresh empty map.
            if (translationItem == null) {
                translationItem = new HashMap<>();
            }
            return this.translationItem;
        }

        // The given map is stored as is, so later changes through the caller's reference show up
        // here too.
        public void setTranslationItem(Map<String, String> value) {
            this.translationItem = value;
        }
    }
    
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "translationItem"
    })
    public static class En {

        @XmlElement(name = "translation_item")
        @XmlPath(".")
        @XmlJavaTypeAdapter(TranslationAdapter.class)
        protected Map<String, String> translationItem;

        /**
         * Gets the live map of translation items, creating it on first access.
         */
        public Map<String, String> getTranslationItem() {
            if (translationItem == null) {
                translationItem = new HashMap<>();
            }
            return this.translationItem;
        }

        public void setTranslationItem(Map<String, String> value) {
            this.translationItem = value;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "translationItem"
    })
    public static class Es {

        @XmlElement(name = "translation_item")
        @XmlPath(".")
        @XmlJavaTypeAdapter(TranslationAdapter.class)
        protected Map<String, String> translationItem;

        /**
         * Gets the live map of translation items, creating it on first access.
         */
        public Map<String, String> getTranslationItem() {
            if (translationItem == null) {
                translationItem = new HashMap<>();
            }
            return this.translationItem;
        }

        public void setTranslationItem(Map<String, String> value) {
            this.translationItem = value;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "translationItem"
    })
    public static class Fr {

        @XmlElement(name = "translation_item")
        @XmlPath(".")
        @XmlJavaTypeAdapter(TranslationAdapter.class)
        protected Map<String, String> translationItem;
        /**
         * Gets the live map of translation items, creating it on first access.
         */
        public Map<String, String> getTranslationItem() {
            if (translationItem == null) {
                translationItem = new HashMap<>();
            }
            return this.translationItem;
        }

        public void setTranslationItem(Map<String, String> value) {
            this.translationItem = value;
        }
    }

}
