/*
 * Shows one auto-reconnect toggle backed by the "pre_reconnect" preference. onViewCreated reads
 * the saved flag into isReconnect and picks the on or off image. Each tap flips the field, the
 * image and the stored preference together, so the three stay in step.
 */
package app.sollelia.update;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.sollelia.R;

public class FragmentSettings extends Fragment implements View.OnClickListener {

    boolean isReconnect;
    ImageView ivReconnect ;

    public FragmentSettings() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ivReconnect = view.findViewById(R.id.ivReconnect);

        // The default is false, so a fresh install shows toggle_off. NavigationActivity's logout
        // path also resets this key to false.
        isReconnect = UserPreferences.getInstance(getActivity()).getBoolean("pre_reconnect", false);

        if (isReconnect) {
            ivReconnect.setImageResource(R.drawable.toggle_on);
        } else {
            ivReconnect.setImageResource(R.drawable.toggle_off);
        }

        ivReconnect.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivReconnect:
                // For example, a stored true shows toggle_on. One tap sets the image to
                // toggle_off, sets isReconnect to false and saves false, and a second tap restores
                // all three.
                if (isReconnect) {
                    ivReconnect.setImageResource(R.drawable.toggle_off);
                    isReconnect = false;
                    UserPreferences.getInstance(getActivity()).saveBoolean("pre_reconnect", false);

                } else {
                    ivReconnect.setImageResource(R.drawable.toggle_on);
                    isReconnect = true;
                    UserPreferences.getInstance(getActivity()).saveBoolean("pre_reconnect", true);
                }
                break;
        }
    }
}
