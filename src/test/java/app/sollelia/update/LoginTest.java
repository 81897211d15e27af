/*
 * Drives the login form in RegistrationActivity against the account server and device id TestEnv
 * prepares, checking what each answer leaves in UserPreferences, toasts and the next started
 * activity. Each test calls open() first, since binding() reads the LoginFragment from the
 * activity's container.
 */
package app.sollelia.update;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;

import app.sollelia.R;
import app.sollelia.databinding.FragmentLoginBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static app.sollelia.update.TestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private ActivityController<RegistrationActivity> controller;
    private RegistrationActivity activity;

    @Before
    public void setUp() throws Exception {
        // startServers returns early once the API port answers, so calling it before every test
        // starts the servers once per run.
        TestEnv.startServers();
        TestEnv.bindService();
    }

    private void open() {
        controller = Robolectric.buildActivity(RegistrationActivity.class).setup();
        activity = controller.get();
    }

    private FragmentLoginBinding binding() {
        return ((LoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).mBinding;
    }

    private void type(String user, String password) {
        binding().edtUserEmail.setText(user);
        binding().edtPassword.setText(password);
        binding().btnLogin.performClick();
    }

    @Test
    public void loginScreenHoldsLastLoginAndRequiresBothFields() {
        UserPreferences preferences = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Saved before open(), since the test expects the form to be filled from these keys as it
        // is created.
        preferences.saveString("pre_user_name_firebase", "someone");
        preferences.saveString("pre_password_firebase", "pass");
        open();
        assertEquals("someone", binding().edtUserEmail.getText().toString());
        assertEquals("pass", binding().edtPassword.getText().toString());

        type(" ", "pass");
        assertEquals("Required", binding().edtUserEmail.getError());
        type("someone", "");
        assertEquals("Required", binding().edtPassword.getError());
        assertNull(((LoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).apiCall);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loginStoresSessionAndOpensNavigation() throws Exception {
        open();
        // TestEnv's accounts file gives this user password secret, an active flag, DEVICE and an
        // expiry 30 days ahead, which the server sends as leftDays 30.
        type(TestEnv.LIVE, "secret");
        // The answer comes over HTTP, so await idles the main looper every 20 ms for up to 10 s;
        // peek leaves the intent queued for the next line.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        UserPreferences preferences = UserPreferences.getInstance(activity);
        assertTrue(preferences.getBoolean("pre_user_is_login", false));
        assertEquals(TestEnv.LIVE, preferences.getString("pre_user_name_firebase", ""));
        assertEquals(30, preferences.getInteger("pre_remaining_days", 0));
        assertTrue(preferences.getBoolean("pre_is_active", false));
        assertEquals("", binding().edtUserEmail.getText().toString());
        // Database keys may not hold dots, so the session is read under the user name with each
        // dot turned into a comma; DatabaseReference.child throws on any dot.
        Map<String, Object> session = (Map<String, Object>) TestEnv.read("Session/live@mail,test");
        assertEquals(TestEnv.DEVICE, session.get("DeviceId"));
        assertEquals(TestEnv.LIVE, session.get("UserName"));
    }

    @Test
    public void answerAfterTheScreenIsRecreatedIsDropped() throws Exception {
        open();
        type(TestEnv.LIVE, "secret");
        activity = controller.recreate().get();
        // settle gives a pending answer a second of looper time, so a dropped answer is told apart
        // from one that has not come yet.
        TestEnv.settle();
        assertFalse(UserPreferences.getInstance(activity).getBoolean("pre_user_is_login", false));
    }

    @Test
    public void loginAnswersOtherThanYes() throws Exception {
        // Each row is user, password and expected toast: a wrong password gets isAuth false, an
        // unknown user a 404, and the expiry never of broken makes the server's LocalDate.parse
        // throw.
        String[][] cases = {{TestEnv.LIVE, "wrong", "Please enter valid information!"},
                {"nobody", "secret", "Login Failed!"}, {"broken", "secret", "Response Failed!"}};
        open();
        for (String[] c : cases) {
            // Reset so that await waits for this row's toast and doesn't return on the previous
            // row's text.
            ShadowToast.reset();
            type(c[0], c[1]);
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void eyeShowsAndHidesPassword() {
        open();
        binding().ibPassword.performClick();
        assertNull(binding().edtPassword.getTransformationMethod());
        assertEquals(R.drawable.visibility, shadowOf(binding().ibPassword.getDrawable()).getCreatedFromResId());
        binding().ibPassword.performClick();
        assertTrue(binding().edtPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.visibility_off, shadowOf(binding().ibPassword.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void storedLoginOpensNavigationAtOnce() {
        // With the login flag stored, open() must start navigation without waiting for any server
        // answer, hence no await.
        TestEnv.storeLogin(TestEnv.LIVE);
        open();
        assertEquals(NavigationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
