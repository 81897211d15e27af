package app.sollelia;

import java.util.UUID;

/**
 * A connection profile: its name and its server, as host or host:port.
 */
public class VpnProfile {
    private final UUID mUuid = UUID.randomUUID();
    private final String mName;
    public String host;

    public VpnProfile(String name, String host) {
        mName = name;
        this.host = host;
    }

    public UUID getUUID() {
        return mUuid;
    }

    public String getName() {
        return mName;
    }
}
