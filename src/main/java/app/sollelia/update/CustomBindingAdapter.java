package app.sollelia.update;

import android.databinding.BindingAdapter;
import android.widget.ImageView;

public class CustomBindingAdapter {

    /*
    Loads a drawable resource set on an ImageView through data binding
    */

    @BindingAdapter("android:src")
    public static void loadImage(ImageView view, int resId) {
        ImageLoader.load(resId, view);
    }

}
