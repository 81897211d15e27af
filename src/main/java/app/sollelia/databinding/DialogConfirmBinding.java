package app.sollelia.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.sollelia.R;

/**
 * Written by hand in place of the data binding compiler's output for its layout.
 */
public class DialogConfirmBinding extends LayoutBinding {
    public final ImageView ivCancel;
    public final ImageView ivAction;
    public final TextView txtMessage;

    public DialogConfirmBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        ivCancel = root.findViewById(R.id.ivCancel);
        ivAction = root.findViewById(R.id.ivAction);
        txtMessage = root.findViewById(R.id.txtMessage);
    }
}
