/*
 * Holds the display and portal settings nested under an election event's presentation property,
 * mapped by Jackson to snake_case names in the fixed order below. Lombok's Data generates
 * accessors, toString and value-based equals and hashCode over every field, so two instances are
 * equal when all their settings match. Null fields are left out when written.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@JsonPropertyOrder({
        "css",
        "i18n",
        "logo_url",
        "materials",
        "custom_urls",
        "presentation",
        "language_conf",
        "custom_filters",
        "elections_order",
        "show_user_profile",
        "skip_election_list",
        "redirect_finish_url",
        "voting_portal_countdown_policy",
        "decoded_ballot_inclusion_policy",
        "ceremonies_policy"
})
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ElectionEventPresentation {

    @JsonProperty("css")
    public String css;

    @JsonProperty("i18n")
    public PresentationI18n i18n;

    @JsonProperty("logo_url")
    public String logoUrl;

    @JsonProperty("materials")
    public Materials materials;

    @JsonProperty("custom_urls")
    public CustomUrls customUrls;

    // A second presentation object nested inside this one, of a different type, so in JSON it sits
    // at presentation.presentation of the event.
    @JsonProperty("presentation")
    public Presentation presentation;

    @JsonProperty("language_conf")
    public LanguageConf languageConf;

    // Starts as an empty list, so a new instance writes custom_filters as [] because NON_NULL
    // drops only nulls; the untyped elements come back from Jackson as maps, lists or plain
    // values.
    @JsonProperty("custom_filters")
    public List<Object> customFilters = new ArrayList<>();

    @JsonProperty("elections_order")
    public Order electionsOrder;

    @JsonProperty("show_user_profile")
    public Boolean showUserProfile;

    @JsonProperty("skip_election_list")
    public Boolean skipElectionList;

    @JsonProperty("redirect_finish_url")
    public String redirectFinishUrl;

    @JsonProperty("voting_portal_countdown_policy")
    public VotingPortalCountdownPolicy votingPortalCountdownPolicy;

    @JsonProperty("decoded_ballot_inclusion_policy")
    public String decodedBallotInclusionPolicy;

    @JsonProperty("ceremonies_policy")
    public CeremoniesPolicy ceremoniesPolicy;
}
