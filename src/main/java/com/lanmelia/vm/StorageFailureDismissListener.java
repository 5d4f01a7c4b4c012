/*
 * Exits the process with status 0 once the storage permission dialog it is attached to is
 * dismissed.
 */
package com.lanmelia.vm;

import android.content.DialogInterface;

final class StorageFailureDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        System.exit(0);
    }
}
