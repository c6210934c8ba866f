/*
 * Display settings of an election, including theme, links, share texts, the language setup and the
 * optional eligibility screen. Most texts come as a plain string plus a TranslationI18N with one
 * entry per language. Three nested static classes model the language setup, the share texts and
 * the eligibility screen. Each of them also uses Lombok accessors and NON_NULL, so unset objects
 * are left out of the JSON.
 */
package de.velnomex.model.owsModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import galreBex.stimmen.owsJsonModel.Url;
import lombok.Data;

import java.util.List;
import java.util.Map;

/**
 * Presentation settings of an election (theme, texts, languages).
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Presentation {
    String theme;
    @JsonProperty("theme_css")
    String themeCss;
    List<Url> urls;
    @JsonProperty("share_text")
    List<ShareText> shareText;
    /**
     * The JSON key contains a double underscore and has to be kept exactly as written.
     */
    @JsonProperty("booth_log_out__countdown_seconds")
    Integer boothLogOutCountdownSeconds;
    /**
     * Extra presentation options go into their own object, which is omitted when null.
     */
    @JsonProperty("extra_options")
    PresentationExtraOptions extraOptions;
    /** language -> (text key -> text) */
    @JsonProperty("i18n_override")
    Map<String, Map<String, String>> i18nOverride;
    /**
     * The public title, like the texts below it, has a plain form and a per-language form.
     */
    @JsonProperty("public_title")
    String publicTitle;
    @JsonProperty("public_title_i18n")
    TranslationI18N publicTitleI18N;
    @JsonProperty("i18n_languages_conf")
    I18NLanguagesConf i18nLanguagesConf;
    /**
     * The terms text is held as HTML in a string, with per-language variants in the I18N field
     * below.
     */
    @JsonProperty("mandatory_acceptance_tos_html")
    String mandatoryAcceptanceTosHtml;
    @JsonProperty("mandatory_acceptance_tos_html_i18n")
    TranslationI18N mandatoryAcceptanceTosHtmlI18N;
    @JsonProperty("voter_eligibility_screen")
    VoterEligibilityScreen voterEligibilityScreen;

    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class I18NLanguagesConf {
        @JsonProperty("default_language")
        String defaultLanguage;
        /**
         * Primitive, so it is always written and is false unless set.
         */
        @JsonProperty("force_default_language")
        boolean forceDefaultLanguage;
        /**
         * The language codes offered, next to the default in defaultLanguage.
         */
        @JsonProperty("available_languages")
        List<String> availableLanguages;
    }

    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class ShareText {
        /**
         * Primitive, so every share text carries an active flag, false by default.
         */
        boolean active;
        String network;
        @JsonProperty("social_message")
        String socialMessage;
        @JsonProperty("button_text")
        String buttonText;
    }

    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class VoterEligibilityScreen {
        /**
         * The screen has a title, a description and a footer, each with a per-language variant.
         */
        String title;
        @JsonProperty("title_i18n")
        TranslationI18N titleI18N;
        String description;
        @JsonProperty("description_i18n")
        TranslationI18N descriptionI18N;
        String footer;
        @JsonProperty("footer_i18n")
        TranslationI18N footerI18N;
    }
}
