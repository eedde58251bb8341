package com.example.diyi.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import com.example.diyi.BaseApplication;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.view.desk.DeskCell;
import com.example.diyi.view.desk.DyCommonDesk;

import org.eclipse.paho.android.service.MqttService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * The program's start, with Robolectric as its Android host (not a test): boots the app as Android
 * does (BaseApplication, as the {@link Kiosk} this machine hosts, then the launcher activity and the
 * services it starts), prints the screen that shows and saves a PNG of it to target/screen.png.
 * Screens open, stop, come back and return their results as on Android, alarms fire when due, and
 * toasts and dialogs print as they show. The user comes once the device has logged in to the cloud.
 * A user's actions come from the system property kiosk.script, ';' between them:
 * "click ID" (or the text of a button without id), "type ID TEXT", "sms PHONE ID" (types the code the
 * cloud texted to PHONE), "back" (the BACK key), "select ID N" (item N of a spinner, from 0),
 * "item ID N" (row N of a list, from 0), "tap ID N [twice]" (cell N of the desk drawn in view ID),
 * "open ACTIVITY" (a screen by its class name), "scan CODE", "wait SECONDS", "screen" (print and
 * save target/screen-N.png, a showing dialog over the screen); a dialog that shows takes clicks and
 * typing first. From the outside world "deliver CELL CODE" (a courier's parcel for that cell on the
 * cloud) and the actions of {@link World}. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class, qualifiers = "zh-rCN-w720dp-h1280dp-port-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KioskStart {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** The request code each screen was started with (-1 for none). */
    private final Map<Activity, Integer> requests = new HashMap<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int serviceId;
    private int toasts;
    private int dialogs;
    private int shots;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // what Android does when the app binds Paho's MqttService: one instance, bound and started
        ServiceController<MqttService> paho = Robolectric.buildService(MqttService.class).create();
        services.put(MqttService.class.getName(), paho);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), paho.get().onBind(new Intent()));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        main.setComponent(new ComponentName(app, app.getPackageManager().resolveActivity(main, 0).activityInfo.name));
        launch(main, -1);
        settle(app);
        // the user comes once the device has logged in to the cloud (30 s at most)
        for (int i = 0; i < 300 && BaseApplication.getInstance().getAuthToken().isEmpty(); i++) {
            pass(app, 100);
        }
        System.out.println(BaseApplication.getInstance().getAuthToken().isEmpty() ? "not logged in to the cloud" : "logged in to the cloud");
        for (String action : System.getProperty("kiosk.script", "").split(";")) {
            if (!action.trim().isEmpty()) {
                System.out.println("> " + action.trim());
                act(app, action.trim().split("\\s+", 3));
                settle(app);
            }
        }
        screen("target/screen.png");
    }

    private void act(Application app, String[] a) throws Exception {
        switch (a[0]) {
            case "click":
                View button = view(a[1], false);
                String text = a.length > 2 ? a[1] + " " + a[2] : a[1];
                button = button != null ? button : view(v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text), text);
                // the touch goes to the first clickable view under it, as on the screen
                while (!button.isClickable() && button.getParent() instanceof View) {
                    button = (View) button.getParent();
                }
                button.performClick();
                break;
            case "type":
                ((TextView) view(a[1], true)).setText(a.length > 2 ? a[2] : "");
                break;
            case "sms":
                String code = Kiosk.cloud().verificationCode(a[1]);
                System.out.println("code texted to " + a[1] + ": " + code);
                ((TextView) view(a[2], true)).setText(code);
                break;
            case "back":
                // the key goes to the top window, through its key handling (onKeyDown, onBackPressed)
                View window = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "select":
                ((AdapterView<?>) view(a[1], true)).setSelection(Integer.parseInt(a[2]));
                break;
            case "item":
                View list = view(a[1], true);
                int row = Integer.parseInt(a[2]);
                if (list instanceof AdapterView) {
                    AdapterView<?> rows = (AdapterView<?>) list;
                    rows.performItemClick(rows.getChildAt(row - rows.getFirstVisiblePosition()), row, rows.getItemIdAtPosition(row));
                } else {
                    ((ViewGroup) list).getChildAt(row).performClick();
                }
                break;
            case "tap":
                tap(a[1], a[2].split("\\s+"));
                break;
            case "open":
                Intent screen = null;
                for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                    if (info.name.endsWith("." + a[1])) {
                        screen = new Intent().setClassName(app, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
                if (screen == null) {
                    System.out.println("no activity " + a[1]);
                } else {
                    app.startActivity(screen);
                }
                break;
            case "scan":
                Kiosk.scanner().scan(a[1]);
                break;
            case "wait":
                // the screens' clock and the services' own threads both see the seconds pass
                for (int i = 0; i < Integer.parseInt(a[1]); i++) {
                    pass(app, 1000);
                }
                break;
            case "screen":
                screen("target/screen-" + (++shots) + ".png");
                break;
            case "deliver":
                Box box = BoxFacade.getBoxByNo(Integer.parseInt(a[1]));
                Kiosk.cloud().addDelivery(Kiosk.SN, Integer.parseInt(a[1]), "YT" + a[2], "13800000000", a[2]);
                System.out.println("parcel for cell " + a[1] + (box == null ? " (not installed)" : "") + ", code " + a[2]);
                break;
            default:
                if (!World.act(app, String.join(" ", a))) {
                    System.out.println("unknown action " + a[0]);
                }
        }
    }

    /** Taps (or double-taps) cell N of the desk drawn in the view, where the desk has laid it out. */
    private void tap(String idName, String[] cell) {
        DyCommonDesk desk = (DyCommonDesk) find(view(idName, true), v -> v instanceof DyCommonDesk);
        for (DeskCell c : ReflectionHelpers.<List<DeskCell>>getField(desk, "cells")) {
            if (c.boxNum == Integer.parseInt(cell[0]) && c.kind != 1) {
                int[] at = new int[2];
                desk.getLocationInWindow(at);
                for (int i = cell.length > 1 && cell[1].equals("twice") ? 2 : 1; i > 0; i--) {
                    long t = SystemClock.uptimeMillis();
                    float x = at[0] + (c.left + c.right) / 2f, y = at[1] + (c.top + c.bottom) / 2f;
                    desk.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                    desk.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                }
                // a single tap is confirmed once no second one can follow
                ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
                return;
            }
        }
        System.out.println("no cell " + cell[0] + " on the desk");
    }

    private Activity top() {
        return screens.peek().get();
    }

    /** The dialog showing over the top screen, or null. */
    private Dialog dialog() {
        Dialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && (owner == top() || !(owner instanceof Activity))) {
                shown = dialog;
            }
        }
        return shown;
    }

    /** The visible view of that id, in a showing dialog first, then on the top screen. */
    private View view(String idName, boolean needed) {
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        return view(v -> v.getId() == id && id != 0, needed ? "#" + idName : null);
    }

    private View view(Predicate<View> match, String name) {
        View view = dialog() == null ? null : find(dialog().getWindow().getDecorView(), match);
        view = view != null ? view : find(top().getWindow().getDecorView(), match);
        if (view == null && name != null) {
            throw new IllegalArgumentException("no view " + name + " on " + top().getClass().getSimpleName());
        }
        return view;
    }

    private static View find(View view, Predicate<View> match) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens a screen over the top one, which is paused and then stopped, as on Android. */
    private void launch(Intent intent, int requestCode) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = screens.peek();
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent);
        screens.push(screen);
        requests.put(screen.get(), requestCode);
        screen.setup();
        if (below != null) {
            below.stop();
        }
    }

    /** Ends a finished screen: the top one is paused, the one below comes back with its result, then it is stopped and destroyed. */
    private void end(ActivityController<? extends Activity> done) {
        boolean onTop = done == screens.peek();
        screens.remove(done);
        if (onTop) {
            done.pause();
            ActivityController<? extends Activity> below = screens.peek();
            below.restart();
            if (requests.get(done.get()) >= 0) {
                ShadowActivity result = shadowOf(done.get());
                shadowOf(below.get()).receiveResult(done.get().getIntent(), result.getResultCode(), result.getResultIntent());
            }
            below.resume();
            done.stop();
        }
        requests.remove(done.get());
        done.destroy();
    }

    /** Lets the time pass on the main thread's clock too, and fires the alarms that fall due, as AlarmManager does. */
    private void pass(Application app, int millis) throws Exception {
        Thread.sleep(millis);
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean rtc = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            if (alarm.getTriggerAtMs() <= (rtc ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                alarms.fireAlarm(alarm);
            }
        }
        settle(app);
    }

    /** Runs what Android would run next: the main thread, started services and activities, finished screens. */
    private void settle(Application app) throws ClassNotFoundException {
        for (int round = 0; round < 20; round++) {
            ShadowLooper.idleMainLooper();
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            for (List<Dialog> shown = ShadowDialog.getShownDialogs(); dialogs < shown.size(); dialogs++) {
                StringBuilder said = new StringBuilder();
                find(shown.get(dialogs).getWindow().getDecorView(), v -> {
                    if (v instanceof TextView && ((TextView) v).length() > 0) {
                        said.append(" \"").append(((TextView) v).getText()).append('"');
                    }
                    return false;
                });
                System.out.println("dialog " + shown.get(dialogs).getClass().getSimpleName() + ":" + said);
            }
            Intent service = shadowOf(app).getNextStartedService();
            ShadowActivity.IntentForResult next = service != null ? null : shadowOf(top()).getNextStartedActivityForResult();
            ActivityController<? extends Activity> done = null;
            for (ActivityController<? extends Activity> screen : screens) {
                done = screen.get().isFinishing() && screens.size() > 1 ? screen : done;
            }
            if (service != null) {
                // one running instance a service, as on Android
                String name = service.getComponent().getClassName();
                ServiceController<? extends Service> running = services.get(name);
                if (running == null) {
                    System.out.println("service: " + name);
                    running = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create();
                    services.put(name, running);
                }
                running.withIntent(service).startCommand(0, ++serviceId);
            } else if (next != null && next.intent.getComponent() != null) {
                launch(next.intent, next.requestCode);
            } else if (done != null) {
                end(done);
            } else if (next == null) {
                return;
            }
        }
    }

    private void screen(String path) throws Exception {
        View root = top().getWindow().getDecorView();
        System.out.println("screen: " + top().getClass().getName());
        print(root, "");
        File png = new File(System.getProperty("user.dir"), path);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            // the dialog's window over the screen, dimmed behind and placed by its gravity as the window manager does
            View window = dialog.getWindow().getDecorView();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            System.out.println("dialog: " + dialog.getClass().getName());
            print(window, "");
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Rect frame = new Rect();
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), params.x, params.y, frame);
            canvas.translate(frame.left, frame.top);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png);
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + idName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String checked = view instanceof Checkable && ((Checkable) view).isChecked() ? " (checked)" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + checked);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}
