/*
 * Drives a height animation: on every animator frame it copies the animated value into the layout
 * params' height and asks the view for a new layout, so the change shows.
 */
package com.lanmelia.vm;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;

class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final MainActivity activity;
    final LinearLayout.LayoutParams params;
    final View view;

    HeightAnimatorListener(MainActivity activity, LinearLayout.LayoutParams params, View view) {
        this.activity = activity;
        this.params = params;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, as ValueAnimator.ofInt does; any other value
        // type fails this cast.
        params.height = (Integer) valueAnimator.getAnimatedValue();
        view.requestLayout();
    }
}
