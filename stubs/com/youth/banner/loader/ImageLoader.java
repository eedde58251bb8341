// Stand-in for com.youth.banner.loader.ImageLoader (the Youth Banner library, not served): the banner asks it for
// each page's ImageView and has it load that page's image.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
