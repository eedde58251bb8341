package com.example.diyi.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;

import com.example.diyi.olddata.SdCardDatabaseContext;
import com.example.diyi.service.mqtt.protocol.MqttSignedJsonBuilder;
import com.example.diyi.util.AppPaths;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import cloud.standin.CloudServer;

/**
 * The outside world's actions in kiosk.script, each through the stand-ins' public calls (cloud, lock board,
 * ID-card reader) or the MQTT broker, printing what it made or saw: courier, post, sent, deposit, price, fee,
 * overdue, ad, option, device, card, shut, jam, iot, mqtt, listen, broadcast, crash, olddb, doors, cloud, order.
 */
final class World {
    /** The cloud's own client on the broker. */
    private static MqttClient broker;

    private World() {
    }

    /** Runs one action line; false when its name is not one of the outside world's. */
    static boolean act(Application app, String action) throws Exception {
        String[] a = action.split("\\s+");
        CloudServer cloud = Kiosk.cloud();
        switch (a[0]) {
            case "courier":
                System.out.println("courier " + a[1] + ", AccountId " + cloud.addCourier(a[1], a[2], "快递员" + a[1], 1));
                break;
            case "post":
                System.out.println("post order " + cloud.addPostOrder(a[1], a[2], a[3]) + ": post code " + a[1] + ", sender " + a[2] + ", receiver " + a[3]);
                break;
            case "sent":
                System.out.println("sender's parcel " + cloud.addSentParcel(Kiosk.SN, Integer.parseInt(a[1]), a[2], a[3]) + " in cell " + a[1]
                        + ": post code " + a[2] + ", sender " + a[3]);
                break;
            case "deposit": {
                long id = cloud.addDeposit(Kiosk.SN, Integer.parseInt(a[1]), a[2], a[3]);
                if (a.length > 4) {
                    cloud.charge(id, Double.parseDouble(a[4]));
                }
                System.out.println("deposit " + id + " in cell " + a[1] + ": phone " + a[2] + ", code " + a[3] + (a.length > 4 ? ", owing " + a[4] : ""));
                break;
            }
            case "price":
                cloud.setDepositPrice(Double.parseDouble(a[1]));
                System.out.println("deposit price " + a[1] + " an hour");
                break;
            case "fee": {
                CloudServer.Order o = cloud.findByCode(Kiosk.SN, a[1]);
                if (o != null) {
                    cloud.charge(o.id, Double.parseDouble(a[2]));
                }
                System.out.println(o == null ? "no parcel with code " + a[1] : "order " + o.id + " (cell " + o.cell.no + ") owes " + a[2] + ", unpaid");
                break;
            }
            case "overdue": {
                CloudServer.Order o = cloud.backdate(Kiosk.SN, Integer.parseInt(a[1]), 49);
                System.out.println("order " + o.id + " in cell " + a[1] + " went in at " + new Date(o.inTime));
                break;
            }
            case "ad": {
                byte[] png = png(108, 192, 0xFF3366CC);
                String url = cloud.addFile("ads/" + a[1] + ".png", png);
                System.out.println("ad " + cloud.addAd(1, url) + ": " + url + " (PNG, " + png.length + " bytes)");
                break;
            }
            case "option": {
                String value = action.split("\\s+", 3)[2];
                synchronized (cloud) {
                    // the value keeps the type the setting has in the system info
                    Map<String, Object> info = cloud.systemInfo(Kiosk.SN);
                    Object old = info.get(a[1]);
                    info.put(a[1], old instanceof Boolean ? Boolean.valueOf(value) : old instanceof Number ? new BigDecimal(value) : value);
                    System.out.println("system info " + a[1] + " = " + info.get(a[1]) + (old == null ? " (new)" : " (was " + old + ")"));
                }
                break;
            }
            case "device":
                cloud.addDevice(a[1], a[2], Arrays.copyOfRange(a, 3, a.length));
                System.out.println("device " + a[1] + " (password " + a[2] + ") with desks " + Arrays.toString(Arrays.copyOfRange(a, 3, a.length)));
                break;
            case "card": {
                // the reader leaves its photo where the app takes its pictures and sends the file's name
                File photo = new File(AppPaths.DIR_TAKE_PIC, "idcard" + a[2] + ".png");
                photo.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(photo)) {
                    out.write(png(102, 126, 0xFFDDDDDD));
                }
                Kiosk.cardReader().present(a[1], a[2], photo.getName());
                System.out.println("ID card on the reader: " + a[1] + " " + a[2] + ", photo " + photo);
                break;
            }
            case "shut":
            case "jam": {
                CloudServer.Cell c = cloud.cell(Kiosk.SN, Integer.parseInt(a[1]));
                if ("shut".equals(a[0])) {
                    Kiosk.board().closeDoor(c.desk, c.box);
                } else {
                    Kiosk.board().jam(c.desk, c.box);
                }
                System.out.println("cell " + a[1] + " (desk " + c.desk + " box " + c.box + ")" + ("shut".equals(a[0]) ? " shut" : " jammed"));
                break;
            }
            case "iot":
                cloud.iotCommand(Kiosk.SN, Integer.parseInt(a[1]), a.length > 2 ? a[2] : "");
                System.out.println("IoT command " + a[1] + " " + (a.length > 2 ? a[2] : "") + " for the next ping");
                break;
            case "mqtt": {
                String payload = action.split("\\s+", 3)[2];
                if (payload.contains("$SIGN")) {
                    // the signature the command jobs check: dt, mid, the device number and the device's token
                    JsonObject root = JsonParser.parseString(payload.replace("$SIGN", "")).getAsJsonObject();
                    JsonObject con = root.has("Con") ? root.getAsJsonObject("Con") : root;
                    String sn = con.has("Sn") ? con.get("Sn").getAsString() : Kiosk.SN;
                    payload = payload.replace("$SIGN", MqttSignedJsonBuilder.signString(field(con, "Dt"), field(con, "Mid"), sn, cloud.token(sn)));
                }
                broker().publish(a[1], payload.getBytes(StandardCharsets.UTF_8), 1, false);
                System.out.println("published on " + a[1] + ": " + payload);
                break;
            }
            case "listen":
                broker().subscribe("#", (topic, message) -> System.out.println("mqtt " + topic + ": " + readable(message.getPayload())));
                System.out.println("listening on the broker");
                break;
            case "broadcast": {
                Intent intent = new Intent(a[1]);
                StringBuilder names = new StringBuilder();
                for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
                    if (registered.intentFilter.hasAction(a[1])) {
                        names.append(' ').append(registered.broadcastReceiver.getClass().getName());
                    }
                }
                app.sendBroadcast(intent);
                System.out.println("broadcast " + a[1] + " to" + (names.length() == 0 ? " no receiver" : names));
                break;
            }
            case "crash":
                // what CrashHandler leaves is printed as the process ends
                Runtime.getRuntime().addShutdownHook(new Thread(() -> crashed(app)));
                new Thread(() -> {
                    throw new IllegalStateException("crash from kiosk.script");
                }, "crash").start();
                System.out.println("uncaught exception on thread crash");
                break;
            case "olddb":
                System.out.println("old platform's database " + oldDatabase(app) + ": 2 orders in c_boxorder (cells 4, 5), d_sys_set device_sn, device_pw");
                break;
            case "doors": {
                StringBuilder open = new StringBuilder();
                for (int no = 1; cloud.cell(Kiosk.SN, no) != null; no++) {
                    CloudServer.Cell c = cloud.cell(Kiosk.SN, no);
                    if (Kiosk.board().isDoorOpen(c.desk, c.box)) {
                        open.append(' ').append(no);
                    }
                }
                System.out.println("open cells:" + (open.length() == 0 ? " none" : open));
                break;
            }
            case "cloud": {
                List<JsonObject> seen = cloud.requests(a[1]).isEmpty() ? cloud.uploaded(a[1]) : cloud.requests(a[1]);
                System.out.println("cloud " + a[1] + ": " + seen.size() + (seen.isEmpty() ? "" : ", last " + seen.get(seen.size() - 1)));
                break;
            }
            case "order":
                synchronized (cloud) {
                    CloudServer.Order o = cloud.orderByCode(a[1]);
                    System.out.println(o == null ? "no order with code " + a[1] : "order " + o.id + " (" + o.kind + "): cell "
                            + (o.cell == null ? "-" : o.cell.no) + ", state " + o.state + ", fee " + o.fee + ", paid " + o.paid
                            + ", refusal " + (o.remark == null ? "-" : o.remark));
                }
                break;
            default:
                return false;
        }
        return true;
    }

    private static String field(JsonObject con, String key) {
        return con.has(key) ? con.get(key).getAsString() : null;
    }

    /** A small plain PNG of one colour. */
    private static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static synchronized MqttClient broker() throws MqttException {
        if (broker == null) {
            Kiosk.broker();
            broker = new MqttClient(Kiosk.MQTT_URL, "cloud-standin-" + ProcessHandle.current().pid(), new MemoryPersistence());
            broker.connect();
        }
        return broker;
    }

    /** The payload as text; the app's own messages are Base64 of JSON, shown decoded. */
    private static String readable(byte[] payload) {
        String text = new String(payload, StandardCharsets.UTF_8);
        try {
            String json = new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
            return json.startsWith("{") ? json + " (Base64)" : text;
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** Printed to the JVM's own stderr: the test runner's captured System.out may be closed already while the process ends. */
    private static void crashed(Application app) {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.err), true, StandardCharsets.UTF_8);
        File log = new File(Environment.getExternalStorageDirectory(), "CrashLog.txt");
        try {
            out.println("CrashLog " + log + (log.isFile() ? ":\n" + new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : ": none"));
        } catch (IOException e) {
            out.println("CrashLog " + log + ": " + e);
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            out.println("alarm in " + (alarm.getTriggerAtMs() - System.currentTimeMillis()) + " ms: "
                    + (alarm.operation == null ? alarm.getTag() : shadowOf(alarm.operation).getSavedIntent()));
        }
    }

    /** The old platform's database where the old-data migration opens it, with its orders and settings. */
    private static File oldDatabase(Application app) {
        File file = new SdCardDatabaseContext(app).getDatabasePath("diyibox.db");
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            db.execSQL("create table if not exists c_boxorder (id integer primary key autoincrement, devicesn text, packageID text,"
                    + " ordersn text, boxNo integer, username text, starttime integer, endtime integer, pickup integer, status integer,"
                    + " rcvnumber text, password text, expresscompany text, leaseStatus integer, operateuser text)");
            db.execSQL("create table if not exists d_sys_set (para_name text primary key, para_value text)");
            long now = System.currentTimeMillis() / 1000;
            Object[][] orders = {
                    {Kiosk.SN, "OLD0001", "SO0001", 4, "13700000001", now - 7200, now + 86400, 0, 5, "13900000001", "700001", "甲快递", 0, "13700000001"},
                    {Kiosk.SN, "OLD0002", "SO0002", 5, "13700000001", now - 3600, now + 86400, 0, 5, "13900000002", "700002", "乙快递", 0, "13700000001"}};
            for (Object[] order : orders) {
                db.execSQL("insert into c_boxorder (devicesn, packageID, ordersn, boxNo, username, starttime, endtime, pickup, status,"
                        + " rcvnumber, password, expresscompany, leaseStatus, operateuser) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", order);
            }
            for (String[] setting : new String[][]{{"device_sn", Kiosk.SN}, {"device_pw", Kiosk.PASSWORD}}) {
                db.execSQL("insert or replace into d_sys_set (para_name, para_value) values (?, ?)", setting);
            }
            db.setVersion(23);
        }
        return file;
    }
}
