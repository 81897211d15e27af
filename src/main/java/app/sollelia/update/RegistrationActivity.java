/*
 * Routes the user after launch and keeps a VPN service connection open while this screen is in the
 * foreground. On creation, a stored login flag decides between two paths: showing the login
 * fragment in this activity, or starting the navigation screen on top of it. Each onResume builds
 * a new VPNConnector whose updates ask the service to show its active dialog here. Each onPause
 * closes that dialog and unbinds, so connect and disconnect come in pairs.
 */
package app.sollelia.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.sollelia.R;
import app.sollelia.core.OpenVpnService;
import app.sollelia.core.VPNConnector;
import app.sollelia.update.base.BaseActivity;

public class RegistrationActivity extends BaseActivity {

    public static final String TAG = RegistrationActivity.class.getSimpleName();
    private int mConnectionState = 6;
    private VPNConnector mConn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        // A missing flag reads as false, so a first run shows the login fragment.
        if (!UserPreferences.getInstance(this).getBoolean("pre_user_is_login", false))
            replaceFragment(LoginFragment.newInstance());
        else {
            startActivity(new Intent(this, NavigationActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        // The flag is read before super.onResume. When it is set, the activity goes back through
        // the normal back path and clears the flag, so the next resume does not leave again.
        boolean isBackPressed = UserPreferences.getInstance(this).getBoolean("pref_back_pressed", false);

        super.onResume();
        if (isBackPressed) {
            super.onBackPressed();
            UserPreferences.getInstance(this).saveBoolean("pref_back_pressed", false);
        }

        // A new connector is built on every resume. Android calls onResume before onPause, so
        // mConn is set when onPause uses it.
        mConn = new VPNConnector(RegistrationActivity.this,true) {
            @Override
            public void onUpdate(OpenVpnService service) {
                updateUI(service);
            }
        };
    }

    @Override
    protected void onPause() {
        mConn.stopActiveDialog();
        mConn.unbind();
        super.onPause();
    }

    /**
     * It returns nothing; it only starts this activity from the given context.
     */
    public static void getInstance(Context context) {
        context.startActivity(getIntent(context));
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, RegistrationActivity.class);
    }

    private void updateUI(OpenVpnService service) {
        int connectionState = service.getConnectionState();

        // The service is asked to show its active dialog on this activity on every update, whether
        // or not the state changed.
        service.startActiveDialog(this);

        if (mConnectionState != connectionState) {
            mConnectionState = connectionState;
        }

    }

}
