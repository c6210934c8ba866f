/*
 * Holds localized names by key and a sort order. It has no NON_NULL rule, so null fields are
 * written.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import lombok.Data;

@Data
public class TypePresentation {

    @JsonProperty("name_i18n")
    Map<String, String> nameI18;
    @JsonProperty("sort_order")
    Integer sortOrder;
}
