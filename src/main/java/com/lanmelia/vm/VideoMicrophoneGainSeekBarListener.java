/*
 * Turns the video microphone bar's position into a signed gain relative to micProgressOffset. It
 * shows that gain with a leading "+" when it is zero or above, and stores it in MainActivity's
 * static video gain field.
 */
package com.lanmelia.vm;

import android.widget.SeekBar;

class VideoMicrophoneGainSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    VideoMicrophoneGainSeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        // With progress 3 and an offset of 5 the gain is -2, shown as "-2"; progress 5 gives "+0".
        int gain = i - MainActivity.micProgressOffset;

        if (gain > -1) {
            MainActivity.videoMicrophoneDigitalGainTextView.setText("+" + gain);
        } else {
            MainActivity.videoMicrophoneDigitalGainTextView.setText(String.valueOf(gain));
        }

        MainActivity.videoMicrophoneDigitalGain = gain;

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
