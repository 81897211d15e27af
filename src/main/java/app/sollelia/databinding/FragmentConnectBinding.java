/*
 * Resolves the connect layout's seven views under the root, once, at construction. A field is null
 * if the layout lacks its id.
 */
package app.sollelia.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.sollelia.R;

/**
 * Written by hand in place of the data binding compiler's output for its layout.
 */
public class FragmentConnectBinding extends LayoutBinding {
    /**
     * In ConnectTest, a click on this opens the server picker.
     */
    public final FrameLayout flServer;
    /**
     * In ConnectTest, one click on this button starts a connection and the next click ends it,
     * while tvStatus shows Connecting..., Connected or Disconnected.
     */
    public final Button ivConnectDesConnect;
    public final TextView tvStatus;
    public final TextView tvServerName;
    public final TextView tvRemainingDays;
    public final ImageView ivServerLogo;
    public final ImageView llServerName;

    public FragmentConnectBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        flServer = root.findViewById(R.id.flServer);
        ivConnectDesConnect = root.findViewById(R.id.ivConnectDesConnect);
        tvStatus = root.findViewById(R.id.tvStatus);
        tvServerName = root.findViewById(R.id.tvServerName);
        tvRemainingDays = root.findViewById(R.id.tvRemainingDays);
        ivServerLogo = root.findViewById(R.id.ivServerLogo);
        llServerName = root.findViewById(R.id.llServerName);
    }
}
