/*
 * Filename filter for the system etc folder: it accepts mixer_paths names and sets
 * MixerBackup.systemBackupFlag to 1 on any match, which restoreBackup reads.
 */
package com.lanmelia.vm;

import java.io.File;
import java.io.FilenameFilter;

    class SystemEtcPathFilter implements FilenameFilter
    {
        final RootVolumeMixer owner;

        SystemEtcPathFilter(RootVolumeMixer parent)
        {
            this.owner = parent;
        }

        @Override public boolean accept(File dir, String filename)
        {
            if (filename.startsWith("mixer_paths")) MixerBackup.systemBackupFlag = 1;
            return filename.startsWith("mixer_paths");
        }
    }
