package de.velnomex.model.v2;

import lombok.Data;

/**
 * Total number of voters of a listing (total { aggregate { count } }).
 */
@Data
public class Total {
    Aggregate aggregate;

    @Data
    public static class Aggregate {
        /**
         * Boxed, so a missing count stays null rather than 0.
         */
        Integer count;
    }
}
