/*
 * Turns the headset earpiece bar's position into a signed gain, shows it in that bar's label and
 * stores it in MainActivity's static field for the apply step. It fires for user drags and for
 * setProgress calls from code alike.
 */
package com.lanmelia.vm;

import android.widget.SeekBar;

class HeadsetEarpieceVolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    HeadsetEarpieceVolumeSeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        // This bar uses volumeProgressOffset, unlike the digital microphone bars; progress equal
        // to the offset gives 0.
        int gain = i - MainActivity.volumeProgressOffset;

        // Zero and up get a "+"; negative values already show "-".
        if (gain > -1) {
            // Progress 23 gives "+3"; progress 20 gives "+0".
            MainActivity.headsetEarpieceVolumeGainTextView.setText("+" + gain);
        } else {
            MainActivity.headsetEarpieceVolumeGainTextView.setText(String.valueOf(gain));
        }

        MainActivity.headsetEarpieceVolumeGain = gain;

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
