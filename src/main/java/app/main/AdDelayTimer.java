/*
 * Countdown that does nothing on each tick and, once the full delay has passed, asks the owning
 * NavigationDrawerActivity to show its interstitial ad.
 */
package app.main;

import android.os.CountDownTimer;

public class AdDelayTimer extends CountDownTimer {

    public final NavigationDrawerActivity activity;

    public AdDelayTimer(NavigationDrawerActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long l) {

    }

    @Override
    public void onFinish() {
        activity.showInterstitialAd();
    }
}
