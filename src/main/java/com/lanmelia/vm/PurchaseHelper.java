/*
 * Sits between the Apply button and RootVolumeMixer, asking the store on every click whether the
 * unlock item is owned; nothing is remembered between clicks.
 */
package com.lanmelia.vm;

import android.content.Context;
import android.view.View;

import java.io.IOException;

import store.AppStore;

/**
 * Keeps the apply step behind the store's unlock purchase.
 */
public class PurchaseHelper {

    /**
     * The same id serves the check, the purchase flow and the tests' purchase marking.
     */
    static final String UNLOCK_ITEM = "unlock";

    /**
     * Writes the mixer files only when the unlock is purchased; otherwise the store's purchase
     * flow starts and nothing is written. Exceptions go on to ApplyClickListener.
     */
    public void handleClick(View view, Context context) throws IOException, InterruptedException {
        if (AppStore.isPurchased(context, UNLOCK_ITEM)) {
            new RootVolumeMixer().applyMixerFiles(view, context);
        } else {
            AppStore.launchPurchaseFlow(context, UNLOCK_ITEM);
        }
    }
}
