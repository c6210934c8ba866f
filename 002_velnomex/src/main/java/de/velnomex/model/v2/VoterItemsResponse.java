package de.velnomex.model.v2;

import lombok.Data;

import java.util.List;

/**
 * One page of voters (get_users).
 */
@Data
public class VoterItemsResponse {
    List<VoterResponse> items;
    /**
     * total counts the whole listing, while items holds one page.
     */
    Total total;
}
