package com.example.diyi.dialog;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.example.diyi.MainScreen;
import com.example.diyi.R;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.activity.pickup.PicUpSuccessDialog;
import com.example.diyi.start.Kiosk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pickup help, then pickup by the phone with its SMS code and a parcel taken out of the phone's list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class PhoneTakeFragmentTest {
    @Rule
    public final MainScreen screen = new MainScreen();

    @Test
    public void thePhonesParcelsAreListedAndOneIsTakenOut() {
        SystemSettingFacade.saveSetting(screen.activity, screen.activity.getString(R.string.device_mobile_pickup), "true", "");
        String phone = "139" + MainScreen.newCode();
        int first = MainScreen.freeCell();
        String code = MainScreen.newCode();
        Kiosk.cloud().addDelivery(Kiosk.SN, first, "JD" + phone, phone, code);
        Kiosk.cloud().addDelivery(Kiosk.SN, MainScreen.freeCell(), "JD" + phone + "2", phone, MainScreen.newCode());

        screen.activity.showPwdTakeFragment();
        MainScreen.waitFor(() -> screen.fragment() instanceof PwdTakeFragment);
        screen.fragment().getView().findViewById(R.id.btn_problem).performClick();
        MainScreen.waitFor(() -> screen.fragment() instanceof PickUpHelpFragment);
        screen.fragment().getView().findViewById(R.id.btn_phone_take).performClick();
        MainScreen.waitFor(() -> screen.fragment() instanceof PhoneTakeFragment);
        ((EditText) screen.fragment().getView().findViewById(R.id.edit_phone)).setText(phone);
        screen.fragment().getView().findViewById(R.id.btn_get_vcode).performClick();
        MainScreen.waitFor(() -> Kiosk.cloud().verificationCode(phone) != null);
        ((EditText) screen.fragment().getView().findViewById(R.id.edit_vcode)).setText(Kiosk.cloud().verificationCode(phone));
        screen.fragment().getView().findViewById(R.id.btn_confirm).performClick();

        MainScreen.waitFor(() -> screen.fragment() instanceof PhonePickUpListFragment
                && ((ListView) screen.fragment().getView().findViewById(R.id.list_view)).getAdapter() != null);
        ListView list = screen.fragment().getView().findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_take_out).performClick();
        MainScreen.waitFor(() -> MainScreen.isOpen(first));
        assertEquals("手机号取件", screen.started(PicUpSuccessDialog.class).getIntent().getStringExtra("takeType"));
        MainScreen.waitForPickupLog(code);
    }
}
