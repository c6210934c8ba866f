/*
 * Names the two language detection policies, each written in JSON as a hyphenated string.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum LanguageDetectionPolicy {

    @JsonProperty("browser-detect")
    BROWSER_DETECT,

    @JsonProperty("force-default")
    FORCE_DEFAULT

}
