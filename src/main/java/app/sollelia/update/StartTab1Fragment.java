/*
 * A fragment that only inflates the start_tab1 layout, unattached because the fragment manager
 * adds the view.
 */
package app.sollelia.update;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.sollelia.R;

public class StartTab1Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.start_tab1,
                container, false);
    }
}
