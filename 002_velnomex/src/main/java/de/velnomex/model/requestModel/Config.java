/*
 * Settings of an authentication method, sent as auth_method_config. It holds the message and
 * subject texts with translations, the two actions and the provider ids.
 */
package de.velnomex.model.requestModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import de.velnomex.model.owsModel.TranslationI18N;
import lombok.Data;

import java.util.List;

/**
 * Configuration of an authentication method (auth_method_config).
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Config {
    String msg;
    @JsonProperty("msg_i18n")
    TranslationI18N msgI18N;
    String subject;
    @JsonProperty("subject_i18n")
    TranslationI18N subjectI18N;
    /**
     * Primitive, so NON_NULL never drops it; it is false unless set.
     */
    @JsonProperty("allow_user_resend")
    boolean allowUserResend;
    /**
     * The two action keys are hyphenated, unlike the other keys of this class.
     */
    @JsonProperty("authentication-action")
    Action authenticationAction;
    @JsonProperty("registration-action")
    Action registrationAction;
    /**
     * This key carries the method's shared secret.
     */
    @JsonProperty("shared_secret")
    String sharedSecret;
    @JsonProperty("provider_ids")
    List<String> providerIds;
}
