/*
 * Holds one ballot choice as a plain JSON value, not an entity. Equality compares id, selected and
 * writeInText together, so two choices differing only in write-in text are unequal.
 */
package galreBex.stimmen.owsModelSecondGen.results;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@Getter
@ToString
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Choice {

    @Setter
    String id;

    @Setter
    Integer selected;

    @Setter
    @JsonProperty("write_in_text")
    String writeInText;
}
