/*
 * Loads an advertising image into an ImageView with Picasso and passes barcode requests on to the
 * event bus. It keeps no state beyond the context from BasePresenter. The image comes from the
 * first downloaded resource when that resource is present, and from a fixed fallback file
 * otherwise. A bundled drawable is shown while either one loads.
 */
package com.example.diyi.model.impl;

import android.content.Context;
import android.widget.ImageView;

import com.example.diyi.R;
import com.example.diyi.contract.ImageModel;
import com.example.diyi.domain.ZiYuan;
import com.example.diyi.facade.ResourceFacade;
import com.example.diyi.presenter.base.BasePresenter;
import com.example.diyi.util.AppPaths;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.serial.core.event.BoxEvent;

import java.util.List;

public class AdvertisementApi extends BasePresenter implements ImageModel {

    public AdvertisementApi(Context context) {
        super(context);
    }

    @Override
    public void showImage(ImageView image) {
        List<ZiYuan> list = ResourceFacade.getResourceList(context);
        String filePath;
        // Only the first list entry is considered. An empty list, or a first entry whose resource
        // is absent, falls through to the fallback file under AppPaths.DIR_ROOT.
        if (list.size() > 0 && ResourceFacade.hasResource(context, list.get(0).AdvertisingId)) {
            filePath = list.get(0).localPath;
            RequestCreator request = Picasso.with(context).load("file://" + filePath);
            request.placeholder(R.drawable.picuplogo);
            request.into(image);
        } else {
            RequestCreator request = Picasso.with(context).load("file://" + AppPaths.DIR_ROOT + "/download/advLogo.png");
            request.placeholder(R.drawable.picuplogo);
            request.into(image);
        }
    }

    @Override
    public void showBarcode(int mWidth, int mHeight, String barcode) {
        // Nothing is drawn here. The barcode, width and height are posted as a BoxEvent on the
        // default EventBus, so a BoxEvent subscriber does the work. The third argument is 1 here,
        // while updateBoxCode in CellOperationApi posts 0.
        BoxEvent boxEvent = new BoxEvent(1000, barcode, 1, mWidth, mHeight);
        org.greenrobot.eventbus.EventBus.getDefault().post(boxEvent);
    }
}
