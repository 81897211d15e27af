/*
 * Resolves the login layout's button, image button and two text fields under the root, once, when
 * built. A field is null if the layout lacks its id.
 */
package app.sollelia.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import app.sollelia.R;

/**
 * Written by hand in place of the data binding compiler's output for its layout.
 */
public class FragmentLoginBinding extends LayoutBinding {
    public final Button btnLogin;
    public final ImageButton ibPassword;
    public final EditText edtUserEmail;
    public final EditText edtPassword;

    /**
     * The root must be the inflated login layout, because ids are looked up only under it.
     */
    public FragmentLoginBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        btnLogin = root.findViewById(R.id.btnLogin);
        ibPassword = root.findViewById(R.id.ibPassword);
        edtUserEmail = root.findViewById(R.id.edtUserEmail);
        edtPassword = root.findViewById(R.id.edtPassword);
    }
}
