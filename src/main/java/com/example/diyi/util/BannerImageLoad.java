/*
 * Supplies the banner widget's image loading through Picasso. A String path is loaded as a URI,
 * and anything else is treated as an Integer resource id.
 */
package com.example.diyi.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoad extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof String) {
            Picasso.with(context).load((String) path).into(imageView);
        } else {
            // A path that is neither String nor Integer fails this cast with ClassCastException.
            Picasso.with(context).load((Integer) path).into(imageView);
        }
    }
}
