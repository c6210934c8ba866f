/*
 * Maps an answer with a status and a boxed id that may be null.
 */
package de.velnomex.model.responses;

import lombok.Data;

@Data
public class EditChildrenParentResponse {
    String status;
    Long id;
}
