package app.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.camera.CameraDevice;
import app.device.serial.SerialPortManager;
import app.idcard.IdCardReader;
import com.solbelix.devices.serialport.IdCardDevice;
import com.solbelix.devices.serialport.ScannerDevice;
import com.solbelix.devices.serialport.SerialDevice;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The scanner, ID-card reader and camera through the driver's classes and their stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevicesTest {
    private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(10);

    @Test
    public void aScannedCodeReachesTheListener() throws Exception {
        ScannerDevice scanner = new ScannerDevice();
        SerialDevice.attach("/dev/ttyS9", scanner);
        SerialPortManager scans = new SerialPortManager();
        assertEquals(0, scans.queryTask("/dev/ttyS9"));
        scans.schedule("ScannerTag", results::add, 0);
        Object code = null;
        // the reader drops what arrived before its thread started, as a port's buffer is cleared
        for (int i = 0; i < 5 && code == null; i++) {
            scanner.scan("PK20240518");
            code = results.poll(1, TimeUnit.SECONDS);
        }
        assertEquals("PK20240518", code);
        scans.cancelAll();
        SerialDevice.detach("/dev/ttyS9");
    }

    @Test
    public void aCardOnTheReaderIsHandedOn() throws Exception {
        IdCardDevice card = new IdCardDevice();
        SerialDevice.attach("/dev/ttyS8", card);
        IdCardReader reader = new IdCardReader();
        assertEquals(1, reader.saveImage("/dev/ttyS7"));
        assertEquals(0, reader.saveImage("/dev/ttyS8"));
        reader.saveWithCallback((name, number, photo, file) -> results.add(name + "/" + number), 5000);
        card.present("张三", "110101199001011234", "");
        assertEquals("张三/110101199001011234", results.poll(5, TimeUnit.SECONDS));
        reader.clearStorage();
        SerialDevice.detach("/dev/ttyS8");
    }

    @Test
    public void aPictureIsSaved() throws Exception {
        File file = new File(java.nio.file.Files.createTempDirectory("pick").toFile(), "2024_05/1_1.jpg");
        new CameraDevice().takePicture2(file.getPath(), results::add);
        assertEquals(Boolean.TRUE, results.poll(10, TimeUnit.SECONDS));
        assertTrue(file.length() > 7000);
    }
}
