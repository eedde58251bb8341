package com.example.diyi.mac.activity.mail;

import static com.example.diyi.MainScreen.ticking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.example.diyi.MainScreen;
import com.example.diyi.R;
import com.example.diyi.activity.FrontEnd_PersonCenterActivity;
import com.example.diyi.mac.activity.front.LoginActivity;
import com.example.diyi.start.Kiosk;


import cloud.standin.CloudServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A sender posts a booked parcel into a cell once it is paid for, and a courier collects it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class MailJobsTest {
    @Rule
    public final MainScreen screen = new MainScreen();

    /** The sender enters the post code, picks a large cell, pays and drops the parcel in. */
    private CloudServer.Order post(String postCode, String sender) {
        CloudServer.Order order = Kiosk.cloud().order(Kiosk.cloud().addPostOrder(postCode, sender, "13500000202"));
        order.senderCanton = "广东省深圳市" + sender;
        order.receiverCanton = "北京市";
        screen.fragment().getView().findViewById(R.id.ll_post).performClick();
        // eight characters submit the code
        ((EditText) screen.started(MailHomeActivity.class).findViewById(R.id.et_jijiancode)).setText(postCode);
        MailBoxChoiceActivity choice = screen.started(MailBoxChoiceActivity.class);
        MainScreen.waitFor(() -> sender.contentEquals(((TextView) choice.findViewById(R.id.tv_sender_phone)).getText()));
        // the cloud gives the limits in grams
        assertEquals("限重：15.0kg", ((TextView) choice.findViewById(R.id.tv_large_limit_weight)).getText().toString());
        choice.findViewById(R.id.rl_large).performClick();
        choice.findViewById(R.id.btn_confirm).performClick();

        MailShowPayActivity pay = screen.started(MailShowPayActivity.class);
        MainScreen.waitFor(() -> order.payNo != null);
        assertEquals(12, order.fee, 0);
        MainScreen.waitFor(ticking(() -> Kiosk.cloud().requests("checkPayStatus").stream().anyMatch(q -> q.toString().contains(order.payNo))));
        MainScreen.pass(5);
        assertFalse(pay.isFinishing());
        assertFalse(MainScreen.isOpen(order.cell.no));
        Kiosk.cloud().markPaid(order.id);
        MainScreen.waitFor(ticking(pay::isFinishing));
        assertTrue(MainScreen.isOpen(order.cell.no));
        screen.started(MailBoxOpenedActivity.class).findViewById(R.id.btn_next).performClick();
        MailOkActivity ok = screen.started(MailOkActivity.class);
        ok.findViewById(R.id.btn_ok).performClick();
        MainScreen.waitFor(ok::isFinishing);
        assertTrue(Kiosk.cloud().requests("openCellByPayment").stream().anyMatch(q -> q.toString().contains(order.payNo)));
        Kiosk.board().closeDoor(order.cell.desk, order.cell.box);
        return order;
    }

    /** A courier logs in, finds the sender's parcel in the list, opens its cell, takes it out and presses the button. */
    private void takeOut(CloudServer.Order order, String courier, String sender, int button) {
        assertEquals("in", order.state);
        screen.settle();
        Kiosk.cloud().addCourier(courier, "pw0202", "李四", 1);
        screen.activity.showMenuFragment();
        MainScreen.pass(1);
        screen.fragment().getView().findViewById(R.id.ll_login).performClick();
        LoginActivity login = screen.started(LoginActivity.class);
        ((EditText) login.findViewById(R.id.accountEditText)).setText(courier);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("pw0202");
        login.findViewById(R.id.confirm).performClick();
        screen.started(FrontEnd_PersonCenterActivity.class).findViewById(R.id.ll_solicitation).performClick();

        ListView list = screen.started(CollectListActivity.class).findViewById(R.id.list_view);
        MainScreen.waitFor(() -> list.getCount() > 0);
        int row = 0;
        while (!((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_contacts_phone)).getText().toString().endsWith(sender)) {
            row++;
        }
        // the courier's list shows where the sender is
        assertEquals(order.senderCanton, ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_region)).getText().toString());
        list.getAdapter().getView(row, null, list).findViewById(R.id.btn_pack).performClick();
        CollectBoxOpenedActivity opened = screen.started(CollectBoxOpenedActivity.class);
        assertTrue(MainScreen.isOpen(order.cell.no));
        // the courier takes the parcel and closes the door: only then does collecting go on
        Kiosk.board().closeDoor(order.cell.desk, order.cell.box);
        MainScreen.waitFor(ticking(() -> {
            if (shadowOf(opened).peekNextStartedActivity() == null) {
                opened.findViewById(button).performClick();
            }
            return shadowOf(opened).peekNextStartedActivity() != null;
        }));
    }

    @Test
    public void aParcelPaidForGoesIntoACellAndACourierCollectsIt() {
        CloudServer.Order order = post("71000202", "13500000203");
        takeOut(order, "13900000202", "13500000203", R.id.btn_collect);
        CollectSignActivity sign = screen.started(CollectSignActivity.class);
        ((EditText) sign.findViewById(R.id.edit_code)).setText("SF00000202");
        sign.findViewById(R.id.btn_take).performClick();
        screen.started(CollectConfirmActivity.class);
        assertEquals("out", order.state);
    }

    @Test
    public void aCourierRefusesAParcelPutBackWithItsReasonInWords() {
        CloudServer.Order order = post("71000203", "13500000204");
        takeOut(order, "13900000203", "13500000204", R.id.btn_refuse);
        CollectRefusedActivity refuse = screen.started(CollectRefusedActivity.class);
        refuse.findViewById(R.id.ch_weigth).performClick();
        refuse.findViewById(R.id.btn_confirm).performClick();
        refuse.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) refuse.getSupportFragmentManager().findFragmentByTag("ParcelsStatus");
        Button putBack = dialog.getDialog().findViewById(R.id.btn_positive);
        assertEquals("已放回", putBack.getText().toString());
        putBack.performClick();
        MainScreen.waitFor(() -> order.remark != null);
        assertEquals("超重", order.remark);
        screen.started(CollectConfirmActivity.class);
    }
}
