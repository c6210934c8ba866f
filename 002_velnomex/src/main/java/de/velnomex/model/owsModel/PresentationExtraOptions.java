/*
 * Holds optional display and flow flags for the voting booth as JSON. Lombok @Data supplies the
 * accessors, equality and toString, and Jackson maps each field to the snake-case key in its
 * annotation.
 */
package de.velnomex.model.owsModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * Only the boxed fields can be null and dropped from output; the two primitive booleans are always
 * written, as false unless set.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class PresentationExtraOptions {
    @JsonProperty("start_screen__skip")
    Boolean startScreenSkip;

    @JsonProperty("success_screen__hide_ballot_tracker")
    Boolean successScreenHideBallotTracker;

    @JsonProperty("success_screen__hide_qr_code")
    Boolean successScreenHideQrCode;

    @JsonProperty("success_screen__hide_download_ballot_ticket")
    Boolean successScreenHideDownloadBallotTicket;

    /**
     * An unset URL stays null and is omitted, rather than sent as an empty string.
     */
    @JsonProperty("success_screen__redirect__url")
    String successScreenRedirectUrl;

    @JsonProperty("success_screen__redirect_to_login")
    Boolean successScreenRedirectToLogin;

    @JsonProperty("success_screen__redirect_to_login__text")
    String successScreenRedirectToLoginText;

    @JsonProperty("disable_voting_booth_audit_ballot")
    Boolean disableVotingBoothAuditBallot;

    /**
     * Boxed so an unset delay is omitted; no range check is applied here.
     */
    @JsonProperty("success_screen__redirect_to_login__auto_seconds")
    Integer successScreenRedirectToLoginAutoSeconds;

    /**
     * A missing key on read leaves this false.
     */
    @JsonProperty("review_screen__split_cast_edit")
    boolean reviewScreenSplitCastEdit;

    @JsonProperty("show_skip_question_button")
    boolean showSkipQuestionButton;

    @JsonProperty("disable__demo_voting_booth")
    Boolean disableDemoVotingBooth;

    @JsonProperty("disable__election_chooser_screen")
    Boolean disableElectionChooserScreen;

    @JsonProperty("disable__public_home")
    Boolean disablePublicHome;

    @JsonProperty("allow_voting_end_graceful_period")
    Boolean allowVotingEndGracefulPeriod;
}
