/*
 * Maps one page of activity entries with its status. has_next tells whether a further page
 * follows.
 */
package de.velnomex.model.responses;

import com.fasterxml.jackson.annotation.JsonProperty;
import galreBex.stimmen.owsJsonModel.Activity;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class ActivityResponce {
    String status;
    List<Activity> activity = new ArrayList<>();
    @JsonProperty("has_next")
    boolean hasNext;
}
