/*
 * Holds an election configuration in the shape the ballot box accepts, and builds it from an
 * OWS-model election. The copying constructor takes most fields over directly. It turns extra data
 * and the tally pipes configuration into JSON strings with a fresh Jackson mapper. Null fields are
 * left out when this object is serialized, so an absent tallyPipesConfig is not sent at all, while
 * primitive fields such as id, virtual and tallyAllowed are always written.
 */
package de.velnomex.model.requestModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import de.velnomex.model.owsModel.Presentation;
import de.velnomex.model.owsModel.Question;
import de.velnomex.model.owsModel.TranslationI18N;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.HashMap;
import java.util.List;

/**
 * The election configuration registered at the ballot box. Unlike the OWS configuration,
 * the ballot box takes extra_data and tallyPipesConfig as JSON strings.
 */
@Data
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Election {
    long id;
    String layout;
    String director;
    List<String> authorities;
    String title;
    @JsonProperty("title_i18n")
    TranslationI18N titleI18N;
    String description;
    @JsonProperty("description_i18n")
    TranslationI18N descriptionI18N;
    List<Question> questions;
    @JsonProperty("start_date")
    String startDate;
    @JsonProperty("end_date")
    String endDate;
    Presentation presentation;
    @JsonProperty("extra_data")
    String extraData;
    String tallyPipesConfig;
    String ballotBoxesResultsConfig;
    boolean virtual;
    @JsonProperty("tally_allowed")
    boolean tallyAllowed;
    /**
     * Defaults to true, and the copying constructor leaves it that way.
     */
    boolean publicCandidates = true;
    List<Long> virtualSubelections;
    @JsonProperty("logo_url")
    String logoUrl;

    /**
     * Throws JsonProcessingException if extra data or the tally pipes configuration cannot be
     * written as JSON. ballotBoxesResultsConfig and tallyAllowed are not set here, so they keep
     * null and false.
     */
    public Election(de.velnomex.model.owsModel.Election election) throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        this.id = election.getId();
        this.layout = election.getLayout();
        this.director = election.getDirector();
        this.authorities = election.getAuthorities();
        this.title = election.getTitle();
        this.titleI18N = election.getTitleI18N();
        this.description = election.getDescription();
        this.descriptionI18N = election.getDescriptionI18N();
        this.questions = election.getQuestions();
        this.startDate = election.getStartDate();
        this.endDate = election.getEndDate();
        this.presentation = election.getPresentation();
        // A missing extra data map is written as the string "{}" instead of null, so extra_data is
        // sent in every case.
        this.extraData = mapper.writeValueAsString(election.getExtraData() != null ? election.getExtraData() : new HashMap<>());
        // Left null when absent so that NON_NULL drops it from the request instead of sending the
        // string "null".
        if (election.getTallyPipesConfig() != null) {
            this.tallyPipesConfig = mapper.writeValueAsString(election.getTallyPipesConfig());
        }
        // Treats a null Boolean as false, which avoids the NullPointerException that plain
        // unboxing would throw.
        this.virtual = Boolean.TRUE.equals(election.getVirtual());
        this.virtualSubelections = election.getVirtualSubelections();
        this.logoUrl = election.getLogoUrl();
    }
}
