/*
 * Plain stand-in for Google Play Billing, which can't be had here. It answers unpaid: a started
 * purchase comes back cancelled (response 1). Only a test's own call to answerPurchases may make
 * it answer otherwise.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public class BillingClient {

    private static BillingResult answer = new BillingResult(1, "cancelled");
    private static List<Purchase> answerPurchases;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the answer that the next purchases get. */
    public static void answerPurchases(BillingResult result, List<Purchase> purchases) {
        answer = result;
        answerPurchases = purchases;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void queryPurchases(String skuType) {
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Calls the listener at once on the caller's thread; the real client opens Google Play and
        // reports later.
        listener.onPurchasesUpdated(answer, answerPurchases);
        return answer;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        // Always reports success, whatever the token; the real call asks Google Play.
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(0, ""));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
