/*
 * Builds the mixer screen and wires every gain bar to its listener. Once storage permission is
 * held, it runs the start sequence: root write check, backup of the mixer files, scan of the
 * current values, then setting each bar so that its listener fills in the static gain and label.
 * Apply goes through ApplyClickListener and Restore through MixerRestorer, both working from those
 * static gains. Every onCreate assigns the statics anew, so they always point at the latest
 * activity's views. Without permission nothing is scanned and a dialog is shown instead.
 */
package com.lanmelia.vm;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The mixer screen: gain bars with their values, Apply, Restore and the microphones area. The
 * bars, labels and gains are static so that the listeners, the scanner, the apply step and the
 * restorer can reach them.
 */
public class MainActivity extends Activity {

    /**
     * Request code matched in onRequestPermissionsResult, so results for any other request are
     * ignored.
     */
    static final int STORAGE_PERMISSION_REQUEST = 1;

    public static SeekBar speakerVolumeGainSeekBar, earSpeakerVolumeGainSeekBar, headphonesVolumeGainSeekBar, headphonesPowerGainSeekBar,
        headphonesMicrophoneDigitalGainSeekBar, deviceMicrophoneDigitalGainSeekBar, audioMicrophoneDigitalGainSeekBar,
        callMicrophoneDigitalGainSeekBar, videoMicrophoneDigitalGainSeekBar;

    public static TextView speakerVolumeGainTextView, earSpeakerVolumeGainTextView, headphonesVolumeGainTextView, headphonesPowerGainTextView,
        headsetEarpieceVolumeGainTextView, headphonesMicrophoneDigitalGainTextView, deviceMicrophoneDigitalGainTextView, audioMicrophoneDigitalGainTextView,
        callMicrophoneDigitalGainTextView, videoMicrophoneDigitalGainTextView;

    // Gains added to the backup values when the mixer files are written
    public static int speakerVolumeGain, earSpeakerVolumeGain, headphonesVolumeGain, headphonesPowerGain, headphonesMicrophoneDigitalGain,
        deviceMicrophoneDigitalGain, audioMicrophoneDigitalGain, callMicrophoneDigitalGain, videoMicrophoneDigitalGain,
        headsetEarpieceVolumeGain;

    // A bar's progress equal to its offset is a gain of 0; each bar's max is twice its offset.
    public static final int volumeProgressOffset = 20, micProgressOffset = 30;

    /**
     * Open height of the microphones area, used as the end value when toggleMicrophonesArea opens
     * it from 0.
     */
    public static int expandedMicrophonesHeight;

    // Line counts and path markers of the scanner and the apply step
    public static int backupLineCount, systemLineCount, headPathActive, handPathActive, micPathActive,
        voicePathActive, camcorderPathActive;

    Context hostContext;
    PurchaseHelper purchaseHelper;

    /**
     * The one bar held per instance rather than statically; its gain and label are still the
     * statics headsetEarpieceVolumeGain and headsetEarpieceVolumeGainTextView.
     */
    SeekBar headsetEarpieceVolumeGainSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        hostContext = this;
        purchaseHelper = new PurchaseHelper();

        // Bars are found and wired before the labels, but no progress is set here, so no listener
        // runs until startMixer, after the labels exist.
        speakerVolumeGainSeekBar = findGainBar(R.id.speakerVolumeGainSeekBar, volumeProgressOffset, new SpeakerVolumeSeekBarListener(this));
        earSpeakerVolumeGainSeekBar = findGainBar(R.id.earSpeakerVolumeGainSeekBar, volumeProgressOffset, new EarSpeakerVolumeSeekBarListener(this));
        headphonesVolumeGainSeekBar = findGainBar(R.id.headphonesVolumeGainSeekBar, volumeProgressOffset, new HeadphonesVolumeSeekBarListener(this));
        headphonesPowerGainSeekBar = findGainBar(R.id.headphonesPowerGainSeekBar, volumeProgressOffset, new HeadphonesPowerSeekBarListener(this));
        // The headset earpiece bar sits under the headphonesMicrophoneGainSeekBar id, as its label
        // does under headphonesMicrophoneGainTextView.
        headsetEarpieceVolumeGainSeekBar = findGainBar(R.id.headphonesMicrophoneGainSeekBar, volumeProgressOffset, new HeadsetEarpieceVolumeSeekBarListener(this));
        // Mic bars span progress 0 to 60, a gain of -30 to +30; volume bars span 0 to 40, a gain
        // of -20 to +20.
        headphonesMicrophoneDigitalGainSeekBar = findGainBar(R.id.headphonesMicrophoneDigitalGainSeekBar, micProgressOffset, new HeadphonesMicrophoneDigitalGainSeekBarListener(this));
        deviceMicrophoneDigitalGainSeekBar = findGainBar(R.id.deviceMicrophoneDigitalGainSeekBar, micProgressOffset, new AllSeekBarListener(this));
        audioMicrophoneDigitalGainSeekBar = findGainBar(R.id.audioMicrophoneDigitalGainSeekBar, micProgressOffset, new AudioMicrophoneGainSeekBarListener(this));
        callMicrophoneDigitalGainSeekBar = findGainBar(R.id.callMicrophoneDigitalGainSeekBar, micProgressOffset, new CallMicrophoneGainSeekBarListener(this));
        videoMicrophoneDigitalGainSeekBar = findGainBar(R.id.videoMicrophoneDigitalGainSeekBar, micProgressOffset, new VideoMicrophoneGainSeekBarListener(this));

