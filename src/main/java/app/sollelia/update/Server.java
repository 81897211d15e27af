/*
 * Holds the data for one selectable server entry: display name, icon resource, address, login
 * credentials, id, URL, platform, and selected and active flags. The three constructors fill
 * different subsets of these fields, and any field not passed stays null, 0 or false. The spinner
 * adapter and dialog read and write the selected flag on these same shared instances to track
 * which row is checked, so the object is changed in place rather than copied.
 */
package app.sollelia.update;

public class Server {
    private String serverNameStr, serverIp, userName, serverPassword, id, serverURL, platform;
    private int serverIcon;
    private boolean isSelected, isActive;

    /**
     * Leaves every field at its default, for callers that fill it through setters.
     */
    public Server() {
    }

    public Server(String serverNameStr, int serverIcon, String serverIp, String userName, String serverPassword, boolean isSelected, String platform) {
        this.serverNameStr = serverNameStr;
        this.serverIcon = serverIcon;
        this.serverIp = serverIp;
        this.userName = userName;
        this.serverPassword = serverPassword;
        this.isSelected = isSelected;
        this.platform = platform;
    }

    /**
     * Only id, URL and name are set here; address, credentials and platform stay null and the icon
     * stays 0.
     */
    public Server(String id, String serverURL, String serverNameStr) {
        setId(id);
        this.serverURL = serverURL;
        this.serverNameStr = serverNameStr;
    }

    /**
     * Same as the seven-argument form, but platform is left null.
     */
    public Server(String serverNameStr, int serverIcon, String serverIp, String userName, String serverPassword, boolean isSelected) {
        this.serverNameStr = serverNameStr;
        this.serverIcon = serverIcon;
        this.serverIp = serverIp;
        this.userName = userName;
        this.serverPassword = serverPassword;
        this.isSelected = isSelected;
    }
    public String getServerNameStr() {
        return serverNameStr;
    }

    public void setServerNameStr(String serverNameStr) {
        this.serverNameStr = serverNameStr;
    }

    public int getServerIcon() {
        return serverIcon;
    }


    public void setServerIcon(int serverIcon) {
        this.serverIcon = serverIcon;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getServerPassword() {
        return serverPassword;
    }

    public void setServerPassword(String serverPassword) {
        this.serverPassword = serverPassword;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getServerURL() {
        return serverURL;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * The active and selected flags are independent; neither setter touches the other.
     */
    public void setActive(boolean active) {
        isActive = active;
    }
}
