/*
 * Holds a reference to a bulletin board as a Jackson-mapped bean with Lombok accessors, equality
 * and toString. Null fields are left out of the written JSON, and the rest appear as id,
 * is_archived, database_name.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.Data;

/**
 * This class represents a reference to a bulletin board.
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@JsonPropertyOrder({"id", "is_archived", "database_name"})
public class BulletinBoardReference {

    @JsonProperty(value = "id")
    public Integer id;

    // Boolean wrapper, so an unset flag stays null and is omitted rather than written as false.
    @JsonProperty(value = "is_archived")
    public Boolean isArchived;

    @JsonProperty("database_name")
    public String databaseName;

}
