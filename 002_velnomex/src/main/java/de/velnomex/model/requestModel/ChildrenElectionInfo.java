/*
 * Order and grouping of the child elections under a parent, used in both Election and AuthEvent.
 */
package de.velnomex.model.requestModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import galreBex.stimmen.owsJsonModel.Categorie;
import lombok.Data;

import java.util.List;

/**
 * Order and grouping of the child elections of a parent election.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ChildrenElectionInfo {
    /**
     * The ids of the child elections in their natural order.
     */
    @JsonProperty("natural_order")
    List<Long> naturalOrder;
    Presentation presentation;

    /**
     * This nested Presentation only carries categories; it is a separate class from
     * owsModel.Presentation.
     */
    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Presentation {
        List<Categorie> categories;
    }
}
