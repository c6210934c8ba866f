/*
 * Lists the file formats in which election event logs can be exported.
 */
package de.velnomex.model.v2;

public enum ElectionEventLogFormat {
    CSV,
    PDF
}
