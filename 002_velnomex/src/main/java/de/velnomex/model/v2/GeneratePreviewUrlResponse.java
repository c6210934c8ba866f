/*
 * Maps an answer that carries only the preview_url string.
 */
package de.velnomex.model.v2;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class GeneratePreviewUrlResponse {
    @JsonProperty("preview_url")
    String previewUrl;
}
