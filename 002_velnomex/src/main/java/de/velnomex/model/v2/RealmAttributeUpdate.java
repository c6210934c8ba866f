/*
 * Holds changes to realm attributes as an immutable record whose map cannot be changed after
 * construction.
 */
package de.velnomex.model.v2;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Changes to the owner-reserved realm attributes of an election event.
 */
public record RealmAttributeUpdate(Map<String, String> attributes) {

    /**
     * A null map becomes empty. Any other map is copied in insertion order and wrapped read-only,
     * so later changes by the caller do not reach the record.
     */
    public RealmAttributeUpdate {
        attributes = attributes == null ? Map.of() : Collections.unmodifiableMap(new LinkedHashMap<>(attributes));
    }

    public boolean isEmpty() {
        return attributes.isEmpty();
    }

    public Map<String, String> asMap() {
        return attributes;
    }
}
