/*
 * One election of the OWS configuration; OwsExportTest reads a JSON array of these. NON_NULL
 * leaves out null objects, but the primitive fields id, numSuccessfulLoginsAllowed and
 * forceCensusQuery are always written and read as 0 or false when unset. Wrapper fields such as
 * parentId and virtual can be omitted. Fields without @JsonProperty keep their Java names, such as
 * virtualSubelections and tallyPipesConfig.
 */
package de.velnomex.model.owsModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import de.velnomex.model.requestModel.ChildrenElectionInfo;
import lombok.Data;

import java.util.List;
import java.util.Map;

/**
 * An election of the OWS configuration, as written by the galreBex OWS export (JSON array of elections).
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Election {
    String title;
    @JsonProperty("title_i18n")
    TranslationI18N titleI18N;
    /**
     * Primitive, so a missing id reads as 0, while parentId stays null.
     */
    long id;
    @JsonProperty("parent_id")
    Long parentId;
    String layout;
    String description;
    @JsonProperty("description_i18n")
    TranslationI18N descriptionI18N;
    @JsonProperty("start_date")
    String startDate;
    @JsonProperty("end_date")
    String endDate;
    @JsonProperty("num_successful_logins_allowed")
    int numSuccessfulLoginsAllowed;
    String director;
    List<String> authorities;
    Boolean virtual;
    /**
     * With no JSON name given, the camelCase name virtualSubelections is used, unlike the
     * snake_case keys around it.
     */
    List<Long> virtualSubelections;
    @JsonProperty("children_election_info")
    ChildrenElectionInfo childrenElectionInfo;
    Census census;
    Presentation presentation;
    List<Question> questions;
    TallyPipesConfig tallyPipesConfig;
    /**
     * Free-form extra data: any JSON object passes into the map without a fixed schema.
     */
    @JsonProperty("extra_data")
    Map<String, Object> extraData;
    @JsonProperty("logo_url")
    String logoUrl;
    @JsonProperty("hide_default_login_lookup_field")
    Boolean hideDefaultLoginLookupField;
    @JsonProperty("force_census_query")
    boolean forceCensusQuery;
}
