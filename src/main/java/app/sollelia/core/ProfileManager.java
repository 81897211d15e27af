/*
 * Holds the profiles in a process-wide map keyed by UUID string. Nothing is kept after the process
 * ends.
 */
package app.sollelia.core;

import app.sollelia.VpnProfile;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The connection profiles of this run, by UUID.
 */
public class ProfileManager {
    /**
     * Insertion order makes getProfileByName return the earliest added profile with the given
     * name.
     */
    private static final Map<String, VpnProfile> profiles = new LinkedHashMap<>();

    public static void ClearProfiles() {
        profiles.clear();
    }

    public static VpnProfile getProfileByName(String name) {
        for (VpnProfile profile : profiles.values()) {
            if (profile.getName().equals(name)) {
                return profile;
            }
        }
        return null;
    }

    /**
     * Host comes first here but second in VpnProfile's constructor. A repeated name still adds a
     * new profile.
     */
    public static VpnProfile createWithName(String host, String name) {
        VpnProfile profile = new VpnProfile(name, host);
        profiles.put(profile.getUUID().toString(), profile);
        return profile;
    }

    public static VpnProfile get(String uuid) {
        return profiles.get(uuid);
    }
}
