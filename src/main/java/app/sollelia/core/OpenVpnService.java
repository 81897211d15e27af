/*
 * connect runs on its own worker thread and shares mConnectionState and mSocket with the main
 * thread. On the main thread, setState hands each change to the bound connectors, and stopVPN
 * closes the socket to end a blocking read. The text of a failure waits in mMessage until
 * startActiveDialog shows it.
 */
package app.sollelia.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.sollelia.VpnProfile;
import app.sollelia.update.UserPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The VPN service: started for a profile, it logs in to the profile's server with the chosen
 * server's VPN login (a user line, then a password line; the server answers OK or why not) and
 * holds the link until either side closes it. States: 4 connecting, 5 connected, 6 disconnected.
 * The tunnel's packet path (the device's network interface) is not built.
 */
public class OpenVpnService extends VpnService {
    private static final int DEFAULT_PORT = 1194;

    private final List<VPNConnector> mConnectors = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The connect thread writes it and the main thread reads it, hence volatile. It starts at 6 so
     * the first start is accepted.
     */
    private volatile int mConnectionState = 6;
    /**
     * The connect thread publishes it so that stopVPN, on the main thread, can close it and break
     * a connect or read that is blocked.
     */
    private volatile Socket mSocket;
    private String mMessage;
    private AlertDialog mDialog;

    public class LocalBinder extends Binder {
        public OpenVpnService getService() {
            return OpenVpnService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The system binds with VpnService's own action and must get the framework binder. Any
        // other bind, such as VPNConnector's, gets the LocalBinder.
        if (SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final VpnProfile profile = ProfileManager.get(intent.getStringExtra(getPackageName() + ".UUID"));
        // A missing or unknown UUID gives a null profile, and a start while the state is 4 or 5 is
        // ignored. Setting 4 before the thread starts makes a quick second start see 4 as well.
        if (profile != null && mConnectionState == 6) {
            mMessage = null;
            setState(4);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    connect(profile);
                }
            }).start();
        }
        // Not sticky: the system does not restart a killed service, so a dropped link stays down
        // until the next start.
        return START_NOT_STICKY;
    }

    private void connect(VpnProfile profile) {
        UserPreferences preferences = UserPreferences.getInstance(this);
        // Splits host and port at the last colon: "srv:443" gives srv and 443, and a bare "srv"
        // gives srv and 1194. The part after the colon must be decimal, or parseInt throws.
        int colon = profile.host.lastIndexOf(':');
        String host = colon < 0 ? profile.host : profile.host.substring(0, colon);
        int port = colon < 0 ? DEFAULT_PORT : Integer.parseInt(profile.host.substring(colon + 1));
        boolean again;
        do {
            // Reset on each pass. Only a clean close of an accepted link can set it.
            again = false;
            try (Socket socket = new Socket()) {
                mSocket = socket;
                // On a reconnect this moves the state from 5 back to 4.
                setState(4);
                socket.connect(new InetSocketAddress(host, port), 10000);
                OutputStream out = socket.getOutputStream();
                out.write((preferences.getString("pre_user_name", "") + "\n"
                        + preferences.getString("pre_password", "") + "\n").getBytes(StandardCharsets.UTF_8));
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String answer = in.readLine();
                if (!"OK".equals(answer)) {
                    mMessage = answer == null ? "The server closed the connection." : answer;
                } else {
                    setState(5);
                    // read returns -1 when the server closes. A close by stopVPN makes read throw
                    // instead.
                    while (in.read() != -1) {
                        // the link is held until either side closes it
                    }
                    // Reconnects only if the state is still 5, meaning stopVPN did not end the
                    // link, and the reconnect preference is on.
                    again = mConnectionState == 5 && preferences.getBoolean("pre_reconnect", false);
                }
            } catch (IOException e) {
                // State 6 here means stopVPN closed the socket, which is not a failure to report.
                // e.getMessage() can be null, and then no dialog is shown.
                if (mConnectionState != 6) {
                    mMessage = e.getMessage();
                }
            }
        } while (again);
        setState(6);
    }

    private void setState(final int state) {
        if (mConnectionState == state) {
            return;
        }
        mConnectionState = state;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Iterates over a copy, so a connector can add or remove itself inside onUpdate
                // without a ConcurrentModificationException.
                for (VPNConnector connector : new ArrayList<>(mConnectors)) {
                    connector.onUpdate(OpenVpnService.this);
                }
            }
        });
    }

    void addConnector(VPNConnector connector) {
        mConnectors.add(connector);
    }

    void removeConnector(VPNConnector connector) {
        mConnectors.remove(connector);
    }

    public int getConnectionState() {
        return mConnectionState;
    }

    public void stopVPN() {
        if (mConnectionState == 6) {
            return;
        }
        // Set before closing, so the connect thread's catch block and its reconnect check both see
        // a deliberate stop.
        setState(6);
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows why the last connection failed, as a dialog on the activity, until OK.
     */
    public void startActiveDialog(Activity activity) {
        if (mMessage == null || mDialog != null) {
            return;
        }
        mDialog = new AlertDialog.Builder(activity)
                .setMessage(mMessage)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only OK clears the message. Any other dismissal keeps it, so the next
                        // call shows it again.
                        mMessage = null;
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mDialog = null;
                    }
                })
                .show();
    }

    void stopActiveDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
