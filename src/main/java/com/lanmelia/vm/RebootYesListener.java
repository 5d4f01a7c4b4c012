/*
 * Dialog click listener that reboots through su; the static reboot routine is shared with
 * ApplyRebootYesListener, so both reboot prompts act alike.
 */
package com.lanmelia.vm;

import android.content.DialogInterface;

import java.io.DataOutputStream;

    class RebootYesListener implements DialogInterface.OnClickListener
    {
        final MixerRestorer owner;

        RebootYesListener(MixerRestorer parent)
        {
            this.owner = parent;
        }

        /**
         * Reboots the phone through a root shell, so the written mixer files take effect.
         */
        @Override public void onClick(DialogInterface dialog, int id)
        {
            reboot();
        }

        static void reboot()
        {
            try
            {
                Process process = Runtime.getRuntime().exec("su");
                // Commands go to the su process's standard input, one per line, each ended by a
                // newline so the shell runs it.
                DataOutputStream os = new DataOutputStream(process.getOutputStream());
                os.writeBytes("su\n");
                os.writeBytes("reboot\n");
                os.writeBytes("exit\n");
                os.flush();
                // Closing the stream ends the shell's input; waitFor then blocks the calling
                // thread until su exits.
                os.close();
                process.waitFor();
            }
            catch (Exception exception)
            {
            }
        }
    }
