/*
 * Shows a daily verse with its title, body, commentary, prayer, image and credits, and caches the
 * last verse in the "VODSP" preferences. onCreate reads that cache and shows it directly when its
 * stored day equals today's date; otherwise loadVerse checks connectivity in the background and
 * then starts a VerseLoaderTask with this activity, or shows a dialog offering settings, going
 * back or retrying. saveVerse writes the same keys that onCreate reads. Menu items share or copy a
 * text built from the displayed views, or download the image and share it through a FileProvider
 * URI whose read grant is revoked in onDestroy.
 */
package com.welnonex;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.main.AdDelayTimer;
import app.main.NavigationDrawerActivity;
import app.main.PreviousDayClickListener;
import app.main.VerseDateClickListener;
import app.tasks.InternetCheckTask;
import app.tasks.VerseLoaderTask;
import app.state.AppState;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.swahilibible.bibliatakatifu.smartquotes.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("deprecation")
public class VerseOfDayEnglish extends NavigationDrawerActivity implements VerseLoaderTask.Listener {

    public TextView titleView;
    public TextView bodyView;
    public TextView commentView;

    public TextView dayView;
    public SharedPreferences sharedPreferences;
    /**
     * Filled from the preference cache in onCreate only; imageUrl is also the address that
     * shareImage downloads.
     */
    public String title, body, comment, prayer;
    public ImageView imageView;
    public TextView commentaryLabel, prayerLabel, prayerView;
    public String imageUrl, contentCreditName, imageCreditName;
    public ProgressBar progressBar;
    public ScrollView mainScroll;
    /**
     * savedDay is the cached "day" string and todayDate is the current date formatted as MMddyyyy,
     * an eight-digit string. Only an exact case-insensitive match between them counts as a cache
     * hit.
     */
    public String savedDay, todayDate;
    public Date date;
    public FrameLayout bannerFrame;
    public AdView adView;
    /**
     * Set only when an image share chooser is started, so it stays null if no image was shared
     * before onDestroy.
     */
    public Uri sharedImageUri;
    public MaterialButton previousButton, todayButton;
    public TextView contentCreditView, imageCreditView;
    /**
     * Used as both scroll coordinates so showVerse returns the scroll view to its top-left corner.
     */
    public static final int ZERO_VALUE = 0;

    /**
     * Static, so it takes the activity only to reach its preferences. The keys must match those
     * read in onCreate: imageUrl goes under "img", imageBy under "img_by" and contentBy under
     * "content_by". apply writes asynchronously. For onCreate to reuse the cache, day must be in
     * the same MMddyyyy form as todayDate.
     */
    public static void saveVerse(VerseOfDayEnglish verseOfDayEnglish, String title, String body, String comment,
                                 String imageUrl, String prayer, String day, String imageBy, String contentBy) {

        SharedPreferences.Editor editor = verseOfDayEnglish.getSharedPreferences("VODSP", MODE_PRIVATE).edit();
        editor.putString("title", title);
        editor.putString("body", body);
        editor.putString("comment", comment);
        editor.putString("img", imageUrl);
        editor.putString("img_by", imageBy);
        editor.putString("content_by", contentBy);
        editor.putString("prayer", prayer);
        editor.putString("day", day);
        editor.apply();
    }

