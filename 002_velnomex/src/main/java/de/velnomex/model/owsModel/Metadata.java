/*
 * Holds user and account fields that Jackson maps to and from JSON, with @JsonProperty renaming
 * several to snake_case or upper-case keys. NON_NULL leaves unset fields out of the output, and
 * Lombok's @Data adds setters alongside the hand-written getters.
 */
package de.velnomex.model.owsModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class Metadata {
    String email;
    String tlf;
    String text;
    String password;
    String username;
    @JsonProperty("user_id")
    String userId;
    String name;
    @JsonProperty("PIN")
    String pin;
    String uuid;
    @JsonProperty("children_event_id_list")
    List<Long> childrenEventIdList;
    /**
     * Primitive, so NON_NULL never drops it: it defaults to false and is always written.
     */
    boolean active;
    @JsonProperty("auth_event")
    Long authEvent;
    @JsonProperty("voter_group")
    String voterGroup;


    /**
     * Jackson needs this no-argument constructor to create an instance before populating it.
     */
    public Metadata() {
    }

    public String getEmail() {
        return email;
    }

    public String getTlf() {
        return tlf;
    }

    public String getText() {
        return text;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPin() {
        return pin;
    }

    public String getUuid() {
        return uuid;
    }

    public List<Long> getChildrenEventIdList() {
        return childrenEventIdList;
    }

    public boolean isActive() {
        return active;
    }

    public Long getAuthEvent() {
        return authEvent;
    }

    public String getVoterGroup() {
        return voterGroup;
    }
}
