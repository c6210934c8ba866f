/*
 * Maps an email setting made of an allowed flag and a template string. Null fields are left out of
 * the written JSON.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "allowed",
        "template",
})
public class Email
{

    // Boxed, so a missing flag reads as null, not false.
    @JsonProperty("allowed")
    public Boolean allowed;

    @JsonProperty("template")
    public String template;
}
