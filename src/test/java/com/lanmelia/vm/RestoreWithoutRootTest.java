/*
 * Presses the restore button on a launched MainActivity whose root shell can't start. It checks
 * that the restore failure dialog appears and that the scanned gain survives. layOut and removeAll
 * give it the same fresh files and static state as the other tests.
 */
package com.lanmelia.vm;

import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;

/** Restore on a phone whose root shell can't be had: surefire runs this class with no su on the PATH. */
@RunWith(RobolectricTestRunner.class)
public class RestoreWithoutRootTest {

    @Before
    public void layOut() throws Exception {
        MixerFiles.layOut();
    }

    @After
    public void remove() {
        MixerFiles.removeAll();
    }

    @Test
    public void restoreWithoutARootShellShowsTheFailure() throws Exception {
        // System speaker 87 against backup 84 makes launching scan a speaker gain of 3, and the
        // failed restore must leave it at 3.
        MixerFiles.write(new File(MixerFiles.SYSTEM_ETC, "mixer_paths.xml"), MixerFiles.mixer(87, 84));
        MixerFiles.write(new File(MixerFiles.BACKUPS, "mixer_paths-backup.xml"), MixerFiles.mixer(84, 84));
        MainActivity activity = MixerFiles.launch(true, null);

        activity.findViewById(R.id.restoreButton).performClick();

        // This is an AppCompat dialog, so its title is found under the appcompat alertTitle id
        // rather than Android's own.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.restore_failed_title),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(3, MainActivity.speakerVolumeGain);
    }
}
