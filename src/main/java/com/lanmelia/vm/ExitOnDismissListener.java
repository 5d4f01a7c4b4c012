/*
 * Dismiss listener built around a MixerBackup; closing its dialog by any means ends the process
 * with status 0, so no later activity callbacks run.
 */
package com.lanmelia.vm;

import android.content.DialogInterface;

class ExitOnDismissListener implements DialogInterface.OnDismissListener {
    final MixerBackup backup;

    ExitOnDismissListener(MixerBackup backup) {
        this.backup = backup;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Ends the whole process when the dialog closes, however it was dismissed.
        System.exit(0);
    }
}
