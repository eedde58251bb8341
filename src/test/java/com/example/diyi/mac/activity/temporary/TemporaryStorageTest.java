package com.example.diyi.mac.activity.temporary;

import static com.example.diyi.MainScreen.ticking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.diyi.MainScreen;
import com.example.diyi.R;
import com.example.diyi.net.response.DepositApplyExpressInEntity;
import com.example.diyi.start.Kiosk;


import cloud.standin.CloudServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A user stores an item for an hour, paying for it, and takes it out again with the code the cloud gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemporaryStorageTest {
    @Rule
    public final MainScreen screen = new MainScreen();

    private TemporaryHomeActivity home() {
        screen.activity.showMenuFragment();
        MainScreen.pass(1);
        screen.fragment().getView().findViewById(R.id.ll_temp).performClick();
        return screen.started(TemporaryHomeActivity.class);
    }

    @Test
    public void aPaidDepositIsStoredAndTakenOutWithItsCode() {
        TemporaryHomeActivity start = home();
        // the two tiles say what they do
        assertEquals("暂存", ((TextView) ((ViewGroup) start.findViewById(R.id.ll_temporary_storage)).getChildAt(0)).getText().toString());
        assertEquals("取件", ((TextView) ((ViewGroup) start.findViewById(R.id.ll_temporary_pickup)).getChildAt(0)).getText().toString());
        start.findViewById(R.id.ll_temporary_storage).performClick();
        TemporaryStorageActivity phone = screen.started(TemporaryStorageActivity.class);
        ((EditText) phone.findViewById(R.id.edit_phone)).setText("13300000301");
        phone.findViewById(R.id.btn_get_vcode).performClick();
        MainScreen.waitFor(() -> Kiosk.cloud().verificationCode("13300000301") != null);
        // six digits submit the code
        ((EditText) phone.findViewById(R.id.edit_vcode)).setText(Kiosk.cloud().verificationCode("13300000301"));

        TemporaryChoiceBoxActivity choice = screen.started(TemporaryChoiceBoxActivity.class);
        choice.findViewById(R.id.rl_large).performClick();
        Kiosk.cloud().setDepositPrice(2);
        try {
            choice.findViewById(R.id.btn_create).performClick();
            MainScreen.waitFor(() -> !Kiosk.cloud().requests("applyDepositIn").isEmpty());
        } finally {
            Kiosk.cloud().setDepositPrice(0);
        }
        TemporaryPayActivity pay = screen.started(TemporaryPayActivity.class);
        CloudServer.Order deposit = Kiosk.cloud().order(((DepositApplyExpressInEntity)
                pay.getIntent().getSerializableExtra("DepositApplyPay")).getPreDepositOrderId());
        assertEquals(2, deposit.fee, 0);
        MainScreen.waitFor(ticking(() -> Kiosk.cloud().requests("checkApplyPaid").size() > 1));
        assertFalse(MainScreen.isOpen(deposit.cell.no));
        Kiosk.cloud().markPaid(deposit.id);
        MainScreen.waitFor(ticking(() -> MainScreen.isOpen(deposit.cell.no)));

        TemporaryOpenBoxActivity opened = screen.started(TemporaryOpenBoxActivity.class);
        Kiosk.board().closeDoor(deposit.cell.desk, deposit.cell.box);
        MainScreen.waitFor(ticking(() -> opened.findViewById(R.id.btn_back_home).isShown()));
        opened.findViewById(R.id.btn_back_home).performClick();
        MainScreen.waitFor(() -> "in".equals(deposit.state));
        screen.settle();

        home().findViewById(R.id.ll_temporary_pickup).performClick();
        TemporaryPwdTakeActivity take = screen.started(TemporaryPwdTakeActivity.class);
        ((EditText) take.findViewById(R.id.edit_passsword)).setText(deposit.code);
        take.findViewById(R.id.btn_take).performClick();
        MainScreen.waitFor(() -> MainScreen.isOpen(deposit.cell.no));
        screen.started(TemporaryPicUpSuccessDialog.class);
        MainScreen.waitFor(() -> "out".equals(deposit.state));
    }
}
