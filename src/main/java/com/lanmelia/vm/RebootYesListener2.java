package com.lanmelia.vm;

import android.content.DialogInterface;

    class RebootYesListener2 implements DialogInterface.OnClickListener
    {
        final RootVolumeMixer owner;

        RebootYesListener2(RootVolumeMixer parent)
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
