package de.velnomex.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * Results of an election as published by the ballot box.
 */
@Data
public class ResultsPayload {
    /**
     * Read from results_dirname; stays null when the key is absent.
     */
    @JsonProperty("results_dirname")
    String resultsDirname;
    /** download address of ballots.json, set by the client */
    @JsonProperty("results_url")
    String resultsUrl;
}
