package com.lanmelia.vm;

import android.widget.SeekBar;

class HeadphonesMicrophoneGainSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    HeadphonesMicrophoneGainSeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        // This bar uses volumeProgressOffset, unlike the digital microphone bars; progress equal
        // to the offset gives 0.
        int gain = i - MainActivity.volumeProgressOffset;

        // Zero and up get a "+"; negative values already show "-".
        if (gain > -1) {
            MainActivity.headphonesMicrophoneGainTextView.setText(String.valueOf("+" + gain));
        } else {
            MainActivity.headphonesMicrophoneGainTextView.setText(String.valueOf(gain));
        }

        MainActivity.headphonesMicrophoneGainSetting = gain;

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
