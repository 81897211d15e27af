/*
 * Gets VPN consent, then passes the profile UUID extra unchanged to OpenVpnService and closes
 * itself.
 */
package app.sollelia.api;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import app.sollelia.core.OpenVpnService;

/**
 * Asks Android for VPN consent, then starts OpenVpnService for the profile of the extra
 * <package>.UUID.
 */
public class GrantPermissionsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent consent = VpnService.prepare(this);
        // prepare gives null when this app already holds consent, so the result path runs at once
        // and the system dialog is not shown.
        if (consent == null) {
            onActivityResult(0, RESULT_OK, null);
        } else {
            startActivityForResult(consent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String key = getPackageName() + ".UUID";
            startService(new Intent(this, OpenVpnService.class).putExtra(key, getIntent().getStringExtra(key)));
        }
        // Finishes whether consent was given or refused, so the screen never stays open.
        finish();
    }
}
