/*
 * Turns the headphones volume bar's position into a signed gain relative to volumeProgressOffset.
 * It shows that gain with a leading "+" when it is zero or above, and stores it in MainActivity's
 * static headphones volume field.
 */
package com.lanmelia.vm;

import android.widget.SeekBar;

class HeadphonesVolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    HeadphonesVolumeSeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        // The volume offset is used here, not the microphone one; with an offset of 5, progress 2
        // gives "-3".
        int gain = i - MainActivity.volumeProgressOffset;

        if (gain > -1) {
            MainActivity.headphonesVolumeGainTextView.setText("+" + gain);
        } else {
            MainActivity.headphonesVolumeGainTextView.setText(String.valueOf(gain));
        }

        MainActivity.headphonesVolumeGain = gain;

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
