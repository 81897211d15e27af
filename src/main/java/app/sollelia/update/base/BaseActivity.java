/*
 * Gives activities one call to swap the fragment shown in the container view.
 */
package app.sollelia.update.base;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import app.sollelia.R;

/**
 * Base of the app's activities.
 */
public class BaseActivity extends AppCompatActivity {

    public void replaceFragment(Fragment fragment) {
        // commit is asynchronous, and it throws if called after the activity's state was saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
