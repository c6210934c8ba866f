package de.velnomex.model;

/**
 * Empty body ({}) of the start, stop and allow-tally calls.
 */
public class StartElectionPayload {
}
