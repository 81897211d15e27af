/*
 * Looks up four views of the about-us layout under the given root, once, at construction. A field
 * is null when the layout has no view with its id.
 */
package app.sollelia.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.sollelia.R;

/**
 * Written by hand in place of the data binding compiler's output for its layout.
 */
public class FragmentAboutUsBinding extends LayoutBinding {
    public final Button btnLeft;
    public final TextView llWebSite;
    public final TextView llEmail;
    public final TextView llWhatsApp;

    public FragmentAboutUsBinding(DataBindingComponent bindingComponent, View root) {
        // The base constructor tags the root with this binding before the lookups run.
        super(bindingComponent, root);
        btnLeft = root.findViewById(R.id.btnLeft);
        llWebSite = root.findViewById(R.id.llWebSite);
        llEmail = root.findViewById(R.id.llEmail);
        llWhatsApp = root.findViewById(R.id.llWhatsApp);
    }
}
