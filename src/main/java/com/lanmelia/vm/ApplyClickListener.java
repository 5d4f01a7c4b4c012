/*
 * Forwards a button click to the activity's purchaseHelper along with the host context, and
 * discards any Exception it throws so the failure does not reach the click dispatch.
 */
package com.lanmelia.vm;

import android.view.View;

class ApplyClickListener implements View.OnClickListener {
    final MainActivity activity;

    ApplyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            activity.purchaseHelper.handleClick(view, activity.hostContext);
        } catch (Exception ignored) {

        }
    }
}
