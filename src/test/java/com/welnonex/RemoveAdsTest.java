/*
 * Drives the remove-ads drawer item against the BillingClient under stubs and checks the results:
 * the showad flag in prefs857, the toast, the messaging topic and the item's title. The stub
 * answers a launch from static fields, so purchase serves, starts and sets the answer before the
 * tap. The @After resets that answer to cancelled so that the next test starts unpaid. A pending
 * purchase is expected to open the mail app instead of turning ads off.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.swahilibible.bibliatakatifu.smartquotes.R;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.main.NavigationDrawerActivity;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    @After
    public void stop() {
        // The stub's answer is static, so without this reset a purchased answer could carry into
        // later tests.
        BillingClient.answerPurchases(new BillingResult(1, "cancelled"), null);
        Host.stop();
    }

    private static boolean showAds(MainActivity main) {
        // An absent key counts as showing ads.
        return main.getSharedPreferences("prefs857", 0).getBoolean("showad", true);
    }

    private static String removeAdsTitle(MainActivity main) {
        // Read through the controller in case the main screen was recreated, so the title comes
        // from the instance that is shown now.
        NavigationDrawerActivity shown = (NavigationDrawerActivity) Host.controllers.get(main).get();
        return shown.navigationView.getMenu().findItem(R.id.remove_ads).getTitle().toString();
    }

    private static MainActivity purchase(BillingResult result, Purchase purchase) throws Exception {
        Host.serve();
        MainActivity main = Host.start();
        // Set before the tap, because the stub's launchBillingFlow reports this answer to the
        // listener at once, inside the tap.
        BillingClient.answerPurchases(result, purchase == null ? null : Collections.singletonList(purchase));
        main.navigationView.getMenu().performIdentifierAction(R.id.remove_ads, 0);
        Host.idle();
        return main;
    }

    @Test
    public void removeAdsIsCancelledAndAdsStay() throws Exception {
        // No answer is set here, so the stub's default answer, cancelled with response 1, applies.
        Host.serve();
        MainActivity main = Host.start();
        main.navigationView.getMenu().performIdentifierAction(R.id.remove_ads, 0);
        assertEquals(main.getString(R.string.ads_will_continue_showing), ShadowToast.getTextOfLatestToast());
        assertTrue(showAds(main));
        assertEquals(main.getString(R.string.remove_ads), removeAdsTitle(main));
    }

    @Test
    public void purchasedTurnsAdsOffAndAcknowledges() throws Exception {
        // Response 0 with a PURCHASED purchase for remove_ads.
        MainActivity main = purchase(new BillingResult(0, ""), new Purchase("remove_ads", Purchase.PurchaseState.PURCHASED, false, "token"));
        assertFalse(showAds(main));
        // The purchase must subscribe the app to the topic <package name>_purchaser.
        assertTrue(FirebaseMessaging.getInstance().topics.contains(main.getPackageName() + "_purchaser"));
        // Seven seconds of looper time let a delayed title change run before the title is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(main.getString(R.string.premium_version), removeAdsTitle(main));
    }

    @Test
    public void pendingOpensTheFeedbackMail() throws Exception {
        // Registers an app for mailto: SENDTO intents so the app's mail intent resolves during the
        // test.
        Intent mail = new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail";
        mailApp.activityInfo.name = "Mail";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        // A PENDING purchase must leave ads on and start mail carrying the purchase_pending text.
        MainActivity main = purchase(new BillingResult(0, ""), new Purchase("remove_ads", Purchase.PurchaseState.PENDING, false, "token"));
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals(main.getString(R.string.purchase_pending), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(showAds(main));
    }

    @Test
    public void alreadyOwnedTurnsAdsOff() throws Exception {
        // Response 7 with no purchase list means the item is already owned, which must turn ads
        // off just as a purchase does.
        MainActivity main = purchase(new BillingResult(7, "owned"), null);
        assertFalse(showAds(main));
        assertEquals(main.getString(R.string.premium_version), removeAdsTitle(main));
    }
}
