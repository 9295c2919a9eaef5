/*
 * Base activity that builds the shared drawer layout, applies the stored night-mode and ad
 * preferences, and sells ad removal as an in-app purchase. onCreate reads the "prefs857"
 * preferences into fields and AppState, wires up the toolbar, drawer toggle and two menu switches,
 * loads an interstitial ad when ads are on, and builds a BillingClient. A purchase result goes to
 * onPurchasesUpdated, which writes "showad" false and acknowledges new purchases.
 * onAcknowledgePurchaseResponse then shows a confirmation dialog, and PurchaseDialogTimer closes
 * it and recreates the activity. Preference changes take effect only through recreate(), which
 * runs onCreate again with the new values.
 */
package app.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.facebook.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.swahilibible.bibliatakatifu.smartquotes.R;
import com.welnonex.NotesActivity;
import com.welnonex.SearchOtherActivity;
import com.welnonex.SettingsActivity;
import com.welnonex.VerseOfDayEnglish;

import java.util.List;

import app.ads.core.AdHelper;
import app.state.AppState;
import app.db.DatabaseTask;

public class NavigationDrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        PurchasesUpdatedListener, AcknowledgePurchaseResponseListener, DatabaseTask.Listener {

    /**
     * Copy of the "isDarkMode" preference, read once in onCreate. It changes only through
     * applyDarkMode, which recreates the activity.
     */
    public boolean darkMode;
    /**
     * Whether ads are shown, read from the "showad" preference with a default of true. It is
     * mirrored to AppState.showAds so other screens see the same value.
     */
    public boolean showAds;
    /**
     * Created and loaded only in onCreate when showAds is true, so it stays null for users who
     * removed ads. Every method that uses it checks for null first.
     */
    public InterstitialAd interstitialAd;
    public Toolbar toolbar;
    public RelativeLayout mainLayout;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public Menu menu;
    public MenuItem nightModeItem;
    public MenuItem stayAwakeItem;
    /**
     * Both switches are found by the same switch_layout id, but each lookup runs inside its own
     * menu item's action view, so they are separate widgets.
     */
    public SwitchCompat nightModeSwitch;
    public SwitchCompat stayAwakeSwitch;
    public AdHelper adHelper;

    /**
     * Built again on every onCreate. onResume and the purchase callbacks rely on it being set.
     */
    public BillingClient billingClient;

    /**
     * Saves the choice before recreating, because the new onCreate reads "isDarkMode" back and
     * passes it to setDefaultNightMode; recreating first would reapply the old mode. apply()
     * updates the in-memory preferences at once, so the recreated activity already sees the new
     * value.
     */
    public static void applyDarkMode(NavigationDrawerActivity activity, boolean darkMode) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("prefs857", MODE_PRIVATE).edit();
        editor.putBoolean("isDarkMode", darkMode);
        editor.apply();
        activity.recreate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getSharedPreferences("prefs857", MODE_PRIVATE);
        // On first launch the defaults are light mode, ads shown, and the translation named by
        // R.string.default_bible.
        darkMode = prefs.getBoolean("isDarkMode", false);
        showAds = prefs.getBoolean("showad", true);
        // AppState.translation must match a translationKeys constant, because the header code
        // calls valueOf on it, and valueOf throws IllegalArgumentException for any other string.
        AppState.translation = prefs.getString("db", getString(R.string.default_bible));
        AppState.showAds = showAds;

        // Set night mode based on preference
        if (darkMode)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        setContentView(R.layout.base_activity);

        mainLayout = findViewById(R.id.main_shared_layout);

