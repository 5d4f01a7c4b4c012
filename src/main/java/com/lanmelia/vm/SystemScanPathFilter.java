/*
 * Prefix filter for mixer_paths names, held by VolumeMixerScanner; although it serves the scan, a
 * match sets MixerBackup.systemBackupFlag, the same flag the backup filter sets.
 */
package com.lanmelia.vm;

import java.io.File;
import java.io.FilenameFilter;

class SystemScanPathFilter implements FilenameFilter {

    final VolumeMixerScanner scanner;

    /**
     * Instantiates a new mixer paths filter.
     */
    SystemScanPathFilter(VolumeMixerScanner scanner)
	{
        this.scanner = scanner;
	}

	@Override
    public boolean accept(File dir, String name)
    {
        // Listing has a side effect: any match sets the system flag to 1, and this filter never
        // clears it.
        if (name.startsWith("mixer_paths"))
        {
            // remember that a mixer_paths file was found
            MixerBackup.systemBackupFlag = 1;
        }
        // mixer_paths_wcd.xml passes; Mixer_paths.xml and test.xml do not.
        return name.startsWith("mixer_paths");
    }
}
