package de.velnomex.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Credentials for the authentication at the iam.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UserPayload {
    String email;
    String username;
    String password;
}
