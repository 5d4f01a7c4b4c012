/*
 * Filename filter for the vendor etc folder: it accepts mixer_paths names and sets
 * MixerBackup.vendorBackupFlag to 1 on any match, which restoreBackup reads.
 */
package com.lanmelia.vm;

import java.io.File;
import java.io.FilenameFilter;

    class VendorEtcPathFilter implements FilenameFilter
    {
        final RootVolumeMixer owner;

        VendorEtcPathFilter(RootVolumeMixer parent)
        {
            this.owner = parent;
        }

        @Override public boolean accept(File dir, String filename)
        {
            if (filename.startsWith("mixer_paths")) MixerBackup.vendorBackupFlag = 1;
            return filename.startsWith("mixer_paths");
        }
    }
