package com.example.diyi.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.diyi.MainScreen;
import com.example.diyi.R;
import com.example.diyi.activity.FrontEnd_NoticeActivity;
import com.example.diyi.mac.activity.pickup.PicUpSuccessDialog;
import com.example.diyi.start.Kiosk;

import cloud.standin.CloudServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Pickup by the code typed on the main screen's keypad. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class PwdTakeFragmentTest {
    @Rule
    public final MainScreen screen = new MainScreen();

    private void type(String code) {
        screen.activity.showPwdTakeFragment();
        MainScreen.waitFor(() -> screen.fragment() instanceof PwdTakeFragment);
        ((EditText) screen.fragment().getView().findViewById(R.id.edit_passsword)).setText(code);
    }

    private String notice() {
        MainScreen.waitFor(() -> shadowOf(screen.activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(FrontEnd_NoticeActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("message");
    }

    @Test
    public void aDeliveredParcelsCodeOpensItsCell() {
        int cell = MainScreen.freeCell();
        String code = MainScreen.newCode();
        long order = Kiosk.cloud().addDelivery(Kiosk.SN, cell, "YT" + code, "13800000001", code);
        type(code);
        MainScreen.waitFor(() -> MainScreen.isOpen(cell));
        PicUpSuccessDialog dialog = screen.started(PicUpSuccessDialog.class);
        CloudServer.Cell c = Kiosk.cloud().cell(Kiosk.SN, cell);
        assertEquals(c.box + "", ((TextView) dialog.findViewById(R.id.tv_boxno)).getText().toString());
        Kiosk.board().closeDoor(c.desk, c.box);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        MainScreen.waitFor(() -> dialog.findViewById(R.id.rl_pick_up_choice).isShown());
        MainScreen.waitFor(() -> "out".equals(Kiosk.cloud().order(order).state));
        MainScreen.waitForPickupLog(code);
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndAnEmptyOneIsRefused() {
        type("99999990");
        assertEquals("取件码错误,请重输入", notice());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.fragment().getView().findViewById(R.id.btn_take).performClick();
        assertEquals(screen.activity.getString(R.string.p_code_not_exist), notice());
        assertNull(Kiosk.cloud().findByCode(Kiosk.SN, ""));
    }
}
