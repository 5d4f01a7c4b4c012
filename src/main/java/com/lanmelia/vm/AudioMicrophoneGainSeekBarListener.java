/*
 * Turns the audio microphone bar's position into a signed gain relative to micProgressOffset. It
 * shows that gain with a leading "+" when it is zero or above, and stores it in MainActivity's
 * static audio gain field.
 */
package com.lanmelia.vm;

import android.widget.SeekBar;

class AudioMicrophoneGainSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    AudioMicrophoneGainSeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        // With progress 3 and an offset of 5 the gain is -2, shown as "-2"; progress 5 gives "+0".
        int gain = i - MainActivity.micProgressOffset;

        if (gain > -1) {
            MainActivity.audioMicrophoneDigitalGainTextView.setText("+" + gain);
        } else {
            MainActivity.audioMicrophoneDigitalGainTextView.setText(String.valueOf(gain));
        }

        MainActivity.audioMicrophoneDigitalGain = gain;

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
