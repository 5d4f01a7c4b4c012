/*
 * Exercises the app's mixer logic directly, without MainActivity's startup. Each test lays out
 * mixer files, sets the static flags or gains the code reads, and calls one scanner, apply, backup
 * or root-check method with a plain activity as context. It then checks the files, the statics or
 * the latest dialog. layOut before and removeAll after every test give each case empty folders and
 * zeroed static ints, so test order doesn't matter. Gains are the system value minus the backup
 * value, and apply adds them back onto backup values.
 */
package com.lanmelia.vm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The rules that the scan, apply, backup and root write check rest on. */
@RunWith(RobolectricTestRunner.class)
public class MixerRulesTest {
    /**
     * The live system mixer file and its backup, which the scanner and backup tests pair.
     */
    private final File systemMixer = new File(MixerFiles.SYSTEM_ETC, "mixer_paths.xml");
    private final File backup = new File(MixerFiles.BACKUPS, "mixer_paths-backup.xml");
    /**
     * A plain Activity, so no MainActivity code runs before the method under test; it serves only
     * as context and as dialog owner.
     */
    private Activity activity;

    @Before
    public void layOut() throws Exception {
        MixerFiles.layOut();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void remove() {
        MixerFiles.removeAll();
    }

    @Test
    public void scannerFeedsEachGainFromItsLine() throws Exception {
        // Each gain is system minus backup: 81 − 80 = 1 for the device mic, up to 88 − 80 = 8 for
        // the headphones. The last two go the other way, with ear 70 − 80 = −10 and headset
        // earpiece 75 − 70 = 5, so negative gains and a backup value other than 80 are both
        // covered.
        MixerFiles.write(backup, MixerFiles.allControls(80, 80, 80, 80, 80, 80, 80, 80, 80, 70));
        MixerFiles.write(systemMixer, MixerFiles.allControls(81, 82, 83, 84, 85, 86, 87, 88, 70, 75));

        new VolumeMixerScanner().scanAllMixerFiles();

        assertEquals(1, MainActivity.deviceMicrophoneDigitalGain);
        assertEquals(2, MainActivity.speakerVolumeGain);
        assertEquals(3, MainActivity.headphonesPowerGain);
        assertEquals(4, MainActivity.headphonesMicrophoneDigitalGain);
        assertEquals(5, MainActivity.callMicrophoneDigitalGain);
        assertEquals(6, MainActivity.videoMicrophoneDigitalGain);
        assertEquals(7, MainActivity.audioMicrophoneDigitalGain);
        assertEquals(8, MainActivity.headphonesVolumeGain);
        assertEquals(-10, MainActivity.earSpeakerVolumeGain);
        assertEquals(5, MainActivity.headsetEarpieceVolumeGain);
    }

    @Test
    public void scannerReadsHpoutLinesWithAnId() throws Exception {
        // These lines carry an id before the value. HPOUT2 feeds the speaker (102 − 100 = 2) and
        // HPOUT1 the headphones (97 − 100 = −3).
        MixerFiles.write(backup, "<mixer>", "    <ctl name=\"HPOUT2 Digital Volume\" id=\"0\" value=\"100\" />",
                "    <ctl name=\"HPOUT1 Digital Volume\" id=\"1\" value=\"100\" />", "</mixer>");
        MixerFiles.write(systemMixer, "<mixer>", "    <ctl name=\"HPOUT2 Digital Volume\" id=\"0\" value=\"102\" />",
                "    <ctl name=\"HPOUT1 Digital Volume\" id=\"1\" value=\"97\" />", "</mixer>");

        new VolumeMixerScanner().scanAllMixerFiles();

        assertEquals(2, MainActivity.speakerVolumeGain);
        assertEquals(-3, MainActivity.headphonesVolumeGain);
    }

    @Test
    public void applyNegatesAdcGainsSwitchesCompressorsOnAndPassesOtherLines() throws Exception {
        // The system file is only a placeholder, and the output is built from the backup's lines.
        // DEC5 gets the gain added (84 + 4 = 88), ADC2 is lowered by the only nonzero gain (6 − 4
        // = 2), COMP0 is forced to 1 and the MUX line is copied as is. Rewritten lines come out
        // with three spaces of indent, while copied ones keep their four.
        MixerFiles.write(systemMixer, "<mixer />");
        MixerFiles.write(backup, "<mixer>", "    <ctl name=\"DEC5 Volume\" value=\"84\" />", "    <ctl name=\"ADC2 Volume\" value=\"6\" />",
                "    <ctl name=\"COMP0 Switch\" value=\"0\" />", "    <ctl name=\"SLIM RX0 MUX\" value=\"AIF1_PB\" />", "</mixer>");
        // Marks the system partition as the one holding the mixer file, the flag that the listing
        // test shows backupMixerFiles setting.
        MixerBackup.systemBackupFlag = 1;
        MainActivity.headphonesMicrophoneDigitalGain = 4;

        new RootVolumeMixer().applyMixerConfig("mixer_paths", null, activity);

        assertEquals("<mixer>\n"
                + "   <ctl name=\"DEC5 Volume\" value=\"88\" />\n"
                + "   <ctl name=\"ADC2 Volume\" value=\"2\" />\n"
                + "   <ctl name=\"COMP0 Switch\" value=\"1\" />\n"
                + "    <ctl name=\"SLIM RX0 MUX\" value=\"AIF1_PB\" />\n"
                + "</mixer>\n", MixerFiles.read(systemMixer));
    }

    @Test
    public void applyStopsAtALineItCannotParse() throws Exception {
        // An id after the value is a line form that apply can't parse. The NumberFormatException
        // reaches the caller, the system file stays byte for byte as it was, and no dialog is
        // shown.
        MixerFiles.write(systemMixer, "<mixer>", "    <ctl name=\"DEC6 Volume\" value=\"84\" id=\"2\" />", "</mixer>");
        MixerFiles.write(backup, "<mixer>", "    <ctl name=\"DEC6 Volume\" value=\"84\" id=\"2\" />", "</mixer>");
        String before = MixerFiles.read(systemMixer);

        assertThrows(NumberFormatException.class, () -> new RootVolumeMixer().applyMixerFiles(null, activity));

        assertEquals(before, MixerFiles.read(systemMixer));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backupCopiesWhatIsMissingAndKeepsAnExistingOne() throws Exception {
        MixerFiles.write(systemMixer, MixerFiles.mixer(84, 84));
        MixerBackup.systemBackupFlag = 1;
        MixerBackup mixerBackup = new MixerBackup();

        // The first call creates the backup as a copy of the system file. After the system file
        // changes to 90, a second call leaves the 84 backup untouched.
        mixerBackup.copyMixerFile("mixer_paths", activity);
        assertEquals(MixerFiles.read(systemMixer), MixerFiles.read(backup));

        MixerFiles.write(systemMixer, MixerFiles.mixer(90, 90));
        mixerBackup.copyMixerFile("mixer_paths", activity);
        assertEquals(String.join("\n", MixerFiles.mixer(84, 84)) + "\n", MixerFiles.read(backup));
    }

    @Test
    public void backupIsTakenAgainWhenTheEditedCopyDiffersFromTheSource() throws Exception {
        // An edited copy (87, 84) that differs from the system file (90, 90) makes copyMixerFile
        // replace the old 84 backup with the current system file and delete the edited copy.
        MixerFiles.write(systemMixer, MixerFiles.mixer(90, 90));
        MixerFiles.write(backup, MixerFiles.mixer(84, 84));
        File edited = MixerFiles.write(new File(MixerFiles.BACKUPS, "mixer_paths.xml"), MixerFiles.mixer(87, 84));
        MixerBackup.systemBackupFlag = 1;

        new MixerBackup().copyMixerFile("mixer_paths", activity);

        assertEquals(MixerFiles.read(systemMixer), MixerFiles.read(backup));
        assertFalse(edited.exists());
    }

    @Test
    public void listingSetsTheFlagOfThePartitionThatHoldsTheMixerFiles() throws Exception {
        // Only the vendor partition has a mixer file, so the vendor flag becomes 1 and the system
        // flag keeps its 0 from layOut.
        MixerFiles.write(new File(MixerFiles.VENDOR_ETC, "mixer_paths.xml"), MixerFiles.mixer(84, 84));

        new MixerBackup().backupMixerFiles(activity);

        assertEquals(0, MixerBackup.systemBackupFlag);
        assertEquals(1, MixerBackup.vendorBackupFlag);
    }

    /**
     * Checks that the newest alert dialog is showing and that its dismiss listener is of the given
     * class. When text isn't null, it also checks the failure description shown in the dialog.
     */
    private void assertClosingDialog(Class<?> listener, String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(listener.isInstance(MixerFiles.dismissListenerOf(dialog)));
        if (text != null) {
            assertEquals(text, ((TextView) dialog.findViewById(R.id.backupFailedDescription)).getText().toString());
        }
    }

    @Test
    public void backupOfFiftyBytesOrLessFails() throws Exception {
        // "<mixer />" plus its newline is 10 bytes, within the fifty-byte limit, so the backup
        // counts as failed.
        MixerFiles.write(systemMixer, "<mixer />");

        new MixerBackup().backupMixerFiles(activity);

        assertClosingDialog(ExitOnDismissListener.class, activity.getString(R.string.backup_failed_description));
    }

    @Test
    public void noMixerFileFailsTheBackup() {
        // Neither /system/etc nor /vendor/etc holds a mixer file here.
        new MixerBackup().backupMixerFiles(activity);

        assertClosingDialog(ExitOnDismissListener.class, activity.getString(R.string.backup_failed_description));
    }

    @Test
    public void rootWriteCheckCleansUpWhenSystemTookTheCopy() throws Exception {
        // The storage copy comes from assets, and the system copy is written by hand as if the
        // root write had worked. The check then finds both, removes the system one and shows no
        // dialog.
        TestXmlManager.copyTestXmlFromAssets(activity);
        MixerFiles.write(new File(MixerFiles.SYSTEM_ETC, "test.xml"), "<test>root write check</test>");

        TestXmlManager.verifyAndCleanTestXml(activity);

        assertFalse(new File(MixerFiles.SYSTEM_ETC, "test.xml").exists());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rootWriteCheckWithoutASystemCopyShowsTheSystemDialog() {
        // Only the storage copy exists, so the check ends in the system failure dialog; its text
        // isn't checked.
        TestXmlManager.copyTestXmlFromAssets(activity);

        TestXmlManager.verifyAndCleanTestXml(activity);

        assertClosingDialog(SystemFailureDismissListener.class, null);
    }

    @Test
    public void rootWriteCheckWithoutAStorageCopyShowsTheStorageDialog() throws Exception {
        // Only the system copy exists, with nothing copied from assets, so the storage failure
        // dialog appears instead.
        MixerFiles.write(new File(MixerFiles.SYSTEM_ETC, "test.xml"), "<test>root write check</test>");

        TestXmlManager.verifyAndCleanTestXml(activity);

        assertClosingDialog(StorageFailureDismissListener.class, null);
    }
}
