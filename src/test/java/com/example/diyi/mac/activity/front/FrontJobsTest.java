package com.example.diyi.mac.activity.front;

import static com.example.diyi.MainScreen.ticking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.example.diyi.BaseApplication;
import com.example.diyi.MainScreen;
import com.example.diyi.R;
import com.example.diyi.activity.FrontEnd_DelivererManagementActivity;
import com.example.diyi.activity.FrontEnd_FinishDeliveryActivity;
import com.example.diyi.activity.FrontEnd_PersonCenterActivity;
import com.example.diyi.event.ResultPair;
import com.example.diyi.start.Kiosk;
import com.example.diyi.util.AppPaths;
import com.example.diyi.view.dialog.NoticeDialog;

import java.io.File;
import java.io.FileOutputStream;

import cloud.standin.CloudServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A courier delivers a parcel into a cell; a customer passes the real-name check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class FrontJobsTest {
    @Rule
    public final MainScreen screen = new MainScreen();

    /** The courier logs in and enters a waybill and a phone: the cloud gives a cell, which opens. */
    private CreateOrderActivity applyForACell(String account, String expressNo, String phone) {
        Kiosk.cloud().addCourier(account, "pw0101", "张三", 1);
        screen.fragment().getView().findViewById(R.id.ll_login).performClick();
        LoginActivity login = screen.started(LoginActivity.class);
        // the offline alert shows only while the kiosk is offline
        assertEquals(View.GONE, login.findViewById(R.id.tv_offline_alert).getVisibility());
        ((EditText) login.findViewById(R.id.accountEditText)).setText(account);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("pw0101");
        login.findViewById(R.id.confirm).performClick();
        FrontEnd_PersonCenterActivity home = screen.started(FrontEnd_PersonCenterActivity.class);
        // the kiosk has no small cells: its home says 0 free
        MainScreen.waitFor(() -> "0".contentEquals(((TextView) home.findViewById(R.id.tv_small_box_available_num)).getText()));
        home.findViewById(R.id.ll_delivery).performClick();

        CreateOrderOneStepActivity step = screen.started(CreateOrderOneStepActivity.class);
        ((EditText) step.findViewById(R.id.order_number_et)).setText(expressNo);
        // leaving the waybill field looks up its express company
        step.findViewById(R.id.phone_et).requestFocus();
        MainScreen.waitFor(ticking(() -> "甲快递".contentEquals(((TextView) step.findViewById(R.id.tv_show_kuaidi)).getText())));
        ((EditText) step.findViewById(R.id.phone_et)).setText(phone);
        step.findViewById(R.id.confirm).performClick();

        CreateOrderActivity order = screen.started(CreateOrderActivity.class);
        CloudServer.Order applied = Kiosk.cloud().order(order.getIntent().getLongExtra("preSendOrderId", 0));
        assertEquals(expressNo, applied.expressNo);
        assertTrue(MainScreen.isOpen(applied.cell.no));
        return order;
    }

    /** The condition, checked while time passes a second at a time (the screens poll the cloud and the board). */
    @Test
    public void aCourierLogsInAndDeliversAParcelIntoACell() {
        CreateOrderActivity order = applyForACell("13900000101", "SF" + MainScreen.newCode(), "13700000101");
        CloudServer.Order applied = Kiosk.cloud().order(order.getIntent().getLongExtra("preSendOrderId", 0));
        order.findViewById(R.id.finish_delivery).performClick();
        MainScreen.waitFor(() -> "in".equals(applied.state));
        assertEquals(1, applied.companyId);
        assertEquals("13700000101", applied.mobile);
        screen.started(FrontEnd_FinishDeliveryActivity.class);

        // its records: the pickup code was texted, and sending it again stops at the courier's balance
        FrontEnd_DelivererManagementActivity manage = screen.create(Robolectric.buildActivity(FrontEnd_DelivererManagementActivity.class));
        manage.findViewById(R.id.ll_piece_record).performClick();
        OrderHistoryActivity records = screen.create(Robolectric.buildActivity(OrderHistoryActivity.class, shadowOf(manage).getNextStartedActivity()));
        ListView list = records.findViewById(R.id.tab_list);
        MainScreen.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("发送成功", ((TextView) row.findViewById(R.id.msm_state)).getText().toString());
        row.findViewById(R.id.ll_choice).performClick();
        records.findViewById(R.id.resent_msm).performClick();
        MainScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        assertEquals("余额不足，请充值", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert)).getText().toString());
        assertTrue(Kiosk.cloud().requests("resendMessage").isEmpty());

        // 派件查询 finds it; a waybill that does not exist shows the cloud's message and no record
        OrderHistoryQueryActivity query = screen.create(Robolectric.buildActivity(OrderHistoryQueryActivity.class));
        TextView found = query.findViewById(R.id.tv_expressno);
        ((EditText) query.findViewById(R.id.expressno)).setText(applied.expressNo);
        query.findViewById(R.id.queryBtn).performClick();
        MainScreen.waitFor(() -> applied.expressNo.contentEquals(found.getText()));
        MainScreen.pass(1);
        ((EditText) query.findViewById(R.id.expressno)).setText("YT" + MainScreen.newCode());
        query.findViewById(R.id.queryBtn).performClick();
        MainScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog
                && "未查询到该订单".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert)).getText()));
        assertEquals("", found.getText().toString());

        // left past the free time, it is listed for recycling with how long it has lain in its cell
        Kiosk.cloud().backdate(Kiosk.SN, applied.cell.no, 49);
        ListView lingering = screen.create(Robolectric.buildActivity(ExpiredOrderActivity.class)).findViewById(R.id.expiredlist_lv);
        MainScreen.waitFor(() -> lingering.getAdapter().getCount() > 0);
        assertEquals("49小时", ((TextView) lingering.getAdapter().getView(0, null, lingering).findViewById(R.id.deliver_time_tv)).getText().toString());
    }

    @Test
    public void confirmingTheReselectionGivesTheCellBackAndGoesBackToTheWaybill() {
        String expressNo = "SF" + MainScreen.newCode();
        CreateOrderActivity order = applyForACell("13900000102", expressNo, "13700000102");
        CloudServer.Order applied = Kiosk.cloud().order(order.getIntent().getLongExtra("preSendOrderId", 0));
        order.findViewById(R.id.reselect_box).performClick();
        order.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) order.getSupportFragmentManager().findFragmentByTag("dad_rb");
        assertEquals("确定", ((TextView) dialog.getDialog().findViewById(R.id.btn_positive)).getText().toString());
        dialog.getDialog().findViewById(R.id.btn_positive).performClick();
        MainScreen.waitFor(() -> "cancelled".equals(applied.state));
        assertEquals(expressNo, screen.started(CreateOrderOneStepActivity.class).getIntent().getStringExtra("packageID"));
    }

    @Test
    public void aReadIdCardAndAFacePhotoAreUploadedAndRecorded() throws Exception {
        // ID confirmation on: a scan on the main screen asks for the card first
        BaseApplication.getInstance().setIdConfirmEnabled(true);
        EventBus.getDefault().post(new ResultPair(1000, "20000001"));
        RealNameActivity realName = screen.started(RealNameActivity.class);
        File card = new File(AppPaths.DIR_TAKE_PIC, "card0101.jpg");
        card.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(card)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Kiosk.cardReader().present("王五", "110101199001010101", card.getName());
        MainScreen.waitFor(() -> realName.findViewById(R.id.camera_view).isShown());

        // five seconds to face the camera, then the photo
        MainScreen.waitFor(ticking(() -> shadowOf(realName).peekNextStartedActivity() != null));
        screen.started(RealNameResultActivity.class);
        MainScreen.waitFor(() -> !Kiosk.cloud().requests("submitFaceAuth").isEmpty());
        String faceUrl = Kiosk.cloud().requests("submitFaceAuth").get(0).get("FaceImgUrl").getAsString();
        assertTrue(faceUrl, faceUrl.contains("real_name_head"));
        assertTrue(Kiosk.cloud().file(faceUrl.substring(faceUrl.indexOf("photos/"))).length > 7000);
        MainScreen.waitFor(() -> "110101199001010101".equals(BaseApplication.getInstance().getSecondaryName()));
        assertEquals("王五", BaseApplication.getInstance().getSelection());
    }
}
