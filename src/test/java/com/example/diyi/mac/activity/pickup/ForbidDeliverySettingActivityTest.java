package com.example.diyi.mac.activity.pickup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.diyi.MainScreen;
import com.example.diyi.R;
import com.example.diyi.activity.FrontEnd_NoticeActivity;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.start.Kiosk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** "Prohibit delivery to me", offered after a pickup and on a notice for the phone, when the kiosk allows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class ForbidDeliverySettingActivityTest {
    @Rule
    public final MainScreen screen = new MainScreen();

    private ForbidDeliverySettingActivity open(MainScreen screen, Activity from, int button, String phone) {
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(phone, intent.getStringExtra("operator"));
        ForbidDeliverySettingActivity forbid = screen.create(Robolectric.buildActivity(ForbidDeliverySettingActivity.class, intent));
        assertEquals(phone, ((TextView) forbid.findViewById(R.id.tv_phone)).getText().toString());
        return forbid;
    }

    private String result() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert)).getText().toString();
    }

    @Test
    public void aPhoneIsBannedFromTheSuccessScreenAndTheNoticeShowsTheBan() {
        SystemSettingFacade.saveSetting(screen.activity, screen.activity.getString(R.string.open_forbid_use_smartbox), "true", "");
        String phone = "135" + MainScreen.newCode();
        Intent success = new Intent(screen.activity, PicUpSuccessDialog.class).putExtra("box", BoxFacade.getBoxByNo(1))
                .putExtra("orderId", "YT1").putExtra("operator", phone).putExtra("takeType", "用户输码取件");
        PicUpSuccessDialog dialog = screen.create(Robolectric.buildActivity(PicUpSuccessDialog.class, success));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_prohibit).getVisibility());
        ForbidDeliverySettingActivity forbid = open(screen, dialog, R.id.btn_prohibit, phone);
        forbid.findViewById(R.id.btn_confirm).performClick();
        MainScreen.waitFor(() -> !forbid.findViewById(R.id.btn_confirm).isShown());
        assertEquals("设置成功！", result());

        Intent notice = new Intent(screen.activity, FrontEnd_NoticeActivity.class).putExtra("message", "无包裹").putExtra("phone", phone);
        FrontEnd_NoticeActivity noticeActivity = screen.create(Robolectric.buildActivity(FrontEnd_NoticeActivity.class, notice));
        ForbidDeliverySettingActivity again = open(screen, noticeActivity, R.id.tv_forbid, phone);
        MainScreen.waitFor(() -> !again.findViewById(R.id.btn_confirm).isShown());
        assertEquals("禁投已生效！", result());
    }
}
