/*
 * FilenameFilter, held by a MixerBackup, that keeps names starting with mixer_paths by a
 * case-sensitive prefix test, such as mixer_paths_tasha.xml.
 */
package com.lanmelia.vm;

import java.io.File;
import java.io.FilenameFilter;

    /**
     * Lists the mixer_paths files of /system/etc and, while listing, sets MixerBackup.systemBackupFlag
     * when one is found.
     */
    class SystemBackupPathFilter implements FilenameFilter
    {
        final MixerBackup owner;

        SystemBackupPathFilter(MixerBackup parent)
        {
            this.owner = parent;
        }

        @Override public boolean accept(File dir, String filename)
        {
            // The flag is only ever set to 1 here, so one match leaves it at 1 for the rest of the
            // listing.
            if (filename.startsWith("mixer_paths")) MixerBackup.systemBackupFlag = 1;
            return filename.startsWith("mixer_paths");
        }
    }