        toolbar = findViewById(R.id.custom_toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        // Tints the drawer icon with the accent color. addDrawerListener lets the icon animate as
        // the drawer slides, and syncState sets its starting state.
        toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.colorAccent));
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The header at index 0 holds the translation name and version labels.
        View headerView = navigationView.getHeaderView(0);
        TextView translationText = headerView.findViewById(R.id.bible_translation);
        TextView version = headerView.findViewById(R.id.textview_version);

        translationText.setText(AppState.getTranslationNames().get(AppState.translationKeys.valueOf(AppState.translation)));
        version.setText("version 2.5");

        // When ads are removed, this same menu entry is shown as a premium badge, but tapping it
        // still starts the billing flow in onNavigationItemSelected.
        MenuItem item = navigationView.getMenu().findItem(R.id.remove_ads);
        if (showAds) {
            item.setTitle(R.string.remove_ads);
            item.setIcon(R.drawable.remove_ads);
        } else {
            item.setTitle(R.string.premium_version);
            item.setIcon(R.drawable.premium);
        }

        menu = navigationView.getMenu();
        nightModeItem = menu.findItem(R.id.nightmode);
        stayAwakeItem = menu.findItem(R.id.stay_awake);
        nightModeSwitch = nightModeItem.getActionView().findViewById(R.id.switch_layout);
        stayAwakeSwitch = stayAwakeItem.getActionView().findViewById(R.id.switch_layout);

        //night mode switch
        nightModeSwitch.setOnClickListener(new NightModeClickListener(this));
        // setChecked fires no click event, so restoring the switch state here does not trigger
        // NightModeClickListener.
        if (darkMode)
            nightModeSwitch.setChecked(true);
        else
            nightModeSwitch.setChecked(false);

        //stay awake switch
        stayAwakeSwitch.setOnCheckedChangeListener(new StayAwakeCheckedListener(this));

        /*
         * load ads
         */
        if (adHelper == null)
            adHelper = AdHelper.getInstance();

        // The activity is new after every recreate, so interstitialAd is null again and a fresh ad
        // is requested on each creation while ads are on.
        if (showAds && interstitialAd == null) {
            interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
            interstitialAd.loadAd();
        }

        /*
         * Initialize billing client to handle purchases
         */
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.queryPurchases("inapp");     //query purchases
    }

    /**
     * Wraps Picasso's shared instance. Callers chain into() or other options on the returned
     * RequestCreator.
     */
    public static RequestCreator loadImage(String url) {
        return Picasso.get().load(url);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Opens the matching screen for each drawer item. The remove_ads item instead starts the
        // purchase flow for the "remove_ads" SKU, and its result arrives in onPurchasesUpdated.
        // The drawer closes for every item, and returning true marks the item as selected.
        int id = item.getItemId();
        if (id == R.id.nav_verse_of_day) {
            startActivity(new Intent(this, VerseOfDayEnglish.class));
        } else if (id == R.id.nav_search) {
            startActivity(new Intent(this, SearchOtherActivity.class));
        } else if (id == R.id.nav_notes) {
            startActivity(new Intent(this, NotesActivity.class));
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.remove_ads) {
            billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSku("remove_ads").build());
        }
        drawerLayout.closeDrawers();
        return true;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the ad at once if it is loaded. Otherwise it starts a new load and checks one more
     * time after 8 seconds, showing the ad only if loading has finished by then. Nothing happens
     * when interstitialAd is null, that is, when ads were off at creation.
     */
    public void showInterstitialAd() {
        if (interstitialAd != null) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                interstitialAd.loadAd();
                // The timer ticks every 1000 ms, but onTick is empty, so only onFinish at 8000 ms
                // has any effect.
                new CountDownTimer(8000, 1000) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        }
                    }
                }.start();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Releases the ad before the activity goes away. A new ad is created in the next onCreate.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Queries purchases again each time the screen comes back, for example after the user
        // returns from the billing flow.
        super.onResume();

        if (billingClient != null) {
            billingClient.queryPurchases("inapp");
        }
    }


    @Override
    public void onAcknowledgePurchaseResponse(BillingResult result) {

        // Response code 0 is the success case. Only then is the user subscribed to the
        // "<package>_purchaser" messaging topic and shown the confirmation. Any other result does
        // nothing here.
        if (result.getResponseCode() == 0) {

            FirebaseMessaging.getInstance().subscribeToTopic(getPackageName() + "_purchaser");

            String message = getString(R.string.purchase_acknowledged);

            AlertDialog alertDisplay = new AlertDialog.Builder(NavigationDrawerActivity.this).create();
            LayoutInflater inflater = LayoutInflater.from(NavigationDrawerActivity.this);
            View messageLayout = inflater.inflate(R.layout.alert_message_tv, null);
            TextView messageView = messageLayout.findViewById(R.id.alert_text_view);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
            alertDisplay.setView(messageLayout);

            alertDisplay.show();

            // After 6 seconds PurchaseDialogTimer closes the dialog and recreates the activity.
            // The new onCreate then reads "showad" as false, switches the menu item to premium and
            // skips loading the ad.
            final PurchaseDialogTimer timer = new PurchaseDialogTimer(this,
                    6000,
                    1000,
                    alertDisplay);
            timer.start();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, final List<Purchase> purchases) {
        // Each PURCHASED "remove_ads" item turns ads off in the preferences right away, but this
        // instance keeps its old showAds value until it is recreated. Acknowledgement is requested
        // only for purchases not yet acknowledged.
        if (result.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getSku().equals("remove_ads")) {
                    int state = purchase.getPurchaseState();
                    if (state == Purchase.PurchaseState.PURCHASED) {

                        SharedPreferences.Editor editor = getSharedPreferences("prefs857", MODE_PRIVATE).edit();
                        editor.putBoolean("showad", false);
                        editor.apply();
                        if (!purchase.isAcknowledged()) {
                            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                            if (billingClient == null) {
                                throw new IllegalArgumentException(
                                        "Please provide a valid listener for purchases updates.");
                            }
                            billingClient.acknowledgePurchase(params, NavigationDrawerActivity.this);
                        }
                    } else if (state == Purchase.PurchaseState.PENDING) {
                        sendFeedbackEmail(getString(R.string.purchase_pending));
                    }
                }
            }
        } else if (result.getResponseCode() == 1) {
            Toast.makeText(this, R.string.ads_will_continue_showing, Toast.LENGTH_LONG).show();
        } else if (result.getResponseCode() == 7) {

            SharedPreferences.Editor editor = getSharedPreferences("prefs857", MODE_PRIVATE).edit();
            editor.putBoolean("showad", false);
            editor.apply();
            this.recreate();
        } else {
            // Any other code shows the billing debug message in a short toast.
            Toast.makeText(this,
                    "2131755116 " + result.getDebugMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a mailto: SENDTO intent, so only email apps match. It is addressed to
     * R.string.dev_email, its subject holds the app name, package and version, and its body is the
     * given text. If no app can handle it, nothing happens and no error is shown.
     */
    public void sendFeedbackEmail(String prepopulatedMessage) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.dev_email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format("%s ( %s )",
                "Bible (" + getPackageName() + ")",
                "version 2.5"));
        emailIntent.putExtra(Intent.EXTRA_TEXT, prepopulatedMessage);
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(emailIntent);
        }
    }

    /**
     * Returns early when the activity is already finishing, so no window is shown on a closing
     * screen. Because the dialog cannot be cancelled, the 3-second timer is the only thing that
     * closes it.
     */
    public void showTimedDialog(String message) {
        if (isFinishing())
            return;

        AlertDialog.Builder timerDialog = new AlertDialog.Builder(this);
        final AlertDialog timerAlert = timerDialog.create();
        timerAlert.setMessage(message);
        timerAlert.setCancelable(false);
        timerAlert.show();
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                timerAlert.dismiss();
            }
        }.start();
    }
}
