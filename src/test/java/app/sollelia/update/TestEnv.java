package app.sollelia.update;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import app.sollelia.api.GrantPermissionsActivity;
import app.sollelia.core.OpenVpnService;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the tests, and starts the stand-in servers of stubs/ on loopback: the
 * account API with the tests' own accounts (a live one among them), and the VPN server that
 * stubs/database.json points at.
 */
final class TestEnv {
    static final String DEVICE = "device-1";
    /** The live account's name, an email address, whose dots the database keys may not hold. */
    static final String LIVE = "live@mail.test";
    private static final int API_PORT = 18080;

    static void startServers() throws Exception {
        System.setProperty("api.url", "http://127.0.0.1:" + API_PORT + "/");
        if (listening(API_PORT)) {
            return;
        }
        Path accounts = Files.createTempFile("accounts", ".txt");
        LocalDate today = LocalDate.now();
        Files.write(accounts, Arrays.asList(LIVE + " secret true " + today.plusDays(30) + " " + DEVICE,
                "off secret false " + today.plusDays(30) + " " + DEVICE,
                "old secret true " + today.minusDays(1) + " " + DEVICE,
                "broken secret true never " + DEVICE));
        start("stubs/AccountServer.java", "" + API_PORT, accounts.toString());
        start("stubs/VpnServer.java", "1194", "vpnuser", "vpnpass");
        long end = System.currentTimeMillis() + 30000;
        while (!listening(API_PORT) || !listening(1194)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("stand-in servers did not start");
            }
            Thread.sleep(100);
        }
    }

    private static void start(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = System.getProperty("java.home") + "/bin/java";
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
    }

    private static boolean listening(int port) {
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A device's id, and the service's binder handed to each connector that binds. */
    static OpenVpnService bindService() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        OpenVpnService service = Robolectric.setupService(OpenVpnService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVpnService.class),
                service.onBind(new Intent()));
        return service;
    }

    static void storeLogin(String user) {
        UserPreferences preferences = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.saveBoolean("pre_user_is_login", true);
        preferences.saveString("pre_user_name_firebase", user);
        preferences.saveString("pre_password_firebase", "secret");
    }

    /** Runs the main looper until the condition holds, while the servers answer. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Android's part after startVPN: the user's consent on the system's screen, then the start of
     * the service. */
    static void grantAndStart(Activity from, OpenVpnService service) {
        shadowOf(from).clearStartedServices();
        GrantPermissionsActivity grant = Robolectric.buildActivity(GrantPermissionsActivity.class,
                shadowOf(from).getNextStartedActivity()).create().get();
        shadowOf(grant).receiveResult(shadowOf(grant).getNextStartedActivity(), Activity.RESULT_OK, null);
        service.onStartCommand(shadowOf(from).getNextStartedService(), 0, 1);
    }

    /** Runs the main looper for a second, so that answers under way arrive. */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
    }

    static Object read(String path) throws InterruptedException {
        final Object[] value = {null, false};
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                value[1] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        await(() -> (Boolean) value[1]);
        return value[0];
    }
}
