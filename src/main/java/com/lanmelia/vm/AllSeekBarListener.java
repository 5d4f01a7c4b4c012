/*
 * Keeps the audio, call and video microphone gain bars in step with one master seek bar. Each
 * progress change moves those three bars to the same position, writes the signed gain into all
 * four microphone labels and stores it in four static gain fields of MainActivity.
 */
package com.lanmelia.vm;

import android.widget.SeekBar;

class AllSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    AllSeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        // Progress is shifted by micProgressOffset so the low end of the bar maps to negative
        // gain; with an offset of 10, progress 7 gives -3.
        int gain = i - MainActivity.micProgressOffset;

        //set position for mics
        MainActivity.audioMicrophoneDigitalGainSeekBar.setProgress(i);
        MainActivity.callMicrophoneDigitalGainSeekBar.setProgress(i);
        MainActivity.videoMicrophoneDigitalGainSeekBar.setProgress(i);


        // Zero and positive gains get an explicit plus sign, so 0 shows as "+0" and 4 as "+4",
        // while -3 already carries its minus sign.
        if (gain > -1) {
            MainActivity.deviceMicrophoneDigitalGainTextView.setText("+" + gain);
            MainActivity.audioMicrophoneDigitalGainTextView.setText("+" + gain);
            MainActivity.callMicrophoneDigitalGainTextView.setText("+" + gain);
            MainActivity.videoMicrophoneDigitalGainTextView.setText("+" + gain);
        } else {
            MainActivity.deviceMicrophoneDigitalGainTextView.setText(String.valueOf(gain));
            MainActivity.audioMicrophoneDigitalGainTextView.setText(String.valueOf(gain));
            MainActivity.callMicrophoneDigitalGainTextView.setText(String.valueOf(gain));
            MainActivity.videoMicrophoneDigitalGainTextView.setText(String.valueOf(gain));
        }

        MainActivity.deviceMicrophoneDigitalGain = gain;
        MainActivity.audioMicrophoneDigitalGain = gain;
        MainActivity.callMicrophoneDigitalGain = gain;
        MainActivity.videoMicrophoneDigitalGain = gain;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
