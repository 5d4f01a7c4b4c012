/*
 * Stand-in for the app store's billing service, which can't be had off the phone. It answers
 * "not purchased" and its purchase flow ends unpaid; only a test's own call to
 * markPurchasedForTest marks an item purchased.
 */
package store;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class AppStore {
    private static final Set<String> purchased = new HashSet<>();

    private AppStore() {
    }

    public static boolean isPurchased(Context context, String item) {
        return purchased.contains(item);
    }

    /** The purchase flow starts and ends unpaid: nothing is bought. */
    public static void launchPurchaseFlow(Context context, String item) {
        Log.i("AppStore", "purchase flow for " + item + " ended unpaid");
    }

    public static void markPurchasedForTest(String item, boolean isPurchased) {
        if (isPurchased) purchased.add(item);
        else purchased.remove(item);
    }
}
