/*
 * Pairs an election id with the permissions granted on it and an API key. The key is serialized as
 * api_key, and null fields are omitted.
 */
package de.velnomex.model.requestModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * The permissions granted on one election (auth event).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ElectionPermissions {
    Long id;
    List<Permissions> permissions;
    @JsonProperty("api_key")
    String apiKey;
}
