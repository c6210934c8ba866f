package de.velnomex.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.velnomex.model.requestModel.ChildrenElectionInfo;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Body to set the parent or the children of an auth event.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class EditChildrenPayload {
    /**
     * Boxed Long, so an absent parent_id stays null instead of becoming 0.
     */
    @JsonProperty("parent_id")
    Long parentId;
    @JsonProperty("children_election_info")
    ChildrenElectionInfo childrenElectionInfo;
}
