/*
 * Lists the states a background task reports; Jackson maps them by constant name.
 */
package de.velnomex.model.v2;

public enum ExecutionStatus {
    IN_PROGRESS,
    SUCCESS,
    FAILED,
    CANCELLED
}
