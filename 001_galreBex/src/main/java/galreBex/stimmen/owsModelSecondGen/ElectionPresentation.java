/*
 * Holds an election's presentation settings as a Jackson-mapped bean. Every field is a nullable
 * object, so an unset setting stays null and is left out of the JSON by NON_NULL. Set fields are
 * written in the listed key order.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok adds the no-argument constructor Jackson uses to create instances, plus accessors,
 * equals, hashCode and toString.
 */
@NoArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "i18n",
        "dates",
        "language_conf",
        "contests_order",
        "audit_button_cfg",
        "cast_vote_confirm",
        "grace_period_secs",
        "grace_period_policy",
        "initialization_report_policy",
        "start_screen_title_policy",
        "security_confirmation_policy"
})
public class ElectionPresentation
{
    @JsonProperty("i18n")
    public PresentationI18n i18n;

    @JsonProperty("dates")
    public Dates dates;

    @JsonProperty("language_conf")
    public LanguageConf languageConf;

    @JsonProperty("contests_order")
    public Order contestsOrder;

    @JsonProperty("audit_button_cfg")
    public AuditButtonOptions auditButtonCfg;

    @JsonProperty("cast_vote_confirm")
    public Boolean castVoteConfirm;

    // Boxed Integer, so an unset value (null and omitted) stays distinct from a grace period of
    // zero seconds.
    @JsonProperty("grace_period_secs")
    public Integer gracePeriodSecs;

    @JsonProperty("grace_period_policy")
    public GracePeriodPolicy gracePeriodPolicy;

    // Kept as raw text, so unlike the enum-typed policies no fixed set of values is checked when
    // reading.
    @JsonProperty("initialization_report_policy")
    public String initializationReportPolicy;

    @JsonProperty("start_screen_title_policy")
    public StartScreenTitlePolicy startScreenTitlePolicy;

    @JsonProperty("security_confirmation_policy")
    public SecurityConfirmationPolicy securityConfirmationPolicy;
}
