/*
 * Drives NavigationActivity's connect screen under Robolectric, with the servers TestEnv starts
 * and the OpenVpnService bound before each test. Helpers open the screen for a stored user and
 * click through to Connected. The tests then check what the screen, the toasts, the stored
 * preferences, the realtime database and the service's state show after logins, server picks, tab
 * switches, refused logins and session changes.
 */
package app.sollelia.update;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.sollelia.R;
import app.sollelia.core.OpenVpnService;
import app.sollelia.databinding.FragmentConnectBinding;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static app.sollelia.update.TestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    /**
     * The same bound service is used throughout a test, and its getConnectionState is checked for
     * 5 and 6.
     */
    private OpenVpnService service;
    private NavigationActivity activity;

    @Before
    public void setUp() throws Exception {
        TestEnv.startServers();
        service = TestEnv.bindService();
    }

    /**
     * setup takes the activity through create, start and resume. The wait ends once the first
     * server's name is on screen, so each test starts from a loaded screen.
     */
    private void open(String user) throws InterruptedException {
        TestEnv.storeLogin(user);
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        await(() -> text(binding().tvServerName).equals("Loopback One"));
    }

    /**
     * Looked up afresh on every call rather than cached, so it always reads the fragment that is
     * in the container at that moment.
     */
    private FragmentConnectBinding binding() {
        return ((ConnectFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer)).mBinding;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private void connect() throws InterruptedException {
        binding().ivConnectDesConnect.performClick();
        await(() -> text(binding().tvStatus).equals("Connecting..."));
        // The status must show Connecting... before grantAndStart is called and Connected after
        // it.
        TestEnv.grantAndStart(activity, service);
        await(() -> text(binding().tvStatus).equals("Connected"));
    }

    @Test
    public void connectScreenShowsFirstServerAndDaysLeft() throws Exception {
        open(TestEnv.LIVE);
        await(() -> text(binding().tvRemainingDays).equals("30"));
        UserPreferences preferences = UserPreferences.getInstance(activity);
        // The first server's host:port and the VPN user name, which OpenVpnService sends as its
        // first line, must both be stored in the preferences.
        assertEquals("127.0.0.1:1194", preferences.getString("pre_server_ip", ""));
        assertEquals("vpnuser", preferences.getString("pre_user_name", ""));
    }

    @Test
    public void connectThenDisconnect() throws Exception {
        open(TestEnv.LIVE);
        connect();
        assertEquals(5, service.getConnectionState());
        // Connecting must store TestEnv.DEVICE as the device id of the user's session.
        assertEquals(TestEnv.DEVICE, TestEnv.read("Session/live@mail,test/DeviceId"));
        binding().ivConnectDesConnect.performClick();
        // Checked without waiting: the status and the state must change before the click returns.
        assertEquals("Disconnected", text(binding().tvStatus));
        assertEquals(6, service.getConnectionState());
    }

    @Test
    public void pickerListsDefaultServersAndStoresThePick() throws Exception {
        open(TestEnv.LIVE);
        binding().flServer.performClick();
        // Runs queued main-thread work so the picker dialog is shown.
        shadowOf(Looper.getMainLooper()).idle();
        SpinnerDialogFragment dialog = (SpinnerDialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        RecyclerView list = dialog.getView().findViewById(R.id.rvSpinner);
        // An exact width of 480 with an unspecified height makes the list lay out every row, so
        // both servers appear as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(2, list.getChildCount());
        RadioButton first = list.getChildAt(0).findViewById(R.id.rbAttribute);
        RadioButton second = list.getChildAt(1).findViewById(R.id.rbAttribute);
        assertEquals("Loopback Two", text(second));
        assertTrue(first.isChecked());
        second.performClick();
        assertEquals("Loopback Two", text(binding().tvServerName));
        // The pick is stored by its 0-based position.
        assertEquals(1, UserPreferences.getInstance(activity).getInteger("pre_server_position", 0));
        assertFalse(first.isChecked());
        assertTrue(second.isChecked());
        // The picker is expected to close itself within 500 ms of the pick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void pickerRowReusedFromTheCheckedRowStillPicks() {
        List<Server> servers = Arrays.asList(new Server("One", R.drawable.logo_circle, "a", "u", "p", true),
                new Server("Two", R.drawable.logo_circle, "b", "u", "p", false));
        // An array so the lambda can write into it; -1 means nothing has been picked.
        final int[] picked = {-1};
        SpinnerAdapter adapter = new SpinnerAdapter(servers, position -> picked[0] = position);
        SpinnerAdapter.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1); // the checked row's view, scrolled away, now shows row 1
        // The click must report the row the view shows now, which is 1, and move the selected flag
        // from server 0 to server 1.
        holder.mBinding.rbAttribute.performClick();
        assertEquals(1, picked[0]);
        assertTrue(servers.get(1).isSelected());
        assertFalse(servers.get(0).isSelected());
    }

    @Test
    public void connectAnswerAfterLeavingIsDropped() throws Exception {
        open(TestEnv.LIVE);
        binding().ivConnectDesConnect.performClick();
        // The tab switch comes right after the click, and executePendingTransactions applies it at
        // once.
        activity.setNavTab(R.id.ic_settings);
        activity.getSupportFragmentManager().executePendingTransactions();
        TestEnv.settle();
        // No activity may have been started and the service must stay at 6, so the late answer led
        // nowhere.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(6, service.getConnectionState());
    }

    @Test
    public void leftScreenHearsNoDatabaseChangesUntilItIsBack() throws Exception {
        open(TestEnv.LIVE);
        connect();
        activity.setNavTab(R.id.ic_settings);
        shadowOf(Looper.getMainLooper()).idle();
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        // While the screen is away, a new device id and a changed server flag must not stop the
        // connection. After the screen comes back, the state must reach 6.
        root.child("Session/live@mail,test/DeviceId").setValue("device-2");
        root.child("Servers/extra/isDefault").setValue(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, service.getConnectionState());
        activity.setNavTab(R.id.ic_main);
        await(() -> service.getConnectionState() == 6);
    }

    @Test
    public void accountAnswersAtOpenAndConnect() throws Exception {
        String expired = appString(R.string.account_expired);
        // user, days left shown, toast on opening, toast on a tap on connect
        String[][] cases = {{"off", "30", null, appString(R.string.account_deactivated)},
                {"old", "-1", expired, expired}, {"broken", "0", null, "Response failed."}};
        for (final String[] c : cases) {
            ShadowToast.reset();
            // Reset between cases so the previous user's days cannot satisfy the next wait.
            UserPreferences.getInstance(RuntimeEnvironment.getApplication()).saveInteger("pre_remaining_days", 0);
            open(c[0]);
            await(() -> text(binding().tvRemainingDays).equals(c[1]));
            // A null expected value means no toast on opening. The user name labels any failure.
            assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            binding().ivConnectDesConnect.performClick();
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(c[0], c[3], ShadowToast.getTextOfLatestToast());
            // No case may leave the service connecting or connected.
            assertEquals(6, service.getConnectionState());
        }
    }

    /**
     * Reads app strings so the expected values follow the resources.
     */
    private static String appString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void refusedVpnLoginEndsDisconnectedWithDialog() throws Exception {
        open(TestEnv.LIVE);
        // OpenVpnService sends this stored password as its second line, so the server refuses the
        // login.
        UserPreferences.getInstance(activity).saveString("pre_password", "wrong");
        binding().ivConnectDesConnect.performClick();
        await(() -> text(binding().tvStatus).equals("Connecting..."));
        TestEnv.grantAndStart(activity, service);
        await(() -> text(binding().tvStatus).equals("Disconnected"));
        // The server's refusal text is expected in the message of the dialog now showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("wrong user name or password"));
    }

    @Test
    public void anotherDeviceDisconnects() throws Exception {
        open(TestEnv.LIVE);
        connect();
        // A different device id in the session must make the screen disconnect with a toast and
        // leave the service at 6.
        FirebaseDatabase.getInstance().getReference().child("Session/live@mail,test/DeviceId").setValue("device-2");
        await(() -> text(binding().tvStatus).equals("Disconnected"));
        assertEquals("Connected from another device, disconnecting you! ", ShadowToast.getTextOfLatestToast());
        assertEquals(6, service.getConnectionState());
    }
}
