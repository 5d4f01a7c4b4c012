/*
 * Button listener for a dialog that only dismisses it; the RootVolumeMixer it stores is not read
 * in this class.
 */
package com.lanmelia.vm;

import android.content.DialogInterface;

    class DismissDialogListener implements DialogInterface.OnClickListener
    {
        final RootVolumeMixer owner;

        DismissDialogListener(RootVolumeMixer parent)
        {
            this.owner = parent;
        }

        @Override public void onClick(DialogInterface dialog, int id)
        {
            dialog.dismiss();
        }
    }
