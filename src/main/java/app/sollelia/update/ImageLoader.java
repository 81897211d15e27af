/*
 * Loads a drawable resource into an ImageView through Glide, with no transformation and with
 * DiskCacheStrategy.ALL.
 */
package app.sollelia.update;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoader {

    public static void load(int resId, ImageView view) {

        Glide.with(view.getContext())
                .load(resId)
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);

    }

}
