/*
 * Same test as MixerBackupFilter, used on the external storage directory listing: it accepts
 * mixer_paths names and sets MixerRestorer.backupFound when one contains -backup.
 */
package com.lanmelia.vm;

import java.io.File;
import java.io.FilenameFilter;

    class MixerBackupFilterAlt implements FilenameFilter
    {
        final MixerRestorer owner;

        MixerBackupFilterAlt(MixerRestorer parent)
        {
            this.owner = parent;
        }

        @Override public boolean accept(File dir, String filename)
        {
            if (filename.startsWith("mixer_paths") && filename.contains("-backup"))
                MixerRestorer.backupFound = 1;
            return filename.startsWith("mixer_paths");
        }
    }
