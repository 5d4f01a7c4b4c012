/*
 * Ends the whole process with System.exit(0) as soon as the dialog it is attached to is dismissed,
 * whatever caused the dismissal.
 */
package com.lanmelia.vm;

import android.content.DialogInterface;

class ExitOnDismissListener2 implements DialogInterface.OnDismissListener {
    final MainActivity activity;

    ExitOnDismissListener2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        System.exit(0);
    }
}
