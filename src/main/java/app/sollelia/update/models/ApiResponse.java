/*
 * Holds the values Gson reads from the API's JSON by field name. A key missing from the JSON
 * leaves false, 0 or null.
 */
package app.sollelia.update.models;

/**
 * The account API's answer.
 */
public class ApiResponse {
    private boolean isAuth;
    private boolean isActive;
    private int leftDays;
    private String deviceID;

    public boolean getisAuth() {
        return isAuth;
    }

    public boolean getisActive() {
        return isActive;
    }

    public int getleftDays() {
        return leftDays;
    }

    public String getDeviceID() {
        return deviceID;
    }
}
