/*
 * Holds the optional presentation settings of an election as a JAXB-bound bean. Each protected
 * field maps to one snake_case XML element, and the FIELD access type makes JAXB read and write
 * the fields directly, so the getters and setters serve Java callers only. Most flags are wrapper
 * Booleans, so a missing element leaves them null, which is distinct from an explicit false. Two
 * flags are primitives and fall back to false.
 */
package galreBex.stimmen.owsModel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * propOrder must name every bound field by its Java field name, not its element name, and it fixes
 * the order in which elements are marshalled; adding a field without listing it here, or renaming
 * one, makes JAXB reject the class when the context is built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "presentation_extra_options", propOrder = {
        "startScreenSkip",
        "successScreenHideBallotTracker",
        "successScreenHideQrCode",
        "successScreenHideDownloadBallotTicket",
        "successScreenRedirectUrl",
        "successScreenRedirectToLogin",
        "successScreenRedirectToLoginText",
        "disableVotingBoothAuditBallot",
        "successScreenRedirectToLoginAutoSeconds",
        "reviewScreenSplitCastEdit",
        "showSkipQuestionButton",
        "disableDemoVotingBooth",
        "disableElectionChooserScreen",
        "disablePublicHome",
        "allowVotingEndGracefulPeriod"
})
public class PresentationExtraOptions{

    // Element names use a double underscore to split a screen or group from its setting, for
    // example start_screen then skip; a name must match the incoming XML exactly, or the value is
    // left null because JAXB skips unexpected elements by default.
    @XmlElement(name = "start_screen__skip")
    protected Boolean startScreenSkip;

    @XmlElement(name = "success_screen__hide_ballot_tracker")
    protected Boolean successScreenHideBallotTracker;

    @XmlElement(name = "success_screen__hide_qr_code")
    protected Boolean successScreenHideQrCode;

    @XmlElement(name = "success_screen__hide_download_ballot_ticket")
    protected Boolean successScreenHideDownloadBallotTicket;

    // required = true only shapes a generated schema; JAXB does not enforce it when unmarshalling,
    // so this String is still null when the element is missing.
    @XmlElement(name = "success_screen__redirect__url", required = true)
    protected String successScreenRedirectUrl;

    @XmlElement(name = "success_screen__redirect_to_login")
    protected Boolean successScreenRedirectToLogin;

    @XmlElement(name = "success_screen__redirect_to_login__text")
    protected String successScreenRedirectToLoginText;

    @XmlElement(name = "disable_voting_booth_audit_ballot")
    protected Boolean disableVotingBoothAuditBallot;

    // Integer rather than int, so a missing element reads as null instead of 0, and callers must
    // check for null before unboxing.
    @XmlElement(name = "success_screen__redirect_to_login__auto_seconds")
    protected Integer successScreenRedirectToLoginAutoSeconds;

    // Unlike the flags around it, this field and showSkipQuestionButton are primitive booleans: a
    // missing element yields false and the value can never be null, so absence and an explicit
    // false cannot be told apart.
    @XmlElement(name = "review_screen__split_cast_edit")
    protected boolean reviewScreenSplitCastEdit;

    @XmlElement(name = "show_skip_question_button")
    protected boolean showSkipQuestionButton;

    @XmlElement(name = "disable__demo_voting_booth")
    protected Boolean disableDemoVotingBooth;

    @XmlElement(name = "disable__election_chooser_screen")
    protected Boolean disableElectionChooserScreen;

    @XmlElement(name = "disable__public_home")
    protected Boolean disablePublicHome;

    @XmlElement(name = "allow_voting_end_graceful_period")
    protected Boolean allowVotingEndGracefulPeriod;





    // Returns the wrapper as stored, which may be null; unboxing it directly in a condition throws
    // NullPointerException when the element was absent.
    public Boolean isStartScreenSkip() {
        return startScreenSkip;
    }

    public void setStartScreenSkip(Boolean value) {
        this.startScreenSkip = value;
    }

    public Boolean isSuccessScreenHideBallotTracker() {
        return successScreenHideBallotTracker;
    }

    public void setSuccessScreenHideBallotTracker(Boolean value) {
        this.successScreenHideBallotTracker = value;
    }

    public Boolean isSuccessScreenHideQrCode() {
        return successScreenHideQrCode;
    }

    public void setSuccessScreenHideQrCode(Boolean value) {
        this.successScreenHideQrCode = value;
    }

    public Boolean isSuccessScreenHideDownloadBallotTicket() {
        return successScreenHideDownloadBallotTicket;
    }

    public void setSuccessScreenHideDownloadBallotTicket(Boolean value) {
        this.successScreenHideDownloadBallotTicket = value;
    }

    public String getSuccessScreenRedirectUrl() {
        return successScreenRedirectUrl;
    }

    public void setSuccessScreenRedirectUrl(String value) {
        this.successScreenRedirectUrl = value;
    }

    public Boolean isSuccessScreenRedirectToLogin() {
        return successScreenRedirectToLogin;
    }

    public void setSuccessScreenRedirectToLogin(Boolean value) {
        this.successScreenRedirectToLogin = value;
    }

    public String getSuccessScreenRedirectToLoginText() {
        return successScreenRedirectToLoginText;
    }

    public void setSuccessScreenRedirectToLoginText(String value) {
        this.successScreenRedirectToLoginText = value;
    }

    public Boolean isDisableVotingBoothAuditBallot() {
        return disableVotingBoothAuditBallot;
    }

    public void setDisableVotingBoothAuditBallot(Boolean value) {
        this.disableVotingBoothAuditBallot = value;
    }

    public Integer getSuccessScreenRedirectToLoginAutoSeconds() {
        return successScreenRedirectToLoginAutoSeconds;
    }

    public void setSuccessScreenRedirectToLoginAutoSeconds(Integer value) {
        this.successScreenRedirectToLoginAutoSeconds = value;
    }

    // Returns a primitive, so never null; false covers both an absent element and an explicit
    // false.
    public boolean isReviewScreenSplitCastEdit() {
        return reviewScreenSplitCastEdit;
    }

    public void setReviewScreenSplitCastEdit(boolean value) {
        this.reviewScreenSplitCastEdit = value;
    }

    public boolean isShowSkipQuestionButton() {
        return showSkipQuestionButton;
    }

    public void setShowSkipQuestionButton(boolean value) {
        this.showSkipQuestionButton = value;
    }

    public Boolean isDisableDemoVotingBooth() {
        return disableDemoVotingBooth;
    }

    public void setDisableDemoVotingBooth(Boolean value) {
        this.disableDemoVotingBooth = value;
    }

    public Boolean isDisableElectionChooserScreen() {
        return disableElectionChooserScreen;
    }

    public void setDisableElectionChooserScreen(Boolean value) {
        this.disableElectionChooserScreen = value;
    }

    public Boolean isDisablePublicHome() {
        return disablePublicHome;
    }

    public void setDisablePublicHome(Boolean value) {
        this.disablePublicHome = value;
    }

    public Boolean isAllowVotingEndGracefulPeriod() {
        return allowVotingEndGracefulPeriod;
    }
    public void setAllowVotingEndGracefulPeriod(Boolean value) {
        this.allowVotingEndGracefulPeriod = value;
    }
}
