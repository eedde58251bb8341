package com.example.diyi.start;

import android.os.Environment;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.database.SmartBoxDatabaseHelper;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.solbelix.devices.serialport.IdCardDevice;
import com.solbelix.devices.serialport.LockBoardDevice;
import com.solbelix.devices.serialport.ScannerDevice;
import com.solbelix.devices.serialport.SerialDevice;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.net.Socket;

import cloud.standin.CloudServer;

/**
 * The kiosk as this machine hosts it: BaseApplication on a device whose storage is mounted and whose
 * settings and cells an installer has entered (device number, serial ports, server addresses), with the
 * stand-in lock boards, scanner and ID-card reader on its serial ports, the stand-in cloud server on
 * this machine and the MQTT broker at MQTT_URL. The start and the tests boot the app through it.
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
                {getString(R.string.com_scan), SCAN_PORT}, {getString(R.string.com_idcard), CARD_PORT},
                {getString(R.string.device_install_status), "true"}};
        for (String[] setting : settings) {
            SystemSettingFacade.saveSetting(this, setting[0], setting[1], "");
        }
        // every sound the app plays is a short clip to Robolectric's media player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        SerialDevice.attach(BOARD_PORT, new LockBoardDevice(1, 2));
        SerialDevice.attach(SCAN_PORT, new ScannerDevice());
        SerialDevice.attach(CARD_PORT, new IdCardDevice());
        super.onCreate();
        // the cells of the stand-in cloud's device (one desk "A44;3333"), as the install screen stores them (its DAO reads the application)
        for (int no = 1; no <= 6; no++) {
            BoxFacade.insertBox(no, "3", 2, 1, 1, no, no, no > 2 ? 1 : 0, 3, 0, 0, 0);
        }
    }
}
