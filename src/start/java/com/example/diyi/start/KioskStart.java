package com.example.diyi.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;

import org.eclipse.paho.android.service.MqttService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The program's start, with Robolectric as its Android host (not a test): boots the app as Android
 * does (BaseApplication, as the {@link Kiosk} this machine hosts, then the launcher activity and the
 * services it starts), prints the screen that shows and saves a PNG of it to target/screen.png.
 * A user's actions come from the system property kiosk.script, ';' between them:
 * "click ID", "type ID TEXT", "back", "scan CODE", "wait SECONDS", "screen" (print and save
 * target/screen-N.png), and from the outside world "deliver CELL CODE" (a courier's parcel for that
 * cell on the cloud). Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class, qualifiers = "w720dp-h1280dp-port-hdpi", shadows = DeviceBitmapFactory.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KioskStart {
    private final Deque<Activity> screens = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int serviceId;
    private String toast;
    private int shots;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // what Android does when the app binds Paho's MqttService
        MqttService paho = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), paho.onBind(new Intent()));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        main.setComponent(new ComponentName(app, app.getPackageManager().resolveActivity(main, 0).activityInfo.name));
        launch(main);
        settle(app);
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
                view(a[1]).performClick();
                break;
            case "type":
                ((TextView) view(a[1])).setText(a.length > 2 ? a[2] : "");
                break;
            case "back":
                screens.peek().onBackPressed();
                break;
            case "scan":
                Kiosk.scanner().scan(a[1]);
                break;
            case "wait":
                // the screens' clock and the services' own threads both see the seconds pass
                for (int i = 0; i < Integer.parseInt(a[1]); i++) {
                    Thread.sleep(1000);
                    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                    settle(app);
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

    private View view(String idName) {
        Activity top = screens.peek();
        View view = top.getWindow().getDecorView().findViewById(top.getResources().getIdentifier(idName, "id", top.getPackageName()));
        if (view == null) {
            throw new IllegalArgumentException("no view #" + idName + " on " + top.getClass().getSimpleName());
        }
        return view;
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(type, intent).setup().get());
    }

    /** Runs what Android would run next: the main thread, started activities and services, finished screens. */
    private void settle(Application app) throws ClassNotFoundException {
        for (int round = 0; round < 20; round++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            Intent service = shadowOf(app).getNextStartedService();
            String shown = ShadowToast.getTextOfLatestToast();
            if (shown != null && !shown.equals(toast)) {
                System.out.println("toast: " + (toast = shown));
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
            } else if (next != null && next.getComponent() != null) {
                launch(next);
            } else if (screens.size() > 1 && screens.peek().isFinishing()) {
                screens.pop();
            } else {
                return;
            }
        }
    }

    private void screen(String path) throws Exception {
        Activity top = screens.peek();
        View root = top.getWindow().getDecorView();
        System.out.println("screen: " + top.getClass().getName());
        print(root, "");
        File png = new File(System.getProperty("user.dir"), path);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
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
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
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
