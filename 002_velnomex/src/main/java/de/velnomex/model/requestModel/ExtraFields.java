/*
 * Describes one extra voter field as it is serialized for the OWS, with snake_case JSON names and
 * null fields left out.
 */
package de.velnomex.model.requestModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import de.velnomex.model.owsModel.TranslationI18N;
import lombok.Data;

/**
 * An additional field a voter fills in on registration or authentication.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExtraFields {
    /**
     * Boxed, so it is omitted when unset, unlike the primitive flags and bounds, which are always
     * sent with false or 0.
     */
    Boolean must;
    String name;
    @JsonProperty("name_i18n")
    TranslationI18N nameI18N;
    String type;
    boolean required;
    /**
     * Mapped to the JSON name private, since private is a Java keyword.
     */
    @JsonProperty("private")
    boolean _private;
    int min;
    int max;
    @JsonProperty("required_on_authentication")
    boolean requiredOnAuthentication;
    @JsonProperty("source_claim")
    String sourceClaim;
}
