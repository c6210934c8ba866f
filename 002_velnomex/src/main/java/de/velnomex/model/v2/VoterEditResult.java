package de.velnomex.model.v2;

import lombok.Getter;
import lombok.ToString;

/**
 * Result of enabling or disabling one voter.
 */
@Getter
@ToString
public final class VoterEditResult {

    public enum Status {
        /** the change was handed over to a task whose result is still open */
        TASK_STARTED,
        /** the OWS returned the changed voter */
        APPLIED,
        /** the task that applied the change finished successfully */
        APPLIED_BY_TASK,
        /** the voter has already voted and cannot be changed */
        REJECTED_ALREADY_VOTED,
        /**
         * A failure carries a message and, when one was given, the task id.
         */
        FAILED
    }

    private final String voterID;
    private final Status status;
    private final String taskID;
    private final String username;
    /**
     * Set only for APPLIED; null for every other status.
     */
    private final Boolean enabled;
    private final String message;

    /**
     * Private: results are built only through the factories. Each factory sets just the fields of
     * its status: taskID for task statuses and failures, username and enabled for APPLIED, message
     * for rejections and failures.
     */
    private VoterEditResult(String voterID, Status status, String taskID, String username, Boolean enabled,
            String message) {
        this.voterID = voterID;
        this.status = status;
        this.taskID = taskID;
        this.username = username;
        this.enabled = enabled;
        this.message = message;
    }

    /**
     * No outcome yet; the change has to be followed through taskID.
     */
    public static VoterEditResult taskStarted(String voterID, String taskID) {
        return new VoterEditResult(voterID, Status.TASK_STARTED, taskID, null, null, null);
    }

    public static VoterEditResult applied(String voterID, String username, Boolean enabled) {
        return new VoterEditResult(voterID, Status.APPLIED, null, username, enabled, null);
    }

    public static VoterEditResult appliedByTask(String voterID, String taskID) {
        return new VoterEditResult(voterID, Status.APPLIED_BY_TASK, taskID, null, null, null);
    }

    /**
     * message holds the reason, and the voter fields stay null.
     */
    public static VoterEditResult rejectedAlreadyVoted(String voterID, String message) {
        return new VoterEditResult(voterID, Status.REJECTED_ALREADY_VOTED, null, null, null, message);
    }

    public static VoterEditResult failed(String voterID, String taskID, String message) {
        return new VoterEditResult(voterID, Status.FAILED, taskID, null, null, message);
    }
}
