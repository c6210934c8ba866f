/*
 * Write-in field setup of a question: the fields, a template and how they appear on the review
 * screen; null parts are omitted.
 */
package de.velnomex.model.owsModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

/**
 * Configuration of the write-in fields of a question.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WriteInConfig {
    List<Fields> fields;
    String template;
    /**
     * The JSON name is review_screen_presentation and the value is held as a plain string.
     */
    @JsonProperty("review_screen_presentation")
    String reviewScreenPresentation;
}
