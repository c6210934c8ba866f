/*
 * Bean for a document setting: a boxed allowed flag and a template string, mapped to JSON keys of
 * the same names and omitted when null.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.Data;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@JsonPropertyOrder({
        "allowed",
        "template"
})
public class Document {

    @JsonProperty("allowed")
    public Boolean allowed;

    @JsonProperty("template")
    public String template;

}
