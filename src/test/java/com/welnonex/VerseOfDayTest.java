/*
 * Tests the verse-of-day screen against JSON files published into the served vod folder, one for
 * today and one for yesterday, each named by its MMddyyyy date. It checks the texts, credits and
 * image, moving back a day and returning to today, sharing text, copying, and sharing a rendered
 * image through a content uri. A verse seen once must still show with the server down, while an
 * unseen one offers settings, previous and retry. A server that accepts the connection but never
 * answers must not block the click. Every field holds its day, so the title shows which day is on
 * screen.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.swahilibible.bibliatakatifu.smartquotes.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import app.state.AppState;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VerseOfDayTest {

    /**
     * The same pattern the file names and the day field use: month, day, then the four-digit year,
     * such as 0305 followed by the year for March 5.
     */
    private final String today = new SimpleDateFormat("MMddyyyy").format(new Date());
    /**
     * 86400000 ms is 24 hours, counted back from the current time.
     */
    private final String yesterday = new SimpleDateFormat("MMddyyyy").format(new Date(System.currentTimeMillis() - 86400000L));
    private MainActivity main;

    /**
     * Writes Host.folder/vod/<day>.json, so it must run after Host.serve has created that folder;
     * every text field ends in the day so that days can be told apart.
     */
    private static void publish(String day) throws Exception {
        JSONObject verse = new JSONObject().put("title", "Title " + day).put("body", "Body " + day)
                .put("comment", "Comment " + day).put("prayer", "Prayer " + day).put("day", day)
                .put("img", "vod.png").put("img_by", "Painter").put("content_by", "Writer");
        try (FileWriter out = new FileWriter(new File(Host.folder, "vod/" + day + ".json"))) {
            out.write(verse.toString());
        }
    }

    /**
     * Polls until the title shows this day's text, then returns the same screen for chaining.
     */
    private static VerseOfDayEnglish shown(VerseOfDayEnglish screen, String day) throws InterruptedException {
        Host.await(() -> ("Title " + day).equals(screen.titleView.getText().toString()));
        return screen;
    }

    @Before
    public void start() throws Exception {
        Host.serve();
        // Published before start so that both files exist whenever the screen asks for them.
        publish(today);
        publish(yesterday);
        main = Host.start();
    }

    @After
    public void stop() {
        Host.stop();
    }

    @Test
    public void showsTodayAndYesterdayAndShares() throws Exception {
        VerseOfDayEnglish screen = shown((VerseOfDayEnglish) Host.drawer(main, R.id.nav_verse_of_day), today);
        assertEquals("Body " + today, screen.bodyView.getText().toString());
        assertEquals("Comment " + today, screen.commentView.getText().toString());
        assertEquals("Prayer " + today, screen.prayerView.getText().toString());
        assertEquals(today, screen.dayView.getText().toString());
        assertEquals(screen.getString(R.string.image_credits) + "Painter", screen.imageCreditView.getText().toString());
        assertEquals(screen.getString(R.string.textual_content) + "Writer", screen.contentCreditView.getText().toString());
        // The image is polled separately because it arrives after the texts.
        Host.await(() -> screen.imageView.getDrawable() != null);

        // Each button must load another day; shown polls for the new title.
        screen.previousButton.performClick();
        shown(screen, yesterday);
        screen.todayButton.performClick();
        shown(screen, today);

        shadowOf(screen).clickMenuItem(R.id.share_vod);
        // Text sharing goes through a chooser, and the real share intent is its EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Body " + today));

        shadowOf(screen).clickMenuItem(R.id.copy_vod);
        ClipboardManager clipboard = screen.getSystemService(ClipboardManager.class);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("Prayer " + today));

        shadowOf(screen).clickMenuItem(R.id.share_img);
        // Two seconds of looper time let the delayed image work run; the file and the started
        // intent are then polled, since either may arrive later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        File image = new File(screen.getExternalFilesDir(null), "pictures/ShareImage.jpg");
        Host.await(image::exists);
        Host.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Uri stream = shadowOf(screen).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getParcelableExtra(Intent.EXTRA_STREAM);
        // The content scheme is what a FileProvider uri has, and FileProvider was set up by
        // Host.start.
        assertEquals("content", stream.getScheme());
    }

    @Test
    public void cachedVerseShowsWithoutServerAndMissingOneOffersRetry() throws Exception {
        // This first open fetches today's verse while the server is still up.
        shown((VerseOfDayEnglish) Host.drawer(main, R.id.nav_verse_of_day), today);
        // With the server down, the second open can show today only from what the first open kept.
        Host.stop();
        VerseOfDayEnglish screen = shown((VerseOfDayEnglish) Host.drawer(main, R.id.nav_verse_of_day), today);

        // Yesterday was never fetched, so the dialog must come instead of a verse.
        screen.previousButton.performClick();
        Host.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.settings), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals(screen.getString(R.string.previous), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertEquals(screen.getString(R.string.retry), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
        // restart reuses the same port, so the uri the app already holds reaches the new server,
        // and retry then loads yesterday.
        Host.restart();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shown(screen, yesterday);
    }

    @Test
    public void slowServerLeavesTheScreenFreeUntilTheCheckFails() throws Exception {
        VerseOfDayEnglish screen = shown((VerseOfDayEnglish) Host.drawer(main, R.id.nav_verse_of_day), today);
        // Listens on loopback with a backlog of 1; the connect succeeds, but no answer is ever
        // written.
        ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // AppState.uri is replaced directly, so the next request goes to this socket instead of
        // the content server.
        AppState.uri = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + slow.getLocalPort();
        new Thread(() -> {
            // answers nothing for three seconds, then goes away
            try (ServerSocket server = slow; Socket call = server.accept()) {
                Thread.sleep(3000);
            } catch (IOException | InterruptedException ignored) {
            }
        }).start();
        long begin = System.nanoTime();
        screen.previousButton.performClick();
        // The click must return in under one second, well inside the three-second stall, so the
        // request cannot be made on the main thread.
        assertTrue("the click waited for the server", System.nanoTime() - begin < 1_000_000_000L);
        // Once the socket closes without an answer, the check fails and must end in a dialog.
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
