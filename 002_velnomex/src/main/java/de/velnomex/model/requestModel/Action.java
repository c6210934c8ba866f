/*
 * One authentication or registration action of an auth method: a mode plus a nested config holding
 * a URL.
 */
package de.velnomex.model.requestModel;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * Action of an authentication method (authentication-action / registration-action).
 */
@Data
public class Action {
    String mode;
    /**
     * The key is hyphenated ("mode-config"), unlike the snake_case keys elsewhere.
     */
    @JsonProperty("mode-config")
    ModeConfig modeConfig;

    /**
     * Without NON_NULL, a null url is written as null.
     */
    @Data
    public static class ModeConfig {
        String url;
    }
}
