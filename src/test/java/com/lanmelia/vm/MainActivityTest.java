/*
 * Robolectric tests of MainActivity's start sequence, its gain bars and labels, the microphones
 * toggle, the storage permission refusal and the url extra. MixerFiles lays out the fake system,
 * vendor and backups folders before each test and removes them after. launch(true, intent) starts
 * the activity with storage permission granted, and launch(false, …) starts it without. Each test
 * then checks views, static gains, written backups, toasts, dialogs or started activities.
 */
package com.lanmelia.vm;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void layOut() throws Exception {
        MixerFiles.layOut();
    }

    @After
    public void remove() {
        MixerFiles.removeAll();
    }

    /**
     * Backup at 84 for both, so the gains read are speaker - 84 and headphones - 84.
     */
    private void layOutMixer(int speaker, int headphones) throws Exception {
        MixerFiles.write(new File(MixerFiles.SYSTEM_ETC, "mixer_paths.xml"), MixerFiles.mixer(speaker, headphones));
        MixerFiles.write(new File(MixerFiles.BACKUPS, "mixer_paths-backup.xml"), MixerFiles.mixer(84, 84));
    }

    @Test
    public void startShowsTheMixerScreen() throws Exception {
        layOutMixer(84, 84);
        MainActivity activity = MixerFiles.launch(true, null);

        // The microphones area counts as visible even though its height is 0 after the first
        // layout.
        for (int id : new int[]{R.id.applyButton, R.id.restoreButton, R.id.microphonesToggle, R.id.microphonesArea}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // 84 against 84 gives "+0", and the mic labels show "+0" too.
        assertEquals("+0", MainActivity.speakerVolumeGainTextView.getText().toString());
        assertEquals("+0", MainActivity.videoMicrophoneDigitalGainTextView.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedStoragePermissionShowsTheClosingDialog() throws Exception {
        layOutMixer(84, 84);
        MainActivity activity = MixerFiles.launch(false, null);
        // Without permission, onCreate requested storage access instead of starting the mixer.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The denial is fed in by hand, as the system would deliver it.
        activity.onRequestPermissionsResult(MainActivity.STORAGE_PERMISSION_REQUEST,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(MixerFiles.dismissListenerOf(dialog) instanceof ExitOnDismissListener2);
        // startMixer never ran, so the labels keep empty text.
        assertEquals("", MainActivity.speakerVolumeGainTextView.getText().toString());
    }

    @Test
    public void rootWriteCheckPushesAndRemovesTheTestFile() throws Exception {
        layOutMixer(84, 84);
        MixerFiles.launch(true, null);

        // The root write check leaves no test.xml behind in either folder and shows no dialog when
        // it succeeds.
        assertFalse(new File(MixerFiles.SYSTEM_ETC, "test.xml").exists());
        assertFalse(new File(MixerFiles.VENDOR_ETC, "test.xml").exists());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void startBacksUpTheMixerFiles() throws Exception {
        File source = MixerFiles.write(new File(MixerFiles.SYSTEM_ETC, "mixer_paths_tasha.xml"), MixerFiles.mixer(84, 84));
        MixerFiles.launch(true, null);

        // The backup name is the file name before .xml plus -backup.xml.
        assertEquals(MixerFiles.read(source), MixerFiles.read(new File(MixerFiles.BACKUPS, "mixer_paths_tasha-backup.xml")));
        assertEquals("Backup done with success!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileOnlyInTheVendorFolderIsBackedUpFromThere() throws Exception {
        MixerFiles.write(new File(MixerFiles.SYSTEM_ETC, "mixer_paths.xml"), MixerFiles.mixer(84, 84));
        // This file exists only in the vendor folder, so its backup must be copied from there.
        File vendorOnly = MixerFiles.write(new File(MixerFiles.VENDOR_ETC, "mixer_paths_wcd.xml"), MixerFiles.mixer(90, 90));
        MixerFiles.launch(true, null);

        assertEquals(MixerFiles.read(vendorOnly), MixerFiles.read(new File(MixerFiles.BACKUPS, "mixer_paths_wcd-backup.xml")));
    }

    @Test
    public void startShowsTheCurrentGains() throws Exception {
        // Every backup value is 80 except a final 70, so each expected gain is a system value less
        // 80, such as 76 - 80 = -4 for video.
        MixerFiles.write(new File(MixerFiles.BACKUPS, "mixer_paths-backup.xml"), MixerFiles.allControls(80, 80, 80, 80, 80, 80, 80, 80, 80, 70));
        MixerFiles.write(new File(MixerFiles.SYSTEM_ETC, "mixer_paths.xml"), MixerFiles.allControls(81, 83, 80, 80, 85, 76, 87, 80, 80, 70));
        MixerFiles.launch(true, null);

        assertEquals(3, MainActivity.speakerVolumeGain);
        assertEquals(MainActivity.volumeProgressOffset + 3, MainActivity.speakerVolumeGainSeekBar.getProgress());
        assertEquals("+3", MainActivity.speakerVolumeGainTextView.getText().toString());
        assertEquals("+1", MainActivity.deviceMicrophoneDigitalGainTextView.getText().toString());
        // Audio keeps its own +7 although the device bar, set first to +1, drives it, because
        // startMixer saved the audio, call and video gains beforehand.
        assertEquals(MainActivity.micProgressOffset + 7, MainActivity.audioMicrophoneDigitalGainSeekBar.getProgress());
        assertEquals("+5", MainActivity.callMicrophoneDigitalGainTextView.getText().toString());
        assertEquals(-4, MainActivity.videoMicrophoneDigitalGain);
        assertEquals("-4", MainActivity.videoMicrophoneDigitalGainTextView.getText().toString());
        assertEquals(0, MainActivity.headsetEarpieceVolumeGain);
    }

    @Test
    public void gainBarsTurnPositionsIntoSignedGains() throws Exception {
        layOutMixer(84, 84);
        MainActivity activity = MixerFiles.launch(true, null);

        // Progress 15 gives -5, shown without an added sign.
        MainActivity.earSpeakerVolumeGainSeekBar.setProgress(MainActivity.volumeProgressOffset - 5);
        assertEquals(-5, MainActivity.earSpeakerVolumeGain);
        assertEquals("-5", MainActivity.earSpeakerVolumeGainTextView.getText().toString());

        // The headset earpiece bar shows its gain in its own label, not the ear speaker's.
        activity.headsetEarpieceVolumeGainSeekBar.setProgress(MainActivity.volumeProgressOffset + 2);
        // This bar is reached through the activity instance, as it is not static.
        assertEquals(2, MainActivity.headsetEarpieceVolumeGain);
        assertEquals("+2", MainActivity.headsetEarpieceVolumeGainTextView.getText().toString());
        assertEquals("-5", MainActivity.earSpeakerVolumeGainTextView.getText().toString());

        // Call is set to +1 first, so that the device bar's overwrite below shows.
        MainActivity.callMicrophoneDigitalGainSeekBar.setProgress(MainActivity.micProgressOffset + 1);
        assertEquals(1, MainActivity.callMicrophoneDigitalGain);

        // The device mic bar drives the audio, call and video bars.
        MainActivity.deviceMicrophoneDigitalGainSeekBar.setProgress(MainActivity.micProgressOffset + 7);
        // Device +7 sets audio, call and video to progress 37, replacing call's +1 with 7.
        assertEquals(MainActivity.micProgressOffset + 7, MainActivity.audioMicrophoneDigitalGainSeekBar.getProgress());
        assertEquals(7, MainActivity.callMicrophoneDigitalGain);
        assertEquals(MainActivity.micProgressOffset + 7, MainActivity.videoMicrophoneDigitalGainSeekBar.getProgress());
        assertEquals("+7", MainActivity.videoMicrophoneDigitalGainTextView.getText().toString());
    }

    @Test
    public void microphonesToggleExpandsTheCollapsedArea() throws Exception {
        layOutMixer(84, 84);
        MainActivity activity = MixerFiles.launch(true, null);
        View area = activity.findViewById(R.id.microphonesArea);
        // The first layout collapsed the area after storing its open height.
        assertEquals(0, area.getLayoutParams().height);
        assertTrue(MainActivity.expandedMicrophonesHeight > 0);

        activity.findViewById(R.id.microphonesToggle).performClick();
        // Two seconds of looper time let the height animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.expandedMicrophonesHeight, area.getLayoutParams().height);

        // The height is now non-zero, so the second click closes the area.
        activity.findViewById(R.id.microphonesToggle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, area.getLayoutParams().height);
    }

    @Test
    public void urlExtraOpensTheLink() throws Exception {
        layOutMixer(84, 84);
        MainActivity plain = MixerFiles.launch(true, null);
        // A plain launch starts nothing.
        assertNull(shadowOf(plain).getNextStartedActivity());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("url", "https://example.org/news");
        MainActivity activity = MixerFiles.launch(true, intent);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        // The url opens as an ACTION_VIEW intent with the link as its data.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/news", opened.getDataString());
    }

    @Test
    public void urlWithNoAppForItDoesNothing() throws Exception {
        layOutMixer(84, 84);
        // With checkActivities on, starting an intent no app resolves throws, yet the launch must
        // still succeed and record no started activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("url", "https://example.org/news");
        MainActivity activity = MixerFiles.launch(true, intent);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
