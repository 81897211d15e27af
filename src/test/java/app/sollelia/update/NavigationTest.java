/*
 * Runs NavigationActivity for a user that TestEnv has stored as logged in, switching tabs with
 * setNavTab and reading the container's fragment after the main looper has run pending
 * transactions. The tests cover back navigation, the stored reconnect toggle and logout to
 * RegistrationActivity.
 */
package app.sollelia.update;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.widget.ImageView;

import app.sollelia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private NavigationActivity activity;
    private BottomNavigationView navView;

    @Before
    public void setUp() throws Exception {
        TestEnv.startServers();
        TestEnv.bindService();
        TestEnv.storeLogin(TestEnv.LIVE);
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        navView = activity.findViewById(R.id.nav_view);
    }

    private Object shown() {
        // Fragment transactions are committed asynchronously onto the main looper, so it is idled
        // before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer);
    }

    @Test
    public void tabsOpenTheirScreensAndBackReturnsToMainThenLeaves() {
        assertTrue(shown() instanceof ConnectFragment);
        activity.setNavTab(R.id.ic_privacy);
        assertTrue(shown() instanceof PrivacyPolicyFragment);
        assertEquals(R.drawable.privacy_policy_active,
                shadowOf(navView.getMenu().findItem(R.id.ic_privacy).getIcon()).getCreatedFromResId());
        // A back press on another tab returns to the main tab; only one on the main tab finishes
        // the activity.
        activity.onBackPressed();
        assertEquals(R.id.ic_main, navView.getSelectedItemId());
        assertTrue(shown() instanceof ConnectFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // With the login from setUp still stored, a fresh RegistrationActivity is expected to
        // finish at once; the default true makes the false read prove that back pressing stored
        // pref_back_pressed as false.
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        assertTrue(registration.isFinishing());
        assertFalse(UserPreferences.getInstance(activity).getBoolean("pref_back_pressed", true));
    }

    @Test
    public void settingsToggleKeepsReconnect() {
        activity.setNavTab(R.id.ic_settings);
        assertTrue(shown() instanceof FragmentSettings);
        ImageView toggle = activity.findViewById(R.id.ivReconnect);
        assertEquals(R.drawable.toggle_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        assertEquals(R.drawable.toggle_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertTrue(UserPreferences.getInstance(activity).getBoolean("pre_reconnect", false));
    }

    @Test
    public void logoutOpensLoginAndCloses() {
        // Saved as true first so that the last check proves logout switched reconnect off rather
        // than reading an absent key.
        UserPreferences.getInstance(activity).saveBoolean("pre_reconnect", true);
        activity.setNavTab(R.id.ic_logout);
        // 500 ms of looper time lets the delayed logout steps run before their effects are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(UserPreferences.getInstance(activity).getBoolean("pre_user_is_login", true));
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(UserPreferences.getInstance(activity).getBoolean("pre_reconnect", true));
    }
}
