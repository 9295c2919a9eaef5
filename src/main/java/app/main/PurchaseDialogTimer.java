/*
 * Countdown that, when it ends, closes the purchase confirmation dialog if the dialog is still
 * showing and the activity is not finishing. It then recreates the activity so the ad preference
 * is read again. Any exception is caught and printed, so it never escapes the timer callback.
 */
package app.main;

import android.os.CountDownTimer;

import androidx.appcompat.app.AlertDialog;

public class PurchaseDialogTimer extends CountDownTimer {

    public final AlertDialog dialog;

    public final NavigationDrawerActivity activity;

    public PurchaseDialogTimer(NavigationDrawerActivity activity, long millisInFuture, long countDownInterval, AlertDialog dialog) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.dialog = dialog;

    }

    @Override
    public void onTick(long l) {
    }

    @Override
    public void onFinish() {
        try {
            if (!activity.isFinishing() && dialog.isShowing())
                dialog.dismiss();
            activity.recreate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
