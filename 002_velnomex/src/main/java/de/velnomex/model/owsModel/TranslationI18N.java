package de.velnomex.model.owsModel;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Translations of a text, one entry per language, e.g. {"de": "Wahl", "en": "Election"}.
 */
@EqualsAndHashCode
@ToString
public class TranslationI18N {
    Map<String, String> translations = new LinkedHashMap<>();

    /**
     * Each entry becomes a top-level key of the object, not a nested "translations" field;
     * LinkedHashMap keeps the insertion order.
     */
    @JsonAnyGetter
    public Map<String, String> getTranslations() {
        return translations;
    }

    @JsonAnySetter
    public void setTranslation(String language, String text) {
        // A repeated language key overwrites the earlier text.
        translations.put(language, text);
    }
}
