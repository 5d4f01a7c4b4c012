/*
 * Backs up mixer XML files from the system and vendor etc folders into a RootVolumeMixer folder on
 * external storage. backupMixerFiles lists candidates with the two path filters and, for each
 * file, runs copyMixerFile (a stream copy), then backupWithRoot (a su fallback that only acts if
 * the backup is still missing), then reportBackupResult. The static flags link these steps:
 * backupInProgress marks that a copy was attempted, and backupDone limits the success toast and
 * the later failure dialogs.
 */
package com.lanmelia.vm;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class MixerBackup {

    /**
     * Becomes 1 after the first successful report, and from then on reportBackupResult shows
     * neither the toast nor the failure dialog. It is static, so it lasts for the life of the
     * process.
     */
    public static int backupDone = 0;
    /**
     * Must be 1 for copyMixerFile to copy from system etc; if this and vendorBackupFlag are both
     * not 1, backupMixerFiles shows the failure dialog instead.
     */
    public static int systemBackupFlag;
    public static int vendorBackupFlag;
    /**
     * Set to 1 whenever a copy is attempted and reset to 0 only after a successful report;
     * reportBackupResult does nothing while it is 0.
     */
    public static int backupInProgress = 0;

    public void backupMixerFiles(Context context) {
        //search for mixer files
        File systemFiles[] = new File("/system/etc/").listFiles(new SystemBackupPathFilter(this));
        File vendorFiles[] = new File("/system/vendor/etc/").listFiles(new VendorBackupPathFilter(this));
        if (systemBackupFlag != 1 && vendorBackupFlag != 1) {
            String description = context.getString(R.string.backup_failed_description);
            showBackupFailedDialog(context, description);
        } else {
            // Creates both the fixed /sdcard path and the path Environment reports, because later
            // steps write to one or the other; mkdirs returns false without throwing when the
            // folder already exists.
            File backupFolder = new File("/sdcard/RootVolumeMixer/");
            File backupFolder2 = new File(Environment.getExternalStorageDirectory().getPath() +"/RootVolumeMixer/");
            if (!(backupFolder.exists())) backupFolder.mkdirs();
            if (!(backupFolder2.exists())) backupFolder2.mkdirs();

            //rename files, and delete ".xml" extension for further use
            int thisArrayLength = systemFiles == null ? 0 : systemFiles.length;
            for (int i = 0; i < thisArrayLength; ++i) {
                // Only the bare name is kept, with every ".xml" removed: "mixer_paths.xml" becomes
                // "mixer_paths", and the helpers then add ".xml" or "-backup.xml" themselves.
                systemFiles[i] = new File(systemFiles[i].getName().replace(".xml",""));
                // The order matters: the Java copy runs first, the root copy acts only if no
                // backup file exists afterwards, and the result is checked last.
                copyMixerFile(systemFiles[i].getName(),context);
                backupWithRoot(systemFiles[i].getName(),context);
                reportBackupResult(context,systemFiles[i].getName());
            }
            int thisArrayLength2 = vendorFiles == null ? 0 : vendorFiles.length;
            for (int i = 0; i < thisArrayLength2; ++i) {
                vendorFiles[i] = new File(vendorFiles[i].getName().replace(".xml",""));
                copyMixerFile(vendorFiles[i].getName(),context);
                backupWithRoot(vendorFiles[i].getName(),context);
                reportBackupResult(context,vendorFiles[i].getName());
            }
        }
    }

    public void showBackupFailedDialog(Context context, String description) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.backup_failed_dialog, null);
        ((TextView) layout.findViewById(R.id.backupFailedDescription)).setText(description);
        builder.setOnDismissListener(new ExitOnDismissListener(this));
        builder.setView(layout);
        builder.show();
    }



    /**
     * Copies one mixer file to <name>-backup.xml, but only when no backup exists yet or the edited
     * copy no longer matches a source; otherwise the existing backup is left alone.
     */
    public void copyMixerFile(String mixerName, Context context) {
        File backupFolder = new File("/sdcard/RootVolumeMixer/");
        backupFolder.mkdirs();

        //define source and destination
        File mixerPathsSrc = new File(Environment.getRootDirectory(), "/etc/"+mixerName+".xml");
        File mixerPathsSrc2 = new File(Environment.getRootDirectory(), "/vendor/etc/"+mixerName+".xml");
        File mixerPathsDst = new File("/sdcard/RootVolumeMixer/"+mixerName+"-backup.xml");
        File mixerEditedPaths = new File("/sdcard/RootVolumeMixer/"+mixerName+".xml");
        Log.d("mixerPathsSrc", String.valueOf(mixerPathsSrc.exists()));
        Log.d("mixerPathsSrc2", String.valueOf(mixerPathsSrc2.exists()));
        Log.d("mixerPathsDst", String.valueOf(mixerPathsDst.exists()));
        Log.d("mixerPathsEdited", String.valueOf(mixerEditedPaths.exists()));

        try {
            // True when there is no edited copy, or when the edited copy matches every source that
            // exists; it only feeds the debug log below.
            boolean equalsEdited = !mixerEditedPaths.exists() || (!mixerPathsSrc.exists() || FileUtils.contentEquals(mixerPathsSrc, mixerEditedPaths))
                                                            && (!mixerPathsSrc2.exists() || FileUtils.contentEquals(mixerPathsSrc2, mixerEditedPaths));
            Log.d("mixerPathsSrcEdEquals", mixerName+" - "+String.valueOf(equalsEdited));
            // && binds tighter than ||, so this reads: no backup yet, or an edited copy exists and
            // differs from an existing system or vendor source. A present backup with an edited
            // copy equal to the system file skips the copy.
            if (!mixerPathsDst.exists() || (mixerEditedPaths.exists()
                                            && (mixerPathsSrc.exists() && !FileUtils.contentEquals(mixerPathsSrc, mixerEditedPaths)
                                              || mixerPathsSrc2.exists() && !FileUtils.contentEquals(mixerPathsSrc2, mixerEditedPaths))) ) {
                    backupInProgress = 1;
                    // The path has no leading slash, so it resolves against the process's working
                    // directory; delete returns false rather than throwing if the file is missing.
                    File mixerPathsResetOld = new File("sdcard/RootVolumeMixer/"+mixerName+".xml");
                    mixerPathsResetOld.delete();
                    //destination is different from source, then force backup
                    // A file that is not in /system/etc is copied from the vendor folder.
                if (systemBackupFlag == 1 && mixerPathsSrc.exists()) {
                    try (FileInputStream in1 = new FileInputStream(mixerPathsSrc);
                         FileOutputStream out1 = new FileOutputStream(mixerPathsDst)) {
                        // Copies in 1024-byte chunks until read returns -1. try-with-resources
                        // closes both streams, and a failure is only logged, leaving
                        // reportBackupResult's size check to catch it.
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = in1.read(buf)) > 0) {
                            out1.write(buf, 0, len);
                        }
                    } catch (IOException ioe) {
                        Log.e("Backup", "IOException");
                    }
                } else if (vendorBackupFlag == 1) {
                    try (FileInputStream in1 = new FileInputStream(mixerPathsSrc2);
                         FileOutputStream out1 = new FileOutputStream(mixerPathsDst)) {
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = in1.read(buf)) > 0) {
                            out1.write(buf, 0, len);
                        }
                    } catch (IOException ioe) {
                        Log.e("Backup", "IOException");
                    }
                }
            }
        } catch (IOException ioe) {
            // Reached when contentEquals cannot read a file, in which case no copy is made.
            Log.e("backupError", String.valueOf(ioe));
        }
    }


    /**
     * Acts only while backupInProgress is 1. A backup counts as done when either copy exists and
     * is over 50 bytes, so a 40-byte file counts as a failure. Once backupDone is 1, every later
     * call is silent.
     */
    public void reportBackupResult(Context context, String mixerName) {
        //show dialog if backup failed
        if (backupInProgress == 1) {
            File backupFile = new File("sdcard/RootVolumeMixer/" + mixerName + "-backup.xml");
            File backupExtFile = new File(Environment.getExternalStorageDirectory().getPath() + "/RootVolumeMixer/" + mixerName + "-backup.xml");
            File backupFolderProbe1 = new File("sdcard/RootVolumeMixer/");
            File backupFolderProbe2 = new File(Environment.getExternalStorageDirectory().getPath() + "/RootVolumeMixer/");
            long backup1Size = backupFile.length();
            long backup2Size = backupExtFile.length();
            if ((backupFile.exists() && backup1Size > 50
                || backupExtFile.exists() && backup2Size > 50) && backupDone == 0) {
                    backupDone = 1;
                    Toast.makeText(context, "Backup done with success!", Toast.LENGTH_SHORT).show();
                    backupInProgress = 0;
            } else {
                if (backupDone != 1) {
                    String description = context.getString(R.string.backup_failed_description);
                    // If neither backup folder exists, the more specific cannot-create-folder text
                    // replaces the generic description.
                    if (!(backupFolderProbe1.exists()) && !(backupFolderProbe2.exists())) {
                        description = context.getString(R.string.cannot_create_backup_folder);
                    }
                    showBackupFailedDialog(context, description);
                }
            }
        }
    }


    /**
     * A fallback copy through a root shell. For each backup file that is missing, it starts su,
     * writes a cat command with shell redirection to it, and waits for the shell to exit, so the
     * caller blocks until the copy finishes.
     */
    public void backupWithRoot(String mixerName, Context context) {
        File backupFolder0 = new File("/sdcard/RootVolumeMixer");
        backupFolder0.mkdirs();

        File backupFile0 = new File("/sdcard/RootVolumeMixer/" + mixerName + "-backup.xml");
        File backupExtFile0 = new File(Environment.getExternalStorageDirectory().getPath() + "/RootVolumeMixer/" + mixerName + "-backup.xml");
        if (!(backupFile0.exists())) {
            backupInProgress = 1;
            //attempt backup in internal storage
            Process process = null;
            try {
                process = Runtime.getRuntime().exec("su");
                DataOutputStream os = new DataOutputStream(process.getOutputStream());

                os.writeBytes("su\n");
                // Reads only from /system/etc, never from the vendor folder, even for names found
                // there.
                os.writeBytes("su -c cat /system/etc/" + mixerName + ".xml > /sdcard/RootVolumeMixer/" + mixerName + "-backup.xml\n");
                os.writeBytes("exit\n");
                os.flush();
                os.close();
                process.waitFor();

            } catch (Exception ioe) {
                // This catch covers exec failing when su cannot be run and an interrupted waitFor;
                // both are only logged.
                Log.e("Backup", "IOException");

            }

        }

        // Copies into the storage path Environment reports. If that names the same folder as
        // /sdcard, the first copy makes this file exist and the block is skipped.
        if (!(backupExtFile0.exists())) {
            backupInProgress = 1;
            // attempt backup in alternative folder
            Process process = null;
            try {
                process = Runtime.getRuntime().exec("su");
                DataOutputStream os = new DataOutputStream(process.getOutputStream());

                os.writeBytes("su\n");
                os.writeBytes("su -c cat " + Environment.getRootDirectory() + "/etc/" + mixerName + ".xml > " + Environment.getExternalStorageDirectory().getPath() + "/RootVolumeMixer/" + mixerName + "-backup.xml\n");
                os.writeBytes("exit\n");
                os.flush();
                os.close();
                process.waitFor();

            } catch (Exception ioe) {
                Log.e("Backup", "IOException");

            }

        }

    }
}
