/*
 * Robolectric tests that drive the Apply and Restore buttons end to end over a file tree that
 * MixerFiles lays out before each test and removes after it. Each test writes mixer and backup
 * files, launches MainActivity, moves bars or clicks buttons, then reads the files, the reboot log
 * and the latest dialog. Since every launch rescans, the static gains reflect the files each test
 * wrote.
 */
package com.lanmelia.vm;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import store.AppStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplyAndRestoreTest {
    private final File systemMixer = new File(MixerFiles.SYSTEM_ETC, "mixer_paths.xml");
    /**
     * Apply adds the gains to this backup's values, not to the current file's.
     */
    private final File backup = new File(MixerFiles.BACKUPS, "mixer_paths-backup.xml");

    @Before
    public void layOut() throws Exception {
        MixerFiles.layOut();
    }

    @After
    public void remove() {
        // Cleared after each test, so every test starts unpurchased unless it marks the unlock
        // itself.
        AppStore.markPurchasedForTest(PurchaseHelper.UNLOCK_ITEM, false);
        MixerFiles.removeAll();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String titleOf(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    /**
     * Idling the main looper runs whatever the click posted before the test checks the result.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Mixer file and backup at 84, the unlock purchased or not, the speaker bar moved to +3. */
    private MainActivity launchWithSpeakerAtPlusThree(boolean purchased) throws Exception {
        // Both at 84, so the scan finds gain 0 and moving the bar to +3 makes the expected written
        // value 87.
        MixerFiles.write(systemMixer, MixerFiles.mixer(84, 84));
        MixerFiles.write(backup, MixerFiles.mixer(84, 84));
        AppStore.markPurchasedForTest(PurchaseHelper.UNLOCK_ITEM, purchased);
        MainActivity activity = MixerFiles.launch(true, null);
        // Progress 23 makes the speaker listener set speakerVolumeGain to 3.
        MainActivity.speakerVolumeGainSeekBar.setProgress(MainActivity.volumeProgressOffset + 3);
        return activity;
    }

    @Test
    public void applyWithoutThePurchaseWritesNothing() throws Exception {
        MainActivity activity = launchWithSpeakerAtPlusThree(false);
        // Built from the same lines the launch wrote, so an unchanged file reads back equal.
        String before = String.join("\n", MixerFiles.mixer(84, 84)) + "\n";

        activity.findViewById(R.id.applyButton).performClick();

        assertEquals(before, MixerFiles.read(systemMixer));
        // Without the purchase, no edited copy lands in the backups folder and no reboot prompt
        // opens.
        assertFalse(new File(MixerFiles.BACKUPS, "mixer_paths.xml").exists());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void purchasedApplyWritesTheGainsAndOffersAReboot() throws Exception {
        MainActivity activity = launchWithSpeakerAtPlusThree(true);

        activity.findViewById(R.id.applyButton).performClick();

        // The backup's 84 plus the +3 gain.
        String line = "<ctl name=\"RX0 Digital Volume\" value=\"87\" />";
        assertTrue(MixerFiles.read(systemMixer).contains(line));
        // Apply leaves the new value in the system file, in a copy in the backups folder and in a
        // copy in the app's files dir.
        assertTrue(MixerFiles.read(new File(MixerFiles.BACKUPS, "mixer_paths.xml")).contains(line));
        assertTrue(MixerFiles.read(new File(activity.getFilesDir(), "mixer_paths.xml")).contains(line));
        AlertDialog prompt = latestDialog();
        assertEquals(activity.getString(R.string.reboot_title), titleOf(prompt));

        // No closes the prompt and runs no reboot, so REBOOT_LOG never appears.
        click(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prompt.isShowing());
        assertFalse(MixerFiles.REBOOT_LOG.exists());
    }

    @Test
    public void rebootPromptYesRebootsThroughSu() throws Exception {
        MainActivity activity = launchWithSpeakerAtPlusThree(true);
        activity.findViewById(R.id.applyButton).performClick();

        // Yes runs the root-shell reboot, after which the log begins with reboot.
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        assertTrue(MixerFiles.read(MixerFiles.REBOOT_LOG).startsWith("reboot"));
    }

    @Test
    public void restorePutsTheBackupBackAndZeroesTheBars() throws Exception {
        // System at 87 against a backup at 84, so the launch reads a speaker gain of 3.
        MixerFiles.write(systemMixer, MixerFiles.mixer(87, 80));
        MixerFiles.write(backup, MixerFiles.mixer(84, 84));
        // An edited copy in the backups folder, which restore must delete.
        File edited = MixerFiles.write(new File(MixerFiles.BACKUPS, "mixer_paths.xml"), MixerFiles.mixer(87, 80));
        MainActivity activity = MixerFiles.launch(true, null);
        assertEquals(3, MainActivity.speakerVolumeGain);

        activity.findViewById(R.id.restoreButton).performClick();

        assertEquals(MixerFiles.read(backup), MixerFiles.read(systemMixer));
        assertFalse(edited.exists());
        // Restore sets gains back to 0 and bars to their offset.
        assertEquals(0, MainActivity.speakerVolumeGain);
        assertEquals(MainActivity.volumeProgressOffset, MainActivity.speakerVolumeGainSeekBar.getProgress());
        // The restorer writes its own label text, two spaces then 0, rather than the listeners'
        // "+0".
        assertEquals("  0", MainActivity.headphonesVolumeGainTextView.getText().toString());
        AlertDialog prompt = latestDialog();
        assertEquals(activity.getString(R.string.reboot_title), titleOf(prompt));

        // Restore also offers a reboot, and Yes runs it.
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        assertTrue(MixerFiles.read(MixerFiles.REBOOT_LOG).startsWith("reboot"));
    }

    @Test
    public void fileOnlyInTheVendorFolderIsScannedAppliedAndRestoredThere() throws Exception {
        // A vendor file with no system twin; 87 against its backup's 84 gives the speaker gain of
        // 3 checked below.
        File vendorOnly = MixerFiles.write(new File(MixerFiles.VENDOR_ETC, "mixer_paths_wcd.xml"), MixerFiles.mixer(87, 84));
        File vendorBackup = MixerFiles.write(new File(MixerFiles.BACKUPS, "mixer_paths_wcd-backup.xml"), MixerFiles.mixer(84, 84));
        File strayInSystem = new File(MixerFiles.SYSTEM_ETC, "mixer_paths_wcd.xml");
        MixerFiles.write(systemMixer, MixerFiles.mixer(84, 84));
        MixerFiles.write(backup, MixerFiles.mixer(84, 84));
        AppStore.markPurchasedForTest(PurchaseHelper.UNLOCK_ITEM, true);
        MainActivity activity = MixerFiles.launch(true, null);
        assertEquals(3, MainActivity.speakerVolumeGain);

        // +5 writes 84 + 5 = 89, taken from the backup and not 87 + 5.
        MainActivity.speakerVolumeGainSeekBar.setProgress(MainActivity.volumeProgressOffset + 5);
        activity.findViewById(R.id.applyButton).performClick();
        assertTrue(MixerFiles.read(vendorOnly).contains("<ctl name=\"RX0 Digital Volume\" value=\"89\" />"));
        // Apply writes only where the file was found, so nothing appears under that name in the
        // system folder.
        assertFalse(strayInSystem.exists());
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);

        activity.findViewById(R.id.restoreButton).performClick();
        assertEquals(MixerFiles.read(vendorBackup), MixerFiles.read(vendorOnly));
        // Restore likewise puts the backup back in the vendor folder only.
        assertFalse(strayInSystem.exists());
    }

    @Test
    public void startAndApplyGoOnWithoutAVendorFolder() throws Exception {
        // Files.delete throws if the folder is missing or not empty, so the test fails early
        // unless layOut left /system/vendor empty.
        Files.delete(new File("/system/vendor").toPath());
        FileUtils.deleteQuietly(new File("/vendor"));
        MainActivity activity = launchWithSpeakerAtPlusThree(true);

        activity.findViewById(R.id.applyButton).performClick();

        // With no vendor folder at all, start still scans the system file and apply still writes
        // 84 + 3.
        assertTrue(MixerFiles.read(systemMixer).contains("<ctl name=\"RX0 Digital Volume\" value=\"87\" />"));
        assertEquals(activity.getString(R.string.reboot_title), titleOf(latestDialog()));
    }

    @Test
    public void restoreWithoutABackupShowsTheFailure() {
        // Launched without storage permission, so no backup was ever made and restore has nothing
        // to put back.
        MainActivity activity = MixerFiles.launch(false, null);

        activity.findViewById(R.id.restoreButton).performClick();

        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.restore_failed_title), titleOf(dialog));
        assertEquals(activity.getString(R.string.restore_failed_description),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The failure dialog's positive button reads ok, and clicking it closes the dialog.
        assertEquals("ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }
}
