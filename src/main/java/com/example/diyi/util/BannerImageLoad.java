package com.example.diyi.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoad extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof String) {
            Picasso.a(context).b((String) path).a(imageView);
        } else {
            Picasso.a(context).a((Integer) path).a(imageView);
        }
    }
}
