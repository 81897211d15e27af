package app.sollelia.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import app.sollelia.R;
import app.sollelia.update.CustomBindingAdapter;
import app.sollelia.update.Server;

/**
 * Written by hand in place of the data binding compiler's output for item_app_spinner: the
 * variable attribute shows the server's name on rbAttribute and its icon through android:src.
 */
public class ItemAppSpinnerBinding extends LayoutBinding {
    public final RadioButton rbAttribute;
    private final ImageView ivIcon;
    private Server mAttribute;
    private boolean mDirty;

    public ItemAppSpinnerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        rbAttribute = root.findViewById(R.id.rbAttribute);
        ivIcon = root.findViewById(R.id.ivIcon);
    }

    public void setAttribute(Server attribute) {
        mAttribute = attribute;
        mDirty = true;
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
        if (mAttribute != null) {
            rbAttribute.setText(mAttribute.getServerNameStr());
            CustomBindingAdapter.loadImage(ivIcon, mAttribute.getServerIcon());
        }
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }
}
