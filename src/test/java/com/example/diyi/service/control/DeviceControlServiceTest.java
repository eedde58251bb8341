package com.example.diyi.service.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;

import app.serial.SerialDriver;
import app.serial.api.ImageStore;
import app.serial.core.event.BoxEvent;
import app.serial.core.event.BoxInfo;
import app.serial.core.event.CellEvent;
import com.example.diyi.R;
import com.example.diyi.dao.BoxOrderDao;
import com.example.diyi.database.SmartBoxDatabaseHelper;
import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.ResultPair;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.model.pair.IntBox;
import com.example.diyi.model.pair.IntPair;
import com.example.diyi.start.Kiosk;
import com.example.diyi.util.AppPaths;
import com.solbelix.devices.serialport.LockBoardDevice;
import com.solbelix.devices.serialport.ScannerDevice;
import com.solbelix.devices.serialport.SerialDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The device jobs through DeviceControlService as FrontEnd_MainActivity starts it, on the kiosk's
 * stand-in board, scanner, camera and ID-card reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class DeviceControlServiceTest {
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private Kiosk app;
    private ServiceController<DeviceControlService> service;

    @Subscribe
    public void onEvent(CellEvent event) {
        if (event.getTag().startsWith("dcs") || event.getTag().equals("AliveResponse")) events.add(event);
    }

    @Subscribe
    public void onEvent(ResultPair event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(IntPair event) {
        events.add(event);
    }

    @Before
    public void start() throws Exception {
        app = (Kiosk) RuntimeEnvironment.getApplication();
        // the driver lives as long as the process: the board port an earlier test opened is shut
        SerialDriver.Companion.requireInstance().getCommands().openSecondaryPort("");
        // the boxes these tests name are on two desks of 32 locks
        SerialDevice.attach(Kiosk.BOARD_PORT, new LockBoardDevice(Map.of(1, 32, 2, 32)));
        service = Robolectric.buildService(DeviceControlService.class, new Intent(app, DeviceControlService.class))
                .create().startCommand(0, 1);
        for (int i = 0; i < 250 && !SerialDriver.Companion.requireInstance().getCommands().isOpen(); i++) Thread.sleep(20);
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        service.destroy();
    }

    private <T> T next(Class<T> type) throws InterruptedException {
        Object event = events.poll(10, TimeUnit.SECONDS);
        assertNotNull(type.getSimpleName() + " expected", event);
        return type.cast(event);
    }

    private CellEvent cell(String tag) throws InterruptedException {
        CellEvent event = next(CellEvent.class);
        assertEquals(tag, event.getTag());
        return event;
    }

    /** Scans until the code is handed on: the reader drops what came before its thread started. */
    private ResultPair scan(ScannerDevice scanner, String code) throws InterruptedException {
        Object scanned = null;
        for (int i = 0; i < 5 && scanned == null; i++) {
            scanner.scan(code);
            scanned = events.poll(1, TimeUnit.SECONDS);
        }
        assertNotNull(scanned);
        return (ResultPair) scanned;
    }

    @Test
    public void aBoxEventOpensTheCellAndIsAnsweredOnce() throws Exception {
        EventBus.getDefault().post(new BoxEvent(1000, "dcsOpen", 0, 2, 9));
        EventBus.getDefault().post(new BoxEvent(1000, "dcsState", 1, 2, 9));
        CellEvent opened = cell("dcsOpen");
        assertEquals("0", opened.getResult());
        assertEquals(2, opened.getDeskNo());
        assertEquals(9, opened.getBoxNo());
        assertTrue(Kiosk.board().isDoorOpen(2, 9));
        // the next answer is the state's: the open was answered once
        assertEquals("0", cell("dcsState").getResult());
        Kiosk.board().closeDoor(2, 9);
    }

    @Test
    public void aScannedCodeIsPostedAsResultPair() throws Exception {
        ResultPair scanned = scan(Kiosk.scanner(), "DCS-PK0001");
        assertEquals(1000, scanned.getCode());
        assertEquals("DCS-PK0001", scanned.getMessage());
    }

    @Test
    public void aPickupPhotoIsTakenAndStoredWithTheOrder() throws Exception {
        new BoxOrderDao(app).insertBoxOrder("DCSPHOTO1", "13900000001", "dcs", "", "", "", "", 3, 0, 0, 0, 0, 0);
        EventBus.getDefault().post(new BoxCommandEvent(1002, "DCSPHOTO1", "13900000001", "dcs", "张三",
                "110101199001011234", "", 0L, "取件拍照", 1, "remark"));
        String picPath = "", pickRealName = "";
        for (int i = 0; i < 200 && picPath.isEmpty(); i++) {
            Thread.sleep(50);
            try (Cursor c = SmartBoxDatabaseHelper.getInstance(app).getReadableDatabase()
                    .rawQuery("select picPath, pickRealName from c_boxorder where packageID = ?", new String[]{"DCSPHOTO1"})) {
                c.moveToFirst();
                picPath = c.getString(0) == null ? "" : c.getString(0);
                pickRealName = c.getString(1);
            }
        }
        assertTrue(picPath, picPath.contains("DCSPHOTO1"));
        assertEquals("张三", pickRealName);
        assertTrue(new File(picPath).length() > 7000);
    }

    @Test
    public void anIdCardIsReadOnTheCardPort() throws Exception {
        // the reader sends the name of its photo file in the picture folder
        File photo = new File(AppPaths.DIR_TAKE_PIC, "head0202.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(102, 126, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageStore reader = SerialDriver.Companion.requireInstance().getImageStore();
        assertEquals(1, reader.saveImage("/dev/ttyS7"));    // no reader on that port
        assertEquals(0, reader.saveImage(SystemSettingFacade.getSetting(app, app.getString(R.string.com_idcard))));
        reader.saveWithCallback((name, number, bitmap, file) -> events.add(new Object[]{name, number, bitmap, file}), 5000);
        Kiosk.cardReader().present("李四", "110101199002021234", photo.getName());
        Object[] card = next(Object[].class);
        assertEquals("李四", card[0]);
        assertEquals("110101199002021234", card[1]);
        assertEquals(102, ((Bitmap) card[2]).getWidth());
        reader.clearStorage();
    }

    @Test
    public void theWatchdogIsAnsweredAndRestartsTheScanner() throws Exception {
        EventBus.getDefault().post(new IntBox(0));
        IntPair alive = next(IntPair.class);
        assertEquals(200, alive.first);
        assertEquals(2, alive.second);
        assertEquals("0", cell("AliveResponse").getResult());
        // the scanner moved to another port: ControlState(1000) starts it there
        ScannerDevice moved = new ScannerDevice();
        SerialDevice.attach("/dev/ttyS6", moved);
        SystemSettingFacade.saveSetting(app, app.getString(R.string.com_scan), "/dev/ttyS6", "");
        EventBus.getDefault().post(new ControlState(1000, ""));
        assertEquals("DCS-PK0002", scan(moved, "DCS-PK0002").getMessage());
        SerialDevice.detach("/dev/ttyS6");
    }

    @Test
    public void openAllAndLightsReachEachListedBoxAndDesk() throws Exception {
        EventBus.getDefault().post(new BoxEvent(1000, "dcsAll",
                Arrays.asList(new BoxInfo(7, 1, 32, 1, 7), new BoxInfo(40, 2, 32, 2, 8)), 3));
        assertEquals("0", cell("dcsAll").getResult());
        assertEquals(2, cell("dcsAll").getDeskNo());
        assertTrue(Kiosk.board().isDoorOpen(1, 7) && Kiosk.board().isDoorOpen(2, 8));
        // the lights go to the desks the light_control setting names, or to all at once
        SystemSettingFacade.saveSetting(app, app.getString(R.string.light_control), "1,2,", "");
        EventBus.getDefault().post(new BoxEvent(1002, "dcsLight", 8, 0, 0));
        assertEquals(1, cell("dcsLight").getDeskNo());
        CellEvent second = cell("dcsLight");
        assertEquals(2, second.getDeskNo());
        assertEquals("0", second.getResult());
        SystemSettingFacade.saveSetting(app, app.getString(R.string.light_control), "all", "");
        EventBus.getDefault().post(new BoxEvent(1002, "dcsLightOff", 9, 0, 0));
        EventBus.getDefault().post(new BoxEvent(1000, "dcsState", 1, 1, 7));
        assertEquals(0, cell("dcsLightOff").getDeskNo());
        cell("dcsState");
    }

    @Test
    public void withTheBoardShutCellsFailButTheKeepAliveIsAnswered() throws Exception {
        SerialDriver.Companion.requireInstance().getCommands().openSecondaryPort("");
        EventBus.getDefault().post(new BoxEvent(1000, "dcsShut", 0, 1, 3));
        assertEquals("-3", cell("dcsShut").getResult());
        assertFalse(Kiosk.board().isDoorOpen(1, 3));
        EventBus.getDefault().post(new IntBox(0));
        assertEquals(200, next(IntPair.class).first);
        assertEquals("0", cell("AliveResponse").getResult());
    }

    @Test
    public void theScannerPassesOnPlainCodesOnly() throws Exception {
        scan(Kiosk.scanner(), "DCS-PK0003");
        // the reader ends a code after 200 ms without input
        for (String code : new String[]{"http://qr.example/PK1", "PK#0004", "dy$PK0005"}) {
            Kiosk.scanner().scan(code);
            Thread.sleep(400);
        }
        assertEquals("dy$PK0005", next(ResultPair.class).getMessage());
        assertTrue(events.isEmpty());
    }
}
