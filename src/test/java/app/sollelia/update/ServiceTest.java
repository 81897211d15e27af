/*
 * Runs OpenVpnService against a loopback socket acting as its server: with pre_reconnect on, a
 * dropped link must make it log in again, and stopVPN must close the link and return to state 6.
 * accept() reads the stored name and password lines and answers OK.
 */
package app.sollelia.update;

import android.app.Application;
import android.content.Intent;

import app.sollelia.VpnProfile;
import app.sollelia.core.OpenVpnService;
import app.sollelia.core.ProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static app.sollelia.update.TestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /** Reads the service's user and password lines and lets it in. */
    private static void accept(Socket link) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream()));
        assertEquals("vpnuser", in.readLine());
        assertEquals("vpnpass", in.readLine());
        link.getOutputStream().write("OK\n".getBytes());
    }

    @Test
    public void droppedLinkLogsInAgainWhenReconnectIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserPreferences preferences = UserPreferences.getInstance(app);
        preferences.saveString("pre_user_name", "vpnuser");
        preferences.saveString("pre_password", "vpnpass");
        preferences.saveBoolean("pre_reconnect", true);
        OpenVpnService service = Robolectric.setupService(OpenVpnService.class);
        // Stopping the fresh service gives state 6, the state expected again at the end.
        service.stopVPN();
        assertEquals(6, service.getConnectionState());

        // Port 0 takes any free port; the 10 s accept timeout fails the test instead of hanging if
        // the service never connects.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10000);
            VpnProfile profile = ProfileManager.createWithName("127.0.0.1:" + server.getLocalPort(), "test");
            service.onStartCommand(new Intent().putExtra(app.getPackageName() + ".UUID", profile.getUUID().toString()), 0, 1);
            // Closing this socket right after its OK drops the link, so the second accept succeeds
            // only if the service logs in again.
            try (Socket first = server.accept()) {
                accept(first);
            }
            try (Socket second = server.accept()) {
                accept(second);
                await(() -> service.getConnectionState() == 5);
                second.setSoTimeout(10000);
                service.stopVPN();
                // readLine gives null at end of stream, showing stopVPN closed the link; an open
                // link would throw a timeout after 10 s instead.
                assertNull(new BufferedReader(new InputStreamReader(second.getInputStream())).readLine());
            }
        }
        assertEquals(6, service.getConnectionState());
    }
}
