/*
 * Checks whether the app can write to external storage and, through su, to the system and vendor
 * etc folders by round-tripping a bundled test.xml. installTestXml copies the asset to the
 * RootVolumeMixer folder, pushes it into /system/etc and /vendor/etc with a root shell, then
 * checks the copies by size. On success every copy is deleted again; on failure a dialog is shown,
 * and dismissing it exits the process. Each step swallows its own exceptions, so failures show up
 * only in the check.
 */
package com.lanmelia.vm;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class TestXmlManager {

    public static void verifyAndCleanTestXml(Context context){
        // File.length returns 0 for a missing file, so the size checks below also cover absence.
        File testFile = new File(Environment.getExternalStorageDirectory().getPath() + "/RootVolumeMixer/test.xml");
        File testFile2 = new File(Environment.getRootDirectory().getPath() + "/etc/test.xml");
        File testFile3 = new File("/vendor/etc/test.xml");
        long testFileSize = testFile.length();
        long testFile2Size = testFile2.length();
        long testFile3Size = testFile3.length();
        // Passes when the sdcard copy and at least one of the system or vendor copies are over 5
        // bytes; a 0-byte system copy still passes if the vendor copy has content.
        if (testFile.exists() && testFileSize > 5
                && (testFile2.exists() && testFile2Size > 5 || testFile3.exists() && testFile3Size > 5)) {
            //test passed: delete the test files from sdcard, system and vendor
            try {

                Process p = Runtime.getRuntime().exec("su");
                DataOutputStream os = new DataOutputStream(p.getOutputStream());
                //remount rw

                os.writeBytes("su\n");
                // The partitions are remounted read-write only for the removals and set back to
                // read-only afterwards.
                os.writeBytes("mount -o rw,remount /system\n");
                os.writeBytes("mount -o rw,remount /vendor\n");
                os.writeBytes("su -c rm " + Environment.getExternalStorageDirectory().getPath() + "/RootVolumeMixer/test.xml" + "\n");
                os.writeBytes("su -c rm /system/etc/test.xml\n");
                os.writeBytes("su -c rm /vendor/etc/test.xml\n");
                os.writeBytes("mount -o ro,remount /system\n");
                os.writeBytes("mount -o ro,remount /vendor\n");
                os.writeBytes("exit\n");
                os.flush();
                os.close();
                p.waitFor();

            } catch (Exception ignored) {
            }

        } else if (testFile.exists() && testFileSize > 5) {
            if (!testFile2.exists() || testFile2Size <= 5) {
                if (!testFile3.exists() || testFile3Size <= 5) {

                    // Reached when the sdcard copy is fine but neither the system nor the vendor
                    // copy has more than 5 bytes, meaning the root push did not land.
                    Log.e("Permission error", "system or vendor");
                    TestXmlManager.showSystemPermissionDialog(context);

                }
            }

        } else {

            // The sdcard copy is missing or 5 bytes or smaller; this dialog is chosen whatever the
            // system and vendor copies look like.
            Log.e("Permission error", "sdcard");
            TestXmlManager.showStoragePermissionDialog(context);

        }

    }

    /**
     * Runs every command in one su shell and waits for it to exit, so the caller blocks. Any
     * failure, including a missing su, is ignored and left for verifyAndCleanTestXml to detect.
     */
    public static void pushTestXmlToSystem(Context context){
        //push copy to /system/etc/ and /vendor/etc/
        try {

            Process p = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(p.getOutputStream());
            //remount rw

            os.writeBytes("su\n");
            os.writeBytes("mount -o rw,remount /system\n");
            os.writeBytes("mount -o rw,remount /vendor\n");
            // The root shell's redirection writes the same sdcard copy into both folders.
            os.writeBytes("su -c cat " + Environment.getExternalStorageDirectory().getPath() + "/RootVolumeMixer/test.xml" + " > /system/etc/test.xml\n");
            os.writeBytes("su -c cat " + Environment.getExternalStorageDirectory().getPath() + "/RootVolumeMixer/test.xml" + " > /vendor/etc/test.xml\n");

            os.writeBytes("mount -o ro,remount /system\n");
            os.writeBytes("mount -o ro,remount /vendor\n");
            os.writeBytes("exit\n");
            os.flush();
            os.close();
            p.waitFor();

        } catch (Exception ignored) {
        }
    }






    /**
     * Its dismiss listener exits the process, so the app stops once the user closes this dialog.
     */
    public static void showStoragePermissionDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.storage_permission_not_granted_dialog, null);
        builder.setOnDismissListener(new StorageFailureDismissListener());
        builder.setView(layout);
        builder.show();
    }

    /**
     * As with the storage dialog, dismissing this one exits the process.
     */
    public static void showSystemPermissionDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.system_permission_failure_dialog, null);
        builder.setOnDismissListener(new SystemFailureDismissListener());
        builder.setView(layout);
        builder.show();
    }



    /**
     * The order is required: the push reads the sdcard copy made by the first step, and the check
     * reads the files both earlier steps wrote.
     */
    public static void installTestXml(Context context) {

        //copy test file to sdcard folder (in app assets)
        TestXmlManager.copyTestXmlFromAssets(context);
        //push copy to /system/etc/ and /vendor/etc/
        TestXmlManager.pushTestXmlToSystem(context);
        //verify that the test file was written, then clean it up
        TestXmlManager.verifyAndCleanTestXml(context);


    }



    /**
     * Copies the bundled test.xml asset into the RootVolumeMixer folder, overwriting any earlier
     * copy. A missing asset or unwritable storage is ignored, and that later shows up as the
     * storage permission dialog.
     */
    public static void copyTestXmlFromAssets(Context context) {
        //create folder instance for future reference
        File testXmlFolder = new File(Environment.getExternalStorageDirectory().getPath() + "/RootVolumeMixer/");
        //if folder does not exist, create it now
        testXmlFolder.mkdirs();

        String outFile = Environment.getExternalStorageDirectory().getPath() + "/RootVolumeMixer/test.xml";
        try (InputStream in = context.getAssets().open("test.xml");
             FileOutputStream out = new FileOutputStream(outFile)) {

            byte[] buffer = new byte[1024];
            int read;
            // The loop stops when read returns -1 at the end of the asset stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }

            out.flush();

        } catch (Exception ignored) {

        }
    }
}
