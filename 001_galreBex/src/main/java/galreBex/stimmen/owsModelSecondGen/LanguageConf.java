/*
 * Holds the language settings that Jackson maps to and from snake_case JSON keys. Keys are written
 * in the listed order, starting with the enabled codes, and null fields are left out. Lombok
 * generates accessors, equals, hashCode and toString.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "enabled_language_codes",
        "default_language_code",
        "language_detection_policy"
})
public class LanguageConf {

    @JsonProperty("default_language_code")
    public String defaultLanguageCode;
    @JsonProperty("enabled_language_codes")
    public List<String> enabledLanguageCodes = new ArrayList<>();
    @JsonProperty("language_detection_policy")
    public LanguageDetectionPolicy languageDetectionPolicy;
}
