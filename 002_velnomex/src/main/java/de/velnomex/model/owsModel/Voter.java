package de.velnomex.model.owsModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import galreBex.stimmen.owsJsonModel.Activity;
import lombok.Data;

import java.util.List;

/**
 * A voter of the census: as part of an election configuration (selected, vote, metadata)
 * and as returned by the census of the OWS (id, username, active, ...).
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Voter {
    /**
     * All fields are boxed, so NON_NULL drops every unset one and each use carries only its own
     * keys.
     */
    Long id;
    String username;
    Boolean active;
    @JsonProperty("has_activity")
    Boolean hasActivity;
    @JsonProperty("date_joined")
    String dateJoined;
    Metadata metadata;
    @JsonProperty("voted_children_elections")
    List<Long> votedChildrenElections;
    Boolean selected;
    Boolean vote;
    List<Activity> activities;
}