    /**
     * The dialog has three buttons. Settings opens the system settings with request code 7, which
     * onActivityResult treats as a cue to retry. Previous returns to MainActivity with CLEAR_TOP.
     * Retry reloads todayDate straight away.
     */
    public final void showInternetError() {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.internet_connection_error);
            dialog.setMessage(R.string.internet_fail_message);
            dialog.setPositiveButton(getString(R.string.settings),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivityForResult(new Intent(
                                    Settings.ACTION_SETTINGS), 7);
                        }
                    });
            DialogInterface.OnClickListener previousListener =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(VerseOfDayEnglish.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    };
            dialog.setNegativeButton(R.string.previous, previousListener);


            String retry = getString(R.string.retry);
            DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loadVerse(todayDate);

                }
            };
            dialog.setNeutralButton(retry, retryListener);

            // show throws BadTokenException when the activity's window token is no longer valid,
            // such as after the activity has finished while the check ran; the dialog is then
            // silently skipped.
            dialog.show();
        } catch (WindowManager.BadTokenException ignored) {
        }


    }

    /**
     * Each credit line is a string resource with the name appended directly, with no separator
     * added here. After filling the views it hides the spinner, shows the scroll view at the top,
     * and starts an AdDelayTimer with 7000 and 1000 on every display.
     */
    public final void showVerse(String title, String body, String comment, String imageUrl,
                                String prayer, String day, String imageBy, String contentBy) {
        titleView.setText(title);
        bodyView.setText(body);
        commentView.setText(comment);
        imageCreditView.setText(getString(R.string.image_credits) + imageBy);
        contentCreditView.setText(getString(R.string.textual_content) + contentBy);
        prayerView.setText(prayer);
        dayView.setText(day);
        commentaryLabel.setText(R.string.commentary);
        prayerLabel.setText(R.string.prayer);

        // The image is loaded through the parent class helper with no callback, so the text
        // appears even if the image fails or is still loading.
        NavigationDrawerActivity.loadImage(imageUrl).into(imageView, null);

        progressBar.setVisibility(View.GONE);
        mainScroll.setVisibility(View.VISIBLE);
        mainScroll.scrollTo(ZERO_VALUE, ZERO_VALUE);
        new AdDelayTimer(VerseOfDayEnglish.this, 7000, 1000).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated into the parent's mainLayout, so this content sits inside the drawer layout
        // that NavigationDrawerActivity sets up.
        getLayoutInflater().inflate(R.layout.activity_vod, mainLayout);
        setTitle(getString(R.string.verseofday));

        titleView = findViewById(R.id.vod);
        bodyView = findViewById(R.id.vodc);
        commentView = findViewById(R.id.versethought);
        imageCreditView = findViewById(R.id.imageBy);
        contentCreditView = findViewById(R.id.contentBy);

        imageView = findViewById(R.id.imgVod);

        prayerView = findViewById(R.id.prayer_content);

        commentaryLabel = findViewById(R.id.totv);

        prayerLabel = findViewById(R.id.prayer_title);

        dayView = findViewById(R.id.dayTV);

        progressBar = findViewById(R.id.progressBar);

        mainScroll = findViewById(R.id.mainScroll);

        todayButton = findViewById(R.id.todayBtn);
        todayButton.setOnClickListener(new VerseDateClickListener(VerseOfDayEnglish.this));

        previousButton = findViewById(R.id.previosDay);
        previousButton.setOnClickListener(new PreviousDayClickListener(VerseOfDayEnglish.this));

        // Any missing key reads as "", so on a first run savedDay is empty, can never equal
        // todayDate, and a network load follows.
        sharedPreferences = getSharedPreferences("VODSP", MODE_PRIVATE);
        title = sharedPreferences.getString("title", "");
        body = sharedPreferences.getString("body", "");
        comment = sharedPreferences.getString("comment", "");
        prayer = sharedPreferences.getString("prayer", "");
        imageUrl = sharedPreferences.getString("img", "");
        imageCreditName = sharedPreferences.getString("img_by", "");
        contentCreditName = sharedPreferences.getString("content_by", "");
        savedDay = sharedPreferences.getString("day", "");

        date = new Date();
        todayDate = new SimpleDateFormat("MMddyyyy").format(date);
        if (savedDay.equalsIgnoreCase(todayDate)) {

            // The spinner is set visible here only so that showVerse follows the same
            // hide-and-show path as a fresh load; showVerse hides it again at once.
            progressBar.setVisibility(View.VISIBLE);
            mainScroll.setVisibility(View.GONE);
            showVerse(title, body, comment, imageUrl, prayer, savedDay, imageCreditName, contentCreditName);

        } else {
            loadVerse(todayDate);
        }
        // bannerFrame is assigned only on this branch, which is why every later call to
        // loadBannerAd is also guarded by showAds. post queues the ad load on the main thread to
        // run after onCreate returns.
        if (showAds) {
            bannerFrame = findViewById(R.id.bannerFrameLayout);
            bannerFrame.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd();
                }
            });
        }
    }

    /**
     * Destroys any earlier banner before creating a new one, so only the latest AdView is held and
     * later destroyed in onDestroy. It needs bannerFrame to be set, which happens only when
     * showAds is true.
     */
    public final void loadBannerAd() {
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        bannerFrame.removeAllViews();
        bannerFrame.addView(adView);
        adView.loadAd();
    }

    /**
     * Each call starts a fresh connectivity check and, if connected, a new VerseLoaderTask for the
     * given date; repeated retries can therefore run several loads.
     */
    public final void loadVerse(String date) {

        // The connectivity check runs in the background; the loader or the error dialog is
        // started on the main thread once it has finished.
        new InternetCheckTask() {
            @Override
            protected void onPostExecute(Boolean connected) {
                if (connected) {
                    // The spinner replaces the content while the loader runs; showVerse reverses
                    // this once a verse is displayed.
                    progressBar.setVisibility(View.VISIBLE);
                    mainScroll.setVisibility(View.GONE);
                    new VerseLoaderTask(VerseOfDayEnglish.this, date).execute();
                } else {
                    showInternetError();
                }
            }
        }.execute();
    }

    /**
     * Works asynchronously: the download happens in Picasso and sharing happens in the callback.
     * Nothing at all happens when imageUrl is null or empty. The outer catch covers only starting
     * the request, not the callback.
     */
    public final void shareImage() {
        try {
            if (imageUrl != null && !imageUrl.isEmpty()) {
                Picasso imageLoader = Picasso.get();
                imageLoader.load(imageUrl).into(new Target() {
                    @Override
                    public void onBitmapFailed(Exception e, Drawable placeHolderDrawable) {
                        showTimedDialog(getString(R.string.problem_sharing_image));
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {

                        // The file lives in the app-specific external files directory. mkdir's
                        // result is ignored because it returns false when the folder already
                        // exists. The fixed name means each share overwrites the previous image.
                        File imagesFolder = new File(getExternalFilesDir(null), "pictures");
                        imagesFolder.mkdir();

                        File imageFile = new File(imagesFolder, "ShareImage.jpg");

                        Uri contentUri = null;
                        try {
                            imageFile.createNewFile();

                            try {
                                FileOutputStream foStream = new FileOutputStream(imageFile);
                                // Compressed as JPEG at quality 100 before the stream is closed;
                                // the URI is built only after a successful write.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, foStream);
                                foStream.close();
                                // The authority is the package name plus ".fileprovider"; the
                                // resulting content URI lets the receiving app read a file that it
                                // could not open by path.
                                contentUri = FileProvider.getUriForFile(VerseOfDayEnglish.this,
                                        getPackageName() + ".fileprovider", imageFile);

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // contentUri stays null if creating or writing the file or building the URI threw. In
                        // that case the user sees the sharing-problem notice instead of a chooser.
                        if (contentUri != null) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                            shareIntent.setType("image/jpg");
                            // The read grant goes with the intent; sharedImageUri is kept so
                            // onDestroy can revoke it. The chooser uses request code 888, which
                            // onActivityResult ignores.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            sharedImageUri = contentUri;
                            startActivityForResult(Intent.createChooser(shareIntent, "..."), 888);
                        } else {

                            showTimedDialog(getString(R.string.problem_sharing_image));

                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 7 is the settings screen opened from the error dialog, so coming back from it
        // retries today's verse.
        if (requestCode == 7) {
            loadVerse(todayDate);
        }
    }

    /**
     * Does not call super, so back never simply finishes this activity. When the AppState main
     * flag is set it returns to MainActivity with CLEAR_TOP; otherwise it opens SplashScreen.
     */
    @Override
    public void onBackPressed() {

        Intent intent;
        if (AppState.isEnabled(this, AppState.mainKey)) {
            intent = new Intent(VerseOfDayEnglish.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent = new Intent(this, SplashScreen.class);
        }
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The banner is rebuilt only for portrait or landscape; any other orientation value leaves
        // the current banner in place.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // the banner frame only exists when ads are shown
            if (showAds) {
                loadBannerAd();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.vodmenueng, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the most recently created banner is held in adView, so that is the one destroyed here.
     * The read permission on the shared image lasts until then, so the chosen app can read it.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        try {
            // revokeUriPermission is called even when no image was shared and sharedImageUri is
            // null; any exception it raises is swallowed so super.onDestroy still runs.
            revokeUriPermission(sharedImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The text is built from the displayed views, not from the cached fields, and it is built
        // for every menu item, including ones handled by super. The result has a heading line,
        // then title, body, a commentary heading with the comment, and a prayer heading with the
        // prayer.
        String title = titleView.getText().toString().trim();
        String body = bodyView.getText().toString().trim();
        String comment = commentView.getText().toString().trim();
        String prayer = prayerView.getText().toString().trim();

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(getString(R.string.verseofday) + " \n");
        stringBuilder.append(title + "\n");
        stringBuilder.append(body + "\n");

        stringBuilder.append(getString(R.string.commentary) + " \n" + comment + "\n");
        stringBuilder.append(getString(R.string.prayer) + " \n" + prayer);

        if (item.getItemId() == R.id.share_vod) {

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
            shareIntent.setType("text/plain");
            startActivityForResult(Intent.createChooser(shareIntent, "Share..."), 888);
            return true;
        } else if (item.getItemId() == R.id.copy_vod) {

            ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip has an empty label and holds the StringBuilder as its text.
            ClipData data = ClipData.newPlainText("", stringBuilder);
            manager.setPrimaryClip(data);

            showTimedDialog(getString(R.string.copied));

            return true;
        } else if (item.getItemId() == R.id.share_img) {

            // The notice shows first, and a 1500 ms timer with 500 ms ticks calls shareImage when
            // it finishes. This branch does not return true, so control falls through to super.
            showTimedDialog(getString(R.string.share));
            new CountDownTimer(1500, 500) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    shareImage();
                }
            }.start();

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 764 is handled here only: a granted first result retries shareImage. An empty
        // grantResults array, as when the request is cancelled, counts as denied.
        if (requestCode == 764) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.permission_granted, Toast.LENGTH_SHORT).show();
                shareImage();
            } else {
                Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Only delegates to the parent; the verse is not reloaded when the activity resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
