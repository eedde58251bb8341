package com.example.diyi.dialog;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.diyi.MainScreen;
import com.example.diyi.R;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.start.Kiosk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Query a parcel by its tracking number from pickup help, and ask for its SMS again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class QueryFragmentTest {
    @Rule
    public final MainScreen screen = new MainScreen();

    @Test
    public void aTrackingNumberFindsItsParcelWhoseSentSmsIsSentAgain() {
        SystemSettingFacade.saveSetting(screen.activity, screen.activity.getString(R.string.device_query_pickup_code), "true", "");
        String expressNo = "ZT" + MainScreen.newCode();
        Kiosk.cloud().addDelivery(Kiosk.SN, MainScreen.freeCell(), expressNo, "13700000003", MainScreen.newCode());

        screen.activity.showPwdTakeFragment();
        MainScreen.waitFor(() -> screen.fragment() instanceof PwdTakeFragment);
        screen.fragment().getView().findViewById(R.id.btn_problem).performClick();
        MainScreen.waitFor(() -> screen.fragment() instanceof PickUpHelpFragment);
        screen.fragment().getView().findViewById(R.id.btn_query).performClick();
        MainScreen.waitFor(() -> screen.fragment() instanceof QueryFragment);
        ((EditText) screen.fragment().getView().findViewById(R.id.queryEt)).setText(expressNo);
        screen.fragment().getView().findViewById(R.id.queryBtn).performClick();

        ListView list = screen.fragment().getView().findViewById(R.id.listView1);
        MainScreen.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // the pickup code was texted when the parcel went in
        assertEquals("发送成功", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.msmState)).getText().toString());
        list.performItemClick(null, 0, 0);
        MainScreen.pass(1);
        int queries = Kiosk.cloud().requests("queryUserOrderSms").size();
        screen.fragment().getView().findViewById(R.id.resentMsmBtn).performClick();
        MainScreen.waitFor(() -> Kiosk.cloud().uploaded("sms").stream().anyMatch(m -> expressNo.equals(m.get("ExpressNo").getAsString())));
        // the list is asked for again once the cloud has taken it
        MainScreen.waitFor(() -> Kiosk.cloud().requests("queryUserOrderSms").size() > queries && !ShadowDialog.getLatestDialog().isShowing());
    }
}
