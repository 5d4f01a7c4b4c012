/*
 * Filename filter that accepts names starting with mixer_paths and, as a side effect, sets
 * MixerRestorer.backupFound to 1 when such a name also contains -backup.
 */
package com.lanmelia.vm;

import java.io.File;
import java.io.FilenameFilter;

    class MixerBackupFilter implements FilenameFilter
    {
        final MixerRestorer owner;

        MixerBackupFilter(MixerRestorer parent)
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
