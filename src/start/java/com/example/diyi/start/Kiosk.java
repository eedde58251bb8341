package com.example.diyi.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.activity.BackEnd_SystemSetDevManagementActivity;
import com.example.diyi.database.SmartBoxDatabaseHelper;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.service.data.sync.DeviceDataSync;
import com.example.diyi.service.data.sync.SyncService;
import com.solbelix.devices.serialport.IdCardDevice;
import com.solbelix.devices.serialport.LockBoardDevice;
import com.solbelix.devices.serialport.ScannerDevice;
import com.solbelix.devices.serialport.SerialDevice;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import cloud.standin.CloudServer;

/**
 * The kiosk as this machine hosts it: BaseApplication on a device whose storage is mounted, whose
 * settings an installer has entered (device number, serial ports, server addresses) and that the
 * install has bound to the cloud (device management stored its desks and cells, the sync downloaded
 * its station settings), with the stand-in lock boards (the installed desks' locks), scanner and
 * ID-card reader on its serial ports, the stand-in cloud server on this machine and the MQTT broker
 * at MQTT_URL. The start and the tests boot the app through it.
 */
public class Kiosk extends BaseApplication {
    public static final String SN = "SN0001";
    public static final String PASSWORD = "111111";
    public static final String BOARD_PORT = "/dev/ttyS1";
    public static final String SCAN_PORT = "/dev/ttyS3";
    public static final String CARD_PORT = "/dev/ttyS4";
    public static final String MQTT_URL = "tcp://127.0.0.1:1883";
    private static CloudServer cloud;

    /** The stand-in cloud server, started once, with this kiosk's device. */
    public static synchronized CloudServer cloud() {
        if (cloud == null) {
            cloud = new CloudServer();
            try {
                cloud.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            cloud.addDevice(SN, PASSWORD, "A44;3333");
        }
        return cloud;
    }

    /** The MQTT broker (Debian's mosquitto) on this machine, started unless one answers already. */
    public static synchronized void broker() {
        if (answers()) {
            return;
        }
        try {
            Process mosquitto = new ProcessBuilder("mosquitto", "-p", "1883").redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            Runtime.getRuntime().addShutdownHook(new Thread(mosquitto::destroy));
            for (int i = 0; i < 50 && !answers(); i++) {
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("no MQTT broker: install mosquitto", e);
        }
    }

    private static boolean answers() {
        try (Socket socket = new Socket("127.0.0.1", 1883)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static LockBoardDevice board() {
        return (LockBoardDevice) SerialDevice.at(BOARD_PORT);
    }

    public static ScannerDevice scanner() {
        return (ScannerDevice) SerialDevice.at(SCAN_PORT);
    }

    public static IdCardDevice cardReader() {
        return (IdCardDevice) SerialDevice.at(CARD_PORT);
    }

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a process starts with no database helper yet
        SmartBoxDatabaseHelper.getInstance(this).releaseInstance();
        broker();
        String url = cloud().url();
        String[][] settings = {
                {getString(R.string.device_sn), SN}, {getString(R.string.device_pw), PASSWORD},
                {getString(R.string.httpadress_1), url}, {getString(R.string.httpadress_2), url},
                {"iot_url", url}, {"download_url", url}, {"server_url", url}, {"router_url", url},
                {"router_message_url", url}, {"qiniu_up_host", url.substring(0, url.length() - 1)},
                {"mqtt_url", MQTT_URL}, {getString(R.string.com_main_board), BOARD_PORT},
                {getString(R.string.com_scan), SCAN_PORT}, {getString(R.string.com_idcard), CARD_PORT}};
        for (String[] setting : settings) {
            SystemSettingFacade.saveSetting(this, setting[0], setting[1], "");
        }
        // every sound the app plays is a short clip to Robolectric's media player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        SerialDevice.attach(SCAN_PORT, new ScannerDevice());
        SerialDevice.attach(CARD_PORT, new IdCardDevice());
        super.onCreate();
        install();
        // the lock boards have the installed desks' locks
        Map<Integer, Integer> locks = new HashMap<>();
        for (Box box : BoxFacade.getAllBoxes(this)) {
            locks.merge(box.getDeskAddressNo(), 1, Integer::sum);
        }
        SerialDevice.attach(BOARD_PORT, new LockBoardDevice(locks));
    }

    /**
     * The install, before this boot: the installer confirms the device number, password and server
     * on device management (which binds the device and stores its desks and cells), then the sync
     * logs in and downloads the station settings.
     */
    private void install() {
        ActivityController<BackEnd_SystemSetDevManagementActivity> manage =
                Robolectric.buildActivity(BackEnd_SystemSetDevManagementActivity.class).setup();
        manage.get().findViewById(R.id.confBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String saved = getString(R.string.bs_save_update_config_sucess);
        String failed = getString(R.string.bs_save_fail_update_config_fail);
        await(() -> saved.equals(ShadowToast.getTextOfLatestToast()) || failed.equals(ShadowToast.getTextOfLatestToast()), "device binding");
        if (!saved.equals(ShadowToast.getTextOfLatestToast())) {
            throw new IllegalStateException("install: the device binding failed");
        }
        manage.pause().stop().destroy();
        DeviceDataSync sync = new DeviceDataSync(this);
        step("device login", callback -> sync.submitCredentials(SN, PASSWORD, callback));
        sync.storeValue(SN, getAuthToken(), PASSWORD);
        step("settings download", sync::downloadFile);
        // the kiosk boots from here: not logged in, no services, dialogs or toasts of the install's run
        setAuthToken("");
        shadowOf(this).clearStartedServices();
        ShadowAlertDialog.reset();
        ShadowDialog.reset();
        ShadowToast.reset();
    }

    /** Makes the sync's call and waits for its callback: the install fails with it. */
    private static void step(String name, Consumer<SyncService.Callback2<String>> call) {
        Boolean[] succeeded = new Boolean[1];
        call.accept(new SyncService.Callback2<String>() {
            public void onSuccess(int requestCode, String data) { succeeded[0] = true; }
            public void onFailure(int requestCode, String errorMessage) { succeeded[0] = false; }
        });
        await(() -> succeeded[0] != null, name);
        if (!succeeded[0]) {
            throw new IllegalStateException("install: the " + name + " failed");
        }
    }

    /** Runs the main thread until the install's step has ended (20 s at most). */
    private static void await(BooleanSupplier ended, String step) {
        for (int i = 0; i < 1000 && !ended.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (!ended.getAsBoolean()) {
            throw new IllegalStateException("install: no end of the " + step);
        }
    }
}
