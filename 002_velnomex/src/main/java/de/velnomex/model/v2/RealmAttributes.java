package de.velnomex.model.v2;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The owner-reserved realm attributes of an election event.
 */
public record RealmAttributes(Map<String, String> attributes) {

    public RealmAttributes {
        // Null becomes an empty map; any other map is copied read-only, keeping its order.
        attributes = attributes == null ? Map.of() : Collections.unmodifiableMap(new LinkedHashMap<>(attributes));
    }
}
