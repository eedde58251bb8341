package com.example.diyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.diyi.BaseApplication;
import com.example.diyi.MainScreen;
import com.example.diyi.R;
import com.example.diyi.mac.activity.pickup.PicUpSuccessDialog;
import com.example.diyi.service.mqtt.message.MqttMessageEvent;
import com.example.diyi.dialog.MenuFragment;
import com.example.diyi.domain.Photo;
import com.example.diyi.domain.ZiYuan;
import com.example.diyi.event.ResultPair;
import com.example.diyi.facade.PhotoFacade;
import com.example.diyi.facade.ResourceFacade;
import com.example.diyi.service.control.DeviceControlService;
import com.example.diyi.service.data.TimeTaskJobService;
import com.example.diyi.service.data.sync.DeviceDataSync;
import com.example.diyi.service.data.sync.SyncService;
import com.example.diyi.service.mqtt.MQTTClientService;
import com.example.diyi.start.Kiosk;
import com.example.diyi.util.AppPaths;
import com.example.diyi.view.dialog.NoticeDialog;

import java.io.File;
import java.io.FileOutputStream;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The kiosk's main screen as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class FrontEndMainActivityTest {
    @Rule
    public final MainScreen screen = new MainScreen();

    @Test
    public void aScannedOrAnMqttCodeOpensTheParcelsCell() throws InterruptedException {
        int cell = MainScreen.freeCell();
        String code = MainScreen.newCode();
        long order = Kiosk.cloud().addDelivery(Kiosk.SN, cell, "SF" + code, "13800000002", code);
        // the scanner's reader starts after the port opens: a code is scanned until the app asks for it
        for (int i = 0; i < 20 && !MainScreen.isOpen(cell); i++) {
            Kiosk.scanner().scan(code);
            ShadowLooper.idleMainLooper();
            Thread.sleep(400);
        }
        PicUpSuccessDialog d1 = screen.started(PicUpSuccessDialog.class);
        assertEquals("用户输码取件", d1.getIntent().getStringExtra("takeType"));
        MainScreen.waitForPickupLog(code);
        // the pickup photo is recorded with the parcel's express company, the ExpressId it is sent with
        Photo photo = PhotoFacade.getPhotos(d1, 0, 100).stream().filter(p -> ("SF" + code).equals(p.getPackageID())).findFirst().get();
        assertEquals("" + Kiosk.cloud().order(order).companyId, photo.getExpressCompanyId());
        Kiosk.board().closeDoor(Kiosk.cloud().cell(Kiosk.SN, cell).desk, Kiosk.cloud().cell(Kiosk.SN, cell).box);
        d1.findViewById(R.id.btn_back).performClick();
        screen.settle();

        int cell2 = MainScreen.freeCell();
        String code2 = MainScreen.newCode();
        Kiosk.cloud().addDelivery(Kiosk.SN, cell2, "SF" + code2, "13800000002", code2);
        EventBus.getDefault().post(new MqttMessageEvent(1000, code2));
        MainScreen.waitFor(() -> MainScreen.isOpen(cell2));
        assertEquals("用户微信扫码取件", screen.started(PicUpSuccessDialog.class).getIntent().getStringExtra("takeType"));
        MainScreen.waitForPickupLog(code2);
    }

    @Test
    public void startShowsAdvertsAndMenuStartsServicesAndBlocksBack() throws Exception {
        FrontEnd_MainActivity activity = screen.activity;
        assertTrue(activity.findViewById(R.id.fl_content).isShown());
        assertTrue(screen.fragment() instanceof MenuFragment);
        assertEquals(List.of(DeviceControlService.class.getName(), TimeTaskJobService.class.getName(),
                MQTTClientService.class.getName()), screen.services);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        // a picture advert, downloaded as the sync stores it, shows on the banner once the sync says so
        File dir = new File(AppPaths.DIR_ROOT, "download");
        dir.mkdirs();
        String paths = "";
        for (String name : new String[]{"ad1.png", "ad2.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths += (paths.isEmpty() ? "" : ",") + new File(dir, name).getPath();
        }
        ZiYuan ad = new ZiYuan(7, 1, 1, 1, "ad", "", "", "http://ads/7", 1, 2, 0, "", "", 0, "", 0);
        ResourceFacade.saveResources(activity, List.of(ad));
        ResourceFacade.addResource(activity, 1, paths, 7);
        EventBus.getDefault().post(new ResultPair(1004, "通知首页更新广告"));
        ShadowLooper.idleMainLooper();
        ViewGroup banner = activity.findViewById(R.id.banner);
        assertTrue(banner.isShown());
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void theStationsSettingsFromTheSyncShowOnTheMenuAndTheNotices() {
        Map<String, Object> info = Kiosk.cloud().systemInfo(Kiosk.SN);
        Object phone = info.put("servicePhone", "4008001234"), clothing = info.put("IsClothing", true);
        String[] synced = new String[1];
        try {
            DeviceDataSync sync = new DeviceDataSync(screen.activity);
            sync.storeValue(Kiosk.SN, BaseApplication.getInstance().getAuthToken(), Kiosk.PASSWORD);
            sync.downloadFile(new SyncService.Callback2<String>() {
                public void onSuccess(int requestCode, String data) { synced[0] = "ok"; }
                public void onFailure(int requestCode, String errorMessage) { synced[0] = "fail"; }
            });
            MainScreen.waitFor(() -> synced[0] != null);
        } finally {
            info.put("servicePhone", phone);
            info.put("IsClothing", clothing);
        }
        screen.activity.showMenuFragment();
        MainScreen.pass(1);
        View menu = screen.fragment().getView();
        assertEquals("客服电话：4008001234", ((TextView) menu.findViewById(R.id.tv_customer_service)).getText().toString());
        assertEquals("测试站点", ((TextView) menu.findViewById(R.id.tv_site_name)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_wash).getVisibility());
        NoticeDialog notice = new NoticeDialog(screen.activity);
        notice.showWithTimeout("无包裹", 1);
        assertEquals("客服电话： 4008001234", ((TextView) notice.findViewById(R.id.tv_phone_number)).getText().toString());
        notice.dismiss();
    }
}
