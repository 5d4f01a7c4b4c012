/*
 * Copies mixer_paths backups from the RootVolumeMixer folder back over the device's mixer files
 * through a root shell, then sets every gain control and stored gain in MainActivity to zero.
 * restoreAllBackups lists two folder paths with filters that set the static backupFound flag while
 * listing, so the flag is read only after both listings. It then calls restoreBackup once per
 * backup name and shows either a reboot prompt or the failure dialog. restoreBackup picks its
 * target from MixerBackup.systemBackupFlag and vendorBackupFlag, which the etc path filters set to
 * 1.
 */
package com.lanmelia.vm;

import android.content.Context;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import java.io.DataOutputStream;
import java.io.File;

public class MixerRestorer
{
    /**
     * Set to 1 by either backup filter when a listed name contains -backup; restoreAllBackups
     * treats any other value as no backup found.
     */
    public static int backupFound = 0;

    public void showRestoreFailedDialog(Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.restore_failed_title);
        builder.setMessage(R.string.restore_failed_description);
        builder.setPositiveButton("ok", new RestoreFailedOkListener(this));

        builder.show();
    }

    /**
     * Takes the base name without "-backup" or ".xml". For example, "mixer_paths-backup.xml"
     * arrives as "mixer_paths" and is copied back over the system or vendor mixer_paths.xml.
     * Returns false when an error stopped the restore; a skipped name is no error.
     */
    public boolean restoreBackup(final String filename, Context context)
    {
        // Any exception ends the method with false, and the controls below are then left unchanged.
        try
        {
            // The name is passed to a root shell; skip anything that is not a plain file name.
            if (!filename.matches("[A-Za-z0-9_.-]+"))
                return true;

            // Each later writeBytes line is one command for this root shell's standard input, sent
            // on to the shell by the flush and close below.
            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("su\n");
            // /system is made writable before the copy and read-only again afterwards, so the copy
            // commands must stay between the two remount lines.
            os.writeBytes("mount -o rw,remount /system\n");

            File backupFile;
            // The system location wins when both flags are 1 and the file is there. When neither
            // is 1, only the remount commands run.
            if (MixerBackup.systemBackupFlag == 1 && new File("system/etc/" + filename + ".xml").exists())
            {
                // Redirecting cat into the existing file overwrites its contents in place; the
                // -backup file itself stays in the folder.
                os.writeBytes("su -c cat sdcard/RootVolumeMixer/" + filename + "-backup.xml > system/etc/" + filename + ".xml\n");
                // The plain filename.xml copy in the folder is removed twice over, by this root rm
                // and by File.delete below.
                os.writeBytes("su -c rm sdcard/RootVolumeMixer/" + filename + ".xml\n");

                backupFile = new File("sdcard/RootVolumeMixer/" + filename + ".xml");
                backupFile.delete();
            }
            else if (MixerBackup.vendorBackupFlag == 1)
            {
                os.writeBytes("su -c cat sdcard/RootVolumeMixer/" + filename + "-backup.xml > system/vendor/etc/" + filename + ".xml\n");
                os.writeBytes("su -c rm sdcard/RootVolumeMixer/" + filename + ".xml\n");

                backupFile = new File("sdcard/RootVolumeMixer/" + filename + ".xml");
                backupFile.delete();
            }

            os.writeBytes("mount -o ro,remount /system\n");
            // exit ends the shell, which lets waitFor below return instead of blocking while the
            // shell waits for more input.
            os.writeBytes("exit\n");

            os.flush();
            os.close();

            process.waitFor();

            // Each seek bar returns to its offset, the progress shown as a gain of 0 by the
            // matching label; volume bars use volumeProgressOffset and microphone bars use
            // micProgressOffset.
            MainActivity.headphonesVolumeGainSeekBar.setProgress(MainActivity.volumeProgressOffset);
            MainActivity.headphonesVolumeGainTextView.setText("  0");
            MainActivity.headphonesPowerGainSeekBar.setProgress(MainActivity.volumeProgressOffset);
            MainActivity.headphonesPowerGainTextView.setText("  0");
            MainActivity.speakerVolumeGainSeekBar.setProgress(MainActivity.volumeProgressOffset);
            MainActivity.speakerVolumeGainTextView.setText("  0");
            MainActivity.earSpeakerVolumeGainSeekBar.setProgress(MainActivity.volumeProgressOffset);
            MainActivity.earSpeakerVolumeGainTextView.setText("  0");
            MainActivity.headphonesMicrophoneDigitalGainSeekBar.setProgress(MainActivity.micProgressOffset);
            MainActivity.headphonesMicrophoneDigitalGainTextView.setText("  0");
            MainActivity.deviceMicrophoneDigitalGainSeekBar.setProgress(MainActivity.micProgressOffset);
            MainActivity.deviceMicrophoneDigitalGainTextView.setText("  0");
            MainActivity.audioMicrophoneDigitalGainSeekBar.setProgress(MainActivity.micProgressOffset);
            MainActivity.audioMicrophoneDigitalGainTextView.setText("  0");
            MainActivity.callMicrophoneDigitalGainSeekBar.setProgress(MainActivity.micProgressOffset);
            MainActivity.callMicrophoneDigitalGainTextView.setText("  0");
            MainActivity.videoMicrophoneDigitalGainSeekBar.setProgress(MainActivity.micProgressOffset);
            MainActivity.videoMicrophoneDigitalGainTextView.setText("  0");

            MainActivity.speakerVolumeGain = 0;
            MainActivity.earSpeakerVolumeGain = 0;
            MainActivity.headphonesVolumeGain = 0;
            MainActivity.headphonesPowerGain = 0;
            MainActivity.deviceMicrophoneDigitalGain = 0;
            MainActivity.audioMicrophoneDigitalGain = 0;
            MainActivity.callMicrophoneDigitalGain = 0;
            MainActivity.videoMicrophoneDigitalGain = 0;
            MainActivity.headphonesMicrophoneDigitalGain = 0;
            return true;
        }
        catch(Exception exception)
        {
            return false;
        }
    }

    public void restoreAllBackups(Context context)
    {
        // listFiles returns null when a folder is missing or unreadable, which the null checks
        // below handle.
        File[] backupFiles = new File("/sdcard/RootVolumeMixer/").listFiles(new MixerBackupFilter(this));
        // When both paths name the same folder, each backup is listed twice and restored once per
        // listing.
        File[] backupFilesAlternative = new File(Environment.getExternalStorageDirectory().getPath() + "/RootVolumeMixer/").listFiles(new MixerBackupFilterAlt(this));

        if (backupFound == 1)
        {
            // &= still calls restoreBackup after an earlier failure, so every backup is tried;
            // restored stays true only if every call returned true.
            boolean restored = true;
            if (backupFiles != null)
            {
                for(File backupFile : backupFiles)
                {
                    // For example, mixer_paths_tavil-backup.xml becomes mixer_paths_tavil-backup
                    // and then mixer_paths_tavil; a plain mixer_paths.xml, which the filters also
                    // accept, has no -backup and is skipped.
                    String file = backupFile.getName().replace(".xml","");
                    if(file.contains("-backup"))
                        restored &= restoreBackup(file.replace("-backup",""), context);
                }
            }
            if (backupFilesAlternative != null)
            {
                for(File backupFile : backupFilesAlternative)
                {
                    String file = backupFile.getName().replace(".xml","");
                    if(file.contains("-backup"))
                        restored &= restoreBackup(file.replace("-backup",""), context);
                }
            }

            // A backup that was not copied back shows the failure instead of the reboot prompt.
            if (!restored)
            {
                showRestoreFailedDialog(context);
                return;
            }

            // Ask the user to reboot so the restored files take effect.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.reboot_title);
            builder.setMessage(R.string.reboot_message);
            builder.setPositiveButton(R.string.reboot_yes, new RebootYesListener(this));
            builder.setNegativeButton(R.string.reboot_no, new RebootCancelListener(this));

            builder.show();
        }
        else
            showRestoreFailedDialog(context);
    }
}
