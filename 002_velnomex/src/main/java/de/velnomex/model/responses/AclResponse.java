/*
 * Maps an OWS answer that carries only a status string.
 */
package de.velnomex.model.responses;

import lombok.Data;

@Data
public class AclResponse {
    String status;
}
