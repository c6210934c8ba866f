/*
 * Link with a title; null fields are left out of the JSON.
 */
package galreBex.stimmen.owsJsonModel;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Url {
    String url;
    String title;
}
