/*
 * Census and authentication settings of one election, mapped to JSON. NON_NULL drops null fields,
 * but every list starts as an empty list and is therefore written as [] unless set to null. The
 * primitive hasBallotBoxes is always written, and it is false when unset.
 */
package de.velnomex.model.owsModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import de.velnomex.model.requestModel.AdminFields;
import de.velnomex.model.requestModel.Config;
import de.velnomex.model.requestModel.ExtraFields;
import galreBex.stimmen.owsJsonModel.AlternativeAuthMethod;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Census and authentication settings of an election.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Census {
    String census;
    @JsonProperty("auth_method")
    String authMethod;
    /**
     * Being primitive, NON_NULL never drops it.
     */
    @JsonProperty("has_ballot_boxes")
    boolean hasBallotBoxes;
    /**
     * The lists are initialised, so callers can add to them without creating them first.
     */
    @JsonProperty("extra_fields")
    List<ExtraFields> extraFields = new ArrayList<>();
    @JsonProperty("admin_fields")
    List<AdminFields> adminFields = new ArrayList<>();
    /**
     * Config is the same class that AuthEvent maps under auth_method_config.
     */
    Config config;
    @JsonProperty("alternative_auth_methods")
    List<AlternativeAuthMethod> alternativeAuthMethods = new ArrayList<>();
    List<Voter> voters = new ArrayList<>();
    @JsonProperty("oidc_providers")
    List<OidcProviders> oidcProviders = new ArrayList<>();
}
