package com.brirafen.devlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.serial.SerialDriver;
import app.serial.core.event.BoxEvent;
import app.serial.core.event.CellEvent;
import app.serial.core.event.QueuedCommand;
import com.brirafen.devlib.board.queue.BoardQueueManager;
import com.brirafen.devlib.board.serivce.BaseBoardService;
import com.solbelix.devices.serialport.LockBoardDevice;
import com.solbelix.devices.serialport.SerialDevice;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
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

/** A BoxEvent posted on EventBus is run on the stand-in board and answered by one CellEvent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoardServiceTest {
    public static class BoardService extends BaseBoardService {
        int states;

        @Override protected void setState(String state) { states++; }
        @Override public String getMainPortName() { return "/dev/ttyB1"; }
        @Override public String getSecondPortName() { return ""; }
        @Override public String getThirdPortName() { return ""; }
        @Override public String getBoxIds() { return "all"; }
        @Override public String getServerUrl() { return ""; }
        @Override public int getBaudRate() { return 30; }
        @Override public int getPortNumber() { return 30; }
        @Override public boolean isEnabled() { return false; }
        @Override public void logReport(String url, long startTime, long endTime, int status, String result) { }
        @Override public void showNotice(String title, String category, String content) { }
    }

    private final BlockingQueue<CellEvent> results = new ArrayBlockingQueue<>(10);
    private final LockBoardDevice board = new LockBoardDevice(1);
    private ServiceController<BoardService> controller;

    @Subscribe
    public void onEvent(CellEvent event) {
        results.add(event);
    }

    @Before
    public void start() throws Exception {
        SerialDevice.attach("/dev/ttyB1", board);
        SerialDriver.Companion.initialize(RuntimeEnvironment.getApplication(), false);
        controller = Robolectric.buildService(BoardService.class).create().startCommand(0, 1);
        for (int i = 0; i < 100 && !SerialDriver.Companion.requireInstance().getCommands().isOpen(); i++) Thread.sleep(20);
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        controller.destroy();
        SerialDevice.detach("/dev/ttyB1");
    }

    private CellEvent post(BoxEvent event) throws InterruptedException {
        EventBus.getDefault().post(event);
        CellEvent result = results.poll(5, TimeUnit.SECONDS);
        assertEquals(event.getTag(), result.getTag());
        return result;
    }

    @Test
    public void openAndCheckACell() throws Exception {
        CellEvent opened = post(new BoxEvent(1000, "PickupOpen", 0, 1, 5));
        assertEquals("0", opened.getResult());
        assertEquals(0, opened.getType());
        assertEquals(1, opened.getDeskNo());
        assertEquals(5, opened.getBoxNo());
        assertTrue(board.isDoorOpen(1, 5));
        assertEquals("0", post(new BoxEvent(1000, "Check", 1, 1, 5)).getResult());
        board.closeDoor(1, 5);
        assertEquals("1", post(new BoxEvent(1000, "Check", 1, 1, 5)).getResult());
    }

    @Test
    public void keepAliveIsAnsweredWithoutTheBoard() throws Exception {
        SerialDriver.Companion.requireInstance().getCommands().openSecondaryPort("/dev/ttyNone");
        BoardQueueManager.Companion.getInstance().enqueue(new QueuedCommand(1000, 100, "AliveResponse", 0, 0));
        assertEquals("0", results.poll(5, TimeUnit.SECONDS).getResult());
        assertEquals(1, controller.get().states);
    }
}
