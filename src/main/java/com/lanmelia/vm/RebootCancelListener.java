/*
 * Negative button listener for the reboot prompt: it only dismisses the dialog and starts no
 * reboot.
 */
package com.lanmelia.vm;

import android.content.DialogInterface;

    class RebootCancelListener implements DialogInterface.OnClickListener
    {
        final MixerRestorer owner;

        RebootCancelListener(MixerRestorer parent)
        {
            this.owner = parent;
        }

        @Override public void onClick(DialogInterface dialog, int id)
        {
            dialog.dismiss();
        }
    }
