package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The internationalized texts of a presentation, per language code, e.g.
 * <code>{"de": {"name": "...", "alias": "...", "description": "..."}, "en": {...}}</code>.
 * The language codes are written as the keys of the i18n object itself.
 */
@Data
@NoArgsConstructor
public class PresentationI18n {

    /**
     * language code -> (text key -> text)
     */
    @JsonIgnore
    private Map<String, Map<String, String>> lng;

    @JsonAnyGetter
    public Map<String, Map<String, String>> getSprachen() {
        return lng == null ? Map.of() : lng;
    }

    @JsonAnySetter
    public void putSprache(final String sprachCode, final Map<String, String> texte) {
        if (lng == null) {
            lng = new HashMap<>();
        }
        lng.put(sprachCode, texte);
    }
}
