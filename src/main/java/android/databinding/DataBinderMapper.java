/*
 * Maps a layout resource id to a new binding over its inflated view. Only the single-root lookup
 * knows any layouts; the multi-root lookup, the tag-to-id lookup and the id-to-name lookup give
 * null or 0 for every input.
 */
package android.databinding;

import android.view.View;

import app.sollelia.R;
import app.sollelia.databinding.DialogConfirmBinding;
import app.sollelia.databinding.FragmentAboutUsBinding;
import app.sollelia.databinding.FragmentConnectBinding;
import app.sollelia.databinding.FragmentLoginBinding;
import app.sollelia.databinding.ItemAppSpinnerBinding;

/**
 * Written by hand in place of the data binding compiler's output: gives the binding class of each
 * bound layout.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 21;

    /**
     * Each call builds a new binding over the given view. Five layout ids are known, and any other
     * id falls through the switch to null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.fragment_login:
                return new FragmentLoginBinding(bindingComponent, view);
            case R.layout.fragment_connect:
                return new FragmentConnectBinding(bindingComponent, view);
            case R.layout.fragment_about_us:
                return new FragmentAboutUsBinding(bindingComponent, view);
            case R.layout.dialog_confirm:
                return new DialogConfirmBinding(bindingComponent, view);
            case R.layout.item_app_spinner:
                return new ItemAppSpinnerBinding(bindingComponent, view);
        }
        return null;
    }

    /**
     * Multi-root layouts are not mapped, so any views and any id give null.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        return 0;
    }

    String convertBrIdToString(int id) {
        return null;
    }
}
