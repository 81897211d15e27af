package app.sollelia.update;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoader {

    public static void load(int url, ImageView view) {

        Glide.with(view.getContext())
                .load(url)
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);

    }

}
