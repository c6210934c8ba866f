/*
 * Holds the presentation settings of one contest as a Jackson-mapped bean. Each public field is
 * bound to a snake_case JSON key, and Lombok's @Data adds accessors, equals, hashCode and
 * toString. Fields left null are dropped on output, and the remaining keys are written in the
 * order listed below.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Map;

import lombok.Data;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@JsonPropertyOrder({
        "i18n",
        "candidates_order",
        "over_vote_policy",
        "blank_vote_policy",
        "pagination_policy",
        "under_vote_policy",
        "invalid_vote_policy",
        "cumulative_number_of_checkboxes",
        "show_points",
        "enable_checkable_lists",
        "collapsible_lists",
        "candidates_selection_policy",
        "max_selections_per_type",
        "candidates_icon_checkbox_policy",
        "types_presentation"
})
public class ContestPresentation {

    @JsonProperty("i18n")
    public PresentationI18n i18n;

    @JsonProperty("candidates_order")
    public Order candidatesOrder;

    @JsonProperty("over_vote_policy")
    public OverVotePolicy overVotePolicy;

    @JsonProperty("blank_vote_policy")
    public BlankVotePolicy blankVotePolicy;

    // Kept as plain text, so any string the JSON carries is accepted here as is.
    @JsonProperty("pagination_policy")
    public String paginationPolicy;

    @JsonProperty("under_vote_policy")
    public UnderVotePolicy underVotePolicy;

    @JsonProperty("invalid_vote_policy")
    public InvalidVotePolicy invalidVotePolicy;

    // Boxed Long, so an absent key stays null and is omitted rather than written as 0.
    @JsonProperty("cumulative_number_of_checkboxes")
    public Long cumulativeNumberOfCheckboxes;

    @JsonProperty("show_points")
    public Boolean showPoints;

    @JsonProperty("enable_checkable_lists")
    public CheckableListsPolicy enableCheckableLists;

    @JsonProperty("collapsible_lists")
    public CollapsibleListsPolicy collapsibleLists;

    @JsonProperty("candidates_selection_policy")
    public CandidatesSelectionPolicy candidatesSelectionPolicy;

    @JsonProperty("max_selections_per_type")
    public Long maxSelectionsPerType;

    @JsonProperty("candidates_icon_checkbox_policy")
    public CheckBoxPolicy candidatesIconCheckboxPolicy;

    // Written as a JSON object whose keys are the map keys; an empty map is still written as {}
    // since only null is excluded.
    @JsonProperty("types_presentation")
    public Map<String, TypePresentation> typesPresentation;

}
