/*
 * Tests the launch in two ways. With content served, the start must land on MainActivity with the
 * Swahili title in the drawer header, and the window is drawn and saved as
 * target/screenshots/start.png. Without remote config, the splash must show a dialog; once content
 * is served, its positive button must go on to start MainActivity. The screenshot test uses native
 * graphics so that drawing produces real pixels at the size the qualifiers set.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.swahilibible.bibliatakatifu.smartquotes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start; run alone it is the start command, and saves the screen it lands on as a PNG. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @After
    public void stop() {
        Host.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startLandsOnMainWithTheTranslationInTheDrawer() throws Exception {
        Host.serve();
        MainActivity main = Host.start();

        TextView header = main.navigationView.getHeaderView(0).findViewById(R.id.bible_translation);
        assertEquals("Biblia Takatifu (Swahili)", header.getText().toString());

        View root = main.getWindow().getDecorView();
        // The qualifiers give 360x640 dp at xhdpi, which is twice that in pixels: 720x1280.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory and overwritten on every run.
        File png = new File("target/screenshots/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: landed on " + main.getClass().getSimpleName() + ", screen saved to " + png.getAbsolutePath());
    }

    @Test
    public void withoutRemoteConfigTheSplashOffersRetry() throws Exception {
        // Cleared so the splash starts with no config; Host.serve below sets it again before the
        // retry.
        System.clearProperty("remoteconfig.file");
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        Host.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Serving only after the dialog is shown checks that a retry picks up config that did not
        // exist at first.
        Host.serve();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // Only the started intent is checked; MainActivity itself is never built here.
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
