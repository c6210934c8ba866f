package de.velnomex.model.requestModel;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A single permission of the OWS (e.g. "edit", "view-census").
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Permissions {
    /**
     * No NON_NULL rule here, so a null permission is sent as null.
     */
    String permission;
}