        speakerVolumeGainTextView = findViewById(R.id.speakerVolumeGainTextView);
        earSpeakerVolumeGainTextView = findViewById(R.id.earSpeakerVolumeGainTextView);
        headphonesVolumeGainTextView = findViewById(R.id.headphonesVolumeGainTextView);
        headphonesPowerGainTextView = findViewById(R.id.headphonesPowerGainTextView);
        headsetEarpieceVolumeGainTextView = findViewById(R.id.headphonesMicrophoneGainTextView);
        headphonesMicrophoneDigitalGainTextView = findViewById(R.id.headphonesMicrophoneDigitalGainTextView);
        deviceMicrophoneDigitalGainTextView = findViewById(R.id.deviceMicrophoneDigitalGainTextView);
        audioMicrophoneDigitalGainTextView = findViewById(R.id.audioMicrophoneDigitalGainTextView);
        callMicrophoneDigitalGainTextView = findViewById(R.id.callMicrophoneDigitalGainTextView);
        videoMicrophoneDigitalGainTextView = findViewById(R.id.videoMicrophoneDigitalGainTextView);

        // The microphones area collapses after its first layout; the toggle opens and closes it.
        final View microphonesArea = findViewById(R.id.microphonesArea);
        microphonesArea.getViewTreeObserver().addOnGlobalLayoutListener(new MicsAreaLayoutListener(this, microphonesArea));
        findViewById(R.id.microphonesToggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMicrophonesArea(microphonesArea);
            }
        });

        findViewById(R.id.applyButton).setOnClickListener(new ApplyClickListener(this));
        findViewById(R.id.restoreButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh MixerRestorer is built on each click and given this activity, so it can
                // reset the bars and show its dialogs.
                new MixerRestorer().restoreAllBackups(MainActivity.this);
            }
        });

        // startMixer runs either here or from the permission result, and in both cases only after
        // all labels above are assigned.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startMixer();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
        }

        // A url extra, such as a notification tap carries, is opened after setup; a plain launch
        // opens nothing.
        if (NotifyUtil.hasIntentExtra(this, getIntent(), "url", FirebaseService.class)) {
            NotifyUtil.openUrl(this, getIntent().getStringExtra("url"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != STORAGE_PERMISSION_REQUEST) return;
        // An empty result array, which the platform gives when the request is interrupted, counts
        // as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startMixer();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(getLayoutInflater().inflate(R.layout.storage_permission_not_granted_dialog, null));
            // startMixer is never called on this path, so bars and labels keep their layout state;
            // dismissal goes to ExitOnDismissListener2.
            builder.setOnDismissListener(new ExitOnDismissListener2(this));
            builder.show();
        }
    }

    /**
     * Checks root write access, backs up the mixer files, reads the current gains and shows them
     * on the bars.
     */
    void startMixer() {
        // Order matters: the write check first, then the backup, then the scan, which reads each
        // gain as the mixer file's value less the backup's.
        TestXmlManager.installTestXml(this);
        new MixerBackup().backupMixerFiles(this);
        new VolumeMixerScanner().scanAllMixerFiles();

        // The device mic bar drives the audio, call and video bars, so it goes first and their own
        // gains are kept for them.
        int audioGain = audioMicrophoneDigitalGain, callGain = callMicrophoneDigitalGain, videoGain = videoMicrophoneDigitalGain;
        // Setting progress fires each bar's listener, which stores the gain and writes the label;
        // a gain of 3 becomes progress 33 on a mic bar and 23 on a volume bar.
        deviceMicrophoneDigitalGainSeekBar.setProgress(deviceMicrophoneDigitalGain + micProgressOffset);
        audioMicrophoneDigitalGainSeekBar.setProgress(audioGain + micProgressOffset);
        callMicrophoneDigitalGainSeekBar.setProgress(callGain + micProgressOffset);
        videoMicrophoneDigitalGainSeekBar.setProgress(videoGain + micProgressOffset);
        headphonesMicrophoneDigitalGainSeekBar.setProgress(headphonesMicrophoneDigitalGain + micProgressOffset);
        headsetEarpieceVolumeGainSeekBar.setProgress(headsetEarpieceVolumeGain + volumeProgressOffset);
        earSpeakerVolumeGainSeekBar.setProgress(earSpeakerVolumeGain + volumeProgressOffset);
        speakerVolumeGainSeekBar.setProgress(speakerVolumeGain + volumeProgressOffset);
        headphonesVolumeGainSeekBar.setProgress(headphonesVolumeGain + volumeProgressOffset);
        headphonesPowerGainSeekBar.setProgress(headphonesPowerGain + volumeProgressOffset);
    }

    /**
     * Max is twice the offset, so the centre is gain 0; the listener is attached after setMax, so
     * no listener runs during setup.
     */
    SeekBar findGainBar(int id, int offset, SeekBar.OnSeekBarChangeListener listener) {
        SeekBar bar = findViewById(id);
        bar.setMax(2 * offset);
        bar.setOnSeekBarChangeListener(listener);
        return bar;
    }

    void toggleMicrophonesArea(View microphonesArea) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) microphonesArea.getLayoutParams();
        // A closed area opens from 0 to the stored height; any other height, including one caught
        // mid-animation, closes from where it is.
        ValueAnimator animator = params.height == 0
                ? ValueAnimator.ofInt(0, expandedMicrophonesHeight)
                : ValueAnimator.ofInt(params.height, 0);
        // Each animated value goes to HeightAnimatorListener together with the area and its layout
        // params.
        animator.addUpdateListener(new HeightAnimatorListener(this, params, microphonesArea));
        animator.start();
    }
}
