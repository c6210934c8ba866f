/*
 * Jackson-bound description of an alternative authentication method whose snake_case keys map onto
 * camelCase fields, with Lombok generating accessors.
 */
package galreBex.stimmen.owsJsonModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velnomex.model.owsModel.TranslationI18N;
import de.velnomex.model.requestModel.Config;
import de.velnomex.model.requestModel.ExtraFields;

import java.util.List;

import lombok.Data;

/**
 * The NON_NULL setting leaves null fields out when writing JSON, so an unset field such as
 * extraFields or icon is absent from the output rather than written as null.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AlternativeAuthMethod {
    String id;
    @JsonProperty("auth_method_name")
    String authMethodName;
    @JsonProperty("auth_method_config")
    Config authMethodConfig;
    @JsonProperty("extra_fields")
    List<ExtraFields> extraFields;
    @JsonProperty("public_name")
    String publicName;
    @JsonProperty("public_name_i18n")
    TranslationI18N publicNameI18N;
    String icon;
}
