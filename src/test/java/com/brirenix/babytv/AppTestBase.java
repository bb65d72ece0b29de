package com.brirenix.babytv;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.brirenix.babytv.ui.activities.MainActivity;
import com.brirenix.babytv.ui.activities.VideoActivity;
import com.brirenix.hanju.tv_library.AppPref;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;
import com.sun.net.httpserver.HttpServer;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement once for the test run, points the app at it, and helps tests wait
 * for replies that come on Volley's and Glide's threads.
 */
public abstract class AppTestBase {

    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() throws IOException {
        if (server == null) {
            server = BackendServer.start(0, new File("stubs/backend/data"));
            System.setProperty("babytv.host", server.url());
        }
        server.setPlayOnPage(false);
    }

    /** Screens of earlier tests stay registered on the default bus: each test gets a new one. */
    @Before
    public void freshEventBus() throws Exception {
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Like waitFor, but the clock runs too (100 ms a step), for what plays or waits on it. */
    protected static void clockUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Lets replies on other threads (Volley, Glide) arrive for a while, the clock running too. */
    protected static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        long clockEnd = SystemClock.uptimeMillis() + millis;
        while (System.currentTimeMillis() < end || SystemClock.uptimeMillis() < clockEnd) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap without movement at the middle of the view, then a second for what it starts. */
    protected static void tap(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The player's current time, in seconds. */
    protected static int seconds(Activity player) {
        String[] t = text(player, R.id.baby_video_layout_current_progress_tv).split(":");
        return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
    }

    /** The app asked last for the player, on that episode of that series. */
    protected static void assertPlayer(String sid, int seriesNo) {
        Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(sid, it.getStringExtra("sid"));
        assertEquals(seriesNo, it.getIntExtra("seriesNo", 0));
    }

    /** A server that answers every request 200 with the whole body, ignoring Range: its URL. */
    protected static String rangeIgnoringServer(byte[] body) throws IOException {
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        plain.start();
        return "http://127.0.0.1:" + plain.getAddress().getPort();
    }

    /** Starts the manifest's launcher activity and lets the clock run to the screen it chooses. */
    protected static Activity launchApp() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup();
        settle(1600);
        return startNext();
    }

    /** A later start, the guide seen: the home screen. */
    protected static MainActivity launchHome() throws Exception {
        AppPref.setBoolean("is_first_login", false);
        return (MainActivity) launchApp();
    }

    /** Starts, as the framework would, the activity that the app asked for last. */
    protected static Activity startNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the player the app asked for last, keeping its controller (to leave it), and gives its
     * texture view the surface that the first hardware draw would give it (Robolectric draws none).
     */
    protected static ActivityController<VideoActivity> startPlayer() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no player started", intent != null && VideoActivity.class.getName().equals(intent.getComponent().getClassName()));
        ActivityController<VideoActivity> player = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        TextureView view = (TextureView) player.get().findViewById(R.id.baby_video_layout_texture_view);
        SurfaceTexture surface = new SurfaceTexture(0);
        view.setSurfaceTexture(surface);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
        return player;
    }
}
