/*
 * Pairs each platform version with a full version string and a short display name, and resolves
 * either string back to a constant. Both lookups scan the values in declaration order and fall
 * back to RUECKFALL, which is V10, when nothing matches.
 */
package galreBex.stimmen.owsModelSecondGen;

import java.util.stream.Stream;

public enum PlattformVersion {
    V9("v9.0.0", "v9"),
    V10("v10.0.0", "v10"),
    V11("v11.0.0", "v11");

    public static final PlattformVersion RUECKFALL = V10;
    private final String version;

    private final String displayName;

    PlattformVersion(final String version, final String displayName) {
        this.version = version;
        this.displayName = displayName;
    }

    public String version() {
        return version;
    }

    public String displayName() {
        return displayName;
    }

    /**
     * Matching is exact and case sensitive. For example, "v11.0.0" gives V11, but "v11" or
     * "V11.0.0" gives V10. A null argument also gives V10, because equals returns false for it.
     */
    public static PlattformVersion byVersion(final String paramVersionFromRest){
        return Stream.of(PlattformVersion.values())
                .filter(v -> v.version().equals(paramVersionFromRest))
                .findFirst().orElse(PlattformVersion.RUECKFALL);
    }

    /**
     * For example, "v9" gives V9, while "v9.0.0" matches no display name and falls back to V10.
     */
    public static PlattformVersion byDisplayName(final String paramDisplayNameFromRest){
        return Stream.of(PlattformVersion.values())
                .filter(v -> v.displayName().equals(paramDisplayNameFromRest))
                .findFirst().orElse(PlattformVersion.RUECKFALL);
    }

}
