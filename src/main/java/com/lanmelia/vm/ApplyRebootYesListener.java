/*
 * Dialog click listener that reboots the device through RebootYesListener's shared root-shell
 * routine, whatever button id arrives; it keeps the RootVolumeMixer that built it.
 */
package com.lanmelia.vm;

import android.content.DialogInterface;

    class ApplyRebootYesListener implements DialogInterface.OnClickListener
    {
        final RootVolumeMixer owner;

        ApplyRebootYesListener(RootVolumeMixer parent)
        {
            this.owner = parent;
        }

        /**
         * Reboots the phone through a root shell, as RebootYesListener does.
         */
        @Override public void onClick(DialogInterface dialog, int id)
        {
            RebootYesListener.reboot();
        }
    }
