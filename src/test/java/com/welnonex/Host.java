/*
 * Builds each test's world: a content server over a fresh temp copy of stubs/content, a
 * remote-config properties file pointing at that server, the app's content providers, and a launch
 * from SplashScreen through to MainActivity. serve must run before start, because the splash needs
 * the config that serve writes (StartTest shows a retry dialog when it is missing). The server,
 * its folder and the controller map are static and shared by every helper here. next and drawer
 * open screens through Robolectric controllers and record them. stop ends the server but keeps the
 * field, so a later restart can reuse its port.
 */
package com.welnonex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.main.NavigationDrawerActivity;
import app.search.MySuggestionProvider;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import server.ContentServer;

/** The host's part for tests: the content server, remote config pointed at it, the providers, the start. */
class Host {
    /**
     * Null until the first serve; restart reads the port of the last server from it, even after
     * that server was stopped.
     */
    static ContentServer server;
    /**
     * The temp folder being served; tests may add files under it, such as vod/<day>.json.
     */
    static File folder;
    /** The controller of each screen opened: it holds the screen's new instance after a recreate. */
    static Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /** Serves a fresh copy of stubs/content and points remote config at it. */
    static void serve() throws IOException {
        // A new temp folder on every call, so files one test writes are not seen by a later serve.
        folder = Files.createTempDirectory("content").toFile();
        // Created empty here, for files that tests publish later.
        new File(folder, "vod").mkdir();
        // Resolved from the working directory; if stubs/content is absent, listFiles gives null
        // and this loop throws.
        for (File file : new File("stubs/content").listFiles())
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The server has to be up before its uri can be written into the config below.
        restart();
        File config = File.createTempFile("remoteconfig", ".properties");
        try (FileWriter out = new FileWriter(config)) {
            out.write("uri=" + server.uri() + "\n");
        }
        // A system property lasts for the whole JVM, so the newest serve wins until a test clears
        // it, as StartTest does.
        System.setProperty("remoteconfig.file", config.getPath());
    }

    /** Starts the server again on the same port (the first time on a free one). */
    static void restart() throws IOException {
        // The regex is greedy, so it removes everything up to the last colon: a uri ending in
        // :40123 gives 40123. Port 0 lets the server pick any free port.
        server = new ContentServer(folder, server == null ? 0 : Integer.parseInt(server.uri().replaceAll(".*:", "")));
    }

    /**
     * Runs every task that is already due on the main looper without moving the clock forward, so
     * delayed posts stay queued.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the start, as the launcher does, to the screen it lands on. */
    static MainActivity start() throws ReflectiveOperationException {
        // a start is a new process: FileProvider's static cache of folders must not outlive the previous test's
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection is needed; get(null) reads the static field.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FileProvider.class);
        Robolectric.setupContentProvider(MySuggestionProvider.class);
        // setup runs create, start and resume; idle then lets the splash's posted work run until
        // it starts the next screen.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idle();
        // Throws ClassCastException if the splash started any screen other than MainActivity.
        return (MainActivity) next(splash);
    }

    /** Opens the screen that the activity started last. */
    static Activity next(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // opened only once; it gives null when nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Building with the same intent passes the screen its extras, as a real start would.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity next = controller.get();
            // Keyed by the first instance; entries are never removed.
            controllers.put(next, controller);
            idle();
            return next;
        } catch (ClassNotFoundException e) {
            // A started class that is not on the test classpath fails the test instead of being
            // skipped.
            throw new AssertionError(e);
        }
    }

    /** Opens a drawer item, as a tap on it does, and the screen it starts. */
    static Activity drawer(NavigationDrawerActivity from, int item) {
        // Runs the item's handler as a tap would; flag 0 asks for no extra behaviour.
        from.navigationView.getMenu().performIdentifierAction(item, 0);
        return next(from);
    }

    /** Lets the main thread and the clock run until the condition holds (background work posts to the main thread). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds, each a 25 ms real sleep for background threads plus 100 ms of looper
        // time: about 5 s real and 20 s virtual before it times out.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void stop() {
        // Does nothing if no server was ever started.
        if (server != null)
            server.stop();
    }
}
