package com.example.diyi.service.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import app.net.util.SecureIdUtil;
import app.serial.core.event.BoxEvent;
import app.serial.core.event.CellEvent;
import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.dao.BoxDao;
import com.example.diyi.event.ResultPair;
import com.example.diyi.facade.LightAlarmFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.activity.front.LoginActivity;
import com.example.diyi.service.control.DeviceControlService;
import com.example.diyi.service.data.sync.DeviceDataSync;
import com.example.diyi.service.data.sync.SyncService;
import com.example.diyi.service.mqtt.message.MqttMessageEvent;
import com.example.diyi.service.mqtt.protocol.MqttSignedJsonBuilder;
import com.example.diyi.start.Kiosk;
import com.solbelix.devices.serialport.LockBoardDevice;
import com.solbelix.devices.serialport.SerialDevice;
import com.example.diyi.util.AppPaths;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * MQTTClientService as the app starts it, on the broker of this machine, with the stand-in board behind
 * DeviceControlService; the cloud's side is a plain Paho client speaking the app's envelope and signature.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class MQTTClientServiceTest {
    private final BlockingQueue<String[]> received = new LinkedBlockingQueue<>();
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private Application app;
    private MqttClient cloud;
    private ServiceController<MQTTClientService> mqtt;
    private ServiceController<DeviceControlService> board;
    private String token;
    /** This run's own device number, cloud channel and courier app, apart from any other run on the broker. */
    private final String sn = "SN" + System.nanoTime() % 100000000;
    private final String cid = "cloud" + sn;
    private final String courierApp = "app" + sn;

    @Subscribe
    public void onEvent(MqttMessageEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(ResultPair event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(BoxEvent event) {
        events.add(event);
    }

    /** Boots both services, sees the device log in on the uplink topic and hands it its token. */
    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // what Android does when the app binds Paho's MqttService
        MqttService paho = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), paho.onBind(new Intent()));
        cloud = new MqttClient(Kiosk.MQTT_URL, "cloud-" + System.nanoTime(), new MemoryPersistence());
        cloud.connect();
        for (String filter : new String[]{"0002/DySmartBox", "0002/SmartOrderPay", cid + "/#", courierApp + "/#", "VoiceSmartDeviceBase",
                "LightingSmartDeviceBase"}) {
            cloud.subscribe(filter, 1, (topic, message) -> {
                String body = new String(Base64.getDecoder().decode(message.getPayload()), StandardCharsets.UTF_8);
                if (body.contains("\"Sn\":\"" + sn + "\"")) {
                    received.add(new String[]{topic, body});
                }
            });
        }
        BaseApplication.getInstance().setDeviceSn(sn);
        // the cells these tests add are on two desks of 32 locks
        SerialDevice.attach(Kiosk.BOARD_PORT, new LockBoardDevice(Map.of(1, 32, 2, 32)));
        board = Robolectric.buildService(DeviceControlService.class).create().startCommand(0, 1);
        mqtt = Robolectric.buildService(MQTTClientService.class).create().startCommand(0, 1);
        EventBus.getDefault().register(this);
        JSONObject login;
        do {
            login = reply("0002/DySmartBox");
        } while (!"SmartInit".equals(login.getString("Met")));
        String mid = "" + System.nanoTime();
        token = "token" + mid;
        send("SmartDeviceBase", "SmartInit", new JSONObject().put("Mid", mid).put("Code", "200")
                .put("Sign", SecureIdUtil.md5OfStrings("2", mid, sn, Kiosk.PASSWORD)).put("Data", new JSONObject().put("Token", token)));
        until(() -> token.equals(BaseApplication.getInstance().getAuthToken()));
    }

    @After
    public void stop() throws Exception {
        EventBus.getDefault().unregister(this);
        mqtt.destroy();
        if (board != null) {
            board.destroy();
        }
        cloud.disconnect();
        cloud.close();
    }

    private void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The next message the device publishes, as its JSON envelope: on topic, its status uploads aside. */
    private JSONObject reply(String topic) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String[] m = received.poll(20, TimeUnit.MILLISECONDS);
            if (m != null && (m[0].equals(topic) || !m[0].equals("0002/DySmartBox"))) {
                assertEquals(topic, m[0]);
                return new JSONObject(m[1]);
            }
        }
        throw new AssertionError("no reply on " + topic);
    }

    private <T> T event(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object e = events.poll(20, TimeUnit.MILLISECONDS);
            if (type.isInstance(e)) {
                return type.cast(e);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private void send(String topic, String met, JSONObject con) throws Exception {
        cloud.publish("0002" + sn + "/" + topic, new JSONObject().put("Met", met).put("Con", con).toString().getBytes(StandardCharsets.UTF_8), 1, false);
    }

    /** A command's Con as the cloud signs it with the device's token. */
    private JSONObject command() throws Exception {
        String mid = "" + System.nanoTime();
        return new JSONObject().put("Sn", sn).put("Dt", "2").put("Mid", mid).put("Cid", cid)
                .put("Sign", MqttSignedJsonBuilder.signString("2", mid, sn, token));
    }

    private static void cell(int boxNo, int deskNo, int deskBoxNo) {
        new BoxDao().insertBox(boxNo, "2", 1, deskBoxNo, deskBoxNo, deskNo, deskNo, 0, 0, 0, 0, 0, 0);
    }

    @Test
    public void openCellAndCellCleaningOpenCellsOnTheBoard() throws Exception {
        cell(7, 1, 7);
        cell(8, 2, 8);
        send("SmartDeviceBase", "OpenCell", command().put("CellSN", 7).put("CommandType", 0));
        JSONObject con = reply(cid + "/Base").getJSONObject("Con");
        assertEquals(200, con.getInt("Code"));
        assertEquals(7, con.getJSONObject("Data").getInt("CellSN"));
        assertTrue(Kiosk.board().isDoorOpen(1, 7));
        Kiosk.board().closeDoor(1, 7);
        send("SmartDeviceBase", "OpenCellByCellClean", command().put("BoxInfo", new JSONArray().put("7").put("8")));
        assertEquals(200, reply(cid + "/Base").getJSONObject("Con").getInt("Code"));
        until(() -> Kiosk.board().isDoorOpen(1, 7) && Kiosk.board().isDoorOpen(2, 8));
    }

    @Test
    public void commonCommandsReachSettingsAndScreens() throws Exception {
        send("SmartDeviceBase", "RebootDevice", command());
        JSONObject rebooting = reply(cid + "/Base").getJSONObject("Con");
        assertEquals(rebooting.getString("Msg"), 200, rebooting.getInt("Code"));
        assertEquals(1007, event(ResultPair.class).getCode());
        send("SmartDeviceBase", "Prohibit", command().put("Switch", "1"));
        assertEquals(200, reply(cid + "/Base").getJSONObject("Con").getInt("Code"));
        assertEquals("true", SystemSettingFacade.getSetting(app, app.getString(R.string.open_forbid_use_smartbox)));
        send("SmartDeviceBase", "RemoteWare", command().put("Password", "12345678").put("AccountMobile", "13900000000")
                .put("IsPayment", 1).put("AccountID", "8"));
        MqttMessageEvent pickup = event(MqttMessageEvent.class);
        assertEquals(1008, pickup.getCode());
        assertEquals("12345678,13900000000,1,8", pickup.getData());
        JSONArray times = new JSONArray().put(new JSONObject().put("Switch", "0").put("Time", "07:30"))
                .put(new JSONObject().put("Switch", "1").put("Time", "21:00"));
        send("SmartDeviceBase", "OperVoice", command().put("Data", new JSONObject().put("Volume", "60").put("IsNextDay", false).put("SetModel", times)));
        assertEquals("200", reply("VoiceSmartDeviceBase").getJSONObject("Con").getString("Code"));
        assertEquals("07:30", SystemSettingFacade.getSetting(app, app.getString(R.string.voice_open_time)));
        assertEquals("21:00", SystemSettingFacade.getSetting(app, app.getString(R.string.voice_close_time)));
        assertEquals("60", SystemSettingFacade.getSetting(app, app.getString(R.string.volume)));
        send("SmartDeviceBase", "OperLighting", command().put("Data", new JSONObject().put("Set", times)));
        assertEquals("200", reply("LightingSmartDeviceBase").getJSONObject("Con").getString("Code"));
        assertEquals(2, LightAlarmFacade.getAllLightAlarms(app).size());
    }

    @Test
    public void downloadAppFetchesTheApk() throws Exception {
        String url = Kiosk.cloud().addFile("app.apk", "apk".getBytes(StandardCharsets.UTF_8));
        send("SmartDeviceBase", "DownloadApp", command().put("UpdateUrl", url).put("UpdateType", 0));
        assertEquals(200, reply(cid + "/Base").getJSONObject("Con").getInt("Code"));
        assertEquals(1009, event(ResultPair.class).getCode());
        assertTrue(new File(AppPaths.DIR_ROOT + "/apkfile/apkdownloadPath/DIYI.apk").exists());
    }

    @Test
    public void systemConfigIsSetAndRead() throws Exception {
        String key = app.getString(R.string.service_phone);
        send("DeviceBasicControl", "SetSystemConfig", command().put("ParaName", key).put("ParaValue", "4001234567"));
        assertEquals("4001234567", reply(cid + "/Base").getJSONObject("Con").getJSONObject("Data").getString("ParaValue"));
        assertEquals("4001234567", SystemSettingFacade.getSetting(app, key));
        send("DeviceBasicControl", "GetSystemConfig", command().put("ParaName", key));
        JSONObject reply = reply(cid + "/Base");
        JSONObject con = reply.getJSONObject("Con");
        assertEquals("GetSystemConfig", reply.getString("Met"));
        assertEquals("4001234567", con.getJSONObject("Data").getString("ParaValue"));
    }

    @Test
    public void iotOpensACellAndReportsItsState() throws Exception {
        cell(9, 2, 3);
        send("IoTSmartBase", "OpenCell", command().put("CellSn", 9));
        assertEquals(200, reply(cid + "/IoTBase").getJSONObject("Con").getInt("Code"));
        assertTrue(Kiosk.board().isDoorOpen(2, 3));
        send("IoTSmartBase", "CellSta", command().put("CellSn", 9));
        assertEquals(201, reply(cid + "/IoTBase").getJSONObject("Con").getInt("Code"));
    }

    @Test
    public void aPaymentReachesTheScreensAndIsAcknowledged() throws Exception {
        send("SmartOrderPay", "PostOrderSuccessfulCharge", command().put("OrderId", "P100").put("CellSn", "5")
                .put("SubsidiaryCode", "1").put("SubsidiaryBoxCode", "5"));
        MqttMessageEvent paid = event(MqttMessageEvent.class);
        assertEquals(1003, paid.getCode());
        assertEquals("P100,5,1,5", paid.getData());
        assertEquals(200, reply("0002/SmartOrderPay").getJSONObject("Con").getInt("Code"));
    }

    @Test
    public void aCourierAppDeliversIntoACell() throws Exception {
        cell(11, 1, 11);
        // the install left the kiosk installed: the command is what sets it again
        SystemSettingFacade.saveSetting(app, app.getString(R.string.device_install_status), "false", "");
        send("SmartDeviceBase", "DeviceState", command().put("DeviceInstallStatus", true));
        assertEquals(200, reply(cid + "/Base").getJSONObject("Con").getInt("Code"));
        assertEquals("true", SystemSettingFacade.getSetting(app, app.getString(R.string.device_install_status)));
        send("OnLineSmartBase", "SendOpenCell", command().put("CellSN", 11).put("AccountId", 21).put("OprAccount", "courier21")
                .put("ExpressNo", "E11"));
        JSONObject con = reply(cid + "/OnLineBase").getJSONObject("Con");
        assertEquals(200, con.getInt("Code"));
        assertEquals("E11", con.getJSONObject("Data").getString("ExpressNo"));
        assertTrue(Kiosk.board().isDoorOpen(1, 11));
        send("OnLineSmartBase", "ExitSend", command().put("AccountId", 21).put("OprAccount", "courier21"));
        assertEquals(200, reply(cid + "/OnLineBase").getJSONObject("Con").getInt("Code"));
        assertFalse(BaseApplication.getInstance().isTimeoutActive());
    }

    @Test
    public void batchDeliveryOpensCellsAndReportsTheirDoors() throws Exception {
        cell(12, 2, 12);
        cell(13, 2, 13);
        JSONArray boxes = new JSONArray().put(new JSONObject().put("BoxNo", 12)).put(new JSONObject().put("BoxNo", 13));
        send("SmartOnlineStorage", "StartOpenAllBox", command().put("AppClientId", courierApp).put("DeskNo", 2).put("BoxList", boxes));
        assertEquals(200, reply(courierApp + "/AppOnlineStorage").getJSONObject("Con").getInt("Code"));
        until(() -> Kiosk.board().isDoorOpen(2, 12) && Kiosk.board().isDoorOpen(2, 13));
        assertTrue(BaseApplication.getInstance().isAdminMode());
        Kiosk.board().closeDoor(2, 13);
        boolean reported = false;
        for (int i = 0; i < 20 && !reported; i++) {
            JSONArray states = reply(courierApp + "/AppOnlineStorage").getJSONObject("Con").optJSONArray("BoxList");
            reported = states != null && states.getJSONObject(0).getInt("OpenStatus") == 0 && states.getJSONObject(1).getInt("OpenStatus") == 1;
        }
        assertTrue("the box states reach the courier app", reported);
        // order info without storage info is still acknowledged
        send("SmartOnlineStorage", "OrderInfoInput", command().put("AppClientId", courierApp));
        boolean acked = false;
        for (int i = 0; i < 20 && !acked; i++) {
            JSONObject m = reply(courierApp + "/AppOnlineStorage");
            acked = "OrderInfoInput".equals(m.getString("Met")) && m.getJSONObject("Con").getInt("Code") == 200;
        }
        assertTrue("the order info is acknowledged", acked);
        send("SmartOnlineStorage", "ExitInStorage", command().put("AppClientId", courierApp));
        until(() -> !BaseApplication.getInstance().isAdminMode());
    }

    @Test
    public void scanLoginLogsTheCourierInOnTheLoginScreen() throws Exception {
        Kiosk.cloud().addDevice(sn, Kiosk.PASSWORD, "A44;3333");
        Kiosk.cloud().addCourier("13912345678", "secret", "Courier", 1);
        // the kiosk's own device login, so that the stand-in server knows the token the cloud signs with
        new DeviceDataSync(app).submitCredentials(sn, Kiosk.PASSWORD, new SyncService.Callback2<String>() {
            @Override public void onSuccess(int requestCode, String data) { }
            @Override public void onFailure(int requestCode, String errorMessage) { }
        });
        until(() -> Kiosk.cloud().token(sn) != null && Kiosk.cloud().token(sn).equals(BaseApplication.getInstance().getAuthToken()));
        token = BaseApplication.getInstance().getAuthToken();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        String password = Base64.getEncoder().encodeToString((sn.substring(0, 3) + "345678" + "secret").getBytes(StandardCharsets.UTF_8));
        send("SmartSweepCode", "Login", command().put("UserPhone", "13912345678").put("UserPassword", password).put("AccountId", "3"));
        JSONObject con = reply(cid + "/SmartSweepCode").getJSONObject("Con");
        login.destroy();
        assertEquals("登录成功", con.getString("Msg"));
        assertEquals(200, con.getInt("Code"));
        assertEquals("3", con.getString("AccountId"));
    }

    @Test
    public void cellResultsGoBackByTagToTheCommandThatAsked() throws Exception {
        board.destroy();
        board = null; // the test answers for the board
        cell(10, 2, 10);
        JSONObject iot = command().put("CellSn", 10);
        send("IoTSmartBase", "OpenCell", iot);
        String iotTag = event(BoxEvent.class).getTag();
        JSONObject open = command().put("CellSN", 10).put("CommandType", 0);
        send("SmartDeviceBase", "OpenCell", open);
        String openTag = event(BoxEvent.class).getTag();
        EventBus.getDefault().post(new CellEvent(1000, 0, 2, 10, "0", "PickupOpen"));
        EventBus.getDefault().post(new CellEvent(1000, 0, 2, 10, "1", iotTag));
        EventBus.getDefault().post(new CellEvent(1000, 0, 2, 10, "0", openTag));
        JSONObject failed = reply(cid + "/IoTBase").getJSONObject("Con");
        assertEquals(iot.getString("Mid"), failed.getString("Mid"));
        assertEquals(201, failed.getInt("Code"));
        JSONObject opened = reply(cid + "/Base").getJSONObject("Con");
        assertEquals(open.getString("Mid"), opened.getString("Mid"));
        assertEquals(200, opened.getInt("Code"));
    }

    @Test
    public void onlyCommandsSignedForThisDeviceAreObeyed() throws Exception {
        String key = app.getString(R.string.station_name);
        String mid = "" + System.nanoTime();
        send("SmartDeviceBase", "SmartInit", new JSONObject().put("Mid", mid).put("Code", "200").put("Sign", "0000")
                .put("Data", new JSONObject().put("Token", "forged")));
        send("DeviceBasicControl", "SetSystemConfig", command().put("Sign", "0000").put("ParaName", key).put("ParaValue", "forged"));
        send("DeviceBasicControl", "SetSystemConfig", command().put("Sn", "SN0002").put("ParaName", key).put("ParaValue", "other"));
        send("DeviceBasicControl", "ResetSystemConfig", command().put("ParaName", key).put("ParaValue", "reset"));
        cloud.publish("0002" + sn + "/DeviceBasicControl", "{\"Met\":".getBytes(StandardCharsets.UTF_8), 1, false);
        JSONObject good = command().put("ParaName", key).put("ParaValue", "Station 9");
        send("DeviceBasicControl", "SetSystemConfig", good);
        assertEquals(good.getString("Mid"), reply(cid + "/Base").getJSONObject("Con").getString("Mid"));
        assertEquals("Station 9", SystemSettingFacade.getSetting(app, key));
        assertEquals(token, BaseApplication.getInstance().getAuthToken());
        // a phone for a deposit is taken only when signed
        send("SmartDeviceBase", "StoDownPhone", command().put("Sign", "0000").put("Phone", "13800000000"));
        send("SmartDeviceBase", "StoDownPhone", command().put("Phone", "13900000009"));
        assertEquals("13900000009", event(MqttMessageEvent.class).getData());
    }

    @Test
    public void eachTopicGoesToItsOwnJob() throws Exception {
        String key = app.getString(R.string.station_num);
        send("SmartDeviceBase", "SetSystemConfig", command().put("ParaName", key).put("ParaValue", "1"));
        send("IoTSmartBase", "SetSystemConfig", command().put("ParaName", key).put("ParaValue", "2"));
        send("DeviceBasicControl", "Prohibit", command().put("Switch", "1"));
        JSONObject set = command().put("ParaName", key).put("ParaValue", "3");
        send("DeviceBasicControl", "SetSystemConfig", set);
        assertEquals(set.getString("Mid"), reply(cid + "/Base").getJSONObject("Con").getString("Mid"));
        assertEquals("3", SystemSettingFacade.getSetting(app, key));
    }
}
