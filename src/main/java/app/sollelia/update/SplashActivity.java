/*
 * Shows the splash layout for 1.5 seconds, then opens RegistrationActivity and finishes so that
 * Back does not return here. The pending start is posted on mHandler, which onDestroy clears.
 * disconnected stops the VPN through mConn's service when one is bound and clears the stored
 * connected flag. updateUI applies the same active-dialog and state-tracking steps as
 * RegistrationActivity.
 */
package app.sollelia.update;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import app.sollelia.R;
import app.sollelia.core.OpenVpnService;
import app.sollelia.core.VPNConnector;
import app.sollelia.update.base.BaseActivity;
import app.sollelia.update.models.ApiResponse;

import retrofit2.Call;

public class SplashActivity extends BaseActivity {
    private int mConnectionState = 6;
    private VPNConnector mConn;
    Call<ApiResponse> apiCall;
    private final Handler mHandler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        UserPreferences.getInstance(this).getString("pre_user_name_firebase","");


        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, RegistrationActivity.class));
                // Finishing removes the splash from the back stack.
                finish();
            }
        }, 1500);
    }


    @Override
    protected void onDestroy() {
        // Leaving the splash before the delay ends opens nothing.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    private void disconnected() {
        try {
            // The stored flag is cleared whether or not a service is bound. An exception from
            // either step is logged and not passed to the caller.
            if (mConn.service != null)
                mConn.service.stopVPN();

            UserPreferences.getInstance(SplashActivity.this).saveBoolean("pre_is_connected", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void updateUI(OpenVpnService service) {
        int connectionState = service.getConnectionState();

        service.startActiveDialog(this);

        if (mConnectionState != connectionState) {
            mConnectionState = connectionState;
        }
    }

}
