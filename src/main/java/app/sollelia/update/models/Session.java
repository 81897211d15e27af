package app.sollelia.update.models;

/**
 * A user's session in the realtime database, under Session/<user>; the field names are its keys.
 */
public class Session {
    private String DeviceId;
    private String UserName;

    public Session(String deviceId, String userName) {
        DeviceId = deviceId;
        UserName = userName;
    }
}
