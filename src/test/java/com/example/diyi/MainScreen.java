package com.example.diyi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.diyi.activity.FrontEnd_MainActivity;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.service.control.DeviceControlService;
import com.example.diyi.service.data.sync.DeviceDataSync;
import com.example.diyi.service.data.sync.SyncService;
import com.example.diyi.start.Kiosk;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cloud.standin.CloudServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** A test's kiosk: booted to its main screen, logged in, its cells installed and its board service running. */
public class MainScreen extends ExternalResource {
    public FrontEnd_MainActivity activity;
    /** The services the main screen started. */
    public final List<String> services = new ArrayList<>();
    private ServiceController<DeviceControlService> board;
    /** The activities this run created: each is destroyed at its end, as EventBus outlives a test. */
    private final List<ActivityController<?>> created = new ArrayList<>();

    @Override
    protected void before() {
        activity = create(Robolectric.buildActivity(FrontEnd_MainActivity.class));
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            services.add(started.getComponent().getClassName());
            if (started.getComponent().getClassName().equals(DeviceControlService.class.getName())) {
                board = Robolectric.buildService(DeviceControlService.class, started).create().startCommand(0, 1);
            }
        }
        new DeviceDataSync(activity).submitCredentials(Kiosk.SN, Kiosk.PASSWORD, new SyncService.Callback2<String>() {
            public void onSuccess(int requestCode, String data) { }
            public void onFailure(int requestCode, String errorMessage) { }
        });
        waitFor(() -> !BaseApplication.getInstance().getAuthToken().isEmpty());
    }

    /** A cell of the kiosk that holds no parcel on the cloud. */
    public static int freeCell() {
        for (int no = 6; no > 0; no--) {
            if (Kiosk.cloud().cell(Kiosk.SN, no).order == null) {
                return no;
            }
        }
        throw new IllegalStateException("no free cell");
    }

    /** A pickup code of 8 digits that no other parcel has. */
    public static String newCode() {
        return String.valueOf(20000000 + (int) (System.nanoTime() / 1000 % 70000000));
    }

    /** Whether the door of the cloud's cell stands open on the stand-in board. */
    public static boolean isOpen(int cell) {
        CloudServer.Cell c = Kiosk.cloud().cell(Kiosk.SN, cell);
        return Kiosk.board().isDoorOpen(c.desk, c.box);
    }

    public Fragment fragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /** Lets the given seconds pass on Robolectric's clock, a second at a time, as tickers see them. */
    public static void pass(int seconds) {
        for (int i = 0; i < seconds; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    /** The condition, checked after a second has passed on Robolectric's clock (for waitFor). */
    public static BooleanSupplier ticking(BooleanSupplier condition) {
        return () -> {
            pass(1);
            return condition.getAsBoolean();
        };
    }

    /** Runs the main thread until the condition holds (20 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        boolean held = condition.getAsBoolean();
        for (int i = 0; i < 1000 && !held; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            held = condition.getAsBoolean();
        }
        assertTrue(held);
    }

    /** Waits until the kiosk logs the pickup of the code, once the server's confirmation reaches it. */
    public static void waitForPickupLog(String code) {
        waitFor(() -> LogFacade.getOperateLogsByFlag(RuntimeEnvironment.getApplication(), 0, 100).stream()
                .anyMatch(log -> log.getDescription().startsWith("在线取件成功") && log.getDescription().contains(code)));
    }

    /** The activity started last from the main screen, as Android would create it. */
    public <T extends Activity> T started(Class<T> type) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return create(Robolectric.buildActivity(type, intent));
    }

    public <T extends Activity> T create(ActivityController<T> controller) {
        // one that fails in its creation shows its own error, not the failure to destroy it
        T activity = controller.setup().get();
        created.add(0, controller);
        return activity;
    }

    /** Ends, as Android does, each activity that has finished: paused, stopped and destroyed. */
    public void settle() {
        ShadowLooper.idleMainLooper();
        for (ActivityController<?> controller : new ArrayList<>(created)) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    @Override
    protected void after() {
        for (ActivityController<?> controller : created) {
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
        board.destroy();
    }
}
