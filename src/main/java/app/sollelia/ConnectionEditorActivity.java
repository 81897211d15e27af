/*
 * Shows the host of one in-memory profile in an editable field and writes the edited text back to
 * that profile when the screen pauses.
 */
package app.sollelia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import app.sollelia.core.ProfileManager;

/**
 * Edits the server host of the profile of the extra <package>.profileUUID.
 */
public class ConnectionEditorActivity extends Activity {
    private VpnProfile mProfile;
    private EditText mEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_vpn);
        mProfile = ProfileManager.get(getIntent().getStringExtra(getPackageName() + ".profileUUID"));
        mEntry = findViewById(R.id.entry);
        mEntry.setText(mProfile.host);
    }

    @Override
    protected void onPause() {
        // This runs on every pause, so the edit is kept even if the activity is destroyed next.
        // Only the in-memory profile changes.
        mProfile.host = mEntry.getText().toString();
        super.onPause();
    }
}
