package com.example.diyi.mac.activity.pickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.example.diyi.MainScreen;
import com.example.diyi.R;
import com.example.diyi.dialog.PwdTakeFragment;
import com.example.diyi.start.Kiosk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A parcel that owes a fee is paid for on the kiosk's QR screen before its cell opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class FrontEnd_ShowPayQRCodeActivityTest {
    @Rule
    public final MainScreen screen = new MainScreen();

    @Test
    public void theCellOpensOnlyOnceTheFeeIsPaid() throws InterruptedException {
        int cell = MainScreen.freeCell();
        String code = MainScreen.newCode();
        long order = Kiosk.cloud().addDelivery(Kiosk.SN, cell, "EMS" + code, "13600000004", code);
        Kiosk.cloud().charge(order, 3);
        screen.activity.showPwdTakeFragment();
        MainScreen.waitFor(() -> screen.fragment() instanceof PwdTakeFragment);
        ((EditText) screen.fragment().getView().findViewById(R.id.edit_passsword)).setText(code);

        FrontEnd_ShowPayQRCodeActivity pay = screen.started(FrontEnd_ShowPayQRCodeActivity.class);
        assertTrue(pay.findViewById(R.id.iv_wechat_qrcode).isShown());
        MainScreen.pass(6);
        MainScreen.waitFor(() -> Kiosk.cloud().requests("checkPayStatus").stream().anyMatch(q -> q.toString().contains("P" + order)));
        MainScreen.pass(1);
        assertFalse(pay.isFinishing());
        assertFalse(MainScreen.isOpen(cell));

        Kiosk.cloud().markPaid(order);
        // the screen asks again every 5 s; its answer comes back on the main thread
        for (int i = 0; i < 60 && !pay.isFinishing(); i++) {
            MainScreen.pass(1);
            Thread.sleep(50);
        }
        assertTrue(pay.isFinishing());
        Intent result = shadowOf(pay).getResultIntent();
        assertEquals(100, shadowOf(pay).getResultCode());
        shadowOf(screen.activity).receiveResult(shadowOf(screen.activity).getNextStartedActivityForResult().intent, 100, result);
        MainScreen.waitFor(() -> MainScreen.isOpen(cell));
        screen.started(PicUpSuccessDialog.class);
        MainScreen.waitFor(() -> "out".equals(Kiosk.cloud().order(order).state));
    }
}
