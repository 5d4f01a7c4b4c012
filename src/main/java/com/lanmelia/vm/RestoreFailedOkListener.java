/*
 * Ok button listener for the restore-failed dialog; it only dismisses the dialog and leaves every
 * control unchanged.
 */
package com.lanmelia.vm;

import android.content.DialogInterface;

    class RestoreFailedOkListener implements DialogInterface.OnClickListener
    {
        final MixerRestorer owner;

        RestoreFailedOkListener(MixerRestorer parent)
        {
            this.owner = parent;
        }

        @Override public void onClick(DialogInterface dialog, int id)
        {
            dialog.dismiss();
        }
    }
