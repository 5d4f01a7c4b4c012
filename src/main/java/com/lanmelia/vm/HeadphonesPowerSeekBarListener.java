/*
 * Turns the headphones power bar's position into a signed gain relative to volumeProgressOffset.
 * It shows that gain with a leading "+" when it is zero or above, and stores it in MainActivity's
 * static headphones power field.
 */
package com.lanmelia.vm;

import android.widget.SeekBar;

class HeadphonesPowerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    HeadphonesPowerSeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        // The volume offset is used here, not the microphone one; with an offset of 5, progress 8
        // gives "+3".
        int gain = i - MainActivity.volumeProgressOffset;

        if (gain > -1) {
            MainActivity.headphonesPowerGainTextView.setText("+" + gain);
        } else {
            MainActivity.headphonesPowerGainTextView.setText(String.valueOf(gain));
        }

        MainActivity.headphonesPowerGain = gain;

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
