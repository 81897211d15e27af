/*
 * Hosts the main tabbed screen. A bottom navigation bar swaps ConnectFragment,
 * PrivacyPolicyFragment and FragmentSettings into one container, and a logout item signs the user
 * out. A user whose pre_user_is_login flag is unset is sent through logoutUser, which after 500 ms
 * clears the flag, stops the VPN, starts RegistrationActivity and finishes. VPNConnector updates
 * write VPN state into pre_is_connected. onResume swaps in a connector that drives updateUI, and
 * onPause unbinds whichever connector is current, so the two must stay paired.
 */
package app.sollelia.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.TextView;

import app.sollelia.R;
import app.sollelia.core.OpenVpnService;
import app.sollelia.core.VPNConnector;
import app.sollelia.update.base.BaseActivity;
import app.sollelia.update.models.ApiResponse;

import retrofit2.Call;

public class NavigationActivity extends BaseActivity {

    private TextView mTextMessage;
    BottomNavigationView navView;

    Call<ApiResponse> apiCall;
    private boolean isConnected = false;
    private VPNConnector mConn;
    /**
     * Holds the last state seen by updateUI. It starts at 6, the value that onCreate's connector
     * routes to disconnected().
     */
    private int mConnectionState = 6;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // setContentView and the default tab still run after this branch, so the screen stays
        // visible until the delayed finish() in logoutUser.
        if(!isFinishing()) {
            if (!UserPreferences.getInstance(NavigationActivity.this).getBoolean("pre_user_is_login", false)) {
                logoutUser();
            }
        }



        setContentView(R.layout.activity_navigation);


        navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);



        if (mConn == null) {
            // Maps the reported states: 4 calls connecting(), 5 calls connected() and 6 calls
            // disconnected(). Updates that arrive with no bound service are ignored.
            mConn = new VPNConnector(this, false) {
                @Override
                public void onUpdate(OpenVpnService service) {
                    if (mConn.service != null) {
                        if (mConn.service.getConnectionState() == 4) {
                            connecting();
                        } else if (mConn.service.getConnectionState() == 5) {
                            connected();
                        } else if (mConn.service.getConnectionState() == 6) {

                            disconnected();
                        }
                    }
                }
            };
        }
        // ConnectFragment is the starting content, which matches the main tab.
        openFragment(new ConnectFragment());
    }

    @Override
    public boolean isFinishing() {
        return super.isFinishing();
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
        = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            // Returning true marks the item as selected, and each fragment tab first swaps in its
            // active icon. Logout also returns true but replaces no fragment.
            switch (item.getItemId()) {
                case R.id.ic_main:
                    item.setIcon(R.drawable.main_active);
                    openFragment(new ConnectFragment());
                    return true;
                case R.id.ic_privacy:
                    item.setIcon(R.drawable.privacy_policy_active);
                    openFragment(new PrivacyPolicyFragment());
                    return true;
                case R.id.ic_settings:
                    item.setIcon(R.drawable.setting_active);
                    openFragment(new FragmentSettings());
                    return true;
                case R.id.ic_logout:
                    logoutUser();
                    return true;

            }
            return false;
        }
    };

    private void openFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace removes whatever fragment is in the container. commit() only schedules the
        // change, so it takes effect later on the main thread.
        transaction.replace(R.id.fragmentcontainer, fragment);
        transaction.commit();
    }


    private void logoutUser() {

        UserPreferences.getInstance(this).saveBoolean("pre_reconnect", false);
        UserPreferences.getInstance(this).saveBoolean("pre_is_connected", false);
        UserPreferences.getInstance(this).saveInteger("pre_server_position", 0);

        // The flag, the VPN stop, the registration launch and finish() all wait 500 ms. The
        // preference resets above happen at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UserPreferences.getInstance(NavigationActivity.this).saveBoolean("pre_user_is_login", false);
                disconnected();
                RegistrationActivity.getInstance(NavigationActivity.this);
                finish();
            }
        }, 500);
    }


    private void disconnected() {
        try {
            if (mConn.service != null) {
                mConn.service.stopVPN();
            }
            isConnected = false;
            UserPreferences.getInstance(this).saveBoolean("pre_is_connected", isConnected);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connecting() {
        try {
            isConnected = false;
            UserPreferences.getInstance(this).saveBoolean("pre_is_connected", isConnected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connected() {

        try {
            isConnected = true;
            UserPreferences.getInstance(this).saveBoolean("pre_is_connected", isConnected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {

        // From any other tab, back selects the main tab. That fires the navigation listener, which
        // opens a new ConnectFragment. Only on the main tab does back run the default behaviour
        // and then record pref_back_pressed as true.
        if (navView.getSelectedItemId() != R.id.ic_main ) {
            setNavTab(R.id.ic_main);
        } else {
            super.onBackPressed();
            UserPreferences.getInstance(this).saveBoolean("pref_back_pressed", true);
        }

    }

    @Override
    protected void onResume() {

        super.onResume();

        // This replaces the connector from onCreate. From now on, updates go only to updateUI and
        // no longer reach connecting(), connected() or disconnected().
        mConn = new VPNConnector(this, true) {
            @Override
            public void onUpdate(OpenVpnService service) {
                updateUI(service);
            }
        };


    }

    @Override
    protected void onPause() {
        // This relies on mConn being set, which onCreate and onResume both do before any pause.
        mConn.stopActiveDialog();
        mConn.unbind();

        super.onPause();
    }

    /**
     * Static helper that launches this activity from any Context through getIntent.
     */
    public static void getInstance(Context context) {
        context.startActivity(getIntent(context));
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, NavigationActivity.class);
    }

    public void setNavTab(int id) {
        navView.setSelectedItemId(id);
    }

    private void updateUI(OpenVpnService service) {

        int connState = service.getConnectionState();

        // The active dialog is started again on each update, and mConnectionState tracks the
        // latest reported state.
        service.startActiveDialog(this);

        if (mConnectionState != connState)
            mConnectionState = connState;
    }
}
