package com.xf9.smart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xf9.smart.bluetooth.ble.sdk.utils.RxBus;
import com.xf9.smart.stub.cloud.CloudServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

/**
 * Runs the app the way the host does for a user: the cloud stand-in on this machine, the launcher
 * activity the manifest names, the main looper's time going on, and each screen the app starts
 * opened in turn. Used by the tests and by the start command (AppStart).
 */
public final class AppRun {

    /** The application of the last launch; a launch in another one starts a new process. */
    private static Application launched;

    private AppRun() {
    }

    /** Starts the cloud stand-in; its start() points the app's setting (xf9.api.url) at it. */
    public static void startCloud() {
        try {
            CloudServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the activity the manifest declares as the launcher, as the home screen would, after
     * creating the services the application started (Robolectric only records a startService).
     */
    public static Activity launch() throws ClassNotFoundException {
        loadGraphics();
        if (launched != RuntimeEnvironment.getApplication()) {
            launched = RuntimeEnvironment.getApplication();
            freshBus();
        }
        startServices();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(intent);
    }

    /**
     * Encodes and decodes a picture file here, on the main thread, so that the graphics runtime
     * sets itself up before the app's worker threads (which save pictures) first use it.
     */
    private static void loadGraphics() {
        try {
            File probe = File.createTempFile("probe", ".png");
            try (FileOutputStream out = new FileOutputStream(probe)) {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            BitmapFactory.decodeFile(probe.getPath());
            probe.delete();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Leaves the app's event bus (RxBus, a static singleton) without subscribers: the screens of
     * an earlier test, which Robolectric keeps, would still hear this run's events and act on them.
     */
    private static void freshBus() {
        try {
            Field bus = RxBus.class.getDeclaredField("rxBus");
            bus.setAccessible(true);
            bus.set(RxBus.getInstance(), new SerializedSubject<>(PublishSubject.create()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates the services started so far and hands each its start intent. */
    @SuppressWarnings("unchecked")
    public static void startServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /**
     * Creates, starts and resumes the activity the intent names. Frames are drawn as the app's time
     * goes on (runFor), not at once: otherwise showing a screen runs its animations to their end
     * and moves the clock on by their length.
     */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        ShadowChoreographer.setPaused(true);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /**
     * Lets millis of the app's time pass on the main looper, at the pace of real time, so that the
     * answers of the servers on other threads come back in between.
     */
    public static void runFor(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the app for millis and follows it from screen to screen: each activity started in that
     * time is opened (system screens, started by an action alone, are passed over). Returns the
     * screen shown at the end.
     */
    public static Activity follow(Activity screen, long millis) throws ClassNotFoundException {
        long step = 500;
        for (long t = 0; t < millis; t += step) {
            runFor(step);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    screen = open(next);
                }
            }
        }
        return screen;
    }

    /** The texts shown on the screen, in layout order. */
    public static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen into a PNG file. */
    public static void picture(Activity screen, File file) throws IOException {
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
