/*
 * FilenameFilter, held by a MixerBackup, that keeps names starting with mixer_paths by a
 * case-sensitive prefix test, such as mixer_paths_wcd.xml.
 */
package com.lanmelia.vm;

import java.io.File;
import java.io.FilenameFilter;

    /**
     * Lists the mixer_paths files of /system/vendor/etc and, while listing, sets MixerBackup.vendorBackupFlag
     * when one is found.
     */
    class VendorBackupPathFilter implements FilenameFilter
    {
        final MixerBackup owner;

        VendorBackupPathFilter(MixerBackup parent)
        {
            this.owner = parent;
        }

        @Override public boolean accept(File dir, String filename)
        {
            // The flag is only ever set to 1 here, so one match leaves it at 1 for the rest of the
            // listing.
            if (filename.startsWith("mixer_paths")) MixerBackup.vendorBackupFlag = 1;
            return filename.startsWith("mixer_paths");
        }
    }
