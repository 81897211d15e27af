package app.sollelia.update;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;

import app.sollelia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static app.sollelia.update.TestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private RegistrationActivity activity;

    @Before
    public void setUp() throws Exception {
        TestEnv.startServers();
        TestEnv.bindService();
    }

    private void open() {
        activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
    }

    private static void type(String user, String password) {
        LoginFragment.mBinding.edtUserEmail.setText(user);
        LoginFragment.mBinding.edtPassword.setText(password);
        LoginFragment.mBinding.btnLogin.performClick();
    }

    @Test
    public void loginScreenHoldsLastLoginAndRequiresBothFields() {
        UserPreferences preferences = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.saveString("pre_user_name_firebase", "someone");
        preferences.saveString("pre_password_firebase", "pass");
        open();
        assertEquals("someone", LoginFragment.mBinding.edtUserEmail.getText().toString());
        assertEquals("pass", LoginFragment.mBinding.edtPassword.getText().toString());

        type(" ", "pass");
        assertEquals("Required", LoginFragment.mBinding.edtUserEmail.getError());
        type("someone", "");
        assertEquals("Required", LoginFragment.mBinding.edtPassword.getError());
        assertNull(((LoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).apiCall);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loginStoresSessionAndOpensNavigation() throws Exception {
        open();
        type("live", "secret");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        UserPreferences preferences = UserPreferences.getInstance(activity);
        assertTrue(preferences.getBoolean("pre_user_is_login", false));
        assertEquals("live", preferences.getString("pre_user_name_firebase", ""));
        assertEquals(30, preferences.getInteger("pre_remaining_days", 0));
        assertTrue(preferences.getBoolean("pre_is_active", false));
        assertEquals("", LoginFragment.mBinding.edtUserEmail.getText().toString());
        Map<String, Object> session = (Map<String, Object>) TestEnv.read("Session/live");
        assertEquals(TestEnv.DEVICE, session.get("DeviceId"));
        assertEquals("live", session.get("UserName"));
    }

    @Test
    public void loginAnswersOtherThanYes() throws Exception {
        String[][] cases = {{"live", "wrong", "Please enter valid information!"},
                {"nobody", "secret", "Login Failed!"}, {"broken", "secret", "Response Failed!"}};
        open();
        for (String[] c : cases) {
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
        LoginFragment.mBinding.ibPassword.performClick();
        assertNull(LoginFragment.mBinding.edtPassword.getTransformationMethod());
        assertEquals(R.drawable.visibility, shadowOf(LoginFragment.mBinding.ibPassword.getDrawable()).getCreatedFromResId());
        LoginFragment.mBinding.ibPassword.performClick();
        assertTrue(LoginFragment.mBinding.edtPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.visibility_off, shadowOf(LoginFragment.mBinding.ibPassword.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void storedLoginOpensNavigationAtOnce() {
        TestEnv.storeLogin("live");
        open();
        assertEquals(NavigationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
