/*
 * Runs after the first global layout pass. It unregisters itself, records the view's measured
 * height in MainActivity.expandedMicrophonesHeight, and then collapses the view to zero height.
 */
package com.lanmelia.vm;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class MicsAreaLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity activity;
    final View view;

    MicsAreaLayoutListener(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // Below Jelly Bean nothing happens and the listener stays registered, because
        // removeOnGlobalLayoutListener exists only from API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The listener is removed first because setting the height to 0 below causes another
            // layout pass, which would otherwise call this method again and record 0.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            //remember the expanded height, then collapse the area
            MainActivity.expandedMicrophonesHeight = view.getMeasuredHeight();
            Log.e("expDevMicsArea height", String.valueOf(MainActivity.expandedMicrophonesHeight));

            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = 0;
            view.setLayoutParams(lp);
        }
    }
}
