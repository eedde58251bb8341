/*
 * Shows a QR-code advertisement image and forwards cabinet messages. showQrCode uses the first
 * pending resource if the resource facade reports it present. Otherwise it falls back to a fixed
 * logo under the app's download directory. Either path is loaded through Picasso as a file URI
 * with a placeholder. showCabinetInfo wraps the desk number, box number and message in a BoxEvent
 * on the default EventBus, where subscribers handle it.
 */
package com.example.diyi.login.verification;

import android.content.Context;
import android.widget.ImageView;

import app.serial.core.event.BoxEvent;
import com.example.diyi.R;
import com.example.diyi.contract.cabinet.QrCodeView;
import com.example.diyi.domain.ZiYuan;
import com.example.diyi.facade.ResourceFacade;
import com.example.diyi.presenter.base.BasePresenter;
import com.example.diyi.util.AppPaths;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 二维码广告 业务实现
 *
 */
public class AdvertisementModel extends BasePresenter implements QrCodeView {

    public AdvertisementModel(Context context) {
        super(context);
    }

    @Override
    public void showQrCode(ImageView imageView) {
        List<ZiYuan> regions = ResourceFacade.getPendingResources(context);
        // Only the first pending resource is considered. An empty list, or a first resource the
        // facade does not confirm, falls through to the fixed logo path.
        if (regions.size() > 0 && ResourceFacade.hasResource(context, regions.get(0).AdvertisingId)) {
            String path = regions.get(0).localPath;
            RequestCreator rc = Picasso.with(context).load("file://" + path);
            rc.placeholder(R.drawable.picuplogo);
            rc.into(imageView);
        } else {
            String path = AppPaths.DIR_ROOT + "/download/advLogo.png";
            RequestCreator rc = Picasso.with(context).load("file://" + path);
            rc.placeholder(R.drawable.picuplogo);
            rc.into(imageView);
        }
    }

    @Override
    public void showCabinetInfo(int deskNo, int boxNo, String message) {
        // The event is posted and not awaited, so this method returns before any subscriber acts
        // on the desk and box numbers.
        BoxEvent event = new BoxEvent(1000, message, 1, deskNo, boxNo);
        EventBus.getDefault().post(event);
    }
}
