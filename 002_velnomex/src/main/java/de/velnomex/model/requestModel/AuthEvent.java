/*
 * An auth event of the iam, covering the census and authentication of one election. The class has
 * no JsonInclude, so null fields are written as explicit nulls. The method settings are mapped
 * from auth_method_config into the shared Config class. The fields parentId and
 * childrenElectionInfo tie parent and child events together.
 */
package de.velnomex.model.requestModel;

import com.fasterxml.jackson.annotation.JsonProperty;
import galreBex.stimmen.owsJsonModel.AlternativeAuthMethod;
import lombok.Data;

import java.util.List;
import java.util.Map;

/**
 * An auth event of the iam (census and authentication of one election).
 */
@Data
public class AuthEvent {
    Long id;
    @JsonProperty("auth_method")
    String authMethod;
    /**
     * The Java name is config, but the JSON key is auth_method_config.
     */
    @JsonProperty("auth_method_config")
    Config config;
    @JsonProperty("extra_fields")
    List<ExtraFields> extraFields;
    @JsonProperty("admin_fields")
    List<AdminFields> adminFields;
    @JsonProperty("alternative_auth_methods")
    List<AlternativeAuthMethod> alternativeAuthMethods;
    /**
     * The map takes any JSON object, with no fixed event keys.
     */
    @JsonProperty("scheduled_events")
    Map<String, Object> scheduledEvents;
    String census;
    /**
     * The three primitives are always present and default to false or 0.
     */
    @JsonProperty("has_ballot_boxes")
    boolean hasBallotBoxes;
    @JsonProperty("support_otl_enabled")
    boolean supportOtlEnabled;
    @JsonProperty("num_successful_logins_allowed")
    int numSuccessfulLoginsAllowed;
    @JsonProperty("children_election_info")
    ChildrenElectionInfo childrenElectionInfo;
    @JsonProperty("parent_id")
    Long parentId;
}
