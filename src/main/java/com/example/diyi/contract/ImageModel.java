/*
 * Model contract that shows an image into an Android ImageView and a barcode of a given width and
 * height.
 */
package com.example.diyi.contract;

import android.widget.ImageView;

import com.example.diyi.presenter.base.BaseContract;

public interface ImageModel extends BaseContract {
    void showImage(ImageView imageView);

    void showBarcode(int width, int height, String status);
}
