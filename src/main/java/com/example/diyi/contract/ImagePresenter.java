/*
 * Presenter contract, generic in a BaseView subtype, that loads images into an ImageView, shows a
 * Box, refreshes images, binds CellEvent data to an adapter and receives a readiness signal.
 */
package com.example.diyi.contract;

import android.widget.ImageView;

import app.serial.core.event.CellEvent;
import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

public interface ImagePresenter<V extends BaseView> extends Presenter<V> {
    void loadImage(ImageView imageView);

    void showBox2(Box box);

    void refreshImages();

    void bindImageAdapter(CellEvent cellEvent);

    void onReady();
}
