/*
 * Bundles a tenant's election event with its elections, contests, candidates, areas and
 * area-contest links into one JSON document. List fields start empty, so a new instance writes
 * them as [] rather than dropping them. Single-object fields stay null and are omitted.
 */
package galreBex.stimmen.owsModelSecondGen;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "tenant_id",
        "election_event",
        "elections",
        "contests",
        "candidates",
        "areas",
        "area_contests",
        "scheduled_events",
        "reports",
        "keys_ceremonies",
        "applications",
        "version" })
public class Event
{
    // Read once when the class loads. It seeds the version field of each new instance, and a
    // version read from JSON replaces it.
    public static final String BUNDLE_VERSION = PlattformVersion.RUECKFALL.version();



    @JsonProperty("tenant_id")
    public String tenantId;

    // Not in the property order list, so Jackson writes it after the listed keys. Held as a raw
    // JsonNode tree, so its contents pass through untyped.
    @JsonProperty("keycloak_event_realm")
    public JsonNode keycloakEventRealm;

    @JsonProperty("election_event")
    public ElectionEvent electionEvent;

    @JsonProperty("elections")
    public List<Election> elections = new ArrayList<>();

    @JsonProperty("contests")
    public List<Contest> contests = new ArrayList<>();

    @JsonProperty("candidates")
    public List<Candidate> candidates = new ArrayList<>();

    @JsonProperty("areas")
    public List<Area> areas = new ArrayList<>();

    @JsonProperty("area_contests")
    public List<AreaContest> areaContests = new ArrayList<>();

    // Typed as Object, so any JSON shape is accepted and written back unchanged.
    @JsonProperty("scheduled_events")
    public Object scheduledEvents;

    @JsonProperty("reports")
    public List<Object> reports = new ArrayList<>();

    @JsonProperty("keys_ceremonies")
    public List<Object> keysCeremonies = new ArrayList<>();

    @JsonProperty("applications")
    public List<Object> applications = new ArrayList<>();

    @JsonProperty("version")
    public String version = BUNDLE_VERSION;
}
