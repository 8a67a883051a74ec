// Stand-in for the in-app billing library: Google Play's billing service can't be had here. It initialises at
// once (reported on the main thread, as the service connection would), finds the owned purchases loaded and
// nothing owned, lists no product, and answers a purchase with an error. Only a test's own call to
// markPurchased makes a product owned.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {
    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /** Google Play's response code for billing that is not available. */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private final IBillingHandler handler;
    private final Set<String> owned = new HashSet<>();

    /**
     * The context and license key are ignored here; the library uses the key to check purchase
     * signatures.
     */
    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    public void initialize() {
        new Handler(Looper.getMainLooper()).post(handler::onBillingInitialized);
    }

    public boolean loadOwnedPurchasesFromGoogle() {
        return true;
    }

    public boolean isPurchased(String productId) {
        return owned.contains(productId);
    }

    public SkuDetails getPurchaseListingDetails(String productId) {
        return null;
    }

    public boolean purchase(Activity activity, String productId) {
        handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                new IllegalStateException("Billing service unavailable"));
        return false;
    }

    /**
     * Always false here; the library returns true for its own purchase request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
    }

    /** For tests only: the store reports productId bought. */
    public void markPurchased(String productId) {
        owned.add(productId);
        handler.onProductPurchased(productId, new TransactionDetails());
    }
}
